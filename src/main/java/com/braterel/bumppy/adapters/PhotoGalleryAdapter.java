/*
 * Lists photo categories, one row each, with the category name, a horizontal inner RecyclerView of
 * the category's posts driven by PostDataPhotoAdapter, and a "more" button. onBindViewHolder sets
 * the button's visibility from the post count and rebuilds the inner list's layout manager and
 * adapter on every bind. Tapping the button opens PhotoCatActivity for that row's category id and
 * name. getItemViewType returns 0 for every position, so each row is a MyViewHolder.
 */
package com.braterel.bumppy.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.PhotoCatActivity;
import com.braterel.bumppy.models.PhotoGalleryModel;
import com.braterel.bumppy.models.PostDataModel;

import java.util.ArrayList;

public class PhotoGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<PhotoGalleryModel> galleryList;
    private Context context;
    /**
     * Holds only the inner adapter of the row bound most recently; each bind overwrites it.
     */
    private PostDataPhotoAdapter postDataAdapter;
    /**
     * Like postDataAdapter, this is replaced on every bind, so it refers only to the latest row's
     * manager.
     */
    private LinearLayoutManager layoutManager;

    public PhotoGalleryAdapter(Context context, ArrayList<PhotoGalleryModel> galleryList) {
        this.context = context;
        this.galleryList = galleryList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any type other than 0 or 1.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_photo_gallery, parent, false);
                viewHolder = new MyViewHolder(view);
                break;
            case 1:
                View more = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_cat_header, parent, false);
                viewHolder = new MoreItem(more);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PhotoGalleryModel galleryModel = galleryList.get(position);
        // This cast holds because getItemViewType returns 0 for every position, which creates a
        // MyViewHolder.
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.categoryName.setText(galleryModel.getCategory_name());
        ArrayList<PostDataModel> postDataModelArrayList = galleryList.get(position).getPostDataList();
        int size = postDataModelArrayList.size();
        // Example: a category with 5 posts shows the button, while one with 4 hides it, and GONE
        // also frees the button's space.
        if (size >= 5) {
            myViewHolder.moreButton.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.moreButton.setVisibility(View.GONE);
        }
        setupInnerRecycler(postDataModelArrayList, myViewHolder, position);
    }

    /**
     * Gives the row's inner RecyclerView a new horizontal LinearLayoutManager and a new
     * PostDataPhotoAdapter over this category's posts. This replaces whatever a recycled holder
     * showed before, so rows never share an inner adapter.
     */
    private void setupInnerRecycler(ArrayList<PostDataModel> postDataList, MyViewHolder holder, int position) {

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        holder.recyclerView.setLayoutManager(layoutManager);
        postDataAdapter = new PostDataPhotoAdapter(context, postDataList);
        holder.recyclerView.setAdapter(postDataAdapter);
        postDataAdapter.notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return galleryList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Holder around the "more" image of the header card layout; onCreateViewHolder builds it only
     * for view type 1.
     */
    public class MoreItem extends RecyclerView.ViewHolder {

        ImageView moreImage;

        public MoreItem(View view) {
            super(view);
            moreImage = view.findViewById(R.id.more);
        }
    }


    /**
     * Category row holder. Only the more button listens for clicks, not the whole row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView categoryName;
        RecyclerView recyclerView;
        RelativeLayout moreButton;

        MyViewHolder(View view) {
            super(view);
            categoryName = view.findViewById(R.id.category_name);
            recyclerView = view.findViewById(R.id.recycler_view);
            moreButton = view.findViewById(R.id.more);
            moreButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            PhotoGalleryModel photoGalleryModel = galleryList.get(getAdapterPosition());

            // Dispatches on the clicked view's id; R.id.more is the only view registered with this
            // listener.
            switch (v.getId()) {
                case R.id.more:
                    Intent intent = new Intent(context, PhotoCatActivity.class);
                    // The category screen receives the category id under "cat_id" and its display
                    // name under "title".
                    intent.putExtra("cat_id", photoGalleryModel.getCat_id());
                    intent.putExtra("title", photoGalleryModel.getCategory_name());
                    context.startActivity(intent);
                    break;

            }

        }

    }
}
