/*
 * Shows home-screen video cards, each with an HTML-formatted title and a centre-cropped thumbnail,
 * using a separate card layout from the main video list. A tap on any card opens DetailViewpager
 * with the complete list and the tapped position, so that screen can page through all items
 * starting from the chosen one.
 */
package com.braterel.bumppy.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.DetailViewpager;
import com.braterel.bumppy.models.MyModel;

import java.util.ArrayList;

public class VideoHomeAdapter extends RecyclerView.Adapter<VideoHomeAdapter.HomeVideoViewHolder> {

    private Context context;
    private ArrayList<MyModel> models;

    public VideoHomeAdapter(Context context, ArrayList<MyModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public HomeVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_home_video, parent, false);

        return new HomeVideoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(HomeVideoViewHolder holder, int position) {

        MyModel model = models.get(position);

        // Below API 24 (N) only the single-argument Html.fromHtml exists; from N on, the flags
        // overload is used with legacy mode, giving the same parsing on both.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

            holder.titleText.setText(Html.fromHtml(model.getTitle()));

        } else {
            holder.titleText.setText(Html.fromHtml(model.getTitle(), Html.FROM_HTML_MODE_LEGACY));
        }



        // Glide shows the placeholder drawable while loading and the same drawable if the load
        // fails; centerCrop crops the image to fill the view.
        if (model.getImage() != null && !model.getImage().isEmpty())
            Glide.with(context).load(model.getImage())
                    .apply(new RequestOptions().centerCrop().placeholder(R.drawable.noimages).error(R.drawable.noimages))
                    .into(holder.imageView);
        else
            Glide.with(context).load(model.getImage())
                    .apply(new RequestOptions().centerCrop().placeholder(R.drawable.noimages).error(R.drawable.noimages))
                    .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    class HomeVideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleText;
        ImageView imageView;

        HomeVideoViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.textView);
            imageView = itemView.findViewById(R.id.image);
            // The listener sits on the root of the card, so a tap anywhere on it opens the detail
            // screen.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            Intent intent = new Intent(context, DetailViewpager.class);
            Bundle bundle = new Bundle();
            // Passing the entire list lets the detail screen page between items; MyModel must be
            // Parcelable for this, and "currentItem" carries the starting index.
            bundle.putParcelableArrayList("mylist", models);
            bundle.putInt("currentItem", getAdapterPosition());
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
}
