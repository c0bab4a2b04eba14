// Stand-in for InfiniteScroll: calls onScrolledToEnd when the last item shows and a full page was loaded.
package com.github.pwittchen.infinitescroll.library;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Unlike the library class, this stub lacks refreshView, which resets a RecyclerView's adapter and
 * scrolls it to a given position.
 */
public abstract class InfiniteScrollListener extends RecyclerView.OnScrollListener {
    private final int maxItemsPerRequest;
    private final LinearLayoutManager layoutManager;

    public InfiniteScrollListener(int maxItemsPerRequest, LinearLayoutManager layoutManager) {
        if (maxItemsPerRequest <= 0) throw new IllegalArgumentException("maxItemsPerRequest <= 0");
        if (layoutManager == null) throw new IllegalArgumentException("layoutManager == null");
        this.maxItemsPerRequest = maxItemsPerRequest;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (canLoadMoreItems()) onScrolledToEnd(layoutManager.findFirstVisibleItemPosition());
    }

    protected boolean canLoadMoreItems() {
        int visible = layoutManager.getChildCount();
        int total = layoutManager.getItemCount();
        int first = layoutManager.findFirstVisibleItemPosition();
        return visible + first >= total && total >= maxItemsPerRequest;
    }

    public abstract void onScrolledToEnd(int firstVisibleItemPosition);
}
