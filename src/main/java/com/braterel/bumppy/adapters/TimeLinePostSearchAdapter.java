/*
 * Binds search-result timeline posts to six card layouts in a RecyclerView and handles the taps on
 * those cards. getItemViewType turns each post's custom type string into a view type number, and
 * onCreateViewHolder inflates the card for that number. onBindViewHolder then hands the holder to
 * one bind method, which fills the author, share line, location, shortened text, media and like
 * and comment counts. Each holder's onClick reads the post at its current adapter position from
 * the shared posts list, then opens another screen, sends a like request or opens the post menu.
 * Like, save and delete requests go through the Volley queue as POST requests, and their replies
 * update the post models and views in place.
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
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.FullscreenActivity;
import com.braterel.bumppy.activitys.TimeLineCommentActivity;
import com.braterel.bumppy.activitys.TimeLineLikeActivity;
import com.braterel.bumppy.activitys.TimeLinePageDetailActivity;
import com.braterel.bumppy.activitys.TimeLinePhotoViewer;
import com.braterel.bumppy.activitys.TimeLineSearchActivity;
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
 * The adapter's Context must be an Activity, because every click handler casts it before
 * branching. Sharing and deleting also need it to be a TimeLineSearchActivity, since those paths
 * cast it to that class. The holders are inner classes, so their click handlers and network
 * callbacks read posts and context directly from this adapter. They also call its showMenu.
 */
public class TimeLinePostSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String ACTION_LIKE_BUTTON_CLICKED = "action_like_button_button";
    public static final String ACTION_LIKE_IMAGE_CLICKED = "action_like_image_button";
    /**
     * View type for single-image cards. The other types appear only as literals: 1 video, 3 link
     * or blog, 4 YouTube, 5 quote and 6 multi-image. getItemViewType and onCreateViewHolder must
     * keep using the same numbers, or a post gets the wrong card.
     */
    public static final int VIEW_TYPE_IMAGE = 2;

    /**
     * Holds the pager adapter made by the latest bindPhotos call. Each multi-image bind replaces
     * it, so earlier cards keep their adapters only through their own ViewPager, not through this
     * field.
     */
    private PhotoViewPagerTimeLineAdapter photoAdapter;

    private Context context;

    /**
     * The list is kept by reference, not copied, so like and save replies that change a post here
     * also change the caller's list. The same list is handed to each photo pager adapter and put
     * as a parcelable list into the photo viewer's extras.
     */
    private ArrayList<TimeLinePostData> posts;

    public TimeLinePostSearchAdapter(Context context, ArrayList<TimeLinePostData> posts) {
        this.context = context;
        this.posts = posts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == VIEW_TYPE_IMAGE){
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.cardview_tl_image,parent,false);
            return new ImageViewHolder(v);}
        if(viewType == 1){
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.cardview_tl_video,parent,false);
            return new VideoHolder(v);}
        if(viewType == 3){
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.cardview_tl_url_card,parent,false);
            return new UrlLinkHolder(v);
        }
        if(viewType == 4){
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.cardview_tl_youtube,parent,false);
            return new YoutubeHolder(v);
        }
        if(viewType == 5){
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.cardview_tl_quote,parent,false);
            return new QuoteHolder(v);
        }
        if(viewType == 6){
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.cardview_tl_multi_image,parent,false);
            return new MultiImageHolder(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The post is fetched before the null check. When the holder is null, nothing is bound.
        final TimeLinePostData post = posts.get(position);
        if(holder != null) {
            if (holder instanceof ImageViewHolder) {
                ImageViewHolder imageHolder = (ImageViewHolder) holder;
                bindImage(imageHolder, post);
            }else if (holder instanceof MultiImageHolder){
                MultiImageHolder viewHolder = (MultiImageHolder) holder;
                // The photo pages and their counter are set up first. bindMultiImage then fills
                // the text, avatar and like fields that the multi-image card shares with the other
                // cards.
                bindPhotos(posts.get(position).getPhoto_multi(),viewHolder,position);
                bindMultiImage(viewHolder,post);
            }else if (holder instanceof VideoHolder) {
                VideoHolder videoHolder = (VideoHolder) holder;
                bindVideo(videoHolder,post);

            }else if (holder instanceof YoutubeHolder){
                bindYoutube((YoutubeHolder)holder,post);
            }else if (holder instanceof UrlLinkHolder){
                bindUrl((UrlLinkHolder)holder,post);
            }else if (holder instanceof QuoteHolder){
                bindQuote((QuoteHolder)holder,post);
            }
        }
    }

    /**
     * Fills everything on the multi-image card except the photos, which bindPhotos has already
     * set. The field names differ from the other holders (auther_image, post_like, post_comment),
     * but the steps are the same as in the other bind methods.
     */
    private void bindMultiImage(MultiImageHolder holder, TimeLinePostData post) {
        // The share line is built before the check. For a missing name, String.valueOf gives the
        // text null here, but the line is only shown when the name is non-empty. htmlEncode
        // escapes the name, so markup inside it shows as plain text: a name such as A<b>B is
        // displayed literally, not in bold.
        String sharedText = "<font color='FF919090'> shared </font><b>" + TextUtils.htmlEncode(String.valueOf(post.getSharedFrom_name())) +"</b> <font color='FF919090'> post</font>";
        if (post.getSharedFrom_name() != null && !post.getSharedFrom_name().isEmpty()) {
            holder.sharePostName.setText(Html.fromHtml(sharedText));
        }else {
            // The text is set to empty rather than the view being hidden. This clears a share line
            // that a recycled holder may still show from an earlier shared post.
            holder.sharePostName.setText("");
        }

        // Both branches start a new Picasso load into the same ImageView, and Picasso replaces any
        // request still pending for that target. A recycled card therefore does not receive the
        // earlier post's avatar late. With no avatar URL, a fixed non-URL string is loaded instead
        // of skipping the call.
        if (post.getPublisher_avatar() != null && !post.getPublisher_avatar().isEmpty()){
            Picasso.get().load(post.getPublisher_avatar()).into(holder.auther_image);
        } else {
            Picasso.get().load("nourl").into(holder.auther_image);
        }
        holder.auther_name.setText(post.getPublisher_first_name());
        holder.post_time.setText(post.getPostTime());
        // Only null hides the location row. An empty string keeps the row visible with just the
        // pin icon, which is set here each time because the view may be recycled.
        if (post.getLocation() != null){
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText(post.getLocation());
            holder.location.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_on_black_24dp,0,0,0);
        } else {
            holder.location.setVisibility(View.GONE);
        }
        // Text of 90 or more characters is cut to its first 90 and followed by a bold ...more
        // marker. For example, a 130-character text shows characters 0 to 89 plus the marker, and
        // a tap on the text in the holder's onClick puts the full string back. Shorter text, and
        // null, is set unchanged. The cut is made on the raw string before HTML parsing.
        if (post.getPostText() != null && post.getPostText().length() >= 90) {
            // Android N added the fromHtml overload with a mode flag and deprecated the
            // one-argument form. Older devices therefore get the single-argument call, and N and
            // later get FROM_HTML_MODE_LEGACY.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                holder.postText.setText(Html.fromHtml(post.getPostText().subSequence(0, 90) + "<b>...more</b>"));
            } else {
                holder.postText.setText(Html.fromHtml(post.getPostText().subSequence(0, 90) + "<b'>...more</b>", Html.FROM_HTML_MODE_LEGACY));
            }
        } else {
            holder.postText.setText(post.getPostText());
        }
        // getIs_like must be non-null here. Only the exact string true shows the liked icon; any
        // other value, such as false or TRUE, shows the unliked icon.
        if (post.getIs_like().equals("true")) {
            holder.like_img.setImageResource(R.drawable.ic_like_gallery);
        }else {
            holder.like_img.setImageResource(R.drawable.ic_unlike_gallery);

        }
        // Counts are shown as the model's strings with a fixed suffix, for example 12 like and 3
        // comments. The suffix does not change for one or zero.
        holder.post_like.setText(post.getPost_like()+" like");
        holder.post_comment.setText(post.getPost_comments() +" comments");
    }
    /**
     * Builds a new pager adapter for this post's photo list on every bind, passing it the whole
     * posts list and this position. It then connects the page counter and dots indicator to the
     * holder's ViewPager.
     */
    private void bindPhotos(final ArrayList<GalleryImgSliderModel> list, final MultiImageHolder holder,int position) {
        photoAdapter = new PhotoViewPagerTimeLineAdapter(list,posts,position,context);
        // This count is used for the first label and the visibility choice. The page listener
        // reads list.size() again on each page change.
        final int count = list.size();
        holder.viewPager.setAdapter(photoAdapter);
        // A single photo needs no counter or dots, so both are hidden. With two or more photos
        // they are set visible again, because the holder may have been hidden while bound to a
        // one-photo post.
        if (count == 1){
            holder.pageCount.setVisibility(View.GONE);
            holder.dotsIndicator.setVisibility(View.GONE);
        }else {
            holder.pageCount.setVisibility(View.VISIBLE);
            holder.dotsIndicator.setVisibility(View.VISIBLE);

        }
        // A recycled holder keeps its ViewPager and its listeners. Removing the old listeners
        // first stops one from a previous bind from writing the old post's photo count into
        // pageCount alongside the new listener.
        holder.viewPager.clearOnPageChangeListeners();
        holder.dotsIndicator.setViewPager(holder.viewPager);
        // The label starts at the first page, so a post with four photos shows 1/4 until the user
        // swipes.
        holder.pageCount.setText("1/"+ count);
        holder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Pages are numbered from zero, so selecting index 2 of a five-photo list shows
                // 3/5.
                final int position = i + 1;
                final int count = list.size();
                if (count == 1){
                    holder.pageCount.setVisibility(View.GONE);
                }else {
                    holder.pageCount.setVisibility(View.VISIBLE);
                }
                holder.pageCount.setText(position + "/" + count);
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    };
    /**
     * Quote cards have no media. The method fills only the fields every card shares: share line,
     * avatar, author, time, location, shortened text, like icon and counts, in the same order and
     * with the same rules as the other bind methods.
     */
    private  void bindQuote(QuoteHolder holder,TimeLinePostData post){
        String sharedText = "<font color='FF919090'> shared </font><b>" + TextUtils.htmlEncode(String.valueOf(post.getSharedFrom_name())) +"</b> <font color='FF919090'> post</font>";
        // The share line appears only for a non-null, non-empty shared-from name. Otherwise it is
        // emptied so a recycled holder does not keep an old share line.
        if (post.getSharedFrom_name() != null && !post.getSharedFrom_name().isEmpty()) {
            holder.sharePostName.setText(Html.fromHtml(sharedText));
        }else {
                holder.sharePostName.setText("");
        }

        if (post.getPublisher_avatar() != null && !post.getPublisher_avatar().isEmpty()) {
            Picasso.get().load(post.getPublisher_avatar()).into(holder.authorImage);
        } else {
            Picasso.get().load("nourl").into(holder.authorImage);
        }
        holder.authorName.setText(post.getPublisher_first_name());
        holder.postTime.setText(post.getPostTime());
        if (post.getLocation() != null){
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText(post.getLocation());
            holder.location.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_on_black_24dp,0,0,0);
        } else {
            holder.location.setVisibility(View.GONE);
        }
        // The same 90-character rule as the other cards applies, and QuoteHolder.onClick restores
        // the full text on tap.
        if (post.getPostText() != null && post.getPostText().length() >= 90) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                holder.postText.setText(Html.fromHtml(post.getPostText().subSequence(0, 90) + "<b>...more</b>"));
            } else {
                holder.postText.setText(Html.fromHtml(post.getPostText().subSequence(0, 90) + "<b'>...more</b>", Html.FROM_HTML_MODE_LEGACY));
            }
        } else {
            holder.postText.setText(post.getPostText());
        }
        if (post.getIs_like().equals("true")) {
            holder.likeImage.setImageResource(R.drawable.ic_like_gallery);
        }else {
            holder.likeImage.setImageResource(R.drawable.ic_unlike_gallery);

        }
        holder.likeText.setText(post.getPost_like()+" like");
        holder.commentText.setText(post.getPost_comments() +" comments");

    }
    /**
     * Link and blog cards add a preview block to the shared fields. The title and content are
     * parsed as HTML, and the preview image loads only when a URL is present.
     */
    private void bindUrl(UrlLinkHolder holder,TimeLinePostData post){
        String sharedText = "<font color='FF919090'> shared </font><b>" + TextUtils.htmlEncode(String.valueOf(post.getSharedFrom_name())) +"</b> <font color='FF919090'> post</font>";
        if (post.getSharedFrom_name() != null && !post.getSharedFrom_name().isEmpty()) {
            holder.sharePostName.setText(Html.fromHtml(sharedText));
        }else {
            holder.sharePostName.setText("");
        }
        holder.authorName.setText(post.getPublisher_first_name());
        holder.postTime.setText(post.getPostTime());
        if (post.getPublisher_avatar() != null && !post.getPublisher_avatar().isEmpty()){
            Picasso.get().load(post.getPublisher_avatar()).into(holder.authorImage);
        } else {
            Picasso.get().load("nourl").into(holder.authorImage);
        }
        // getPostLinkTitle and getPostLinkContent go straight into fromHtml, so every url-link or
        // blog post needs both set.
        holder.postLinkTitle.setText(Html.fromHtml(post.getPostLinkTitle()));
        if (post.getPostLinkImage() != null && !post.getPostLinkImage().isEmpty()){
            Picasso.get().load(post.getPostLinkImage()).into(holder.postLinkImage);
        } else {
            // Without a preview image, the pending Picasso request on the view is cancelled and
            // its drawable removed. A recycled card then neither shows nor later receives the
            // previous post's picture.
            Picasso.get().cancelRequest(holder.postLinkImage);
            holder.postLinkImage.setImageDrawable(null);
        }
        holder.postLinkContent.setText(Html.fromHtml(post.getPostLinkContent()));
        if (post.getLocation() != null){
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText(post.getLocation());
            holder.location.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_on_black_24dp,0,0,0);
        } else {
            holder.location.setVisibility(View.GONE);
        }
        if (post.getPostText() != null && post.getPostText().length() >= 90) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                holder.postText.setText(Html.fromHtml(post.getPostText().subSequence(0, 90) + "<b>...more</b>"));
            } else {
                holder.postText.setText(Html.fromHtml(post.getPostText().subSequence(0, 90) + "<b'>...more</b>", Html.FROM_HTML_MODE_LEGACY));
            }
        } else {
            holder.postText.setText(post.getPostText());
        }
        if (post.getIs_like().equals("true")) {
            holder.likeImage.setImageResource(R.drawable.ic_like_gallery);
        }else {
            holder.likeImage.setImageResource(R.drawable.ic_unlike_gallery);

        }
        holder.likeText.setText(post.getPost_like()+" like");
        holder.commentText.setText(post.getPost_comments() +" comments");

    }
    /**
     * Fills the shared fields and loads a small HTML page with the YouTube embed frame into the
     * holder's WebView on every bind.
     */
    private void bindYoutube(YoutubeHolder holder,TimeLinePostData post){
        String sharedText = "<font color='FF919090'> shared </font><b>" + TextUtils.htmlEncode(String.valueOf(post.getSharedFrom_name())) +"</b> <font color='FF919090'> post</font>";
        if (post.getSharedFrom_name() != null && !post.getSharedFrom_name().isEmpty()) {
            holder.sharePostName.setText(Html.fromHtml(sharedText));
        }else {
            holder.sharePostName.setText("");
        }
        holder.authorName.setText(post.getPublisher_first_name());
        holder.postTime.setText(post.getPostTime());

        if (post.getPublisher_avatar() != null && !post.getPublisher_avatar().isEmpty()){
            Picasso.get().load(post.getPublisher_avatar()).into(holder.authorImage);
        } else {
            Picasso.get().load("nourl").into(holder.authorImage);
        }
        if (post.getLocation() != null){
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText(post.getLocation());
            holder.location.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_on_black_24dp,0,0,0);
        } else {
            holder.location.setVisibility(View.GONE);
        }
        if (post.getPostText() != null && post.getPostText().length() >= 90) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                holder.postText.setText(Html.fromHtml(post.getPostText().subSequence(0, 90) + "<b>...more</b>"));
            } else {
                holder.postText.setText(Html.fromHtml(post.getPostText().subSequence(0, 90) + "<b'>...more</b>", Html.FROM_HTML_MODE_LEGACY));
            }
        } else {
            holder.postText.setText(post.getPostText());
        }
        // the video id comes from post data and is escaped before going into the JavaScript-enabled page
        String frameVideo = "<html><body><iframe width=\"100%\" height=\"340\" src=\"https://www.youtube.com/embed/"+TextUtils.htmlEncode(String.valueOf(post.getPostYoutube()))+"\"frameborder=\"0\" allowfullscreen></iframe></body></html>";
        // loadData replaces the WebView's page each time, so a recycled card drops the previous
        // post's video. The frame takes the full width of the view and a fixed height of 340 CSS
        // pixels.
        holder.webView.loadData( frameVideo, "text/html", "utf-8" );
        if (post.getIs_like().equals("true")) {
            holder.likeImage.setImageResource(R.drawable.ic_like_gallery);
        }else {
            holder.likeImage.setImageResource(R.drawable.ic_unlike_gallery);

        }
        holder.likeText.setText(post.getPost_like()+" like");
        holder.commentText.setText(post.getPost_comments() +" comments");
    }
    /**
     * Video cards show only a thumbnail with a play overlay. Playback starts in FullscreenActivity
     * when VideoHolder's play button is tapped.
     */
    private void bindVideo(final VideoHolder holder,TimeLinePostData post){
        String sharedText = "<font color='FF919090'> shared </font><b>" + TextUtils.htmlEncode(String.valueOf(post.getSharedFrom_name())) +"</b> <font color='FF919090'> post</font>";
        if (post.getSharedFrom_name() != null && !post.getSharedFrom_name().isEmpty()) {
            holder.sharePostName.setText(Html.fromHtml(sharedText));
        }else {
            holder.sharePostName.setText("");
        }
        holder.auther_name.setText(post.getPublisher_first_name());
        holder.post_time.setText(post.getPostTime());

        if (post.getPublisher_avatar() != null && !post.getPublisher_avatar().isEmpty()){
            Picasso.get().load(post.getPublisher_avatar()).into(holder.auther_image);
        }else {
            Picasso.get().load("nourl").into(holder.auther_image);
        }
        if (post.getLocation() != null){
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText(post.getLocation());
            holder.location.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_on_black_24dp,0,0,0);
        } else {
            holder.location.setVisibility(View.GONE);
        }
        if (post.getPostText() != null && post.getPostText().length() >= 90) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                holder.postText.setText(Html.fromHtml(post.getPostText().subSequence(0, 90) + "<b>...more</b>"));
            } else {
                holder.postText.setText(Html.fromHtml(post.getPostText().subSequence(0, 90) + "<b'>...more</b>", Html.FROM_HTML_MODE_LEGACY));
            }
        } else {
            holder.postText.setText(post.getPostText());
        }
        // The thumbnail and play frame is set visible on every bind, and nothing in this adapter
        // hides it.
        holder.frameThumbnailPlay.setVisibility(View.VISIBLE);
        // The thumbnail loads through Glide, and each into call replaces any earlier Glide request
        // on the view. With no thumbnail URL, a fixed non-URL string is loaded instead, so an old
        // thumbnail request still gets replaced.
        if (post.getPostFileThumb() != null && !TextUtils.isEmpty(post.getPostFileThumb())){
            Glide.with(context).load(post.getPostFileThumb()).into(holder.thubmnail);
        }else{
            Glide.with(context).load("nourl").into(holder.thubmnail);
        }

        if (post.getIs_like().equals("true")) {
            holder.like_img.setImageResource(R.drawable.ic_like_gallery);
        }else {
            holder.like_img.setImageResource(R.drawable.ic_unlike_gallery);

        }
        holder.post_like.setText(post.getPost_like()+" like");
        holder.post_comment.setText(post.getPost_comments() +" comments");
    }
    /**
     * Fills the single-image card. It picks Glide for GIF files and Picasso for other images, and
     * clears the view when the post has no file.
     */
    private void bindImage(ImageViewHolder holder, TimeLinePostData post) {
        String sharedText = "<font color='FF919090'> shared </font><b>" + TextUtils.htmlEncode(String.valueOf(post.getSharedFrom_name())) +"</b> <font color='FF919090'> post</font>";
        if (post.getSharedFrom_name() != null && !post.getSharedFrom_name().isEmpty()) {
            holder.sharePostName.setText(Html.fromHtml(sharedText));
        }else {
            holder.sharePostName.setText("");
        }
        holder.authorName.setText(post.getPublisher_first_name());
        if (post.getPublisher_avatar() != null && !post.getPublisher_avatar().isEmpty()){
            Picasso.get().load(post.getPublisher_avatar()).into(holder.auther_image);
        } else {
            Picasso.get().load("nourl").into(holder.auther_image);
        }
        holder.postTime.setText(post.getPostTime());
        if (post.getLocation() != null){
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText(post.getLocation());
            holder.location.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_on_black_24dp,0,0,0);
        } else {
            holder.location.setVisibility(View.GONE);
        }
        if (post.getPostText() != null && post.getPostText().length() >= 90) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                holder.postText.setText(Html.fromHtml(post.getPostText().subSequence(0, 90) + "<b>...more</b>"));
            } else {
                holder.postText.setText(Html.fromHtml(post.getPostText().subSequence(0, 90) + "<b'>...more</b>", Html.FROM_HTML_MODE_LEGACY));
            }
        } else {
            holder.postText.setText(post.getPostText());
        }

        // The full-size file decides whether anything loads, but the GIF test reads the extension
        // of getPostFile, so that field must be non-null whenever the full file is set. The
        // extension is the text after the last dot: a.b.gif gives gif and loads as an animation,
        // while photo.jpg or photo.GIF go to Picasso. A name with no dot is compared whole.
        if (post.getPostFileFull() != null && !post.getPostFileFull().isEmpty()) {
            if (post.getPostFile().substring(post.getPostFile().lastIndexOf(".") + 1).equals("gif")){
                Glide.with(context).asGif()
                        .load(post.getPostFileFull())
                        .into(holder.post_image);
            }else {
                Picasso.get().load(post.getPostFileFull()).into(holder.post_image);
            }
        } else {
            // Both loaders are cancelled, because either one may still have a request on this
            // recycled view, depending on the earlier post's file type. The drawable is cleared
            // afterwards so the card shows no image.
            Picasso.get().cancelRequest(holder.post_image);
            Glide.with(context).clear(holder.post_image);
            holder.post_image.setImageDrawable(null);
        }
        if (post.getIs_like().equals("true")) {
            holder.like_img.setImageResource(R.drawable.ic_like_gallery);
        }else {
            holder.like_img.setImageResource(R.drawable.ic_unlike_gallery);
        }
        holder.likeText.setText(post.getPost_like()+" like");
        holder.commentText.setText(post.getPost_comments() +" comments");
    }
    @Override
    public int getItemViewType(int position){
        TimeLinePostData data = posts.get(position);
        if("single-image".equals(data.getCustom_post_type())){
            return VIEW_TYPE_IMAGE;
        }else if ("video".equals(data.getCustom_post_type())){
            return 1;
        }else if ("multiple-image".equals(data.getCustom_post_type())){
            return 6;
        } else if ("youtube".equals(data.getCustom_post_type())){
            return 4;
        }else if ("url-link".equals(data.getCustom_post_type()) || "blog".equals(data.getCustom_post_type())){
            return 3;
        }else if ("quotes".equals(data.getCustom_post_type())){
            return 5;
        }
        return 5;
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    /**
     * Holds the single-image card's views, found once when the layout is inflated, and sends the
     * tappable ones, including the image itself, to its own onClick.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public ImageView thumbnail;
        private TextView commentText;
        private TextView postText;
        private TextView sharePostName;
        private TextView location;
        private TextView likeText;
        private TextView postTime;
        private TextView authorName;
        public ImageView post_image;
        public ImageView like_img;
        public ImageView auther_image;

        private ImageView commentImage;
        private ImageView moreButton;
        private ImageView shareImage;

        public ImageViewHolder(View view) {
            super(view);
            commentText = view.findViewById(R.id.comment_txt);
            postText = view.findViewById(R.id.postText);
            sharePostName = view.findViewById(R.id.share_post_name);
            location = view.findViewById(R.id.location);
            likeText = view.findViewById(R.id.like_txt);
            postTime = view.findViewById(R.id.post_time);
            authorName = view.findViewById(R.id.author_name);
            post_image = view.findViewById(R.id.post_image);
            like_img = view.findViewById(R.id.like_img);
            auther_image = view.findViewById(R.id.author_image);
            commentImage = view.findViewById(R.id.comment_img);
            moreButton = view.findViewById(R.id.more_timeline);
            shareImage = view.findViewById(R.id.share_img);

            // One listener serves every tappable view, and onClick tells them apart by view id.
            sharePostName.setOnClickListener(this);
            shareImage.setOnClickListener(this);
            like_img.setOnClickListener(this);
            commentImage.setOnClickListener(this);
            sharePostName.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            likeText.setOnClickListener(this);
            authorName.setOnClickListener(this);
            postText.setOnClickListener(this);
            post_image.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            final TimeLinePostData data = posts.get(getAdapterPosition());
            Intent intent;
            // This cast runs on every tap before the switch, so any click throws
            // ClassCastException unless the adapter's context is an Activity.
            Activity activity = (Activity) context;
            switch (v.getId()) {
                case R.id.like_img:
                    likePost(data);
                    break;
                case R.id.post_image:
                    posts.get(getAdapterPosition()).getPhoto_multi();
                    Intent timeline = new Intent(context,TimeLinePhotoViewer.class);
                    // The shared-element transition pairs the tapped image with the viewer by its
                    // transition name. The viewer receives the whole posts list, this post's
                    // index, and page 0 as its current item.
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity)context, post_image, ViewCompat.getTransitionName(post_image));
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("timelinelist",posts);
                    bundle.putInt("position",getAdapterPosition());
                    bundle.putInt("currentItem",0);
                    timeline.putExtras(bundle);
                    context.startActivity(timeline, options.toBundle());
                    break;
                case R.id.like_txt:
                    intent = new Intent(context, TimeLineLikeActivity.class);
                    intent.putExtra("post_id", data.getPost_id());
                    activity.startActivity(intent);
                    break;
                case R.id.comment_img:
                    intent = new Intent(context, TimeLineCommentActivity.class);
                    // The comment screen receives the post id under the extra key user_id.
                    intent.putExtra("user_id", data.getPost_id());
                    context.startActivity(intent);
                    break;
                case R.id.author_name:
                    // getType chooses the target and must be non-null. user opens the profile with
                    // the first and last name joined by a space, page opens the page screen with
                    // only the first name, and any other type does nothing.
                    if (data.getType().equals("user")) {
                        intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id",data.getPublisher_user_id());
                        intent.putExtra("user_name",data.getPublisher_first_name()  + " " + data.getPublisher_last_name());
                        activity.startActivity(intent);
                        // overridePendingTransition takes effect only when called right after
                        // startActivity, so it stays directly after the start call.
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    } else if (data.getType().equals("page")) {
                        intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id",data.getPublisher_user_id());
                        intent.putExtra("page_name",data.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.share_post_name:
                    // The share line opens the profile of the original poster, using the
                    // shared-from user id and name.
                    intent = new Intent(context, TimeLineUserActivity.class);
                    intent.putExtra("user_id",data.getSharedFrom_user_id());
                    intent.putExtra("user_name",data.getSharedFrom_name());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    break;
                case R.id.more_timeline:
                    showMenu(data.getPublisher_user_id(),data.getPost_id(),getAdapterPosition(), data.getIs_post_save());
                    break;
                case R.id.share_img:
                    // Sharing is handed to the search activity, so this tap needs the adapter's
                    // context to be a TimeLineSearchActivity.
                    TimeLineSearchActivity postActivity = (TimeLineSearchActivity) context;
                    postActivity.sharePost(data.getPost_id());
                    break;
                case R.id.postText:
                    if(data.getPostText() != null) {
                        // Only texts of 90 or more characters were shortened by bindImage, so only
                        // those are expanded. The full text is set on this view without changing
                        // the model, so the next bind shortens it again.
                        if (data.getPostText().length() >= 90) {
                            postText.setText(Html.fromHtml(data.getPostText()));
                        }
                    }
                    break;
            }
        }
        /**
         * Sends one like toggle for the post. The server's reply decides whether the post ends up
         * liked or unliked, and the callback writes the result to both the model and this holder's
         * icon and count.
         */
        public void likePost(final TimeLinePostData data){
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://social.example/tm/app_api.php?application=android&type=android_function",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("like",response);
                            try {
                                JSONObject jsonObjectData = new JSONObject(response);
                                // Status 200 means the post is now liked and 300 that it is now
                                // unliked. In both cases likes carries the new total, so likes 8
                                // shows 8 like. Any other status, or a body that is not JSON,
                                // changes nothing on screen or in the model.
                                if (jsonObjectData.optString("status").equals("200")) {
                                    String like = jsonObjectData.optString("likes");
                                    data.setIs_like("true");
                                    data.setPost_like(like);
                                    String like_lang = jsonObjectData.optString("like_lang");
                                    String dislike = jsonObjectData.optString("dislike");
                                    like_img.setImageResource(R.drawable.ic_like_gallery);
                                    likeText.setText(like+" like");
                                } else if (jsonObjectData.optString("status").equals("300")){
                                    String like = jsonObjectData.optString("likes");
                                    data.setIs_like("false");
                                    data.setPost_like(like);
                                    String like_lang = jsonObjectData.optString("like_lang");
                                    String dislike = jsonObjectData.optString("dislike");
                                    like_img.setImageResource(R.drawable.ic_unlike_gallery);
                                    likeText.setText(like+" like");

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures and timeouts only show a toast. The like icon and count
                    // stay as they were before the tap.
                    Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id",SharedPref.read("UID",""));
                    params.put("post_id",data.getPost_id());
                    params.put("u","like_post_activity");
                    Log.e("l send",params.toString());
                    return params;
                }
            };
            // A 30000 ms timeout with 0 retries gives a single attempt, so the backoff multiplier
            // never takes effect.
            int socketTimeout = 30000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);
            RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
            Cache cache = requestQueue.getCache();
            // Clearing empties the whole response cache of the shared queue, not only entries for
            // this endpoint, before the request is queued. Every other user of the queue loses its
            // cached responses too.
            cache.clear();
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Holder for link and blog cards. Besides the shared controls, the preview card opens the
     * linked page.
     */
    class UrlLinkHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView commentImage;
        private ImageView moreButton;
        private ImageView shareImage;
        private TextView commentText;
        private TextView postText;
        private TextView sharePostName;
        private TextView location;
        private TextView likeText;
        private TextView postTime;
        private TextView authorName;
        private CardView postLinkCard;
        private TextView postLinkContent;
        private TextView postLinkTitle;
        private ImageView postLinkImage;
        private ImageView likeImage;
        private ImageView authorImage;

        public UrlLinkHolder(View itemView) {
            super(itemView);
            commentImage = itemView.findViewById(R.id.comment_img);
            moreButton = itemView.findViewById(R.id.more_timeline);
            shareImage = itemView.findViewById(R.id.share_img);
            commentText = itemView.findViewById(R.id.comment_txt);
            postText = itemView.findViewById(R.id.postText);
            sharePostName = itemView.findViewById(R.id.share_post_name);
            location = itemView.findViewById(R.id.location);
            likeText = itemView.findViewById(R.id.like_txt);
            postTime = itemView.findViewById(R.id.post_time);
            authorName = itemView.findViewById(R.id.author_name);
            postLinkCard = itemView.findViewById(R.id.cardView_postLink);
            postLinkContent = itemView.findViewById(R.id.postLinkContent);
            postLinkTitle = itemView.findViewById(R.id.postLinkTitle);
            postLinkImage = itemView.findViewById(R.id.postLinkImage);
            likeImage = itemView.findViewById(R.id.like_img);
            authorImage = itemView.findViewById(R.id.author_image);

            sharePostName.setOnClickListener(this);
            shareImage.setOnClickListener(this);
            likeImage.setOnClickListener(this);
            commentImage.setOnClickListener(this);
            sharePostName.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            likeText.setOnClickListener(this);
            authorName.setOnClickListener(this);
            // The preview card is the one tap target here that the quote and YouTube holders do
            // not have.
            postLinkCard.setOnClickListener(this);
            postText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // The post is read at the holder's current adapter position, so a tap always acts on
            // the entry shown now, even after items before it were inserted or removed.
            final TimeLinePostData data = posts.get(getAdapterPosition());
            Intent intent;
            Activity activity = (Activity) context;
            switch (v.getId()) {
                case R.id.like_img:
                    likePost(data);
                    break;
                case R.id.like_txt:
                    intent = new Intent(context, TimeLineLikeActivity.class);
                    intent.putExtra("post_id", data.getPost_id());
                    activity.startActivity(intent);
                    break;
                case R.id.comment_img:
                    intent = new Intent(context, TimeLineCommentActivity.class);
                    intent.putExtra("user_id", data.getPost_id());
                    context.startActivity(intent);
                    break;
                case R.id.author_name:
                    if (data.getType().equals("user")) {
                        intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id",data.getPublisher_user_id());
                        intent.putExtra("user_name",data.getPublisher_first_name() + " " + data.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    } else if (data.getType().equals("page")) {
                        intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id",data.getPublisher_user_id());
                        intent.putExtra("page_name",data.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.share_post_name:
                    intent = new Intent(context, TimeLineUserActivity.class);
                    intent.putExtra("user_id",data.getSharedFrom_user_id());
                    intent.putExtra("user_name",data.getSharedFrom_name());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    break;
                case R.id.more_timeline:
                    showMenu(data.getPublisher_user_id(),data.getPost_id(),getAdapterPosition(), data.getIs_post_save());
                    break;
                case R.id.share_img:
                    TimeLineSearchActivity postActivity = (TimeLineSearchActivity) context;
                    postActivity.sharePost(data.getPost_id());
                    break;
                case R.id.postText:
                    if(data.getPostText() != null) {
                        if (data.getPostText().length() >= 90) {
                            postText.setText(Html.fromHtml(data.getPostText()));
                        }
                    }
                    break;
                case R.id.cardView_postLink:
                    // Opens ViewPostActivity with the fixed post_id value timeline and the post's
                    // link as the url extra.
                    intent = new Intent(context, ViewPostActivity.class);
                    intent.putExtra("post_id", "timeline");
                    intent.putExtra("url", data.getPostLink());
                    context.startActivity(intent);
                    break;
            }
        }
        /**
         * Same toggle request as the other holders. The reply updates this link card's likeImage
         * and likeText along with the model, and no notify call is made, so the change shows only
         * through these views.
         */
        public void likePost(final TimeLinePostData data){
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://social.example/tm/app_api.php?application=android&type=android_function",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("like",response);
                            try {
                                JSONObject jsonObjectData = new JSONObject(response);
                                // Only statuses 200 and 300 are acted on. The model is updated
                                // too, so a later rebind of this post shows the same state.
                                if (jsonObjectData.optString("status").equals("200")) {
                                    String like = jsonObjectData.optString("likes");
                                    data.setIs_like("true");
                                    data.setPost_like(like);
                                    String like_lang = jsonObjectData.optString("like_lang");
                                    String dislike = jsonObjectData.optString("dislike");
                                    likeImage.setImageResource(R.drawable.ic_like_gallery);
                                    likeText.setText(like+" like");
                                } else if (jsonObjectData.optString("status").equals("300")){
                                    String like = jsonObjectData.optString("likes");
                                    data.setIs_like("false");
                                    data.setPost_like(like);
                                    String like_lang = jsonObjectData.optString("like_lang");
                                    String dislike = jsonObjectData.optString("dislike");
                                    likeImage.setImageResource(R.drawable.ic_unlike_gallery);
                                    likeText.setText(like+" like");

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id",SharedPref.read("UID",""));
                    params.put("post_id",data.getPost_id());
                    params.put("u","like_post_activity");
                    Log.e("l send",params.toString());
                    return params;
                }
            };
            // One attempt with a 30-second timeout. Clearing the shared cache before queueing
            // affects every request on this queue.
            int socketTimeout = 30000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);
            RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
            Cache cache = requestQueue.getCache();
            cache.clear();
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Quote cards have no media view, so this holder handles only the controls every card shares.
     */
    class QuoteHolder extends RecyclerView.ViewHolder implements  View.OnClickListener{

        public TextView commentText;
        public TextView postText;
        private TextView sharePostName;
        public TextView location;
        public TextView likeText;
        public TextView postTime;
        public TextView authorName;
        public ImageView likeImage;
        public ImageView authorImage;
        private ImageView commentImage;
        private ImageView moreButton;
        private ImageView shareImage;

        public QuoteHolder(View itemView) {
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
            moreButton = itemView.findViewById(R.id.more_timeline);
            shareImage = itemView.findViewById(R.id.share_img);

            // Each tappable view is registered with this holder as its click listener. The same
            // onClick sorts the taps by view id.
            sharePostName.setOnClickListener(this);
            shareImage.setOnClickListener(this);
            likeImage.setOnClickListener(this);
            commentImage.setOnClickListener(this);
            sharePostName.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            likeText.setOnClickListener(this);
            authorName.setOnClickListener(this);
            postText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Each tap reads the post at the current adapter position from the shared list, not a
            // copy made at bind time, so model changes from like or save replies are seen here.
            final TimeLinePostData data = posts.get(getAdapterPosition());
            Intent intent;
            Activity activity = (Activity) context;
            switch (v.getId()) {
                case R.id.like_img:
                    likePost(data);
                    break;
                case R.id.like_txt:
                    intent = new Intent(context, TimeLineLikeActivity.class);
                    intent.putExtra("post_id", data.getPost_id());
                    activity.startActivity(intent);
                    break;
                case R.id.comment_img:
                    intent = new Intent(context, TimeLineCommentActivity.class);
                    intent.putExtra("user_id", data.getPost_id());
                    context.startActivity(intent);
                    break;
                case R.id.author_name:
                    // A profile opens for type user and a page screen for type page. Other types
                    // leave the tap without effect.
                    if (data.getType().equals("user")) {
                        intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id",data.getPublisher_user_id());
                        intent.putExtra("user_name",data.getPublisher_first_name() + " " + data.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    } else if (data.getType().equals("page")) {
                        intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id",data.getPublisher_user_id());
                        intent.putExtra("page_name",data.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.share_post_name:
                    intent = new Intent(context, TimeLineUserActivity.class);
                    intent.putExtra("user_id",data.getSharedFrom_user_id());
                    intent.putExtra("user_name",data.getSharedFrom_name());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    break;
                case R.id.more_timeline:
                    // The menu receives the publisher id so it can offer delete only on the user's
                    // own posts, and the save state so it can show save or unsave.
                    showMenu(data.getPublisher_user_id(),data.getPost_id(),getAdapterPosition(), data.getIs_post_save());
                    break;
                case R.id.share_img:
                    TimeLineSearchActivity postActivity = (TimeLineSearchActivity) context;
                    postActivity.sharePost(data.getPost_id());
                    break;
                case R.id.postText:
                    if(data.getPostText() != null) {
                        if (data.getPostText().length() >= 90) {
                            postText.setText(Html.fromHtml(data.getPostText()));
                        }
                    }
                    break;

            }
        }
        /**
         * Sends the like toggle for a quote post. On success the reply rewrites is_like and the
         * like total in the model and updates this holder's like views.
         */
        public void likePost(final TimeLinePostData data){
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://social.example/tm/app_api.php?application=android&type=android_function",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("like",response);
                            try {
                                JSONObject jsonObjectData = new JSONObject(response);
                                // A JSON reply is expected. A malformed body is caught and
                                // printed, and the card keeps its previous state.
                                if (jsonObjectData.optString("status").equals("200")) {
                                    String like = jsonObjectData.optString("likes");
                                    data.setIs_like("true");
                                    data.setPost_like(like);
                                    String like_lang = jsonObjectData.optString("like_lang");
                                    String dislike = jsonObjectData.optString("dislike");
                                    likeImage.setImageResource(R.drawable.ic_like_gallery);
                                    likeText.setText(like+" like");
                                } else if (jsonObjectData.optString("status").equals("300")){
                                    String like = jsonObjectData.optString("likes");
                                    data.setIs_like("false");
                                    data.setPost_like(like);
                                    String like_lang = jsonObjectData.optString("like_lang");
                                    String dislike = jsonObjectData.optString("dislike");
                                    likeImage.setImageResource(R.drawable.ic_unlike_gallery);
                                    likeText.setText(like+" like");

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id",SharedPref.read("UID",""));
                    params.put("post_id",data.getPost_id());
                    params.put("u","like_post_activity");
                    Log.e("l send",params.toString());
                    return params;
                }
            };
            int socketTimeout = 30000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);
            RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
            Cache cache = requestQueue.getCache();
            cache.clear();
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Holder for YouTube cards. Its WebView is set up once at creation, and bindYoutube reloads
     * its page on every bind.
     */
    class YoutubeHolder extends RecyclerView.ViewHolder implements  View.OnClickListener{

        private TextView commentText;
        private TextView postText;
        private TextView sharePostName;
        private TextView location;
        private TextView likeText;
        private TextView postTime;
        private TextView authorName;
        private VideoEnabledWebView webView;
        private ImageView likeImage;
        private ImageView authorImage;
        private ImageView commentImage;
        private ImageView moreButton;
        private ImageView shareImage;

        public YoutubeHolder(View itemView) {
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
            // Returning false from shouldOverrideUrlLoading lets the WebView load the URL itself
            // instead of handing it to another app, so navigation stays inside the card.
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading( WebView view,  String url) {
                    return false;
                }
            });
            // JavaScript is turned on for the embed page that bindYoutube loads into this view.
            webView.getSettings().setJavaScriptEnabled(true);
            commentImage = itemView.findViewById(R.id.comment_img);
            moreButton = itemView.findViewById(R.id.more_timeline);
            shareImage = itemView.findViewById(R.id.share_img);

            sharePostName.setOnClickListener(this);
            shareImage.setOnClickListener(this);
            likeImage.setOnClickListener(this);
            commentImage.setOnClickListener(this);
            sharePostName.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            likeText.setOnClickListener(this);
            authorName.setOnClickListener(this);
            postText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The early return on NO_POSITION keeps a tap during item removal from indexing the
            // list with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            final TimeLinePostData data = posts.get(getAdapterPosition());
            Intent intent;
            Activity activity = (Activity) context;
            switch (v.getId()) {
                case R.id.like_img:
                    likePost(data);
                    break;
                case R.id.like_txt:
                    intent = new Intent(context, TimeLineLikeActivity.class);
                    intent.putExtra("post_id", data.getPost_id());
                    activity.startActivity(intent);
                    break;
                case R.id.comment_img:
                    intent = new Intent(context, TimeLineCommentActivity.class);
                    intent.putExtra("user_id", data.getPost_id());
                    context.startActivity(intent);
                    break;
                case R.id.author_name:
                    if (data.getType().equals("user")) {
                        intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id",data.getPublisher_user_id());
                        intent.putExtra("user_name",data.getPublisher_first_name() + " " + data.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    } else if (data.getType().equals("page")) {
                        intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id",data.getPublisher_user_id());
                        intent.putExtra("page_name",data.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.share_post_name:
                    intent = new Intent(context, TimeLineUserActivity.class);
                    intent.putExtra("user_id",data.getSharedFrom_user_id());
                    intent.putExtra("user_name",data.getSharedFrom_name());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    break;
                case R.id.more_timeline:
                    // The position passed here is the index at tap time. savePost later reads the
                    // list at that same index.
                    showMenu(data.getPublisher_user_id(),data.getPost_id(),getAdapterPosition(), data.getIs_post_save());
                    break;
                case R.id.share_img:
                    TimeLineSearchActivity postActivity = (TimeLineSearchActivity) context;
                    postActivity.sharePost(data.getPost_id());
                    break;
                case R.id.postText:
                    if(data.getPostText() != null) {
                        if (data.getPostText().length() >= 90) {
                            postText.setText(Html.fromHtml(data.getPostText()));
                        }
                    }
                    break;
            }
        }
        /**
         * Same like toggle as the other holders. It needs the post id to be set, because getParams
         * puts it in the request body.
         */
        public void likePost(final TimeLinePostData data){
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://social.example/tm/app_api.php?application=android&type=android_function",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("like",response);
                            try {
                                JSONObject jsonObjectData = new JSONObject(response);
                                // A reply of 200 marks the post liked and 300 unliked. The likes
                                // field gives the new total shown with the like suffix.
                                if (jsonObjectData.optString("status").equals("200")) {
                                    String like = jsonObjectData.optString("likes");
                                    data.setIs_like("true");
                                    data.setPost_like(like);
                                    String like_lang = jsonObjectData.optString("like_lang");
                                    String dislike = jsonObjectData.optString("dislike");
                                    likeImage.setImageResource(R.drawable.ic_like_gallery);
                                    likeText.setText(like+" like");
                                } else if (jsonObjectData.optString("status").equals("300")){
                                    String like = jsonObjectData.optString("likes");
                                    data.setIs_like("false");
                                    data.setPost_like(like);
                                    String like_lang = jsonObjectData.optString("like_lang");
                                    String dislike = jsonObjectData.optString("dislike");
                                    likeImage.setImageResource(R.drawable.ic_unlike_gallery);
                                    likeText.setText(like+" like");

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id",SharedPref.read("UID",""));
                    params.put("post_id",data.getPost_id());
                    params.put("u","like_post_activity");
                    Log.e("l send",params.toString());
                    return params;
                }
            };
            int socketTimeout = 30000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);
            RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
            Cache cache = requestQueue.getCache();
            cache.clear();
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Holder for multi-image cards. The photos sit in the ViewPager filled by bindPhotos, so no
     * photo view is registered with this onClick.
     */
    public class MultiImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ViewPager viewPager;
        private TextView pageCount;
        private DotsIndicator dotsIndicator;
        public TextView post_comment;
        public TextView postText;
        private TextView sharePostName;
        public TextView location;
        public TextView post_like;
        public TextView post_time;
        public TextView auther_name;
        public ImageView like_img;
        public ImageView auther_image;
        private ImageView commentImage;
        private ImageView moreButton;
        private ImageView shareImage;

        public MultiImageHolder(View itemView) {
            super(itemView);
            // The ViewPager, page counter and dots indicator are the views this card adds to the
            // shared set. bindPhotos resets all three on every bind.
            viewPager = (ViewPager) itemView.findViewById(R.id.viewPager);
            pageCount = (TextView) itemView.findViewById(R.id.page_count);
            dotsIndicator = (DotsIndicator)itemView.findViewById(R.id.dots_indicator);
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
            moreButton = itemView.findViewById(R.id.more_timeline);
            shareImage = itemView.findViewById(R.id.share_img);

            sharePostName.setOnClickListener(this);
            shareImage.setOnClickListener(this);
            like_img.setOnClickListener(this);
            commentImage.setOnClickListener(this);
            sharePostName.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            post_like.setOnClickListener(this);
            auther_name.setOnClickListener(this);
            postText.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // The post comes from the shared list at the current adapter position, the same object
            // whose is_like and save state the network replies rewrite.
            final TimeLinePostData data = posts.get(getAdapterPosition());
            Intent intent;
            Activity activity = (Activity) context;
            switch (v.getId()) {
                case R.id.like_img:
                    likePost(data);
                    break;
                case R.id.like_txt:
                    intent = new Intent(context, TimeLineLikeActivity.class);
                    intent.putExtra("post_id", data.getPost_id());
                    activity.startActivity(intent);
                    break;
                case R.id.comment_img:
                    intent = new Intent(context, TimeLineCommentActivity.class);
                    intent.putExtra("user_id", data.getPost_id());
                    context.startActivity(intent);
                    break;
                case R.id.author_name:
                    if (data.getType().equals("user")) {
                        intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id",data.getPublisher_user_id());
                        intent.putExtra("user_name",data.getPublisher_first_name() + " " + data.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    } else if (data.getType().equals("page")) {
                        intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id",data.getPublisher_user_id());
                        intent.putExtra("page_name",data.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.share_post_name:
                    intent = new Intent(context, TimeLineUserActivity.class);
                    intent.putExtra("user_id",data.getSharedFrom_user_id());
                    intent.putExtra("user_name",data.getSharedFrom_name());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    break;
                case R.id.more_timeline:
                    showMenu(data.getPublisher_user_id(),data.getPost_id(),getAdapterPosition(), data.getIs_post_save());
                    break;
                case R.id.share_img:
                    TimeLineSearchActivity postActivity = (TimeLineSearchActivity) context;
                    postActivity.sharePost(data.getPost_id());
                    break;
                case R.id.postText:
                    if(data.getPostText() != null) {
                        if (data.getPostText().length() >= 90) {
                            postText.setText(Html.fromHtml(data.getPostText()));
                        }
                    }
                    break;

            }
        }

        /**
         * Sends the like toggle for a multi-image post. Its callback updates like_img and
         * post_like, the names this holder uses for the icon and count.
         */
        public void likePost(final TimeLinePostData data){
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://social.example/tm/app_api.php?application=android&type=android_function",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("like",response);
                            try {
                                JSONObject jsonObjectData = new JSONObject(response);
                                // Status 200 leaves the post liked and 300 unliked. Either way
                                // likes becomes the shown total, so a reply with likes 0 shows 0
                                // like.
                                if (jsonObjectData.optString("status").equals("200")) {
                                    String like = jsonObjectData.optString("likes");
                                    data.setIs_like("true");
                                    data.setPost_like(like);
                                    String like_lang = jsonObjectData.optString("like_lang");
                                    String dislike = jsonObjectData.optString("dislike");
                                    like_img.setImageResource(R.drawable.ic_like_gallery);
                                    post_like.setText(like+" like");
                                } else if (jsonObjectData.optString("status").equals("300")){
                                    String like = jsonObjectData.optString("likes");
                                    data.setIs_like("false");
                                    data.setPost_like(like);
                                    String like_lang = jsonObjectData.optString("like_lang");
                                    String dislike = jsonObjectData.optString("dislike");
                                    like_img.setImageResource(R.drawable.ic_unlike_gallery);
                                    post_like.setText(like+" like");

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id",SharedPref.read("UID",""));
                    params.put("post_id",data.getPost_id());
                    params.put("u","like_post_activity");
                    Log.e("l send",params.toString());
                    return params;
                }
            };
            int socketTimeout = 30000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);
            RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
            Cache cache = requestQueue.getCache();
            cache.clear();
            requestQueue.add(stringRequest);
        }
    }
    /**
     * Holder for video cards. Compared with the others, it adds a thumbnail, a play button that
     * opens fullscreen playback, and the frame that groups them.
     */
    public class VideoHolder extends RecyclerView.ViewHolder implements  View.OnClickListener{
        private ImageView commentImage;
        private ImageView moreButton;
        private ImageView shareImage;
        public TextView post_comment;
        public TextView postText;
        private TextView sharePostName;
        public TextView location;
        public TextView post_like;
        public TextView post_time;
        public TextView auther_name;
        public ImageView like_img;
        public ImageView auther_image;
        public ImageView thubmnail;
        public ImageView play_btn;
        private FrameLayout frameThumbnailPlay;

        public VideoHolder(View itemView) {
            super(itemView);
            commentImage = itemView.findViewById(R.id.comment_img);
            moreButton = itemView.findViewById(R.id.more_timeline);
            shareImage = itemView.findViewById(R.id.share_img);
            post_comment = itemView.findViewById(R.id.comment_txt);
            postText = itemView.findViewById(R.id.postText);
            sharePostName = itemView.findViewById(R.id.share_post_name);
            location = itemView.findViewById(R.id.location);
            post_like = itemView.findViewById(R.id.like_txt);
            post_time = itemView.findViewById(R.id.post_time);
            auther_name = itemView.findViewById(R.id.author_name);
            like_img = itemView.findViewById(R.id.like_img);
            auther_image = itemView.findViewById(R.id.author_image);
            thubmnail = itemView.findViewById(R.id.thumbnail);
            play_btn = itemView.findViewById(R.id.play_btn);
            frameThumbnailPlay = itemView.findViewById(R.id.frame_thumbnail_play);
            post_like = itemView.findViewById(R.id.like_txt);
            post_comment = itemView.findViewById(R.id.comment_txt);


            // The play button is registered along with the shared controls. The thumbnail itself
            // is not clickable through this listener.
            auther_name.setOnClickListener(this);
            sharePostName.setOnClickListener(this);
            shareImage.setOnClickListener(this);
            like_img.setOnClickListener(this);
            commentImage.setOnClickListener(this);
            sharePostName.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            play_btn.setOnClickListener(this);
            post_like.setOnClickListener(this);
            postText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // The post read here supplies the full file URL that the play button passes on to the
            // fullscreen screen.
            final TimeLinePostData data = posts.get(getAdapterPosition());
            Intent intent;
            Activity activity = (Activity) context;
            switch (v.getId()) {
                case R.id.like_img:
                    likePost(data);
                    break;
                case R.id.like_txt:
                    intent = new Intent(context, TimeLineLikeActivity.class);
                    intent.putExtra("post_id", data.getPost_id());
                    activity.startActivity(intent);
                    break;
                case R.id.comment_img:
                    intent = new Intent(context, TimeLineCommentActivity.class);
                    intent.putExtra("user_id", data.getPost_id());
                    context.startActivity(intent);
                    break;
                case R.id.author_name:
                    if (data.getType().equals("user")) {
                        intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id",data.getPublisher_user_id());
                        intent.putExtra("user_name",data.getPublisher_first_name() + " " + data.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    } else if (data.getType().equals("page")) {
                        intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id",data.getPublisher_user_id());
                        intent.putExtra("page_name",data.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.share_post_name:
                    intent = new Intent(context, TimeLineUserActivity.class);
                    intent.putExtra("user_id",data.getSharedFrom_user_id());
                    intent.putExtra("user_name",data.getSharedFrom_name());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    break;
                case R.id.more_timeline:
                    showMenu(data.getPublisher_user_id(),data.getPost_id(),getAdapterPosition(), data.getIs_post_save());
                    break;
                case R.id.share_img:
                    TimeLineSearchActivity postActivity = (TimeLineSearchActivity) context;
                    postActivity.sharePost(data.getPost_id());
                    break;
                case R.id.play_btn:
                    // The fullscreen player gets the full video file URL.
                    // overridePendingTransition(0, 0) right after the start switches off the
                    // screen transition animation.
                    intent = new Intent(context, FullscreenActivity.class);
                    intent.putExtra("url",data.getPostFileFull());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                    break;
                case R.id.postText:
                   // Only texts shortened by bindVideo, those with 90 or more characters, are
                   // expanded. The full text is not kept across rebinds.
                   if(data.getPostText() != null) {
                        if (data.getPostText().length() >= 90) {
                            postText.setText(Html.fromHtml(data.getPostText()));
                        }
                    }
                    break;

            }
        }
        /**
         * Sends the like toggle for a video post. The callback changes only the model, the like
         * icon and the count text, not the thumbnail or other fields.
         */
        public void likePost(final TimeLinePostData data){
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://social.example/tm/app_api.php?application=android&type=android_function",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("like",response);
                            try {
                                JSONObject jsonObjectData = new JSONObject(response);
                                if (jsonObjectData.optString("status").equals("200")) {
                                    String like = jsonObjectData.optString("likes");
                                    data.setIs_like("true");
                                    data.setPost_like(like);
                                    String like_lang = jsonObjectData.optString("like_lang");
                                    String dislike = jsonObjectData.optString("dislike");
                                    like_img.setImageResource(R.drawable.ic_like_gallery);
                                    post_like.setText(like+" like");
                                } else if (jsonObjectData.optString("status").equals("300")){
                                    String like = jsonObjectData.optString("likes");
                                    data.setIs_like("false");
                                    data.setPost_like(like);
                                    String like_lang = jsonObjectData.optString("like_lang");
                                    String dislike = jsonObjectData.optString("dislike");
                                    like_img.setImageResource(R.drawable.ic_unlike_gallery);
                                    post_like.setText(like+" like");

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id",SharedPref.read("UID",""));
                    params.put("post_id",data.getPost_id());
                    params.put("u","like_post_activity");
                    Log.e("l send",params.toString());
                    return params;
                }
            };
            int socketTimeout = 30000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            stringRequest.setRetryPolicy(policy);
            RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
            Cache cache = requestQueue.getCache();
            cache.clear();
            requestQueue.add(stringRequest);
        }
    }

    /**
     * The dialog and its option views are fields rebuilt by every showMenu call, so they always
     * refer to the most recently opened menu.
     */
    private Dialog dialog;
    private TextView popupSave;
    private TextView popupUnsave;
    private TextView popupDelete;
    private TextView popupView;
    /**
     * Builds a new menu dialog on each call. The publisher id, post id and position are captured
     * by the option listeners, so each option acts on the post whose menu was opened.
     */
    private void showMenu(final String publisher,final String post_id, final int position,String isPostSave) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.prompt_timeline_menu);
        popupSave = dialog.findViewById(R.id.save_post_tv);
        popupUnsave = dialog.findViewById(R.id.unsave_post_tv);
        popupDelete = dialog.findViewById(R.id.delete_post_tv);
        popupView = dialog.findViewById(R.id.view_post_tv);
       // The post's owner is offered delete. Other users get save when isPostSave is false, unsave
       // when it is true, and neither for any other value. The code only ever makes options
       // visible, so their starting visibility comes from the layout. publisher must be non-null,
       // and isPostSave too for other users' posts.
       if (publisher.equals(SharedPref.read("UID",""))){
           popupDelete.setVisibility(View.VISIBLE);
        }else {
           if (isPostSave.equals("false")){
               popupSave.setVisibility(View.VISIBLE);
           }else if (isPostSave.equals("true")){
               popupUnsave.setVisibility(View.VISIBLE);
           }
        }

        // Save and unsave both call savePost with the same arguments. The reply status says which
        // state resulted, so one request serves both options.
        popupSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePost(post_id,position);
                dialog.dismiss();
            }
        });
        popupUnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePost(post_id,position);
                dialog.dismiss();
            }
        });
        // Delete sends the publisher id together with the post id. Each option dismisses the
        // dialog right after starting its action, without waiting for the reply.
        popupDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePost(publisher,post_id,position);
                dialog.dismiss();
            }
        });
        // View post is wired for every user, owner or not, and opens the single-post screen by
        // post id.
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TimeLineSinglePostActivity.class);
                intent.putExtra("post_id", post_id);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        // The window is sized after show(), so the dialog spans the full screen width and wraps
        // the height of its content.
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
    /**
     * Asks the server to delete the post on behalf of the given user id, which is the publisher's
     * id from showMenu. On status 200 it lets the search activity drop the post's entries.
     */
    private void deletePost(final String user, final String post_id,final int position){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://social.example/tm/app_api.php?application=android&type=delete_user_post",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("delet", response);
                        try {
                            JSONObject jsonObjectData = new JSONObject(response);
                            if (jsonObjectData.optString("status").equals("200")) {
                                TimeLineSearchActivity timeLineSearchActivity = (TimeLineSearchActivity) context;
                                // Entries are found by post id, not by the position argument, so
                                // the lookup still works if the list changed after the menu
                                // opened. Counting down means that removing index i leaves the
                                // lower indexes still to be checked in place. For example, matches
                                // at 1 and 4 are handled as 4 and then 1.
                                for (int i = posts.size() - 1; i >= 0; i--) {
                                    if (post_id.equals(posts.get(i).getPost_id())) timeLineSearchActivity.delelePost(i);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed delete shows only a toast and leaves the list unchanged. A non-200
                // status leaves it unchanged too.
                Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user);
                params.put("post_id", post_id);
                return params;
            }
        };
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        Cache cache = requestQueue.getCache();
        cache.clear();
        requestQueue.add(stringRequest);
    }
    /**
     * The model is taken from the list at position when the request is made, so the reply updates
     * that object even if the list shifts before it arrives. Status 200 marks it saved and 300
     * unsaved, and any other status leaves it as it was. The next showMenu for this post reads the
     * new value from the model.
     */
    public void savePost(final String postId,final int position){
        final TimeLinePostData data = posts.get(position);
        StringRequest volleyRequest = new StringRequest(Request.Method.POST, "https://social.example/tm/app_api.php?application=android&type=saved_user_post",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        try {
                            JSONObject jsonObjectData = new JSONObject(response);
                            if ( jsonObjectData.optString("status").equals("200")) {
                                data.setIs_post_save("true");
                            } else if (jsonObjectData.optString("status").equals("300")){
                                data.setIs_post_save("false");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The current user's id is read from SharedPref when the body is built. The post
                // id is the one captured when the menu was opened.
                params.put("user_id",SharedPref.read("UID",""));
                params.put("post_id",postId);
                return params;
            }
        };
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        volleyRequest.setRetryPolicy(policy);
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        Cache cache = requestQueue.getCache();
        // The shared queue's whole cache is cleared before the save request is queued, the same as
        // the like and delete requests do.
        cache.clear();
        requestQueue.add(volleyRequest);

    }

}
