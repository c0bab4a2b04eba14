/*
 * Shows each post as a header-style card with its tag name and first image, loaded with Picasso,
 * using one view type for every position. Tapping a card opens PhotoViewPagerActivity with that
 * post's image list, starting at index 0. The adapter keeps the list it is given by reference and
 * reads it both when binding and when a card is clicked.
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

public class PhotoHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PostDataModel> postList;
    private Context context;



    public PhotoHeaderAdapter(Context context, List<PostDataModel> postList) {
        this.context = context;
        this.postList = postList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_header_photo, parent, false);
        // Every position uses this one layout and holder, so the cast in onBindViewHolder always
        // holds.
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PostDataModel postDataModel = postList.get(position);
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.title.setText(postDataModel.getTag_name());
        loadImage(postList.get(position).getImageDataList(), position, myViewHolder);
    }


    /**
     * Only the first image is shown; an empty image list throws IndexOutOfBoundsException, so each
     * post needs at least one image.
     */
    private void loadImage(ArrayList<ImageDataModel> imageList, int pos, MyViewHolder holder) {

        ImageDataModel imageDataModel = imageList.get(0);
        if (imageDataModel.getImage_url() != null && !imageDataModel.getImage_url().isEmpty() && !imageDataModel.getImage_url().equals("")) {
            Picasso.get().load(imageDataModel.getImage_url())
                    .placeholder(R.drawable.noimages)
                    .error(R.drawable.noimages)
                    .into(holder.image);
        } else {
            // With no usable URL, the noimages drawable still replaces any image a recycled holder
            // was showing.
            Picasso.get().load("nourl")
                    .placeholder(R.drawable.noimages)
                    .error(R.drawable.noimages)
                    .into(holder.image);

        }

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
            // Skips clicks that arrive while the item is being removed or a layout is pending,
            // when the position is -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            PostDataModel postDataModel = postList.get(getAdapterPosition());
            ArrayList<ImageDataModel> imageList = postDataModel.getImageDataList();
            Intent intent = new Intent(context, PhotoViewPagerActivity.class);
            Bundle bundle = new Bundle();
            // The viewer gets the post's images under "mylist" and starts at index 0 under
            // "currentItem".
            bundle.putParcelableArrayList("mylist", imageList);
            bundle.putInt("currentItem", 0);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

    }

}
