/*
 * Shows the photos of one timeline post full-screen in a swipeable pager, with a header and footer
 * holding the post's author, text, location, like count and comment count. The launching intent
 * supplies the post list, the index of the post and the photo to open first, and the pager adapter
 * is built from that post's photo list. A touch on the pager restarts a delayed task that shows
 * the bars, and the first time that task runs it also schedules a hide three seconds later. Taps
 * on the author, shared-from name, like, comment and share controls open other activities or a
 * share popup, or send POST requests through the shared Volley queue. Saving the current photo
 * needs the storagePermitted flag, which is set on older platforms or once the runtime storage
 * permission is granted.
 */
package com.braterel.bumppy.activitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.R;
import com.braterel.bumppy.adapters.GalleryPagerAdapter;
import com.braterel.bumppy.behaviour.ExpandableTextView;
import com.braterel.bumppy.behaviour.ViewPagerFixed;
import com.braterel.bumppy.models.GalleryImgSliderModel;
import com.braterel.bumppy.models.TimeLinePostData;
import com.braterel.bumppy.utils.DLManager;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;
import com.sdsmdg.tastytoast.TastyToast;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeLinePhotoViewer  extends AppCompatActivity implements View.OnClickListener {

    /**
     * The activity itself, used as the Context for toasts, dialogs, intents, Picasso-free system
     * services and the Volley singleton.
     */
    private Context context = this;
    /**
     * True until autoHideRunnable has run once; it limits the scheduleAutoHide call to that first
     * run.
     */
    private boolean firstRun=true;
    private ViewPagerFixed viewPager;
    private RelativeLayout headerBar;
    private RelativeLayout footerBar;
    private ImageView backButton;
    private ImageView savePostImage;
    /**
     * Tracks whether the header and footer are shown; showBars sets it true, hideBars sets it
     * false, and toggleBars reads it to choose the direction.
     */
    private boolean barsVisible;
    private ArrayList<GalleryImgSliderModel> galleryList;
    private ArrayList<TimeLinePostData> timelinePosts;
    /**
     * Photo list of the post at postPosition; it backs the pager adapter, and the save button
     * indexes it by the pager's current page, so the two must stay the same list.
     */
    private ArrayList<GalleryImgSliderModel> sliderImages;
    /**
     * Private preferences file whose WRITE_EXTERNAL_STORAGE key records that a storage request has
     * been made before, which lets requestStoragePermission tell a first request from a later one.
     */
    private SharedPreferences permissionPrefs;
    /**
     * Set when the permission dialog sends the user to the app's system settings screen.
     */
    private boolean returnedFromSettings=false;
    /**
     * Boxed flag, false until onStoragePermissionGranted runs; the save click unboxes it.
     */
    private Boolean storagePermitted=false;

    private ImageView authorImage;
    private ImageView likeImage;
    private ImageView commentImage;
    private ImageView shareImage;
    private LinearLayout commentLayout;
    private LinearLayout shareLayout;
    private TextView authorName;
    private TextView postTime;
    private TextView sharePostName;
    private ExpandableTextView postTextView;
    private TextView likeText;
    private TextView commentText;
    private TextView locationText;
    /**
     * Index into timelinePosts of the post being shown; onCreate and every onClick read the post
     * at this index.
     */
    private int postPosition;

    /**
     * Handler created with the activity, so it posts to the main thread; resetAutoHideTimer uses
     * it to run autoHideRunnable after a delay.
     */
    private final android.os.Handler hideHandler = new android.os.Handler();
    /**
     * Applies immersive-sticky flags to the pager, hiding the status and navigation bars; with the
     * sticky flag an edge swipe shows the system bars only for a moment instead of clearing the
     * flags.
     */
    private final Runnable hideUiRunnable = new Runnable() {
        @Override
        @SuppressLint("InlinedApi")
        public void run() {
            viewPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        }
    };
    /**
     * Shows the action bar if the theme provides one, then slides the header down and the footer
     * up and makes both visible.
     */
    private final Runnable showBarsRunnable = new Runnable() {
        @Override
        public void run() {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }

            Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            headerBar.startAnimation(slideDown);
            footerBar.startAnimation(slideUp);
            headerBar.setVisibility(View.VISIBLE);
            footerBar.setVisibility(View.VISIBLE);

        }
    };

    /**
     * Shows the bars on each run; on the first run only it also calls scheduleAutoHide, so the
     * bars appear and then hide three seconds later, while later runs leave them shown.
     */
    private final Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            showBars();
            if(firstRun){
                scheduleAutoHide();
                firstRun=false;
            }
        }
    };

    /**
     * Every touch on the pager restarts the 3000 ms timer, so the bars appear three seconds after
     * the last touch; returning false leaves the event to the pager so swiping still works.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            resetAutoHideTimer(3000);
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies before the window and views are
        // created.
        setTheme(R.style.statusBarStyle);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aaaafullscreen2);

        // MODE_PRIVATE keeps this preferences file readable by this app only.
        permissionPrefs = getSharedPreferences("permissionStatus", MODE_PRIVATE);
        //Shared Preference

        barsVisible = true;

        headerBar =  findViewById(R.id.header);
        footerBar =  findViewById(R.id.footer);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setOnTouchListener(touchListener);
        backButton =  findViewById(R.id.back_button);
        authorName =  findViewById(R.id.author_name);
        postTime=findViewById(R.id.post_time);
        postTextView =  findViewById(R.id.postText);
        likeText = findViewById(R.id.like_txt);
        commentText = findViewById(R.id.comment_txt);
        sharePostName = findViewById(R.id.share_post_name);
        locationText = findViewById(R.id.location);

        authorImage = findViewById(R.id.author_image);
        likeImage = findViewById(R.id.like_img);
        commentImage = findViewById(R.id.comment_img);
        shareImage = findViewById(R.id.share_img);
        savePostImage=findViewById(R.id.save_post_img);
        shareLayout = findViewById(R.id.share_linearLayout);
        commentLayout = findViewById(R.id.comment_linearLayout);

        // From API 23 writing to shared storage is a runtime permission and must be requested;
        // below that it is granted at install, so the flag is set directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermission();
        }else
            onStoragePermissionGranted();


        // Expected extras are "timelinelist" (parcelable post list), "position" (index of the
        // post) and "currentItem" (index of the first photo); getInt returns 0 for a missing key.
        Bundle b = getIntent().getExtras();

        if (b != null) {

            galleryList = b.getParcelableArrayList("mylist");
            timelinePosts = b.getParcelableArrayList("timelinelist");
            postPosition = b.getInt("position");
            int currentItem = b.getInt("currentItem");
            // Precondition: the intent must carry a "timelinelist" with more than "position"
            // entries, otherwise getParcelableArrayList or get throws here.
            sliderImages=timelinePosts.get(postPosition).getPhoto_multi();

            GalleryPagerAdapter adapter = new GalleryPagerAdapter(getSupportFragmentManager(),sliderImages);
            viewPager.setAdapter(adapter);
            // The current item is set after the adapter so the page exists; for example
            // currentItem 2 opens on the post's third photo.
            viewPager.setCurrentItem(currentItem);
        }

        // Without extras timelinePosts stays null and the header and footer keep the layout's
        // defaults.
        if(timelinePosts!=null){
            TimeLinePostData tmpPost=timelinePosts.get(postPosition);

            // The string is shown only when the shared-from name is non-empty; the name is
            // HTML-escaped before it is inserted into the markup.
            String sharePostStr= "<font color='FF919090'> shared </font><b>"+TextUtils.htmlEncode(String.valueOf(tmpPost.getSharedFrom_name()))+"</b> <font color='FF919090'> post</font>";
            // For example a null or "" shared-from name leaves the line blank, while "News" shows
            // the formatted "shared News post" text.
            if(tmpPost.getSharedFrom_name()!=null && !tmpPost.getSharedFrom_name().isEmpty() ){
                sharePostName.setText(Html.fromHtml(sharePostStr));
            }else {
                sharePostName.setText("");
            }

            // The avatar is loaded only for a non-empty URL; otherwise the image view keeps
            // whatever the layout gives it.
            if(tmpPost.getPublisher_avatar()!=null && !tmpPost.getPublisher_avatar().isEmpty()  ){
                Picasso.get().load(tmpPost.getPublisher_avatar()).into(authorImage);
            }

            authorName.setText(tmpPost.getPublisher_first_name());
            postTime.setText(tmpPost.getPostTime());

            // The location row is filled and made visible only when a location is present;
            // otherwise it keeps the layout's visibility.
            if (tmpPost.getLocation() != null) {
                locationText.setVisibility(View.VISIBLE);
                locationText.setText(tmpPost.getLocation());
                locationText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_on_black_24dp, 0, 0, 0);
            }
            postTextView.setText(tmpPost.getPostText());

            // The like state is a string; only the exact value "true" selects the liked icon, and
            // any other value shows the unliked one.
            likeImage.setImageResource(tmpPost.getIs_like().equals("true")?R.drawable.ic_like_img_white:R.drawable.ic_unlike_img_white);
            // Counts are strings joined to the resource suffix, for example "12" followed by the
            // like label.
            likeText.setText(tmpPost.getPost_like() + getString(R.string.c_v_like));
            commentText.setText(tmpPost.getPost_comments() + getString(R.string.c_v_comment));

        }

        // Each of these views routes to onClick(View), which picks the action by view id.
        sharePostName.setOnClickListener(this);
        likeImage.setOnClickListener(this);
        sharePostName.setOnClickListener(this);
        likeText.setOnClickListener(this);
        authorName.setOnClickListener(this);
        authorImage.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        savePostImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The downloaded file is named after the text after the last '/', for example a
                // URL ending in "/img/abc.jpg" gives "abc.jpg"; a URL with no '/' gives
                // lastIndexOf -1, plus one is 0, so the whole URL is used. Without permission the
                // tap starts the request flow again instead.
                if(storagePermitted) {
                    GalleryImgSliderModel model = sliderImages.get(viewPager.getCurrentItem());
                    if (model.getImage_url() != null) {
                        String file_name = model.getImage_url().substring(model.getImage_url().lastIndexOf("/") + 1);
                        TastyToast.makeText(context, "Downloading Started", TastyToast.LENGTH_LONG, TastyToast.INFO);
                        DLManager.useDownloadManager(model.getImage_url(), context, file_name);
                    }
                }else
                    requestStoragePermission();
            }
        });

    }

    /**
     * Starts the first 3000 ms timer once the activity is set up: at 3 s autoHideRunnable shows
     * the bars and, being the first run, schedules the hide that fires at about 6 s.
     */
    @Override public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        resetAutoHideTimer(3000);
    }

    //when the user clicks the screen, we want to show the top and bottom action bars. After a set amount of time, we want to hide them

    private void toggleBars() {
        // Flips the bars by the current barsVisible value; click() is the entry point that calls
        // it.
        if(barsVisible) {
            hideBars();

        } else {
            showBars();
        }
    }

    /**
     * The delayed hide is posted on headerBar, not hideHandler, so resetAutoHideTimer's
     * removeCallbacks does not cancel it once it is scheduled.
     */
    private void scheduleAutoHide() {
        headerBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                barsVisible = false;
                hideBars();
            }
        }, 3000);
    }

    /**
     * The header slides up through SlideToAbove and the footer plays the slide_down animation;
     * both are set GONE right after the animations start.
     */
    private void hideBars() {
        SlideToAbove();
        Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        footerBar.startAnimation(slideDown);
        headerBar.setVisibility(View.GONE);
        footerBar.setVisibility(View.GONE);

        barsVisible = false;
    }

    private void showBars() {
        // The flag is set first so a toggle during the animation already sees the bars as shown.
        barsVisible = true;

        // The header slides in from above through SlideToDown while the footer plays slide_up.
        SlideToDown();
        Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        footerBar.startAnimation(slideUp);
        headerBar.setVisibility(View.VISIBLE);
        footerBar.setVisibility(View.VISIBLE);
    }

    /**
     * Removing before posting keeps at most one pending autoHideRunnable; for example touches at 0
     * ms and 1000 ms with a 3000 ms delay lead to a single run at 4000 ms.
     */
    private void resetAutoHideTimer (int milliseconds){
        hideHandler.removeCallbacks(autoHideRunnable);
        hideHandler.postDelayed(autoHideRunnable, milliseconds);
    }

    /**
     * Public entry that toggles the bars from outside this activity's own listeners.
     */
    public void click(){
        toggleBars();
    }

    public void showStatusBar() {
        // Before API 16 the window flags are used: setFlags applies only the bits in the mask, so
        // passing FLAG_FORCE_NOT_FULLSCREEN with the FLAG_FULLSCREEN mask clears FLAG_FULLSCREEN.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            // Show Status Bar.
            int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
            // SYSTEM_UI_FLAG_VISIBLE is zero, so this clears every system UI flag on the decor
            // view, including any immersive flags set by hideUiRunnable.
            decorView.setSystemUiVisibility(uiOptions);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
        }
    }

    // Hides the status bar and the action bar.
    public void hideStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            // Only the fullscreen flag is set, replacing any other system UI flags, so the status
            // bar hides while the navigation bar stays.
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
    }

    public void SlideToAbove() {
        // Moves the header from its place up by its own height (-1.0 relative to itself), so it
        // ends just above its laid-out position.
        Animation slide = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);

        slide.setDuration(400);
        // Fill-after keeps the header at the end position until the listener clears the animation.
        slide.setFillAfter(true);
        slide.setFillEnabled(true);
        headerBar.startAnimation(slide);

        // The listener is attached after startAnimation; it still receives the end event because
        // the animation begins on the next drawn frame.
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                headerBar.clearAnimation();
                // New layout params of the header's current measured size replace the old ones, so
                // any other rules it had from the layout are dropped.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        headerBar.getWidth(), headerBar.getHeight());
                lp.addRule(RelativeLayout.ALIGN_TOP);
                headerBar.setLayoutParams(lp);
            }

        });
    }

    public void SlideToDown() {
        // Moves the header from one height above its place (-1.0 relative to itself) back down to
        // its laid-out position over 400 ms.
        Animation slide = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        slide.setDuration(400);
        slide.setFillAfter(true);
        slide.setFillEnabled(true);
        headerBar.startAnimation(slide);

        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the animation drops the fill-after transform so the header is drawn by
                // its layout params alone.
                headerBar.clearAnimation();
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        headerBar.getWidth(), headerBar.getHeight());
                lp.addRule(RelativeLayout.ALIGN_TOP);
                headerBar.setLayoutParams(lp);
            }

        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 100 is used by every storage request in this activity.
        if (requestCode == 100) {
            // An empty result array means the request was interrupted, so it is treated like a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onStoragePermissionGranted();

            } else {
                // After a denial the system says whether to explain: if so a dialog offers to ask
                // again; if not, as after a "don't ask again" choice, only a toast is shown.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                    alertBuilder.setTitle("Need Storage Permission");
                    alertBuilder.setMessage("This app needs storage permission");
                    alertBuilder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            ActivityCompat.requestPermissions(TimeLinePhotoViewer.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                        }
                    });
                    alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alertBuilder.show();
                } else {
                    Toast.makeText(getBaseContext(), "Unable to get Permission", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void requestStoragePermission() {
        // Three cases when the permission is not held: the system wants an explanation, so a
        // dialog offers to ask again; a request was made before and no explanation is wanted, so
        // the user is sent to the app's settings screen; otherwise the permission is requested
        // directly.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                AlertDialog.Builder alertBuilder=new AlertDialog.Builder(this);

                alertBuilder.setTitle("Need Storage Permission");
                alertBuilder.setMessage("This app needs storage permission.");
                alertBuilder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(TimeLinePhotoViewer.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                    }
                });

                alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertBuilder.show();

            } else if(permissionPrefs.getBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, false)){

                AlertDialog.Builder builder=new AlertDialog.Builder(this);
                builder.setTitle("Need Storage Permission");
                builder.setMessage("This app needs storage permission.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        returnedFromSettings=true;
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package URI points the system settings screen at this app's own
                        // details page.
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, 101);
                        Toast.makeText(getBaseContext(), "Go to Permissions to Grant Storage", Toast.LENGTH_LONG).show();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        100);

            }

            // The flag is written on every path where the permission is not held, including when
            // only a dialog is shown; commit writes it synchronously.
            SharedPreferences.Editor editor = permissionPrefs.edit();
            editor.putBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE,true);
            editor.commit();

        } else {

            onStoragePermissionGranted();
        }
    }

    private void onStoragePermissionGranted() {
        storagePermitted=true;
    }

    @Override
    public void onClick(View v) {
        // The current post is read on each click so changes made by toggleLike are seen by later
        // clicks.
        TimeLinePostData tmpPost=timelinePosts.get(postPosition);
        switch (v.getId()){

            case R.id.share_linearLayout:
                showSharePopup(v,tmpPost);
                break;

            case R.id.comment_linearLayout:
                Intent commentIntent = new Intent(context, TimeLineCommentActivity.class);
                // The comment screen receives the post id under the extra key "user_id".
                commentIntent.putExtra("user_id", tmpPost.getPost_id());
                startActivity(commentIntent);
                break;

            case R.id.like_img:
                toggleLike(tmpPost);
                break;

            case R.id.like_txt:
                Intent likeIntent = new Intent(context, TimeLineLikeActivity.class);
                likeIntent.putExtra("post_id", tmpPost.getPost_id());
                startActivity(likeIntent);
                break;

            case R.id.share_post_name:
                if (tmpPost.getSharedFrom_name()!= null && !tmpPost.getSharedFrom_name().isEmpty()) {
                    // Constant-first equals sends a null shared-from type to the user branch
                    // instead of throwing.
                    if ("page".equals(tmpPost.getSharedFrom_type())) {
                        Intent pageIntent = new Intent(context, TimeLinePageDetailActivity.class);
                        pageIntent.putExtra("page_id",tmpPost.getSharedFrom_user_id());
                        pageIntent.putExtra("page_name", tmpPost.getSharedFrom_name());
                        startActivity(pageIntent);
                    }
                    else {
                        Intent intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id", tmpPost.getSharedFrom_user_id());
                        intent.putExtra("user_name",tmpPost.getSharedFrom_name());
                        startActivity(intent);
                        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    }
                }
                break;

            case R.id.author_image:
                // Only the types "user" and "page" open a screen; any other type does nothing on
                // this tap.
                if (tmpPost.getType().equals("user")) {
                    Intent intent = new Intent(context, TimeLineUserActivity.class);
                    intent.putExtra("user_id", tmpPost.getPublisher_user_id());
                    // Users get the first and last name joined by a space, while pages pass only
                    // the first name as the page name.
                    intent.putExtra("user_name", tmpPost.getPublisher_first_name() + " " + tmpPost.getPublisher_last_name());
                    startActivity(intent);
                    overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                } else if (tmpPost.getType().equals("page")) {
                    Intent intent = new Intent(context, TimeLinePageDetailActivity.class);
                    intent.putExtra("page_id", tmpPost.getPublisher_user_id());
                    intent.putExtra("page_name", tmpPost.getPublisher_first_name());
                    startActivity(intent);
                }
                break;

            case R.id.author_name:
                if (tmpPost.getType().equals("user")) {
                    Intent intent = new Intent(context, TimeLineUserActivity.class);
                    intent.putExtra("user_id", tmpPost.getPublisher_user_id());
                    intent.putExtra("user_name", tmpPost.getPublisher_first_name() + " " + tmpPost.getPublisher_last_name());
                    startActivity(intent);
                    overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                } else if (tmpPost.getType().equals("page")) {
                    Intent intent = new Intent(context, TimeLinePageDetailActivity.class);
                    intent.putExtra("page_id", tmpPost.getPublisher_user_id());
                    intent.putExtra("page_name", tmpPost.getPublisher_first_name());
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shows a modal, non-cancelable progress dialog and posts user_id (read from SharedPref "UID",
     * default empty), post_id and page_id; both the success and error listeners dismiss the
     * dialog, so it closes in every case that reaches a listener.
     */
    public void sharePagePost( final String postID,final String pageID) {

        final MaterialDialog dialog = new MaterialDialog.Builder(context)
                .content("loading...")
                .progress(true, 0)
                .cancelable(false)
                .show();


        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://www.social.example/tm/app_api.php?application=androidver2.0.6.11&type=share_page_post",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("share page", response);

                        dialog.dismiss();
                        try {
                            // parsing json object response
                            // response will be a json object
                            JSONObject jsonObj = new JSONObject(response);
                            String status = jsonObj.optString("status");
                            // Only status "200" gives feedback; any other status is silent, and a
                            // body that is not JSON is only logged.
                            if (status.equals("200")) {
                                Toast.makeText(context, "post..", Toast.LENGTH_LONG).show();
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
        }) {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", SharedPref.read("UID",""));
                params.put("post_id", postID);
                params.put("page_id", pageID);

                Log.e("sh send", params.toString());


                return params;
            }
        };
        // A 30000 ms timeout with zero retries, so a timeout goes straight to the error listener;
        // the backoff multiplier has no effect with no retries.
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The process-wide request queue has its cache cleared before the request is added.
        RequestQueue rq = VolleySingleton.getInstance(context).getRequestQueue();
        rq.getCache().clear();
        rq.add(strReq);


    }

    /**
     * Same flow as sharePagePost but with no progress dialog, and the server action is chosen by
     * the "u" parameter set to "share_post".
     */
    public void sharePost( final String postID) {

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://social.example/tm/app_api.php?application=android&type=android_function",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("share", response);

                        try {
                            // parsing json object response
                            // response will be a json object
                            JSONObject jsonObj = new JSONObject(response);
                            String status = jsonObj.optString("status");
                            if (status.equals("200")) {
                                Toast.makeText(context, "post...", Toast.LENGTH_LONG).show();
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", SharedPref.read("UID",""));
                params.put("post_id", postID);
                params.put("u", "share_post");
                Log.e("sh send", params.toString());

                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue rq = VolleySingleton.getInstance(context).getRequestQueue();
        // As in sharePagePost, the shared queue's cache is cleared before the request is queued.
        rq.getCache().clear();
        rq.add(strReq);


    }

    /**
     * Updates the icon, the count and the post object before sending the request; tmpPost is the
     * object held in timelinePosts, so the list entry changes too.
     */
    private void toggleLike(TimeLinePostData tmpPost) {
        final String postId = tmpPost.getPost_id();
        String postLike=tmpPost.getPost_like();

        if ("true".equals(tmpPost.getIs_like())) {
            // For example is_like "true" with post_like "10" gives 9, the unliked icon and is_like
            // "false"; a non-numeric count makes parseInt throw NumberFormatException.
            int valueLike=Integer.parseInt(postLike)-1;

            likeImage.setImageResource(R.drawable.ic_unlike_img_white);
            likeText.setText(valueLike + getString(R.string.c_v_like));
            tmpPost.setIs_like("false");
            tmpPost.setPost_like(""+valueLike);
        } else {
            int valueLike=Integer.parseInt(postLike)+1;
            likeImage.setImageResource(R.drawable.ic_like_img_white);
            likeText.setText(valueLike + getString(R.string.c_v_like));
            tmpPost.setIs_like("true");
            tmpPost.setPost_like(""+valueLike);
        }

        // The same request, with "u" set to "like_post_activity", is sent for both like and
        // unlike; the local change is made before any reply.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://social.example/tm/app_api.php?application=android&type=android_function",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("like", response);

                        try {
                            // parsing json object response
                            // response will be a json object
                            JSONObject jsonObj = new JSONObject(response);
                            // Statuses "200" and "300" are both read the same way, and the read
                            // values are not assigned to anything.
                            if (jsonObj.optString("status").equals("200")) {
                                jsonObj.optString("likes");
                                jsonObj.optString("like_lang");
                                jsonObj.optString("dislike");
                            } else if (jsonObj.optString("status").equals("300")) {
                                jsonObj.optString("likes");
                                jsonObj.optString("like_lang");
                                jsonObj.optString("dislike");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure shows only this toast; the icon and count keep the state set
                // above.
                Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", SharedPref.read("UID",""));
                params.put("post_id", postId);
                params.put("u", "like_post_activity");
                Log.e("l send", params.toString());

                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue rq = VolleySingleton.getInstance(context).getRequestQueue();
        // As in the share requests, the shared queue's cache is cleared before queueing.
        rq.getCache().clear();
        rq.add(strReq);

    }

    /**
     * Builds a focusable full-screen share popup from the prompt layout and wires its four actions
     * to the given post; any exception while building it is caught and logged.
     */
    private void showSharePopup(View v, final TimeLinePostData tmpPost) {


        LayoutInflater inflater;

        try {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.prompt_timeline_share, null);

            // Creating the PopupWindow
            final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // Outside touches can dismiss the popup; the header frame's listener below closes it
            // as well.
            popupWindow.setOutsideTouchable(true);

            // The popup is first shown at the bottom of the window anchored to the tapped view;
            // showAsDropDown is called afterwards on the same window.
            popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

            popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
            popupWindow.showAsDropDown(v, 1, 1);
            FrameLayout dismiss_layout = (FrameLayout) popupView.findViewById(R.id.fram_header);
            TextView quote_share = (TextView) popupView.findViewById(R.id.post_share);
            TextView write_post = (TextView) popupView.findViewById(R.id.post_write);
            TextView copy_link = (TextView) popupView.findViewById(R.id.copy_link);

            TextView more_share = (TextView) popupView.findViewById(R.id.more_share);
            more_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {

                        // Offers the post URL as plain text through the system chooser; any
                        // exception from starting it is swallowed, so a failure leaves the popup
                        // open without a message.
                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        String shareSubject = "sharehub";
                        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
                        sharingIntent
                                .putExtra(android.content.Intent.EXTRA_TEXT,tmpPost.getPost_url());
                        context.startActivity(Intent
                                .createChooser(sharingIntent, "choose one"));

                    } catch (Exception e) {


                    }

                }
            });

            // Clear event on click of the layout
            dismiss_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    popupWindow.dismiss();
                }
            });

            // Post share event on click
            quote_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // Page posts are shared through sharePagePost with the publisher id as the
                    // page id; every other type goes through sharePost.
                    if ("page".equals(tmpPost.getType()))
                        sharePagePost(tmpPost.getPost_id(), tmpPost.getPublisher_user_id());
                    else
                        sharePost(tmpPost.getPost_id());

                    popupWindow.dismiss();
                }
            });

            // Write this post event on click
            write_post.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // Opens the post composer with the post URL under "post_data", the post id and
                    // the post's custom type, then closes the popup.
                    Intent editIntent = new Intent(context, TimeLinePostActivity.class);
                    editIntent.putExtra("post_data", tmpPost.getPost_url());
                    editIntent.putExtra("post_id", tmpPost.getPost_id());
                    editIntent.putExtra("writePostType", tmpPost.getCustom_post_type());

                    context.startActivity(editIntent);
                    popupWindow.dismiss();
                }
            });

            copy_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Copies the post URL to the clipboard with the label "txt" and confirms with
                    // a toast; the popup stays open.
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("txt",tmpPost.getPost_url());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(context,"Url link Copied",Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            // Setup failures, such as a missing view in the inflated layout, end here and only log
            // the exception message.
            Log.e("share exception", e.getMessage());
        }

    }

}
