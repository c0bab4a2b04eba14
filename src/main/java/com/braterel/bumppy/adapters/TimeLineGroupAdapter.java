/*
 * Binds a list of timeline post records to cards in a RecyclerView and handles taps on those
 * cards. Each bind shows the post's text, author, location and counts, then picks one media region
 * (link preview, embedded YouTube player, looping video or single image) through a chain of if
 * blocks, where later blocks can hide what earlier ones showed. Taps open other screens or send
 * form POSTs through a shared Volley queue to like, save or delete a post; the server's status
 * string decides how the card or record changes. The adapter and its holders share one post list,
 * the static Config.noise sound flag, and a context that must be an Activity.
 */
package com.braterel.bumppy.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.braterel.bumppy.R;
import com.braterel.bumppy.Video.UniversalMediaController;
import com.braterel.bumppy.Video.UniversalVideoView;
import com.braterel.bumppy.activitys.TimeLineCommentActivity;
import com.braterel.bumppy.activitys.TimeLineGroupDetailActivity;
import com.braterel.bumppy.activitys.TimeLineLikeActivity;
import com.braterel.bumppy.activitys.TimeLinePageDetailActivity;
import com.braterel.bumppy.activitys.TimeLineUserActivity;
import com.braterel.bumppy.activitys.ViewPostActivity;
import com.braterel.bumppy.behaviour.DotsIndicator;
import com.braterel.bumppy.models.TimeLinePostData;
import com.braterel.bumppy.utils.Config;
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
 * The adapter keeps the caller's list and never changes it itself; posts are removed through the
 * host activity, which owns the list reference passed in here.
 */
public class TimeLineGroupAdapter extends RecyclerView.Adapter<TimeLineGroupAdapter.MyViewHolder> {

    private Context context;
    /**
     * Same list object the caller passed in, so the host's changes to it are visible here;
     * getItemCount and every bind and click read from it by index.
     */
    private ArrayList<TimeLinePostData> postList;
    /**
     * Assigned by each holder's constructor from the context's audio service.
     */
    private AudioManager audioManager;


    /**
     * The context must be an Activity, and for the share and delete actions specifically a
     * TimeLineGroupDetailActivity, because the holders cast it to those types.
     */
    public TimeLineGroupAdapter(Context context, ArrayList<TimeLinePostData> postDataArrayList) {
        this.context =context;
        this.postList = postDataArrayList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself;
        // attaching here would add it twice.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_timeline, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The position comes from RecyclerView and is always within postList.size() as reported by
        // getItemCount.
        TimeLinePostData data = postList.get(position);

        // The name is HTML-escaped before being put into markup, so a name like "A&B<i>" becomes
        // "A&amp;B&lt;i&gt;" and is shown literally instead of being read as tags by
        // Html.fromHtml.
        final String sharedFormString = "<font color='FF919090'> shared </font>"
                + "<b>"+ TextUtils.htmlEncode(String.valueOf(data.getSharedFrom_name()))+"</b>"
                +" <font color='FF919090'> post</font>";


        // Holders are reused for other posts, so the else branch must clear the text; otherwise a
        // recycled card would keep the previous post's "shared ... post" line.
        if (data.getSharedFrom_name()!=null && !data.getSharedFrom_name().isEmpty()){
            holder.sharedFromName.setText(Html.fromHtml(sharedFormString));
        }else holder.sharedFromName.setText("");




        holder.authorName.setText(data.getPublisher_first_name());
        holder.postTime.setText(data.getPostTime());

        // Only null hides the location row; an empty string still makes it visible with the pin
        // icon and no text.
        if (data.getLocation()!=null){
            holder.location.setVisibility(View.VISIBLE);
            holder.location.setText(data.getLocation());
            holder.location.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_on_black_24dp, 0, 0, 0);
        } else {
            holder.location.setText("");
            holder.location.setVisibility(View.GONE);
        }

        // Post text is treated as HTML, so tags and entities in it are rendered as formatted text.
        holder.postText.setText(Html.fromHtml(data.getPostText()));

        // The link preview is shown only when a link exists and every other media field is empty,
        // so a post carrying both a link and a YouTube id or file never shows the preview. The
        // Vine, PlayTube, SoundCloud, YouTube and file getters are called without null checks.
        if (data.getPostLink()!=null && !data.getPostLink().isEmpty() && data.getPostVine().isEmpty() && data.getPostPlaytube().isEmpty() && data.getPostSoundCloud().isEmpty() && data.getPostYoutube().isEmpty() && data.getPostFile().isEmpty()){
            holder.postLinkTitle.setText(Html.fromHtml(data.getPostLinkTitle()));
            if (data.getPostLinkImage()!=null&&!data.getPostLinkImage().isEmpty()){
                Picasso.get().load(data.getPostLinkImage()).into(holder.postLinkImage);
            } else {
                // Cancelling the pending Picasso load stops an earlier post's image from arriving
                // into this recycled view after it has been cleared.
                Picasso.get().cancelRequest(holder.postLinkImage);
                holder.postLinkImage.setImageDrawable(null);
            }
            holder.postLinkContent.setText(Html.fromHtml(data.getPostLinkContent()));
            holder.postLinkCard.setVisibility(View.VISIBLE);
            holder.webView.setVisibility(View.GONE);
            holder.postImage.setVisibility(View.GONE);
            holder.viewPagerLayout.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.GONE);

        }

        // This block runs after the link block and hides the preview again, so a YouTube id wins
        // over the link preview.
        if (!data.getPostYoutube().isEmpty()){

            // The id is HTML-escaped so a quote in it cannot close the src attribute. The player
            // is a fixed 340 pixels tall and fills the width.
            String video = "<html><body>"
                    + "<iframe width=\"100%\" height=\"340\" src=\"https://www.youtube.com/embed/"
                    + TextUtils.htmlEncode(data.getPostYoutube())
                    +"\"" +
                    "frameborder=\"0\" allowfullscreen></iframe>" +
                    "</body></html>";

            // Loading the page as data means the iframe is the page's only content; the JavaScript
            // setting enabled in the holder constructor lets the embedded player run.
            holder.webView.loadData(video, "text/html", "utf-8");
            holder.webView.setVisibility(View.VISIBLE);
            holder.postLinkCard.setVisibility(View.GONE);
            holder.postImage.setVisibility(View.GONE);
            holder.viewPagerLayout.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.GONE);
        }

        // TextUtils.isEmpty covers both null and "", so posts without a file skip this block
        // entirely.
        if (!TextUtils.isEmpty(data.getPostFile())){

            final String imageName= data.getPostFile();
            String imageExtension;
            // The extension is the text after the last dot, e.g. "clip.v2.mp4" gives "mp4"; a name
            // without a dot gives lastIndexOf -1, so substring(0) returns the whole name and the
            // file is treated as an image.
            imageExtension = imageName.substring(imageName.lastIndexOf(".") + 1);

            // Comparison is case-sensitive, so "MOV" or "Mp4" falls to the image branch and is
            // loaded with Picasso.
            if (imageExtension.equals("mp4") || imageExtension.equals("m4v")|| imageExtension.equals("webm")|| imageExtension.equals("flv")||
                    imageExtension.equals("mov")){

                holder.postImage.setVisibility(View.GONE);
                holder.videoLayout.setVisibility(View.VISIBLE);

                // The extension comes from getPostFile, but playback uses getPostFileFull.
                Uri video = Uri.parse(data.getPostFileFull());

                holder.videoView.setVideoURI(video);
                // Playback starts as soon as the card is bound; the listener registered next
                // applies the sound setting and looping once the media player is ready.
                holder.videoView.start();
                holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // Config.noise is one static flag for every card, so the mute state chosen
                        // on any card's volume button is applied to each video prepared
                        // afterwards.
                        if (Config.noise){
                            holder.unmute();
                            holder.volumeImage.setImageResource(R.drawable.volume_up_black_24dp);
                        }else {
                            holder.mute();
                            holder.volumeImage.setImageResource(R.drawable.volume_off_black_24dp);
                        }
                        // Looping is set on the prepared player, so each video restarts by itself
                        // when it reaches the end.
                        mediaPlayer.setLooping(true);
                    }
                });



            } else {
                holder.postImage.setVisibility(View.VISIBLE);
                holder.videoLayout.setVisibility(View.GONE);
                Picasso.get()
                        .load(data.getPostFileFull())
                        .into(holder.postImage);

            }

            // Only the regions unrelated to files are hidden here; postImage and videoLayout were
            // already set by the extension check above.
            holder.postLinkCard.setVisibility(View.GONE);
            holder.webView.setVisibility(View.GONE);
            holder.viewPagerLayout.setVisibility(View.GONE);

        }

        // An avatar-less post still issues a Glide request into the view, so a new request
        // replaces whatever load this recycled view had before.
        if (data.getPublisher_avatar()!=null&&!data.getPublisher_avatar().isEmpty()){
            Glide.with(context).load(data.getPublisher_avatar()).into(holder.authorImage);
        } else {
            Glide.with(context).load("nourl").into(holder.authorImage);
        }

        // A multi-image post ("1") hides the single-media regions, regardless of what the link,
        // YouTube or file blocks above showed for it.
        if (data.getMulti_image().equals("1")){
            ArrayList<com.braterel.bumppy.models.GalleryImgSliderModel> image = postList.get(position).getPhoto_multi();

            holder.postLinkCard.setVisibility(View.GONE);
            holder.webView.setVisibility(View.GONE);
            holder.postImage.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.GONE);
        }
        // This check runs last and hides every media region when there is no link, YouTube id or
        // file; getPostLink is called here without a null check.
        if (data.getPostLink().isEmpty() && data.getPostYoutube().isEmpty() && data.getPostFile().isEmpty()){

            holder.postImage.setVisibility(View.GONE);
            holder.postLinkCard.setVisibility(View.GONE);
            holder.webView.setVisibility(View.GONE);
            holder.viewPagerLayout.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.GONE);
        }


        // Like state is a string: only "true" shows the filled icon, any other value shows the
        // empty one.
        if (data.getIs_like().equals("true")){
            holder.likeImage.setImageResource(R.drawable.ic_like_gallery);
        }else {
            holder.likeImage.setImageResource(R.drawable.ic_unlike_gallery);
        }

        // Counts are appended to fixed words, e.g. post_like "5" and post_comments "2" display as
        // "5 like" and "2 comments".
        holder.likeText.setText(data.getPost_like()+" like");
        holder.commentText.setText(data.getPost_comments()+" comments");



    }



    /**
     * Returns a single frame from a video at a path or URL; any failure is rethrown as a Throwable
     * whose message carries the original exception's message.
     */
    public static Bitmap retriveVideoFrameFromVideo(String videoPath) throws Throwable
    {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try
        {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            // On API 14 and later the overload taking a headers map is used with an empty map,
            // which allows network URLs; older versions take only the path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            else
                mediaMetadataRetriever.setDataSource(videoPath);
            // With no time argument the retriever picks a representative frame itself; the result
            // may be null if no frame can be decoded.
            bitmap = mediaMetadataRetriever.getFrameAtTime();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new Throwable("Exception in retriveVideoFrameFromVideo(String videoPath)"+ e.getMessage());

        }
        finally
        {
            // The retriever is released in finally, so its native resources are freed whether the
            // frame was read or an exception was rethrown.
            if (mediaMetadataRetriever != null)
            {
                mediaMetadataRetriever.release();
            }
        }
        return bitmap;
    }


    @Override
    public int getItemCount() {
        // Size of the shared list; when the host removes posts, the count reported here shrinks
        // with it.
        return postList.size();
    }


    /**
     * One holder per card view; it looks up its views once, routes every tap through onClick, and
     * pauses the video when the video view reports a pause.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,UniversalVideoView.VideoViewCallback{
        private TextView postText,authorName,postTime,likeText,commentText,sharedFromName,location,postLinkTitle,postLinkContent,pageCount;
        private ImageView postImage,authorImage,likeImage,commentImage,shareImage,moreImage,volumeImage;
        private CardView postLinkCard;
        private ImageView postLinkImage;
        private VideoEnabledWebView webView;
        private ViewPager viewPager;
        private DotsIndicator dotsIndicator;
        private ImageView thumbnail;
        private UniversalVideoView videoView;
        private UniversalMediaController mediaController;
        private FrameLayout videoLayout,viewPagerLayout;
        private boolean selected=false;
        private Activity activity;
        private Dialog menuDialog;
        private TextView savePostText,unsavePostText,deletePostText;
        private AudioManager audioManager;



        MyViewHolder(View view) {
            super(view);

            // Fails with ClassCastException when the adapter was given a non-Activity context.
            activity = (Activity) context;
            // Each new holder overwrites the adapter's audio manager field with the same system
            // service.
            TimeLineGroupAdapter.this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            videoLayout = view.findViewById(R.id.video_layout);
            viewPagerLayout = view.findViewById(R.id.framelayout_viewpager);
            commentText = view.findViewById(R.id.comment_txt);
            postText = view.findViewById(R.id.postText);
            sharedFromName = view.findViewById(R.id.share_post_name);
            location = view.findViewById(R.id.location);
            likeText = view.findViewById(R.id.like_txt);
            postTime = view.findViewById(R.id.post_time);
            pageCount = view.findViewById(R.id.page_count);
            authorName = view.findViewById(R.id.author_name);
            postLinkContent = view.findViewById(R.id.postLinkContent);
            postLinkTitle = view.findViewById(R.id.postLinkTitle);
            authorImage = view.findViewById(R.id.author_image);
            postImage = view.findViewById(R.id.post_image);
            shareImage = view.findViewById(R.id.share_img);
            likeImage = view.findViewById(R.id.like_img);
            volumeImage = view.findViewById(R.id.volume);
            thumbnail = view.findViewById(R.id.thumbnail);
            videoView = view.findViewById(R.id.videoView);

            mediaController=view.findViewById(R.id.media_controller);
            // The controller must be attached before callbacks are set so the video view can drive
            // its play and pause controls.
            videoView.setMediaController(mediaController);
            videoView.setVideoViewCallback(this);
            // The completion listener does nothing; looping, set once the player is prepared,
            // keeps the video running instead.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                }
            });



            commentImage = view.findViewById(R.id.comment_img);
            moreImage = view.findViewById(R.id.more_timeline);
            likeText = view.findViewById(R.id.like_txt);
            commentText = view.findViewById(R.id.comment_txt);
            postLinkImage = view.findViewById(R.id.postLinkImage);
            postLinkCard = view.findViewById(R.id.cardView_postLink);
            webView = view.findViewById(R.id.webview);
            viewPager = view.findViewById(R.id.viewPager);
            dotsIndicator = view.findViewById(R.id.dots_indicator);

            authorName.setOnClickListener(this);
            // Returning false keeps any navigation, such as taps inside the YouTube iframe, in
            // this WebView instead of handing it to another app.
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });
            // JavaScript is required for the embedded YouTube player loaded in onBindViewHolder.
            webView.getSettings().setJavaScriptEnabled(true);
            // Each clickable view is registered with the holder itself, and onClick tells them
            // apart by view id.
            postLinkCard.setOnClickListener(this);
            shareImage.setOnClickListener(this);
            likeImage.setOnClickListener(this);
            commentImage.setOnClickListener(this);
            sharedFromName.setOnClickListener(this);
            moreImage.setOnClickListener(this);
            volumeImage.setOnClickListener(this);
            likeText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // While the card is being removed or the list is changing, the adapter position is
            // NO_POSITION (-1) and postList.get(-1) would throw, so the tap is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // The post is looked up at tap time rather than captured at bind time, so a recycled
            // holder always acts on the post it currently shows.
            final TimeLinePostData data = postList.get(getAdapterPosition());

            switch (v.getId()){
                case R.id.more_timeline:
                    // The current position is passed along, and the saved flag is a string checked
                    // against "true" and "false" in the menu.
                    showPostMenu(data.getPublisher_user_id(),data.getPost_id(),getAdapterPosition(),data.getIs_post_save());
                    break;
                case R.id.like_txt:
                    Intent likeActivity = new Intent(context, TimeLineLikeActivity.class);
                    likeActivity.putExtra("post_id",data.getPost_id());
                    context.startActivity(likeActivity);
                    break;
                case R.id.share_img:
                    // The host must be a TimeLineGroupDetailActivity, which performs the share;
                    // any other host throws ClassCastException here.
                    TimeLineGroupDetailActivity activity1 = (TimeLineGroupDetailActivity) context;
                    activity1.sharePost(data.getPost_id());
                    break;
                case R.id.like_img:
                    likePost(data.getPost_id());
                    break;
                case R.id.comment_img:
                    // The comment screen receives the post id under the extra key "user_id".
                    Intent intent = new Intent(context, TimeLineCommentActivity.class);
                    intent.putExtra("user_id", data.getPost_id());
                    context.startActivity(intent);
                    break;

                case R.id.author_name:
                     activity = (Activity) context;
                    // Only "user" and "page" types open a screen; any other type makes the tap do
                    // nothing. The user profile gets first and last name joined by a space, while
                    // a page gets the first name only.
                    if (data.getType().equals("user")){
                        Intent profileActivity = new Intent(context, TimeLineUserActivity.class);
                        profileActivity.putExtra("user_id",data.getPublisher_user_id());
                        profileActivity.putExtra("user_name",data.getPublisher_first_name()+" "+data.getPublisher_last_name());
                        activity.startActivity(profileActivity);
                        activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    }else if (data.getType().equals("page")){

                        Intent pageActivity = new Intent(context, TimeLinePageDetailActivity.class);
                        pageActivity.putExtra("page_id",data.getPublisher_user_id());
                        pageActivity.putExtra("page_name",data.getPublisher_first_name());
                        activity.startActivity(pageActivity);
                    }

                    break;

                case R.id.cardView_postLink:
                    Intent postLink = new Intent(context, ViewPostActivity.class);
                    // The fixed value "timeline" goes in the post_id extra; the link itself
                    // travels in "url".
                    postLink.putExtra("post_id","timeline");
                    postLink.putExtra("url",data.getPostLink());
                    context.startActivity(postLink);
                    break;

                // Tapping the "shared ... post" line opens the profile of the user the post was
                // shared from, not of the publisher.
                case R.id.share_post_name:
                    Activity activity = (Activity) context;

                    Intent userActivity = new Intent(context, TimeLineUserActivity.class);
                    userActivity.putExtra("user_id",data.getSharedFrom_user_id());
                    userActivity.putExtra("user_name",data.getSharedFrom_name());
                    activity.startActivity(userActivity);
                    activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);

                    break;

                case R.id.volume:
                    // Toggles the global Config.noise flag and the device's music stream together,
                    // then updates this card's icon; other cards' icons change only when their
                    // videos are next prepared.
                    if (Config.noise){
                        mute();
                        Config.noise = false;
                        volumeImage.setImageResource(R.drawable.volume_off_black_24dp);
                    }else {
                        unmute();
                        Config.noise = true;
                        volumeImage.setImageResource(R.drawable.volume_up_black_24dp);

                    }
                    break;
            }

        }

        /**
         * setStreamMute on STREAM_MUSIC mutes the device's music stream, so it silences all media
         * audio on the device, not just this card's video.
         */
        private void mute(){
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            assert audioManager != null;
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }

        /**
         * Reverses mute() on the same device-wide music stream.
         */
        private void unmute(){
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            assert audioManager != null;
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);

        }

        @Override
        public void onScaleChange(boolean isFullscreen) {

        }

        /**
         * When the video view reports a pause, the holder passes it back to the view through
         * pause().
         */
        @Override
        public void onPause(MediaPlayer mediaPlayer) {
            videoView.pause();
        }

        @Override
        public void onStart(MediaPlayer mediaPlayer) {

        }

        @Override
        public void onBufferingStart(MediaPlayer mediaPlayer) {

        }

        @Override
        public void onBufferingEnd(MediaPlayer mediaPlayer) {

        }

        /**
         * Builds a fresh dialog on each call. The owner check comes first, so on the user's own
         * post only delete is made visible; for other posts the saved flag picks save ("false") or
         * unsave ("true"), and any other value reveals none of the three.
         */
        private void showPostMenu(final String publisherUserId, final String postId, final int position, String isSaved){
            menuDialog = new Dialog(context);
            menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            menuDialog.setContentView(R.layout.prompt_timeline_menu);

            savePostText = menuDialog.findViewById(R.id.save_post_tv);
            unsavePostText = menuDialog.findViewById(R.id.unsave_post_tv);
            deletePostText = menuDialog.findViewById(R.id.delete_post_tv);
            // The publisher is compared with the stored "UID" value, read with an empty default
            // when none is saved.
            if (publisherUserId.equals(SharedPref.read("UID",""))){
                deletePostText.setVisibility(View.VISIBLE);
            }else if (isSaved.equals("false")){
                savePostText.setVisibility(View.VISIBLE);
            }else if (isSaved.equals("true")){
                unsavePostText.setVisibility(View.VISIBLE);
            }

            // Save and unsave both call savePost on the same endpoint; the server's reply status
            // decides whether the record becomes saved or unsaved.
            savePostText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    savePost(postId);
                    menuDialog.dismiss();
                }
            });

            unsavePostText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    savePost(postId);
                    menuDialog.dismiss();
                }
            });

            // Delete gets the publisher id as the user_id parameter, which on this branch equals
            // the stored UID.
            deletePostText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deletePost(publisherUserId,postId,position);
                    menuDialog.dismiss();
                }
            });


            menuDialog.show();
            // Width fills the screen and height wraps the menu's content; the layout is applied to
            // the window after show().
            menuDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        }


        /**
         * POSTs user_id and post_id to the delete endpoint with a 30-second timeout and 0 retries,
         * so exactly one attempt is made. On status "200" the matching rows are removed through
         * the host activity; a network error shows a toast, and an unparsable body is only
         * printed.
         */
        private void deletePost(final String userId,final String postId, final int position) {

            final String URL = "https://social.example/tm/app_api.php?application=android&type=delete_user_post";

            // prepare the Request
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            parseResponse(s);

                        }

                        public void parseResponse(String s) {
                            Log.e("delet",s);
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // optString returns "" for a missing status, so a reply without
                                // one removes nothing.
                                if (jsonObject.optString("status").equals("200")){

                                    // The host must be a TimeLineGroupDetailActivity; this cast
                                    // runs only after a "200" reply.
                                    TimeLineGroupDetailActivity detailActivity = (TimeLineGroupDetailActivity) context;

                                    // Walking from the end means removing index i leaves the
                                    // indices still to visit unchanged. Every row whose id matches
                                    // is removed, e.g. matches at 1 and 4 are removed as 4 then 1.
                                    for (int i = postList.size() - 1; i >= 0; i--) {
                                        if (postId.equals(postList.get(i).getPost_id())) detailActivity.delelePost(i);
                                    }

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id",userId);
                    params.put("post_id",postId);
                    return params;
                }
            };

            //set retry policy
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // request queue instance
            RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
            // Clearing the singleton queue's cache drops cached entries for every request sharing
            // the queue, not only this one.
            requestQueue.getCache().clear();
            requestQueue.add(stringRequest);

        }

        /**
         * Captures the holder's current post before sending, so the reply updates that record's
         * saved flag even if the card is later rebound; with no valid position nothing is sent.
         */
        public void savePost(final String postId){

            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            final TimeLinePostData data = postList.get(getAdapterPosition());

            final String URL = "https://social.example/tm/app_api.php?application=android&type=saved_user_post";

            // prepare the Request
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            parseResponse(s);

                        }

                        public void parseResponse(String s) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // "200" marks the captured record saved and "300" marks it
                                // unsaved; any other status leaves it unchanged. Only the record
                                // changes here, and the menu reads the flag the next time it
                                // opens.
                                if (jsonObject.optString("status").equals("200")){
                                    data.setIs_post_save("true");

                                }else if (jsonObject.optString("status").equals("300")){
                                    data.setIs_post_save("false");

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // The acting user is the stored "UID", not the post's publisher.
                    params.put("user_id", SharedPref.read("UID" ,""));
                    params.put("post_id", postId);
                    return params;
                }
            };

            //set retry policy
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // request queue instance
            RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
            requestQueue.getCache().clear();
            requestQueue.add(stringRequest);

        }

        /**
         * POSTs the like action for the stored user and updates this holder's icon and count
         * straight from the reply, without changing the record behind the card. Timeout, retries
         * and cache clearing match the save and delete requests.
         */
        public void likePost(final String postId){

            final String URL = "https://social.example/tm/app_api.php?application=android&type=android_function";

            // prepare the Request
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            parseResponse(s);

                        }

                        public void parseResponse(String s) {
                            Log.e("like",s);

                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // "200" shows the liked icon and "300" the unliked one, each with
                                // the server's count, e.g. likes "6" displays "6 like"; any other
                                // status leaves the card as it was.
                                if (jsonObject.optString("status").equals("200")){
                                    String likes = jsonObject.optString("likes");
                                    String like_lang = jsonObject.optString("like_lang");
                                    String dislike = jsonObject.optString("dislike");

                                    // These views belong to whichever post the holder shows when
                                    // the reply arrives, which may differ from the liked post if
                                    // the card was recycled meanwhile.
                                    likeImage.setImageResource(R.drawable.ic_like_gallery);
                                    likeText.setText(likes+" like");

                                }else if (jsonObject.optString("status").equals("300")){
                                    String likes = jsonObject.optString("likes");
                                    String like_lang = jsonObject.optString("like_lang");
                                    String dislike = jsonObject.optString("dislike");

                                    likeImage.setImageResource(R.drawable.ic_unlike_gallery);
                                    likeText.setText(likes+" like");

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", SharedPref.read("UID" ,""));
                    params.put("post_id", postId);
                    // The "u" parameter picks the like action on this shared endpoint.
                    params.put("u", "like_post_activity");
                    Log.e("l send",params.toString());
                    return params;
                }
            };

            //set retry policy
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // request queue instance
            RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
            requestQueue.getCache().clear();
            requestQueue.add(stringRequest);

        }
    }

}
