/*
 * Fills a horizontal category row in PhotoGalleryAdapter with post cards. Each card shows the tag
 * name and first image through Picasso, and tapping it opens PhotoViewPagerActivity with the
 * post's images from index 0. View type 0 is a post card. View type 1 is a "more" tile that uses
 * the header layout and shows the more_image drawable. getItemViewType picks type 1 only for
 * positions at or beyond postList.size(), while getItemCount equals postList.size().
 */
package com.braterel.bumppy.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.PhotoViewPagerActivity;
import com.braterel.bumppy.models.ImageDataModel;
import com.braterel.bumppy.models.PostDataModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PostDataPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<PostDataModel> postList;

    public PostDataPhotoAdapter(Context context, List<PostDataModel> postList) {
        this.context = context;
        this.postList = postList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any type other than 0 or 1.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_post_photo, parent, false);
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
        // This read comes before the range check; positions handed in by RecyclerView lie below
        // getItemCount, which is postList.size().
        PostDataModel postDataModel = postList.get(position);
        // Same test as getItemViewType, so each branch's cast matches the holder created for that
        // type.
        if (position < postList.size()) {
            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.title.setText(postDataModel.getTag_name());
            loadImage(postList.get(position).getImageDataList(), position, myViewHolder);
        } else {
            final MoreItem moreItem = (MoreItem) holder;
            // A placeholder and error drawable of more_image means the tile shows that drawable
            // without needing any real URL.
            Picasso.get().load("nourl")
                    .placeholder(R.drawable.more_image)
                    .error(R.drawable.more_image)
                    .into(moreItem.moreImage);
        }
    }

    /**
     * Only the first image is shown; an empty image list throws IndexOutOfBoundsException.
     */
    private void loadImage(ArrayList<ImageDataModel> imageList, int pos, MyViewHolder holder) {

        ImageDataModel imageDataModel = imageList.get(0);
        if (imageDataModel.getImage_url() != null && !imageDataModel.getImage_url().isEmpty() && !imageDataModel.getImage_url().equals("")) {
            Picasso.get().load(imageDataModel.getImage_url())
                    .placeholder(R.drawable.noimages)
                    .error(R.drawable.noimages)
                    .into(holder.image);
        } else {
            // With no usable URL, noimages still replaces any image left in a recycled card.
            Picasso.get().load("nourl")
                    .placeholder(R.drawable.noimages)
                    .error(R.drawable.noimages)
                    .into(holder.image);

        }

    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 4 posts, positions 0 to 3 return 0 and position 4 would return 1.
        return (position < postList.size()) ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return postList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        ImageView image;

        MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.textView);
            image = view.findViewById(R.id.image);
            view.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // A position of -1 occurs during removal or a pending layout, so the click is ignored
            // then.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            PostDataModel postDataModel = postList.get(getAdapterPosition());
            ArrayList<ImageDataModel> imageList = postDataModel.getImageDataList();
            Intent intent = new Intent(context, PhotoViewPagerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("mylist", imageList);
            bundle.putInt("currentItem", 0);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

    }


    /**
     * Holder for the "more" tile; it holds only the image found by R.id.more.
     */
    public class MoreItem extends RecyclerView.ViewHolder {

        ImageView moreImage;

        public MoreItem(View view) {
            super(view);
            moreImage = view.findViewById(R.id.more);
        }
    }
}
