/*
 * Shows the posts passed in the launching intent as swipeable detail pages, opening at a given
 * index. For each post, the inner pager adapter builds a page with a toolbar, two banner ads, a
 * header image, a title, a web view for the post body and a two-column grid of related posts. The
 * body and the related posts each come from their own asynchronous POST request, keyed by the
 * post's id. The adapter also keeps each page's views in fields, which the next instantiated page
 * overwrites, and the activity's lifecycle and back-key methods act on whatever those fields hold.
 * No link tapped in the body loads in place: each one opens an image viewer, a post screen or an
 * external app.
 */
package com.braterel.bumppy.activitys;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.R;
import com.braterel.bumppy.adapters.RelatedAdapter;
import com.braterel.bumppy.behaviour.CustomViewPager;
import com.braterel.bumppy.models.MyModel;
import com.braterel.bumppy.utils.VideoEnabledWebChromeClient;
import com.braterel.bumppy.utils.VideoEnabledWebView;
import com.braterel.bumppy.utils.VolleySingleton;
import com.braterel.bumppy.youtube.YoutubePlay;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailViewpager extends AppCompatActivity {
    public ViewPager viewPager1;
    /**
     * Pager that hosts one detail page per post, filled by DetailPagerAdapter.
     */
    public CustomViewPager viewPager;
    /**
     * The adapter also holds the views of the latest instantiated page, which onPause, onResume,
     * onDestroy and onBackPressed reach through it.
     */
    DetailPagerAdapter adapter;
    private ArrayList<MyModel> models;
    private int selectedPosition = 0;
    private Intent launchIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_viewpager);



        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        // The extras must hold "mylist", a parcelable list of posts, and "currentItem", the page
        // to open first; getInt returns 0 when "currentItem" is absent, so the first post opens.
        Bundle bundle = getIntent().getExtras();
        models = bundle.getParcelableArrayList("mylist");
        int currentItem = bundle.getInt("currentItem");
        adapter = new DetailPagerAdapter(DetailViewpager.this, models);

        viewPager.setAdapter(adapter);
        // Called after setAdapter so the index is checked against getCount; ViewPager clamps an
        // index past the end to the last page.
        viewPager.setCurrentItem(currentItem);
        viewPager.setOffscreenPageLimit(0);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the body web view and both banner ads held by the adapter fields, which belong
        // to the page that was instantiated last.
        if (adapter.descriptionWebView != null) {
            adapter.descriptionWebView.destroy();
        }
        if (adapter.adViewTop != null) {
            adapter.adViewTop.destroy();
        }
        if (adapter.adViewBottom != null) {
            adapter.adViewBottom.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter's view fields point at the most recently instantiated page, so these
        // lifecycle calls reach only that page's WebView and ad views.
        if (adapter.descriptionWebView != null) {
            adapter.descriptionWebView.onPause();
        }
        if (adapter.adViewTop != null) {
            adapter.adViewTop.pause();
        }
        if (adapter.adViewBottom != null) {
            adapter.adViewBottom.pause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirrors onPause on the same web view and banners, so each object that was paused gets
        // resumed.
        if (adapter.descriptionWebView != null) {
            adapter.descriptionWebView.onResume();
        }
        if (adapter.adViewTop != null) {
            adapter.adViewTop.resume();
        }
        if (adapter.adViewBottom != null) {
            adapter.adViewBottom.resume();
        }
    }
    @Override
    public void onBackPressed() {
        // Back first steps back through the body web view's history and leaves the activity only
        // when there is none; there is no null check here, so a page must already have been
        // instantiated.
        if (adapter.descriptionWebView.canGoBack()) {
            adapter.descriptionWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Builds one page per model, in list order, and stores that page's views in its fields, so
     * each call to instantiateItem replaces the views of the page built before it.
     */
    class DetailPagerAdapter extends PagerAdapter {

        private RecyclerView similarRecycler;
        private GridLayoutManager layoutManager;
        private RelatedAdapter relatedAdapter;
        private ArrayList<MyModel> relatedPosts;
        Context context;

        LayoutInflater inflater;
        /**
         * Same list object as the activity's, so getCount follows its size.
         */
        final ArrayList<MyModel> models;
        private AdView adViewTop, adViewBottom;
        private ProgressBar imageProgress, pageProgress;
        private VideoEnabledWebView descriptionWebView;
        ImageView image, playButton;
        private ImageView shareButton;
        TextView titleView;
        private Toolbar toolbar;
        private String language;
        String videoUrl;
        long loadStartTime;
        String postId, postContent;
        AdRequest adRequest;
        InterstitialAd interstitialAd;
        int selectedIndex = 0;

        private DetailPagerAdapter(@NonNull Context context, @NonNull ArrayList<MyModel> models) {
            this.context = context;
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.models = models;
        }

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the inflated layout itself as the page key, so an identity
            // check is enough.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup collection, int position) {

            final MyModel model = models.get(position);
            // Inflated without attaching; the layout is added to the pager by hand just before it
            // is returned.
            View layout = inflater.inflate(R.layout.activity_detail, collection, false);

            // The language is read with an empty string as the default when none is stored, and
            // loadRelatedPosts later sends it as a request parameter.
            SharedPreferences preferences = context.getSharedPreferences("set-lauguage", Context.MODE_PRIVATE);
            language = preferences.getString("language", "");

            // Creating toolbar
            toolbar = layout.findViewById(R.id.toolbar);

            // Each instantiated page's toolbar becomes the activity's action bar, so the page
            // created last owns the up button.
            setSupportActionBar(toolbar);

            // Show the up button
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The up arrow goes through onBackPressed, so it steps back through web
                    // history before it leaves.
                    onBackPressed();
                }
            });


            // A fresh interstitial is created for every page, but it is only loaded when the
            // position is a nonzero multiple of 15: positions 15, 30 and 45 load one, while 0, 14
            // and 16 do not.
            interstitialAd = new InterstitialAd(context);
            // The listener uses this local copy because the field is replaced as soon as another
            // page is instantiated.
            final InterstitialAd pageInterstitialAd = interstitialAd;
            if(position != 0 && position % 15 == 0){
                interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

                AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .addTestDevice("7010814CAE7CC8900111B43F4DDADA9E").build();
                interstitialAd.loadAd(adRequest);

                // The listener shows the ad as soon as it finishes loading, with no further user
                // action.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (pageInterstitialAd.isLoaded()) {
                            pageInterstitialAd.show();
                        }
                    }

                });
            }


            shareButton = layout.findViewById(R.id.share);
            titleView = layout.findViewById(R.id.title);
            image = layout.findViewById(R.id.image);
            playButton = layout.findViewById(R.id.image_play);
            imageProgress = layout.findViewById(R.id.progress_bar);
            pageProgress = layout.findViewById(R.id.pb);
            // The bar starts visible at 0 of 100, and onPageFinished hides it.
            pageProgress.setProgress(0);// Main Progress
            pageProgress.setVisibility(View.VISIBLE); // Main Progress
            pageProgress.setMax(100);

            adViewTop = layout.findViewById(R.id.adView1);
            adViewBottom = layout.findViewById(R.id.adView2);
            // One request object is shared by both banners; each banner is made visible only from
            // its own onAdLoaded.
            adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("7010814CAE7CC8900111B43F4DDADA9E")
                    .build();


            adViewTop.loadAd(adRequest);
            adViewBottom.loadAd(adRequest);
            adViewTop.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adViewTop.setVisibility(View.VISIBLE);
                }
            });
            adViewBottom.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adViewBottom.setVisibility(View.VISIBLE);
                }
            });
            descriptionWebView = layout.findViewById(R.id.txt_desc);
            descriptionWebView.setVerticalScrollBarEnabled(false);
            // UTF-8 is the default encoding for content that declares none; loadPostContent also
            // passes UTF-8 explicitly.
            descriptionWebView.getSettings().setDefaultTextEncodingName("utf-8");

            // Related Posts recylerview
            relatedPosts = new ArrayList<>();
            similarRecycler = layout.findViewById(R.id.recycler_similar);
            layoutManager = new GridLayoutManager(context, 2);
            similarRecycler.setLayoutManager(layoutManager);
            relatedAdapter = new RelatedAdapter(context, relatedPosts);
            similarRecycler.setAdapter(relatedAdapter);
            // Nested scrolling is off, so the grid moves with the rest of the page instead of
            // scrolling on its own.
            similarRecycler.setNestedScrollingEnabled(false);

            //font style
            Typeface custom_face = Typeface.createFromAsset(context.getAssets(), "fonts/segoe_ui_semi_bold.ttf");
            // Html.fromHtml decodes markup and entities in the title before it is shown.
            titleView.setText(Html.fromHtml(model.getTitle()));
            titleView.setTypeface(custom_face);

            // The request is asynchronous and Volley delivers its response on the main thread
            // after this method returns, so the web view clients and settings below are in place
            // before any content is loaded.
            loadPostContent(descriptionWebView,model);

            View nonVideoLayout = layout.findViewById(R.id.nonVideoLayout);
            ViewGroup videoLayout = (ViewGroup) layout.findViewById(R.id.videoLayout);
            //noinspection all
            View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);

            // The chrome client moves between the normal layout and the video layout when a video
            // enters or leaves full screen, and the callback below adjusts the window to match.
            VideoEnabledWebChromeClient webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, descriptionWebView);
            webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
                @Override
                public void toggledFullscreen(boolean fullscreen) {
                    // Entering full screen ORs the fullscreen and keep-screen-on flags into the
                    // window attributes and dims the system bars; leaving clears both flags with
                    // AND NOT and makes the bars visible again.
                    if (fullscreen) {
                        WindowManager.LayoutParams attrs = getWindow().getAttributes();
                        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                        getWindow().setAttributes(attrs);
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    } else {
                        WindowManager.LayoutParams attrs = getWindow().getAttributes();
                        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                        getWindow().setAttributes(attrs);
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

                    }

                }
            });

            // Captured so this page's client hides its own bar even after the field points at a
            // newer page.
            final ProgressBar pageProgress = this.pageProgress;
            // Both shouldOverrideUrlLoading overloads route a URL the same way and always return
            // true, so the web view never follows a link itself. The String overload serves
            // platform versions before N and the WebResourceRequest overload serves N and later.
            descriptionWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Image-host URLs are checked before tag URLs, so a URL that matches both
                    // opens the image viewer with the URL, the post title and its permalink.
                    if (url.startsWith("https://img.newsfeed.example/newsfeed") || url.contains("https://img.newsfeed.example/newsfeed") ||
                            url.contains("http://www.mediahub.example/wp-content/uploads") || url.contains("http://mediahub.example//wp-content//uploads")
                            || url.contains("https://www.newsfeed.example/wp-content/uploads") || url.contains("https://www.img.newsfeed.example/newsfeed")) {
                        Intent intent = new Intent(context, FullScreenImage.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        bundle.putString("title", model.getTitle());
                        bundle.putString("post_permalink", model.getPost_permalink());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        return true;
                    }
                    else  if (url.contains("https://www.newsfeed.example/tag/")){
                        // Tag links open ViewPostActivity with the fixed post_id "detail" and the
                        // tapped URL.
                        Intent intent = new Intent(context, ViewPostActivity.class);
                        intent.putExtra("post_id","detail");
                        intent.putExtra("url",url);
                        context.startActivity(intent);
                        return  true;
                    } else{
                        Intent intent;
                        // Every other URL goes to whichever app handles ACTION_VIEW for it.
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        DetailViewpager.this.startActivity(intent);
                       return true;
                    }

                }

                @TargetApi(Build.VERSION_CODES.N)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    String url = request.getUrl().toString();
                    // Same three-way routing as the String overload, on the URL taken from the
                    // request.
                    if (url.startsWith("https://img.newsfeed.example/newsfeed") || url.contains("https://img.newsfeed.example/newsfeed") ||
                            url.contains("http://www.mediahub.example/wp-content/uploads") || url.contains("http://mediahub.example//wp-content//uploads")
                            || url.contains("https://www.newsfeed.example/wp-content/uploads") || url.contains("https://www.img.newsfeed.example/newsfeed")) {
                        Intent intent = new Intent(context, FullScreenImage.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        bundle.putString("title", model.getTitle());
                        bundle.putString("post_permalink", model.getPost_permalink());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        return true;
                    }else  if (url.contains("https://www.newsfeed.example/tag/")){
                        Intent intent = new Intent(context, ViewPostActivity.class);
                        intent.putExtra("post_id","detail");
                        intent.putExtra("url",url);
                        context.startActivity(intent);
                        return  true;
                    }  else{
                        Intent intent;
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        DetailViewpager.this.startActivity(intent);
                        return true;
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // PAGE LOAD FINISHED
                    long loadTime = System.currentTimeMillis() - loadStartTime;

                    // Runs for any finished load, including the HTML loaded through
                    // loadDataWithBaseURL, so it hides the bar once the post body has rendered.
                    pageProgress.setVisibility(View.GONE);
                    pageProgress.setProgress(100);

                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError
                        error) {
                    // The load is cancelled first, and the dialog only informs the user: its one
                    // button just dismisses it.
                    handler.cancel();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    String errorMessage = getResources().getString(R.string.notification_error_ssl_cert_invalid);
                    builder.setMessage(errorMessage);

                    builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

                    final AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });

            descriptionWebView.setWebChromeClient(webChromeClient);

            // JavaScript, the app cache and DOM storage are switched on here, after the clients
            // are set and before the asynchronous body response can arrive.
            descriptionWebView.getSettings().setJavaScriptEnabled(true);
            descriptionWebView.getSettings().setAppCacheEnabled(true);
            descriptionWebView.getSettings().setDomStorageEnabled(true);

            playButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tag is the video URL of this page's own post-content response.
                    launchIntent = new Intent(context, YoutubePlay.class);
                    // The tag is null until the body response has been parsed, and in that case
                    // the "id" extra is null.
                    launchIntent.putExtra("id", (String) v.getTag());
                    startActivity(launchIntent);
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        String shareSubject = "newsfeed";
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                        // The shared text is a newline, the decoded title, a blank line, then the
                        // permalink followed by a space and two newlines.
                        String shareText = "\n" + Html.fromHtml(model.getTitle()) + "\n\n";
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText + model.getPost_permalink() + " \n\n");

                        // Any exception from building or starting the chooser is swallowed, so a
                        // failure shows no message.
                        context.startActivity(Intent.createChooser(sharingIntent, "choose one"));
                    } catch (Exception e) {
                    }
                }
            });

            // Related posts are requested with the same post id used for the body.
            loadRelatedPosts(model.getId());

            final ImageView image = this.image;
            final ProgressBar imageProgress = this.imageProgress;
            // Picasso shows the placeholder while loading and the same drawable on failure; only
            // onSuccess hides the spinner, so it stays visible after an error.
            Picasso.get()
                    .load(model.getImage())
                    .placeholder(R.drawable.noimages)
                    .error(R.drawable.noimages)
                    .into(image, new Callback() {
                        @Override
                        public void onSuccess() {
                            imageProgress.setVisibility(View.GONE);
                            image.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });

            // The page is added to the pager here and returned as its own key.
            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object view) {
            // The cast needs the root of activity_detail to be a RelativeLayout; any other root
            // type would throw ClassCastException here.
            container.removeView((RelativeLayout) view);
        }

        private void loadPostContent(final VideoEnabledWebView webView, final MyModel model) {
            // Local copy so the response updates this page's play button, not the one in the field
            // at reply time.
            final ImageView playButton = this.playButton;

            StringRequest request = new StringRequest(Request.Method.POST, "https://newsfeed.example/api/testsinglepost.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            parsePostContent(response);
                        }

                        public void parsePostContent(String response) {
                            try {
                                // The response is expected to be a JSON array whose first element
                                // holds the post.
                                JSONArray jsonArray = new JSONArray(response);
                                // Only index 0 is read; an empty array throws JSONException, which
                                // the catch below logs, and the web view is then never loaded.
                                for (int i = 0; i < 1; i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // These three are shared adapter fields, so whichever page's
                                    // response arrives last decides their values; the views this
                                    // method updates are per page.
                                    postId = jsonObject.optString("id");
                                    postContent = jsonObject.optString("post_content");
                                    videoUrl = jsonObject.optString("feature_video_url");
                                }

                                // The tag stores the video URL for the play button's click
                                // handler.
                                playButton.setTag(videoUrl);
                                // With Android's org.json, optString returns a JSON null as the
                                // text "null", which hides the button; any other value shows it.
                                if (!videoUrl.equals("null")) {
                                    playButton.setVisibility(View.VISIBLE);
                                } else {
                                    playButton.setVisibility(View.GONE);
                                }
                                // Uses the flag-taking fromHtml from N on and the one-argument
                                // form before that; either way the result is the text with tags
                                // removed, then trimmed.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                    postContent = Html.fromHtml(postContent, Html.FROM_HTML_MODE_LEGACY).toString().trim();
                                }else {
                                    postContent =Html.fromHtml(postContent).toString().trim();
                                }

                                // Patterns are compiled for each response, and find() looks for
                                // them anywhere in the text.
                                Pattern twitterPattern = Pattern.compile("https://www.twitter.com/");
                                Pattern instagramPattern = Pattern.compile("https://www.instagram.com/");
                                Matcher twitterMatcher = twitterPattern.matcher(postContent);
                                Matcher instagramMatcher =  instagramPattern.matcher(postContent);

                                // The base URL follows which pattern appears first in the checks:
                                // the first pattern wins over the second, and content with neither
                                // gets a null base. All three branches prepend the same style
                                // block, which sets the font from assets, sizes images and iframes
                                // to the page width and styles the text.
                                if(twitterMatcher.find()){
                                    webView.loadDataWithBaseURL("https://www.twitter.com/", "<style>@font-face {font-family:SegoeFont; src: url(\"file:///android_asset/fonts/segoe_ui_light.ttf\")}body {font-family:SegoeFont;}img{display: inline;height: auto;max-width: 100%;} p{font-size:16px;color:#222;text-align:left;font-weight:normal;}{text-align: justify;} h1{font-size:26px;color:#222;text-align:left;font-weight:normal;} h2{font-size:16px;color:#222;text-align:left;font-weight:normal;} h5{text-align:left;font-size:16px;} *{text-align: justify;} iframe{max-width:100% !important;}h4{font-size:20px;color:#202020;margin:0px 0px 10px 0px;text-align:left;} </style>" + postContent, "text/html;charset=utf-8", "UTF-8", "UTF-8");
                                }else if(instagramMatcher.find()){
                                    webView.loadDataWithBaseURL("https://www.instagram.com/", "<style>@font-face {font-family:SegoeFont; src: url(\"file:///android_asset/fonts/segoe_ui_light.ttf\")}body {font-family:SegoeFont;}img{display: inline;height: auto;max-width: 100%;} p{font-size:16px;color:#222;text-align:left;font-weight:normal;}{text-align: justify;} h1{font-size:26px;color:#222;text-align:left;font-weight:normal;} h2{font-size:16px;color:#222;text-align:left;font-weight:normal;} h5{text-align:left;font-size:16px;} *{text-align: justify;} iframe{max-width:100% !important;}h4{font-size:20px;color:#202020;margin:0px 0px 10px 0px;text-align:left;} </style>" + postContent, "text/html;charset=utf-8", "UTF-8", "UTF-8");
                                }else{
                                    webView.loadDataWithBaseURL(null, "<style>@font-face {font-family:SegoeFont; src: url(\"file:///android_asset/fonts/segoe_ui_light.ttf\")}body {font-family:SegoeFont;}img{display: inline;height: auto;max-width: 100%;} p{font-size:16px;color:#222;text-align:left;font-weight:normal;}{text-align: justify;} h1{font-size:26px;color:#222;text-align:left;font-weight:normal;} h2{font-size:16px;color:#222;text-align:left;font-weight:normal;} h5{text-align:left;font-size:16px;} *{text-align: justify;} iframe{max-width:100% !important;}h4{font-size:20px;color:#202020;margin:0px 0px 10px 0px;text-align:left;} </style>" + postContent, "text/html;charset=utf-8", "UTF-8", "UTF-8");
                                }
                            } catch (Exception e) {
                                // A parse error or any other exception is only logged, so no
                                // content loads and the page progress bar is not hidden by
                                // onPageFinished.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On network failure only a toast appears, and the page stays blank with its
                    // progress bar showing.
                    Toast.makeText(context, "Network Connection Weak..", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    // The post id goes as the form field single_post_id in the POST body.
                    Map<String, String> params = new HashMap<>();
                    params.put("single_post_id", model.getId());
                    return params;
                }
            };
            // A 30000 ms timeout with zero retries, so a single timeout goes straight to the error
            // listener; the backoff multiplier has no effect without retries.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Each call clears the shared request queue's cache before adding the
            // request, so the response is never served from an earlier cached copy.
            RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
            queue.getCache().clear();
            queue.add(request);
        }


        private void loadRelatedPosts(final String singlePostId) {
            // Locals so the response fills this page's list and grid, not the ones in the fields
            // at reply time.
            final ArrayList<MyModel> relatedPosts = this.relatedPosts;
            final RelatedAdapter relatedAdapter = this.relatedAdapter;
            StringRequest request = new StringRequest(Request.Method.POST, "https://newsfeed.example/api/relatedpost.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // relatedPosts and relatedAdapter are those of the page that asked,
                            // taken when the request was made.
                            parseRelatedPosts(response);
                        }

                        public void parseRelatedPosts(String response) {

                            try {
                                // The list is cleared first so a second response replaces the
                                // items instead of appending to them. If the JSON fails partway,
                                // the items parsed so far stay, and the notify after the catch
                                // still shows them.
                                relatedPosts.clear();
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    String postId = jsonObject.optString("id");
                                    String postTitle = jsonObject.optString("post_title");
                                    String postImage = jsonObject.optString("feature_url");
                                    String postDate = jsonObject.optString("post_date");
                                    String postAuthor = jsonObject.optString("display_name");
                                    String postVideo = jsonObject.optString("feature_video_url");
                                    String authorImage = jsonObject.optString("author_image");
                                    String postLink = jsonObject.optString("post_permalink");
                                    String category = jsonObject.optString("category");
                                    String postDescription = jsonObject.optString("post_content");
                                    // The same feature_video_url field is read twice and passed as
                                    // two separate constructor arguments.
                                    String VideoUrl = jsonObject.optString("feature_video_url");
                                    relatedPosts.add(new MyModel
                                            (postId, postTitle, postImage, postDate, postAuthor,postVideo, authorImage, postLink, category,postDescription,VideoUrl));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs after both success and JSON failure, so the grid always
                            // reflects the current list.
                            relatedAdapter.notifyDataSetChanged();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the grid keeps whatever it already held and a toast appears.
                    Toast.makeText(context, "Try  again", Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("single_post_id", singlePostId);
                    // The language is read from the shared field when Volley builds the body, not
                    // when the request is created.
                    params.put("language", language);
                    return params;
                }
            };
            // Same timeout and zero-retry policy as the post-body request.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
            // Clearing the cache removes every cached response in the shared singleton queue, not
            // just this URL's.
            queue.getCache().clear();
            queue.add(request);
        }
    }
}
