/*
 * Feeds a RecyclerView with timeline posts, turning each TimeLinePostData into one of eight card
 * layouts: single image, video, link or blog, YouTube embed, quote, multi-image pager, event, and
 * a horizontal row of suggestions. getItemViewType derives an integer code from the post's custom
 * type, onCreateViewHolder inflates the matching layout, and onBindViewHolder hands the holder to
 * one bind method per holder class. Each holder wires its click and like listeners once in its
 * constructor and looks up its post through getAdapterPosition when an event fires, so a recycled
 * holder acts on the post it currently shows. Likes, saves, deletes and shares are POSTed through
 * the shared Volley queue; a like changes the model and the count text before the reply arrives,
 * while a delete removes matching entries from postList, the list shared with whoever created the
 * adapter. The menu dialog and the share popup are rebuilt on every tap and call back into
 * savePost, deletePost, sharePost and sharePagePost.
 */
package com.braterel.bumppy.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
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
import com.braterel.bumppy.behaviour.PaddingItemDecoration;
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
 * Holds holders of several unrelated classes, so the generic parameter is the base ViewHolder type
 * and onBindViewHolder narrows each holder with instanceof before binding it.
 */
public class TimeLinePostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Recreated on every bind of a suggestion row, so this field only points at the adapter of the
     * most recently bound suggestion row.
     */
    private TimeLineSuggestionAdapter suggestionAdapter;
    /**
     * Used for inflation, image loading, string resources and the Volley queue; every holder's
     * onClick also casts it to Activity, so it must be an Activity or those taps throw
     * ClassCastException.
     */
    private Context context;
    /**
     * The caller's list itself, stored by reference: deletePost removes entries from it, the like
     * and save handlers change its elements in place, and the whole list is handed to the photo
     * viewer and to the photo pager adapter.
     */
    private ArrayList<TimeLinePostData> postList;
    /**
     * Null when the two-argument constructor is used, in which case getItemViewType never produces
     * the suggestion code and no suggestion row appears.
     */
    private ArrayList<TimeLineSuggestionModel> suggestions;
    /**
     * Replaced each time showPostMenu runs; the five menu items below are looked up again from the
     * newest dialog, and their listeners capture only the post and position of that call.
     */
    private Dialog menuDialog;
    private TextView saveItem, unsaveItem, deleteItem, viewItem, editItem;
    /**
     * Replaced on every multi-image bind; each pager keeps the adapter set on it, and this field
     * only points at the last one created.
     */
    private PhotoViewPagerTimeLineAdapter photoAdapter;
    /**
     * The only named view-type code; the others stay literal: 1 video, 3 link or blog, 4 YouTube,
     * 5 quote and any unknown type, 6 multi-image, 7 suggestion row, 8 event.
     */
    public static final int VIEW_TYPE_IMAGE = 2;

    /**
     * Leaves suggestions null, so a feed built this way never shows a suggestion row.
     */
    public TimeLinePostAdapter(Context context, ArrayList<TimeLinePostData> postList) {
        this.context = context;
        this.postList = postList;
    }

    /**
     * Keeps the suggestion list by reference; with two or more entries it fills the row at adapter
     * position 4.
     */
    public TimeLinePostAdapter(Context context, ArrayList<TimeLinePostData> postList, ArrayList<TimeLineSuggestionModel> suggestions) {
        this.context = context;
        this.postList = postList;
        this.suggestions = suggestions;
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_IMAGE) {
            View view = LayoutInflater.from(context).inflate(R.layout.cardview_tl_image, parent, false);
            return new ImageViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.cardview_tl_video, parent, false);
            return new VideoHolder(view);
        } else if (viewType == 7) {
            View view = LayoutInflater.from(context).inflate(R.layout.cardview_tl_sug, parent, false);
            return new SuggestionHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(context).inflate(R.layout.cardview_tl_url, parent, false);
            return new UrlHolder(view);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(context).inflate(R.layout.cardview_tl_youtube, parent, false);
            return new YoutubeHolder(view);
        } else if (viewType == 5) {
            View view = LayoutInflater.from(context).inflate(R.layout.cardview_tl_quote, parent, false);
            return new QuoteHolder(view);
        } else if (viewType == 6) {
            View view = LayoutInflater.from(context).inflate(R.layout.cardview_tl_multi_image, parent, false);
            return new MultiImageHolder(view);
        } else if (viewType == 8) {
            View view = LayoutInflater.from(context).inflate(R.layout.cardview_tl_event, parent, false);
            return new EventHolder(view);
        }
        // getItemViewType only returns codes 1 through 8, all handled above, so this is reached
        // only if a new code is added there without a matching branch here.
        return null;
    }

    /**
     * These three overrides only call the superclass; the per-row reset happens in the bind
     * methods, which overwrite every view they touch on each bind.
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

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TimeLinePostData timeLinePostData = postList.get(position);
        if (holder != null) {
            if (holder instanceof ImageViewHolder) {
                bindImageHolder((ImageViewHolder) holder, timeLinePostData);
            } else if (holder instanceof SuggestionHolder) {
                // Binds the whole suggestions list; the post stored at this index is not shown
                // anywhere while its slot holds the suggestion row.
                bindSuggestions(suggestions, (SuggestionHolder) holder, position);
            } else if (holder instanceof MultiImageHolder) {
                // The pager is set up before the header and text; bindPhotoPager needs the
                // position because PhotoViewPagerTimeLineAdapter receives both the full list and
                // the index of this post.
                bindPhotoPager(postList.get(position).getPhoto_multi(), (MultiImageHolder) holder, position);
                bindMultiImageHolder((MultiImageHolder) holder, timeLinePostData);
            } else if (holder instanceof VideoHolder) {
                bindVideoHolder((VideoHolder) holder, timeLinePostData);
            } else if (holder instanceof YoutubeHolder) {
                bindYoutubeHolder((YoutubeHolder) holder, timeLinePostData);
            } else if (holder instanceof UrlHolder) {
                bindUrlHolder((UrlHolder) holder, timeLinePostData);
            } else if (holder instanceof QuoteHolder) {
                bindQuoteHolder((QuoteHolder) holder, timeLinePostData);
            } else if (holder instanceof EventHolder) {
                bindEventHolder((EventHolder) holder, timeLinePostData);
            }
        }
    }

    /**
     * Fills the common post header, the like state and the counts, then the event block of name,
     * start and end date and time, place, description and cover image.
     */
    private void bindEventHolder(EventHolder holder, TimeLinePostData timeLinePostData) {
        // The name is HTML-escaped before it goes inside the bold tag, so markup in a name shows
        // as literal text; String.valueOf turns a null name into text, but this string is only
        // displayed after the non-empty check below.
        String sharedText = "<font color='FF919090'> shared </font><b>" + TextUtils.htmlEncode(String.valueOf(timeLinePostData.getSharedFrom_name())) + "</b>" + " <font color='FF919090'> post</font>";
        if (timeLinePostData.getSharedFrom_name() != null && !timeLinePostData.getSharedFrom_name().isEmpty()) {
            holder.sharePostName.setText(Html.fromHtml(sharedText));
        } else {
            // Set to an empty string rather than hidden, so a recycled row never keeps the
            // previous post's shared label.
            holder.sharePostName.setText("");
        }

        if (timeLinePostData.getPublisher_avatar() != null && !timeLinePostData.getPublisher_avatar().isEmpty()) {
            Picasso.get().load(timeLinePostData.getPublisher_avatar()).into(holder.auther_image);
        } else {
            // Both branches route the view through Picasso, which drops any earlier request tied
            // to the same view, so a slow avatar for the post a recycled row showed before cannot
            // land here later.
            Picasso.get().load("nourl").into(holder.auther_image);
        }

        // The event header shows only the first name, as the other cards apart from the
        // single-image card do.
        holder.auther_name.setText(timeLinePostData.getPublisher_first_name());
        holder.post_time.setText(timeLinePostData.getPostTime());

        // Only a null location hides the row; an empty string still shows it, with the pin icon
        // and no text.
        if (timeLinePostData.getLocation() != null) {
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText(timeLinePostData.getLocation());
            // The icon is set on every visible bind, so it never depends on what a recycled view
            // showed before.
            holder.location.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_on_black_24dp, 0, 0, 0);
        } else {
            holder.location.setVisibility(View.GONE);
        }

        // equals is called on the stored flag, so is_like must be non-null; any value other than
        // "true" shows the button as not liked.
        if (timeLinePostData.getIs_like().equals("true")) {
            holder.likeButton.setLiked(true);
        } else {
            holder.likeButton.setLiked(false);
        }
        // Counts are joined with fixed English suffixes here, e.g. "5 like" and "2 comments",
        // while the other bind methods append string resources.
        holder.post_like.setText(timeLinePostData.getPost_like() + " like");
        holder.post_comment.setText(timeLinePostData.getPost_comments() + " comments");

        holder.name.setText(timeLinePostData.getEvent_name());
        // Produces e.g. "Start date: <date> time: <time>" from the raw start fields; nothing is
        // parsed or reformatted, so the text shows exactly as the server sent it.
        holder.start_date.setText("Start date: " + timeLinePostData.getEvent_s_d() + " time: " + timeLinePostData.getEvent_s_t());
        holder.end_date.setText("End date: " + timeLinePostData.getEvent_e_d() + " time: " + timeLinePostData.getEvent_e_t());
        holder.location_event.setText(timeLinePostData.getEvent_location());
        holder.description.setText(timeLinePostData.getEvent_description());
        // TextUtils.isEmpty covers both null and empty, so either one sends the cover through the
        // same fallback as the avatar.
        if (!TextUtils.isEmpty(timeLinePostData.getEvent_cover())) {
            Picasso.get().load(timeLinePostData.getEvent_cover()).into(holder.profile_pic);
        } else {
            Picasso.get().load("nourl").into(holder.profile_pic);
        }
    }

    /**
     * Gives the nested RecyclerView a fresh horizontal layout manager and a new
     * TimeLineSuggestionAdapter on every bind, so a recycled suggestion row is fully reset; the
     * spacing decoration is added once in the holder instead.
     */
    private void bindSuggestions(ArrayList<TimeLineSuggestionModel> list, SuggestionHolder holder, int positon) {

        holder.suggestionRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        suggestionAdapter = new TimeLineSuggestionAdapter(context, list);
        holder.suggestionRecycler.setAdapter(suggestionAdapter);
        suggestionAdapter.notifyDataSetChanged();
    }

    /**
     * Covers everything in a multi-image card except the pages, which bindPhotoPager has already
     * set up; the header logic matches the event and quote binds.
     */
    private void bindMultiImageHolder(MultiImageHolder holder, TimeLinePostData timeLinePostData) {

        String sharedText = "<font color='FF919090'> shared </font><b>" + TextUtils.htmlEncode(String.valueOf(timeLinePostData.getSharedFrom_name())) + "</b>" + " <font color='FF919090'> post</font>";
        if (timeLinePostData.getSharedFrom_name() != null && !timeLinePostData.getSharedFrom_name().isEmpty()) {
            holder.sharePostName.setText(Html.fromHtml(sharedText));
        } else {
            holder.sharePostName.setText("");
        }

        if (timeLinePostData.getPublisher_avatar() != null && !timeLinePostData.getPublisher_avatar().isEmpty()) {
            Picasso.get().load(timeLinePostData.getPublisher_avatar()).into(holder.auther_image);
        } else {
            Picasso.get().load("nourl").into(holder.auther_image);
        }

        holder.auther_name.setText(timeLinePostData.getPublisher_first_name());
        holder.post_time.setText(timeLinePostData.getPostTime());

        if (timeLinePostData.getLocation() != null) {
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText(timeLinePostData.getLocation());
            holder.location.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_on_black_24dp, 0, 0, 0);
        } else {
            holder.location.setVisibility(View.GONE);
        }
        // Text over 250 characters is cut to its first 250 and followed by " ....read more", which
        // the AutoLinkTextView custom regex turns into a link to the single-post screen; e.g. 300
        // characters show 250 plus the marker, while exactly 250 show unchanged.
        if (timeLinePostData.getPostText() != null) {
            String text = timeLinePostData.getPostText();
            if (text.length() > 250) {
                String sText = text.substring(0, 250);
                holder.autoLinkText.setAutoLinkText(sText + " ....read more");
            } else {
                holder.autoLinkText.setAutoLinkText(text);
            }
        } else {
            // Null text clears the view, so a recycled holder drops the previous post's text.
            holder.autoLinkText.setAutoLinkText("");
        }


        if (timeLinePostData.getIs_like().equals("true")) {
            holder.likeButton.setLiked(true);
        } else {
            holder.likeButton.setLiked(false);
        }

        // Appends the localized suffix resource to the raw count string, e.g. "7" followed by
        // whatever tl_adapter_like holds; this is also the text toggleLike later overwrites in
        // place.
        holder.post_like.setText(timeLinePostData.getPost_like() + context.getResources().getText(R.string.tl_adapter_like));
        holder.post_comment.setText(timeLinePostData.getPost_comments() + context.getResources().getText(R.string.tl_adapter_comment));

    }

    /**
     * Installs a new page adapter for this post's image list and keeps the counter label and the
     * dots in step with the selected page.
     */
    private void bindPhotoPager(final ArrayList<GalleryImgSliderModel> images, final MultiImageHolder holder, final int position) {
        photoAdapter = new PhotoViewPagerTimeLineAdapter(images, postList, position, context);
        // pageCount is taken once for the initial label; the listener below reads images.size()
        // again on each page change.
        final int pageCount = images.size();
        holder.viewPager.setAdapter(photoAdapter);
        // A single image hides both the counter and the dots; any other count, zero included,
        // shows them.
        if (pageCount == 1) {
            holder.pageCount.setVisibility(View.GONE);
            holder.dotsIndicator.setVisibility(View.GONE);
        } else {
            holder.pageCount.setVisibility(View.VISIBLE);
            holder.dotsIndicator.setVisibility(View.VISIBLE);
        }
        // A recycled holder keeps listeners from earlier posts on its ViewPager; dropping them
        // first stops old listeners from writing their own image counts into this counter, and
        // anything attached after this line is kept.
        holder.viewPager.clearOnPageChangeListeners();
        holder.dotsIndicator.setViewPager(holder.viewPager);
        // Starts at "1/N" to match the first page of the newly set adapter, e.g. "1/3" for three
        // images.
        holder.pageCount.setText("1" + "/" + pageCount);
        holder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // onPageSelected gives a zero-based index, so one is added for display: selecting
                // index 2 of 5 images shows "3/5".
                int position = i + 1;
                int imageSize = images.size();
                // images is the list captured for this bind, so the check uses this post's count
                // for as long as this listener is attached.
                if (imageSize == 1) {
                    holder.pageCount.setVisibility(View.GONE);

                } else {
                    holder.pageCount.setVisibility(View.VISIBLE);
                }
                holder.pageCount.setText(position + "/" + imageSize);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Same header, text and like handling as the other post cards, written into the quote layout's
     * differently named fields; quote posts and any post with an unrecognised custom type reach
     * here.
     */
    private void bindQuoteHolder(QuoteHolder holder, TimeLinePostData timeLinePostData) {
        String sharedText = "<font color='FF919090'> shared </font><b>" + TextUtils.htmlEncode(String.valueOf(timeLinePostData.getSharedFrom_name())) + "</b>" + " <font color='FF919090'> post</font>";
        if (timeLinePostData.getSharedFrom_name() != null && !timeLinePostData.getSharedFrom_name().isEmpty()) {
            holder.sharePostName.setText(Html.fromHtml(sharedText));
        } else {
            holder.sharePostName.setText("");
        }

        // Avatar handling matches every other card: a real URL loads it, anything else sends the
        // fallback string through Picasso.
        if (timeLinePostData.getPublisher_avatar() != null && !timeLinePostData.getPublisher_avatar().isEmpty()) {
            Picasso.get().load(timeLinePostData.getPublisher_avatar()).into(holder.authorImage);
        } else {
            Picasso.get().load("nourl").into(holder.authorImage);
        }

        holder.authorName.setText(timeLinePostData.getPublisher_first_name());
        holder.postTime.setText(timeLinePostData.getPostTime());

        if (timeLinePostData.getLocation() != null) {
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText(timeLinePostData.getLocation());
            holder.location.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_on_black_24dp, 0, 0, 0);
        } else {
            holder.location.setVisibility(View.GONE);
        }

        // The 250-character cut works as in bindMultiImageHolder; quote cards get no separate
        // limit.
        if (timeLinePostData.getPostText() != null) {
            String text = timeLinePostData.getPostText();
            if (text.length() > 250) {
                String sText = text.substring(0, 250);
                holder.autoLinkText.setAutoLinkText(sText + " ....read more");
            } else {
                holder.autoLinkText.setAutoLinkText(text);
            }
        } else {
            holder.autoLinkText.setAutoLinkText("");
        }


        if (timeLinePostData.getIs_like().equals("true")) {
            holder.likeButton.setLiked(true);
        } else {
            holder.likeButton.setLiked(false);
        }

        holder.likeText.setText(timeLinePostData.getPost_like() + context.getResources().getText(R.string.tl_adapter_like));
        holder.commentText.setText(timeLinePostData.getPost_comments() + context.getResources().getText(R.string.tl_adapter_comment));
    }

    /**
     * Fills a link or blog card: the usual header, text and like state plus a preview made of
     * title, image and summary taken from the post's link fields.
     */
    private void bindUrlHolder(UrlHolder holder, TimeLinePostData timeLinePostData) {
        String sharedText = "<font color='FF919090'> shared </font><b>" + TextUtils.htmlEncode(String.valueOf(timeLinePostData.getSharedFrom_name())) + "</b>" + " <font color='FF919090'> post</font>";
        if (timeLinePostData.getSharedFrom_name() != null && !timeLinePostData.getSharedFrom_name().isEmpty()) {
            holder.sharePostName.setText(Html.fromHtml(sharedText));
        } else {
            holder.sharePostName.setText("");
        }

        // Link cards set name and time before the avatar; the order has no effect because each
        // call writes a different view.
        holder.authorName.setText(timeLinePostData.getPublisher_first_name());
        holder.postTime.setText(timeLinePostData.getPostTime());

        if (timeLinePostData.getPublisher_avatar() != null && !timeLinePostData.getPublisher_avatar().isEmpty()) {
            Picasso.get().load(timeLinePostData.getPublisher_avatar()).into(holder.authorImage);
        } else {
            Picasso.get().load("nourl").into(holder.authorImage);
        }

        // The title is parsed as HTML, so entities and tags in the stored title render as
        // formatted text rather than raw markup.
        holder.postLinkTitle.setText(Html.fromHtml(timeLinePostData.getPostLinkTitle()));

        if (timeLinePostData.getPostLinkImage() != null && !timeLinePostData.getPostLinkImage().isEmpty()) {
            // circle_shape shows in the preview slot while the image loads.
            Picasso.get().load(timeLinePostData.getPostLinkImage()).placeholder(R.drawable.circle_shape).into(holder.postLinkImage);
        } else {
            // Cancelling before clearing stops a preview still loading for the previous post on
            // this recycled view from filling it after the drawable is set to null.
            Picasso.get().cancelRequest(holder.postLinkImage);
            holder.postLinkImage.setImageDrawable(null);
        }
        // The summary is rendered from HTML, the same way as the title.
        holder.postLinkContent.setText(Html.fromHtml(timeLinePostData.getPostLinkContent()));

        if (timeLinePostData.getLocation() != null) {
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText(timeLinePostData.getLocation());
            holder.location.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_on_black_24dp, 0, 0, 0);
        } else {
            holder.location.setVisibility(View.GONE);
        }

        if (timeLinePostData.getPostText() != null) {
            String text = timeLinePostData.getPostText();
            if (text.length() > 250) {
                String sText = text.substring(0, 250);
                holder.autoLinkText.setAutoLinkText(sText + " ....read more");
            } else {
                holder.autoLinkText.setAutoLinkText(text);
            }
        } else {
            holder.autoLinkText.setAutoLinkText("");
        }

        if (timeLinePostData.getIs_like().equals("true")) {
            holder.likeButton.setLiked(true);
        } else {
            holder.likeButton.setLiked(false);
        }

        holder.likeText.setText(timeLinePostData.getPost_like() + context.getResources().getText(R.string.tl_adapter_like));
        holder.commentText.setText(timeLinePostData.getPost_comments() + context.getResources().getText(R.string.tl_adapter_comment));
    }

    /**
     * Fills a YouTube card: header, text and like state as elsewhere, plus an iframe page for the
     * post's video id loaded into the holder's WebView.
     */
    private void bindYoutubeHolder(YoutubeHolder holder, TimeLinePostData timeLinePostData) {
        String sharedText = "<font color='FF919090'> shared </font><b>" + TextUtils.htmlEncode(String.valueOf(timeLinePostData.getSharedFrom_name())) + "</b>" + " <font color='FF919090'> post</font>";
        if (timeLinePostData.getSharedFrom_name() != null && !timeLinePostData.getSharedFrom_name().isEmpty()) {
            holder.sharePostName.setText(Html.fromHtml(sharedText));
        } else {
            holder.sharePostName.setText("");
        }

        holder.authorName.setText(timeLinePostData.getPublisher_first_name());
        holder.postTime.setText(timeLinePostData.getPostTime());

        if (timeLinePostData.getPublisher_avatar() != null && !timeLinePostData.getPublisher_avatar().isEmpty()) {
            Picasso.get().load(timeLinePostData.getPublisher_avatar()).into(holder.authorImage);
        } else {
            Picasso.get().load("nourl").into(holder.authorImage);
        }

        // Location shows only when non-null, as in the other binds.
        if (timeLinePostData.getLocation() != null) {
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText(timeLinePostData.getLocation());
            holder.location.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_on_black_24dp, 0, 0, 0);
        } else {
            holder.location.setVisibility(View.GONE);
        }

        // Text is cut at 250 characters with the read-more marker, as in the other cards.
        if (timeLinePostData.getPostText() != null) {
            String text = timeLinePostData.getPostText();
            if (text.length() > 250) {
                String sText = text.substring(0, 250);
                holder.autoLinkText.setAutoLinkText(sText + " ....read more");
            } else {
                holder.autoLinkText.setAutoLinkText(text);
            }
        } else {
            holder.autoLinkText.setAutoLinkText("");
        }

        // Uri.encode percent-escapes the stored id, so characters such as quotes or slashes cannot
        // end the src attribute; e.g. "a/b" becomes "a%2Fb". The frame spans the full width and is
        // a fixed 340 CSS pixels high.
        String video = "<html><body><iframe width=\"100%\" height=\"340\" src=\"https://www.youtube.com/embed/"
                + Uri.encode(timeLinePostData.getPostYoutube()) + "\"frameborder=\"0\" allowfullscreen></iframe></body></html>";
        // Loaded on every bind, including when a recycled holder gets the same post again, so the
        // embedded page is reloaded from the start each time.
        holder.webView.loadData(video, "text/html", "utf-8");

        if (timeLinePostData.getIs_like().equals("true")) {
            holder.likeButton.setLiked(true);
        } else {
            holder.likeButton.setLiked(false);
        }

        holder.likeText.setText(timeLinePostData.getPost_like() + context.getResources().getText(R.string.tl_adapter_like));
        holder.commentText.setText(timeLinePostData.getPost_comments() + context.getResources().getText(R.string.tl_adapter_comment));
    }

    /**
     * Fills a video card: header, text and like state, plus a thumbnail inside a frame whose play
     * button opens the full-screen player from the holder's onClick.
     */
    private void bindVideoHolder(VideoHolder holder, TimeLinePostData timeLinePostData) {

        String sharedText = "<font color='FF919090'> shared </font><b>" + TextUtils.htmlEncode(String.valueOf(timeLinePostData.getSharedFrom_name())) + "</b>" + " <font color='FF919090'> post</font>";
        if (timeLinePostData.getSharedFrom_name() != null && !timeLinePostData.getSharedFrom_name().isEmpty()) {
            holder.sharePostName.setText(Html.fromHtml(sharedText));
        } else {
            holder.sharePostName.setText("");
        }

        holder.auther_name.setText(timeLinePostData.getPublisher_first_name());
        holder.post_time.setText(timeLinePostData.getPostTime());

        if (timeLinePostData.getPublisher_avatar() != null && !timeLinePostData.getPublisher_avatar().isEmpty()) {
            Picasso.get().load(timeLinePostData.getPublisher_avatar()).into(holder.auther_image);
        } else {
            Picasso.get().load("nourl").into(holder.auther_image);
        }
        if (timeLinePostData.getLocation() != null) {
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText(timeLinePostData.getLocation());
            holder.location.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_on_black_24dp, 0, 0, 0);
        } else {
            holder.location.setVisibility(View.GONE);
        }
        if (timeLinePostData.getPostText() != null) {
            String text = timeLinePostData.getPostText();
            if (text.length() > 250) {
                String sText = text.substring(0, 250);
                holder.autoLinkText.setAutoLinkText(sText + " ....read more");
            } else {
                holder.autoLinkText.setAutoLinkText(text);
            }
        } else {
            holder.autoLinkText.setAutoLinkText("");
        }
        // Forced visible on every bind, so the thumbnail frame shows whatever a recycled view had
        // set on it before.
        holder.thumbnailFrame.setVisibility(View.VISIBLE);

        // A missing thumbnail goes through the same Picasso fallback as avatars; a real one shows
        // circle_shape while loading.
        if (timeLinePostData.getPostFileThumb() != null && !TextUtils.isEmpty(timeLinePostData.getPostFileThumb())) {
            Picasso.get().load(timeLinePostData.getPostFileThumb()).placeholder(R.drawable.circle_shape).into(holder.thubmnail);
        } else {
            Picasso.get().load("nourl").into(holder.thubmnail);
        }
        // is_like must be non-null here, as in every bind.
        if (timeLinePostData.getIs_like().equals("true")) {
            holder.likeButton.setLiked(true);
        } else {
            holder.likeButton.setLiked(false);
        }

        // Video counts use the same resource suffixes as the image, quote and link cards.
        holder.post_like.setText(timeLinePostData.getPost_like() + context.getResources().getText(R.string.tl_adapter_like));
        holder.post_comment.setText(timeLinePostData.getPost_comments() + context.getResources().getText(R.string.tl_adapter_comment));
    }

    /**
     * Fills a single-image card; unlike the others it composes the author line from post_type and
     * gender, and it loads GIFs through Glide and every other image through Picasso.
     */
    private void bindImageHolder(ImageViewHolder holder, TimeLinePostData timeLinePostData) {
        String sharedText = "<font color='FF919090'> shared </font><b>" + TextUtils.htmlEncode(String.valueOf(timeLinePostData.getSharedFrom_name())) + "</b>" + " <font color='FF919090'> post</font>";
        if (timeLinePostData.getSharedFrom_name() != null && !timeLinePostData.getSharedFrom_name().isEmpty()) {
            holder.sharePostName.setText(Html.fromHtml(sharedText));
        } else {
            holder.sharePostName.setText("");
        }

        // For "profile_picture" and "profile_cover_picture" posts the author line becomes a
        // sentence; e.g. a "profile_picture" post from a publisher whose gender is "male" reads
        // "<name> Changed his profile picture", and any other gender value, null included, gives
        // "her".
        if ("profile_picture".equals(timeLinePostData.getPost_type())) {
            if ("male".equals(timeLinePostData.getPublisher_gender())) {
                String changePicText = "<b>" + timeLinePostData.getPublisher_first_name() + "</b>" + " <font color='FF919090'> Changed his profile picture </font>";
                holder.authorName.setText(Html.fromHtml(changePicText));
            } else {
                String changePicText = "<b>" + timeLinePostData.getPublisher_first_name() + "</b>" + " <font color='FF919090'> Changed her profile picture </font>";
                holder.authorName.setText(Html.fromHtml(changePicText));
            }
        } else if ("profile_cover_picture".equals(timeLinePostData.getPost_type())) {
            if ("male".equals(timeLinePostData.getPublisher_gender())) {
                String newsFeedText = "<b>" + timeLinePostData.getPublisher_first_name() + "</b>" + " <font color='FF919090'> Changed his profile cover </font>";
                holder.authorName.setText(Html.fromHtml(newsFeedText));
            } else {
                String newsFeedText = "<b>" + timeLinePostData.getPublisher_first_name() + "</b>" + " <font color='FF919090'> Changed her profile cover </font>";
                holder.authorName.setText(Html.fromHtml(newsFeedText));
            }
        } else {
            // Every other post type shows only the first name in bold.
            String name = "<b>" + timeLinePostData.getPublisher_first_name() + "</b> ";
            holder.authorName.setText(Html.fromHtml(name));
        }
        String changPicText = "<b>" + timeLinePostData.getPublisher_first_name() + "</b>" + " <font color='FF919090'> Changed his profile picture </font>";

        // Avatar fallback as in the other cards.
        if (timeLinePostData.getPublisher_avatar() != null && !timeLinePostData.getPublisher_avatar().isEmpty()) {
            Picasso.get().load(timeLinePostData.getPublisher_avatar()).into(holder.auther_image);
        } else {
            Picasso.get().load("nourl").into(holder.auther_image);
        }
        holder.postTime.setText(timeLinePostData.getPostTime());
        if (timeLinePostData.getLocation() != null) {
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText(timeLinePostData.getLocation());
            holder.location.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_on_black_24dp, 0, 0, 0);
        } else {
            holder.location.setVisibility(View.GONE);
        }
        // Same 250-character cut and read-more marker as the other cards.
        if (timeLinePostData.getPostText() != null) {
            String text = timeLinePostData.getPostText();
            if (text.length() > 250) {
                String textMore = text.substring(0, 250);
                holder.autoLinkText.setAutoLinkText(textMore + " ....read more");
            } else {
                holder.autoLinkText.setAutoLinkText(text);
            }
        } else {
            holder.autoLinkText.setAutoLinkText("");
        }
        // The image loads only when postFileFull is set; the GIF decision reads the extension of
        // postFile, so postFile must be non-null whenever postFileFull is non-empty.
        if (timeLinePostData.getPostFileFull() != null && !timeLinePostData.getPostFileFull().isEmpty()) {

            // Takes the text after the last dot, e.g. "a/b.gif" gives "gif" and goes to Glide;
            // with no dot lastIndexOf is -1, so the whole name is compared. The match is
            // case-sensitive, so "GIF" loads through Picasso.
            if (!timeLinePostData.getPostFile().substring(timeLinePostData.getPostFile().lastIndexOf(".") + 1).equals("gif")) {
                Picasso.get().load(timeLinePostData.getPostFileFull()).placeholder(R.drawable.circle_shape).into(holder.post_image);
            } else {
                // Glide's asGif decodes and animates the GIF, which Picasso would show only as a
                // still frame.
                Glide.with(context)
                        .asGif()
                        .load(timeLinePostData.getPostFileFull())
                        .into(holder.post_image);
            }
        } else {
            // Either library may still hold a request for this view from an earlier bind, so both
            // are cancelled before the image is cleared.
            Picasso.get().cancelRequest(holder.post_image);
            Glide.with(context).clear(holder.post_image);
            holder.post_image.setImageDrawable(null);
        }
        if (timeLinePostData.getIs_like().equals("true")) {
            holder.likeButton.setLiked(true);
        } else {
            holder.likeButton.setLiked(false);
        }

        // These count views are the ones toggleLike rewrites directly when the heart is tapped.
        holder.likeText.setText(timeLinePostData.getPost_like() + context.getResources().getText(R.string.tl_adapter_like));
        holder.commentText.setText(timeLinePostData.getPost_comments() + context.getResources().getText(R.string.tl_adapter_comment));

    }


    @Override
    public int getItemViewType(int position) {
        // The suggestion row needs at least two suggestions, not just one: with exactly one,
        // position 4 renders as an ordinary post card.
        TimeLinePostData timeLinePostData = postList.get(position);
        // the suggestion row takes the fifth slot when there are suggestions to show
        if (suggestions != null && suggestions.size() > 1 && position == 4) {
            return 7;
        } else {
            // Maps the server's custom_post_type string to a code; equals is called on the
            // literals, so a null type falls through to the default without throwing.
            if ("single-image".equals(timeLinePostData.getCustom_post_type())) {
                return VIEW_TYPE_IMAGE;
            } else if ("video".equals(timeLinePostData.getCustom_post_type())) {
                return 1;
            } else if ("multiple-image".equals(timeLinePostData.getCustom_post_type())) {
                return 6;
            } else if ("youtube".equals(timeLinePostData.getCustom_post_type())) {
                return 4;
            } else if ("url-link".equals(timeLinePostData.getCustom_post_type()) || "blog".equals(timeLinePostData.getCustom_post_type())) {
                return 3;
            } else if ("quotes".equals(timeLinePostData.getCustom_post_type())) {
                return 5;
            } else if ("event".equals(timeLinePostData.getCustom_post_type())) {
                return 8;
            } else {
                // Unknown and null types fall back to the quote layout, code 5, which needs only
                // the header, text and counts.
                return 5;
            }
        }
    }

    /**
     * The suggestion row counts as one of these items rather than an extra one, since it takes the
     * place of the post stored at index 4.
     */
    @Override
    public int getItemCount() {
        return postList.size();
    }

    /**
     * Undoes a like toggle after a failed request by flipping the flag and count again from their
     * current model values, e.g. "false" with "11" becomes "true" with "12"; post_like must parse
     * as an integer or NumberFormatException is thrown.
     */
    private void revertLike(TimeLinePostData timeLinePostData) {
        int likeCount = Integer.parseInt(timeLinePostData.getPost_like());
        if ("true".equals(timeLinePostData.getIs_like())) {
            timeLinePostData.setIs_like("false");
            timeLinePostData.setPost_like("" + (likeCount - 1));
        } else {
            timeLinePostData.setIs_like("true");
            timeLinePostData.setPost_like("" + (likeCount + 1));
        }
        // Rebinds every row because this runs from a Volley callback without the row's position;
        // the rebind sets the like button and count text from the model.
        notifyDataSetChanged();
    }

    /**
     * Holder for single-image cards; it is the only holder whose image opens the full-screen photo
     * viewer.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AutoLinkTextView autoLinkText;
        private TextView commentText;
        private TextView sharePostName, location;
        private TextView likeText;
        private TextView postTime;
        private TextView authorName;
        public ImageView post_image, thumbnail;
        private ImageView commentImage;
        private ImageView moreButton;
        private ImageView shareImage;
        private LinearLayout shareLayout, commentLayout;
        private LikeButton likeButton;
        public ImageView auther_image;

        /**
         * Looks up each view once by id; the layout must contain every id used here, since the
         * listener calls below dereference the results without checks.
         */
        public ImageViewHolder(View itemView) {
            super(itemView);
            commentText = itemView.findViewById(R.id.comment_txt);
            sharePostName = itemView.findViewById(R.id.share_post_name);
            location = itemView.findViewById(R.id.location);
            likeText = itemView.findViewById(R.id.like_txt);
            postTime = itemView.findViewById(R.id.post_time);
            authorName = itemView.findViewById(R.id.author_name);
            post_image = itemView.findViewById(R.id.post_image);
            likeButton = itemView.findViewById(R.id.like_img);
            auther_image = itemView.findViewById(R.id.author_image);
            shareLayout = itemView.findViewById(R.id.share_linearLayout);
            commentLayout = itemView.findViewById(R.id.comment_linearLayout);
            commentImage = itemView.findViewById(R.id.comment_img);
            moreButton = itemView.findViewById(R.id.more_timeline);
            shareImage = itemView.findViewById(R.id.share_img);
            autoLinkText = itemView.findViewById(R.id.autoLinkTextView);


            // Listeners are set once per holder, and onClick looks the post up at click time, so
            // the same listener serves whatever post the holder is bound to later.
            sharePostName.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            likeText.setOnClickListener(this);
            authorName.setOnClickListener(this);
            post_image.setOnClickListener(this);
            shareLayout.setOnClickListener(this);
            commentLayout.setOnClickListener(this);
            auther_image.setOnClickListener(this);


            // In the custom regex the dots are wildcards, so "read more" preceded by any four
            // characters matches; the marker appended in the bind methods always does, and user
            // text that matches becomes a read-more link too.
            autoLinkText.setCustomRegex("....read more");
            autoLinkText.setCustomModeColor(ContextCompat.getColor(context, R.color.read_more));
            autoLinkText.setHashtagModeColor(ContextCompat.getColor(context, R.color.hashtag_color));
            autoLinkText.setUrlModeColor(ContextCompat.getColor(context, R.color.url_color));
            autoLinkText.addAutoLinkMode(AutoLinkMode.MODE_HASHTAG, AutoLinkMode.MODE_URL, AutoLinkMode.MODE_CUSTOM);
            // Sends hashtag, URL and read-more clicks to handleAutoLink with this row's post id,
            // looked up when the click happens.
            autoLinkText.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
                @Override
                public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
                    // NO_POSITION means the row is being removed or the adapter changed before the
                    // next layout, so there is no valid index into postList.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData timeLinePostData = postList.get(getAdapterPosition());
                    handleAutoLink(autoLinkMode.toString(), matchedText, timeLinePostData.getPost_id());
                }
            });


            // Both callbacks call toggleLike, which chooses the direction from the model's is_like
            // flag rather than from the button's new state.
            likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    // A tap during a removal animation is dropped here instead of reading another
                    // post's entry.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData timeLinePostData = postList.get(getAdapterPosition());
                    toggleLike(timeLinePostData);
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData timeLinePostData = postList.get(getAdapterPosition());
                    toggleLike(timeLinePostData);
                }
            });

        }

        /**
         * Sends taps on the header, image, counts, share and comment areas to their screens or
         * popups.
         */
        @Override
        public void onClick(View view) {
            // Drops taps on a row that has no adapter position yet or is being removed.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            final TimeLinePostData timeLinePostData = postList.get(getAdapterPosition());
            // This cast requires the adapter's context to be an Activity; it is needed for
            // overridePendingTransition and the shared-element transition.
            final Activity activity = (Activity) context;
            switch (view.getId()) {
                case R.id.author_name:
                    // getType is compared by calling equals on it, so it must be non-null; values
                    // other than "user" and "page" make the tap do nothing.
                    if (timeLinePostData.getType().equals("user")) {
                        Intent intent = new Intent(context, TimeLineUserActivity.class);
                        // A profile receives the publisher's id and the first and last name joined
                        // by a space.
                        intent.putExtra("user_id", timeLinePostData.getPublisher_user_id());
                        intent.putExtra("user_name", timeLinePostData.getPublisher_first_name() + " " + timeLinePostData.getPublisher_last_name());
                        activity.startActivity(intent);
                        // Only user profiles get the slide transition; page details open with the
                        // default one.
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    } else if (timeLinePostData.getType().equals("page")) {
                        Intent intent = new Intent(context, TimeLinePageDetailActivity.class);
                        // A page receives the same publisher id under "page_id" and the first-name
                        // field as its name.
                        intent.putExtra("page_id", timeLinePostData.getPublisher_user_id());
                        intent.putExtra("page_name", timeLinePostData.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                    break;
                // The avatar leads to the same screens as the author name.
                case R.id.author_image:
                    if (timeLinePostData.getType().equals("user")) {
                        Intent intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id", timeLinePostData.getPublisher_user_id());
                        intent.putExtra("user_name", timeLinePostData.getPublisher_first_name() + " " + timeLinePostData.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    } else if (timeLinePostData.getType().equals("page")) {
                        Intent intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id", timeLinePostData.getPublisher_user_id());
                        intent.putExtra("page_name", timeLinePostData.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.post_image:
                    // Opens the photo viewer with a shared-element transition from this image,
                    // keyed by the view's transition name.
                    final Intent intent = new Intent(context, TimeLinePhotoViewer.class);
                    ImageView imageView = post_image;
                    // makeSceneTransitionAnimation needs an Activity, hence the cast of context.
                    ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                            imageView,
                            ViewCompat.getTransitionName(imageView));


                    Bundle bundle = new Bundle();
                    // The whole feed list travels as a Parcelable list together with this post's
                    // index, and currentItem 0 selects the first image.
                    bundle.putParcelableArrayList("timelinelist", postList);
                    bundle.putInt("position", getAdapterPosition());
                    bundle.putInt("currentItem", 0);
                    intent.putExtras(bundle);
                    // Passing the options bundle to startActivity is what makes the shared-element
                    // transition run.
                    context.startActivity(intent, activityOptions.toBundle());

                    break;
                case R.id.like_txt:
                    // Tapping the like count opens the list of likers for this post.
                    Intent intent2 = new Intent(context, TimeLineLikeActivity.class);
                    intent2.putExtra("post_id", timeLinePostData.getPost_id());
                    activity.startActivity(intent2);

                    break;
                case R.id.more_timeline:
                    // Passes the adapter position so savePost can find the same post in postList
                    // later.
                    showPostMenu(timeLinePostData, getAdapterPosition());
                    break;
                case R.id.share_linearLayout:
                    // The tapped share area is the anchor view for the popup.
                    showSharePopup(view, timeLinePostData);
                    break;
                case R.id.comment_linearLayout:
                    Intent intent3 = new Intent(context, TimeLineCommentActivity.class);
                    // The post id is sent under the extra key "user_id", so the comment screen
                    // must read that key to get it.
                    intent3.putExtra("user_id", timeLinePostData.getPost_id());
                    context.startActivity(intent3);
                    break;
                case R.id.share_post_name:
                    // The same non-empty check that decides whether the shared label is shown; a
                    // page source opens its page screen, any other source type a user profile.
                    if ((timeLinePostData.getSharedFrom_name() != null && !timeLinePostData.getSharedFrom_name().isEmpty())) {
                        if ("page".equals(timeLinePostData.getSharedFrom_type())) {
                            Intent intent1 = new Intent(context, TimeLinePageDetailActivity.class);
                            // A shared page opens with the shared-from id and name.
                            intent1.putExtra("page_id", timeLinePostData.getSharedFrom_user_id());
                            intent1.putExtra("page_name", timeLinePostData.getSharedFrom_name());
                            activity.startActivity(intent1);
                        } else {
                            Intent intent1 = new Intent(context, TimeLineUserActivity.class);
                            // Any shared-from type other than "page", null included, is treated as
                            // a user.
                            intent1.putExtra("user_id", timeLinePostData.getSharedFrom_user_id());
                            intent1.putExtra("user_name", timeLinePostData.getSharedFrom_name());
                            activity.startActivity(intent1);
                            activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                        }
                    }
                    break;
            }
        }

        /**
         * Flips the like locally before the request, e.g. is_like "true" with post_like "12"
         * becomes "false" with "11", updates the count text, then POSTs the toggle; only a network
         * error reverts it through revertLike.
         */
        private void toggleLike(TimeLinePostData timeLinePostData) {
            final String postId = timeLinePostData.getPost_id();
            String post_like = timeLinePostData.getPost_like();
            if ("true".equals(timeLinePostData.getIs_like())) {
                // post_like must parse as an integer; otherwise NumberFormatException is thrown
                // before anything is sent.
                int likeCount = Integer.parseInt(post_like);
                likeCount = likeCount - 1;
                // The suffix here comes from the c_v_like resource, while binding uses
                // tl_adapter_like; the next full rebind shows the latter.
                likeText.setText(likeCount + context.getString(R.string.c_v_like));
                timeLinePostData.setIs_like("false");
                timeLinePostData.setPost_like("" + likeCount);
            } else {
                int likeCount = Integer.parseInt(post_like);
                likeCount = likeCount + 1;

                likeText.setText(likeCount + context.getString(R.string.c_v_like));
                timeLinePostData.setIs_like("true");
                timeLinePostData.setPost_like("" + likeCount);
            }
            // POSTs to the general function endpoint of the API; the "u" parameter set in
            // getParams selects the like action.
            StringRequest likeRequest = new StringRequest(Request.Method.POST, "https://social.example/tm/app_api.php?application=android&type=android_function", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // The raw reply is logged at error level for every like.
                    Log.e("like", s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // Whatever status comes back, the flag and count set before sending stay
                        // in the model; the reply fields are read but not applied.
                        if (jsonObject.optString("status").equals("200")) {
                            String like_Count = jsonObject.optString("likes");
                            String like_status = jsonObject.optString("like_lang");
                            String dislike_status = jsonObject.optString("dislike");

                        } else if (jsonObject.optString("status").equals("300")) {
                            String like_Count = jsonObject.optString("likes");
                            String like_status = jsonObject.optString("like_lang");
                            String dislike_status = jsonObject.optString("dislike");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A Volley error, the 30-second timeout included, undoes the local toggle and
                    // rebinds the list.
                    revertLike(timeLinePostData);
                    Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();

                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", SharedPref.read("UID", ""));
                    params.put("post_id", postId);
                    // The "u" value picks the action on the function endpoint; sharePost uses the
                    // same endpoint with a different value.
                    params.put("u", "like_post_activity");
                    Log.e("l send", params.toString());
                    return params;
                }
            };
            // A 30-second timeout and zero retries, so Volley sends the toggle once and never
            // repeats it.
            likeRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // VolleySingleton supplies the one queue that every request in this adapter goes
            // through.
            RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
            // Empties the whole shared Volley cache, not only entries for this endpoint, before
            // queueing the request.
            requestQueue.getCache().clear();
            requestQueue.add(likeRequest);
        }
    }

    /**
     * Holder for multi-image cards: a ViewPager with a page counter and dots takes the place of
     * the single image, and no tap on the pager itself is handled in this class.
     */
    public class MultiImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AutoLinkTextView autoLinkText;
        private DotsIndicator dotsIndicator;
        public TextView post_comment;
        private TextView sharePostName;
        public TextView location;
        public TextView post_like;
        public TextView post_time;
        public TextView auther_name;
        private LikeButton likeButton;
        public ImageView auther_image;
        private ImageView commentImage;
        private ImageView moreButton;
        private ImageView shareImage;
        private LinearLayout shareLayout, commentLayout;
        private TextView pageCount;
        private ViewPager viewPager;

        /**
         * Finds the pager, counter and dots along with the common header and action views, then
         * attaches the listeners once.
         */
        public MultiImageHolder(View itemView) {
            super(itemView);
            viewPager = itemView.findViewById(R.id.viewPager);
            pageCount = itemView.findViewById(R.id.page_count);
            dotsIndicator = itemView.findViewById(R.id.dots_indicator);

            post_comment = itemView.findViewById(R.id.comment_txt);
            sharePostName = itemView.findViewById(R.id.share_post_name);
            location = itemView.findViewById(R.id.location);
            post_like = itemView.findViewById(R.id.like_txt);
            post_time = itemView.findViewById(R.id.post_time);
            auther_name = itemView.findViewById(R.id.author_name);
            likeButton = itemView.findViewById(R.id.like_img);
            auther_image = itemView.findViewById(R.id.author_image);
            shareLayout = itemView.findViewById(R.id.share_linearLayout);
            commentLayout = itemView.findViewById(R.id.comment_linearLayout);
            autoLinkText = itemView.findViewById(R.id.autoLinkTextView);
            commentImage = itemView.findViewById(R.id.comment_img);
            moreButton = itemView.findViewById(R.id.more_timeline);
            shareImage = itemView.findViewById(R.id.share_img);

            // No listener is set on the pager; every other tappable view matches the single-image
            // card.
            sharePostName.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            post_like.setOnClickListener(this);
            auther_name.setOnClickListener(this);
            shareLayout.setOnClickListener(this);
            commentLayout.setOnClickListener(this);
            auther_image.setOnClickListener(this);

            // Same link setup as the single-image card, so read-more, hashtags and URLs behave
            // alike.
            autoLinkText.setCustomRegex("....read more");
            autoLinkText.setCustomModeColor(ContextCompat.getColor(context, R.color.read_more));
            autoLinkText.setHashtagModeColor(ContextCompat.getColor(context, R.color.hashtag_color));
            autoLinkText.setUrlModeColor(ContextCompat.getColor(context, R.color.url_color));
            autoLinkText.addAutoLinkMode(AutoLinkMode.MODE_HASHTAG, AutoLinkMode.MODE_URL, AutoLinkMode.MODE_CUSTOM);
            autoLinkText.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
                @Override
                public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
                    // Guarded against NO_POSITION like every other listener here.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData timeLinePostData = postList.get(getAdapterPosition());
                    handleAutoLink(autoLinkMode.toString(), matchedText, timeLinePostData.getPost_id());
                }
            });


            likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData timeLinePostData = postList.get(getAdapterPosition());
                    toggleLike(timeLinePostData);
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData timeLinePostData = postList.get(getAdapterPosition());
                    toggleLike(timeLinePostData);
                }
            });

        }

        /**
         * Same dispatch as in ImageViewHolder, minus the photo viewer, since this layout has no
         * single image.
         */
        @Override
        public void onClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            final TimeLinePostData timeLinePostData = postList.get(getAdapterPosition());
            // Cast as in the other holders; a context that is not an Activity fails here.
            final Activity activity = (Activity) context;
            switch (view.getId()) {
                case R.id.author_name:
                    if (timeLinePostData.getType().equals("user")) {
                        Intent intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id", timeLinePostData.getPublisher_user_id());
                        intent.putExtra("user_name", timeLinePostData.getPublisher_first_name() + " " + timeLinePostData.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    } else if (timeLinePostData.getType().equals("page")) {
                        Intent intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id", timeLinePostData.getPublisher_user_id());
                        intent.putExtra("page_name", timeLinePostData.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.author_image:
                    if (timeLinePostData.getType().equals("user")) {
                        Intent intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id", timeLinePostData.getPublisher_user_id());
                        intent.putExtra("user_name", timeLinePostData.getPublisher_first_name() + " " + timeLinePostData.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    } else if (timeLinePostData.getType().equals("page")) {
                        Intent intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id", timeLinePostData.getPublisher_user_id());
                        intent.putExtra("page_name", timeLinePostData.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.like_txt:
                    Intent intent2 = new Intent(context, TimeLineLikeActivity.class);
                    intent2.putExtra("post_id", timeLinePostData.getPost_id());
                    activity.startActivity(intent2);

                    break;
                case R.id.more_timeline:
                    // The position passed here is what savePost later uses to find the post again.
                    showPostMenu(timeLinePostData, getAdapterPosition());
                    break;
                case R.id.share_linearLayout:
                    showSharePopup(view, timeLinePostData);
                    break;
                case R.id.comment_linearLayout:
                    Intent intent3 = new Intent(context, TimeLineCommentActivity.class);
                    // Post id under the key "user_id", matching the other holders.
                    intent3.putExtra("user_id", timeLinePostData.getPost_id());
                    context.startActivity(intent3);
                    break;
                case R.id.share_post_name:
                    if ((timeLinePostData.getSharedFrom_name() != null && !timeLinePostData.getSharedFrom_name().isEmpty())) {
                        if ("page".equals(timeLinePostData.getSharedFrom_type())) {
                            Intent intent1 = new Intent(context, TimeLinePageDetailActivity.class);
                            intent1.putExtra("page_id", timeLinePostData.getSharedFrom_user_id());
                            intent1.putExtra("page_name", timeLinePostData.getSharedFrom_name());
                            activity.startActivity(intent1);
                        } else {
                            Intent intent1 = new Intent(context, TimeLineUserActivity.class);
                            intent1.putExtra("user_id", timeLinePostData.getSharedFrom_user_id());
                            intent1.putExtra("user_name", timeLinePostData.getSharedFrom_name());
                            activity.startActivity(intent1);
                            activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                        }
                    }
                    break;
            }
        }

        /**
         * The local String named post_like shadows the TextView field of the same name, so the
         * field is reached as this.post_like.
         */
        private void toggleLike(TimeLinePostData timeLinePostData) {
            final String postId = timeLinePostData.getPost_id();
            String post_like = timeLinePostData.getPost_like();
            if ("true".equals(timeLinePostData.getIs_like())) {
                int likeCount = Integer.parseInt(post_like);
                likeCount = likeCount - 1;
                this.post_like.setText(likeCount + context.getString(R.string.c_v_like));
                timeLinePostData.setIs_like("false");
                timeLinePostData.setPost_like("" + likeCount);
            } else {
                // Example: an unliked post with "0" likes goes to "1" and is_like "true".
                int likeCount = Integer.parseInt(post_like);
                likeCount = likeCount + 1;
                this.post_like.setText(likeCount + context.getString(R.string.c_v_like));
                timeLinePostData.setIs_like("true");
                timeLinePostData.setPost_like("" + likeCount);
            }
            // Same like endpoint, parameters and error path as the single-image card.
            StringRequest likeRequest = new StringRequest(Request.Method.POST, "https://social.example/tm/app_api.php?application=android&type=android_function", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.e("like", s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.optString("status").equals("200")) {
                            String like_Count = jsonObject.optString("likes");
                            String like_status = jsonObject.optString("like_lang");
                            String dislike_status = jsonObject.optString("dislike");

                        } else if (jsonObject.optString("status").equals("300")) {
                            String like_Count = jsonObject.optString("likes");
                            String like_status = jsonObject.optString("like_lang");
                            String dislike_status = jsonObject.optString("dislike");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // revertLike rebinds all rows, which restores this holder's count text along
                    // with the button.
                    revertLike(timeLinePostData);
                    Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();

                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // Current user id from SharedPref, an empty string if none is stored.
                    params.put("user_id", SharedPref.read("UID", ""));
                    params.put("post_id", postId);
                    params.put("u", "like_post_activity");
                    Log.e("l send", params.toString());
                    return params;
                }
            };
            likeRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
            requestQueue.getCache().clear();
            requestQueue.add(likeRequest);
        }
    }

    /**
     * Holder for quote cards, also used for every post whose custom type is not recognised.
     */
    class QuoteHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AutoLinkTextView autoLinkText;
        public TextView commentText;
        private TextView sharePostName;
        public TextView location;
        public TextView likeText;
        public TextView postTime;
        public TextView authorName;
        private LikeButton likeButton;
        public ImageView authorImage;
        private ImageView commentImage;
        private ImageView moreButton;
        private ImageView shareImage;
        private LinearLayout shareLayout, commentLayout;

        /**
         * Binds the quote layout's views; the layout must provide the same ids as the other post
         * cards.
         */
        public QuoteHolder(View itemView) {
            super(itemView);
            commentText = itemView.findViewById(R.id.comment_txt);
            sharePostName = itemView.findViewById(R.id.share_post_name);
            location = itemView.findViewById(R.id.location);
            likeText = itemView.findViewById(R.id.like_txt);
            postTime = itemView.findViewById(R.id.post_time);
            authorName = itemView.findViewById(R.id.author_name);
            likeButton = itemView.findViewById(R.id.like_img);
            authorImage = itemView.findViewById(R.id.author_image);
            shareLayout = itemView.findViewById(R.id.share_linearLayout);
            commentLayout = itemView.findViewById(R.id.comment_linearLayout);
            autoLinkText = itemView.findViewById(R.id.autoLinkTextView);
            commentImage = itemView.findViewById(R.id.comment_img);
            moreButton = itemView.findViewById(R.id.more_timeline);
            shareImage = itemView.findViewById(R.id.share_img);

            sharePostName.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            likeText.setOnClickListener(this);
            authorName.setOnClickListener(this);
            shareLayout.setOnClickListener(this);
            commentLayout.setOnClickListener(this);
            authorImage.setOnClickListener(this);

            // Quote text gets the same hashtag, URL and read-more handling as the other cards.
            autoLinkText.setCustomRegex("....read more");
            autoLinkText.setCustomModeColor(ContextCompat.getColor(context, R.color.read_more));
            autoLinkText.setHashtagModeColor(ContextCompat.getColor(context, R.color.hashtag_color));
            autoLinkText.setUrlModeColor(ContextCompat.getColor(context, R.color.url_color));
            autoLinkText.addAutoLinkMode(AutoLinkMode.MODE_HASHTAG, AutoLinkMode.MODE_URL, AutoLinkMode.MODE_CUSTOM);
            autoLinkText.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
                @Override
                public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData timeLinePostData = postList.get(getAdapterPosition());
                    handleAutoLink(autoLinkMode.toString(), matchedText, timeLinePostData.getPost_id());
                }
            });


            likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    // liked and unLiked both toggle from the model flag, as in every holder.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData timeLinePostData = postList.get(getAdapterPosition());
                    toggleLike(timeLinePostData);
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData timeLinePostData = postList.get(getAdapterPosition());
                    toggleLike(timeLinePostData);
                }
            });
        }

        /**
         * Same dispatch as the multi-image card; quotes have no media to open.
         */
        @Override
        public void onClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            final TimeLinePostData timeLinePostData = postList.get(getAdapterPosition());
            // Cast as in every holder.
            final Activity activity = (Activity) context;
            switch (view.getId()) {
                case R.id.author_name:
                    if (timeLinePostData.getType().equals("user")) {
                        Intent intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id", timeLinePostData.getPublisher_user_id());
                        intent.putExtra("user_name", timeLinePostData.getPublisher_first_name() + " " + timeLinePostData.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    } else if (timeLinePostData.getType().equals("page")) {
                        Intent intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id", timeLinePostData.getPublisher_user_id());
                        intent.putExtra("page_name", timeLinePostData.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.author_image:
                    if (timeLinePostData.getType().equals("user")) {
                        Intent intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id", timeLinePostData.getPublisher_user_id());
                        intent.putExtra("user_name", timeLinePostData.getPublisher_first_name() + " " + timeLinePostData.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    } else if (timeLinePostData.getType().equals("page")) {
                        Intent intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id", timeLinePostData.getPublisher_user_id());
                        intent.putExtra("page_name", timeLinePostData.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.like_txt:
                    Intent intent2 = new Intent(context, TimeLineLikeActivity.class);
                    intent2.putExtra("post_id", timeLinePostData.getPost_id());
                    activity.startActivity(intent2);

                    break;
                case R.id.more_timeline:
                    showPostMenu(timeLinePostData, getAdapterPosition());
                    break;
                case R.id.share_linearLayout:
                    showSharePopup(view, timeLinePostData);
                    break;
                case R.id.comment_linearLayout:
                    Intent intent3 = new Intent(context, TimeLineCommentActivity.class);
                    intent3.putExtra("user_id", timeLinePostData.getPost_id());
                    context.startActivity(intent3);
                    break;
                case R.id.share_post_name:
                    if ((timeLinePostData.getSharedFrom_name() != null && !timeLinePostData.getSharedFrom_name().isEmpty())) {
                        if ("page".equals(timeLinePostData.getSharedFrom_type())) {
                            Intent intent1 = new Intent(context, TimeLinePageDetailActivity.class);
                            intent1.putExtra("page_id", timeLinePostData.getSharedFrom_user_id());
                            intent1.putExtra("page_name", timeLinePostData.getSharedFrom_name());
                            activity.startActivity(intent1);
                        } else {
                            Intent intent1 = new Intent(context, TimeLineUserActivity.class);
                            intent1.putExtra("user_id", timeLinePostData.getSharedFrom_user_id());
                            intent1.putExtra("user_name", timeLinePostData.getSharedFrom_name());
                            activity.startActivity(intent1);
                            activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                        }
                    }
                    break;
            }
        }

        /**
         * Same local toggle and request; here the count view is likeText, so no name is shadowed.
         */
        private void toggleLike(TimeLinePostData timeLinePostData) {
            final String postId = timeLinePostData.getPost_id();
            String post_like = timeLinePostData.getPost_like();
            if ("true".equals(timeLinePostData.getIs_like())) {
                int likeCount = Integer.parseInt(post_like);
                likeCount = likeCount - 1;
                // The count text is rewritten directly, so the change shows before any reply
                // arrives.
                likeText.setText(likeCount + context.getString(R.string.c_v_like));
                timeLinePostData.setIs_like("false");
                timeLinePostData.setPost_like("" + likeCount);
            } else {
                int likeCount = Integer.parseInt(post_like);
                likeCount = likeCount + 1;
                likeText.setText(likeCount + context.getString(R.string.c_v_like));
                timeLinePostData.setIs_like("true");
                timeLinePostData.setPost_like("" + likeCount);
            }
            StringRequest likeRequest = new StringRequest(Request.Method.POST, "https://social.example/tm/app_api.php?application=android&type=android_function", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.e("like", s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.optString("status").equals("200")) {
                            String like_Count = jsonObject.optString("likes");
                            String like_status = jsonObject.optString("like_lang");
                            String dislike_status = jsonObject.optString("dislike");

                        } else if (jsonObject.optString("status").equals("300")) {
                            String like_Count = jsonObject.optString("likes");
                            String like_status = jsonObject.optString("like_lang");
                            String dislike_status = jsonObject.optString("dislike");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A failed request undoes the toggle through revertLike.
                    revertLike(timeLinePostData);
                    Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();

                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", SharedPref.read("UID", ""));
                    params.put("post_id", postId);
                    params.put("u", "like_post_activity");
                    Log.e("l send", params.toString());
                    return params;
                }
            };
            // A single attempt within 30 seconds, as for every request in this adapter.
            likeRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
            requestQueue.getCache().clear();
            requestQueue.add(likeRequest);
        }
    }

    /**
     * Holder for link and blog cards; the preview block is tappable as a whole.
     */
    class UrlHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AutoLinkTextView autoLinkText;
        private TextView commentText;
        private TextView sharePostName, location;
        private TextView likeText;
        private TextView postTime;
        private TextView authorName;
        private TextView postLinkContent;
        private TextView postLinkTitle;
        private ImageView postLinkImage, commentImage, moreButton, shareImage;
        private LinearLayout shareLayout, commentLayout, postLinkCard;
        private LikeButton likeButton;
        private ImageView authorImage;

        /**
         * Finds the preview views too: its container, title, summary and image, next to the common
         * header and action views.
         */
        public UrlHolder(View itemView) {
            super(itemView);
            commentImage = itemView.findViewById(R.id.comment_img);
            moreButton = itemView.findViewById(R.id.more_timeline);
            shareImage = itemView.findViewById(R.id.share_img);
            commentText = itemView.findViewById(R.id.comment_txt);
            sharePostName = itemView.findViewById(R.id.share_post_name);
            location = itemView.findViewById(R.id.location);
            likeText = itemView.findViewById(R.id.like_txt);
            postTime = itemView.findViewById(R.id.post_time);
            authorName = itemView.findViewById(R.id.author_name);
            postLinkCard = itemView.findViewById(R.id.cardView_postLink);
            postLinkContent = itemView.findViewById(R.id.postLinkContent);
            postLinkTitle = itemView.findViewById(R.id.postLinkTitle);
            postLinkImage = itemView.findViewById(R.id.postLinkImage);
            likeButton = itemView.findViewById(R.id.like_img);
            authorImage = itemView.findViewById(R.id.author_image);
            shareLayout = itemView.findViewById(R.id.share_linearLayout);
            commentLayout = itemView.findViewById(R.id.comment_linearLayout);
            autoLinkText = itemView.findViewById(R.id.autoLinkTextView);


            sharePostName.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            likeText.setOnClickListener(this);
            authorName.setOnClickListener(this);
            // The preview container is the only view here that opens the linked page.
            postLinkCard.setOnClickListener(this);
            shareLayout.setOnClickListener(this);
            commentLayout.setOnClickListener(this);
            authorImage.setOnClickListener(this);

            autoLinkText.setCustomRegex("....read more");
            autoLinkText.setCustomModeColor(ContextCompat.getColor(context, R.color.read_more));
            autoLinkText.setHashtagModeColor(ContextCompat.getColor(context, R.color.hashtag_color));
            autoLinkText.setUrlModeColor(ContextCompat.getColor(context, R.color.url_color));
            autoLinkText.addAutoLinkMode(AutoLinkMode.MODE_HASHTAG, AutoLinkMode.MODE_URL, AutoLinkMode.MODE_CUSTOM);
            autoLinkText.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
                @Override
                public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData timeLinePostData = postList.get(getAdapterPosition());
                    handleAutoLink(autoLinkMode.toString(), matchedText, timeLinePostData.getPost_id());
                }
            });


            likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData timeLinePostData = postList.get(getAdapterPosition());
                    toggleLike(timeLinePostData);
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData timeLinePostData = postList.get(getAdapterPosition());
                    toggleLike(timeLinePostData);
                }
            });
        }

        @Override
        public void onClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            final TimeLinePostData timeLinePostData = postList.get(getAdapterPosition());
            final Activity activity = (Activity) context;
            switch (view.getId()) {
                case R.id.author_name:
                    if (timeLinePostData.getType().equals("user")) {
                        Intent intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id", timeLinePostData.getPublisher_user_id());
                        intent.putExtra("user_name", timeLinePostData.getPublisher_first_name() + " " + timeLinePostData.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    } else if (timeLinePostData.getType().equals("page")) {
                        Intent intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id", timeLinePostData.getPublisher_user_id());
                        intent.putExtra("page_name", timeLinePostData.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.author_image:
                    if (timeLinePostData.getType().equals("user")) {
                        Intent intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id", timeLinePostData.getPublisher_user_id());
                        intent.putExtra("user_name", timeLinePostData.getPublisher_first_name() + " " + timeLinePostData.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    } else if (timeLinePostData.getType().equals("page")) {
                        Intent intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id", timeLinePostData.getPublisher_user_id());
                        intent.putExtra("page_name", timeLinePostData.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.like_txt:
                    Intent intent2 = new Intent(context, TimeLineLikeActivity.class);
                    intent2.putExtra("post_id", timeLinePostData.getPost_id());
                    activity.startActivity(intent2);

                    break;
                case R.id.more_timeline:
                    showPostMenu(timeLinePostData, getAdapterPosition());
                    break;
                case R.id.share_linearLayout:
                    showSharePopup(view, timeLinePostData);
                    break;
                case R.id.comment_linearLayout:
                    Intent intent3 = new Intent(context, TimeLineCommentActivity.class);
                    intent3.putExtra("user_id", timeLinePostData.getPost_id());
                    context.startActivity(intent3);
                    break;
                case R.id.share_post_name:
                    if ((timeLinePostData.getSharedFrom_name() != null && !timeLinePostData.getSharedFrom_name().isEmpty())) {
                        if ("page".equals(timeLinePostData.getSharedFrom_type())) {
                            Intent intent1 = new Intent(context, TimeLinePageDetailActivity.class);
                            intent1.putExtra("page_id", timeLinePostData.getSharedFrom_user_id());
                            intent1.putExtra("page_name", timeLinePostData.getSharedFrom_name());
                            activity.startActivity(intent1);
                        } else {
                            Intent intent1 = new Intent(context, TimeLineUserActivity.class);
                            intent1.putExtra("user_id", timeLinePostData.getSharedFrom_user_id());
                            intent1.putExtra("user_name", timeLinePostData.getSharedFrom_name());
                            activity.startActivity(intent1);
                            activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                        }
                    }
                    break;
                // Opens the in-app page viewer on the post's link, passing the fixed id "timeline"
                // in place of a post id, as handleAutoLink does for URLs in text.
                case R.id.cardView_postLink:
                    Intent intent1 = new Intent(context, ViewPostActivity.class);
                    intent1.putExtra("post_id", "timeline");
                    intent1.putExtra("url", timeLinePostData.getPostLink());
                    context.startActivity(intent1);
                    break;
            }
        }

        /**
         * Same toggle and request as the other holders.
         */
        private void toggleLike(TimeLinePostData timeLinePostData) {
            final String postId = timeLinePostData.getPost_id();
            String post_like = timeLinePostData.getPost_like();
            if ("true".equals(timeLinePostData.getIs_like())) {
                int likeCount = Integer.parseInt(post_like);
                likeCount = likeCount - 1;
                likeText.setText(likeCount + context.getString(R.string.c_v_like));
                timeLinePostData.setIs_like("false");
                timeLinePostData.setPost_like("" + likeCount);
            } else {
                int likeCount = Integer.parseInt(post_like);
                likeCount = likeCount + 1;
                likeText.setText(likeCount + context.getString(R.string.c_v_like));
                timeLinePostData.setIs_like("true");
                timeLinePostData.setPost_like("" + likeCount);
            }
            StringRequest likeRequest = new StringRequest(Request.Method.POST, "https://social.example/tm/app_api.php?application=android&type=android_function", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.e("like", s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.optString("status").equals("200")) {
                            String like_Count = jsonObject.optString("likes");
                            String like_status = jsonObject.optString("like_lang");
                            String dislike_status = jsonObject.optString("dislike");

                        } else if (jsonObject.optString("status").equals("300")) {
                            String like_Count = jsonObject.optString("likes");
                            String like_status = jsonObject.optString("like_lang");
                            String dislike_status = jsonObject.optString("dislike");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Network failure reverts the toggle as in every holder.
                    revertLike(timeLinePostData);
                    Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();

                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", SharedPref.read("UID", ""));
                    params.put("post_id", postId);
                    params.put("u", "like_post_activity");
                    Log.e("l send", params.toString());
                    return params;
                }
            };
            likeRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
            requestQueue.getCache().clear();
            requestQueue.add(likeRequest);
        }
    }

    /**
     * Holder for event cards; it has no post text view, so no link handling is set up.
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
        private ImageView commentImage;
        private ImageView moreButton;
        private ImageView shareImage;
        private LinearLayout shareLayout, commentLayout;
        public TextView name, start_date, end_date, location_event, description;
        public ImageView profile_pic;
        public TextView join;
        public CardView cardView;


        /**
         * Finds the header, action and event views; no AutoLinkTextView is looked up for events.
         */
        public EventHolder(View itemView) {
            super(itemView);

            post_comment = itemView.findViewById(R.id.comment_txt);
            sharePostName = itemView.findViewById(R.id.share_post_name);
            location = itemView.findViewById(R.id.location);
            post_like = itemView.findViewById(R.id.like_txt);
            post_time = itemView.findViewById(R.id.post_time);
            auther_name = itemView.findViewById(R.id.author_name);
            likeButton = itemView.findViewById(R.id.like_img);
            auther_image = itemView.findViewById(R.id.author_image);
            shareLayout = itemView.findViewById(R.id.share_linearLayout);
            commentLayout = itemView.findViewById(R.id.comment_linearLayout);
            commentImage = itemView.findViewById(R.id.comment_img);
            moreButton = itemView.findViewById(R.id.more_timeline);
            shareImage = itemView.findViewById(R.id.share_img);

            // The event views bindEventHolder fills from the event fields of the post.
            name = itemView.findViewById(R.id.name);
            start_date = itemView.findViewById(R.id.start_date);
            end_date = itemView.findViewById(R.id.end_date);
            location_event = itemView.findViewById(R.id.location_event);
            description = itemView.findViewById(R.id.description);
            // The event cover goes into the view with id image, which bindEventHolder fills from
            // event_cover.
            profile_pic = itemView.findViewById(R.id.image);

            join = itemView.findViewById(R.id.join);
            cardView = itemView.findViewById(R.id.card_view);

            // Like handling is identical to the other cards.
            likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData timeLinePostData = postList.get(getAdapterPosition());
                    toggleLike(timeLinePostData);
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData timeLinePostData = postList.get(getAdapterPosition());
                    toggleLike(timeLinePostData);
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

        /**
         * Same header, count, menu, share and comment dispatch as the other holders; no tap
         * handling for the event details is registered here.
         */
        @Override
        public void onClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            final TimeLinePostData timeLinePostData = postList.get(getAdapterPosition());
            final Activity activity = (Activity) context;
            switch (view.getId()) {
                case R.id.author_name:
                    if (timeLinePostData.getType().equals("user")) {
                        Intent intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id", timeLinePostData.getPublisher_user_id());
                        intent.putExtra("user_name", timeLinePostData.getPublisher_first_name() + " " + timeLinePostData.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    } else if (timeLinePostData.getType().equals("page")) {
                        Intent intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id", timeLinePostData.getPublisher_user_id());
                        intent.putExtra("page_name", timeLinePostData.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.author_image:
                    if (timeLinePostData.getType().equals("user")) {
                        Intent intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id", timeLinePostData.getPublisher_user_id());
                        intent.putExtra("user_name", timeLinePostData.getPublisher_first_name() + " " + timeLinePostData.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    } else if (timeLinePostData.getType().equals("page")) {
                        Intent intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id", timeLinePostData.getPublisher_user_id());
                        intent.putExtra("page_name", timeLinePostData.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.like_txt:
                    Intent intent2 = new Intent(context, TimeLineLikeActivity.class);
                    intent2.putExtra("post_id", timeLinePostData.getPost_id());
                    activity.startActivity(intent2);

                    break;
                case R.id.more_timeline:
                    showPostMenu(timeLinePostData, getAdapterPosition());
                    break;
                case R.id.share_linearLayout:
                    showSharePopup(view, timeLinePostData);
                    break;
                case R.id.comment_linearLayout:
                    Intent intent3 = new Intent(context, TimeLineCommentActivity.class);
                    intent3.putExtra("user_id", timeLinePostData.getPost_id());
                    context.startActivity(intent3);
                    break;
                case R.id.share_post_name:
                    if ((timeLinePostData.getSharedFrom_name() != null && !timeLinePostData.getSharedFrom_name().isEmpty())) {
                        if ("page".equals(timeLinePostData.getSharedFrom_type())) {
                            Intent intent1 = new Intent(context, TimeLinePageDetailActivity.class);
                            intent1.putExtra("page_id", timeLinePostData.getSharedFrom_user_id());
                            intent1.putExtra("page_name", timeLinePostData.getSharedFrom_name());
                            activity.startActivity(intent1);
                        } else {
                            Intent intent1 = new Intent(context, TimeLineUserActivity.class);
                            intent1.putExtra("user_id", timeLinePostData.getSharedFrom_user_id());
                            intent1.putExtra("user_name", timeLinePostData.getSharedFrom_name());
                            activity.startActivity(intent1);
                            activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                        }
                    }
                    break;
            }
        }

        /**
         * Shadowing as in MultiImageHolder: the local count string hides the post_like field,
         * which is reached through this.
         */
        private void toggleLike(TimeLinePostData timeLinePostData) {
            final String postId = timeLinePostData.getPost_id();
            String post_like = timeLinePostData.getPost_like();
            if ("true".equals(timeLinePostData.getIs_like())) {
                int likeCount = Integer.parseInt(post_like);
                likeCount = likeCount - 1;
                this.post_like.setText(likeCount + context.getString(R.string.c_v_like));
                timeLinePostData.setIs_like("false");
                timeLinePostData.setPost_like("" + likeCount);
            } else {
                int likeCount = Integer.parseInt(post_like);
                likeCount = likeCount + 1;
                this.post_like.setText(likeCount + context.getString(R.string.c_v_like));
                timeLinePostData.setIs_like("true");
                timeLinePostData.setPost_like("" + likeCount);
            }
            StringRequest likeRequest = new StringRequest(Request.Method.POST, "https://social.example/tm/app_api.php?application=android&type=android_function", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.e("like", s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.optString("status").equals("200")) {
                            String like_Count = jsonObject.optString("likes");
                            String like_status = jsonObject.optString("like_lang");
                            String dislike_status = jsonObject.optString("dislike");

                        } else if (jsonObject.optString("status").equals("300")) {
                            String like_Count = jsonObject.optString("likes");
                            String like_status = jsonObject.optString("like_lang");
                            String dislike_status = jsonObject.optString("dislike");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    revertLike(timeLinePostData);
                    Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();

                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", SharedPref.read("UID", ""));
                    params.put("post_id", postId);
                    params.put("u", "like_post_activity");
                    Log.e("l send", params.toString());
                    return params;
                }
            };
            likeRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
            requestQueue.getCache().clear();
            requestQueue.add(likeRequest);
        }
    }

    /**
     * Holder for video cards: thumbnail, play button and the usual header, text and action row.
     */
    public class VideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AutoLinkTextView autoLinkText;
        public TextView post_comment;
        private TextView sharePostName;
        public TextView location;
        public TextView post_like;
        public TextView post_time;
        public TextView auther_name;
        private LikeButton likeButton;
        public ImageView auther_image;
        public ImageView thubmnail, play_btn;
        private FrameLayout thumbnailFrame;
        private LinearLayout shareLayout, commentLayout;
        private ImageView commentImage;
        private ImageView moreButton;
        private ImageView shareImage;

        /**
         * Finds the thumbnail, play button and frame with the usual header and action views, then
         * attaches listeners once.
         */
        public VideoHolder(View itemView) {
            super(itemView);
            commentImage = itemView.findViewById(R.id.comment_img);
            moreButton = itemView.findViewById(R.id.more_timeline);
            shareImage = itemView.findViewById(R.id.share_img);
            post_comment = itemView.findViewById(R.id.comment_txt);
            sharePostName = itemView.findViewById(R.id.share_post_name);
            location = itemView.findViewById(R.id.location);
            post_like = itemView.findViewById(R.id.like_txt);
            post_time = itemView.findViewById(R.id.post_time);
            auther_name = itemView.findViewById(R.id.author_name);
            likeButton = itemView.findViewById(R.id.like_img);
            auther_image = itemView.findViewById(R.id.author_image);
            thubmnail = itemView.findViewById(R.id.thumbnail);
            play_btn = itemView.findViewById(R.id.play_btn);
            // The frame wraps thumbnail and play button; bindVideoHolder makes it visible on every
            // bind.
            thumbnailFrame = itemView.findViewById(R.id.frame_thumbnail_play);
            post_like = itemView.findViewById(R.id.like_txt);
            post_comment = itemView.findViewById(R.id.comment_txt);
            shareLayout = itemView.findViewById(R.id.share_linearLayout);
            commentLayout = itemView.findViewById(R.id.comment_linearLayout);
            autoLinkText = itemView.findViewById(R.id.autoLinkTextView);


            auther_name.setOnClickListener(this);
            sharePostName.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            // Only the play button starts playback; the thumbnail itself gets no listener.
            play_btn.setOnClickListener(this);
            post_like.setOnClickListener(this);
            shareLayout.setOnClickListener(this);
            commentLayout.setOnClickListener(this);
            auther_image.setOnClickListener(this);

            autoLinkText.setCustomRegex("....read more");
            autoLinkText.setCustomModeColor(ContextCompat.getColor(context, R.color.read_more));
            autoLinkText.setHashtagModeColor(ContextCompat.getColor(context, R.color.hashtag_color));
            autoLinkText.setUrlModeColor(ContextCompat.getColor(context, R.color.url_color));
            autoLinkText.addAutoLinkMode(AutoLinkMode.MODE_HASHTAG, AutoLinkMode.MODE_URL, AutoLinkMode.MODE_CUSTOM);
            autoLinkText.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
                @Override
                public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData timeLinePostData = postList.get(getAdapterPosition());
                    handleAutoLink(autoLinkMode.toString(), matchedText, timeLinePostData.getPost_id());
                }
            });


            likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData timeLinePostData = postList.get(getAdapterPosition());
                    toggleLike(timeLinePostData);
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData timeLinePostData = postList.get(getAdapterPosition());
                    toggleLike(timeLinePostData);
                }
            });

        }

        @Override
        public void onClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            final TimeLinePostData timeLinePostData = postList.get(getAdapterPosition());
            final Activity activity = (Activity) context;
            switch (view.getId()) {
                case R.id.author_name:
                    if (timeLinePostData.getType().equals("user")) {
                        Intent intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id", timeLinePostData.getPublisher_user_id());
                        intent.putExtra("user_name", timeLinePostData.getPublisher_first_name() + " " + timeLinePostData.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    } else if (timeLinePostData.getType().equals("page")) {
                        Intent intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id", timeLinePostData.getPublisher_user_id());
                        intent.putExtra("page_name", timeLinePostData.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.author_image:
                    if (timeLinePostData.getType().equals("user")) {
                        Intent intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id", timeLinePostData.getPublisher_user_id());
                        intent.putExtra("user_name", timeLinePostData.getPublisher_first_name() + " " + timeLinePostData.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    } else if (timeLinePostData.getType().equals("page")) {
                        Intent intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id", timeLinePostData.getPublisher_user_id());
                        intent.putExtra("page_name", timeLinePostData.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.like_txt:
                    Intent intent2 = new Intent(context, TimeLineLikeActivity.class);
                    intent2.putExtra("post_id", timeLinePostData.getPost_id());
                    activity.startActivity(intent2);

                    break;
                case R.id.more_timeline:
                    showPostMenu(timeLinePostData, getAdapterPosition());
                    break;
                case R.id.share_linearLayout:
                    showSharePopup(view, timeLinePostData);
                    break;
                case R.id.comment_linearLayout:
                    Intent intent3 = new Intent(context, TimeLineCommentActivity.class);
                    intent3.putExtra("user_id", timeLinePostData.getPost_id());
                    context.startActivity(intent3);
                    break;
                case R.id.share_post_name:
                    if ((timeLinePostData.getSharedFrom_name() != null && !timeLinePostData.getSharedFrom_name().isEmpty())) {
                        if ("page".equals(timeLinePostData.getSharedFrom_type())) {
                            Intent intent1 = new Intent(context, TimeLinePageDetailActivity.class);
                            intent1.putExtra("page_id", timeLinePostData.getSharedFrom_user_id());
                            intent1.putExtra("page_name", timeLinePostData.getSharedFrom_name());
                            activity.startActivity(intent1);
                        } else {
                            Intent intent1 = new Intent(context, TimeLineUserActivity.class);
                            intent1.putExtra("user_id", timeLinePostData.getSharedFrom_user_id());
                            intent1.putExtra("user_name", timeLinePostData.getSharedFrom_name());
                            activity.startActivity(intent1);
                            activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                        }
                    }
                    break;
                // Plays the full file URL in FullscreenActivity; overridePendingTransition(0, 0)
                // removes the enter and exit animation.
                case R.id.play_btn:
                    Intent intent4 = new Intent(context, FullscreenActivity.class);
                    intent4.putExtra("url", timeLinePostData.getPostFileFull());
                    activity.startActivity(intent4);
                    activity.overridePendingTransition(0, 0);
                    break;
            }
        }

        /**
         * Same local like toggle, writing the count into this.post_like.
         */
        private void toggleLike(TimeLinePostData timeLinePostData) {
            final String postId = timeLinePostData.getPost_id();
            String post_like = timeLinePostData.getPost_like();
            if ("true".equals(timeLinePostData.getIs_like())) {
                int likeCount = Integer.parseInt(post_like);
                likeCount = likeCount - 1;
                this.post_like.setText(likeCount + context.getString(R.string.c_v_like));
                timeLinePostData.setIs_like("false");
                timeLinePostData.setPost_like("" + likeCount);
            } else {
                int likeCount = Integer.parseInt(post_like);
                likeCount = likeCount + 1;
                // Example: "3" likes on an unliked post become "4" with is_like "true".
                this.post_like.setText(likeCount + context.getString(R.string.c_v_like));
                timeLinePostData.setIs_like("true");
                timeLinePostData.setPost_like("" + likeCount);
            }
            StringRequest likeRequest = new StringRequest(Request.Method.POST, "https://social.example/tm/app_api.php?application=android&type=android_function", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.e("like", s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.optString("status").equals("200")) {
                            String like_Count = jsonObject.optString("likes");
                            String like_status = jsonObject.optString("like_lang");
                            String dislike_status = jsonObject.optString("dislike");

                        } else if (jsonObject.optString("status").equals("300")) {
                            String like_Count = jsonObject.optString("likes");
                            String like_status = jsonObject.optString("like_lang");
                            String dislike_status = jsonObject.optString("dislike");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    revertLike(timeLinePostData);
                    Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();

                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", SharedPref.read("UID", ""));
                    params.put("post_id", postId);
                    params.put("u", "like_post_activity");
                    Log.e("l send", params.toString());
                    return params;
                }
            };
            likeRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
            requestQueue.getCache().clear();
            requestQueue.add(likeRequest);
        }

    }

    /**
     * Holder for YouTube cards; the post's video plays inside an embedded WebView.
     */
    class YoutubeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AutoLinkTextView autoLinkText;
        private TextView commentText;
        private TextView sharePostName, location;
        private TextView likeText;
        private TextView postTime;
        private TextView authorName;
        private VideoEnabledWebView webView;
        private LinearLayout shareLayout, commentLayout;
        private LikeButton likeButton;
        private ImageView commentImage, moreButton, shareImage, authorImage;

        /**
         * Configures the WebView once per holder; every bind reloads its content.
         */
        public YoutubeHolder(View itemView) {
            super(itemView);
            commentText = itemView.findViewById(R.id.comment_txt);
            sharePostName = itemView.findViewById(R.id.share_post_name);
            location = itemView.findViewById(R.id.location);
            likeText = itemView.findViewById(R.id.like_txt);
            postTime = itemView.findViewById(R.id.post_time);
            authorName = itemView.findViewById(R.id.author_name);
            // The view is used like a plain WebView here; only setWebViewClient and getSettings
            // are called on it.
            webView = itemView.findViewById(R.id.webview);
            likeButton = itemView.findViewById(R.id.like_img);
            authorImage = itemView.findViewById(R.id.author_image);

            // Returning false lets the WebView load every navigation itself instead of handing it
            // to another app.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });
            // The embedded player needs JavaScript; without it the iframe content cannot run.
            webView.getSettings().setJavaScriptEnabled(true);

            autoLinkText = itemView.findViewById(R.id.autoLinkTextView);
            commentImage = itemView.findViewById(R.id.comment_img);
            moreButton = itemView.findViewById(R.id.more_timeline);
            shareImage = itemView.findViewById(R.id.share_img);
            shareLayout = itemView.findViewById(R.id.share_linearLayout);
            commentLayout = itemView.findViewById(R.id.comment_linearLayout);

            sharePostName.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            likeText.setOnClickListener(this);
            authorName.setOnClickListener(this);
            shareLayout.setOnClickListener(this);
            commentLayout.setOnClickListener(this);
            authorImage.setOnClickListener(this);

            autoLinkText.setCustomRegex("....read more");
            autoLinkText.setCustomModeColor(ContextCompat.getColor(context, R.color.read_more));
            autoLinkText.setHashtagModeColor(ContextCompat.getColor(context, R.color.hashtag_color));
            autoLinkText.setUrlModeColor(ContextCompat.getColor(context, R.color.url_color));
            autoLinkText.addAutoLinkMode(AutoLinkMode.MODE_HASHTAG, AutoLinkMode.MODE_URL, AutoLinkMode.MODE_CUSTOM);
            autoLinkText.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
                @Override
                public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData timeLinePostData = postList.get(getAdapterPosition());
                    handleAutoLink(autoLinkMode.toString(), matchedText, timeLinePostData.getPost_id());
                }
            });


            likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData timeLinePostData = postList.get(getAdapterPosition());
                    toggleLike(timeLinePostData);
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    TimeLinePostData timeLinePostData = postList.get(getAdapterPosition());
                    toggleLike(timeLinePostData);
                }
            });
        }

        /**
         * Same dispatch as the quote card; the video plays inside the WebView, so there is no
         * play-button case.
         */
        @Override
        public void onClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            final TimeLinePostData timeLinePostData = postList.get(getAdapterPosition());
            final Activity activity = (Activity) context;
            switch (view.getId()) {
                case R.id.author_name:
                    if (timeLinePostData.getType().equals("user")) {
                        Intent intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id", timeLinePostData.getPublisher_user_id());
                        intent.putExtra("user_name", timeLinePostData.getPublisher_first_name() + " " + timeLinePostData.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    } else if (timeLinePostData.getType().equals("page")) {
                        Intent intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id", timeLinePostData.getPublisher_user_id());
                        intent.putExtra("page_name", timeLinePostData.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.author_image:
                    if (timeLinePostData.getType().equals("user")) {
                        Intent intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id", timeLinePostData.getPublisher_user_id());
                        intent.putExtra("user_name", timeLinePostData.getPublisher_first_name() + " " + timeLinePostData.getPublisher_last_name());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    } else if (timeLinePostData.getType().equals("page")) {
                        Intent intent = new Intent(context, TimeLinePageDetailActivity.class);
                        intent.putExtra("page_id", timeLinePostData.getPublisher_user_id());
                        intent.putExtra("page_name", timeLinePostData.getPublisher_first_name());
                        activity.startActivity(intent);
                    }
                    break;

                case R.id.like_txt:
                    Intent intent2 = new Intent(context, TimeLineLikeActivity.class);
                    intent2.putExtra("post_id", timeLinePostData.getPost_id());
                    activity.startActivity(intent2);

                    break;
                case R.id.more_timeline:
                    showPostMenu(timeLinePostData, getAdapterPosition());
                    break;
                case R.id.share_linearLayout:
                    showSharePopup(view, timeLinePostData);
                    break;
                case R.id.comment_linearLayout:
                    Intent intent3 = new Intent(context, TimeLineCommentActivity.class);
                    intent3.putExtra("user_id", timeLinePostData.getPost_id());
                    context.startActivity(intent3);
                    break;
                case R.id.share_post_name:
                    if ((timeLinePostData.getSharedFrom_name() != null && !timeLinePostData.getSharedFrom_name().isEmpty())) {
                        if ("page".equals(timeLinePostData.getSharedFrom_type())) {
                            Intent intent1 = new Intent(context, TimeLinePageDetailActivity.class);
                            intent1.putExtra("page_id", timeLinePostData.getSharedFrom_user_id());
                            intent1.putExtra("page_name", timeLinePostData.getSharedFrom_name());
                            activity.startActivity(intent1);
                        } else {
                            Intent intent1 = new Intent(context, TimeLineUserActivity.class);
                            intent1.putExtra("user_id", timeLinePostData.getSharedFrom_user_id());
                            intent1.putExtra("user_name", timeLinePostData.getSharedFrom_name());
                            activity.startActivity(intent1);
                            activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                        }
                    }
                    break;
            }
        }

        /**
         * Same toggle; the count view here is likeText.
         */
        private void toggleLike(TimeLinePostData timeLinePostData) {
            final String postId = timeLinePostData.getPost_id();
            String post_like = timeLinePostData.getPost_like();
            if ("true".equals(timeLinePostData.getIs_like())) {
                int likeCount = Integer.parseInt(post_like);
                likeCount = likeCount - 1;
                this.likeText.setText(likeCount + context.getString(R.string.c_v_like));
                timeLinePostData.setIs_like("false");
                timeLinePostData.setPost_like("" + likeCount);
            } else {
                int likeCount = Integer.parseInt(post_like);
                likeCount = likeCount + 1;
                this.likeText.setText(likeCount + context.getString(R.string.c_v_like));
                timeLinePostData.setIs_like("true");
                timeLinePostData.setPost_like("" + likeCount);
            }
            StringRequest likeRequest = new StringRequest(Request.Method.POST, "https://social.example/tm/app_api.php?application=android&type=android_function", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.e("like", s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.optString("status").equals("200")) {
                            String like_Count = jsonObject.optString("likes");
                            String like_status = jsonObject.optString("like_lang");
                            String dislike_status = jsonObject.optString("dislike");

                        } else if (jsonObject.optString("status").equals("300")) {
                            String like_Count = jsonObject.optString("likes");
                            String like_status = jsonObject.optString("like_lang");
                            String dislike_status = jsonObject.optString("dislike");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    revertLike(timeLinePostData);
                    Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();

                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", SharedPref.read("UID", ""));
                    params.put("post_id", postId);
                    params.put("u", "like_post_activity");
                    Log.e("l send", params.toString());
                    return params;
                }
            };
            likeRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
            requestQueue.getCache().clear();
            requestQueue.add(likeRequest);
        }
    }

    /**
     * Holder for the horizontal suggestion row at position 4.
     */
    public class SuggestionHolder extends RecyclerView.ViewHolder {
        private RecyclerView suggestionRecycler;

        public SuggestionHolder(View itemView) {
            super(itemView);
            suggestionRecycler = itemView.findViewById(R.id.recycler_view_sug);
            // Added once here because each addItemDecoration call stacks another decoration; doing
            // it in bindSuggestions would add more padding on every rebind.
            suggestionRecycler.addItemDecoration(new PaddingItemDecoration(5));
        }
    }

    /**
     * Builds a fresh menu dialog for one post and makes visible only the items that apply: edit
     * and delete for the post's owner or a page admin, save or unsave for everyone else; the view
     * item gets a listener in every case.
     */
    private void showPostMenu(final TimeLinePostData postData, final int position) {
        final String post_userId = postData.getPublisher_user_id();
        final String postId = postData.getPost_id();
        String is_post_save = postData.getIs_post_save();
        final String postText = postData.getPostText();
        String pageAdmin = postData.getPageAdamin();
        String type = postData.getType();


        // A new Dialog per tap, so visibility changes never carry over from an earlier post; this
        // code only ever makes items visible.
        menuDialog = new Dialog(context);
        menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        menuDialog.setContentView(R.layout.prompt_timeline_menu);

        // The items are looked up from the new dialog and stored in the shared fields.
        saveItem = menuDialog.findViewById(R.id.save_post_tv);
        unsaveItem = menuDialog.findViewById(R.id.unsave_post_tv);
        deleteItem = menuDialog.findViewById(R.id.delete_post_tv);
        viewItem = menuDialog.findViewById(R.id.view_post_tv);
        editItem = menuDialog.findViewById(R.id.edit_post_tv);
        // Page posts: pageAdmin "true" gives edit and delete; otherwise is_post_save picks save
        // for "false" or unsave for "true", and any other value shows neither.
        if ("page".equals(type)) {
            if ("true".equals(pageAdmin)) {
                editItem.setVisibility(View.VISIBLE);
                deleteItem.setVisibility(View.VISIBLE);
            } else {
                // is_post_save is compared by calling equals on it, so it must be non-null on this
                // path.
                if (is_post_save.equals("false")) {
                    saveItem.setVisibility(View.VISIBLE);
                } else if (is_post_save.equals("true")) {
                    unsaveItem.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // User posts: a publisher id equal to the logged-in user's id under "UID" gives delete
            // and edit; post_userId must be non-null for this comparison.
            if (post_userId.equals(SharedPref.read("UID",""))) {
                deleteItem.setVisibility(View.VISIBLE);
                editItem.setVisibility(View.VISIBLE);
            } else {
                if (is_post_save.equals("false")) {
                    saveItem.setVisibility(View.VISIBLE);
                } else if (is_post_save.equals("true")) {
                    unsaveItem.setVisibility(View.VISIBLE);
                }
            }
        }

        // Save and unsave both call savePost; the reply status, not the item tapped, decides which
        // flag is stored.
        saveItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes right after the request is queued; the reply is handled later
                // in savePost's listener.
                savePost(postId, position);
                menuDialog.dismiss();
            }
        });
        unsaveItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePost(postId, position);
                menuDialog.dismiss();
            }
        });

        deleteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // deletePost gets the id and position taken when the menu opened.
                deletePost(post_userId, postId, position);
                menuDialog.dismiss();
            }
        });
        viewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the post on its own screen by id.
                Intent postIntent = new Intent(context, TimeLineSinglePostActivity.class);
                postIntent.putExtra("post_id", postId);
                context.startActivity(postIntent);
                menuDialog.dismiss();
            }
        });

        editItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the text, link and custom type so the editor can start from the current
                // post.
                Intent postIntent = new Intent(context, TimeLineEditPostActivity.class);
                postIntent.putExtra("post_id", postId);
                postIntent.putExtra("post_data", postText);
                postIntent.putExtra("post_url", postData.getPost_url());
                postIntent.putExtra("writePostType", postData.getCustom_post_type());
                context.startActivity(postIntent);
                menuDialog.dismiss();
            }
        });
        menuDialog.show();
        // Stretches the shown dialog to full width, with height fitted to its content.
        menuDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows a blocking progress dialog, POSTs the delete, and on status 200 removes every postList
     * entry with that id; any other status, an unreadable reply or an error leaves the list
     * unchanged.
     */
    private void deletePost(final String user_id, final String post_id, final int position) {
        // cancelable(false) means the dialog closes only through the reply or the error path.
        final MaterialDialog progressDialog = new MaterialDialog.Builder(context)
                .content("loading...")
                .progress(true, 0).cancelable(false)
                .show();
        // POST to the delete endpoint; the body carries the current user's id and the post id.
        StringRequest deletePost = new StringRequest(Request.Method.POST, "https://social.example/tm/app_api.php?application=android&type=delete_user_post", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("delet", s);
                // Dismissed before parsing, so the dialog closes even when the reply is not JSON.
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optString("status").equals("200")) {
                        // Walks from the end so removing index i never shifts an entry not yet
                        // visited; e.g. for ids [A, B, B] removing B drops index 2, then index 1.
                        for (int i = postList.size() - 1; i >= 0; i--) {
                            if (post_id.equals(postList.get(i).getPost_id())) postList.remove(i);
                        }
                        // A full rebind, since several rows may go and the view types from
                        // position 4 on may shift.
                        notifyDataSetChanged();
                        Toast.makeText(context, "Delete..", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The user id sent is the logged-in user's, read from SharedPref.
                params.put("user_id", SharedPref.read("UID", ""));
                params.put("post_id", post_id);
                return params;
            }
        };
        // One attempt with a 30-second timeout.
        deletePost.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(deletePost);
    }

    /**
     * Sends a save toggle and records the resulting state on the post at position, the adapter
     * position from when the menu was opened; position must still be inside postList when this
     * runs.
     */
    public void savePost(final String post_id, final int position) {
        // Fetched before sending, so the reply updates this object even if the list changes
        // meanwhile.
        final TimeLinePostData post = postList.get(position);
        // POST to the saved-post endpoint with the user and post ids.
        StringRequest savePost = new StringRequest(Request.Method.POST, "https://social.example/tm/app_api.php?application=android&type=saved_user_post", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Status 200 marks the post saved and 300 unsaved; no rebind follows, since
                    // the flag is only read when the menu opens next.
                    if (jsonObject.optString("status").equals("200")) {
                        post.setIs_post_save("true");
                    } else if (jsonObject.optString("status").equals("300")) {
                        post.setIs_post_save("false");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failure leaves is_post_save as it was.
                Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", SharedPref.read("UID", ""));
                params.put("post_id", post_id);
                return params;
            }
        };
        savePost.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(savePost);

    }

    /**
     * Inflates a full-screen share sheet anchored on the tapped view and wires its options: share
     * to the timeline, write a post about it, copy the link, share through other apps, or tap the
     * header to close.
     */
    private void showSharePopup(View view, final TimeLinePostData post) {
        try {
            // Inflated with a null parent because the popup window supplies its own container.
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popUpView = layoutInflater.inflate(R.layout.prompt_timeline_share, null);
            // focusable true lets the popup take key and touch focus, and setOutsideTouchable lets
            // a touch outside it dismiss it.
            final PopupWindow popupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
            popupWindow.showAsDropDown(view, 1, 1);

            FrameLayout frameLayout = popUpView.findViewById(R.id.fram_header);
            TextView postShareTextView = popUpView.findViewById(R.id.post_share);
            TextView postWriteTextView = popUpView.findViewById(R.id.post_write);
            TextView copyLinkTextView = popUpView.findViewById(R.id.copy_link);
            TextView moreShare = popUpView.findViewById(R.id.more_share);

            // Hands the post URL to the system chooser as plain text; any exception while starting
            // it is swallowed and the popup stays open.
            moreShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent i = new Intent(android.content.Intent.ACTION_SEND);
                        i.setType("text/plain");
                        i.putExtra(Intent.EXTRA_SUBJECT, "myapp");
                        // The post URL is the only text shared; the subject is a fixed string.
                        i.putExtra(Intent.EXTRA_TEXT, post.getPost_url());

                        // createChooser shows the app picker every time instead of using a default
                        // app.
                        context.startActivity(Intent.createChooser(i, "choose one"));
                    } catch (Exception e) {

                    }
                }
            });
            // The header area is the explicit close control.
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });

            // Page posts go through sharePagePost with the page's id, everything else through
            // sharePost; the popup closes at once while the request runs behind its progress
            // dialog.
            postShareTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("page".equals(post.getType())) {
                        sharePagePost(post.getPost_id(), post.getPublisher_user_id());
                    } else {
                        sharePost(post.getPost_id());
                    }

                    popupWindow.dismiss();
                }
            });

            // Opens the compose screen with the post URL, the post id and the custom type.
            postWriteTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, TimeLinePostActivity.class);
                    // The URL is passed under "post_data", the same key the edit menu uses for the
                    // post text.
                    intent.putExtra("post_data", post.getPost_url());
                    intent.putExtra("post_id", post.getPost_id());
                    intent.putExtra("writePostType", post.getCustom_post_type());
                    context.startActivity(intent);
                    popupWindow.dismiss();

                }
            });
            // Copies the post URL to the clipboard; unlike the other options this one leaves the
            // popup open.
            copyLinkTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The label "txt" only describes the clip; its text is the post URL.
                    ClipData clip = ClipData.newPlainText("txt", post.getPost_url());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(context, "Url link Copied", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            // Any failure while building the popup is logged, and the tap has no visible effect.
            Log.e("share exception", e.getMessage());
        }
    }

    /**
     * Shares a page's post: blocking progress dialog, then a POST to the share_page_post endpoint
     * with the user, post and page ids; only status 200 gives the confirmation toast.
     */
    public void sharePagePost(final String post_id, final String page_id) {

        final MaterialDialog progressDialog = new MaterialDialog.Builder(context)
                .content("loading...")
                .progress(true, 0).cancelable(false)
                .show();
        StringRequest sharePost = new StringRequest(Request.Method.POST, "https://www.social.example/tm/app_api.php?application=androidver2.0.6.11&type=share_page_post", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("share page", s);
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Other statuses close the dialog with no message.
                    if (jsonObject.optString("status").equals("200")) {
                        Toast.makeText(context, "post..", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Errors close the dialog and show a network message; nothing in the model changes
                // on either path.
                progressDialog.dismiss();
                Toast.makeText(context, "Network connection failed...try again", Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", SharedPref.read("UID", ""));
                params.put("post_id", post_id);
                params.put("page_id", page_id);

                Log.e("sh send", params.toString());
                return params;
            }
        };
        sharePost.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(sharePost);
    }

    /**
     * Shares a post to the user's own timeline through the general function endpoint with "u" set
     * to share_post; the flow matches sharePagePost.
     */
    public void sharePost(final String post_id) {

        final MaterialDialog progressDialog = new MaterialDialog.Builder(context)
                .content("loading...")
                .progress(true, 0).cancelable(false)
                .show();
        StringRequest sharePost = new StringRequest(Request.Method.POST, "https://social.example/tm/app_api.php?application=android&type=android_function", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("share", s);
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only status 200 shows the confirmation; the feed itself is not reloaded
                    // here.
                    if (jsonObject.optString("status").equals("200")) {
                        Toast.makeText(context, "post..", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                Toast.makeText(context, "Network connection failed...try again", Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", SharedPref.read("UID", ""));
                params.put("post_id", post_id);
                params.put("u", "share_post");
                Log.e("sh send", params.toString());
                return params;
            }
        };
        sharePost.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Same shared queue and cache clearing as every other request in this adapter.
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(sharePost);
    }

    /**
     * Routes AutoLinkTextView clicks by the mode's string form: "Hashtag" opens search, "Url" the
     * in-app page viewer, "Custom" (the read-more marker) the full post; any other mode does
     * nothing.
     */
    private void handleAutoLink(String type, String matchedText, String post_id) {
        // The hashtag must be longer than two characters: "#ab" opens the search with that text
        // trimmed, while "#a" is ignored.
        if ("Hashtag".equals(type) && matchedText.length() > 2) {
            Intent intent = new Intent(context, TimeLineSearchActivity.class);
            intent.putExtra("text", matchedText.trim());
            context.startActivity(intent);
        } else if ("Url".equals(type)) {
            Intent intent = new Intent(context, ViewPostActivity.class);
            intent.putExtra("post_id", "timeline");
            // Passes the fixed marker "timeline" as post_id with the matched URL, the same pair
            // the link card's preview sends.
            intent.putExtra("url", matchedText);
            context.startActivity(intent);
        } else if ("Custom".equals(type)) {
            Intent intent = new Intent(context, TimeLineSinglePostActivity.class);
            // Uses the id of the post whose text was tapped, so read-more opens that post in full.
            intent.putExtra("post_id", post_id);
            context.startActivity(intent);
        }
    }

}
