/*
 * Binds a list of timeline posts to a RecyclerView and picks one of six card layouts for each post
 * from its custom post type string. getItemViewType turns that string into a number,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder passes it to the matching
 * bind method. Each bind method fills the share line, avatar, author, location, shortened text,
 * media, and like and comment counts. Each holder handles its own clicks by reading the post at
 * its current adapter position and sends like toggles through the shared Volley queue. A menu
 * dialog drives save, unsave, delete and view, and a successful delete removes entries from the
 * shared post list.
 */
package com.braterel.bumppy.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.FullscreenActivity;
import com.braterel.bumppy.activitys.TimeLineCommentActivity;
import com.braterel.bumppy.activitys.TimeLineLikeActivity;
import com.braterel.bumppy.activitys.TimeLinePageDetailActivity;
import com.braterel.bumppy.activitys.TimeLinePhotoViewer;
import com.braterel.bumppy.activitys.TimeLineSinglePostActivity;
import com.braterel.bumppy.activitys.TimeLineUserActivity;
import com.braterel.bumppy.activitys.ViewPostActivity;
import com.braterel.bumppy.behaviour.DotsIndicator;
import com.braterel.bumppy.models.GalleryImgSliderModel;
import com.braterel.bumppy.models.TimeLinePostData;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VideoEnabledWebView;
import com.braterel.bumppy.utils.VolleySingleton;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over a mutable list of TimeLinePostData. Every holder class is a non-static inner class,
 * so each one reads posts and context from the enclosing adapter and calls its showPostMenu
 * directly.
 */
public class TimeLinePostUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate layouts and also cast to Activity on every holder click, so it must be an
     * Activity. The share icon also casts it to TimeLineUserActivity, so that activity is the host
     * these click handlers need.
     */
    private Context context;

    /**
     * View type for single-image posts. The other five types are plain literals, and
     * getItemViewType and onCreateViewHolder must agree on them.
     */
    public static final int VIEW_TYPE_IMAGE = 2;
    /**
     * The caller's own list, not a copy. deletePost removes entries from it, the photo pager
     * adapters receive it, and the photo viewer gets it parcelled in a bundle.
     */
    private ArrayList<TimeLinePostData> posts;
    /**
     * Holds only the most recently opened menu. Each showPostMenu call replaces it, and the menu's
     * option listeners dismiss whatever this field points to when they run.
     */
    private Dialog menuDialog;
    /**
     * Views of the current menu dialog. They are looked up again each time showPostMenu builds a
     * new dialog, so they always belong to the latest one.
     */
    private TextView unsavePostText, savePostText, deletePostText, viewPostText;

    /**
     * Stores both references as given and checks neither. A null list would throw at the first
     * getItemCount call.
     */
    public TimeLinePostUserAdapter(Context context, ArrayList<TimeLinePostData> posts) {
        this.context = context;
        this.posts = posts;

    }

    /**
     * Inflates the card layout for a view type from getItemViewType: 2 for a single image, 1 for
     * video, 3 for a link or blog card, 4 for a YouTube embed, 5 for a quote and 6 for a
     * multi-image pager. The layouts are inflated with attachToRoot false because RecyclerView
     * attaches item views itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_IMAGE) {
            return new TimeLinePostUserAdapter.ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.cardview_tl_image, parent, false));
        } else if (viewType == 1) {
            return new TimeLinePostUserAdapter.VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.cardview_tl_video, parent, false));
        } else if (viewType == 3) {
            return new TimeLinePostUserAdapter.UrlViewHolder(LayoutInflater.from(context).inflate(R.layout.cardview_tl_url_card, parent, false));
        } else if (viewType == 4) {
            return new TimeLinePostUserAdapter.YoutubeViewHolder(LayoutInflater.from(context).inflate(R.layout.cardview_tl_youtube, parent, false));
        } else if (viewType == 5) {
            return new TimeLinePostUserAdapter.QuoteViewHolder(LayoutInflater.from(context).inflate(R.layout.cardview_tl_quote, parent, false));
        } else if (viewType == 6) {
            return new TimeLinePostUserAdapter.MultiImageHolder(LayoutInflater.from(context).inflate(R.layout.cardview_tl_multi_image, parent, false));
        }

        // getItemViewType only returns the six values handled above, so this return is reached
        // only if the two methods stop matching.
        return null;
    }


    /**
     * Holder for multiple-image posts. It has a ViewPager of photos with a page counter and dot
     * indicator, plus the header, text and action row shared with the other cards.
     */
    public class MultiImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView auther_image, like_img;
        public TextView postText, post_time, post_like, post_comment,
                location, auther_name;
        private TextView sharePostName;
        private ImageView commentImage, moreImage, shareImage;
        private ViewPager viewPager;
        private TextView pageCount;
        private DotsIndicator dotsIndicator;

        /**
         * Looks up every child view once. It then registers this holder as the click listener on
         * eight of them, and onClick tells them apart by view id.
         */
        public MultiImageHolder(View itemView) {
            super(itemView);
            viewPager = itemView.findViewById(R.id.viewPager);
            pageCount = itemView.findViewById(R.id.page_count);
            dotsIndicator = itemView.findViewById(R.id.dots_indicator);
            post_comment = itemView.findViewById(R.id.comment_txt);
            postText = itemView.findViewById(R.id.postText);
            sharePostName = itemView.findViewById(R.id.share_post_name);
            location = itemView.findViewById(R.id.location);
            post_like = itemView.findViewById(R.id.like_txt);
            post_time = itemView.findViewById(R.id.post_time);
            auther_name = itemView.findViewById(R.id.author_name);
            like_img = itemView.findViewById(R.id.like_img);
            auther_image = itemView.findViewById(R.id.author_image);
            commentImage = itemView.findViewById(R.id.comment_img);
            moreImage = itemView.findViewById(R.id.more_timeline);
            shareImage = itemView.findViewById(R.id.share_img);
            // The same listener instance serves every clickable view, so a new clickable child
            // needs both a registration here and a case in onClick.
            shareImage.setOnClickListener(this);
            like_img.setOnClickListener(this);
            commentImage.setOnClickListener(this);
            sharePostName.setOnClickListener(this);
            moreImage.setOnClickListener(this);
            post_like.setOnClickListener(this);
            auther_name.setOnClickListener(this);
            postText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A holder whose item is being removed or is waiting for layout reports NO_POSITION.
            // Indexing posts with that value would throw, so such clicks are dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            // The post is read at click time, not captured at bind time, so a recycled holder
            // always acts on the post it currently shows.
            TimeLinePostData postData = posts.get(getAdapterPosition());
            // This cast runs before the switch on every click, so even cases that only use context
            // need an Activity host.
            Activity activity = ((Activity) context);
            Intent intent;
            switch (v.getId()) {

                // Opens the comment screen and passes this post's id under the extra key user_id.
                case R.id.comment_img:
                    intent = new Intent(context, TimeLineCommentActivity.class);
                    intent.putExtra("user_id", postData.getPost_id());
                    context.startActivity(intent);
                    break;
                // Tapping the shared-from line opens the profile of the user the post came from.
                // It uses the same slide transition as the author profile.
                case R.id.share_post_name:

                    intent = new Intent(context, TimeLineUserActivity.class);
                    intent.putExtra("user_id", postData.getSharedFrom_user_id());
                    intent.putExtra("user_name", postData.getSharedFrom_name());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    break;
                // Hands sharing to the host's sharePost method by post id. A host of any other
                // type would throw ClassCastException here.
                case R.id.share_img:
                    ((TimeLineUserActivity) context).sharePost(postData.getPost_id());
                    break;
                // Passes the publisher id, post id, current position and saved flag. The menu uses
                // them to choose which options to show and which list entry savePost updates
                // later.
                case R.id.more_timeline:
                    showPostMenu(postData.getPublisher_user_id(), postData.getPost_id(), getAdapterPosition(), postData.getIs_post_save());
                    break;

                // Expands the shortened text in place. Only text of 90 or more characters was cut
                // at bind time, so only that text is replaced with the full HTML. The change lives
                // only in the view, so the next bind of this holder shortens the text again.
                case R.id.postText:
                    if (postData.getPostText() != null) {
                        if (postData.getPostText().length() >= 90) {
                            postText.setText(Html.fromHtml(postData.getPostText()));
                        }
                    }
                    break;
                // The like icon toggles the like on the server through likePost. The like count
                // text opens the list of users who liked the post instead.
                case R.id.like_img:
                    likePost(postData);
                    break;
                // Opens the likers list for this post id with the default activity animation.
                case R.id.like_txt:
                    intent = new Intent(context, TimeLineLikeActivity.class);
                    intent.putExtra("post_id", postData.getPost_id());
                    activity.startActivity(intent);
                    break;
                // The publisher kind picks the target. A user post opens a profile with first and
                // last name joined by a space, a page post opens page detail with the first name
                // as page name, and any other type does nothing.
                case R.id.author_name:
                    if (postData.getType().equals("user")) {
                        intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id", postData.getPublisher_user_id());
                        intent.putExtra("user_name", postData.getPublisher_first_name() + " " + postData.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    } else if (postData.getType().equals("page")) {
                        intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id", postData.getPublisher_user_id());
                        intent.putExtra("page_name", postData.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                    break;
            }
        }


        /**
         * Sends one like toggle for the given post and updates both the model and this holder's
         * icon and count from the server's reply. Every holder builds the same request; they
         * differ only in which view fields the reply updates.
         */
        public void likePost(final TimeLinePostData postData) {

            // Form POST to the application API with type android_function. The action is chosen by
            // the u field that getParams adds.
            StringRequest likeRequest = new StringRequest(Request.Method.POST, "https://api.example/tm/app_api.php?application=android&type=android_function",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            handleLikeResponse(response);
                        }

                        // Volley delivers replies on the main thread, so views can be changed
                        // directly here. The status string decides the outcome: 200 marks the post
                        // liked and 300 unliked, each copying the server's likes value. Any other
                        // status changes nothing.
                        private void handleLikeResponse(String response) {
                            Log.e("like", response);
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                // optString returns an empty string for a missing key, so a reply
                                // without a status skips both branches instead of throwing.
                                if (jsonObj.optString("status").equals("200")) {
                                    // The shown count always comes from the server and is never
                                    // increased locally. A likes value of 7 makes the label read 7
                                    // like.
                                    String likeCount =  jsonObj.optString("likes");
                                    postData.setIs_like("true");
                                    postData.setPost_like(likeCount);
                                    jsonObj.optString("like_lang");
                                    jsonObj.optString("dislike");
                                    like_img.setImageResource(R.drawable.ic_like_gallery);
                                    post_like.setText(likeCount + " like");

                                } else if (jsonObj.optString("status").equals("300")) {

                                    // The reverse case: the model's like flag becomes false and
                                    // the unliked icon is shown, again with the server's count.
                                    String likeCount = jsonObj.optString("likes");
                                    postData.setIs_like("false");
                                    postData.setPost_like(likeCount);
                                    jsonObj.optString("like_lang");
                                    jsonObj.optString("dislike");
                                    like_img.setImageResource(R.drawable.ic_unlike_gallery);
                                    post_like.setText(likeCount + " like");
                                }
                            } catch (JSONException e) {
                                // A reply that is not a JSON object is only printed. The model and
                                // views keep their previous like state.
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any network or server failure, including hitting the 30 second
                            // timeout, shows this toast and leaves the like state untouched.
                            Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();
                        }
                    }
            ) {
                // Volley calls getParams when it encodes the body, so the stored UID is read when
                // the request is sent, not when likePost builds it.
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // Body fields are the signed-in user id from SharedPref key UID, the post id,
                    // and the action name like_post_activity.
                    params.put("user_id", SharedPref.read("UID", ""));
                    params.put("post_id", postData.getPost_id());
                    params.put("u", "like_post_activity");
                    Log.e("l send", params.toString());
                    return params;
                }
            };

            // Timeout of 30000 ms with zero retries. A slow request is sent once and then reported
            // through the error listener instead of being sent again.
            likeRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            RequestQueue rQueue = VolleySingleton.getInstance(context).getRequestQueue();
            // Empties the entire cache of the shared singleton queue before each send. This drops
            // every cached response that queue holds, not just ones for this endpoint.
            rQueue.getCache().clear();
            rQueue.add(likeRequest);
        }
    }

    /**
     * One field shared by all multi-image holders. Each setupPhotoSlider call replaces it, so it
     * refers only to the pager adapter of the most recently bound multi-image post.
     */
    private PhotoViewPagerTimeLineAdapter photoAdapter;

    /**
     * Fills the non-pager parts of a multi-image card; onBindViewHolder calls it after
     * setupPhotoSlider. Every branch sets or clears its view, because holders are reused for other
     * posts.
     */
    private void bindMultiImageHolder(MultiImageHolder holder, TimeLinePostData item) {

        // Built before the null check. String.valueOf turns a null name into the text null, but
        // that result is shown only when the name is non-empty. htmlEncode escapes the name, so
        // characters like < or & in it appear as text instead of being parsed by fromHtml.
        String shareText = "<font color='FF919090'> shared </font>" +
                "<b>" + TextUtils.htmlEncode(String.valueOf(item.getSharedFrom_name())) + "</b> <font color='FF919090'> post</font>";

        if (item.getSharedFrom_name() != null && !item.getSharedFrom_name().isEmpty()) {
            holder.sharePostName.setText(Html.fromHtml(shareText));
        } else {
            // Clearing is needed because a recycled holder may still show another post's
            // shared-from line.
            holder.sharePostName.setText("");
        }


        // A load is started in both branches. Picasso replaces any request still pending for the
        // same ImageView, so the previous post's avatar request cannot finish into this view
        // later.
        if (item.getPublisher_avatar() != null && !item.getPublisher_avatar().isEmpty()) {
            Picasso.get().load(item.getPublisher_avatar()).into(holder.auther_image);
        } else {
            Picasso.get().load("nourl").into(holder.auther_image);
        }

        // Only the first name is shown here, while a tap on the author passes both first and last
        // name.
        holder.auther_name.setText(item.getPublisher_first_name());

        holder.post_time.setText(item.getPostTime());

        // A null location hides the row. Any non-null value, even an empty one, shows it with the
        // location icon at the start.
        if (item.getLocation() != null) {
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText(item.getLocation());
            holder.location.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_on_black_24dp, 0, 0, 0);
        } else {
            holder.location.setVisibility(View.GONE);
        }

        // Long text is cut to its first 90 characters followed by a bold ...more marker. A
        // 150-character text shows characters 0 to 89 plus the marker, and a text of exactly 90
        // shows all of it plus the marker. The length check keeps subSequence from throwing on
        // shorter text, and the cut counts raw characters of the HTML source, tags included.
        if (item.getPostText() != null && item.getPostText().length() >= 90) {
            // The flagged fromHtml overload exists only from API 24, so older devices take the
            // one-argument form.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                holder.postText.setText(Html.fromHtml(item.getPostText().subSequence(0, 90) + "<b>...more</b>"));
            } else {
                holder.postText.setText(Html.fromHtml(item.getPostText().subSequence(0, 90) + "<b'>...more</b>", Html.FROM_HTML_MODE_LEGACY));
            }
        } else {

            // Shorter text is shown whole. A null text becomes empty so the previous post's text
            // does not stay in the view.
            holder.postText.setText(item.getPostText() == null ? "" : Html.fromHtml(item.getPostText()));
        }

        // The like flag is a string. Only the exact value true shows the liked icon, and the flag
        // must be non-null because equals is called on it.
        if (item.getIs_like().equals("true")) {
            holder.like_img.setImageResource(R.drawable.ic_like_gallery);
        } else {
            holder.like_img.setImageResource(R.drawable.ic_unlike_gallery);
        }

        // Counts are shown as stored strings with a suffix, so 12 becomes 12 like and 3 becomes 3
        // comments.
        holder.post_like.setText(item.getPost_like() + " like");
        holder.post_comment.setText(item.getPost_comments() + " comments");


    }

    /**
     * Attaches a new photo pager adapter for this post's images and keeps the page counter and
     * dots in step with the pager. The pager adapter also receives the whole post list and this
     * position.
     */
    private void setupPhotoSlider(ArrayList<GalleryImgSliderModel> imgList, MultiImageHolder holder, int position) {

        // A new adapter on each bind means a recycled pager never keeps the previous post's
        // photos.
        photoAdapter = new PhotoViewPagerTimeLineAdapter(imgList, posts, position, context);
        int imageListSize = imgList.size();
        holder.viewPager.setAdapter(photoAdapter);

        // A single photo needs no counter or dots, so both are hidden, while two or more photos
        // show them. An empty list also takes the visible branch and the counter reads 1/0.
        if (imageListSize == 1) {
            holder.pageCount.setVisibility(View.GONE);
            holder.dotsIndicator.setVisibility(View.GONE);
        } else {
            holder.pageCount.setVisibility(View.VISIBLE);
            holder.dotsIndicator.setVisibility(View.VISIBLE);
        }
        // Holders are reused, so listeners added for an earlier post would keep firing with that
        // post's list. The clear runs before setViewPager and before the counter listener is
        // added, so only listeners attached after this line remain.
        holder.viewPager.clearOnPageChangeListeners();
        holder.dotsIndicator.setViewPager(holder.viewPager);
        // The counter starts on the first page, so three images read 1/3.
        holder.pageCount.setText("1/" + imageListSize);

        // Only page selection is handled. Scroll progress and scroll state changes are ignored.
        holder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page indexes start at zero, so selecting index 2 of three images shows 3/3.
                int page = i + 1;
                int size = imgList.size();

                // Repeats the single-photo hiding on each page change, using the list captured for
                // this bind.
                if (size == 1) {
                    holder.pageCount.setVisibility(View.GONE);
                } else {
                    holder.pageCount.setVisibility(View.VISIBLE);
                }

                holder.pageCount.setText(page + "/" + size);


            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

        });


    }

    /**
     * Holder for quote posts and for any post whose type is unknown, since getItemViewType falls
     * back to the quote view type. It has no media view, only the header, text and actions.
     */
    class QuoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView likeImage, authorImage;
        public TextView location, likeText, commentText, postText, postTime, authorName;
        private TextView sharePostName;
        private ImageView commentImage, moreImage, shareImage;


        /**
         * Registers eight clickable views with this holder. The author image is looked up but gets
         * no click listener.
         */
        public QuoteViewHolder(View itemView) {
            super(itemView);

            commentText = itemView.findViewById(R.id.comment_txt);
            postText = itemView.findViewById(R.id.postText);
            sharePostName = itemView.findViewById(R.id.share_post_name);
            location = itemView.findViewById(R.id.location);
            likeText = itemView.findViewById(R.id.like_txt);
            postTime = itemView.findViewById(R.id.post_time);
            authorName = itemView.findViewById(R.id.author_name);
            likeImage = itemView.findViewById(R.id.like_img);
            authorImage = itemView.findViewById(R.id.author_image);


            commentImage = itemView.findViewById(R.id.comment_img);
            moreImage = itemView.findViewById(R.id.more_timeline);
            shareImage = itemView.findViewById(R.id.share_img);
            shareImage.setOnClickListener(this);
            likeImage.setOnClickListener(this);
            commentImage.setOnClickListener(this);
            sharePostName.setOnClickListener(this);
            moreImage.setOnClickListener(this);
            likeText.setOnClickListener(this);
            authorName.setOnClickListener(this);
            postText.setOnClickListener(this);
        }

        /**
         * Clicks follow the same routing as the multi-image card, without a photo target.
         */
        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            // Reading posts at the adapter position means a delete that already shrank the list is
            // reflected here.
            TimeLinePostData postData = posts.get(getAdapterPosition());
            Activity activity = ((Activity) context);
            Intent intent;
            switch (v.getId()) {

                // The comment icon starts the comment activity from context with no custom
                // transition.
                case R.id.comment_img:
                    intent = new Intent(context, TimeLineCommentActivity.class);
                    intent.putExtra("user_id", postData.getPost_id());
                    context.startActivity(intent);
                    break;
                case R.id.share_post_name:

                    // The shared-from user id and name become the profile's extras. For a post
                    // that was not shared they are whatever values the model holds.
                    intent = new Intent(context, TimeLineUserActivity.class);
                    intent.putExtra("user_id", postData.getSharedFrom_user_id());
                    intent.putExtra("user_name", postData.getSharedFrom_name());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    break;
                // Sharing goes to the host activity's sharePost method, so the host must be a
                // TimeLineUserActivity.
                case R.id.share_img:
                    ((TimeLineUserActivity) context).sharePost(postData.getPost_id());
                    break;
                // Which menu options appear depends on whether the publisher is the signed-in
                // user, which showPostMenu checks against the stored UID.
                case R.id.more_timeline:
                    showPostMenu(postData.getPublisher_user_id(), postData.getPost_id(), getAdapterPosition(), postData.getIs_post_save());
                    break;

                // The full HTML replaces the view text only when binding shortened it; shorter
                // text is left as it is.
                case R.id.postText:
                    if (postData.getPostText() != null) {
                        if (postData.getPostText().length() >= 90) {
                            postText.setText(Html.fromHtml(postData.getPostText()));
                        }
                    }
                    break;
                case R.id.like_img:
                    likePost(postData);
                    break;
                case R.id.like_txt:
                    intent = new Intent(context, TimeLineLikeActivity.class);
                    intent.putExtra("post_id", postData.getPost_id());
                    activity.startActivity(intent);
                    break;
                // The type string must be non-null, since equals is called on it before either
                // branch.
                case R.id.author_name:
                    if (postData.getType().equals("user")) {
                        intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id", postData.getPublisher_user_id());
                        intent.putExtra("user_name", postData.getPublisher_first_name() + " " + postData.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    } else if (postData.getType().equals("page")) {
                        intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id", postData.getPublisher_user_id());
                        intent.putExtra("page_name", postData.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                    break;
            }
        }

        /**
         * Like toggle for quote cards. On success it updates this holder's likeImage and likeText.
         */
        public void likePost(final TimeLinePostData postData) {

            StringRequest likeRequest = new StringRequest(Request.Method.POST, "https://api.example/tm/app_api.php?application=android&type=android_function",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            handleLikeResponse(response);
                        }

                        private void handleLikeResponse(String response) {
                            // Logs the raw reply at error level, then parses it as a JSON object.
                            Log.e("like", response);
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                if (jsonObj.optString("status").equals("200")) {
                                    String likeCount =  jsonObj.optString("likes");
                                    // The model is updated as well as the views, so a later bind
                                    // of this post through bindQuoteHolder shows the new state.
                                    postData.setIs_like("true");
                                    postData.setPost_like(likeCount);
                                    jsonObj.optString("like_lang");
                                    jsonObj.optString("dislike");
                                    likeImage.setImageResource(R.drawable.ic_like_gallery);
                                    likeText.setText(likeCount + " like");

                                } else if (jsonObj.optString("status").equals("300")) {

                                    String likeCount = jsonObj.optString("likes");
                                    // Unlike case: the flag becomes false, the count comes from
                                    // the server and the unliked icon is set.
                                    postData.setIs_like("false");
                                    postData.setPost_like(likeCount);
                                    jsonObj.optString("like_lang");
                                    jsonObj.optString("dislike");
                                    likeImage.setImageResource(R.drawable.ic_unlike_gallery);
                                    likeText.setText(likeCount + " like");
                                }
                            } catch (JSONException e) {
                                // Malformed JSON is only printed; no message is shown to the user.
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Every request in this adapter shows the same failure toast text.
                            Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();
                        }
                    }
            ) {
                @Override
                public Map<String, String> getParams() {
                    // A new map on every call. The post id comes from the captured postData, not
                    // from the holder's current position.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("user_id", SharedPref.read("UID", ""));
                    params.put("post_id", postData.getPost_id());
                    params.put("u", "like_post_activity");
                    Log.e("l send", params.toString());
                    return params;
                }
            };

            // Zero retries means a timed-out toggle is not sent a second time.
            likeRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            RequestQueue rQueue = VolleySingleton.getInstance(context).getRequestQueue();
            // The shared singleton queue is used, so these requests run alongside any others the
            // app has sent.
            rQueue.getCache().clear();
            rQueue.add(likeRequest);
        }
    }

    /**
     * Fills a quote card with the shared-from line, avatar, author, time, location, shortened
     * text, and like and comment counts.
     */
    private void bindQuoteHolder(QuoteViewHolder holder, TimeLinePostData item) {

        // The name is escaped before it is wrapped in markup, so a name with & or < shows as
        // typed.
        String shareText = "<font color='FF919090'> shared </font>" +
                "<b>" + TextUtils.htmlEncode(String.valueOf(item.getSharedFrom_name())) + "</b> <font color='FF919090'> post</font>";

        if (item.getSharedFrom_name() != null && !item.getSharedFrom_name().isEmpty()) {
            holder.sharePostName.setText(Html.fromHtml(shareText));
        } else {
            holder.sharePostName.setText("");
        }


        // Picasso gets a request whether or not an avatar address exists, which replaces any load
        // still pending for this view.
        if (item.getPublisher_avatar() != null && !item.getPublisher_avatar().isEmpty()) {
            Picasso.get().load(item.getPublisher_avatar()).into(holder.authorImage);
        } else {
            Picasso.get().load("nourl").into(holder.authorImage);
        }

        holder.authorName.setText(item.getPublisher_first_name());

        holder.postTime.setText(item.getPostTime());

        // Only null hides the location row; an empty string still shows the row and its icon.
        if (item.getLocation() != null) {
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText(item.getLocation());
            holder.location.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_on_black_24dp, 0, 0, 0);
        } else {
            holder.location.setVisibility(View.GONE);
        }

        // The 90-character threshold must match the one in onClick, which expands only text of at
        // least 90 characters.
        if (item.getPostText() != null && item.getPostText().length() >= 90) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                holder.postText.setText(Html.fromHtml(item.getPostText().subSequence(0, 90) + "<b>...more</b>"));
            } else {
                holder.postText.setText(Html.fromHtml(item.getPostText().subSequence(0, 90) + "<b'>...more</b>", Html.FROM_HTML_MODE_LEGACY));
            }
        } else {

            holder.postText.setText(item.getPostText() == null ? "" : Html.fromHtml(item.getPostText()));
        }


        // Any flag other than the exact string true shows the unliked icon.
        if (item.getIs_like().equals("true")) {
            holder.likeImage.setImageResource(R.drawable.ic_like_gallery);
        } else {
            holder.likeImage.setImageResource(R.drawable.ic_unlike_gallery);
        }

        // Both labels are rewritten on every bind, so counts from a previous post never remain.
        holder.likeText.setText(item.getPost_like() + " like");
        holder.commentText.setText(item.getPost_comments() + " comments");


    }

    /**
     * Holder for link and blog posts. It adds a preview card with title, description and image,
     * and tapping that card opens the link in ViewPostActivity.
     */
    class UrlViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView location, likeText, commentText, postText, postTime, authorName;
        private TextView sharePostName, postLinkContent, postLinkTitle;
        private ImageView likeImage, authorImage, commentImage, moreImage, shareImage, postLinkImage;
        private CardView linkCard;


        /**
         * Binds nine views, and the link preview card is one of the click targets.
         */
        public UrlViewHolder(View itemView) {

            super(itemView);
            commentImage = itemView.findViewById(R.id.comment_img);
            moreImage = itemView.findViewById(R.id.more_timeline);
            shareImage = itemView.findViewById(R.id.share_img);
            commentText = itemView.findViewById(R.id.comment_txt);
            postText = itemView.findViewById(R.id.postText);
            sharePostName = itemView.findViewById(R.id.share_post_name);
            location = itemView.findViewById(R.id.location);
            likeText = itemView.findViewById(R.id.like_txt);
            postTime = itemView.findViewById(R.id.post_time);
            authorName = itemView.findViewById(R.id.author_name);
            linkCard = itemView.findViewById(R.id.cardView_postLink);
            postLinkContent = itemView.findViewById(R.id.postLinkContent);
            postLinkTitle = itemView.findViewById(R.id.postLinkTitle);
            postLinkImage = itemView.findViewById(R.id.postLinkImage);
            likeImage = itemView.findViewById(R.id.like_img);
            authorImage = itemView.findViewById(R.id.author_image);
            // This card registers the link card and post text as well as the action row, for nine
            // click targets.
            sharePostName.setOnClickListener(this);
            shareImage.setOnClickListener(this);
            likeImage.setOnClickListener(this);
            commentImage.setOnClickListener(this);
            moreImage.setOnClickListener(this);
            likeText.setOnClickListener(this);
            authorName.setOnClickListener(this);
            linkCard.setOnClickListener(this);
            postText.setOnClickListener(this);

        }

        /**
         * Every case reads the entry at the current adapter position, so the list must already
         * reflect any removal.
         */
        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            TimeLinePostData postData = posts.get(getAdapterPosition());
            // The Activity cast is needed for the profile transitions below and runs even for
            // cases that do not use it.
            Activity activity = ((Activity) context);
            Intent intent;
            switch (v.getId()) {

                case R.id.comment_img:
                    intent = new Intent(context, TimeLineCommentActivity.class);
                    intent.putExtra("user_id", postData.getPost_id());
                    context.startActivity(intent);
                    break;
                case R.id.share_post_name:

                    intent = new Intent(context, TimeLineUserActivity.class);
                    intent.putExtra("user_id", postData.getSharedFrom_user_id());
                    intent.putExtra("user_name", postData.getSharedFrom_name());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    break;
                case R.id.share_img:
                    ((TimeLineUserActivity) context).sharePost(postData.getPost_id());
                    break;
                case R.id.more_timeline:
                    showPostMenu(postData.getPublisher_user_id(), postData.getPost_id(), getAdapterPosition(), postData.getIs_post_save());
                    break;

                // Expanding affects only the view; the model still holds the full text, and the
                // next bind shortens it again.
                case R.id.postText:
                    if (postData.getPostText() != null) {
                        if (postData.getPostText().length() >= 90) {
                            postText.setText(Html.fromHtml(postData.getPostText()));
                        }
                    }
                    break;
                case R.id.like_img:
                    likePost(postData);
                    break;
                case R.id.like_txt:
                    intent = new Intent(context, TimeLineLikeActivity.class);
                    intent.putExtra("post_id", postData.getPost_id());
                    activity.startActivity(intent);
                    break;
                case R.id.author_name:
                    if (postData.getType().equals("user")) {
                        intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id", postData.getPublisher_user_id());
                        intent.putExtra("user_name", postData.getPublisher_first_name() + " " + postData.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    } else if (postData.getType().equals("page")) {
                        intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id", postData.getPublisher_user_id());
                        intent.putExtra("page_name", postData.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                    break;
                // Opens ViewPostActivity with the post's link and a fixed post_id extra of
                // timeline. As the last case it needs no break.
                case R.id.cardView_postLink:
                    intent = new Intent(context, ViewPostActivity.class);
                    intent.putExtra("post_id", "timeline");
                    intent.putExtra("url", postData.getPostLink());
                    context.startActivity(intent);
            }
        }

        /**
         * Like toggle for link cards. It sends the same fields as the other holders and updates
         * this holder's likeImage and likeText.
         */
        public void likePost(final TimeLinePostData postData) {

            StringRequest likeRequest = new StringRequest(Request.Method.POST, "https://api.example/tm/app_api.php?application=android&type=android_function",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            handleLikeResponse(response);
                        }

                        private void handleLikeResponse(String response) {
                            Log.e("like", response);
                            try {
                                // The reply must be one JSON object; anything else goes to the
                                // catch below.
                                JSONObject jsonObj = new JSONObject(response);
                                if (jsonObj.optString("status").equals("200")) {
                                    String likeCount = jsonObj.optString("likes");
                                    postData.setIs_like("true");
                                    postData.setPost_like(likeCount);
                                    jsonObj.optString("like_lang");
                                    jsonObj.optString("dislike");
                                    // Liked state: the icon and label change together with the
                                    // model, so bind and reply agree.
                                    likeImage.setImageResource(R.drawable.ic_like_gallery);
                                    likeText.setText(likeCount + " like");

                                } else if (jsonObj.optString("status").equals("300")) {

                                    String likeCount = jsonObj.optString("likes");
                                    postData.setIs_like("false");
                                    postData.setPost_like(likeCount);
                                    jsonObj.optString("like_lang");
                                    jsonObj.optString("dislike");
                                    likeImage.setImageResource(R.drawable.ic_unlike_gallery);
                                    // The label uses the server's count for the unliked state as
                                    // well.
                                    likeText.setText(likeCount + " like");
                                }
                            } catch (JSONException e) {
                                // A parse failure keeps whatever the views showed before the tap.
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();
                        }
                    }
            ) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // If nothing is stored under UID, SharedPref.read returns the default passed
                    // here.
                    params.put("user_id", SharedPref.read("UID", ""));
                    params.put("post_id", postData.getPost_id());
                    params.put("u", "like_post_activity");
                    Log.e("l send", params.toString());
                    return params;
                }
            };

            // Same single-attempt policy as every request in this adapter.
            likeRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            RequestQueue rQueue = VolleySingleton.getInstance(context).getRequestQueue();
            // The cache clear and enqueue run on the caller's thread; the reply arrives later
            // through the listeners.
            rQueue.getCache().clear();
            rQueue.add(likeRequest);
        }
    }


    /**
     * Fills a link card. Title and description go through fromHtml with no null check, and the
     * preview image is either loaded or cleared.
     */
    private void bindUrlHolder(UrlViewHolder holder, TimeLinePostData item) {

        String shareText = "<font color='FF919090'> shared </font>" +
                "<b>" + TextUtils.htmlEncode(String.valueOf(item.getSharedFrom_name())) + "</b> <font color='FF919090'> post</font>";

        if (item.getSharedFrom_name() != null && !item.getSharedFrom_name().isEmpty()) {
            holder.sharePostName.setText(Html.fromHtml(shareText));
        } else {
            holder.sharePostName.setText("");
        }


        // The author name and time are set before the link preview, and each is rewritten on every
        // bind.
        holder.authorName.setText(item.getPublisher_first_name());
        holder.postTime.setText(item.getPostTime());
        if (item.getPublisher_avatar() != null && !item.getPublisher_avatar().isEmpty()) {
            Picasso.get().load(item.getPublisher_avatar()).into(holder.authorImage);
        } else {
            Picasso.get().load("nourl").into(holder.authorImage);
        }


        // The link title is rendered as HTML, so markup in it appears formatted in the card.
        holder.postLinkTitle.setText(Html.fromHtml(item.getPostLinkTitle()));
        // With no preview image the pending Picasso load is cancelled and the drawable cleared, so
        // a recycled card does not show the previous link's picture.
        if (item.getPostLinkImage() != null && !item.getPostLinkImage().isEmpty()) {
            Picasso.get().load(item.getPostLinkImage()).into(holder.postLinkImage);
        } else {
            Picasso.get().cancelRequest(holder.postLinkImage);
            holder.postLinkImage.setImageDrawable(null);
        }
        // The link description is also rendered as HTML with fromHtml.
        holder.postLinkContent.setText(Html.fromHtml(item.getPostLinkContent()));

        // Location handling matches the other cards: hidden only for null.
        if (item.getLocation() != null) {
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText(item.getLocation());
            holder.location.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_on_black_24dp, 0, 0, 0);
        } else {
            holder.location.setVisibility(View.GONE);
        }

        // Applies the same 90-character cut to the post text above the link card.
        if (item.getPostText() != null && item.getPostText().length() >= 90) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                holder.postText.setText(Html.fromHtml(item.getPostText().subSequence(0, 90) + "<b>...more</b>"));
            } else {
                holder.postText.setText(Html.fromHtml(item.getPostText().subSequence(0, 90) + "<b'>...more</b>", Html.FROM_HTML_MODE_LEGACY));
            }
        } else {

            holder.postText.setText(item.getPostText() == null ? "" : Html.fromHtml(item.getPostText()));
        }


        // The liked icon appears only for the exact string true.
        if (item.getIs_like().equals("true")) {
            holder.likeImage.setImageResource(R.drawable.ic_like_gallery);
        } else {
            holder.likeImage.setImageResource(R.drawable.ic_unlike_gallery);
        }

        holder.likeText.setText(item.getPost_like() + " like");
        holder.commentText.setText(item.getPost_comments() + " comments");

    }


    /**
     * Holder for YouTube posts. The player is a VideoEnabledWebView loaded with an embed iframe
     * page.
     */
    class YoutubeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private TextView location, likeText, commentText, postText, postTime, authorName;
        private TextView sharePostName;
        private ImageView likeImage, authorImage, commentImage, moreImage, shareImage;
        private VideoEnabledWebView webView;

        /**
         * Sets up the WebView once per holder here, not on every bind.
         */
        public YoutubeViewHolder(View itemView) {

            super(itemView);
            commentText = itemView.findViewById(R.id.comment_txt);
            postText = itemView.findViewById(R.id.postText);
            sharePostName = itemView.findViewById(R.id.share_post_name);
            location = itemView.findViewById(R.id.location);
            likeText = itemView.findViewById(R.id.like_txt);
            postTime = itemView.findViewById(R.id.post_time);
            authorName = itemView.findViewById(R.id.author_name);
            webView = itemView.findViewById(R.id.webview);
            likeImage = itemView.findViewById(R.id.like_img);
            authorImage = itemView.findViewById(R.id.author_image);
            // Returning false lets the WebView load navigations itself instead of passing them to
            // another app.
            webView.setWebViewClient(new WebViewClient() {
                @SuppressWarnings("deprecation")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // false means every URL, including links inside the embed, loads in this
                    // WebView.
                    return false;
                }
            });
            // Turns on scripts for the embed page that bindYoutubeHolder loads.
            webView.getSettings().setJavaScriptEnabled(true);
            commentImage = itemView.findViewById(R.id.comment_img);
            moreImage = itemView.findViewById(R.id.more_timeline);
            shareImage = itemView.findViewById(R.id.share_img);
            sharePostName.setOnClickListener(this);
            shareImage.setOnClickListener(this);
            likeImage.setOnClickListener(this);
            commentImage.setOnClickListener(this);
            moreImage.setOnClickListener(this);
            likeText.setOnClickListener(this);
            authorName.setOnClickListener(this);
            postText.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            // Drops clicks that arrive while the holder has no adapter position.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            // Reads the post at click time so the action matches the post now bound.
            TimeLinePostData postData = posts.get(getAdapterPosition());
            Activity activity = ((Activity) context);
            Intent intent;
            switch (v.getId()) {

                case R.id.comment_img:
                    intent = new Intent(context, TimeLineCommentActivity.class);
                    intent.putExtra("user_id", postData.getPost_id());
                    context.startActivity(intent);
                    break;
                // Opens the sharer's profile with the slide-in and slide-out animation pair.
                case R.id.share_post_name:

                    intent = new Intent(context, TimeLineUserActivity.class);
                    intent.putExtra("user_id", postData.getSharedFrom_user_id());
                    intent.putExtra("user_name", postData.getSharedFrom_name());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    break;
                // Asks the host TimeLineUserActivity to share this post id.
                case R.id.share_img:
                    ((TimeLineUserActivity) context).sharePost(postData.getPost_id());
                    break;
                // The current adapter position lets savePost find the same list entry later.
                case R.id.more_timeline:
                    showPostMenu(postData.getPublisher_user_id(), postData.getPost_id(), getAdapterPosition(), postData.getIs_post_save());
                    break;

                case R.id.postText:
                    if (postData.getPostText() != null) {
                        if (postData.getPostText().length() >= 90) {
                            postText.setText(Html.fromHtml(postData.getPostText()));
                        }
                    }
                    break;
                // Tapping the like icon toggles the like; the reply updates this card's like
                // views.
                case R.id.like_img:
                    likePost(postData);
                    break;
                case R.id.like_txt:
                    intent = new Intent(context, TimeLineLikeActivity.class);
                    intent.putExtra("post_id", postData.getPost_id());
                    activity.startActivity(intent);
                    break;
                case R.id.author_name:
                    if (postData.getType().equals("user")) {
                        intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id", postData.getPublisher_user_id());
                        intent.putExtra("user_name", postData.getPublisher_first_name() + " " + postData.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    } else if (postData.getType().equals("page")) {
                        intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id", postData.getPublisher_user_id());
                        intent.putExtra("page_name", postData.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                    break;
            }


        }

        /**
         * Like toggle for YouTube cards; it changes only the like views, never the WebView.
         */
        public void likePost(final TimeLinePostData postData) {

            StringRequest likeRequest = new StringRequest(Request.Method.POST, "https://api.example/tm/app_api.php?application=android&type=android_function",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            handleLikeResponse(response);
                        }

                        private void handleLikeResponse(String response) {
                            Log.e("like", response);
                            try {
                                // Parsing happens inside the try so a non-JSON reply cannot crash
                                // the listener.
                                JSONObject jsonObj = new JSONObject(response);
                                if (jsonObj.optString("status").equals("200")) {
                                    String likeCount = jsonObj.optString("likes");
                                    postData.setIs_like("true");
                                    postData.setPost_like(likeCount);
                                    jsonObj.optString("like_lang");
                                    jsonObj.optString("dislike");
                                    likeImage.setImageResource(R.drawable.ic_like_gallery);
                                    likeText.setText(likeCount + " like");

                                } else if (jsonObj.optString("status").equals("300")) {

                                    // For status 300 the post is stored as not liked and the
                                    // server count is shown.
                                    String likeCount =  jsonObj.optString("likes");
                                    postData.setIs_like("false");
                                    postData.setPost_like(likeCount);
                                    jsonObj.optString("like_lang");
                                    jsonObj.optString("dislike");
                                    likeImage.setImageResource(R.drawable.ic_unlike_gallery);
                                    likeText.setText(likeCount + " like");
                                }
                            } catch (JSONException e) {
                                // A parse error is printed and ignored.
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A Volley error of any kind, including a timeout, shows the toast.
                            Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();
                        }
                    }
            ) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // The user id is read from SharedPref under key UID, the same key showPostMenu
                    // compares against.
                    params.put("user_id", SharedPref.read("UID", ""));
                    params.put("post_id", postData.getPost_id());
                    params.put("u", "like_post_activity");
                    Log.e("l send", params.toString());
                    return params;
                }
            };

            // A 30 second timeout with no retries.
            likeRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            RequestQueue rQueue = VolleySingleton.getInstance(context).getRequestQueue();
            // The shared queue's cache is emptied before this request is added.
            rQueue.getCache().clear();
            rQueue.add(likeRequest);
        }
    }

    /**
     * Fills a YouTube card and reloads its WebView with an embed page built from the post's video
     * value.
     */
    private void bindYoutubeHolder(YoutubeViewHolder holder, TimeLinePostData item) {

        String shareText = "<font color='FF919090'> shared </font>" +
                "<b>" + TextUtils.htmlEncode(String.valueOf(item.getSharedFrom_name())) + "</b> <font color='FF919090'> post</font>";

        if (item.getSharedFrom_name() != null && !item.getSharedFrom_name().isEmpty()) {
            holder.sharePostName.setText(Html.fromHtml(shareText));
        } else {
            holder.sharePostName.setText("");
        }


        // First name only, matching the other cards.
        holder.authorName.setText(item.getPublisher_first_name());
        holder.postTime.setText(item.getPostTime());
        // Starts a Picasso load in both branches so a stale avatar request is replaced.
        if (item.getPublisher_avatar() != null && !item.getPublisher_avatar().isEmpty()) {
            Picasso.get().load(item.getPublisher_avatar()).into(holder.authorImage);
        } else {
            Picasso.get().load("nourl").into(holder.authorImage);
        }


        // A non-null location shows with its icon; null hides the row.
        if (item.getLocation() != null) {
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText(item.getLocation());
            holder.location.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_on_black_24dp, 0, 0, 0);
        } else {
            holder.location.setVisibility(View.GONE);
        }

        // Text of 90 or more characters is cut, with the same example as the other cards: 150
        // characters show the first 90 plus ...more.
        if (item.getPostText() != null && item.getPostText().length() >= 90) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                holder.postText.setText(Html.fromHtml(item.getPostText().subSequence(0, 90) + "<b>...more</b>"));
            } else {
                holder.postText.setText(Html.fromHtml(item.getPostText().subSequence(0, 90) + "<b'>...more</b>", Html.FROM_HTML_MODE_LEGACY));
            }
        } else {

            holder.postText.setText(item.getPostText() == null ? "" : Html.fromHtml(item.getPostText()));
        }


        // Builds a minimal page with a full-width iframe 340 pixels high that points at the
        // YouTube embed path followed by the post's video value. The value is HTML-escaped, and a
        // null value becomes the text null through String.valueOf.
        String frameVideo = "<html><body><iframe width=\"100%\" height=\"340\" src=\"https://www.youtube.com/embed/" + TextUtils.htmlEncode(String.valueOf(item.getPostYoutube())) + "\"frameborder=\"0\" allowfullscreen></iframe></body></html>";
        // loadData reloads the WebView on every bind, so a recycled holder replaces the previous
        // post's video page.
        holder.webView.loadData(frameVideo, "text/html", "utf-8");


        // Like icon state comes from the model string, which must be non-null.
        if (item.getIs_like().equals("true")) {
            holder.likeImage.setImageResource(R.drawable.ic_like_gallery);
        } else {
            holder.likeImage.setImageResource(R.drawable.ic_unlike_gallery);
        }

        holder.likeText.setText(item.getPost_like() + " like");
        holder.commentText.setText(item.getPost_comments() + " comments");

    }


    /**
     * Holder for uploaded video posts. A thumbnail with a play button opens the full file in
     * FullscreenActivity.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView likeImage, authorImage, thumbnail, playButton;
        public TextView location, likeText, commentText, postText, postTime, authorName;
        private FrameLayout frameThumbnailPlay;
        private TextView sharePostName;
        private ImageView commentImage, moreImage, shareImage;


        /**
         * Looks up the thumbnail, play button and their frame as well as the common views. The
         * play button, not the thumbnail, starts playback.
         */
        public VideoViewHolder(View itemView) {

            super(itemView);
            commentImage = itemView.findViewById(R.id.comment_img);
            moreImage = itemView.findViewById(R.id.more_timeline);
            shareImage = itemView.findViewById(R.id.share_img);
            commentText = itemView.findViewById(R.id.comment_txt);
            postText = itemView.findViewById(R.id.postText);
            sharePostName = itemView.findViewById(R.id.share_post_name);
            location = itemView.findViewById(R.id.location);
            likeText = itemView.findViewById(R.id.like_txt);
            postTime = itemView.findViewById(R.id.post_time);
            authorName = itemView.findViewById(R.id.author_name);
            likeImage = itemView.findViewById(R.id.like_img);
            authorImage = itemView.findViewById(R.id.author_image);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            playButton = itemView.findViewById(R.id.play_btn);
            frameThumbnailPlay = itemView.findViewById(R.id.frame_thumbnail_play);
            likeText = itemView.findViewById(R.id.like_txt);
            commentText = itemView.findViewById(R.id.comment_txt);
            authorName.setOnClickListener(this);
            sharePostName.setOnClickListener(this);
            shareImage.setOnClickListener(this);
            likeImage.setOnClickListener(this);
            commentImage.setOnClickListener(this);
            moreImage.setOnClickListener(this);
            likeText.setOnClickListener(this);
            // The play button is a click target alongside the action row and the text.
            playButton.setOnClickListener(this);
            postText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks with no adapter position are dropped before posts is indexed.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            // The post is resolved once and shared by all cases below.
            TimeLinePostData postData = posts.get(getAdapterPosition());
            Activity activity = ((Activity) context);
            Intent intent;
            switch (v.getId()) {

                case R.id.comment_img:
                    intent = new Intent(context, TimeLineCommentActivity.class);
                    intent.putExtra("user_id", postData.getPost_id());
                    context.startActivity(intent);
                    break;
                case R.id.share_post_name:

                    intent = new Intent(context, TimeLineUserActivity.class);
                    intent.putExtra("user_id", postData.getSharedFrom_user_id());
                    intent.putExtra("user_name", postData.getSharedFrom_name());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    break;
                // Sharing goes through the host TimeLineUserActivity.
                case R.id.share_img:
                    ((TimeLineUserActivity) context).sharePost(postData.getPost_id());
                    break;
                case R.id.more_timeline:
                    showPostMenu(postData.getPublisher_user_id(), postData.getPost_id(), getAdapterPosition(), postData.getIs_post_save());
                    break;
                // Starts fullscreen playback with the post's full file address.
                case R.id.play_btn:
                    intent = new Intent(context, FullscreenActivity.class);
                    intent.putExtra("url", postData.getPostFileFull());
                    activity.startActivity(intent);
                    // Passing 0 for both animations turns off the activity switch animation.
                    activity.overridePendingTransition(0, 0);
                    break;
                // Expands shortened text to the full HTML when tapped.
                case R.id.postText:
                    if (postData.getPostText() != null) {
                        if (postData.getPostText().length() >= 90) {
                            postText.setText(Html.fromHtml(postData.getPostText()));
                        }
                    }
                    break;
                case R.id.like_img:
                    likePost(postData);
                    break;
                case R.id.like_txt:
                    intent = new Intent(context, TimeLineLikeActivity.class);
                    intent.putExtra("post_id", postData.getPost_id());
                    activity.startActivity(intent);
                    break;
                case R.id.author_name:
                    if (postData.getType().equals("user")) {
                        intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id", postData.getPublisher_user_id());
                        intent.putExtra("user_name", postData.getPublisher_first_name() + " " + postData.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    } else if (postData.getType().equals("page")) {
                        intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id", postData.getPublisher_user_id());
                        intent.putExtra("page_name", postData.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                    break;
            }

        }

        /**
         * Like toggle for video cards; the reply updates likeImage and likeText of this holder.
         */
        public void likePost(final TimeLinePostData postData) {

            StringRequest likeRequest = new StringRequest(Request.Method.POST, "https://api.example/tm/app_api.php?application=android&type=android_function",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            handleLikeResponse(response);
                        }

                        private void handleLikeResponse(String response) {
                            Log.e("like", response);
                            try {
                                // The status field alone decides which branch runs.
                                JSONObject jsonObj = new JSONObject(response);
                                if (jsonObj.optString("status").equals("200")) {
                                    String likeCount =  jsonObj.optString("likes");
                                    postData.setIs_like("true");
                                    // The server's likes string replaces the model's count before
                                    // the label is rewritten.
                                    postData.setPost_like(likeCount);
                                    jsonObj.optString("like_lang");
                                    jsonObj.optString("dislike");
                                    likeImage.setImageResource(R.drawable.ic_like_gallery);
                                    likeText.setText(likeCount + " like");

                                } else if (jsonObj.optString("status").equals("300")) {

                                    String likeCount = jsonObj.optString("likes");
                                    postData.setIs_like("false");
                                    postData.setPost_like(likeCount);
                                    jsonObj.optString("like_lang");
                                    jsonObj.optString("dislike");
                                    likeImage.setImageResource(R.drawable.ic_unlike_gallery);
                                    // For example a likes value of 0 shows 0 like with the unliked
                                    // icon.
                                    likeText.setText(likeCount + " like");
                                }
                            } catch (JSONException e) {
                                // Only printed; the views keep their state.
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The toast is shown through context and lasts for the long duration.
                            Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();
                        }
                    }
            ) {
                @Override
                public Map<String, String> getParams() {
                    // Body fields are user_id, post_id and the action name like_post_activity.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("user_id", SharedPref.read("UID", ""));
                    params.put("post_id", postData.getPost_id());
                    params.put("u", "like_post_activity");
                    Log.e("l send", params.toString());
                    return params;
                }
            };

            // One attempt with a 30000 ms timeout.
            likeRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            RequestQueue rQueue = VolleySingleton.getInstance(context).getRequestQueue();
            // Clears the singleton queue's cache before enqueueing.
            rQueue.getCache().clear();
            rQueue.add(likeRequest);
        }
    }


    /**
     * Holder for single-image posts. Tapping the image opens the photo viewer with a
     * shared-element transition.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView commentText, postText, sharePostName, location, likeText, postTime, authorName;
        public ImageView post_image, like_img, auther_image, thumbnail;
        private ImageView commentImage, moreImage, shareImage;

        /**
         * Finds the post image and the common views, then registers nine click targets.
         */
        public ImageViewHolder(View itemView) {
            super(itemView);

            commentText = itemView.findViewById(R.id.comment_txt);
            postText = itemView.findViewById(R.id.postText);
            sharePostName = itemView.findViewById(R.id.share_post_name);
            location = itemView.findViewById(R.id.location);
            likeText = itemView.findViewById(R.id.like_txt);
            postTime = itemView.findViewById(R.id.post_time);
            authorName = itemView.findViewById(R.id.author_name);
            post_image = itemView.findViewById(R.id.post_image);
            like_img = itemView.findViewById(R.id.like_img);
            auther_image = itemView.findViewById(R.id.author_image);

            commentImage = itemView.findViewById(R.id.comment_img);
            moreImage = itemView.findViewById(R.id.more_timeline);
            shareImage = itemView.findViewById(R.id.share_img);
            shareImage.setOnClickListener(this);
            like_img.setOnClickListener(this);
            commentImage.setOnClickListener(this);
            sharePostName.setOnClickListener(this);
            moreImage.setOnClickListener(this);
            likeText.setOnClickListener(this);
            authorName.setOnClickListener(this);
            postText.setOnClickListener(this);
            // The post image is registered last; onClick handles it first in its switch.
            post_image.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Guards against NO_POSITION before the list is indexed.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            TimeLinePostData postData = posts.get(getAdapterPosition());
            Activity activity = ((Activity) context);
            Intent intent;
            switch (v.getId()) {

                // The shared-element transition is matched by the post image view's transition
                // name.
                case R.id.post_image:
                    final ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, post_image, ViewCompat.getTransitionName(post_image));
                    intent = new Intent(context, TimeLinePhotoViewer.class);
                    Bundle bundle = new Bundle();
                    // The whole post list is bundled, with this post's position and a first photo
                    // index of 0, so the viewer gets every post and not just this one.
                    // putParcelableArrayList requires TimeLinePostData to be Parcelable.
                    bundle.putParcelableArrayList("timelinelist", posts);
                    bundle.putInt("position", getAdapterPosition());
                    bundle.putInt("currentItem", 0);
                    intent.putExtras(bundle);
                    // The options bundle carries the transition; starting without it would lose
                    // the shared-element animation.
                    context.startActivity(intent, options.toBundle());
                    break;
                // Opens comments for this post id under the extra key user_id.
                case R.id.comment_img:
                    intent = new Intent(context, TimeLineCommentActivity.class);
                    intent.putExtra("user_id", postData.getPost_id());
                    context.startActivity(intent);
                    break;
                case R.id.share_post_name:

                    intent = new Intent(context, TimeLineUserActivity.class);
                    intent.putExtra("user_id", postData.getSharedFrom_user_id());
                    intent.putExtra("user_name", postData.getSharedFrom_name());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    break;
                case R.id.share_img:
                    ((TimeLineUserActivity) context).sharePost(postData.getPost_id());
                    break;
                case R.id.more_timeline:
                    showPostMenu(postData.getPublisher_user_id(), postData.getPost_id(), getAdapterPosition(), postData.getIs_post_save());
                    break;
                // Replaces shortened text with the full HTML for posts of at least 90 characters.
                case R.id.postText:
                    if (postData.getPostText() != null) {
                        if (postData.getPostText().length() >= 90) {
                            postText.setText(Html.fromHtml(postData.getPostText()));
                        }
                    }
                    break;
                case R.id.like_img:
                    likePost(postData);
                    break;
                case R.id.like_txt:
                    intent = new Intent(context, TimeLineLikeActivity.class);
                    intent.putExtra("post_id", postData.getPost_id());
                    activity.startActivity(intent);
                    break;
                // Routing depends on the publisher type: user or page.
                case R.id.author_name:
                    if (postData.getType().equals("user")) {
                        intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id", postData.getPublisher_user_id());
                        intent.putExtra("user_name", postData.getPublisher_first_name() + " " + postData.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    } else if (postData.getType().equals("page")) {
                        intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id", postData.getPublisher_user_id());
                        intent.putExtra("page_name", postData.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                    break;
            }
        }


        /**
         * Like toggle for single-image cards. The reply updates like_img and likeText.
         */
        public void likePost(final TimeLinePostData postData) {

            StringRequest likeRequest = new StringRequest(Request.Method.POST, "https://api.example/tm/app_api.php?application=android&type=android_function",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            handleLikeResponse(response);
                        }

                        private void handleLikeResponse(String response) {
                            Log.e("like", response);
                            try {
                                // A reply that is not a JSON object throws JSONException here and
                                // skips both branches.
                                JSONObject jsonObj = new JSONObject(response);
                                if (jsonObj.optString("status").equals("200")) {
                                    String likeCount =  jsonObj.optString("likes");
                                    postData.setIs_like("true");
                                    postData.setPost_like(likeCount);
                                    jsonObj.optString("like_lang");
                                    jsonObj.optString("dislike");
                                    // The liked icon and the new count are set together.
                                    like_img.setImageResource(R.drawable.ic_like_gallery);
                                    likeText.setText(likeCount + " like");

                                } else if (jsonObj.optString("status").equals("300")) {

                                    String likeCount =  jsonObj.optString("likes");
                                    postData.setIs_like("false");
                                    postData.setPost_like(likeCount);
                                    jsonObj.optString("like_lang");
                                    jsonObj.optString("dislike");
                                    like_img.setImageResource(R.drawable.ic_unlike_gallery);
                                    likeText.setText(likeCount + " like");
                                }
                            } catch (JSONException e) {
                                // Prints the parse error and leaves the model as it was.
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();
                        }
                    }
            ) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // The stored UID is read when Volley builds the body.
                    params.put("user_id", SharedPref.read("UID", ""));
                    params.put("post_id", postData.getPost_id());
                    params.put("u", "like_post_activity");
                    Log.e("l send", params.toString());
                    return params;
                }
            };

            // No retries, 30 second timeout.
            likeRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            RequestQueue rQueue = VolleySingleton.getInstance(context).getRequestQueue();
            // Adds the request to the shared queue after clearing its cache.
            rQueue.getCache().clear();
            rQueue.add(likeRequest);
        }
    }

    /**
     * Fills a video card: header, location, shortened text, thumbnail and counts.
     */
    private void bindVideoHolder(VideoViewHolder holder, TimeLinePostData item) {

        String shareText = "<font color='FF919090'> shared </font>" +
                "<b>" + TextUtils.htmlEncode(String.valueOf(item.getSharedFrom_name())) + "</b> <font color='FF919090'> post</font>";

        if (item.getSharedFrom_name() != null && !item.getSharedFrom_name().isEmpty()) {
            holder.sharePostName.setText(Html.fromHtml(shareText));
        } else {
            holder.sharePostName.setText("");
        }


        // Sets the author's first name and the post time.
        holder.authorName.setText(item.getPublisher_first_name());
        holder.postTime.setText(item.getPostTime());
        // Picasso gets a load in both branches, replacing any avatar request pending for this
        // view.
        if (item.getPublisher_avatar() != null && !item.getPublisher_avatar().isEmpty()) {
            Picasso.get().load(item.getPublisher_avatar()).into(holder.authorImage);

        } else {
            Picasso.get().load("nourl").into(holder.authorImage);
        }

        // Location row: hidden for null, shown with the icon otherwise.
        if (item.getLocation() != null) {
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText(item.getLocation());
            holder.location.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_on_black_24dp, 0, 0, 0);
        } else {
            holder.location.setVisibility(View.GONE);
        }

        // Same 90-character cut with the ...more marker.
        if (item.getPostText() != null && item.getPostText().length() >= 90) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                holder.postText.setText(Html.fromHtml(item.getPostText().subSequence(0, 90) + "<b>...more</b>"));
            } else {
                holder.postText.setText(Html.fromHtml(item.getPostText().subSequence(0, 90) + "<b'>...more</b>", Html.FROM_HTML_MODE_LEGACY));
            }
        } else {

            holder.postText.setText(item.getPostText() == null ? "" : Html.fromHtml(item.getPostText()));
        }

        // The thumbnail frame is made visible on every bind, whatever the post data.
        holder.frameThumbnailPlay.setVisibility(View.VISIBLE);
        // Glide loads the thumbnail. With no thumbnail address a load is still started, which
        // replaces any pending load for the previous post.
        if (item.getPostFileThumb() != null && !TextUtils.isEmpty(item.getPostFileThumb())) {
            Glide.with(context).load(item.getPostFileThumb()).into(holder.thumbnail);
        } else {
            Glide.with(context).load("nourl").into(holder.thumbnail);
        }

        // The icon follows the model's string like flag.
        if (item.getIs_like().equals("true")) {
            holder.likeImage.setImageResource(R.drawable.ic_like_gallery);
        } else {
            holder.likeImage.setImageResource(R.drawable.ic_unlike_gallery);
        }

        // Counts are shown as stored strings with their suffixes.
        holder.likeText.setText(item.getPost_like() + " like");
        holder.commentText.setText(item.getPost_comments() + " comments");


    }


    /**
     * Fills a single-image card. It loads the post image with Glide for GIF files and with Picasso
     * otherwise, or clears it when there is no image.
     */
    private void bindImageHolder(ImageViewHolder holder, TimeLinePostData item) {

        String shareText = "<font color='FF919090'> shared </font>" +
                "<b>" + TextUtils.htmlEncode(String.valueOf(item.getSharedFrom_name())) + "</b> <font color='FF919090'> post</font>";

        if (item.getSharedFrom_name() != null && !item.getSharedFrom_name().isEmpty()) {
            holder.sharePostName.setText(Html.fromHtml(shareText));
        } else {
            holder.sharePostName.setText("");
        }


        // Author first name only.
        holder.authorName.setText(item.getPublisher_first_name());
        if (item.getPublisher_avatar() != null && !item.getPublisher_avatar().isEmpty()) {
            // Only this card shows a circle placeholder while the avatar loads.
            Picasso.get().load(item.getPublisher_avatar())
                    .placeholder(R.drawable.circle_shape)
                    .into(holder.auther_image);
        } else {
            Picasso.get().load("nourl").into(holder.auther_image);
        }

        // Post time is shown as the model's string.
        holder.postTime.setText(item.getPostTime());


        // Hidden for a null location, shown with the icon otherwise.
        if (item.getLocation() != null) {
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText(item.getLocation());
            holder.location.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_on_black_24dp, 0, 0, 0);
        } else {
            holder.location.setVisibility(View.GONE);
        }

        // Text of 90 characters or more gets the shortened form.
        if (item.getPostText() != null && item.getPostText().length() >= 90) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                holder.postText.setText(Html.fromHtml(item.getPostText().subSequence(0, 90) + "<b>...more</b>"));
            } else {
                holder.postText.setText(Html.fromHtml(item.getPostText().subSequence(0, 90) + "<b'>...more</b>", Html.FROM_HTML_MODE_LEGACY));
            }
        } else {

            holder.postText.setText(item.getPostText() == null ? "" : Html.fromHtml(item.getPostText()));
        }

        // The loader choice depends on a file name: the extension comes from getPostFile, while
        // the image itself loads from getPostFileFull. getPostFile must be non-null whenever the
        // full address is set.
        if (item.getPostFileFull() != null && !item.getPostFileFull().isEmpty()) {

            // get post img extension
            String extension = item.getPostFile().substring(item.getPostFile().lastIndexOf(".") + 1);
            // The extension is the text after the last dot, so photo.gif gives gif and Glide
            // decodes it as an animation. photo.jpg, an upper-case GIF or a name without a dot
            // (which yields the whole name) goes to Picasso.
            if (extension.equals("gif")) {
                Glide.with(context).asGif().load(item.getPostFileFull()).into(holder.post_image);
            } else {
                Picasso.get().load(item.getPostFileFull()).into(holder.post_image);
            }
        } else {
            // Either loader may have targeted this view in an earlier bind, so both are cancelled
            // before the drawable is cleared.
            Picasso.get().cancelRequest(holder.post_image);
            Glide.with(context).clear(holder.post_image);
            holder.post_image.setImageDrawable(null);
        }


        // The like flag must be exactly true for the liked icon.
        if (item.getIs_like().equals("true")) {
            holder.like_img.setImageResource(R.drawable.ic_like_gallery);
        } else {
            holder.like_img.setImageResource(R.drawable.ic_unlike_gallery);
        }

        // Both counts are rewritten on every bind.
        holder.likeText.setText(item.getPost_like() + " like");
        holder.commentText.setText(item.getPost_comments() + " comments");


    }

    /**
     * Sends the holder to its bind method by checking its runtime class.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The post is read once by position and passed to whichever bind method runs.
        TimeLinePostData item = posts.get(position);
        if (holder != null) {
            // Each holder class is distinct, so at most one branch matches.
            if (holder instanceof ImageViewHolder) {
                bindImageHolder((ImageViewHolder) holder, item);
            } else if (holder instanceof MultiImageHolder) {
                MultiImageHolder multiImageHolder = (MultiImageHolder) holder;
                // The pager is set up first from the same post's multi-photo list, then the rest
                // of the card is bound.
                setupPhotoSlider(posts.get(position).getPhoto_multi(), multiImageHolder, position);
                bindMultiImageHolder((MultiImageHolder) holder, item);
            } else if (holder instanceof VideoViewHolder) {
                bindVideoHolder((VideoViewHolder) holder, item);
            } else if (holder instanceof YoutubeViewHolder) {
                bindYoutubeHolder((YoutubeViewHolder) holder, item);
            } else if (holder instanceof UrlViewHolder) {
                bindUrlHolder((UrlViewHolder) holder, item);
            } else if (holder instanceof QuoteViewHolder) {
                bindQuoteHolder((QuoteViewHolder) holder, item);
            }
        }


    }


    /**
     * Maps the post's custom type string to a view type: single-image 2, video 1, multiple-image
     * 6, youtube 4, url-link and blog 3, quotes 5.
     */
    @Override
    public int getItemViewType(int position) {
        TimeLinePostData item = posts.get(position);

        // Each comparison puts the literal first, so a null type does not throw.
        if ("single-image".equals(item.getCustom_post_type())) {
            return VIEW_TYPE_IMAGE;
        } else if ("video".equals(item.getCustom_post_type())) {
            return 1;
        } else if ("multiple-image".equals(item.getCustom_post_type())) {
            return 6;
        } else if ("youtube".equals(item.getCustom_post_type())) {
            return 4;
        } else if ("url-link".equals(item.getCustom_post_type()) || "blog".equals(item.getCustom_post_type())) {
            return 3;
        } else if ("quotes".equals(item.getCustom_post_type())) {
            return 5;
        }
        // A null or unknown type falls back to 5 and renders as a quote card.
        return 5;
    }


    /**
     * Size of the shared list, which shrinks after a successful delete.
     */
    @Override
    public int getItemCount() {
        return posts.size();
    }


    /**
     * Builds a new untitled dialog on each call. It shows delete for the signed-in user's own
     * posts and save or unsave for other posts, based on the saved flag. savePost later uses the
     * position passed in to find the post.
     */
    private void showPostMenu(final String user_id, final String post_id, final int position, String timeline_save) {


        // Replaces the previous dialog in the field, so the option listeners below dismiss this
        // one.
        menuDialog = new Dialog(context);
        menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        menuDialog.setContentView(R.layout.prompt_timeline_menu);
        savePostText = menuDialog.findViewById(R.id.save_post_tv);
        unsavePostText = menuDialog.findViewById(R.id.unsave_post_tv);
        deletePostText = menuDialog.findViewById(R.id.delete_post_tv);
        viewPostText = menuDialog.findViewById(R.id.view_post_tv);

        // The publisher is compared with the stored UID. For owners this method never makes save
        // or unsave visible, whatever the saved flag.
        if (user_id.equals(SharedPref.read("UID", ""))) {
            deletePostText.setVisibility(View.VISIBLE);
        } else {
            // Only the exact strings false and true pick an option; the flag must be non-null
            // because equals is called on it.
            if (timeline_save.equals("false")) {
                savePostText.setVisibility(View.VISIBLE);
            } else if (timeline_save.equals("true")) {
                unsavePostText.setVisibility(View.VISIBLE);
            }
        }

        // Save and unsave both call savePost. The server reply, not which option was tapped,
        // decides the new saved flag.
        savePostText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePost(post_id, position);
                menuDialog.dismiss();
            }
        });

        // Unsave uses the same request as save and dismisses the dialog afterwards.
        unsavePostText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePost(post_id, position);
                menuDialog.dismiss();
            }
        });
        // Delete sends the publisher id. That id equals the stored UID here, because this method
        // makes delete visible only for the user's own posts.
        deletePostText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deletePost(user_id, post_id, position);
                menuDialog.dismiss();
            }
        });

        // View opens the single-post screen by post id and closes the menu.
        viewPostText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TimeLineSinglePostActivity.class);
                intent.putExtra("post_id", post_id);
                context.startActivity(intent);
                menuDialog.dismiss();

            }
        });

        // The window layout is set after show, so the dialog spans the full width and wraps its
        // content height.
        menuDialog.show();
        // MATCH_PARENT width and WRAP_CONTENT height apply to the dialog window.
        menuDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Asks the server to delete a post and, on success, removes every list entry with that post id
     * and refreshes the whole list.
     */
    private void deletePost(final String user_id, final String post_id, final int position) {

        // Form POST to the application API with type delete_user_post.
        StringRequest deleteRequest = new StringRequest(Request.Method.POST, "https://api.example/tm/app_api.php?application=android&type=delete_user_post",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleDeleteResponse(response);
                    }

                    private void handleDeleteResponse(String response) {
                        Log.e("delet", response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // Only status 200 changes the list; any other status leaves it
                            // unchanged.
                            if (jsonObj.optString("status").equals("200")) {
                                // Walks the list backwards so each removal does not shift entries
                                // not yet visited, and removes every entry with the deleted id.
                                // For ids A, B, A the pass removes index 2, keeps B, removes index
                                // 0, and leaves just B.
                                for (int i = posts.size() - 1; i >= 0; i--) {
                                    if (post_id.equals(posts.get(i).getPost_id())) posts.remove(i);
                                }
                                // notifyDataSetChanged rebinds all visible rows, since several
                                // entries may have been removed.
                                notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed delete only shows the toast; the list is not changed.
                        Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            // The body carries the given user id and post id.
            @Override
            public Map<String, String> getParams() {
                // The user id is the one passed in, not a fresh SharedPref read.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user_id);
                params.put("post_id", post_id);
                return params;
            }
        };

        // A 30 second timeout with no retries.
        deleteRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue rQueue = VolleySingleton.getInstance(context).getRequestQueue();
        // Clears the shared queue's cache before the delete is queued.
        rQueue.getCache().clear();
        rQueue.add(deleteRequest);


    }

    /**
     * Toggles the saved state of the post at position and records the server's answer in that
     * post's model.
     */
    public void savePost(final String post_id, final int position) {
        // The entry is fetched right away, so the reply updates this object even if the list
        // changes first. The position must be valid at call time or get throws.
        final TimeLinePostData userPost = posts.get(position);

        // Form POST to the application API with type saved_user_post.
        StringRequest saveRequest = new StringRequest(Request.Method.POST, "https://api.example/tm/app_api.php?application=android&type=saved_user_post",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleSaveResponse(response);
                    }

                    // Parses the reply; the menu reads the resulting flag the next time it opens.
                    private void handleSaveResponse(String response) {

                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // Status 200 stores saved as true and status 300 stores it as false;
                            // any other status keeps the old flag.
                            if (jsonObj.optString("status").equals("200")) {
                                userPost.setIs_post_save("true");
                            } else if (jsonObj.optString("status").equals("300")) {
                                userPost.setIs_post_save("false");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure leaves the saved flag unchanged and shows the shared
                        // toast.
                        Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getParams() {
                // Sends the stored UID and the post id.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", SharedPref.read("UID", ""));
                params.put("post_id", post_id);
                return params;
            }
        };

        // One attempt, 30000 ms timeout.
        saveRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue rQueue = VolleySingleton.getInstance(context).getRequestQueue();
        // The request is queued on the singleton queue after its cache is cleared.
        rQueue.getCache().clear();
        rQueue.add(saveRequest);


    }

}
