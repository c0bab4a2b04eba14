package com.braterel.bumppy.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds horizontal gaps between RecyclerView items. Every item except the last gets spacing on its
 * right, and the last gets it on its left. With spacing 8, each earlier item gets right=8 and the
 * last gets left=8. Top and bottom offsets are never changed.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpacesItemDecoration(int spacing) {
        this.spacing=spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // getChildAdapterPosition can return -1 for a view being removed. With an item count of 0,
        // -1 equals count-1, so that view takes the "last item" branch.
        if(parent.getChildAdapterPosition(view)==state.getItemCount()-1) {
            outRect.left = spacing;
            outRect.right = 0;
        }else {
            outRect.right = spacing;
            outRect.left = 0;
        }
    }
}
