/*
 * Shows a grid or list of photo thumbnails through Glide. Tapping one opens
 * TimeLineUserPhotoViewPagerActivity on the whole photo list, starting at the tapped photo. The
 * photos list is the single source for binding, for the item count and for the extras passed on
 * click.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.TimeLineUserPhotoViewPagerActivity;
import com.braterel.bumppy.models.ImageDataModel;

import java.util.ArrayList;

public class TimeLinePhotosAdapter extends RecyclerView.Adapter<TimeLinePhotosAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<ImageDataModel> photos;

    public TimeLinePhotosAdapter(Context context, ArrayList<ImageDataModel> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_photos, viewGroup, false);
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {

        ImageDataModel listItem = photos.get(i);
        // thumbnail(0.5f) shows a half-resolution load first, then the full image.
        // DiskCacheStrategy.ALL keeps both the source and the transformed result on disk, so a
        // recycled row scrolled back into view reloads from cache.
        if (listItem.getImage_url() != null && !listItem.getImage_url().isEmpty()) {

            Glide.with(context)
                    .load(listItem.getImage_url())
                    .thumbnail(0.5f)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop())
                    .into(myViewHolder.photo);

        } else {

            // Starting a load on the view cancels the earlier request on it. Loading "nourl" for
            // an empty URL keeps a recycled row from showing the last bound photo.
            Glide.with(context)
                    .load("nourl")
                    .apply(new RequestOptions()
                    .centerCrop())
                    .into(myViewHolder.photo);
        }
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView photo;

        MyViewHolder(View view) {
            super(view);

            photo = view.findViewById(R.id.photo);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the row is being removed or laid out, so the click is dropped
            // instead of reading index -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            ImageDataModel listItem = photos.get(getAdapterPosition());

            Intent intent = new Intent(context, TimeLineUserPhotoViewPagerActivity.class);

            Bundle bundle = new Bundle();
            // The whole list goes in, not just the tapped photo, so the pager can swipe through
            // every photo. currentItem picks the start page: tapping the third thumbnail passes 2.
            // ImageDataModel must be Parcelable for putParcelableArrayList to accept it.
            bundle.putParcelableArrayList("mylist", photos);
            bundle.putInt("currentItem", getAdapterPosition());
            intent.putExtras(bundle);

            context.startActivity(intent);

        }
    }
}
