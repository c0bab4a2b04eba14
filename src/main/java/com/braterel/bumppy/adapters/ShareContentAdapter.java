/*
 * Lists posts as cards with title, posting date, remaining views, days left and an image, and
 * opens a post in ViewPostActivity when its view button is tapped. Opening depends on two values
 * read from SharedPref: the day's earnings under "TODAY_EARN" and the limit under "EARN_LIMIT".
 * The post opens only while the earnings, rounded down, do not exceed the limit, and a network
 * toast appears when either value is not loaded. The card layout and the image are also given the
 * click listener, but only the button's id is handled.
 */
package com.braterel.bumppy.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.ViewPostActivity;
import com.braterel.bumppy.models.ViewPostModel;
import com.braterel.bumppy.utils.SharedPref;

import java.util.ArrayList;

public class ShareContentAdapter extends RecyclerView.Adapter<ShareContentAdapter.CampaignViewHolder> {

    private Context context;
    private ArrayList<ViewPostModel> posts;
    private int activePosition = 0;
    int pendingPosition = -1;


    public ShareContentAdapter(Context context, ArrayList<ViewPostModel> posts) {
        this.context = context;
        this.posts = posts;
    }

    @Override
    public CampaignViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cardview_campaign, viewGroup, false);

        return new CampaignViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CampaignViewHolder holder, int i) {
        ViewPostModel post = posts.get(i);



        // Html.fromHtml with a mode flag exists only from API 24 (N), so older devices need the
        // one-argument form; FROM_HTML_MODE_LEGACY gives the newer call the same parsing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            holder.title.setText(Html.fromHtml(post.getPost_title()));
        } else {
            holder.title.setText(Html.fromHtml(post.getPost_title(), Html.FROM_HTML_MODE_LEGACY));
        }
        holder.date.setText("posted on " + post.getPosted_date());

        holder.limitText.setText(post.getPost_cost_limit() + " Remaining views");
        holder.daysLeft.setText("End in " + post.getRemaining_days());

        // Glide shows the noimages drawable while loading and, in this branch, also on failure;
        // centerCrop fills the view and trims the overflow.
        if (post.getPost_image() != null && !post.getPost_image().isEmpty()) {
            Glide.with(context)
                    .load(post.getPost_image())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.noimages)
                            .error(R.drawable.noimages)
                            .centerCrop()).into(holder.image);
        } else
            Glide.with(context)
                    .load("nourl")
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.noimages)
                            .centerCrop()).into(holder.image);

    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    class CampaignViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout innerLayout;
        TextView title, date, limitText, daysLeft;
        ImageView image, moreIcon;

        Button viewButton;


        CampaignViewHolder(View itemView) {
            super(itemView);
            innerLayout = (LinearLayout) itemView.findViewById(R.id.inr_vertical_e);
            moreIcon = (ImageView) itemView.findViewById(R.id.more_i_e);
            title = (TextView) itemView.findViewById(R.id.textView);
            daysLeft = (TextView) itemView.findViewById(R.id.endDay);
            limitText = (TextView) itemView.findViewById(R.id.post_limit);
            image = (ImageView) itemView.findViewById(R.id.image_e);
            date = (TextView) itemView.findViewById(R.id.post_date);
            viewButton = (Button) itemView.findViewById(R.id.viewPost);

            innerLayout.setOnClickListener(this);
            image.setOnClickListener(this);
            viewButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Guards against clicks on a row that has no adapter position yet, or is being
            // removed.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            ViewPostModel post = posts.get(getAdapterPosition());

            switch (view.getId()) {

                case R.id.viewPost:
                    // The string "null" in TODAY_EARN and an empty EARN_LIMIT both count as data
                    // not yet loaded, and either one leads to the toast instead of the post.
                    if (!SharedPref.read("TODAY_EARN", "").equals("null")
                            && !TextUtils.isEmpty(SharedPref.read("EARN_LIMIT", ""))) {
                            float todayEarn = Float.parseFloat(SharedPref.read("TODAY_EARN", ""));
                            // Earnings are compared in whole units. With EARN_LIMIT "50", a
                            // TODAY_EARN of "49.75" floors to 49 and opens the post, and "50.2"
                            // floors to 50, which still opens it. A TODAY_EARN of "51.0" does
                            // nothing, and no toast is shown either.
                            int todayEarnWhole = (int) Math.floor(todayEarn);

                            int earnLimit = Integer.parseInt(SharedPref.read("EARN_LIMIT", ""));

                            if (todayEarnWhole <= earnLimit) {

                                Intent myIntext = new Intent(context, ViewPostActivity.class);
                                // The activity gets the post id and its address as the extras
                                // "post_id" and "url".
                                myIntext.putExtra("post_id", post.getPost_id());
                                myIntext.putExtra("url", post.getPost_url());
                                context.startActivity(myIntext);
                            }
                    } else
                        Toast.makeText(context, "Check network connection", Toast.LENGTH_LONG).show();
            }
        }
    }
}
