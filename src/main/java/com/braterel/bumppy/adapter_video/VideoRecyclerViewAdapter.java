/*
 * Feeds a list of BaseVideoItem objects to a RecyclerView and leaves view creation and binding to
 * the items themselves. The item picked by viewType builds a view sized from the screen width in
 * pixels. On bind, each item receives its position, the holder and the one VideoPlayerManager
 * shared by all rows.
 */
package com.braterel.bumppy.adapter_video;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.braterel.bumppy.adapter_video.items.BaseVideoItem;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;

import java.util.List;

public class VideoRecyclerViewAdapter extends RecyclerView.Adapter<VideoViewHolder> {

    private final VideoPlayerManager videoPlayerManager;
    private final Context context;
    private final List<BaseVideoItem> videoItems;

    public VideoRecyclerViewAdapter(VideoPlayerManager videoPlayerManager, Context context, List<BaseVideoItem> videoItems) {
        this.videoPlayerManager = videoPlayerManager;
        this.context = context;
        this.videoItems = videoItems;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is used directly as an index into videoItems, so it must be a valid list
        // position.
        BaseVideoItem videoItem = videoItems.get(viewType);
        View view = videoItem.createView(parent, context.getResources().getDisplayMetrics().widthPixels);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        BaseVideoItem videoItem = videoItems.get(position);
        // The item gets the shared player manager with its holder, so binding and playback setup
        // are its own job.
        videoItem.update(position, holder, videoPlayerManager);
    }

    @Override
    public int getItemCount() {
        return videoItems.size();
    }
}
