// Stand-in for video-player-manager: marker for the item a player belongs to.
package com.volokh.danylo.video_player_manager.meta;

public interface MetaData {
}
