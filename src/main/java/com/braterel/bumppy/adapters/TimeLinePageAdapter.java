/*
 * Renders a page's timeline in a RecyclerView. Index 0 is a page header built from a string map,
 * and every later index is a post drawn with one of seven card layouts, chosen by the post's
 * custom type. getItemViewType maps each position to an integer, onCreateViewHolder inflates the
 * matching card, and onBindViewHolder hands the post to that holder's bind method. Holders turn
 * taps into screen launches or into Volley POST requests that like, save, share or delete a post.
 * The adapter shares its posts list with the caller, changes post objects in place, and calls
 * notifyDataSetChanged after a deletion or a reverted like.
 */
package com.braterel.bumppy.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.EventListActivity;
import com.braterel.bumppy.activitys.FullscreenActivity;
import com.braterel.bumppy.activitys.TimeLineCommentActivity;
import com.braterel.bumppy.activitys.TimeLineEditPostActivity;
import com.braterel.bumppy.activitys.TimeLineLikeActivity;
import com.braterel.bumppy.activitys.TimeLinePageDetailActivity;
import com.braterel.bumppy.activitys.TimeLinePhotoViewer;
import com.braterel.bumppy.activitys.TimeLinePostActivity;
import com.braterel.bumppy.activitys.TimeLineSearchActivity;
import com.braterel.bumppy.activitys.TimeLineSinglePostActivity;
import com.braterel.bumppy.activitys.TimeLineUserActivity;
import com.braterel.bumppy.activitys.ViewPostActivity;
import com.braterel.bumppy.behaviour.DotsIndicator;
import com.braterel.bumppy.models.GalleryImgSliderModel;
import com.braterel.bumppy.models.TimeLinePostData;
import com.braterel.bumppy.models.TimeLineSuggestionModel;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VideoEnabledWebView;
import com.braterel.bumppy.utils.VolleySingleton;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.luseen.autolinklibrary.AutoLinkMode;
import com.luseen.autolinklibrary.AutoLinkOnClickListener;
import com.luseen.autolinklibrary.AutoLinkTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The holder classes are inner rather than static. Each one reads the adapter's posts list,
 * context and page map directly, and calls the adapter's menu, share, link-routing and revert
 * helpers without any extra wiring. A holder therefore always acts on the list the adapter
 * currently holds, and it reads that list at the moment of a tap, not at bind time.
 */
public class TimeLinePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the pager adapter made by the most recent setupPhotoSlider call. Each multi-image bind
     * replaces it, so it refers to whichever card was bound last and not to any particular card on
     * screen.
     */
    private PhotoViewPagerTimeLineAdapter photoAdapter;

    /**
     * Card type for single-image posts. The other types appear as literal numbers: 1 video, 3 link
     * or blog, 4 YouTube, 5 quote and fallback, 6 multi-image, 7 page header, 8 event.
     * getItemViewType and onCreateViewHolder must agree on these values.
     */
    public final static int VIEW_TYPE_IMAGE = 2;
    
    /**
     * Used for inflation, string and colour lookups, and every startActivity call. Holder click
     * handlers cast it to Activity, so the adapter must be built with an Activity, not an
     * application context.
     */
    private Context context;
    /**
     * This is the caller's list object itself, not a copy. Deletions made here and the null header
     * inserted by the first constructor are visible to whoever passed the list in, and any change
     * the caller makes shows up here on the next redraw.
     */
    private ArrayList<TimeLinePostData> posts;
    
    /**
     * Recreated on every showPostMenu call, together with the five action views below. The menu's
     * click listeners dismiss whatever dialog this field holds at the moment they run.
     */
    private Dialog menuDialog;
    private TextView savePostView;
    private TextView unsavePostView;
    private TextView deletePostView;
    private TextView viewPostView;
    private TextView editPostView;
    
    
    /**
     * Assigned only by the second constructor.
     */
    private ArrayList<TimeLineSuggestionModel> suggestions;
    /**
     * String map behind the header card. The keys read are page_id, page_name, page_title,
     * page_description, category, cover, avatar, pageAdmin and is_liked. Flags are compared
     * against the exact strings "true" and "false".
     */
    private HashMap<String,String> pageInfo;
    /**
     * Host screen that carries out the header's edit and image-change actions. Only the first
     * constructor sets it.
     */
    private TimeLinePageDetailActivity pageDetailActivity;

    /**
     * Builds the adapter for a page screen. It inserts a null entry at index 0 of the shared list
     * so that position 0 can hold the header. Real posts therefore start at position 1, and any
     * code that walks posts has to skip the null.
     */
    public TimeLinePageAdapter(Context context, ArrayList<TimeLinePostData> posts, HashMap<String,String> pageInfo, TimeLinePageDetailActivity pageDetailActivity) {
        this.context=context;
        this.posts=posts;
        
        // Changes the caller's list directly. A list of three posts becomes [null, p0, p1, p2]
        // with size 4, and getItemCount reports that size. Building a second adapter over the same
        // list inserts another null.
        this.posts.add(0,null);
        this.pageInfo=pageInfo;
        this.pageDetailActivity=pageDetailActivity;
    }

    /**
     * Stores the lists without inserting a placeholder and leaves pageInfo and pageDetailActivity
     * unset. Header binding and the header's actions, which read both fields, therefore have
     * nothing to work with under this constructor.
     */
    public TimeLinePageAdapter(Context context, ArrayList<TimeLinePostData> posts, ArrayList<TimeLineSuggestionModel> suggestions) {
        this.context=context;
        this.posts=posts;
        this.suggestions=suggestions;
    }

    /**
     * Inflates the card for the integer returned by getItemViewType, passing parent with
     * attachToRoot false because RecyclerView attaches the view itself. getItemViewType only
     * returns values from 1 to 8, and each has a branch here.
     */
    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType==VIEW_TYPE_IMAGE){
            View view= LayoutInflater.from(context).inflate(R.layout.cardview_tl_image,parent,false);
            return new ImageViewHolder(view);
        }

        if (viewType==1){
            View view= LayoutInflater.from(context).inflate(R.layout.cardview_tl_video,parent,false);
            return new VideoHolder(view);
        }

        if (viewType==7){
            View view= LayoutInflater.from(context).inflate(R.layout.cardview_page_header,parent,false);
            return new SuggestionHolder(view);
        }

        if (viewType==3){
            View view= LayoutInflater.from(context).inflate(R.layout.cardview_tl_url,parent,false);
            return new UrlHolder(view);
        }

        if (viewType==4){
            View view= LayoutInflater.from(context).inflate(R.layout.cardview_tl_youtube,parent,false);
            return new YoutubeHolder(view);
        }

        if (viewType==5){
            View view= LayoutInflater.from(context).inflate(R.layout.cardview_tl_quote,parent,false);
            return new QuoteHolder(view);
        }
        if (viewType==6) {
            View view=LayoutInflater.from(context).inflate(R.layout.cardview_tl_multi_image,parent,false);
            return new MultiImageHolder(view);
        }
        if (viewType==8){
            View view= LayoutInflater.from(context).inflate(R.layout.cardview_tl_event,parent,false);
            return new EventHolder(view);
        }
        // Reached only for a view type that no position produces.
        return null;
    }

    /**
     * These three overrides only call the RecyclerView.Adapter behaviour. They add no handling of
     * their own for WebViews, image requests or page listeners when a card leaves the screen or is
     * recycled.
     */
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Dispatches on the holder's class rather than on the view type. At position 0 the data is the
     * null placeholder, so the header branch is given the page map and position instead of a post.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final TimeLinePostData data = posts.get(position);
        
        // A null holder is skipped, which only matters if onCreateViewHolder ever reaches its
        // final return.
        if (holder!=null){
            if (holder instanceof ImageViewHolder){
                bindImage((ImageViewHolder)holder, data);
            }else if (holder instanceof SuggestionHolder){
                bindSuggestion(this.pageInfo,(SuggestionHolder)holder, position);
            }
            else if (holder instanceof MultiImageHolder){
                MultiImageHolder myHolder=(MultiImageHolder)holder;
                // The slider is set up before the other rows so the pager, counter and dots match
                // this post's photo list. It reads the list through posts.get(position), which
                // returns the same object as data.
                setupPhotoSlider(posts.get(position).getPhoto_multi(),myHolder,position);
                bindMultiImage(myHolder, data);
            }
            else if (holder instanceof VideoHolder){
                bindVideo((VideoHolder)holder, data);
            }else if (holder instanceof YoutubeHolder) {
                bindYoutube((YoutubeHolder) holder, data);
            }
            else if (holder instanceof UrlHolder) {
                bindUrl((UrlHolder) holder, data);
            }else if (holder instanceof QuoteHolder) {
                bindQuote((QuoteHolder) holder, data);
            }else if (holder instanceof EventHolder) {
                bindEvent((EventHolder) holder, data);
            }
        }
    }

    /**
     * Fills the header from pageInfo. HashMap.get gives null for missing keys, and
     * TextView.setText shows a null as empty text. The description alone is guarded, so
     * Html.fromHtml is only given a value that is present.
     */
    private void bindSuggestion(HashMap<String, String> pageInfo, SuggestionHolder holder, int position) {

        holder.pageName.setText(pageInfo.get("page_name"));
        holder.pageTitle.setText(pageInfo.get("page_title"));
        if (pageInfo.get("page_description")!=null){
            holder.pageAbout.setText(Html.fromHtml(pageInfo.get("page_description")));
        }

        holder.pageCategory.setText(pageInfo.get("category"));

        // Cover and page image are loaded only for a non-empty URL. Otherwise these two views keep
        // whatever they last showed, so a header without a cover keeps its earlier image.
        if (pageInfo.get("cover")!=null && !pageInfo.get("cover").isEmpty()){
            Picasso.get().load(pageInfo.get("cover"))
                    .placeholder(R.drawable.noimages)
                    .error(R.drawable.noimages)
                    .into(holder.pageBackground);
        }
        if (pageInfo.get("avatar")!=null && !pageInfo.get("avatar").isEmpty()){
            Picasso.get().load(pageInfo.get("avatar"))
                    .placeholder(R.drawable.noimages)
                    .error(R.drawable.noimages)
                    .into(holder.pageImage);
        }

        // Admin controls appear only when pageAdmin is exactly "true". Any other value, including
        // a missing key, hides all four, and because GONE views take no taps, the admin actions in
        // SuggestionHolder cannot fire for non-admins.
        if ("true".equals(pageInfo.get("pageAdmin"))){
            holder.pageImageChange.setVisibility(View.VISIBLE);
            holder.pageBackgroundChange.setVisibility(View.VISIBLE);
            holder.editButton.setVisibility(View.VISIBLE);
            holder.createCard.setVisibility(View.VISIBLE);
        }else {
            holder.pageImageChange.setVisibility(View.GONE);
            holder.pageBackgroundChange.setVisibility(View.GONE);
            holder.editButton.setVisibility(View.GONE);
            holder.createCard.setVisibility(View.GONE);
        }
        // get is liked page text
        if ("true".equals(pageInfo.get("is_liked"))) {
            holder.likePageText.setText(context.getString(R.string.p_d_liked));
            holder.likePageText.setTextColor(Color.parseColor("#ef6a2c"));
            holder.likePageText.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.liked_page,0,0);
        }else if ("false".equals(pageInfo.get("is_liked"))){
            holder.likePageText.setText(context.getString(R.string.p_d_like));
            holder.likePageText.setTextColor(Color.parseColor("#757575"));
            holder.likePageText.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.like_page,0,0);
        }

        // The avatar is loaded a second time into authorImage, this time with round_account as
        // placeholder and error image.
        if (!TextUtils.isEmpty(pageInfo.get("avatar"))){
            Picasso.get().load(pageInfo.get("avatar"))
                    .placeholder(R.drawable.round_account)
                    .error(R.drawable.round_account)
                    .into(holder.authorImage);
        }else {
            // Loading the literal "nourl" still issues a request into the view. It cannot load, so
            // the round_account drawable set as placeholder and error is what appears.
            Picasso.get().load("nourl")
                    .placeholder(R.drawable.round_account)
                    .error(R.drawable.round_account)
                    .into(holder.authorImage);
        }
    }

    /**
     * Binds an event card. It fills the same rows as the other posts (shared-from line, author,
     * time, location, like and comment counts), then the event's name, start and end, place,
     * description and cover. Unlike the other post cards it sets no post text.
     */
    private void bindEvent(EventHolder myHolder, TimeLinePostData data) {

        // Built before the null check. String.valueOf turns a null name into the text "null", so
        // building this string does not throw. htmlEncode escapes the name, so characters such as
        // < or & show as text inside the HTML.
        String sharefrom="<font color='FF919090'> shared </font><b>"+TextUtils.htmlEncode(String.valueOf(data.getSharedFrom_name()))+"</b> <font color='FF919090'> post</font>";

        // Cleared for unshared posts because a recycled card may still show the previous post's
        // shared-from line.
        if (data.getSharedFrom_name()!=null && !data.getSharedFrom_name().isEmpty()){
            myHolder.sharePostName.setText(Html.fromHtml(sharefrom));
        }else {
            myHolder.sharePostName.setText("");
        }
        if (data.getPublisher_avatar()!=null && !data.getPublisher_avatar().isEmpty()){
            // A request is issued into the view even when there is no avatar. Picasso cancels any
            // earlier request aimed at the same target, so a slow load started for the previous
            // post on this recycled view cannot finish here.
            Picasso.get().load(data.getPublisher_avatar()).into(myHolder.auther_image);
        }else {
            Picasso.get().load("nourl").into(myHolder.auther_image);
        }
        myHolder.auther_name.setText(data.getPublisher_first_name());
        myHolder.post_time.setText(data.getPostTime());

        // Shown whenever location is non-null, so an empty string still shows the pin icon with no
        // text. Only null hides the row.
        if (data.getLocation()!=null){
            myHolder.location.setVisibility(View.VISIBLE);
            myHolder.location.setText(data.getLocation());
            myHolder.location.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_on_black_24dp, 0,0, 0);

        }else {
            myHolder.location.setVisibility(View.GONE);
        }

        // The flag is compared as a string. Only "true" sets the button liked; any other value
        // clears it, so a recycled card does not carry over the previous post's state.
        if (data.getIs_like().equals("true")){
            myHolder.likeButton.setLiked(true);
        }else {
            myHolder.likeButton.setLiked(false);
        }
        // Counts are stored as strings, and the localized suffix is appended directly. For
        // example, a post_like of "12" shows as "12" followed by the tl_adapter_like text, with no
        // separator added here.
        myHolder.post_like.setText(data.getPost_like()+context.getString(R.string.tl_adapter_like));
        myHolder.post_comment.setText(data.getPost_comments()+context.getString(R.string.tl_adapter_comment));

        myHolder.name.setText(data.getEvent_name());
        // Dates and times are shown exactly as received, between fixed English labels. For
        // example, event_s_d and event_s_t become "Start date: <date> time: <time>".
        myHolder.start_date.setText("Start date: "+data.getEvent_s_d()+" time: "+data.getEvent_s_t());
        myHolder.end_date.setText("End date: "+data.getEvent_e_d()+" time: "+data.getEvent_e_t());
        myHolder.location_event.setText(data.getEvent_location());
        myHolder.description.setText(data.getEvent_description());
        // TextUtils.isEmpty covers both null and "". Either one makes the cover request use the
        // literal "nourl" instead.
        if (!TextUtils.isEmpty(data.getEvent_cover())){
            Picasso.get().load(data.getEvent_cover()).into(myHolder.profile_pic);
        }else {
            Picasso.get().load("nourl").into(myHolder.profile_pic);
        }

    }

    /**
     * Binds the text rows of a multi-image card. The photo pager, counter and dots are handled by
     * setupPhotoSlider, which onBindViewHolder calls just before this.
     */
    private void bindMultiImage(MultiImageHolder myHolder, TimeLinePostData data) {

        String sharefrom="<font color='FF919090'> shared </font><b>"+TextUtils.htmlEncode(String.valueOf(data.getSharedFrom_name()))+"</b> <font color='FF919090'> post</font>";

        if (data.getSharedFrom_name()!=null && !data.getSharedFrom_name().isEmpty()){
            myHolder.sharePostName.setText(Html.fromHtml(sharefrom));
        }else {
            myHolder.sharePostName.setText("");
        }

        if (data.getPublisher_avatar()!=null && !data.getPublisher_avatar().isEmpty()){
            Picasso.get().load(data.getPublisher_avatar()).into(myHolder.auther_image);
        }else {
            Picasso.get().load("nourl").into(myHolder.auther_image);
        }
        myHolder.auther_name.setText(data.getPublisher_first_name());
        myHolder.post_time.setText(data.getPostTime());

        if (data.getLocation()!=null){
            myHolder.location.setVisibility(View.VISIBLE);
            myHolder.location.setText(data.getLocation());
            myHolder.location.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_on_black_24dp, 0,0, 0);

        }else {
            myHolder.location.setVisibility(View.GONE);
        }
        // Texts over 250 characters are cut to their first 250 and given the suffix " ....read
        // more". The holder's custom pattern turns that suffix into a link to the full post. A
        // 300-character text shows 250 characters plus the suffix, while a text of exactly 250 is
        // shown whole.
        if (data.getPostText()!=null){
            String text = data.getPostText();
            if (text.length() > 250) {
                text = text.substring(0,250);
                myHolder.postText.setAutoLinkText
                        (text+" ....read more");
            }else {
                myHolder.postText.setAutoLinkText(data.getPostText());
            }
        }else {
            // A null text is replaced by an empty string so a recycled card does not keep the
            // previous post's text.
            myHolder.postText.setAutoLinkText("");
        }
        // Same string comparison as every other card: only "true" shows the button as liked.
        if (data.getIs_like().equals("true")){
            myHolder.likeButton.setLiked(true);
        }else {
            myHolder.likeButton.setLiked(false);
        }
        myHolder.post_like.setText(data.getPost_like()+ context.getString(R.string.tl_adapter_like));
        myHolder.post_comment.setText(data.getPost_comments()+context.getString(R.string.tl_adapter_comment));
    }

    /**
     * Gives the card's ViewPager a fresh adapter over this post's photos. It passes the whole
     * posts list and this position along, and keeps the "n/total" counter in step with the
     * selected page.
     */
    private void setupPhotoSlider(final ArrayList<GalleryImgSliderModel> photos, final MultiImageHolder holder, int pos){

        // A new adapter is made on every bind, and the shared photoAdapter field is overwritten
        // each time.
        photoAdapter=new PhotoViewPagerTimeLineAdapter(photos,posts,pos,context);
        int photoCount =photos.size();
        holder.photoPager.setAdapter(photoAdapter);

        // With one photo, neither the counter nor the dots are shown. With any other count,
        // including an empty list, both are made visible.
        if (photoCount==1){
            holder.pageCount.setVisibility(View.GONE);
            holder.dotsIndicator.setVisibility(View.GONE);
        }else {
            holder.pageCount.setVisibility(View.VISIBLE);
            holder.dotsIndicator.setVisibility(View.VISIBLE);
        }
        // Removes the page listeners added on earlier binds of this recycled card. Without this,
        // old listeners would keep running and write counts from earlier posts' photo lists into
        // this card's counter.
        holder.photoPager.clearOnPageChangeListeners();
        // The indicator is attached after the clear, so whatever it registers on the pager is not
        // removed by that call.
        holder.dotsIndicator.setViewPager(holder.photoPager);

        // Shows the first page. For example, three photos give "1/3".
        holder.pageCount.setText(1+"/" + photoCount);
        holder.photoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int pos) {

                // Page indexes start at zero, so selecting index 2 of three photos shows "3/3".
                // The visibility check here repeats the one-photo rule above.
                int page=  pos+1;
                int num = photos.size();
                if (num==1){
                    holder.pageCount.setVisibility(View.GONE);
                }else {
                    holder.pageCount.setVisibility(View.VISIBLE);
                }
                holder.pageCount.setText(page + "/" + num);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    /**
     * Binds a quote card. getItemViewType also routes any unrecognised custom type here, so this
     * layout is the fallback for posts the adapter does not know. It shows only the shared rows
     * and the post text.
     */
    private void bindQuote(QuoteHolder myHolder, TimeLinePostData data) {
        String sharefrom="<font color='FF919090'> shared </font><b>"+TextUtils.htmlEncode(String.valueOf(data.getSharedFrom_name()))+"</b> <font color='FF919090'> post</font>";

        if (data.getSharedFrom_name()!=null && !data.getSharedFrom_name().isEmpty()){
            myHolder.sharePostName.setText(Html.fromHtml(sharefrom));
        }else {
            myHolder.sharePostName.setText("");
        }

        // Same pattern as the other cards: without an avatar, the "nourl" request takes over the
        // view, so a recycled card's old load cannot land here.
        if (data.getPublisher_avatar()!=null && !data.getPublisher_avatar().isEmpty()){
            Picasso.get().load(data.getPublisher_avatar()).into(myHolder.authorImage);
        }else {
            Picasso.get().load("nourl").into(myHolder.authorImage);
        }

        myHolder.authorName.setText(data.getPublisher_first_name());
        myHolder.postTime.setText(data.getPostTime());

        // Only a null location hides the row. An empty string still shows the pin icon.
        if (data.getLocation()!=null){
            myHolder.locationText.setVisibility(View.VISIBLE);
            myHolder.locationText.setText(data.getLocation());
            myHolder.locationText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_on_black_24dp, 0,0, 0);

        }else {
            myHolder.locationText.setVisibility(View.GONE);
        }
        // Uses the 250-character cut with the read-more suffix, which QuoteHolder's custom pattern
        // turns into a link.
        if (data.getPostText()!=null){
            String text = data.getPostText();
            if (text.length() > 250) {
                text = text.substring(0,250);
                myHolder.postText.setAutoLinkText
                        (text+" ....read more");
            }else {
                myHolder.postText.setAutoLinkText(data.getPostText());
            }
        }else {
            myHolder.postText.setAutoLinkText("");
        }

        // setLiked is given the state on every bind, because the button may have been left liked
        // by the previous post shown in this holder.
        if (data.getIs_like().equals("true")){
            myHolder.likeButton.setLiked(true);
        }else {
            myHolder.likeButton.setLiked(false);
        }
        myHolder.likeText.setText(data.getPost_like()+context.getString(R.string.tl_adapter_like));
        myHolder.commentText.setText(data.getPost_comments()+ context.getString(R.string.tl_adapter_comment));
    }

    /**
     * Binds a link or blog card. It fills the shared rows, the link preview's title, content and
     * image, the post text and the counts. Taps on the preview are handled by UrlHolder.
     */
    private void bindUrl(UrlHolder myHolder, TimeLinePostData data) {
        String sharefrom="<font color='FF919090'> shared </font><b>"+TextUtils.htmlEncode(String.valueOf(data.getSharedFrom_name()))+"</b> <font color='FF919090'> post</font>";

        if (data.getSharedFrom_name()!=null && !data.getSharedFrom_name().isEmpty()){
            myHolder.sharePostName.setText(Html.fromHtml(sharefrom));
        }else {
            myHolder.sharePostName.setText("");
        }

        myHolder.authorName.setText(data.getPublisher_first_name());
        myHolder.postTime.setText(data.getPostTime());

        // The author image follows the same rule as the other cards: with no avatar, the "nourl"
        // request takes over the view.
        if (data.getPublisher_avatar()!=null && !data.getPublisher_avatar().isEmpty()){
            Picasso.get().load(data.getPublisher_avatar()).into(myHolder.authorImage);
        }else {
            Picasso.get().load("nourl").into(myHolder.authorImage);
        }
        // The title and content go through Html.fromHtml, so markup in the link preview is
        // rendered rather than shown as raw tags.
        myHolder.linkTitle.setText(Html.fromHtml(data.getPostLinkTitle()));
        // With no preview image, any pending Picasso load on this view is cancelled and the
        // drawable cleared, so a recycled card cannot show the previous link's picture.
        if (data.getPostLinkImage()!=null && !data.getPostLinkImage().isEmpty())
            Picasso.get().load(data.getPostLinkImage()).placeholder(R.drawable.circle_shape).into(myHolder.linkImage);
        else {
            Picasso.get().cancelRequest(myHolder.linkImage);
            myHolder.linkImage.setImageDrawable(null);
        }
        // getPostLinkContent is passed straight to Html.fromHtml, so it has to be a string; the
        // title above is handled the same way.
        myHolder.linkContent.setText(Html.fromHtml(data.getPostLinkContent()));

        if (data.getLocation()!=null){
            myHolder.locationText.setVisibility(View.VISIBLE);
            myHolder.locationText.setText(data.getLocation());
            myHolder.locationText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_on_black_24dp, 0,0, 0);

        }else {
            myHolder.locationText.setVisibility(View.GONE);
        }
        if (data.getPostText()!=null){
            String text = data.getPostText();
            if (text.length() > 250) {
                text = text.substring(0,250);
                myHolder.postText.setAutoLinkText
                        (text+" ....read more");
            }else {
                myHolder.postText.setAutoLinkText(data.getPostText());
            }
        }else {
            myHolder.postText.setAutoLinkText("");
        }

        if (data.getIs_like().equals("true")){
            myHolder.likeButton.setLiked(true);
        }else {
            myHolder.likeButton.setLiked(false);
        }
        myHolder.likeText.setText(data.getPost_like()+context.getString(R.string.tl_adapter_like));
        myHolder.commentText.setText(data.getPost_comments()+ context.getString(R.string.tl_adapter_comment));
    }

    /**
     * Binds a YouTube card. It fills the same rows as the other cards, then loads into the
     * holder's WebView a small HTML page whose iframe points at the embed address for
     * getPostYoutube.
     */
    private void bindYoutube(YoutubeHolder myHolder, TimeLinePostData data) {
        String sharefrom="<font color='FF919090'> shared </font><b>"+TextUtils.htmlEncode(String.valueOf(data.getSharedFrom_name()))+"</b> <font color='FF919090'> post</font>";

        if (data.getSharedFrom_name()!=null && !data.getSharedFrom_name().isEmpty()){
            myHolder.sharePostName.setText(Html.fromHtml(sharefrom));
        }else {
            myHolder.sharePostName.setText("");
        }
        myHolder.authorName.setText(data.getPublisher_first_name());
        myHolder.postTime.setText(data.getPostTime());

        // Without an avatar, the "nourl" request replaces any earlier request aimed at this author
        // image.
        if (data.getPublisher_avatar()!=null && !data.getPublisher_avatar().isEmpty()){
            Picasso.get().load(data.getPublisher_avatar()).into(myHolder.authorImage);
        }else {
            Picasso.get().load("nourl").into(myHolder.authorImage);
        }

        if (data.getLocation()!=null){
            myHolder.locationText.setVisibility(View.VISIBLE);
            myHolder.locationText.setText(data.getLocation());
            myHolder.locationText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_on_black_24dp, 0,0, 0);

        }else {
            myHolder.locationText.setVisibility(View.GONE);
        }
        // Text longer than 250 characters is cut and suffixed, so the link to the full post
        // appears under the video as well.
        if (data.getPostText()!=null){
            String text = data.getPostText();
            if (text.length() > 250) {
                text = text.substring(0,250);
                myHolder.postText.setAutoLinkText
                        (text+" ....read more");
            }else {
                myHolder.postText.setAutoLinkText(data.getPostText());
            }
        }else {
            myHolder.postText.setAutoLinkText("");
        }


        // The video id from getPostYoutube is inserted directly into the iframe's src. The frame
        // is full width and 340 CSS pixels high.
        String video = "<html><body>" +

                "<iframe width=\"100%\" height=\"340\" src=\"https://www.youtube.com/embed/" + data.getPostYoutube() + "\"" +

                "frameborder=\"0\" allowfullscreen></iframe>" +

                "</body></html>";

        // Reloaded on every bind, so a recycled card drops whatever page its WebView held for the
        // previous post.
        myHolder.webView.loadData(video, "text/html", "utf-8");

        // The like state is set after the WebView load is started; the two do not depend on each
        // other.
        if (data.getIs_like().equals("true")){
            myHolder.likeButton.setLiked(true);
        }else {
            myHolder.likeButton.setLiked(false);
        }
        myHolder.likeText.setText(data.getPost_like()+context.getString(R.string.tl_adapter_like));
        myHolder.commentText.setText(data.getPost_comments()+ context.getString(R.string.tl_adapter_comment));
    }

    /**
     * Binds an uploaded-video card: the shared rows, the text, and a thumbnail with a play button.
     * Playback happens in FullscreenActivity, which VideoHolder starts when the play button is
     * tapped.
     */
    private void bindVideo(VideoHolder myHolder, TimeLinePostData data) {
        String sharefrom="<font color='FF919090'> shared </font><b>"+TextUtils.htmlEncode(String.valueOf(data.getSharedFrom_name()))+"</b> <font color='FF919090'> post</font>";

        if (data.getSharedFrom_name()!=null && !data.getSharedFrom_name().isEmpty()){
            myHolder.sharePostName.setText(Html.fromHtml(sharefrom));
        }else {
            myHolder.sharePostName.setText("");
        }

        // Name and time are set as plain text; only the shared-from line uses HTML on this card.
        myHolder.auther_name.setText(data.getPublisher_first_name());
        myHolder.post_time.setText(data.getPostTime());

        // Without an avatar, the "nourl" request replaces any earlier request aimed at this author
        // image.
        if (data.getPublisher_avatar()!=null && !data.getPublisher_avatar().isEmpty()){
            Picasso.get().load(data.getPublisher_avatar()).into(myHolder.auther_image);
        }else {
            Picasso.get().load("nourl").into(myHolder.auther_image);
        }

        if (data.getLocation()!=null){
            myHolder.location.setVisibility(View.VISIBLE);
            myHolder.location.setText(data.getLocation());
            myHolder.location.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_on_black_24dp, 0,0, 0);

        }else {
            myHolder.location.setVisibility(View.GONE);
        }
        if (data.getPostText()!=null){
            String text = data.getPostText();
            if (text.length() > 250) {
                text = text.substring(0,250);
                myHolder.postText.setAutoLinkText
                        (text+" ....read more");
            }else {
                myHolder.postText.setAutoLinkText(data.getPostText());
            }
        }else {
            myHolder.postText.setAutoLinkText("");
        }

        // Made visible on every bind; nothing in this adapter hides the thumbnail frame.
        myHolder.thumbnailFrame.setVisibility(View.VISIBLE);

        // With a thumbnail, circle_shape shows while it loads. With none, the "nourl" request
        // takes over the view so the previous video's thumbnail load cannot finish here.
        if (data.getPostFileThumb()!=null && !TextUtils.isEmpty(data.getPostFileThumb())){
            Picasso.get().load(data.getPostFileThumb()).placeholder(R.drawable.circle_shape)
                    .into(myHolder.thubmnail);
        }else {
            Picasso.get().load("nourl").into(myHolder.thubmnail);
        }

        // The like state is read from the post on every bind, so a toggle made while the card was
        // off screen still shows when it returns.
        if (data.getIs_like().equals("true")){
            myHolder.likeButton.setLiked(true);
        }else {
            myHolder.likeButton.setLiked(false);
        }
        myHolder.post_like.setText(data.getPost_like()+ context.getString(R.string.tl_adapter_like));
        myHolder.post_comment.setText(data.getPost_comments()+context.getString(R.string.tl_adapter_comment));
    }

    /**
     * Binds a single-image card. The author line changes for profile-picture and cover updates,
     * and the image is drawn with Glide when the file name ends in gif and with Picasso otherwise.
     */
    private void bindImage(ImageViewHolder myHolder, TimeLinePostData data) {
        String sharefrom="<font color='FF919090'> shared </font><b>"+TextUtils.htmlEncode(String.valueOf(data.getSharedFrom_name()))+"</b> <font color='FF919090'> post</font>";

        if (data.getSharedFrom_name()!=null && !data.getSharedFrom_name().isEmpty()){
            myHolder.sharePostName.setText(Html.fromHtml(sharefrom));
        }else {
            myHolder.sharePostName.setText("");
        }

        // For profile_picture and profile_cover_picture posts, the bold name is followed by a grey
        // note. A gender of "male" selects "his"; every other value, including null, selects
        // "her". Other post types show only the bold name.
        if ("profile_picture".equals(data.getPost_type())){
            String gender=data.getPublisher_gender();
            if ("male".equals(gender)){
                String he_changed="<b>"+data.getPublisher_first_name()+"</b> <font color='FF919090'> Changed his profile picture </font>";
                myHolder.authorName.setText(Html.fromHtml(he_changed));
            }else {
                String she_changed="<b>"+data.getPublisher_first_name()+"</b> <font color='FF919090'> Changed her profile picture </font>";
                myHolder.authorName.setText(Html.fromHtml(she_changed));
            }
        }else if ("profile_cover_picture".equals(data.getPost_type())){
            String gender=data.getPublisher_gender();
            if ("male".equals(gender)){
                String he_changed="<b>"+data.getPublisher_first_name()+"</b> <font color='FF919090'> Changed his profile cover </font>";
                myHolder.authorName.setText(Html.fromHtml(he_changed));
            }else {
                String she_changed="<b>"+data.getPublisher_first_name()+"</b> <font color='FF919090'> Changed her profile cover </font>";
                myHolder.authorName.setText(Html.fromHtml(she_changed));
            }
        }else {
            // Even the plain case goes through Html.fromHtml, so the name is bold like the
            // profile-update variants.
            String other="<b>"+data.getPublisher_first_name()+"</b> ";
            myHolder.authorName.setText(Html.fromHtml(other));

        }

        String changed="<b>"+data.getPublisher_first_name()+"</b> <font color='FF919090'> Changed his profile picture </font>";

        // Without an avatar, the "nourl" request replaces any earlier request aimed at this author
        // image.
        if (data.getPublisher_avatar()!=null && !data.getPublisher_avatar().isEmpty()){
            Picasso.get().load(data.getPublisher_avatar()).into(myHolder.auther_image);
        }else {
            Picasso.get().load("nourl").into(myHolder.auther_image);
        }
        myHolder.postTime.setText(data.getPostTime());

        if (data.getLocation()!=null){
            myHolder.locationText.setVisibility(View.VISIBLE);
            myHolder.locationText.setText(data.getLocation());
            myHolder.locationText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_on_black_24dp, 0,0, 0);

        }else {
            myHolder.locationText.setVisibility(View.GONE);
        }
        if (data.getPostText()!=null){
            String text = data.getPostText();
            if (text.length() > 250) {
                text = text.substring(0,250);
                myHolder.postText.setAutoLinkText
                        (text+" ....read more");
            }else {
                myHolder.postText.setAutoLinkText(data.getPostText());
            }
        }else {
            myHolder.postText.setAutoLinkText("");
        }

        // The image is loaded from getPostFileFull, but the loader is chosen from getPostFile's
        // extension. For example, "a/b.gif" gives "gif" and goes to Glide's asGif, and "a/b.jpg"
        // gives "jpg" and goes to Picasso.
        if (data.getPostFileFull()!=null && !data.getPostFileFull().isEmpty()){
            String filename=data.getPostFile();
            // lastIndexOf returns -1 when there is no dot, and -1 + 1 = 0, so a name without a dot
            // is treated entirely as its own extension. The comparison below is case-sensitive.
            String extension=filename.substring(filename.lastIndexOf(".")+1);// finds the extension
            if (!extension.equals("gif")){
                Picasso.get().load(data.getPostFileFull()).placeholder(R.drawable.circle_shape).into(myHolder.post_image);
            }else {
                Glide.with(context)
                        .asGif()
                        .load(data.getPostFileFull())
                        .into(myHolder.post_image);

            }
        }else {
            // An earlier bind may have left a request from either loader on this view, so both are
            // cancelled before the image is cleared.
            Picasso.get().cancelRequest(myHolder.post_image);
            Glide.with(context).clear(myHolder.post_image);
            myHolder.post_image.setImageDrawable(null);
        }

        if (data.getIs_like().equals("true")){
            myHolder.likeButton.setLiked(true);
        }else {
            myHolder.likeButton.setLiked(false);
        }
        myHolder.likeText.setText(data.getPost_like()+context.getString(R.string.tl_adapter_like));
        myHolder.commentText.setText(data.getPost_comments()+ context.getString(R.string.tl_adapter_comment));
    }

    /**
     * Position 0 gets the header type 7 whatever the list holds there. Other positions map by
     * custom post type: "url-link" and "blog" share 3, and any unrecognised or null type falls
     * back to 5. posts.get runs before the position check, which is harmless at 0 because that
     * value is not used.
     */
    @Override
    public int getItemViewType(int position) {
        TimeLinePostData post = posts.get(position);

        if (position==0){
            return 7;
        }
        else if ("single-image".equals(post.getCustom_post_type())){
            return VIEW_TYPE_IMAGE;
        }
        else if ("video".equals(post.getCustom_post_type())){
            return 1;
        }
        else if ("multiple-image".equals(post.getCustom_post_type())){
            return 6;
        }
        else if ("youtube".equals(post.getCustom_post_type())){
            return 4;
        }
        else if ("url-link".equals(post.getCustom_post_type()) || "blog".equals(post.getCustom_post_type())){
            // Link and blog posts share the same UrlHolder card and the same bindUrl.
            return 3;
        }
        else if ("quotes".equals(post.getCustom_post_type())){
            return 5;
        }
        else if ("event".equals(post.getCustom_post_type())){
            return 8;
        }else {
            // Posts of unknown type, including those with a null custom type, fall back to the
            // quote layout, which shows only text.
            return 5;
        }
    }

    /**
     * The header placeholder counts as an item, so after the first constructor a page with n posts
     * reports n + 1.
     */
    @Override
    public int getItemCount() {
        return posts.size();
    }

    /**
     * Undoes an optimistic like toggle after a failed request. It flips is_like back and moves the
     * count one step the other way, then redraws every card so the button and count are rebound
     * from the data. For example, a like that raised "12" to "13" and set "true" returns to
     * "false" and "12".
     */
    private void revertLike(TimeLinePostData data) {
        int likeNum = Integer.parseInt(data.getPost_like());
        if ("true".equals(data.getIs_like())) {
            data.setIs_like("false");
            data.setPost_like("" + (likeNum - 1));
        } else {
            data.setIs_like("true");
            data.setPost_like("" + (likeNum + 1));
        }
        // A full redraw is used because the card that started the request is not tracked and may
        // have been recycled since.
        notifyDataSetChanged();
    }
    
    /**
     * Builds a fresh dialog menu for one post, shows only the actions the current user may take,
     * and wires each one to a request or a screen. Page posts decide ownership from the pageAdamin
     * flag; other posts compare the publisher id with the UID stored in SharedPref.
     */
    private void showPostMenu(final TimeLinePostData data, final int position){
        
        final String publisher_user_id = data.getPublisher_user_id();
        final String postId=data.getPost_id();
        final String is_post_save=data.getIs_post_save();
        final String postText=data.getPostText();
        String pageAdamin=data.getPageAdamin();
        String type=data.getType();
        
        // A new Dialog is made on every call, and the shared fields below are repointed to its
        // views.
        menuDialog=new Dialog(context);
        menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        menuDialog.setContentView(R.layout.prompt_timeline_menu);

        savePostView =menuDialog.findViewById(R.id.save_post_tv);
        unsavePostView =menuDialog.findViewById(R.id.unsave_post_tv);
        deletePostView=menuDialog.findViewById(R.id.delete_post_tv);
        viewPostView=menuDialog.findViewById(R.id.view_post_tv);
        editPostView =menuDialog.findViewById(R.id.edit_post_tv);

        // Owners get edit and delete. Everyone else gets save or unsave, chosen by is_post_save,
        // and gets neither when that flag is some other string. This code only sets views to
        // VISIBLE, so the layout decides which actions start out hidden.
        if ("page".equals(type)){
            if ("true".equals(pageAdamin)){
                editPostView.setVisibility(View.VISIBLE);
                deletePostView.setVisibility(View.VISIBLE);
            }else {
                if (is_post_save.equals("false")){
                    savePostView.setVisibility(View.VISIBLE);
                }else if (is_post_save.equals("true")){
                    unsavePostView.setVisibility(View.VISIBLE);
                }
            }
        }else {
            // The publisher id is compared with the UID read from SharedPref at the moment the
            // menu opens.
            if (publisher_user_id.equals(SharedPref.read("UID",""))){
                deletePostView.setVisibility(View.VISIBLE);
                editPostView.setVisibility(View.VISIBLE);
            }else {
                if (is_post_save.equals("false")){
                    savePostView.setVisibility(View.VISIBLE);
                }else if (is_post_save.equals("true")){
                    unsavePostView.setVisibility(View.VISIBLE);
                }
            }
        }

        // Save and unsave both call savePost. The server's reply decides the new saved state, not
        // which of the two items was tapped.
        savePostView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePost(postId,position);
                menuDialog.dismiss();
            }
        });

        // Same call as save: the request carries only the user and post ids, and no save-or-unsave
        // flag.
        unsavePostView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePost(postId,position);
                menuDialog.dismiss();
            }
        });

        // Deletion passes the publisher id along with the post id and position. The dialog closes
        // at once, and deletePost shows its own progress spinner.
        deletePostView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePost(publisher_user_id,postId,position);
                menuDialog.dismiss();
            }
        });

        // Opens the single-post screen with only the post id.
        viewPostView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, TimeLineSinglePostActivity.class);
                intent.putExtra("post_id",postId);
                context.startActivity(intent);
                menuDialog.dismiss();
            }
        });

        // Passes the current text, URL and custom post type so the edit screen can start from
        // them.
        editPostView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TimeLineEditPostActivity.class);
                intent.putExtra("post_id",postId);
                intent.putExtra("post_data",postText);
                intent.putExtra("post_url",data.getPost_url());
                intent.putExtra("writePostType",data.getCustom_post_type());
                context.startActivity(intent);
                menuDialog.dismiss();
            }
        });

        // Shown before its window is resized below.
        menuDialog.show();
        // The window is widened to full screen width once the dialog is showing; the height wraps
        // its content.
        menuDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Asks the server to delete a post while a non-cancellable spinner blocks the screen. On
     * status "200", every entry with that post id is removed from the shared list and the list is
     * redrawn. Any other status leaves the list unchanged and shows nothing.
     */
    private void deletePost(final String userId, final String postId, final int position) {
        // cancelable(false) keeps the spinner up until one of the two listeners dismisses it.
        final MaterialDialog dialog = new MaterialDialog.Builder(context)
                .content("loading...")
                .progress(true,0)
                .cancelable(false)
                .show();
        String url="https://socialapp.example/tm/app_api.php?application=android&type=delete_user_post";
        StringRequest request=new StringRequest(Request.Method.POST, url, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            private void parseResponse(String response) {
                Log.e("delet",response);
                // Dismissed before parsing, so the spinner goes away even when the body is not
                // valid JSON.
                dialog.dismiss();
                try {
                    // A body that is not valid JSON throws here and is only printed, so the post
                    // stays in the list.
                    JSONObject object=new JSONObject(response);
                    String status=object.optString("status");
                    if (status.equals("200")){
                        // Walks backwards so that removing an entry only shifts indexes already
                        // visited. For example, with matches at 2 and 3 in a list of 5, removing 3
                        // leaves 2 in place for the next step. The null header is skipped by the
                        // null check.
                        for (int i = posts.size() - 1; i >= 0; i--) {
                            if (posts.get(i) != null && postId.equals(posts.get(i).getPost_id())) posts.remove(i);
                        }
                        // A full redraw is used because more than one entry may have been removed
                        // and their positions were not recorded.
                        notifyDataSetChanged();
                        Toast.makeText(context,"Delete..",Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            public Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();
                params.put("user_id", SharedPref.read("UID",""));
                params.put("post_id",postId);
                return params;
            }
        };

        // A 30-second timeout with zero retries, so each POST is sent once and not repeated after
        // a timeout. Every request in this adapter uses the same policy.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // All requests go through the one queue from VolleySingleton.
        RequestQueue queue= VolleySingleton.getInstance(context).getRequestQueue();
        // Cache.clear empties the queue's whole response cache, not just the entry for this URL,
        // before the request is added.
        queue.getCache().clear();
        queue.add(request);
    }

    /**
     * Toggles a post's saved state on the server. Status "200" marks the captured post object as
     * saved and "300" as unsaved. Nothing is redrawn; the new flag is read the next time
     * showPostMenu builds the menu from this post.
     */
    public void savePost(final String postId, final int position) {
        // Read before the request is sent, so the reply updates this same object even if the list
        // shifts in the meantime.
        final TimeLinePostData data=posts.get(position);

        String url="https://socialapp.example/tm/app_api.php?application=android&type=saved_user_post";
        StringRequest request=new StringRequest(Request.Method.POST, url, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            private void parseResponse(String response) {
                try {
                    JSONObject object=new JSONObject(response);
                    String status=object.optString("status");
                    // Statuses other than "200" and "300", and bodies that fail to parse, leave
                    // is_post_save unchanged.
                    if (status.equals("200")){
                        data.setIs_post_save("true");
                    }else if (status.equals("300")){
                        data.setIs_post_save("false");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure also leaves is_post_save unchanged. The toast text is shared
                // with the like and delete failures.
                Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            public Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();
                params.put("user_id", SharedPref.read("UID",""));
                params.put("post_id",postId);
                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue= VolleySingleton.getInstance(context).getRequestQueue();
        queue.getCache().clear();
        queue.add(request);
    }

    /**
     * Opens a full-screen, focusable popup offering share, write, copy-link and system-share
     * actions for one post. Any exception while building it is caught and logged.
     */
    private void showShareMenu(View view,final TimeLinePostData data){

        try {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.prompt_timeline_share, null);



            // create the popup window

            int width = RecyclerView.LayoutParams.MATCH_PARENT;
            int height = RecyclerView.LayoutParams.MATCH_PARENT;
            boolean focusable = true; // lets taps outside the popup also dismiss it

            // Focusable, full width and full height. The popup covers the screen, and its
            // fram_header area takes the taps that close it.
            final PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);

            // Allows touches outside the popup's content bounds to reach it, together with the
            // focusable flag above.
            popupWindow.setOutsideTouchable(true);
            // show the popup window

            popupWindow.showAtLocation(view, Gravity.BOTTOM,0,0);
            // The animation style is set after the popup is first shown.
            popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
            // Shown a second time, anchored below the tapped view at a 1-pixel offset.
            popupWindow.showAsDropDown(view, 1, 1);

            FrameLayout fram_header = (FrameLayout) popupView.findViewById(R.id.fram_header);
            TextView postShare=(TextView)popupView.findViewById(R.id.post_share);
            TextView postWrite=(TextView)popupView.findViewById(R.id.post_write);
            TextView copyLink = (TextView) popupView.findViewById(R.id.copy_link);
            TextView moreShare= (TextView) popupView.findViewById(R.id.more_share);

            // Hands the post URL to any app that accepts plain text, through the system chooser.
            // If starting the chooser throws, the click does nothing.
            moreShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "socialapp");
                        intent.putExtra(Intent.EXTRA_TEXT, data.getPost_url());
                        context.startActivity(Intent.createChooser(intent, "choose one"));

                    }catch(Exception e){
                        return;
                    }
                }
            });

            // Tapping the header area only closes the popup.
            fram_header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            // Page posts are shared with sharePagePost, using the publisher id as the page id; all
            // other posts go through sharePost. The popup closes at once, without waiting for the
            // request.
            postShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("page".equals(data.getType())){
                        sharePagePost(data.getPost_id(),data.getPublisher_user_id());
                    }else {
                        sharePost(data.getPost_id());
                    }

                    popupWindow.dismiss();
                }
            });

            // Opens the post composer with this post's URL, id and custom type, leaving the popup
            // open behind it until dismissed here.
            postWrite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, TimeLinePostActivity.class);
                    intent.putExtra("post_data", data.getPost_url());
                    intent.putExtra("post_id", data.getPost_id());
                    intent.putExtra("writePostType",data.getCustom_post_type());
                    context.startActivity(intent);
                    popupWindow.dismiss();
                }

            });

            // Copies the post URL to the clipboard under the label "txt". The popup stays open
            // afterwards.
            copyLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("txt", data.getPost_url());
                    clipboard.setPrimaryClip(clip);

                    Toast.makeText(context, "Url link Copied", Toast.LENGTH_SHORT).show();

                }
            });

        }catch (Exception e){
            // Exceptions from building or showing the popup end up here, so no share action is
            // offered when that happens.
            Log.e("share exception", e.getMessage());
        }
    }

    /**
     * Sends the user, post and page ids to the page-share endpoint behind a blocking spinner.
     * Status "200" shows a short toast; other statuses only dismiss the spinner.
     */
    public void sharePagePost(final String postId , final String pageId){

        // The spinner blocks further taps until the response or error listener dismisses it.
        final MaterialDialog dialog = new MaterialDialog.Builder(context)
                .content("loading...")
                .progress(true,0)
                .cancelable(false)
                .show();

        String url="https://www.socialapp.example/tm/app_api.php?application=androidver2.0.6.11&type=share_page_post";
        StringRequest request=new StringRequest(Request.Method.POST, url, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            private void parseResponse(String response) {
                Log.e("share page",response);
                dialog.dismiss();
                try {
                    JSONObject object=new JSONObject(response);
                    String status=object.optString("status");
                    // Only the string "200" counts as success; a numeric status in the JSON is
                    // read as text by optString, so it still compares equal.
                    if (status.equals("200")){
                        Toast.makeText(context,"post..",Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(context, "Network connection failed...try again", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            public Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();
                params.put("user_id", SharedPref.read("UID",""));
                params.put("post_id",postId);
                params.put("page_id",pageId);
                // Parameters are logged at error level each time Volley asks for them.
                Log.e("sh send",params.toString());
                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue= VolleySingleton.getInstance(context).getRequestQueue();
        queue.getCache().clear();
        queue.add(request);
    }

    /**
     * Same flow as sharePagePost, but against the shared action endpoint, which picks the action
     * from the "u" parameter; here that is share_post.
     */
    public void sharePost(final String postId) {
        final MaterialDialog dialog = new MaterialDialog.Builder(context)
                .content("loading...")
                .progress(true,0)
                .cancelable(false)
                .show();

        String url="https://socialapp.example/tm/app_api.php?application=android&type=android_function";
        StringRequest request=new StringRequest(Request.Method.POST, url, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            private void parseResponse(String response) {
                Log.e("share",response);
                dialog.dismiss();
                try {
                    JSONObject object=new JSONObject(response);
                    String status=object.optString("status");
                    if (status.equals("200")){
                        Toast.makeText(context,"post..",Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(context, "Network connection failed...try again", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            public Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();
                params.put("user_id", SharedPref.read("UID",""));
                params.put("post_id",postId);
                // The "u" value selects the action. Like requests send like_post_activity to the
                // same URL.
                params.put("u","share_post");
                Log.e("sh send",params.toString());
                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue= VolleySingleton.getInstance(context).getRequestQueue();
        queue.getCache().clear();
        queue.add(request);
    }

    /**
     * Routes a tap on linked text by the string form of its mode: hashtags open search, URLs open
     * the in-app viewer, and the custom match (the read-more suffix) opens the full post. Any
     * other mode does nothing.
     */
    private void handleAutoLinkClick(String mode,String url,String postId){
        if ("Hashtag".equals(mode)){
            // Hashtags of two characters or fewer are ignored. For example, "#ab" (length 3) opens
            // search with the trimmed tag, while "#a" (length 2) does not.
            if (url.length()>2){
                Intent intent=new Intent(context, TimeLineSearchActivity.class);
                intent.putExtra("text",url.trim());
                context.startActivity(intent);
            }
        }else if ("Url".equals(mode)){
            // A fixed post_id of "timeline" goes with the URL; the link-preview click in UrlHolder
            // sends the same pair.
            Intent intent=new Intent(context, ViewPostActivity.class);
            intent.putExtra("post_id","timeline");
            intent.putExtra("url",url);
            context.startActivity(intent);
        }else if ("Custom".equals(mode)){
            // The custom match carries no post id of its own, so the id passed in by the holder
            // identifies which post to open.
            Intent intent=new Intent(context, TimeLineSinglePostActivity.class);
            intent.putExtra("post_id",postId);
            context.startActivity(intent);
        }
    }

    /**
     * Multi-photo card: a photo pager, page counter and dots above the usual post rows. Views are
     * looked up once here and reused for every post this holder later shows.
     */
    public class MultiImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ViewPager photoPager;
        private TextView pageCount;
        private DotsIndicator dotsIndicator;
        
        public TextView post_comment;
        private TextView sharePostName;
        public TextView location;
        public TextView post_like;
        public TextView post_time;
        public TextView auther_name;
        private LikeButton likeButton;
        public ImageView auther_image;
        private LinearLayout shareLayout;
        private LinearLayout commentLayout;

        private AutoLinkTextView postText;
        private ImageView commentImage;
        private ImageView moreButton;
        private ImageView shareImage;
        
        public MultiImageHolder(View itemView) {
            super(itemView);
            // The three slider views are fields so that setupPhotoSlider, which runs in the
            // adapter, can reach them through the holder.
            photoPager = (ViewPager) itemView.findViewById(R.id.viewPager);
            pageCount = (TextView) itemView.findViewById(R.id.page_count);
            dotsIndicator = (DotsIndicator) itemView.findViewById(R.id.dots_indicator);
            
            post_comment = (TextView) itemView.findViewById(R.id.comment_txt);
            sharePostName = (TextView) itemView.findViewById(R.id.share_post_name);
            location = (TextView) itemView.findViewById(R.id.location);
            post_like = (TextView) itemView.findViewById(R.id.like_txt);
            post_time = (TextView) itemView.findViewById(R.id.post_time);
            auther_name = (TextView) itemView.findViewById(R.id.author_name);
            likeButton = (LikeButton) itemView.findViewById(R.id.like_img);
            auther_image = (ImageView) itemView.findViewById(R.id.author_image);
            shareLayout = (LinearLayout) itemView.findViewById(R.id.share_linearLayout);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.comment_linearLayout);
            postText = (AutoLinkTextView) itemView.findViewById(R.id.autoLinkTextView);
            commentImage = (ImageView) itemView.findViewById(R.id.comment_img);
            moreButton = (ImageView) itemView.findViewById(R.id.more_timeline);
            shareImage = (ImageView) itemView.findViewById(R.id.share_img);

            // Seven views route their taps to onClick below, which tells them apart by resource
            // id.
            sharePostName.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            post_like.setOnClickListener(this);
            auther_name.setOnClickListener(this);
            shareLayout.setOnClickListener(this);
            commentLayout.setOnClickListener(this);
            auther_image.setOnClickListener(this);
            
            // The custom pattern targets the "....read more" suffix that the bind methods add to
            // cut texts; its colour is set on the next line.
            postText.setCustomRegex("....read more");
            postText.setCustomModeColor(ContextCompat.getColor(context, R.color.read_more));
            postText.setHashtagModeColor(ContextCompat.getColor(context, R.color.hashtag_color));
            postText.setUrlModeColor(ContextCompat.getColor(context,R.color.url_color));
            
            // Only hashtag, URL and custom matches become clickable; no other modes are added
            // here.
            postText.addAutoLinkMode(AutoLinkMode.MODE_HASHTAG, AutoLinkMode.MODE_URL, AutoLinkMode.MODE_CUSTOM);
            postText.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
                @Override
                public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String url) {
                    // getAdapterPosition returns NO_POSITION while the card is being removed or
                    // before layout catches up. Indexing posts with that value would throw, so the
                    // tap is dropped.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData data=posts.get(getAdapterPosition());
                    handleAutoLinkClick(autoLinkMode.toString(),url,data.getPost_id());
                }
            });

            // Both callbacks call the same toggleLike, which decides the direction from the data's
            // is_like rather than from which callback fired.
            likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData data=posts.get(getAdapterPosition());
                    toggleLike(data);
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData data=posts.get(getAdapterPosition());

                    toggleLike(data);
                }
            });
        }

        /**
         * One handler serves every clickable view in the card; the post is looked up again on each
         * tap.
         */
        @Override
        public void onClick(View v) 
        {
            // The position is read at tap time rather than saved at bind time, so after deletions
            // the card acts on the post it currently shows.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            TimeLinePostData data =posts.get(getAdapterPosition());
            // The cast requires the adapter's context to be an Activity; it is used to start
            // screens and set their transitions.
            Activity activity = (Activity) context;

            switch (v.getId()){

                case R.id.more_timeline:{
                    // The current position is passed on; showPostMenu uses it when saving or
                    // deleting.
                    showPostMenu(data,getAdapterPosition());
                }
                break;
                case R.id.share_post_name:{
                    // The shared-from line responds only when it shows a name. Pages open the page
                    // screen; any other source type opens a user profile with a slide transition.
                    if (data.getSharedFrom_name()!=null && !data.getSharedFrom_name().isEmpty()){
                        if ("page".equals(data.getSharedFrom_type())){
                            Intent intent=new Intent(context, TimeLinePageDetailActivity.class);
                            intent.putExtra("page_id",data.getSharedFrom_user_id());
                            intent.putExtra("page_name",data.getSharedFrom_name());
                            activity.startActivity(intent);
                        }else {
                            Intent intent = new Intent(context, TimeLineUserActivity.class);
                            intent.putExtra("user_id", data.getSharedFrom_user_id());
                            intent.putExtra("user_name", data.getSharedFrom_name());
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                        }
                    }
                }
                break;
                case R.id.share_linearLayout:{
                    showShareMenu(v,data);
                }
                break;
                case R.id.comment_linearLayout:{
                    Intent intent = new Intent(context, TimeLineCommentActivity.class);
                    intent.putExtra("user_id",data.getPost_id());
                    context.startActivity(intent);
                }break;

                // The like count label opens the list of users who liked the post.
                case R.id.like_txt:{

                    Intent intent = new Intent(context, TimeLineLikeActivity.class);
                    intent.putExtra("post_id",data.getPost_id());
                    activity.startActivity(intent);
                }break;

                // Type "user" opens the profile with first and last name joined by a space. Type
                // "page" opens the page screen, using the first name as the page name. Other types
                // do nothing, and getType must not be null here.
                case R.id.author_image:{
                    if (data.getType().equals("user")){
                        Intent intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id", data.getPublisher_user_id());
                        intent.putExtra("user_name", data.getPublisher_first_name() + " " + data.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    }
                    else if (data.getType().equals("page"))
                    {
                        Intent intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id", data.getPublisher_user_id());
                        intent.putExtra("page_name", data.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                }
                break;
                case R.id.author_name:{
                    if (data.getType().equals("user")){
                        Intent intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id", data.getPublisher_user_id());
                        intent.putExtra("user_name", data.getPublisher_first_name() + " " + data.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    }
                    else if (data.getType().equals("page"))
                    {
                        Intent intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id", data.getPublisher_user_id());
                        intent.putExtra("page_name", data.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                }
                break;

            }
        }
        /**
         * Optimistic like: the flag and count change locally and on screen first, then one POST is
         * sent. Only a network-level failure calls revertLike. For example, is_like "false" with
         * "7" becomes "true" with "8", and the label shows 8 right away.
         */
        private void toggleLike(final TimeLinePostData data) {

            final String postId = data.getPost_id();
            String numOfLike = data.getPost_like();
            int likeNum;
            // getPost_like must hold an integer string, since Integer.parseInt reads it in both
            // branches.
            if ("true".equals(data.getIs_like())){
                likeNum= Integer.parseInt(numOfLike);
                likeNum=likeNum-1;
                post_like.setText(likeNum+ context.getString(R.string.c_v_like));
                data.setIs_like("false");
                data.setPost_like(""+likeNum);
            }else {
                likeNum= Integer.parseInt(numOfLike);
                likeNum=likeNum+1;
                post_like.setText( likeNum+ context.getString(R.string.c_v_like));
                data.setIs_like("true");
                data.setPost_like(""+likeNum);
            }

            // Same endpoint as sharePost; the "u" parameter below marks this request as a like.
            String url = "https://socialapp.example/tm/app_api.php?application=android&type=android_function";
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    parseResponse((String) response);
                }

                // Whatever the response says, the optimistic values set above stay in place; only
                // onErrorResponse undoes them.
                private void parseResponse(String response) {
                    Log.e("like",response);
                    try {
                        JSONObject object = new JSONObject(response);
                        String status=object.optString("status");
                        if (status.equals("200")){
                            String like = object.optString("likes");
                            String like_lang = object.optString("like_lang");
                            String dislike = object.optString("dislike");
                        }else if (status.equals("300")){
                            String like = object.optString("likes");
                            String like_lang = object.optString("like_lang");
                            String dislike = object.optString("dislike");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // revertLike redraws every card, which also resets this LikeButton from the
                    // reverted flag.
                    revertLike(data);
                    Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // user_id is read from SharedPref when Volley builds the request body, not
                    // when toggleLike was called.
                    params.put("user_id", SharedPref.read("UID",""));
                    params.put("post_id", postId);
                    params.put("u", "like_post_activity");
                    Log.e("l send",params.toString());

                    return params;
                }
            };

            // No retries means a like that times out is reverted rather than sent again.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
            queue.getCache().clear();
            queue.add(request);
        }
    }
    
    /**
     * Single-image card. Besides the shared post actions, tapping the image opens the photo viewer
     * with a shared-element transition.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView thumbnail;
        private TextView commentText;
        private TextView sharePostName;
        private TextView locationText;
        private TextView likeText;
        private TextView postTime;
        private TextView authorName;

        public ImageView post_image;
        private LikeButton likeButton;
        public ImageView auther_image;
        private LinearLayout shareLayout;
        private LinearLayout commentLayout;
        private ImageView commentImage;
        private ImageView moreButton;
        private ImageView shareImage;
        private AutoLinkTextView postText;

        public ImageViewHolder(View v) {
            super(v);

            commentText =(TextView) v.findViewById(R.id.comment_txt);
            sharePostName =(TextView) v.findViewById(R.id.share_post_name);
            locationText =(TextView) v.findViewById(R.id.location);
            likeText =(TextView) v.findViewById(R.id.like_txt);
            postTime=(TextView) v.findViewById(R.id.post_time);
            authorName=(TextView) v.findViewById(R.id.author_name);
            post_image=(ImageView) v.findViewById(R.id.post_image);
            likeButton=(LikeButton) v.findViewById(R.id.like_img);
            auther_image=(ImageView) v.findViewById(R.id.author_image);
            shareLayout=(LinearLayout) v.findViewById(R.id.share_linearLayout);
            commentLayout=(LinearLayout) v.findViewById(R.id.comment_linearLayout);
            commentImage=(ImageView) v.findViewById(R.id.comment_img);
            moreButton=(ImageView) v.findViewById(R.id.more_timeline);
            shareImage=(ImageView) v.findViewById(R.id.share_img);
            postText=(AutoLinkTextView) v.findViewById(R.id.autoLinkTextView);

            sharePostName.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            likeText.setOnClickListener(this);
            authorName.setOnClickListener(this);
            // post_image is the extra clickable view this card adds beyond the set every post card
            // shares.
            post_image.setOnClickListener(this);
            shareLayout.setOnClickListener(this);
            commentLayout.setOnClickListener(this);
            auther_image.setOnClickListener(this);

            // The three colours apply to custom, hashtag and URL matches respectively and are
            // resolved once, when the holder is created.
            postText.setCustomRegex("....read more");
            postText.setCustomModeColor(ContextCompat.getColor(context, R.color.read_more));
            postText.setHashtagModeColor(ContextCompat.getColor(context, R.color.hashtag_color));
            postText.setUrlModeColor(ContextCompat.getColor(context,R.color.url_color));

            postText.addAutoLinkMode(AutoLinkMode.MODE_HASHTAG, AutoLinkMode.MODE_URL, AutoLinkMode.MODE_CUSTOM);
            // The post id passed along is used only for the custom read-more match; hashtag and
            // URL taps ignore it.
            postText.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
                @Override
                public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String url) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData data=posts.get(getAdapterPosition());
                    handleAutoLinkClick(autoLinkMode.toString(),url,data.getPost_id());
                }
            });

            // The listener is installed once per holder, yet it acts on whatever post the holder
            // shows when tapped, because it looks the post up by the current adapter position.
            likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData data=posts.get(getAdapterPosition());
                    toggleLike(data);
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData data=posts.get(getAdapterPosition());

                    toggleLike(data);
                }
            });

        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            TimeLinePostData data =posts.get(getAdapterPosition());
            Activity activity = (Activity) context;

            // Views are told apart by resource id. Each case matches a view given
            // setOnClickListener(this) in the constructor.
            switch (v.getId()){

                case R.id.more_timeline:{
                    showPostMenu(data,getAdapterPosition());
                }
                break;
                case R.id.share_post_name:{
                    if (data.getSharedFrom_name()!=null && !data.getSharedFrom_name().isEmpty()){
                        if ("page".equals(data.getSharedFrom_type())){
                            Intent intent=new Intent(context, TimeLinePageDetailActivity.class);
                            intent.putExtra("page_id",data.getSharedFrom_user_id());
                            intent.putExtra("page_name",data.getSharedFrom_name());
                            activity.startActivity(intent);
                        }else {
                            Intent intent = new Intent(context, TimeLineUserActivity.class);
                            intent.putExtra("user_id", data.getSharedFrom_user_id());
                            intent.putExtra("user_name", data.getSharedFrom_name());
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                        }
                    }
                }
                break;
                // The whole posts list, including the null header at index 0, is bundled with this
                // card's adapter position, so both refer to the same indexes. currentItem is fixed
                // at 0.
                case R.id.post_image:{
                    Intent intent = new Intent(context, TimeLinePhotoViewer.class);
                    // The scene transition pairs post_image with its transition name, which the
                    // viewer's shared element must match for the animation to connect.
                    ActivityOptionsCompat optionsCompat= ActivityOptionsCompat.makeSceneTransitionAnimation((Activity)context,post_image,ViewCompat.getTransitionName(post_image));
                    Bundle b = new Bundle();
                    b.putParcelableArrayList("timelinelist", posts);
                    b.putInt("position", getAdapterPosition());
                    b.putInt("currentItem", 0);
                    intent.putExtras(b);
                    context.startActivity(intent,optionsCompat.toBundle());
                }
                break;
                case R.id.share_linearLayout:{
                    showShareMenu(v,data);
                }
                break;
                case R.id.comment_linearLayout:{
                    Intent intent = new Intent(context, TimeLineCommentActivity.class);
                    intent.putExtra("user_id",data.getPost_id());
                    context.startActivity(intent);
                }break;

                case R.id.like_txt:{

                    Intent intent = new Intent(context, TimeLineLikeActivity.class);
                    intent.putExtra("post_id",data.getPost_id());
                    activity.startActivity(intent);
                }break;

                case R.id.author_image:{
                    if (data.getType().equals("user")){
                        Intent intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id", data.getPublisher_user_id());
                        intent.putExtra("user_name", data.getPublisher_first_name() + " " + data.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    }
                    else if (data.getType().equals("page"))
                    {
                        Intent intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id", data.getPublisher_user_id());
                        intent.putExtra("page_name", data.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                }
                break;
                case R.id.author_name:{
                    if (data.getType().equals("user")){
                        Intent intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id", data.getPublisher_user_id());
                        intent.putExtra("user_name", data.getPublisher_first_name() + " " + data.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    }
                    else if (data.getType().equals("page"))
                    {
                        Intent intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id", data.getPublisher_user_id());
                        intent.putExtra("page_name", data.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                }
                break;

            }
        }

        /**
         * Same optimistic toggle as the other cards, writing to likeText. For example, is_like
         * "true" with "1" becomes "false" with "0", and a later network error restores "true" and
         * "1".
         */
        private void toggleLike(final TimeLinePostData data) {

            final String postId = data.getPost_id();
            String numOfLike = data.getPost_like();
            int likeNum;
            if ("true".equals(data.getIs_like())){
                likeNum= Integer.parseInt(numOfLike);
                likeNum=likeNum-1;
                likeText.setText(likeNum+ context.getString(R.string.c_v_like));
                data.setIs_like("false");
                data.setPost_like(""+likeNum);
            }else {
                likeNum= Integer.parseInt(numOfLike);
                likeNum=likeNum+1;
                likeText.setText( likeNum+ context.getString(R.string.c_v_like));
                data.setIs_like("true");
                data.setPost_like(""+likeNum);
            }

            // The request goes to the endpoint shared with sharePost; the like_post_activity value
            // set in getParams is what makes it a like.
            String url = "https://socialapp.example/tm/app_api.php?application=android&type=android_function";
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    parseResponse((String) response);
                }

                private void parseResponse(String response) {
                    Log.e("like",response);
                    try {
                        JSONObject object = new JSONObject(response);
                        String status=object.optString("status");
                        if (status.equals("200")){
                            String like = object.optString("likes");
                            String like_lang = object.optString("like_lang");
                            String dislike = object.optString("dislike");
                        }else if (status.equals("300")){
                            String like = object.optString("likes");
                            String like_lang = object.optString("like_lang");
                            String dislike = object.optString("dislike");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    revertLike(data);
                    Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // The stored UID is sent with every like.
                    params.put("user_id", SharedPref.read("UID",""));
                    params.put("post_id", postId);
                    params.put("u", "like_post_activity");
                    Log.e("l send",params.toString());

                    return params;
                }
            };

            request.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
            queue.getCache().clear();
            queue.add(request);
        }
    }
    
    /**
     * Quote and fallback card: the shared rows and linked text only. Its set of clickable views
     * has no media view.
     */
    class QuoteHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView commentText;
        private TextView sharePostName;
        public TextView locationText;
        public TextView likeText;
        public TextView postTime;
        public TextView authorName;

        private LikeButton likeButton;
        public ImageView authorImage;
        private LinearLayout shareLayout;
        private LinearLayout commentLayout;
        private AutoLinkTextView postText;
        private ImageView commentImage;
        private ImageView moreButton;
        private ImageView shareImage;

        public QuoteHolder(View v) {
            super(v);

            commentText =(TextView) v.findViewById(R.id.comment_txt);
            sharePostName =(TextView) v.findViewById(R.id.share_post_name);
            locationText =(TextView) v.findViewById(R.id.location);
            likeText =(TextView) v.findViewById(R.id.like_txt);
            postTime=(TextView) v.findViewById(R.id.post_time);
            authorName=(TextView) v.findViewById(R.id.author_name);
            likeButton=(LikeButton) v.findViewById(R.id.like_img);
            authorImage=(ImageView) v.findViewById(R.id.author_image);
            shareLayout=(LinearLayout) v.findViewById(R.id.share_linearLayout);
            commentLayout=(LinearLayout) v.findViewById(R.id.comment_linearLayout);
            postText=(AutoLinkTextView) v.findViewById(R.id.autoLinkTextView);
            commentImage=(ImageView) v.findViewById(R.id.comment_img);
            moreButton=(ImageView) v.findViewById(R.id.more_timeline);
            shareImage=(ImageView) v.findViewById(R.id.share_img);


            // The same seven views as the multi-image card route to onClick; none of them is an
            // image of the post.
            sharePostName.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            likeText.setOnClickListener(this);
            authorName.setOnClickListener(this);
            shareLayout.setOnClickListener(this);
            commentLayout.setOnClickListener(this);
            authorImage.setOnClickListener(this);

            // Read-more styling matches the other text cards. The match depends on the exact
            // suffix the bind methods append.
            postText.setCustomRegex("....read more");
            postText.setCustomModeColor(ContextCompat.getColor(context, R.color.read_more));
            postText.setHashtagModeColor(ContextCompat.getColor(context, R.color.hashtag_color));
            postText.setUrlModeColor(ContextCompat.getColor(context,R.color.url_color));

            postText.addAutoLinkMode(AutoLinkMode.MODE_HASHTAG, AutoLinkMode.MODE_URL, AutoLinkMode.MODE_CUSTOM);
            postText.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
                @Override
                public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String url) {
                    // A tap that arrives while the card has no adapter position is ignored before
                    // posts is indexed.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData data=posts.get(getAdapterPosition());
                    handleAutoLinkClick(autoLinkMode.toString(),url,data.getPost_id());
                }
            });

            likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData data=posts.get(getAdapterPosition());
                    toggleLike(data);
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData data=posts.get(getAdapterPosition());

                    toggleLike(data);
                }
            });

        }

        @Override
        public void onClick(View v) {
            // Every post card checks the position first because it needs posts.get. The header
            // card does not, since it reads pageInfo instead.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            TimeLinePostData data =posts.get(getAdapterPosition());
            Activity activity = (Activity) context;

            switch (v.getId()){

                case R.id.more_timeline:{
                    showPostMenu(data,getAdapterPosition());
                }
                break;
                case R.id.share_post_name:{
                    if (data.getSharedFrom_name()!=null && !data.getSharedFrom_name().isEmpty()){
                        if ("page".equals(data.getSharedFrom_type())){
                            Intent intent=new Intent(context, TimeLinePageDetailActivity.class);
                            intent.putExtra("page_id",data.getSharedFrom_user_id());
                            intent.putExtra("page_name",data.getSharedFrom_name());
                            activity.startActivity(intent);
                        }else {
                            Intent intent = new Intent(context, TimeLineUserActivity.class);
                            intent.putExtra("user_id", data.getSharedFrom_user_id());
                            intent.putExtra("user_name", data.getSharedFrom_name());
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                        }
                    }
                }
                break;
                case R.id.share_linearLayout:{
                    showShareMenu(v,data);
                }
                break;
                case R.id.comment_linearLayout:{
                    Intent intent = new Intent(context, TimeLineCommentActivity.class);
                    intent.putExtra("user_id",data.getPost_id());
                    context.startActivity(intent);
                }break;

                case R.id.like_txt:{

                    Intent intent = new Intent(context, TimeLineLikeActivity.class);
                    intent.putExtra("post_id",data.getPost_id());
                    activity.startActivity(intent);
                }break;

                case R.id.author_image:{
                    if (data.getType().equals("user")){
                        Intent intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id", data.getPublisher_user_id());
                        intent.putExtra("user_name", data.getPublisher_first_name() + " " + data.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    }
                    else if (data.getType().equals("page"))
                    {
                        Intent intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id", data.getPublisher_user_id());
                        intent.putExtra("page_name", data.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                }
                break;
                case R.id.author_name:{
                    if (data.getType().equals("user")){
                        Intent intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id", data.getPublisher_user_id());
                        intent.putExtra("user_name", data.getPublisher_first_name() + " " + data.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    }
                    else if (data.getType().equals("page"))
                    {
                        Intent intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id", data.getPublisher_user_id());
                        intent.putExtra("page_name", data.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                }
                break;

            }
        }

        /**
         * The branch is chosen by is_like being exactly "true". Any other value, including null,
         * is treated as not liked, so the tap adds one.
         */
        private void toggleLike(final TimeLinePostData data) {

            final String postId = data.getPost_id();
            String numOfLike = data.getPost_like();
            int likeNum;
            // Both branches rewrite the label and the post object together so a later bind shows
            // the same count.
            if ("true".equals(data.getIs_like())){
                likeNum= Integer.parseInt(numOfLike);
                likeNum=likeNum-1;
                likeText.setText(likeNum+ context.getString(R.string.c_v_like));
                data.setIs_like("false");
                data.setPost_like(""+likeNum);
            }else {
                likeNum= Integer.parseInt(numOfLike);
                likeNum=likeNum+1;
                likeText.setText( likeNum+ context.getString(R.string.c_v_like));
                data.setIs_like("true");
                data.setPost_like(""+likeNum);
            }

            String url = "https://socialapp.example/tm/app_api.php?application=android&type=android_function";
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    parseResponse((String) response);
                }

                private void parseResponse(String response) {
                    Log.e("like",response);
                    try {
                        JSONObject object = new JSONObject(response);
                        String status=object.optString("status");
                        if (status.equals("200")){
                            String like = object.optString("likes");
                            String like_lang = object.optString("like_lang");
                            String dislike = object.optString("dislike");
                        }else if (status.equals("300")){
                            String like = object.optString("likes");
                            String like_lang = object.optString("like_lang");
                            String dislike = object.optString("dislike");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors and timeouts both land here, since the retry policy allows no
                    // second attempt.
                    revertLike(data);
                    Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", SharedPref.read("UID",""));
                    params.put("post_id", postId);
                    params.put("u", "like_post_activity");
                    Log.e("l send",params.toString());

                    return params;
                }
            };

            request.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
            queue.getCache().clear();
            queue.add(request);
        }
    }
    
    /**
     * Link and blog card. The link preview block is clickable and opens the linked page in-app.
     */
    class UrlHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView commentImage;
        private ImageView moreButton;
        private ImageView shareImage;
        private TextView commentText;
        private TextView sharePostName;
        private TextView locationText;
        private TextView likeText;
        private TextView postTime;
        private TextView authorName;
        private LinearLayout linkCard;
        private TextView linkContent;
        private TextView linkTitle;
        private ImageView linkImage;
        private LikeButton likeButton;
        private ImageView authorImage;
        private LinearLayout shareLayout;
        private LinearLayout commentLayout;
        private AutoLinkTextView postText;

        public UrlHolder(View v) {
            super(v);

            commentImage=(ImageView) v.findViewById(R.id.comment_img);
            moreButton=(ImageView) v.findViewById(R.id.more_timeline);
            shareImage=(ImageView) v.findViewById(R.id.share_img);
            commentText =(TextView) v.findViewById(R.id.comment_txt);
            sharePostName =(TextView) v.findViewById(R.id.share_post_name);
            locationText =(TextView) v.findViewById(R.id.location);
            likeText =(TextView) v.findViewById(R.id.like_txt);
            postTime=(TextView) v.findViewById(R.id.post_time);
            authorName=(TextView) v.findViewById(R.id.author_name);
            // The cast requires the view with id cardView_postLink in cardview_tl_url to be a
            // LinearLayout.
            linkCard=(LinearLayout) v.findViewById(R.id.cardView_postLink);
            linkContent=(TextView) v.findViewById(R.id.postLinkContent);
            linkTitle=(TextView) v.findViewById(R.id.postLinkTitle);
            linkImage=(ImageView) v.findViewById(R.id.postLinkImage);
            likeButton=(LikeButton) v.findViewById(R.id.like_img);
            authorImage=(ImageView) v.findViewById(R.id.author_image);
            shareLayout=(LinearLayout) v.findViewById(R.id.share_linearLayout);
            commentLayout=(LinearLayout) v.findViewById(R.id.comment_linearLayout);
            postText=(AutoLinkTextView) v.findViewById(R.id.autoLinkTextView);


            sharePostName.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            likeText.setOnClickListener(this);
            authorName.setOnClickListener(this);
            // linkCard is the extra clickable view this card adds; its case in onClick opens the
            // link.
            linkCard.setOnClickListener(this);
            shareLayout.setOnClickListener(this);
            commentLayout.setOnClickListener(this);
            authorImage.setOnClickListener(this);

            postText.setCustomRegex("....read more");
            postText.setCustomModeColor(ContextCompat.getColor(context, R.color.read_more));
            postText.setHashtagModeColor(ContextCompat.getColor(context, R.color.hashtag_color));
            postText.setUrlModeColor(ContextCompat.getColor(context,R.color.url_color));
            
            postText.addAutoLinkMode(AutoLinkMode.MODE_HASHTAG, AutoLinkMode.MODE_URL, AutoLinkMode.MODE_CUSTOM);
            postText.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
                @Override
                public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String url) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData data=posts.get(getAdapterPosition());
                    handleAutoLinkClick(autoLinkMode.toString(),url,data.getPost_id());
                }
            });

            likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData data=posts.get(getAdapterPosition());
                    toggleLike(data);
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData data=posts.get(getAdapterPosition());

                    toggleLike(data);
                }
            });

        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            TimeLinePostData data =posts.get(getAdapterPosition());
            Activity activity = (Activity) context;

            switch (v.getId()){

                case R.id.more_timeline:{
                    showPostMenu(data,getAdapterPosition());
                }
                break;
                case R.id.share_post_name:{
                    if (data.getSharedFrom_name()!=null && !data.getSharedFrom_name().isEmpty()){
                        if ("page".equals(data.getSharedFrom_type())){
                            Intent intent=new Intent(context, TimeLinePageDetailActivity.class);
                            intent.putExtra("page_id",data.getSharedFrom_user_id());
                            intent.putExtra("page_name",data.getSharedFrom_name());
                            activity.startActivity(intent);
                        }else {
                            Intent intent = new Intent(context, TimeLineUserActivity.class);
                            intent.putExtra("user_id", data.getSharedFrom_user_id());
                            intent.putExtra("user_name", data.getSharedFrom_name());
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                        }
                    }
                }
                break;
                case R.id.share_linearLayout:{
                    showShareMenu(v,data);
                }
                break;
                // Opens getPostLink, the linked address, rather than getPost_url, which the share
                // menu uses.
                case R.id.cardView_postLink:
                {
                    Intent intent=new Intent(context, ViewPostActivity.class);
                    intent.putExtra("post_id","timeline");
                    intent.putExtra("url",data.getPostLink());
                    context.startActivity(intent);
                }
                break;
                case R.id.comment_linearLayout:{
                    Intent intent = new Intent(context, TimeLineCommentActivity.class);
                    intent.putExtra("user_id",data.getPost_id());
                    context.startActivity(intent);
                }break;

                case R.id.like_txt:{

                    Intent intent = new Intent(context, TimeLineLikeActivity.class);
                    intent.putExtra("post_id",data.getPost_id());
                    activity.startActivity(intent);
                }break;

                case R.id.author_image:{
                    if (data.getType().equals("user")){
                        Intent intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id", data.getPublisher_user_id());
                        intent.putExtra("user_name", data.getPublisher_first_name() + " " + data.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    }
                    else if (data.getType().equals("page"))
                    {
                        Intent intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id", data.getPublisher_user_id());
                        intent.putExtra("page_name", data.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                }
                break;
                case R.id.author_name:{
                    if (data.getType().equals("user")){
                        Intent intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id", data.getPublisher_user_id());
                        intent.putExtra("user_name", data.getPublisher_first_name() + " " + data.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    }
                    else if (data.getType().equals("page"))
                    {
                        Intent intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id", data.getPublisher_user_id());
                        intent.putExtra("page_name", data.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                }
                break;

            }
        }

        /**
         * Updates the label at once with the c_v_like suffix. The next bind, for example after
         * revertLike's redraw, rewrites it with the tl_adapter_like suffix.
         */
        private void toggleLike(final TimeLinePostData data) {

            final String postId = data.getPost_id();
            String numOfLike = data.getPost_like();
            int likeNum;
            if ("true".equals(data.getIs_like())){
                likeNum= Integer.parseInt(numOfLike);
                likeNum=likeNum-1;
                // The label is written before the request is queued, so the new count shows even
                // while the network call is pending.
                likeText.setText(likeNum+ context.getString(R.string.c_v_like));
                data.setIs_like("false");
                data.setPost_like(""+likeNum);
            }else {
                likeNum= Integer.parseInt(numOfLike);
                likeNum=likeNum+1;
                likeText.setText( likeNum+ context.getString(R.string.c_v_like));
                data.setIs_like("true");
                data.setPost_like(""+likeNum);
            }

            String url = "https://socialapp.example/tm/app_api.php?application=android&type=android_function";
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    parseResponse((String) response);
                }

                private void parseResponse(String response) {
                    Log.e("like",response);
                    try {
                        JSONObject object = new JSONObject(response);
                        String status=object.optString("status");
                        if (status.equals("200")){
                            String like = object.optString("likes");
                            String like_lang = object.optString("like_lang");
                            String dislike = object.optString("dislike");
                        }else if (status.equals("300")){
                            String like = object.optString("likes");
                            String like_lang = object.optString("like_lang");
                            String dislike = object.optString("dislike");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    revertLike(data);
                    Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", SharedPref.read("UID",""));
                    params.put("post_id", postId);
                    // Params are built when Volley serialises the request and are logged at error
                    // level.
                    params.put("u", "like_post_activity");
                    Log.e("l send",params.toString());

                    return params;
                }
            };

            request.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
            queue.getCache().clear();
            queue.add(request);
        }
    }

    /**
     * Card with an embedded player in a VideoEnabledWebView. Its client and JavaScript setting are
     * configured once per holder, not on each bind.
     */
    class YoutubeHolder  extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView commentText;
        private TextView sharePostName;
        private TextView locationText;
        private TextView likeText;
        private TextView postTime;
        private TextView authorName;
        private VideoEnabledWebView webView;
        private LikeButton likeButton;
        private ImageView authorImage;
        private AutoLinkTextView postText;
        private ImageView commentImage;
        private ImageView moreButton;
        private ImageView shareImage;
        private LinearLayout shareLayout;
        private LinearLayout commentLayout;

        public YoutubeHolder(View v) {
            super(v);
            commentText =(TextView) v.findViewById(R.id.comment_txt);
            sharePostName =(TextView) v.findViewById(R.id.share_post_name);
            locationText =(TextView) v.findViewById(R.id.location);
            likeText =(TextView) v.findViewById(R.id.like_txt);
            postTime=(TextView) v.findViewById(R.id.post_time);
            authorName=(TextView) v.findViewById(R.id.author_name);
            // The WebView is set up here, before bindYoutube loads any page into it.
            webView = (VideoEnabledWebView) v.findViewById(R.id.webview);
            likeButton=(LikeButton) v.findViewById(R.id.like_img);
            authorImage=(ImageView) v.findViewById(R.id.author_image);

            // Returning false lets the WebView load navigations itself instead of handing them to
            // another app.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });
            // Enabled before any bind loads the iframe page.
            webView.getSettings().setJavaScriptEnabled(true);

            postText=(AutoLinkTextView) v.findViewById(R.id.autoLinkTextView);
            commentImage=(ImageView) v.findViewById(R.id.comment_img);
            moreButton=(ImageView) v.findViewById(R.id.more_timeline);
            shareImage=(ImageView) v.findViewById(R.id.share_img);

            shareLayout=(LinearLayout) v.findViewById(R.id.share_linearLayout);
            commentLayout=(LinearLayout) v.findViewById(R.id.comment_linearLayout);

            // Taps on the player go to the WebView itself; only the seven shared post views route
            // to onClick.
            sharePostName.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            likeText.setOnClickListener(this);
            authorName.setOnClickListener(this);
            shareLayout.setOnClickListener(this);
            commentLayout.setOnClickListener(this);
            authorImage.setOnClickListener(this);

            postText.setCustomRegex("....read more");
            postText.setCustomModeColor(ContextCompat.getColor(context, R.color.read_more));
            postText.setHashtagModeColor(ContextCompat.getColor(context, R.color.hashtag_color));
            postText.setUrlModeColor(ContextCompat.getColor(context,R.color.url_color));
            
            postText.addAutoLinkMode(AutoLinkMode.MODE_HASHTAG, AutoLinkMode.MODE_URL, AutoLinkMode.MODE_CUSTOM);
            postText.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
                @Override
                public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String url) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData data=posts.get(getAdapterPosition());
                    handleAutoLinkClick(autoLinkMode.toString(),url,data.getPost_id());
                }
            });

            likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData data=posts.get(getAdapterPosition());
                    toggleLike(data);
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData data=posts.get(getAdapterPosition());

                    toggleLike(data);
                }
            });
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            TimeLinePostData data =posts.get(getAdapterPosition());
            Activity activity = (Activity) context;

            switch (v.getId()){

                case R.id.more_timeline:{
                    showPostMenu(data,getAdapterPosition());
                }
                break;
                case R.id.share_post_name:{
                    if (data.getSharedFrom_name()!=null && !data.getSharedFrom_name().isEmpty()){
                        if ("page".equals(data.getSharedFrom_type())){
                            Intent intent=new Intent(context, TimeLinePageDetailActivity.class);
                            intent.putExtra("page_id",data.getSharedFrom_user_id());
                            intent.putExtra("page_name",data.getSharedFrom_name());
                            activity.startActivity(intent);
                        }else {
                            Intent intent = new Intent(context, TimeLineUserActivity.class);
                            intent.putExtra("user_id", data.getSharedFrom_user_id());
                            intent.putExtra("user_name", data.getSharedFrom_name());
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                        }
                    }
                }
                break;
                case R.id.share_linearLayout:{
                    showShareMenu(v,data);
                }
                break;
                case R.id.comment_linearLayout:{
                    Intent intent = new Intent(context, TimeLineCommentActivity.class);
                    intent.putExtra("user_id",data.getPost_id());
                    context.startActivity(intent);
                }break;

                case R.id.like_txt:{

                    Intent intent = new Intent(context, TimeLineLikeActivity.class);
                    intent.putExtra("post_id",data.getPost_id());
                    activity.startActivity(intent);
                }break;

                case R.id.author_image:{
                    if (data.getType().equals("user")){
                        Intent intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id", data.getPublisher_user_id());
                        intent.putExtra("user_name", data.getPublisher_first_name() + " " + data.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    }
                    else if (data.getType().equals("page"))
                    {
                        Intent intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id", data.getPublisher_user_id());
                        intent.putExtra("page_name", data.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                }
                break;
                case R.id.author_name:{
                    if (data.getType().equals("user")){
                        Intent intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id", data.getPublisher_user_id());
                        intent.putExtra("user_name", data.getPublisher_first_name() + " " + data.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    }
                    else if (data.getType().equals("page"))
                    {
                        Intent intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id", data.getPublisher_user_id());
                        intent.putExtra("page_name", data.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                }
                break;

            }
        }

        /**
         * Every tap sends its own request. For example, two quick taps turn "false"/"5" into
         * "true"/"6" and back to "false"/"5", and each sends the same parameters.
         */
        private void toggleLike(final TimeLinePostData data) {

            final String postId = data.getPost_id();
            String numOfLike = data.getPost_like();
            int likeNum;
            if ("true".equals(data.getIs_like())){
                likeNum= Integer.parseInt(numOfLike);
                likeNum=likeNum-1;
                likeText.setText(likeNum+ context.getString(R.string.c_v_like));
                data.setIs_like("false");
                data.setPost_like(""+likeNum);
            }else {
                likeNum= Integer.parseInt(numOfLike);
                likeNum=likeNum+1;
                likeText.setText( likeNum+ context.getString(R.string.c_v_like));
                data.setIs_like("true");
                data.setPost_like(""+likeNum);
            }

            String url = "https://socialapp.example/tm/app_api.php?application=android&type=android_function";
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    parseResponse((String) response);
                }

                private void parseResponse(String response) {
                    Log.e("like",response);
                    try {
                        JSONObject object = new JSONObject(response);
                        String status=object.optString("status");
                        if (status.equals("200")){
                            String like = object.optString("likes");
                            String like_lang = object.optString("like_lang");
                            String dislike = object.optString("dislike");
                        }else if (status.equals("300")){
                            String like = object.optString("likes");
                            String like_lang = object.optString("like_lang");
                            String dislike = object.optString("dislike");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // revertLike works on the post object captured when the tap happened, even if
                    // this holder now shows another post.
                    revertLike(data);
                    Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", SharedPref.read("UID",""));
                    params.put("post_id", postId);
                    params.put("u", "like_post_activity");
                    Log.e("l send",params.toString());

                    return params;
                }
            };

            request.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
            queue.getCache().clear();
            queue.add(request);
        }
    }
    
    /**
     * Uploaded-video card. A play button over the thumbnail opens fullscreen playback.
     */
    public class VideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView commentImage;
        private ImageView moreButton;
        private ImageView shareImage;
        
        public TextView post_comment;
        private TextView sharePostName;
        public TextView location;
        public TextView post_like;
        public TextView post_time;
        public TextView auther_name;
        private LikeButton likeButton;
        public ImageView auther_image;
        
        public ImageView thubmnail;
        public ImageView play_btn;
        private FrameLayout thumbnailFrame;

        private LinearLayout shareLayout;
        private LinearLayout commentLayout;

        private AutoLinkTextView postText;
        
        public VideoHolder(View itemView) {
            super(itemView);
            commentImage = (ImageView) itemView.findViewById(R.id.comment_img);
            moreButton = (ImageView) itemView.findViewById(R.id.more_timeline);
            shareImage = (ImageView) itemView.findViewById(R.id.share_img);

            post_comment = (TextView) itemView.findViewById(R.id.comment_txt);
            sharePostName = (TextView) itemView.findViewById(R.id.share_post_name);
            location = (TextView) itemView.findViewById(R.id.location);
            post_like = (TextView) itemView.findViewById(R.id.like_txt);
            post_time = (TextView) itemView.findViewById(R.id.post_time);
            auther_name = (TextView) itemView.findViewById(R.id.author_name);
            likeButton = (LikeButton) itemView.findViewById(R.id.like_img);
            auther_image = (ImageView) itemView.findViewById(R.id.author_image);
            // Thumbnail, play button and their frame are fields so bindVideo and onClick can reach
            // them.
            thubmnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            play_btn = (ImageView) itemView.findViewById(R.id.play_btn);
            thumbnailFrame = (FrameLayout) itemView.findViewById(R.id.frame_thumbnail_play);

            post_like = (TextView) itemView.findViewById(R.id.like_txt);
            post_comment = (TextView) itemView.findViewById(R.id.comment_txt);

            shareLayout = (LinearLayout) itemView.findViewById(R.id.share_linearLayout);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.comment_linearLayout);
            postText = (AutoLinkTextView) itemView.findViewById(R.id.autoLinkTextView);

            auther_name.setOnClickListener(this);
            sharePostName.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            // play_btn is the extra clickable view this card adds to the shared set.
            play_btn.setOnClickListener(this);
            post_like.setOnClickListener(this);
            shareLayout.setOnClickListener(this);
            commentLayout.setOnClickListener(this);
            auther_image.setOnClickListener(this);

            postText.setCustomRegex("....read more");
            postText.setCustomModeColor(ContextCompat.getColor(context, R.color.read_more));
            postText.setHashtagModeColor(ContextCompat.getColor(context, R.color.hashtag_color));
            postText.setUrlModeColor(ContextCompat.getColor(context,R.color.url_color));

            postText.addAutoLinkMode(AutoLinkMode.MODE_HASHTAG, AutoLinkMode.MODE_URL, AutoLinkMode.MODE_CUSTOM);
            postText.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
                @Override
                public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String url) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData data=posts.get(getAdapterPosition());
                    handleAutoLinkClick(autoLinkMode.toString(),url,data.getPost_id());
                }
            });

            likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData data=posts.get(getAdapterPosition());
                    toggleLike(data);
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData data=posts.get(getAdapterPosition());

                    toggleLike(data);
                }
            });
            
            

        }

        @Override
        public void onClick(View v) 
        {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            TimeLinePostData data =posts.get(getAdapterPosition());
            Activity activity = (Activity) context;

            switch (v.getId()){

                case R.id.more_timeline:{
                    showPostMenu(data,getAdapterPosition());
                }
                break;
                case R.id.share_post_name:{
                    if (data.getSharedFrom_name()!=null && !data.getSharedFrom_name().isEmpty()){
                        if ("page".equals(data.getSharedFrom_type())){
                            Intent intent=new Intent(context, TimeLinePageDetailActivity.class);
                            intent.putExtra("page_id",data.getSharedFrom_user_id());
                            intent.putExtra("page_name",data.getSharedFrom_name());
                            activity.startActivity(intent);
                        }else {
                            Intent intent = new Intent(context, TimeLineUserActivity.class);
                            intent.putExtra("user_id", data.getSharedFrom_user_id());
                            intent.putExtra("user_name", data.getSharedFrom_name());
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                        }
                     }
                }
                break;
                case R.id.share_linearLayout:{
                    showShareMenu(v,data);
                }
                break;
                case R.id.comment_linearLayout:{
                    Intent intent = new Intent(context, TimeLineCommentActivity.class);
                    intent.putExtra("user_id",data.getPost_id());
                    context.startActivity(intent);
                }break;

                case R.id.like_txt:{

                    Intent intent = new Intent(context, TimeLineLikeActivity.class);
                    intent.putExtra("post_id",data.getPost_id());
                    activity.startActivity(intent);
                }break;

                case R.id.author_image:{
                    if (data.getType().equals("user")){
                        Intent intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id", data.getPublisher_user_id());
                        intent.putExtra("user_name", data.getPublisher_first_name() + " " + data.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    }
                    else if (data.getType().equals("page"))
                    {
                        Intent intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id", data.getPublisher_user_id());
                        intent.putExtra("page_name", data.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                }
                break;
                case R.id.author_name:{
                    if (data.getType().equals("user")){
                        Intent intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id", data.getPublisher_user_id());
                        intent.putExtra("user_name", data.getPublisher_first_name() + " " + data.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    }
                    else if (data.getType().equals("page"))
                    {
                        Intent intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id", data.getPublisher_user_id());
                        intent.putExtra("page_name", data.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                }
                break;

                // Plays getPostFileFull in FullscreenActivity; overridePendingTransition(0,0)
                // switches screens without animation.
                case R.id.play_btn:{
                    Intent intent =new Intent(context, FullscreenActivity.class);
                    intent.putExtra("url",data.getPostFileFull());
                    activity.startActivity(intent);
                    // Called right after startActivity so the no-animation setting applies to this
                    // switch.
                    activity.overridePendingTransition(0,0);

                }
                break;

            }
        }

        /**
         * Writes to post_like, the same label that opens the likers list when tapped.
         */
        private void toggleLike(final TimeLinePostData data) {

            final String postId = data.getPost_id();
            String numOfLike = data.getPost_like();
            int likeNum;
            if ("true".equals(data.getIs_like())){
                likeNum= Integer.parseInt(numOfLike);
                likeNum=likeNum-1;
                post_like.setText(likeNum+ context.getString(R.string.c_v_like));
                data.setIs_like("false");
                data.setPost_like(""+likeNum);
            }else {
                likeNum= Integer.parseInt(numOfLike);
                likeNum=likeNum+1;
                post_like.setText( likeNum+ context.getString(R.string.c_v_like));
                data.setIs_like("true");
                data.setPost_like(""+likeNum);
            }

            String url = "https://socialapp.example/tm/app_api.php?application=android&type=android_function";
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    parseResponse((String) response);
                }

                private void parseResponse(String response) {
                    Log.e("like",response);
                    try {
                        JSONObject object = new JSONObject(response);
                        String status=object.optString("status");
                        if (status.equals("200")){
                            String like = object.optString("likes");
                            String like_lang = object.optString("like_lang");
                            String dislike = object.optString("dislike");
                        }else if (status.equals("300")){
                            String like = object.optString("likes");
                            String like_lang = object.optString("like_lang");
                            String dislike = object.optString("dislike");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    revertLike(data);
                    Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", SharedPref.read("UID",""));
                    params.put("post_id", postId);
                    params.put("u", "like_post_activity");
                    Log.e("l send",params.toString());

                    return params;
                }
            };

            request.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
            queue.getCache().clear();
            queue.add(request);
        }
    }
    
    /**
     * Page header card at position 0. Its actions read pageInfo and the host activity instead of a
     * post, so onClick has no position guard.
     */
    public class SuggestionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView createPost;
        private TextView pageName;
        private TextView pageTitle;
        private TextView likePageText;
        private TextView editButton;
        private TextView eventButton;

        private TextView pageAbout;
        private TextView pageCategory;
        private ImageView pageBackground;
        private ImageView pageImage;

        private TextView pageImageChange;
        private TextView pageBackgroundChange;
        private CardView createCard;

        private ImageView authorImage;

        public SuggestionHolder(View v) {
            super(v);
            createPost =(TextView) v.findViewById(R.id.create_post);
            pageName =(TextView) v.findViewById(R.id.page_name);
            pageTitle =(TextView) v.findViewById(R.id.page_title);
            likePageText =(TextView) v.findViewById(R.id.like_page);
            editButton =(TextView) v.findViewById(R.id.edit);
            eventButton=(TextView) v.findViewById(R.id.event);
            pageAbout=(TextView) v.findViewById(R.id.page_about);
            pageCategory=(TextView) v.findViewById(R.id.page_cate);

            pageBackground=(ImageView) v.findViewById(R.id.page_background);
            pageImage=(ImageView) v.findViewById(R.id.page_image);

            pageImageChange =(TextView) v.findViewById(R.id.page_image_change);
            pageBackgroundChange =(TextView) v.findViewById(R.id.page_background_change);
            createCard=(CardView) v.findViewById(R.id.createCardView);

            authorImage=(ImageView) v.findViewById(R.id.author_image);

            // Six views route their taps to onClick. The admin-only ones are hidden for non-admins
            // by bindSuggestion, so those taps cannot happen for them.
            createPost.setOnClickListener(this);
            likePageText.setOnClickListener(this);
            pageImageChange.setOnClickListener(this);
            pageBackgroundChange.setOnClickListener(this);

            editButton.setOnClickListener(this);
            eventButton.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            // Each case reads pageInfo when the tap happens, so a map changed by the host screen
            // is picked up without a rebind.
            switch (v.getId()){
                // Opens the composer as a page post, with the page id as id_type. Nothing happens
                // if the map has no page_id.
                case R.id.create_post:{
                    String page_id=pageInfo.get("page_id");
                    if (page_id!=null){
                        Intent intent = new Intent(context, TimeLinePostActivity.class);
                        intent.putExtra("post_type", "page");
                        intent.putExtra("id_type", page_id);
                        intent.putExtra("activity_type", "page_activity");
                        context.startActivity(intent);
                    }

                }
                break;
                case R.id.edit:{

                    // Delegates to the host screen, which only the first constructor provides.
                    pageDetailActivity.editDialog();

                }
                break;
                case R.id.like_page:{
                    // The like request is sent only when the map holds a page id.
                    if (pageInfo.get("page_id")!=null){
                        likePage(pageInfo.get("page_id"));
                    }
                }
                break;
                // One host method serves both images; the "avatar" and "cover" arguments tell them
                // apart.
                case R.id.page_image_change:{
                    pageDetailActivity.pageImageChange("avatar");
                }break;
                case R.id.page_background_change:{
                    pageDetailActivity.pageImageChange("cover");
                }break;
                // Opens the page's event list when page_id is known.
                case R.id.event:{
                    if (pageInfo.get("page_id")!=null){
                        Intent intent=new Intent(context, EventListActivity.class);
                        intent.putExtra("page_id",pageInfo.get("page_id"));
                        context.startActivity(intent);
                    }
                }

                default:
                    break;
            }

        }
        /**
         * Toggles the page like on the server and updates only the like label from the reply's
         * data.like value, "liked" or "unliked". This endpoint answers with api_status rather than
         * status.
         */
        private void likePage(final String pageId) {
            String url = "https://socialapp.example/tm/app_api.php?application=android&type=like_page";
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    parseResponse((String) response);
                }

                private void parseResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // Only api_status is compared below.
                        String api_status=object.optString("api_status");
                        String api_text=object.optString("api_text");
                        String api_version=object.optString("api_version");

                        if (api_status.equals("200")){
                            // getJSONObject throws when data is missing. The catch below swallows
                            // that, leaving the label as it was.
                            JSONObject data=object.getJSONObject("data");
                            String like=data.optString("like");

                            if (like.equals("liked")){
                                // The labels here are the literal strings "liked" and "like",
                                // while bindSuggestion uses the p_d_liked and p_d_like resources.
                                // The colours and icons match the ones bindSuggestion sets.
                                likePageText.setText("liked");
                                likePageText.setTextColor(Color.parseColor("#ef6a2c"));
                                likePageText.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.liked_page,0,0);
                            }else if (like.equals("unliked")){
                                likePageText.setText("like");
                                likePageText.setTextColor(Color.parseColor("#757575"));
                                likePageText.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.like_page,0,0);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(context, "Network connection failed...try again", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("page_id", pageId);
                    params.put("user_id", SharedPref.read("UID",""));
                    return params;
                }
            };

            request.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
            queue.getCache().clear();
            queue.add(request);
        }
    }

    /**
     * Event card: the usual post rows plus event name, dates, place, description and cover. It has
     * no linked post text, so there is no read-more handling.
     */
    public class EventHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView post_comment;
        private TextView sharePostName;
        public TextView location;
        public TextView post_like;
        public TextView post_time;
        public TextView auther_name;
        private LikeButton likeButton;
        public ImageView auther_image;

        private LinearLayout shareLayout;
        private LinearLayout commentLayout;
        private ImageView commentImage;
        private ImageView moreButton;
        private ImageView shareImage;
        public TextView name;
        public TextView start_date;
        public TextView end_date;
        public TextView location_event;
        public TextView description;
        public ImageView profile_pic;
        public TextView join;
        public CardView cardView;

        public EventHolder(View itemView) {
            super(itemView);

            post_comment = (TextView) itemView.findViewById(R.id.comment_txt);
            sharePostName = (TextView) itemView.findViewById(R.id.share_post_name);
            location = (TextView) itemView.findViewById(R.id.location);
            post_like = (TextView) itemView.findViewById(R.id.like_txt);
            post_time = (TextView) itemView.findViewById(R.id.post_time);
            auther_name = (TextView) itemView.findViewById(R.id.author_name);
            likeButton = (LikeButton) itemView.findViewById(R.id.like_img);
            auther_image = (ImageView) itemView.findViewById(R.id.author_image);
            shareLayout = (LinearLayout) itemView.findViewById(R.id.share_linearLayout);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.comment_linearLayout);
            commentImage = (ImageView) itemView.findViewById(R.id.comment_img);
            moreButton = (ImageView) itemView.findViewById(R.id.more_timeline);
            shareImage = (ImageView) itemView.findViewById(R.id.share_img);

            name = (TextView) itemView.findViewById(R.id.name);
            start_date = (TextView) itemView.findViewById(R.id.start_date);
            end_date = (TextView) itemView.findViewById(R.id.end_date);
            location_event = (TextView) itemView.findViewById(R.id.location_event);
            description = (TextView) itemView.findViewById(R.id.description);
            profile_pic = (ImageView) itemView.findViewById(R.id.image);
            join = (TextView) itemView.findViewById(R.id.join);
            cardView = (CardView) itemView.findViewById(R.id.card_view);



            // The like listener is installed the same way as on the other cards, looking up the
            // post by the current position on each tap.
            likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData data=posts.get(getAdapterPosition());
                    toggleLike(data);
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData data=posts.get(getAdapterPosition());

                    toggleLike(data);
                }
            });
            sharePostName.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            post_like.setOnClickListener(this);
            auther_name.setOnClickListener(this);
            shareLayout.setOnClickListener(this);
            commentLayout.setOnClickListener(this);
            auther_image.setOnClickListener(this);

        }

        @Override
        public void onClick(View v)
        {
            // The same position guard as the other post cards protects the posts.get call below.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            TimeLinePostData data =posts.get(getAdapterPosition());
            // The context must be an Activity for the profile transitions set below.
            Activity activity = (Activity) context;

            switch (v.getId()){

                case R.id.more_timeline:{
                    showPostMenu(data,getAdapterPosition());
                }
                break;
                case R.id.share_post_name:{
                    if (data.getSharedFrom_name()!=null && !data.getSharedFrom_name().isEmpty()){
                        if ("page".equals(data.getSharedFrom_type())){
                            Intent intent=new Intent(context, TimeLinePageDetailActivity.class);
                            intent.putExtra("page_id",data.getSharedFrom_user_id());
                            intent.putExtra("page_name",data.getSharedFrom_name());
                            activity.startActivity(intent);
                        }else {
                            Intent intent = new Intent(context, TimeLineUserActivity.class);
                            intent.putExtra("user_id", data.getSharedFrom_user_id());
                            intent.putExtra("user_name", data.getSharedFrom_name());
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                        }
                    }
                }
                break;

                case R.id.share_linearLayout:{
                    showShareMenu(v,data);
                }
                break;
                case R.id.comment_linearLayout:{
                    Intent intent = new Intent(context, TimeLineCommentActivity.class);
                    intent.putExtra("user_id",data.getPost_id());
                    context.startActivity(intent);
                }break;

                case R.id.like_txt:{

                    Intent intent = new Intent(context, TimeLineLikeActivity.class);
                    intent.putExtra("post_id",data.getPost_id());
                    activity.startActivity(intent);
                }break;

                case R.id.author_image:{
                    if (data.getType().equals("user")){
                        Intent intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id", data.getPublisher_user_id());
                        intent.putExtra("user_name", data.getPublisher_first_name() + " " + data.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    }
                    else if (data.getType().equals("page"))
                    {
                        Intent intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id", data.getPublisher_user_id());
                        intent.putExtra("page_name", data.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                }
                break;
                case R.id.author_name:{
                    if (data.getType().equals("user")){
                        Intent intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id", data.getPublisher_user_id());
                        intent.putExtra("user_name", data.getPublisher_first_name() + " " + data.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    }
                    else if (data.getType().equals("page"))
                    {
                        Intent intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id", data.getPublisher_user_id());
                        intent.putExtra("page_name", data.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                }
                break;

            }
        }
        /**
         * Event likes use the same like_post_activity request as every other card, with the event
         * post's own id.
         */
        private void toggleLike(final TimeLinePostData data) {

            final String postId = data.getPost_id();
            String numOfLike = data.getPost_like();
            int likeNum;
            if ("true".equals(data.getIs_like())){
                likeNum= Integer.parseInt(numOfLike);
                likeNum=likeNum-1;
                post_like.setText(likeNum+ context.getString(R.string.c_v_like));
                data.setIs_like("false");
                data.setPost_like(""+likeNum);
            }else {
                likeNum= Integer.parseInt(numOfLike);
                likeNum=likeNum+1;
                post_like.setText( likeNum+ context.getString(R.string.c_v_like));
                data.setIs_like("true");
                data.setPost_like(""+likeNum);
            }

            String url = "https://socialapp.example/tm/app_api.php?application=android&type=android_function";
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    parseResponse((String) response);
                }

                private void parseResponse(String response) {
                    Log.e("like",response);
                    try {
                        JSONObject object = new JSONObject(response);
                        String status=object.optString("status");
                        if (status.equals("200")){
                            String like = object.optString("likes");
                            String like_lang = object.optString("like_lang");
                            String dislike = object.optString("dislike");
                        }else if (status.equals("300")){
                            String like = object.optString("likes");
                            String like_lang = object.optString("like_lang");
                            String dislike = object.optString("dislike");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    revertLike(data);
                    Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", SharedPref.read("UID",""));
                    params.put("post_id", postId);
                    params.put("u", "like_post_activity");
                    Log.e("l send",params.toString());

                    return params;
                }
            };

            // Same single-attempt, 30-second policy as the other requests.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
            queue.getCache().clear();
            // Adding to the queue is the last step. Volley runs the request off the main thread
            // and delivers both listeners back on it, so the UI updates in them are made on the
            // main thread.
            queue.add(request);
        }
    }
}
