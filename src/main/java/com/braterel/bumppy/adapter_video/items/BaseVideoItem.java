package com.braterel.bumppy.adapter_video.items;

import android.view.View;
import android.view.ViewGroup;

import com.braterel.bumppy.adapter_video.VideoViewHolder;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;

/**
 * Item of VideoRecyclerViewAdapter: makes its row view and binds it, playing through the shared
 * player manager.
 */
public abstract class BaseVideoItem {

    public abstract View createView(ViewGroup parent, int screenWidth);

    public abstract void update(int position, VideoViewHolder viewHolder, VideoPlayerManager videoPlayerManager);
}
