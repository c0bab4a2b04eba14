/*
 * Fills one page per MyModel in a flippable list, using a brief card with image, title, excerpt
 * and author line. getView inflates cardview_brief only when no recycled view is offered, and
 * keeps that view's four widgets in a ViewHolder stored as its tag. It then fills the title and
 * excerpt from HTML, the author line from two model fields, and the image through Glide. A tap on
 * the page starts DetailViewpager with the whole list and the tapped position.
 */
package com.braterel.bumppy.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.DetailViewpager;
import com.braterel.bumppy.models.MyModel;

import java.util.ArrayList;

/**
 * One news brief per FlipView page: image, title, excerpt and author line. Tapping the page opens
 * DetailViewpager on that brief.
 */
public class FlipAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list, held by reference; it is also the list that gets parcelled into
     * DetailViewpager on a tap.
     */
    private ArrayList<MyModel> items;

    public FlipAdapter(Context context, ArrayList<MyModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The lookups run only for a newly inflated view; recycled views reuse the holder saved in
        // their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cardview_brief, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.brief_image);
            holder.title = (TextView) convertView.findViewById(R.id.brief_title);
            holder.excerpt = (TextView) convertView.findViewById(R.id.brief_excerpt);
            holder.author = (TextView) convertView.findViewById(R.id.brief_author);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyModel model = items.get(position);
        // BriefFragment puts post_excerpt in the model's category slot.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            holder.title.setText(Html.fromHtml(model.getTitle()));
            holder.excerpt.setText(Html.fromHtml(model.getCategory()));
        } else {
            holder.title.setText(Html.fromHtml(model.getTitle(), Html.FROM_HTML_MODE_LEGACY));
            holder.excerpt.setText(Html.fromHtml(model.getCategory(), Html.FROM_HTML_MODE_LEGACY));
        }
        // Fields are joined with " | "; a null name or date prints as "null".
        holder.author.setText(model.getDisplay_name() + " | " + model.getPost_date());
        // A null or empty image URL is replaced with the literal "nourl". The noimages drawable
        // shows while the image loads and stays if the load fails.
        Glide.with(context).load(model.getImage() != null && !model.getImage().isEmpty() ? model.getImage() : "nourl")
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.noimages).error(R.drawable.noimages))
                .into(holder.image);

        // The listener is set again on every bind so a recycled view opens the position it now
        // shows, not the one it was built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailViewpager.class);
                Bundle bundle = new Bundle();
                // putParcelableArrayList requires MyModel to be Parcelable; DetailViewpager
                // receives the full list along with the tapped index under "currentItem".
                bundle.putParcelableArrayList("mylist", items);
                bundle.putInt("currentItem", position);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView image;
        TextView title, excerpt, author;
    }
}
