/*
 * Shows a list of posts in which position 0 uses a header card layout and every other position
 * uses a regular photo card. Each card shows the post's tag name and its first image, loaded with
 * Picasso. getItemViewType maps position 0 to view type 1, onCreateViewHolder inflates the layout
 * for that type, and onBindViewHolder casts the holder using the same position test, so the three
 * must stay in step. Tapping either kind of card opens PhotoViewPagerActivity with that post's
 * full image list, starting at the first image.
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

public class PhotoCatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference rather than copied; the holders read it again at click time through
     * getAdapterPosition, so anyone who changes it must notify the adapter.
     */
    private List<PostDataModel> photoList;
    /**
     * Used by both holder classes to start the viewer activity.
     */
    private Context context;

    public PhotoCatAdapter(Context context, List<PostDataModel> photoList) {
        this.context = context;
        this.photoList = photoList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 0 or 1; getItemViewType only produces those two
        // values.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_cat_photo, parent, false);
                viewHolder = new MyViewHolder(view);
                break;
            case 1:
                View viewHeader = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_cat_header, parent, false);
                viewHolder = new HeaderView(viewHeader);
                break;
        }
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final PostDataModel postDataModel = photoList.get(position);
        // Mirrors getItemViewType: position 0 was given a HeaderView by onCreateViewHolder, so
        // each cast matches its holder. Changing one test without the other causes a
        // ClassCastException.
        if(position != 0) {
            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.title.setText(postDataModel.getTag_name());
            loadImage(photoList.get(position).getImageDataList(), position, myViewHolder);
        } else {
            final HeaderView headerView = (HeaderView) holder;
            headerView.title.setText(postDataModel.getTag_name());
            loadImage(photoList.get(position).getImageDataList(), position, headerView);
        }

    }

    /**
     * Overload for the header holder, chosen at compile time by the holder's static type. Only the
     * first image is shown, so each post needs at least one image; an empty list throws
     * IndexOutOfBoundsException.
     */
    private void loadImage(ArrayList<ImageDataModel> imageList, int pos, HeaderView headerViewHolder) {

        ImageDataModel imageDataModel = imageList.get(0);
        // A null or empty URL falls through to the else branch. The null check comes first, so
        // isEmpty is never called on null.
        if (imageDataModel.getImage_url() != null && !imageDataModel.getImage_url().isEmpty() && !imageDataModel.getImage_url().equals("")) {
            Picasso.get().load(imageDataModel.getImage_url())
                    .placeholder(R.drawable.noimages)
                    .error(R.drawable.noimages)
                    .into(headerViewHolder.image);
        } else {
            // Picasso is still called when there is no usable URL, so the noimages placeholder and
            // error drawable replace any bitmap left in a recycled holder.
            Picasso.get().load("nourl")
                    .placeholder(R.drawable.noimages)
                    .error(R.drawable.noimages)
                    .into(headerViewHolder.image);

        }

    }

    /**
     * Same loading rules as the header overload, applied to the regular card's image view.
     */
    private void loadImage(ArrayList<ImageDataModel> imageList, int pos, MyViewHolder holder) {

        ImageDataModel imageDataModel = imageList.get(0);
        if (imageDataModel.getImage_url() != null && !imageDataModel.getImage_url().isEmpty() && !imageDataModel.getImage_url().equals("")) {
            Picasso.get().load(imageDataModel.getImage_url())
                    .placeholder(R.drawable.noimages)
                    .error(R.drawable.noimages)
                    .into(holder.image);
        } else {
            Picasso.get().load("nourl")
                    .placeholder(R.drawable.noimages)
                    .error(R.drawable.noimages)
                    .into(holder.image);

        }

    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: position 0 returns 1 (header card) and position 3 returns 0 (photo card).
        return (position == 0) ? 1 : 0;
    }

    /**
     * Holder for every card after the first; the whole card view is the click target.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView image;
        private TextView title;


        MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.textView);
            image = view.findViewById(R.id.image);
            view.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // The position is NO_POSITION while the item is being removed or a layout is pending,
            // and using it would call get(-1) on the list.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            PostDataModel postDataModel = photoList.get(getAdapterPosition());
            ArrayList<ImageDataModel> imageList = postDataModel.getImageDataList();
            Intent intent = new Intent(context, PhotoViewPagerActivity.class);
            Bundle bundle = new Bundle();
            // The viewer receives the post's images under "mylist" and a start index of 0 under
            // "currentItem".
            bundle.putParcelableArrayList("mylist", imageList);
            bundle.putInt("currentItem", 0);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

    }


    /**
     * Header holder used only at position 0; its click handling matches MyViewHolder's.
     */
    public class HeaderView extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView image;
        private TextView title;


        public HeaderView(View view) {
            super(view);
            title = view.findViewById(R.id.textView);
            image = view.findViewById(R.id.image);
            view.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            PostDataModel postDataModel = photoList.get(getAdapterPosition());
            ArrayList<ImageDataModel> imageList = postDataModel.getImageDataList();
            Intent intent = new Intent(context, PhotoViewPagerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("mylist", imageList);
            bundle.putInt("currentItem", 0);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

    }

}
