// Stand-in for video-player-manager (plain stand-in): plays one video at a time in a list.
package com.volokh.danylo.video_player_manager.manager;

import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

public interface VideoPlayerManager<T extends MetaData> {
    void playNewVideo(T currentItemMetaData, VideoPlayerView videoPlayerView, String videoUrl);

    void stopAnyPlayback();

    void resetMediaPlayer();
}
