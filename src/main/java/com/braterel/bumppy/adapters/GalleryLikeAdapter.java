/*
 * Binds a list of LikeModel entries to rows showing each liker's full name and profile picture,
 * inflating cardview_gallery_like for every row. The adapter reads the list it was given directly
 * by position and size, so whoever owns that list must notify the adapter when it changes.
 */
package com.braterel.bumppy.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braterel.bumppy.R;
import com.braterel.bumppy.models.LikeModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GalleryLikeAdapter extends RecyclerView.Adapter<GalleryLikeAdapter.MyViewHolder> {
    private Context context;
    private List<LikeModel> like;

    public GalleryLikeAdapter(Context context, List<LikeModel> like) {
        this.context = context;
        this.like = like;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView fullName;
        public ImageView profile_pic;


        public MyViewHolder(View view) {
            super(view);
            fullName = (TextView) view.findViewById(R.id.fullName);
            profile_pic = (ImageView) view.findViewById(R.id.profile_pic);
        }
    }

    @Override
    public GalleryLikeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the RecyclerView adds the row itself
        // and the XML layout params apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_gallery_like, parent, false);
        return new GalleryLikeAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final GalleryLikeAdapter.MyViewHolder holder, int position) {
        LikeModel likeModel = like.get(position);
        holder.fullName.setText(likeModel.getFullName());

        // Without a photo URL the path "nourl" is loaded, so the request fails and the
        // round_account error drawable appears. Loading in both branches also replaces a picture
        // left from a recycled row's earlier item.
        if(likeModel.getPotoUrl()!=null && !likeModel.getPotoUrl().isEmpty())
            Picasso.get()
                    .load(likeModel.getPotoUrl())
                    .fit()
                    .centerCrop()
                    .error(R.drawable.round_account)
                    .into(holder.profile_pic);
        else
            Picasso.get()
                    .load("nourl")
                    .fit()
                    .centerCrop()
                    .error(R.drawable.round_account)
                    .into(holder.profile_pic);

    }

    @Override
    public int getItemCount() {
        return like.size();
    }
}
