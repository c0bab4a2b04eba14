/*
 * Fills a list of related posts, each row showing a title parsed from HTML, a thumbnail and a play
 * icon for videos, and opens DetailViewpager on the tapped post. Binding reads one MyModel per
 * position from the shared items list. Picasso loads a thumbnail when an image address exists,
 * otherwise Glide is given a placeholder request. The click handler sends the whole list plus the
 * tapped index, so the detail pager can page through all related posts starting at that one.
 */
package com.braterel.bumppy.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RelatedAdapter extends RecyclerView.Adapter<RelatedAdapter.RelatedViewHolder>{

    private Context context;
    private ArrayList<MyModel> items;

    public RelatedAdapter(Context context, ArrayList<MyModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RelatedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_related, parent, false);
        return new RelatedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RelatedViewHolder holder, int position) {

        MyModel m = items.get(position);

        // Below API 24 only the one-argument fromHtml exists; from API 24 the mode argument is
        // needed, and legacy mode keeps the older block spacing. getTitle() must not be null in
        // either branch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            holder.title.setText(Html.fromHtml(m.getTitle()));
        } else {
            holder.title.setText(Html.fromHtml(m.getTitle(), Html.FROM_HTML_MODE_LEGACY)); // for 24 api and more
        }


        // The font resource is looked up on every bind and applied to the title.
        Typeface custom_font = ResourcesCompat.getFont(context, R.font.segoe_ui_semi_bold);
        holder.title.setTypeface(custom_font);


        if (m.getImage() != null && !m.getImage().isEmpty()) {
            // noimages serves both as the placeholder while loading and as the image shown if the
            // load fails.
            Picasso.get().load(m.getImage())
                    .placeholder(R.drawable.noimages)
                    .error(R.drawable.noimages)
                    .into(holder.image);
        }else {
            // With no address, Glide is handed a string that is not an image address, so noimages
            // stands in for the thumbnail.
            Glide.with(context)
                    .load("nourl")
                    .apply(new RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.noimages))
                    .into(holder.image);
        }

        // equals is called on getCategory(), so a null category throws here; only the exact string
        // Video shows the play icon, and GONE frees its space for every other row.
        if (m.getCategory().equals("Video")) {
            holder.playButton.setVisibility(View.VISIBLE);
        } else {
            holder.playButton.setVisibility(View.GONE);
        }

    }


    @Override
    public int getItemCount() {
        return items.size();
    }


   class RelatedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        ImageView image;
        ImageView playButton;


        RelatedViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.textView);
            image = (ImageView) itemView.findViewById(R.id.image);
            playButton = (ImageView) itemView.findViewById(R.id.play_button);
            // The whole row is the click target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, DetailViewpager.class);
            Bundle b = new Bundle();
            // For example tapping the second row sends the full list with currentItem 1, and
            // DetailViewpager reads both under these keys.
            b.putParcelableArrayList("mylist", items);
            b.putInt("currentItem", getAdapterPosition());
            intent.putExtras(b);
            context.startActivity(intent);

        }
    }
}
