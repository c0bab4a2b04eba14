// Stand-in for video-player-manager (plain stand-in): starting a video stops the one playing before.
package com.volokh.danylo.video_player_manager.manager;

import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

public class SingleVideoPlayerManager implements VideoPlayerManager<MetaData> {
    private final PlayerItemChangeListener listener;
    private VideoPlayerView current;

    public SingleVideoPlayerManager(PlayerItemChangeListener playerItemChangeListener) {
        listener = playerItemChangeListener;
    }

    /**
     * In this stub playNewVideo runs at once on the caller's thread, while the library queues
     * these steps on its own handler thread.
     */
    @Override
    public void playNewVideo(MetaData currentItemMetaData, VideoPlayerView videoPlayerView, String videoUrl) {
        stopAnyPlayback();
        current = videoPlayerView;
        current.setVideoPath(videoUrl);
        current.start();
        if (listener != null) listener.onPlayerItemChanged(currentItemMetaData);
    }

    @Override
    public void stopAnyPlayback() {
        if (current != null) current.stopPlayback();
    }

    @Override
    public void resetMediaPlayer() {
        stopAnyPlayback();
        current = null;
    }
}
