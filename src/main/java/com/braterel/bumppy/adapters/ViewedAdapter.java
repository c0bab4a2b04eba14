/*
 * Lists posts the user has already viewed, as cards with an HTML-formatted title and an image.
 * Tapping either the text area or the image opens ViewPostActivity for that post's URL, with
 * "viewed" in the post_id extra.
 */
package com.braterel.bumppy.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.ViewPostActivity;
import com.braterel.bumppy.models.ViewPostModel;

import java.util.ArrayList;

public class ViewedAdapter extends RecyclerView.Adapter<ViewedAdapter.ViewedViewHolder> {

    private Context context;
    private ArrayList<ViewPostModel> posts;
    private int selectedIndex = 0;
    int lastClickedPosition = -1;


    public ViewedAdapter(Context context, ArrayList<ViewPostModel> posts) {
        this.context = context;
        this.posts = posts;

    }

    @Override
    public ViewedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_viewed, parent, false);

        return new ViewedViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewedViewHolder holder, int position) {

        ViewPostModel model = posts.get(position);


        // The flags overload of Html.fromHtml needs API 24 (N); older devices fall back to the
        // single-argument form, which also parses in legacy mode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

            holder.titleText.setText(Html.fromHtml(model.getPost_title()));

        } else {
            holder.titleText.setText(Html.fromHtml(model.getPost_title(), Html.FROM_HTML_MODE_LEGACY));
        }

        // A null or empty image path goes to the branch that passes Glide a fixed string instead
        // of the post image.
        if (model.getPost_image() != null && !model.getPost_image().isEmpty()) {
            Glide.with(context)
                    .load(model.getPost_image())
                    .into(holder.imageView);
        } else {
            Glide.with(context)
                    .load("nourl")
                    .into(holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    class ViewedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout verticalLayout;
        TextView titleText;
        ImageView imageView;

        ViewedViewHolder(View itemView) {
            super(itemView);
            verticalLayout = itemView.findViewById(R.id.inr_vertical_e);
            titleText = itemView.findViewById(R.id.textView);
            imageView = itemView.findViewById(R.id.image_e);
            // Two separate tap targets are registered, so onClick has to switch on the view id.
            verticalLayout.setOnClickListener(this);
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Skips taps on a holder whose item is being removed or not yet laid out, so posts.get
            // never gets -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            ViewPostModel viewPostModel = posts.get(getAdapterPosition());

            switch (v.getId()) {

                // Both cases build the same intent: "viewed" goes in the post_id extra and the
                // post's URL in "url".
                case R.id.image_e:
                    Intent intent = new Intent(context, ViewPostActivity.class);
                    intent.putExtra("post_id", "viewed");
                    intent.putExtra("url", viewPostModel.getPost_url());
                    context.startActivity(intent);
                    break;

                case R.id.inr_vertical_e:
                    Intent newIntent = new Intent(context, ViewPostActivity.class);
                    newIntent.putExtra("post_id", "viewed");
                    newIntent.putExtra("url", viewPostModel.getPost_url());
                    context.startActivity(newIntent);
                    break;
            }
        }
    }
}
