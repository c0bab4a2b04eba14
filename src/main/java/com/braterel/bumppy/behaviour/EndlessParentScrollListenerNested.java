package com.braterel.bumppy.behaviour;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Requests the next page when the last child of the NestedScrollView comes within visibleThreshold
 * pixels of the visible bottom.
 */
public abstract class EndlessParentScrollListenerNested implements NestedScrollView.OnScrollChangeListener {

    private int currentPage = 0;

    private int previousTotal = 0;

    /**
     * Starts true, so nothing loads until the item count first rises above previousTotal.
     */
    private boolean loading = true;

    private int startingPage = 0;

    private int visibleThreshold = 300; // distance in pixels from the bottom at which more is loaded

    RecyclerView.LayoutManager layoutManager;

    public EndlessParentScrollListenerNested(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        View view = v.getChildAt(v.getChildCount() - 1);
        // Pixels of content below the viewport. Example: bottom 5000, height 1800 and scrollY 3000
        // give 200, under the 300 threshold.
        int diff = (view.getBottom() - (v.getHeight() + v.getScrollY()));

        int totalItemCount = layoutManager.getItemCount();

        //if it's lower, it means a refresh has been made
        if (totalItemCount < previousTotal){
            this.currentPage = this.startingPage;
            previousTotal = totalItemCount;
            if (totalItemCount==0) {
                loading = true;
            }
        }

        // If it's still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update
        // previousTotal
        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
        }

        if (!loading && diff<=visibleThreshold) {
            // End has been reached
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            // Stays true until the item count grows, so only one page is requested per growth.
            loading = true;
        }
    }

    // Defines the process for actually loading more data based on page
    public abstract void onLoadMore(int page, int totalItemsCount);

}
