/*
 * Shows a horizontal list of filter previews of a photo and forwards a chosen filter to the host
 * activity. prepareThumbnail refills the same list object the ThumbnailsAdapter was given in
 * onCreateView, so it must be called after the view exists. Each call rebuilds the list through
 * the static ThumbnailsManager. onFilterSelected passes a tap on to the activity, and moveItem
 * scrolls the strip.
 */
package com.braterel.bumppy.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braterel.bumppy.R;
import com.braterel.bumppy.adapters.ThumbnailsAdapter;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.utils.ThumbnailItem;
import com.zomato.photofilters.utils.ThumbnailsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of filter thumbnails of the host's photo. A tap is passed on to the host
 * activity when it implements ThumbnailsAdapter.ThumbnailsAdapterListener.
 */
public class FiltersListFragment extends Fragment implements ThumbnailsAdapter.ThumbnailsAdapterListener {

    private RecyclerView recyclerView;
    private ThumbnailsAdapter adapter;
    /**
     * Shared by reference with the adapter; it is cleared and refilled in place, never replaced.
     */
    private List<ThumbnailItem> thumbnails = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filters_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_filters);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new ThumbnailsAdapter(getActivity(), thumbnails, this, this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Builds one thumbnail without a filter ("Normal") and one per filter of the pack.
     */
    public void prepareThumbnail(Bitmap bitmap) {
        // Every preview starts from one 100x100 copy of the photo, scaled without bilinear
        // filtering and without keeping the aspect ratio.
        Bitmap thumbImage = Bitmap.createScaledBitmap(bitmap, 100, 100, false);
        // ThumbnailsManager keeps its items statically, so they are cleared first; otherwise a
        // second call would add a second set.
        ThumbnailsManager.clearThumbs();
        thumbnails.clear();

        ThumbnailItem normal = new ThumbnailItem();
        normal.image = thumbImage;
        normal.filterName = "Normal";
        ThumbnailsManager.addThumb(normal);

        for (Filter filter : FilterPack.getFilterPack(getActivity())) {
            ThumbnailItem item = new ThumbnailItem();
            item.image = thumbImage;
            item.filter = filter;
            item.filterName = filter.getName();
            ThumbnailsManager.addThumb(item);
        }
        // The processed items from ThumbnailsManager become the list's contents, then the adapter
        // redraws.
        thumbnails.addAll(ThumbnailsManager.processThumbs(getActivity()));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFilterSelected(Filter filter) {
        // Taps are dropped when the host activity does not implement the listener.
        if (getActivity() instanceof ThumbnailsAdapter.ThumbnailsAdapterListener) {
            ((ThumbnailsAdapter.ThumbnailsAdapterListener) getActivity()).onFilterSelected(filter);
        }
    }

    // Keeps the tapped thumbnail in view.
    public void moveItem(int position) {
        recyclerView.smoothScrollToPosition(position);
    }
}
