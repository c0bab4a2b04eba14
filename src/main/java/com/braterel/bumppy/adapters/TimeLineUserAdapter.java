/*
 * Binds timeline posts into cards with the author's name and avatar, like and comment counts, a
 * relative post time and a web view. For each post, onBindViewHolder decides what the web view
 * shows: an embedded YouTube player when a video id is present, the post text itself when it is a
 * network URL, or a blank page otherwise. Each holder sets up its web view once, turning
 * JavaScript on and keeping link navigation inside the view.
 */
package com.braterel.bumppy.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.braterel.bumppy.R;
import com.braterel.bumppy.models.TimeLineUserPD;
import com.braterel.bumppy.utils.VideoEnabledWebView;

import java.util.ArrayList;

public class TimeLineUserAdapter extends RecyclerView.Adapter<TimeLineUserAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<TimeLineUserPD> items;


    public TimeLineUserAdapter(Context context, ArrayList<TimeLineUserPD> items) {

        this.context = context;
        this.items = items;
    }

    @Override
    public TimeLineUserAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_timeline, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        TimeLineUserPD item = items.get(position);

        holder.authorNameText.setText(item.getPublisher_first_name() + " " + item.getPublisher_last_name());

        holder.likeText.setText("Likes" + " " + item.getPost_likes());
        holder.commentText.setText("Comments" + " " + item.getPost_wonders());

        // The video id is URL-encoded before going into the embed path, so reserved characters
        // such as '/' or '?' stay part of the id instead of changing the path.
        String frameVideo =  "<html><body>Video From YouTube<br><iframe width=\"320\" height=\"215\" src=\"https://www.youtube.com/embed/" + Uri.encode(item.getPost_youtube()) + "\" frameborder=\"0\" allowfullscreen></iframe></body></html>";


        // The post time must be a numeric string of epoch milliseconds; a value 120000 ms before
        // now shows as about "2 minutes ago", and a non-numeric string throws
        // NumberFormatException during binding.
        holder.postTimeText.setText(DateUtils.getRelativeTimeSpanString(Long.parseLong(item.getPost_time())));

        if (item.getPost_youtube() != null)
            holder.postWebView.loadData(frameVideo, "text/html", "utf-8");

        // This check runs after the YouTube branch, so for a post with both a video id and URL
        // text, the later URL load replaces the embed.
        if (URLUtil.isNetworkUrl(item.getPost_text()))
            holder.postWebView.loadUrl(item.getPost_text());

        // Recycled holders keep whatever their web view last loaded, so a post with neither a
        // video nor a URL loads a blank page instead of showing the previous row's content.
        if (item.getPost_youtube() == null && !URLUtil.isNetworkUrl(item.getPost_text()))
            holder.postWebView.loadUrl("about:blank");

        // Both branches use the same placeholder and error drawable; only the source handed to
        // Glide differs.
        if (item.getPublisher_profile_picture() != null && !item.getPublisher_profile_picture().isEmpty())
            Glide.with(context).load(item.getPublisher_profile_picture())
                    .apply(new RequestOptions().placeholder(R.drawable.noimages).error(R.drawable.noimages))
                    .into(holder.authorImage);
        else
            Glide.with(context).load("nourl")
                    .apply(new RequestOptions().placeholder(R.drawable.noimages).error(R.drawable.noimages))
                    .into(holder.authorImage);


    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView authorNameText;
        TextView commentText;
        TextView likeText;
        TextView postTimeText;
        ImageView authorImage;
        VideoEnabledWebView postWebView;

        MyViewHolder(View itemView) {
            super(itemView);

            commentText = itemView.findViewById(R.id.comment_txt);
            likeText = itemView.findViewById(R.id.like_txt);
            postTimeText = itemView.findViewById(R.id.post_time);
            authorNameText = itemView.findViewById(R.id.author_name);
            authorImage = itemView.findViewById(R.id.author_image);
            postWebView = itemView.findViewById(R.id.webview);
            // Returning false lets the web view follow link clicks itself instead of handing them
            // to another app.
            postWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });
            // JavaScript is switched on so the embedded player and the loaded pages can run
            // scripts.
            postWebView.getSettings().setJavaScriptEnabled(true);
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            TimeLineUserPD viewPostModel = items.get(getAdapterPosition());

            switch (v.getId()) {
                case R.id.comment_txt:
                    break;
            }
        }
    }
}
