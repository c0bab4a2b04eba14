/*
 * Binds TimeLinePostData entries into the timeline card layout used for ads. Each card has an
 * author header, an optional location, HTML post text and at most one media area: a link preview
 * card, a YouTube WebView or a single image. onBindViewHolder first hides all three media views,
 * then runs a chain of independent checks that each may show one view and hide the other two. The
 * last check that matches decides what is visible. The holder wires clicks on the author name, the
 * link card and the share button. Share is handed back to the owning TotalPostViewFragment
 * together with the row position and post id.
 */
package com.braterel.bumppy.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.TimeLineUserActivity;
import com.braterel.bumppy.activitys.ViewPostActivity;
import com.braterel.bumppy.behaviour.DotsIndicator;
import com.braterel.bumppy.fragments.TotalPostViewFragment;
import com.braterel.bumppy.models.TimeLinePostData;
import com.braterel.bumppy.utils.VideoEnabledWebView;

import java.util.ArrayList;

public class TimeLinePostAdapterAd extends RecyclerView.Adapter<TimeLinePostAdapterAd.MyViewHolder> {

    private Context context;
    private ArrayList<TimeLinePostData> posts;
    /**
     * Receives share clicks through sharAdpost. The adapter holds no other reference to its host
     * fragment.
     */
    private TotalPostViewFragment fragment;

    public TimeLinePostAdapterAd(Context context, ArrayList<TimeLinePostData> posts, TotalPostViewFragment fragment) {
        this.context = context;
        this.posts = posts;
        this.fragment = fragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_timeline_ad, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int i) {

        TimeLinePostData post = posts.get(i);

        myViewHolder.authorName.setText(post.getPublisher_first_name());
        myViewHolder.postTime.setText(post.getPostTime());

        // Only null hides the location. An empty string still makes the row visible, with the pin
        // icon and blank text.
        if (post.getLocation() != null) {
            myViewHolder.location.setVisibility(View.VISIBLE);
            myViewHolder.location.setText(post.getLocation());
            myViewHolder.location.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_on_black_24dp, 0, 0, 0);
        } else {
            myViewHolder.location.setVisibility(View.GONE);
        }

        // Html.fromHtml renders tags in the post text. getPostText() must be non-null for this
        // call.
        myViewHolder.postText.setText(Html.fromHtml(post.getPostText()));

        // All media views start hidden; the blocks below show the one that applies.
        myViewHolder.postLinkCard.setVisibility(View.GONE);
        myViewHolder.webView.setVisibility(View.GONE);
        myViewHolder.postImage.setVisibility(View.GONE);

        // The link preview shows only when no other media field is set. This relies on the vine,
        // playtube, soundcloud, youtube and file getters returning non-null strings, because
        // isEmpty is called on each. A post with both a link and a YouTube id skips this block and
        // falls through to the YouTube block.
        if (post.getPostLink() != null && !post.getPostLink().isEmpty()
                && post.getPostVine().isEmpty() && post.getPostPlaytube().isEmpty()
                && post.getPostSoundCloud().isEmpty() && post.getPostYoutube().isEmpty()
                && post.getPostFile().isEmpty()) {

            myViewHolder.postLinkTitle.setText(Html.fromHtml(post.getPostLinkTitle()));
            if (post.getPostLinkImage() != null && !post.getPostLinkImage().isEmpty()) {
                Glide.with(context)
                        .load(post.getPostLinkImage())
                        .into(myViewHolder.postLinkImage);
            } else {
                // Clearing the view drops any image left from the post this recycled holder showed
                // before, because this link has no preview image.
                Glide.with(context).clear(myViewHolder.postLinkImage);
            }
            myViewHolder.postLinkContent.setText(Html.fromHtml(post.getPostLinkContent()));

            myViewHolder.postLinkCard.setVisibility(View.VISIBLE);
            myViewHolder.webView.setVisibility(View.GONE);
            myViewHolder.postImage.setVisibility(View.GONE);
        }


        if (!post.getPostYoutube().isEmpty()) {

            // htmlEncode escapes the video id before it goes into the src attribute, so quotes or
            // angle brackets in it cannot break out of the iframe markup.
            String youtubeIframe ="<html><body><iframe width=\"100%\" height=\"340\" src=\"https://www.youtube.com/embed/" + TextUtils.htmlEncode(post.getPostYoutube()) + "\"frameborder=\"0\" allowfullscreen></iframe></body></html>";

            // loadData takes the markup as a string with the given MIME type and encoding, so no
            // file or URL is needed for the embed page.
            myViewHolder.webView.loadData(youtubeIframe, "text/html", "utf-8");

            myViewHolder.webView.setVisibility(View.VISIBLE);
            myViewHolder.postLinkCard.setVisibility(View.GONE);
            myViewHolder.postImage.setVisibility(View.GONE);
        }

        // This block runs after the YouTube block. If a post has both a file and a YouTube id, the
        // image is shown and the WebView is hidden again: the later block wins.
        if (!post.getPostFile().isEmpty()) {
            if (post.getPostFileFull() != null && !post.getPostFileFull().isEmpty()) {
                Glide.with(context)
                        .load(post.getPostFileFull())
                        .into(myViewHolder.postImage);


            } else {
                Glide.with(context)
                        .load("nourl")
                        .into(myViewHolder.postImage);
            }

            myViewHolder.postImage.setVisibility(View.VISIBLE);
            myViewHolder.postLinkCard.setVisibility(View.GONE);
            myViewHolder.webView.setVisibility(View.GONE);
        }

        // The avatar is set for every row. The "nourl" fallback makes Glide replace the recycled
        // view's previous request, so a stale avatar is not left in place.
        if (post.getPublisher_avatar() != null && !post.getPublisher_avatar().isEmpty()) {
            Glide.with(context)
                    .load(post.getPublisher_avatar())
                    .into(myViewHolder.authorImage);
        } else {
            Glide.with(context)
                    .load("nourl")
                    .into(myViewHolder.authorImage);
        }

        // A multi_image value of "1" hides all three single-media views, whatever the earlier
        // blocks chose. getMulti_image() must be non-null.
        if (post.getMulti_image().equals("1")) {

            posts.get(i).getPhoto_multi();

            myViewHolder.postLinkCard.setVisibility(View.GONE);
            myViewHolder.webView.setVisibility(View.GONE);
            myViewHolder.postImage.setVisibility(View.GONE);
        }

        // When link, YouTube and file are all empty, every media view ends up hidden, leaving only
        // the header and text. Here getPostLink() is dereferenced without the null check used at
        // the first media block.
        if (post.getPostLink().isEmpty() && post.getPostYoutube().isEmpty() && post.getPostFile().isEmpty()) {
            myViewHolder.postImage.setVisibility(View.GONE);
            myViewHolder.postLinkCard.setVisibility(View.GONE);
            myViewHolder.webView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView authorName, postTime, postText, postLinkTitle, postLinkContent, likeText, commentText,
                pageCount, location;

        ImageView authorImage, postImage, postLinkImage;

        CardView postLinkCard;
        DotsIndicator dotsIndicator;
        Button shareButton;

        /**
         * Built once for each holder from the same context and posts list.
         */
        TimeLinePostAdapter postAdapter = new TimeLinePostAdapter(context,posts);

        VideoEnabledWebView webView;
        ViewPager viewPager;

        MyViewHolder(View view) {
            super(view);

            commentText = view.findViewById(R.id.comment_txt);
            postText = view.findViewById(R.id.postText);
            location = view.findViewById(R.id.location);
            likeText = view.findViewById(R.id.like_txt);
            postTime = view.findViewById(R.id.post_time);
            pageCount = view.findViewById(R.id.page_count);
            authorName = view.findViewById(R.id.author_name);
            postLinkContent = view.findViewById(R.id.postLinkContent);
            postLinkTitle = view.findViewById(R.id.postLinkTitle);
            authorImage = view.findViewById(R.id.author_image);
            postImage = view.findViewById(R.id.post_image);
            postLinkImage = view.findViewById(R.id.postLinkImage);
            postLinkCard = view.findViewById(R.id.cardView_postLink);
            webView = view.findViewById(R.id.webview);
            viewPager = view.findViewById(R.id.viewPager);
            dotsIndicator = view.findViewById(R.id.dots_indicator);
            shareButton = view.findViewById(R.id.share_button);

            authorName.setOnClickListener(this);

            // Each holder configures its WebView once, at creation, not on every bind.
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false; // let the WebView load the URL itself
                }
            });
            // JavaScript is turned on so the embedded YouTube iframe's player scripts can run
            // inside the WebView.
            webView.getSettings().setJavaScriptEnabled(true);
            postLinkCard.setOnClickListener(this);
            shareButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Ignores clicks while the row has no adapter position, so posts.get never receives
            // -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            final TimeLinePostData post = posts.get(getAdapterPosition());
            switch (v.getId()) {
                case R.id.author_name:
                    // The cast requires the adapter to be built with an Activity context, because
                    // overridePendingTransition is an Activity method. It sets the slide animation
                    // for the profile screen that was just started.
                    Activity activity = (Activity) context;
                    Intent intent = new Intent(context, TimeLineUserActivity.class);
                    intent.putExtra("user_id", post.getPublisher_user_id());
                    intent.putExtra("user_name", post.getPublisher_first_name());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    break;

                case R.id.cardView_postLink:
                    Intent intentLink = new Intent(context, ViewPostActivity.class);
                    // post_id carries the fixed string "timeline" here rather than the post's own
                    // id. The link itself travels in url.
                    intentLink.putExtra("post_id", "timeline");
                    intentLink.putExtra("url", post.getPostLink());
                    context.startActivity(intentLink);
                    break;
             case  R.id.share_button:
                   fragment.sharAdpost(getAdapterPosition(),post.getPost_id());
                   break;




            }
        }
    }


}
