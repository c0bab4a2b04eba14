package com.braterel.bumppy.adapter_video;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of a video list row; the row's views are found and filled by its BaseVideoItem.
 */
public class VideoViewHolder extends RecyclerView.ViewHolder {

    public VideoViewHolder(View itemView) {
        super(itemView);
    }
}
