package com.braterel.bumppy.adapters;

import android.content.Context;

import com.braterel.bumppy.models.TimeLinePostData;

import java.util.ArrayList;

/**
 * The single-post screen shows its post with the same cards as the timeline feed.
 */
public class TimeLineSinglePostAdapter extends TimeLinePostAdapter {

    public TimeLineSinglePostAdapter(Context context, ArrayList<TimeLinePostData> posts) {
        super(context, posts);
    }
}
