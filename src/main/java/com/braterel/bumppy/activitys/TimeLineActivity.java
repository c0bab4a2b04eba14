/*
 * Shows the user's news feed as a paged, pull-to-refresh list, together with a navigation drawer,
 * a bottom navigation bar and a chat badge in the toolbar. onCreate wires up the views and
 * listeners. When a UID is stored, it also marks the user online in Firebase, registers the device
 * token and asks the server for page 0. Later pages arrive through the endless scroll listener,
 * and each feed response is parsed into TimeLinePostData objects that are appended to postList,
 * the list the adapter shows next to suggestionList. Stored SharedPref values, UID above all,
 * decide nearly everywhere whether an action runs or the login prompt appears instead. Every
 * server call is a Volley POST form request with a 30 second timeout and no retry, added to the
 * shared VolleySingleton queue after that queue's cache is cleared.
 */
package com.braterel.bumppy.activitys;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.R;
import com.braterel.bumppy.adapters.TimeLinePostAdapter;
import com.braterel.bumppy.behaviour.NewEndlessRecyclerViewScrollListener;
import com.braterel.bumppy.models.GalleryImgSliderModel;
import com.braterel.bumppy.models.TimeLinePostData;
import com.braterel.bumppy.models.TimeLineSuggestionModel;
import com.braterel.bumppy.models.TimeLineUserPD;
import com.braterel.bumppy.models.User;
import com.braterel.bumppy.reciever.ConnectivityReceiver;
import com.braterel.bumppy.service.BackgroundService;
import com.braterel.bumppy.utils.Config;
import com.braterel.bumppy.utils.RevealButton;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.SharedPrefManagerFarebase;
import com.braterel.bumppy.utils.VolleySingleton;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity implements the bottom navigation, view click and spinner selection callbacks
 * itself. One onClick switch therefore handles every view registered with this, and one
 * onItemSelected handles the language spinner.
 */
@SuppressWarnings("ALL")
public class TimeLineActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener, AdapterView.OnItemSelectedListener {


    public static final String REQUEST_TAG = "JSON_ARRAY_REQUEST_TAG";
    public static final String TAG = "TimeLineActivity";
    private Context context = this;
    /**
     * Set by the first back press and cleared by a delayed task 2000 ms later. A second press
     * while it is still true logs the user offline and closes the app.
     */
    private boolean exitPending = false;
    /**
     * Static, so one value is shared by every instance of this activity. When it is true, tapping
     * the timeline tab starts a new TimeLineActivity. onStart, onRestart, onStop and onResume each
     * set it back to false.
     */
    private static boolean reopenTimeline;
    private Button loginButton;
    private TextView savedPostText;
    private TextView findFriendText;
    private TextView create_post, cartBadge;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private ProgressBar progressBar, navProgress;
    private Animation fadeInAnimation;
    private RelativeLayout addPostLayout;
    private ImageView authorImage, authorImageSmall, navAuthorImage;
    private TextView authorName, navAuthorName, aboutText, rateText, logoutText, navBadgeText, badgeText;
    private TextView shareText, termsText, favoriteText, settingText, notificationText;
    private TextView followingText, pagesText, groupText, myPhotoText;
    private TextView postTime, viewProfileNav;
    private LinearLayoutManager layoutManager;
    private NewEndlessRecyclerViewScrollListener scrollListener;
    private RecyclerView postRecyclerView;
    private ArrayList<TimeLinePostData> postList;
    private ArrayList<TimeLineSuggestionModel> suggestionList;
    private ArrayList<TimeLineUserPD> userList;
    private static final DatabaseReference friendListRef = FirebaseDatabase.getInstance().getReference("Bumppy_Friend_List");
    /**
     * Holds one record per UID. onCreate writes the whole record, while onResume and onBackPressed
     * write only its status child, as online or offline.
     */
    private static final DatabaseReference usersRef = FirebaseDatabase.getInstance().getReference("Bumppy_Users");
    /**
     * Holds one child node per UID. The number of children under that node is stored as
     * MSG_BADGE_COUNT and drives the toolbar chat badge.
     */
    private static final DatabaseReference chatNotificationsRef = FirebaseDatabase.getInstance().getReference("notifications_chat");
    private BottomNavigationView bottomNavigation;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private SwipeRefreshLayout swipeRefresh;
    private TimeLinePostAdapter postAdapter;
    /**
     * Page index sent by the first load and by each pull-to-refresh. It only ever holds 0 here;
     * later pages use the counter passed in by the scroll listener.
     */
    private int pageNumber = 0;
    /**
     * Set to true after each scroll-triggered page load and reset in onResume. The timeline tab
     * scrolls back to the top only while it is true.
     */
    private boolean loadMorePending = false;
    private ArrayList<GalleryImgSliderModel> photoList;
    private NavigationView navigationView;
    private LinearLayout loginLayout, viewProfileLayout;
    private ImageView closeImage;
    private TextView addButtonText;
    private EditText feedbackMessage, feedbackName, feedbackEmail;
    private Spinner languageSpinner;
    private TextView languageText, helpText, countText, qrCodeText;
    /**
     * Language code read from the set-lauguage preferences in onCreate. It is empty until a
     * spinner choice has been saved, and it is sent as the lang parameter of every feed request.
     */
    private String language;
    /**
     * Path of this user's chat notifications. It is kept so onDestroy can remove both value
     * listeners from it; it stays null when no UID was stored at creation.
     */
    private DatabaseReference badgeRef;
    private ValueEventListener badgeListener, badgeListener2;


    @SuppressWarnings("ALL")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_line);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        TextView tv = (TextView) toolbar.findViewById(R.id.toolbar_title);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/optien.ttf");
        tv.setTypeface(typeface);
        setSupportActionBar(toolbar);
        addButtonText = (TextView) findViewById(R.id.add_btn);
        closeImage = (ImageView) findViewById(R.id.close);
        addPostLayout = (RelativeLayout) findViewById(R.id.relative_layout_add);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        authorImage = (ImageView) findViewById(R.id.author_image);
        authorImageSmall = (ImageView) findViewById(R.id.author_image1);
        create_post = (TextView) findViewById(R.id.create_post);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
//        set lauguage
        SharedPreferences preferences = context.getSharedPreferences("set-lauguage", Context.MODE_PRIVATE);
        // Defaults to an empty string, so until the spinner saves a choice onResume shows the
        // Hindi label and feed requests send an empty lang.
        language = preferences.getString("language", "");
        languageText = (TextView) findViewById(R.id.set_lang);
        languageSpinner = (Spinner) findViewById(R.id.spinner);
        // The activity itself receives spinner selections. Positions 1 and 2 save a language and
        // restart the screen; any other position changes nothing.
        languageSpinner.setOnItemSelectedListener(this);
        languageSpinner.setSelected(true);


        //        load user data and suggestions
        if (TextUtils.isEmpty(SharedPref.read("USERNAME", ""))) {
            // Runs only while no USERNAME is stored. loadUserData writes USERNAME and the other
            // profile keys from its response, so once that succeeds later launches skip both calls
            // here. Suggestions are otherwise loaded only on pull-to-refresh.
            loadUserData();
            loadSuggestions();
        }


        //        get Token for Farebase
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener() {
            @Override
            public void onSuccess(Object instanceIdResult) {
                // The listener is declared with a raw type, so the result arrives as Object and
                // has to be cast back to InstanceIdResult before the token can be read.
                String token = ((InstanceIdResult) instanceIdResult).getToken();

                // The token arrives asynchronously, and saving it is all this callback does.
                // registerDeviceToken and the Firebase user record below read whatever token was
                // saved earlier, which can still be null on a first launch.
                SharedPrefManagerFarebase.getInstance(getApplicationContext()).saveDeviceToken(token);

            }
        });


        //        all top view
        badgeText = (TextView) findViewById(R.id.ic_badge);
        authorName = (TextView) findViewById(R.id.author_name);
        postTime = (TextView) findViewById(R.id.post_time);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_timeline);
        // The refresh spinner cycles through these four framework colours while a pull-to-refresh
        // load is running.
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        //        animation
        fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        addPostLayout.startAnimation(fadeInAnimation);
        //        initilize RecyclerView
        suggestionList = new ArrayList<>();
        userList = new ArrayList<>();
        postList = new ArrayList<>();
        postRecyclerView = (RecyclerView) findViewById(R.id.time_line_post);
        // Fixed size tells the RecyclerView that adapter changes do not resize the view itself, so
        // it can skip a full relayout when items change.
        postRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        postRecyclerView.setLayoutManager(layoutManager);
        postRecyclerView.setItemAnimator(new DefaultItemAnimator());
        postRecyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // postList and suggestionList are handed to the adapter here and afterwards only changed
        // in place, each change followed by notifyDataSetChanged. Neither field is reassigned
        // later in this class.
        postAdapter = new TimeLinePostAdapter(TimeLineActivity.this, postList, suggestionList);
        postRecyclerView.setAdapter(postAdapter);

        //     Pagination scrolling
        scrollListener = new NewEndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // page is the scroll listener's own counter, not the pageNumber field. Setting
                // loadMorePending records that a later page was requested, which allows the
                // timeline tab to jump back to the top.
                loadNewsFeed(page);
                loadMorePending = true;
            }
        };
        // The listener watches layoutManager's positions and calls onLoadMore once the user
        // scrolls near the end of the loaded items.
        postRecyclerView.addOnScrollListener(scrollListener);

        //      onclick events
        create_post.setOnClickListener(this);
        //      swipe refresh
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only loadSuggestions tags its requests with this activity, so this drops pending
                // suggestion requests. A feed request already in flight still completes, and if it
                // is for page 0 it clears the list again before adding its posts.
                VolleySingleton.getInstance(context).getRequestQueue().cancelAll(TimeLineActivity.this);
                // Resetting the listener's counters before clearing the list keeps its page count
                // in step with an empty adapter. Otherwise the next scroll could ask for a page
                // after the last one loaded.
                scrollListener.resetState();
                postList.clear();
                suggestionList.clear();
                loadSuggestions();
                pageNumber = 0;
                // Notifying right after clearing makes the RecyclerView drop its old rows before
                // the asynchronous page 0 response arrives.
                postAdapter.notifyDataSetChanged();
                loadNewsFeed(pageNumber);
            }
        });
//        load newsFeed
        if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
            // The spinner is shown by hand for the first load. loadNewsFeed stops it on both
            // success and error.
            swipeRefresh.setRefreshing(true);
            updateLastSeen();
            loadNewsFeed(pageNumber);
        } else {
            // Without a UID the feed is never requested, and the user is only offered the login
            // screen.
            openDialog();
        }
        bottomNavigation = (BottomNavigationView) findViewById(R.id.navigation);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomNavigation.getLayoutParams();
        // Selecting the timeline tab before the listener is attached means this initial selection
        // does not run onNavigationItemSelected.
        bottomNavigation.setSelectedItemId(R.id.action_timeline);
        bottomNavigation.setOnNavigationItemSelectedListener(this);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The drawer entries are views inside the first header view rather than menu items. Each
        // one is found in the header and sends its taps to this activity's onClick.
        View header = navigationView.getHeaderView(0);
        notificationText = (TextView) header.findViewById(R.id.nav_notification);
        shareText = (TextView) header.findViewById(R.id.nav_share);
        aboutText = (TextView) header.findViewById(R.id.nav_about);
        rateText = (TextView) header.findViewById(R.id.nav_rate);
        termsText = (TextView) header.findViewById(R.id.nav_terms);
        navBadgeText = (TextView) header.findViewById(R.id.ic_badge);
        navProgress = (ProgressBar) header.findViewById(R.id.nav_progress);
        navAuthorImage = (ImageView) header.findViewById(R.id.author_image1);
        navAuthorName = (TextView) header.findViewById(R.id.author_name);

        followingText = (TextView) header.findViewById(R.id.following);
        pagesText = (TextView) header.findViewById(R.id.pages);
        groupText = (TextView) header.findViewById(R.id.group);
        myPhotoText = (TextView) header.findViewById(R.id.my_photo);
        savedPostText = (TextView) header.findViewById(R.id.saved_post);
        findFriendText = (TextView) header.findViewById(R.id.find_frnd);
        viewProfileNav = (TextView) header.findViewById(R.id.view_profile_nav);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        logoutText = (TextView) header.findViewById(R.id.nav_logout);
        favoriteText = (TextView) header.findViewById(R.id.nav_favorite);
        settingText = (TextView) header.findViewById(R.id.nav_setting);
        loginLayout = (LinearLayout) header.findViewById(R.id.login_ln);
        qrCodeText = (TextView) header.findViewById(R.id.qr_code);

        viewProfileLayout = (LinearLayout) header.findViewById(R.id.view_profile_ln);
        authorImage.setOnClickListener(this);
        helpText = (TextView) header.findViewById(R.id.nav_help);
        loginButton = (Button) header.findViewById(R.id.login);

//        on click listener
        notificationText.setOnClickListener(this);
        shareText.setOnClickListener(this);
        aboutText.setOnClickListener(this);
        rateText.setOnClickListener(this);
        termsText.setOnClickListener(this);
        followingText.setOnClickListener(this);
        pagesText.setOnClickListener(this);
        groupText.setOnClickListener(this);
        myPhotoText.setOnClickListener(this);
        savedPostText.setOnClickListener(this);
        findFriendText.setOnClickListener(this);
        viewProfileNav.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        favoriteText.setOnClickListener(this);
        settingText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        navAuthorImage.setOnClickListener(this);
        navAuthorName.setOnClickListener(this);
        helpText.setOnClickListener(this);
        addButtonText.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        qrCodeText.setOnClickListener(this);


//        Navigation Drawer
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Ties the drawer to the toolbar navigation button. The two strings are the accessibility
        // descriptions for the open and closed states.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);

        // Makes the toolbar icon match the drawer's current open or closed state right after the
        // toggle is attached.
        drawerToggle.syncState();


//        Badge counter
        if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
            // Points at this user's node under notifications_chat and is kept so onDestroy can
            // detach listeners from it.
            badgeRef = chatNotificationsRef.child(SharedPref.read("UID", ""));
            badgeListener = badgeRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The unread count is the number of children under the UID node. For example,
                    // three children store 3 and make the badge visible. Zero is also stored, but
                    // the badge is not hidden until updateCartBadge next runs from onResume or the
                    // menu setup.
                    int getUnread = (int) dataSnapshot.getChildrenCount();
                    SharedPref.write("MSG_BADGE_COUNT", getUnread);
                    if (getUnread != 0) {
                        updateCartBadge();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
//        register device token
        if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
            registerDeviceToken();
        }
        if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
            // A second listener on the same UID path does the same count-and-store work. Its
            // handle is kept in badgeListener2 for onDestroy.
            badgeListener2 = chatNotificationsRef
                    .child(SharedPref.read("UID", ""))
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            int getUnread = (int) dataSnapshot.getChildrenCount();
                            SharedPref.write("MSG_BADGE_COUNT", getUnread);
                            if (getUnread != 0) {
                                updateCartBadge();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
//            update user
            usersRef.child(SharedPref.read("UID", ""))
                    .setValue(new User(
                            SharedPref.read("UID", ""),
                            SharedPref.read("FNAME", "") + " " + SharedPref.read("LNAME", ""),
                            SharedPrefManagerFarebase.getInstance(getApplicationContext()).getDeviceToken(),
                            "online",
                            SharedPref.read("IMAGE_URL", ""),
                            "",
                            "" + Calendar.getInstance().getTime().getTime()));
            // Reached only with a stored UID, after the Firebase user record has been written from
            // the stored name, image URL, device token, the status online and the current time in
            // milliseconds as a string.
            startService(new Intent(this, BackgroundService.class));

        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle outPersistentState) {
        // The persistable overload only passes through to the framework. Posts are saved by the
        // single-argument overload below.
        super.onSaveInstanceState(savedInstanceState, outPersistentState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The whole post list is saved under myArrayList as Parcelables. After many scrolled pages
        // this bundle grows with every loaded post.
        savedInstanceState.putParcelableArrayList("myArrayList", postList);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Runs after onCreate. It replaces the posts in the same list object the adapter uses; the
        // page 0 request started in onCreate may later clear them again.
        ArrayList<TimeLinePostData> myPostList = savedInstanceState.getParcelableArrayList("myArrayList");
        if (myPostList != null) {
            postList.clear();
            postList.addAll(myPostList);
            postAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Shared, non-cancelable login prompt, shown wherever an action needs a stored UID. Yes opens
     * PhoneNumberActivity without finishing this screen, and No only dismisses the prompt.
     */
    public void openDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(TimeLineActivity.this);
        dialogBuilder.setMessage("Please login first");

        dialogBuilder.setCancelable(false);

        dialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, PhoneNumberActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }


    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        MenuItem itemCart = menu.findItem(R.id.action_wallet);
        // Two lookups of the same menu item. The second is final so the anonymous click listener
        // below can use it.
        final MenuItem itemCart1 = menu.findItem(R.id.action_wallet);
        // The item uses a custom action view, so taps land on that view rather than the menu item.
        // The listener below forwards them to onOptionsItemSelected as if the item itself had been
        // chosen.
        View view = MenuItemCompat.getActionView(itemCart);
        cartBadge = (TextView) view.findViewById(R.id.cart_badge);
        // cartBadge exists only from this point on. Badge updates requested earlier by the
        // Firebase listeners returned early, so the current stored count is applied here.
        updateCartBadge();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(itemCart1);
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Turns the stored MSG_BADGE_COUNT into visibility only and never sets a number on the badge.
     * For example, a count of 0 hides it and 5 shows it. It does nothing before the options menu
     * has been created.
     */
    private void updateCartBadge() {
        if (cartBadge == null) return;
        int badgeCount = SharedPref.read("MSG_BADGE_COUNT", 0);
        if (badgeCount == 0) {
            if (cartBadge.getVisibility() != View.GONE)
                cartBadge.setVisibility(View.GONE);
        } else {
            if (cartBadge.getVisibility() != View.VISIBLE)
                cartBadge.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button behaves exactly like the back key, including closing the
                // drawer and the double-press exit.
                onBackPressed();
                return true;
            case R.id.action_search:
                // Search requires a stored UID and shows the login prompt otherwise.
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent i = new Intent(context, TimeLineSearchActivity.class);
                    startActivity(i);
                } else {
                    openDialog();
                }
                return true;

            case R.id.action_wallet:

                // The chat badge opens the chat list with type timeline. Unlike most actions here,
                // it does not check for a stored UID.
                Intent cart = new Intent(TimeLineActivity.this, TimeLineUserChatListActivity.class);
                cart.putExtra("type", "timeline");
                context.startActivity(cart);

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.action_home) {
            Intent home = new Intent(context, MainActivity.class);
            // NO_ANIMATION together with overridePendingTransition(0, 0) removes the transitions
            // in both directions, so switching tabs looks instant.
            home.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(home);
            overridePendingTransition(0, 0);
            // Finishing here keeps only one of the home, gallery and dashboard screens on the back
            // stack after a tab switch.
            finish();
            return true;
        } else if (i == R.id.action_timeline) {
            // Example: after scrolling to a later page the first fully visible item is, say, 12,
            // and loadMorePending is true. The list then scrolls smoothly to 0 and the flag is
            // cleared, so a second tap does nothing until another page has been loaded.
            LinearLayoutManager layoutManager = (LinearLayoutManager) postRecyclerView.getLayoutManager();
            int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (firstVisiblePosition != 0) {
                if (loadMorePending) {
                    postRecyclerView.smoothScrollToPosition(0);
                    loadMorePending = false;
                }
            }
            // reopenTimeline is reset in onStart, onRestart, onStop and onResume, so this branch
            // runs only if the flag is set to true somewhere between those calls.
            if (reopenTimeline) {
                Intent dashboard = new Intent(context, TimeLineActivity.class);
                startActivity(dashboard);
            }
            return true;
        } else if (i == R.id.action_gallery) {
            Intent dashboard = new Intent(context, GalleryActivity.class);
            dashboard.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(dashboard);
            overridePendingTransition(0, 0);
            finish();
            return true;
        } else if (i == R.id.action_post_timeline) {
            // The post screen opens on top of this one without finishing it, so going back returns
            // to the feed.
            Intent home = new Intent(context, TimeLinePostActivity.class);
            home.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(home);
            overridePendingTransition(0, 0);

            return true;
        } else if (i == R.id.action_dashboard) {
            Intent dashboard = new Intent(context, DashboardActivity.class);
            dashboard.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(dashboard);
            overridePendingTransition(0, 0);
            finish();
            return true;
        }
        // Ids that match no branch are still reported as handled, so the bar marks them as
        // selected.
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart, onRestart and onStop all clear the shared static flag, so no earlier screen's
        // value carries over into a visible instance.
        reopenTimeline = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        reopenTimeline = false;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
        reopenTimeline = false;
    }

    @Override
    public void onDestroy() {
        // Detaching the scroll listener and both Firebase listeners stops callbacks from reaching
        // this destroyed activity and its views.
        postRecyclerView.clearOnScrollListeners();
        if (badgeRef != null) {
            if (badgeListener != null) badgeRef.removeEventListener(badgeListener);
            if (badgeListener2 != null) badgeRef.removeEventListener(badgeListener2);
        }
        super.onDestroy();
    }

    @SuppressWarnings("ALL")
    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. The double-press exit logic runs only when the drawer
        // is already closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (exitPending) {
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    // The status is set to offline before finishAffinity closes every activity in
                    // this task. Without a UID, no Firebase write is made.
                    usersRef.child(SharedPref.read("UID", "")).child("status").setValue("offline");
                }
                finishAffinity();
            } else {
                this.exitPending = true;
                Toast.makeText(this, "Please BACK again to exit", Toast.LENGTH_SHORT).show();
                /* reset pending exit flag */
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread 2000 ms after the first press. For example,
                        // presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms only
                        // show the toast again.
                        exitPending = false;
                    }
                }, 2000);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Every click closes the drawer first, including clicks on views outside it such as
        // create_post, so nothing reached from here opens with the drawer still showing.
        drawerLayout.closeDrawer(GravityCompat.START);
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            // Most branches below follow the same pattern: with a stored UID they start their
            // screen, and without one they show the login prompt.
            case R.id.author_image:
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent profile = new Intent(context, TimeLineUserActivity.class);
                    profile.putExtra("user_id", SharedPref.read("UID", ""));
                    context.startActivity(profile);
                } else {
                    openDialog();
                }
                break;
            // Opens the profile picture screen with activity set to timeline.
            case R.id.add_btn:
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent i = new Intent(context, ProfilePicActivity.class);
                    i.putExtra("activity", "timeline");
                    context.startActivity(i);
                } else {
                    openDialog();
                }
                break;
            case R.id.create_post:
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent post = new Intent(context, TimeLinePostActivity.class);
                    post.putExtra("post_type", "timeline");
                    context.startActivity(post);
                } else {
                    openDialog();
                }
                break;
            case R.id.find_frnd:
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent frnd = new Intent(context, TimeLineFindFrndActivity.class);
                    startActivity(frnd);
                } else {
                    openDialog();
                }
                break;

            // Hides the add-post banner for now. onResume shows it again for a logged-out user the
            // next time this screen resumes.
            case R.id.close:
                addPostLayout.setVisibility(View.GONE);
                break;
            case R.id.view_profile_rl:
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent profile1 = new Intent(context, TimeLineUserActivity.class);
                    profile1.putExtra("user_id", SharedPref.read("UID", ""));
                    context.startActivity(profile1);
                } else {
                    openDialog();
                }
                break;
            case R.id.view_profile_nav:
                // Unlike the other own-profile entries, this one also passes user_name, built as
                // FNAME, a space and LNAME.
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent intent = new Intent(context, TimeLineUserActivity.class);
                    intent.putExtra("user_id", SharedPref.read("UID", ""));
                    intent.putExtra("user_name", SharedPref.read("FNAME", "") + " " + SharedPref.read("LNAME", ""));
                    startActivity(intent);
                } else {
                    openDialog();
                }
                break;
            // Login needs no stored UID, since it is the way to get one.
            case R.id.login:
                Intent login = new Intent(context, PhoneNumberActivity.class);
                startActivity(login);
                break;
            // The following entry opens the same chat list, with the same type, as the toolbar
            // chat badge.
            case R.id.following:
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent intent = new Intent(context, TimeLineUserChatListActivity.class);
                    intent.putExtra("type", "timeline");
                    context.startActivity(intent);
                } else {
                    openDialog();
                }
                break;
            // The drawer header's image and name use ids that also exist in the main layout. Only
            // the header views are registered with this listener, and both open the user's own
            // profile.
            case R.id.author_image1:
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent intent = new Intent(context, TimeLineUserActivity.class);
                    intent.putExtra("user_id", SharedPref.read("UID", ""));
                    context.startActivity(intent);
                } else {
                    openDialog();
                }
                break;
            case R.id.author_name:
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent intent = new Intent(context, TimeLineUserActivity.class);
                    intent.putExtra("user_id", SharedPref.read("UID", ""));
                    context.startActivity(intent);
                } else {
                    openDialog();
                }
                break;
            case R.id.my_photo:
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent intent = new Intent(context, TimeLineMyPhotoActivity.class);
                    intent.putExtra("user_id", SharedPref.read("UID", ""));
                    startActivity(intent);
                } else {
                    openDialog();
                }
                break;
            // The group and pages entries open the same activity and differ only in the type
            // extra, group or page.
            case R.id.group:
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent intent = new Intent(context, TimeLinePagesActivity.class);
                    intent.putExtra("type", "group");
                    context.startActivity(intent);
                } else {
                    openDialog();
                }
                break;
            case R.id.pages:
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent intent = new Intent(context, TimeLinePagesActivity.class);
                    intent.putExtra("type", "page");
                    context.startActivity(intent);
                } else {
                    openDialog();
                }
                break;
            case R.id.saved_post:
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent intent = new Intent(context, TimeLineSavePostActivity.class);
                    startActivity(intent);
                } else {
                    openDialog();
                }
                break;

            case R.id.nav_notification:
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent nav = new Intent(context, NotificationActivity.class);
                    startActivity(nav);
                } else {
                    openDialog();
                }
                break;
            case R.id.nav_share:
                // Any exception thrown while building or starting the chooser is caught and
                // ignored, so the tap then has no visible effect.
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Bumppy");
                    shareIntent.putExtra(
                            Intent.EXTRA_TEXT,
                            "\n" + "recommend you this application" + "\n\n"
                                    + "https://play.google.com/store/apps/details?id=com.braterel.bumppy"
                                    + " \n\n");

                    // The chooser lists every app that accepts plain text, with the store link of
                    // this package as the body.
                    startActivity(Intent.createChooser(shareIntent, "choose one"));

                } catch (Exception e) {
                }
                break;

            //                open setting activity
            case R.id.nav_setting:
                // Settings, favourites, rate and about open without checking for a stored UID.
                Intent setting = new Intent(context, SettingActivity.class);
                startActivity(setting);
                break;
            case R.id.nav_logout:
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle(getResources().getText(R.string.dywnt));

                dialogBuilder.setPositiveButton(getResources().getText(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming clears the stored preferences, recreates this activity,
                        // switches the drawer to its logged-out views, opens PhoneNumberActivity
                        // and finishes this instance.
                        SharedPref.clear();
                        Toast.makeText(context, getResources().getText(R.string.logSucc), Toast.LENGTH_LONG).show();
                        recreate();
                        loginLayout.setVisibility(View.VISIBLE);
                        viewProfileLayout.setVisibility(View.GONE);
                        logoutText.setVisibility(View.GONE);
                        dialog.dismiss();
                        Intent intent = new Intent(context, PhoneNumberActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                dialogBuilder.setNegativeButton(getResources().getText(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();

                break;

            case R.id.nav_favorite:
                Intent favorite = new Intent(context, WishListActivity.class);
                startActivity(favorite);
                break;

            case R.id.nav_rate:
                // The store app is tried first through the market scheme. If no activity handles
                // it, ActivityNotFoundException switches to the web store page for the same
                // package name.
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store page off this task's back stack, and MULTIPLE_TASK
                // lets it open in its own task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                }
                break;
            case R.id.nav_about:
                // AboutActivity receives a cat label and the page URL to load as string extras.
                Intent intent1 = new Intent(context, AboutActivity.class);
                intent1.putExtra("cat", "www.social-app.example");
                intent1.putExtra("url", "https://www.social-app.example/api/page.php?about");
                startActivity(intent1);
                break;
            case R.id.nav_help:
                // The feedback dialog requires a stored UID. Its name and email fields start
                // filled with the stored FNAME and EMAIL.
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {

                    final Dialog Dialog = new Dialog(context);
                    Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    Dialog.setContentView(R.layout.prompt_feedback);
                    Dialog.setTitle("Feedback");

                    final RevealButton okButton = (RevealButton) Dialog.findViewById(R.id.cancel);
                    final RevealButton submitButton = (RevealButton) Dialog.findViewById(R.id.submit);
                    // The feedback inputs and counter are kept in fields because validate and the
                    // text watcher read them. validate only works after this dialog has created
                    // them.
                    feedbackName = (EditText) Dialog.findViewById(R.id.fb_name);
                    feedbackEmail = (EditText) Dialog.findViewById(R.id.fb_email);
                    feedbackName.setText(SharedPref.read("FNAME", ""));
                    feedbackEmail.setText(SharedPref.read("EMAIL", ""));
                    feedbackMessage = (EditText) Dialog.findViewById(R.id.fb_massage);
                    countText = (TextView) Dialog.findViewById(R.id.counttext);

                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialog.dismiss();
                        }
                    });

                    submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog closes only when all three fields pass validate.
                            // Otherwise it stays open with the field errors shown.
                            if (validate()) {
                                sendFeedback(feedbackName.getText().toString().trim(),
                                        feedbackEmail.getText().toString().trim(),
                                        feedbackMessage.getText().toString().trim());
                                Dialog.dismiss();
                            }

                        }
                    });

                    feedbackMessage.addTextChangedListener(new TextWatcher() {
                        public void afterTextChanged(Editable s) {
                            // Counts down from 250. For example, a 40-character message shows
                            // 210/250.
                            countText.setText("" + (250 - (s.toString().length())) + "/250");

                        }

                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }
                    });

                    // Not cancelable, so only the cancel and submit buttons can close it.
                    Dialog.setCancelable(false);
                    Window window = Dialog.getWindow();
                    // The dialog is stretched to the full screen width with its height wrapping
                    // its content.
                    Dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    if (window != null) {
                        // Adds the up-and-down animation style, and the dialog is shown only when
                        // it has a window to style.
                        window.getAttributes().windowAnimations = R.style.DialogUpDownTheme;
                        Dialog.show();

                    }
                } else {
                    openDialog();
                }
                break;

            case R.id.qr_code:
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    // QR scanning needs a stored UID and a live connection according to
                    // ConnectivityReceiver. Otherwise a toast explains that there is no internet.
                    if (ConnectivityReceiver.isConnected()) {

                        Intent intent = new Intent(context, QRCodeScanActivity.class);

                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "Sorry! Not connected to internet", Toast.LENGTH_LONG).show();
                    }
                } else {
                    openDialog();
                }
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the latest stored chat count on every return to this screen, including the case
        // of a count that dropped to zero.
        updateCartBadge();
        // Returning to the screen forgets earlier page loads, so the timeline tab scrolls to the
        // top only after a new page has been loaded since this resume.
        loadMorePending = false;
        if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
            // Marks the stored user online on every resume. onBackPressed sets offline when the
            // app is left by a double back press.
            usersRef.child(SharedPref.read("UID", "")).child("status").setValue("online");
        }
        bottomNavigation.setSelectedItemId(R.id.action_timeline);
        Config.finalfilter = null;

        // The drawer notification badge is refreshed on every resume.
        loadNotificationCount();
        if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
            viewProfileLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            logoutText.setVisibility(View.VISIBLE);
            // An empty PHOTO_URL loads the literal path nourl, so both avatars show the
            // round_account drawable as placeholder and as error image.
            if (!TextUtils.isEmpty(SharedPref.read("PHOTO_URL", ""))) {
                Picasso.get().load(SharedPref.read("PHOTO_URL", "nourl")).placeholder(R.drawable.round_account).error(R.drawable.round_account).into(authorImage);
                Picasso.get().load(SharedPref.read("PHOTO_URL", "nourl")).placeholder(R.drawable.round_account).error(R.drawable.round_account).into(navAuthorImage);
            } else {
                Picasso.get().load("nourl").placeholder(R.drawable.round_account).error(R.drawable.round_account).into(authorImage);
                Picasso.get().load("nourl").placeholder(R.drawable.round_account).error(R.drawable.round_account).into(navAuthorImage);
            }
            // The drawer name is FNAME and LNAME joined by a single space.
            navAuthorName.setText(SharedPref.read("FNAME", "") + " " + SharedPref.read("LNAME", ""));
        } else {

            viewProfileLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            logoutText.setVisibility(View.GONE);
        }

        reopenTimeline = false;
        // The add-post banner is shown only to logged-out users.
        if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
            addPostLayout.setVisibility(View.GONE);
        } else {
            addPostLayout.setVisibility(View.VISIBLE);
        }
        // Any language other than en, including the empty default, is labelled as Hindi.
        if (language.equals("en")) {
            languageText.setText("English");
        } else {
            languageText.setText("हिंदी");
        }


    }

    /**
     * Posts the stored UID and appends one TimeLineSuggestionModel per array element to
     * suggestionList without clearing it first. onRefresh clears the list before calling this, and
     * onCreate calls it only once with a fresh list.
     */
    private void loadSuggestions() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.social-app.example/tm/app_api.php?application=androidver2.0.6.11&type=user_friend_suggestion", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {

                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        TimeLineSuggestionModel timeLineSuggestionModel = new TimeLineSuggestionModel();
                        JSONObject json = jsonArray.getJSONObject(i);
                        timeLineSuggestionModel.setUserID(json.optString("user_id"));
                        timeLineSuggestionModel.setUserName(json.optString("username"));
                        // First and last name are always joined by a space, so a missing last name
                        // leaves a trailing space.
                        timeLineSuggestionModel.setUserFistLastName(json.optString("first_name") + " " + json.optString("last_name"));
                        timeLineSuggestionModel.setUserAvatar(json.optString("avatar"));
                        timeLineSuggestionModel.setUserCover(json.optString("cover"));

                        suggestionList.add(timeLineSuggestionModel);
                    }
                    // The adapter is notified only after the whole array parses. A JSONException
                    // skips the notify, although any suggestions added before it stay in the list.
                    postAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Try Again..!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", SharedPref.read("UID", ""));

                return params;
            }
        };
        // 30000 ms timeout with zero retries. A slow or failed request goes straight to the error
        // listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // This tag is what lets onRefresh cancel a pending suggestion request through cancelAll.
        stringRequest.setTag(this);
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        // Clears the whole shared Volley cache, not only this request's entry, before queueing.
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }


    /**
     * The pageNumber parameter shadows the field, so both the request and its response handler use
     * the page passed in by the caller.
     */
    private void loadNewsFeed(final int pageNumber) {
        // Later pages show the bottom progress bar, while page 0 relies on the swipe refresh
        // spinner.
        if (pageNumber != 0) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // Adds 80 pixels of bottom padding while the request runs. Both the success and the error
        // path set it back to 0.
        postRecyclerView.setPadding(0, 0, 0, 80);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.social-app.example/tm/app_api.php?application=androidver2.0.6.11&type=user_news_feed_latest", new Response.Listener() {
            @Override
            public void onResponse(Object response) {

                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                // The full response body is written to the log at error level for every page.
                Log.e("data", response);
                TimeLinePostData timeLinePostData;
                try {
                    // The spinner, padding and progress bar are reset before parsing, so even a
                    // malformed response leaves the screen idle.
                    swipeRefresh.setRefreshing(false);

                    postRecyclerView.setPadding(0, 0, 0, 0);
                    progressBar.setVisibility(View.GONE);
                    // A response that is not a JSON array throws here. The list is then left
                    // unchanged, although the adapter is still notified below.
                    JSONArray jsonArray = new JSONArray(response);
                    // page 0 starts the list over, also over the posts restored after a rotation
                    if (pageNumber == 0) postList.clear();


                    for (int i = 0; i < jsonArray.length(); i++) {
                        timeLinePostData = new TimeLinePostData();
                        JSONObject json = jsonArray.getJSONObject(i);
                        timeLinePostData.setPost_id(json.optString("post_id"));
                        timeLinePostData.setPostText(json.optString("postText"));

                        timeLinePostData.setPostLink(json.optString("postLink"));
                        timeLinePostData.setPostLinkTitle(json.optString("postLinkTitle"));
                        timeLinePostData.setPostLinkImage(json.optString("postLinkImage"));
                        timeLinePostData.setPostFileThumb(json.optString("postFileThumb"));

                        timeLinePostData.setPostLinkContent(json.optString("postLinkContent"));
                        timeLinePostData.setPostFacebook(json.optString("postFacebook"));
                        timeLinePostData.setPostFile(json.optString("postFile"));
                        timeLinePostData.setPostVine(json.optString("postVine"));
                        timeLinePostData.setPostYoutube(json.optString("postYoutube"));
                        timeLinePostData.setPostPlaytube(json.optString("postPlaytube"));
                        timeLinePostData.setPostSoundCloud(json.optString("postSoundCloud"));

                        timeLinePostData.setPost_type(json.optString("postType"));
                        timeLinePostData.setMulti_image(json.optString("multi_image"));

                        timeLinePostData.setPostTime(json.optString("post_time"));
                        timeLinePostData.setPost_url(json.optString("url"));
                        timeLinePostData.setPostFileFull(json.optString("postFile_full"));

                        timeLinePostData.setPageAdamin(json.optString("pageAdmin"));
                        timeLinePostData.setIs_like(json.optString("is_liked"));
                        timeLinePostData.setPost_like(json.optString("post_likes"));
                        timeLinePostData.setPost_comments(json.optString("post_comments"));


                        timeLinePostData.setIs_post_save(json.optString("is_post_saved"));
                        timeLinePostData.setPublisher_first_name(json.optString("name"));


                        // A post that was not shared is marked with the string false. Any other
                        // value, including an absent key for which optString gives an empty
                        // string, is read as an object, and a JSONException from getJSONObject
                        // stops parsing the remaining posts.
                        if (!json.optString("shared_from").equals("false")) {
                            JSONObject from = json.getJSONObject("shared_from");
                            timeLinePostData.setSharedFrom_user_id(from.optString("user_id"));
                            timeLinePostData.setSharedFrom_name(from.optString("name"));
                            timeLinePostData.setSharedFrom_type(from.optString("type"));
                        } else if (!json.optString("shared_from_page").equals("false")) {
                            JSONObject fromPage = json.getJSONObject("shared_from_page");
                            timeLinePostData.setSharedFrom_user_id(fromPage.optString("page_id"));
                            timeLinePostData.setSharedFrom_name(fromPage.optString("page_title"));
                            timeLinePostData.setSharedFrom_type(fromPage.optString("type"));
                        }


                        // publisher must be an object on every post. Its absence throws and ends
                        // parsing of this page.
                        JSONObject publisherData = json.getJSONObject("publisher");
                        timeLinePostData.setType(publisherData.optString("type"));
                        if (publisherData.optString("type").equals("page")) {
                            // For a page publisher the stored publisher id is the page id, not a
                            // user id.
                            timeLinePostData.setPublisher_user_id(publisherData.optString("page_id"));
                        } else {
                            timeLinePostData.setPublisher_user_id(publisherData.optString("user_id"));
                        }

                        timeLinePostData.setPublisher_username(publisherData.optString("username"));
                        // This overwrites the first name taken earlier from the post's top-level
                        // name field.
                        timeLinePostData.setPublisher_first_name(publisherData.optString("name"));
                        timeLinePostData.setPublisher_last_name(publisherData.optString(""));
                        timeLinePostData.setPublisher_avatar(publisherData.optString("avatar"));
                        timeLinePostData.setPublisher_cover(publisherData.optString("cover"));
                        timeLinePostData.setPublisher_gender(publisherData.optString("gender"));

                        timeLinePostData.setCustom_post_type(json.optString("custom_post_type"));

                        // With multi_image equal to 1, each element of photo_multi becomes one
                        // slider model. For example, three elements give three images. photoList
                        // is replaced for each post, so no two posts share a list.
                        if (json.optString("multi_image").equals("1")) {
                            JSONArray photoData = json.getJSONArray("photo_multi");
                            photoList = new ArrayList<>();
                            for (int photo = 0; photo < photoData.length(); photo++) {
                                GalleryImgSliderModel galleryImgSliderModel = new GalleryImgSliderModel();
                                JSONObject imageData = photoData.getJSONObject(photo);
                                galleryImgSliderModel.setImage_url(imageData.optString("image"));
                                photoList.add(galleryImgSliderModel);
                            }
                            timeLinePostData.setPhoto_multi(photoList);
                        } else {
                            // Every other post still gets a one-item list built from
                            // postFile_full. That item's URL is empty when the key is absent.
                            photoList = new ArrayList<>();
                            int photo = 0;
                            int source = photo + 1;

                            if (source == 1) {
                                GalleryImgSliderModel galleryImgSliderModel = new GalleryImgSliderModel();
                                galleryImgSliderModel.setImage_url(json.optString("postFile_full"));
                                photoList.add(galleryImgSliderModel);
                            }
                            timeLinePostData.setPhoto_multi(photoList);
                        }


                        // For a blog post the blog object's title, thumbnail, description and url
                        // replace the link fields set earlier from the post itself.
                        if (json.optString("custom_post_type").equals("blog")) {

                            JSONObject blog = json.getJSONObject("blog");

                            timeLinePostData.setPostLinkTitle(blog.optString("title"));
                            timeLinePostData.setPostLinkImage(blog.optString("thumbnail"));
                            timeLinePostData.setPostLinkContent(blog.optString("description"));
                            timeLinePostData.setPostLink(blog.optString("url"));


                        } else if (json.optString("custom_post_type").equals("event")) {

                            // An event post must carry an event object. The post's event fields
                            // are copied from it as plain strings.
                            JSONObject event = json.getJSONObject("event");


                            timeLinePostData.setEvent_id(event.optString("id"));
                            timeLinePostData.setEvent_name(event.optString("name"));
                            timeLinePostData.setEvent_location(event.optString("location"));
                            timeLinePostData.setEvent_description(event.optString("description"));
                            timeLinePostData.setEvent_s_d(event.optString("start_date"));
                            timeLinePostData.setEvent_s_t(event.optString("start_time"));
                            timeLinePostData.setEvent_e_d(event.optString("end_date"));
                            timeLinePostData.setEvent_e_t(event.optString("end_time"));
                            timeLinePostData.setEvent_poster_id(event.optString("poster_id"));
                            timeLinePostData.setEvent_cover(event.optString("cover"));
                            timeLinePostData.setEvent_is_owner(event.optString("is_owner"));
                            timeLinePostData.setEvent_url(event.optString("url"));
                        }

                        //                       add post to list
                        postList.add(timeLinePostData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs on every response, whether or not parsing succeeded, so the adapter always
                // reflects what postList now holds.
                postAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or timeout error only the loading indicators are reset. postList
                // keeps whatever it held before.
                swipeRefresh.setRefreshing(false);
                postRecyclerView.setPadding(0, 0, 0, 0);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "Check network connection \n try again.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", SharedPref.read("UID", ""));
                // Each request asks for five posts of the given page, in the stored language,
                // which may be empty.
                params.put("page_no", String.valueOf(pageNumber));
                params.put("limit", "5");
                params.put("lang", language);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


        // Position 1 selects en and position 2 selects hi. Any other position leaves the language
        // as it is and does not restart the screen.
        if (position == 1) {
            setLocale("en");
        } else if (position == 2) {
            setLocale("hi");
        }


    }


    public void setLocale(String lang) {

        SharedPreferences preferences = getApplicationContext().getSharedPreferences("set-lauguage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The code is saved before the restart so the new instance's onCreate reads it back into
        // the language field.
        editor.putString("language", lang);
        editor.apply();

        Locale myLocale = new Locale(lang);
        // Sets the JVM default locale and then the base context's resource configuration, so
        // strings resolved afterwards use the chosen language.
        Locale.setDefault(myLocale);
        Configuration config;
        config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        Intent refresh = new Intent(this, TimeLineActivity.class);
        refresh.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Starts a fresh TimeLineActivity without animation and finishes this one, so every layout
        // is inflated again with the new resources.
        startActivity(refresh);
        finish();

        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("set-lauguage", Context.MODE_PRIVATE);
        sharedPref.getString("language", "");

    }

    /**
     * Posts the stored UID to the last-seen endpoint. The response is only logged, and a failure
     * shows a network toast.
     */
    private void updateLastSeen() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.social-app.example/tm/app_api.php?application=android&type=update_last_seen", new Response.Listener() {
            @Override
            public void onResponse(Object response) {

                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                Log.e("seen", response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Check network connection \n try again.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", SharedPref.read("UID", ""));

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the stored UID with a fixed flag parameter. The body is expected to be the unread
     * count as plain text.
     */
    private void loadNotificationCount() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://waiver.social-app.example/earnapp/notification.php", new Response.Listener() {
            @Override
            public void onResponse(Object response) {

                handleResponse((String) response);
            }

            public void handleResponse(final String response) {
                Log.e("badge : ", response);
                navProgress.setVisibility(View.GONE);
                String responseText = response.toString();
                // The comparison is exact text. For example, a body of 0 hides the drawer badge,
                // while 3 shows it with the text 3.
                if (!responseText.equals("0")) {
                    navBadgeText.setVisibility(View.VISIBLE);
                    navBadgeText.setText(responseText);
                } else {
                    navBadgeText.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the drawer spinner is hidden and the badge keeps its previous state.
                navProgress.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("logged_in_user_notify_count", "logged_in_user_notify_count");
                params.put("login_user_id", SharedPref.read("UID", ""));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * All three checks always run, so every failing field shows its error at once. For example, an
     * empty name with the email abc gives two errors and returns false.
     */
    public boolean validate() {
        boolean valid = true;
        String name = feedbackName.getText().toString();
        String email = feedbackEmail.getText().toString();
        String message = feedbackMessage.getText().toString();


        if (name.isEmpty()) {
            feedbackName.setError("Please Enter Name !!");
            valid = false;
        } else {
            feedbackName.setError(null);
        }

        if (message.isEmpty()) {
            feedbackMessage.setError("Message field should not be blank!!");
            valid = false;
        } else {
            feedbackMessage.setError(null);
        }

        // An email passes only when it is non-empty and matches the platform's EMAIL_ADDRESS
        // pattern.
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            feedbackEmail.setError("enter a valid email address");
            valid = false;
        } else {
            feedbackEmail.setError(null);
        }

        return valid;
    }

    /**
     * Sends the trimmed feedback with the stored UID. Any successful HTTP response, whatever its
     * body, shows the thank-you toast.
     */
    private void sendFeedback(final String name, final String email, final String msg) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.social-app.example/tm/app_api.php?application=android&type=user_help", new Response.Listener() {
            @Override
            public void onResponse(Object response) {

                handleResponse((String) response);
            }

            public void handleResponse(final String response) {
                Toast.makeText(context, "Feedback send Successfully..\n Thank You for feedback", Toast.LENGTH_LONG).show();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Try Again..!", Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", SharedPref.read("UID", ""));
                params.put("user_email", email);
                params.put("name", name);
                params.put("user_description", msg);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the stored UID and copies the user_data fields into SharedPref. Later screens read
     * these keys for names, avatar and email.
     */
    private void loadUserData() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.social-app.example/tm/app_api.php?application=android&type=user_data", new Response.Listener() {
            @Override
            public void onResponse(Object response) {

                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject.optString("api_status");
                    jsonObject.optString("api_version");
                    // user_data must be an object. If it is missing, the JSONException is caught
                    // before any key is written.
                    JSONObject userData = jsonObject.getJSONObject("user_data");
                    SharedPref.write("UID", userData.optString("id"));
                    SharedPref.write("USERNAME", userData.optString("username"));
                    // REFER_CODE is given the same value as USERNAME.
                    SharedPref.write("REFER_CODE", userData.optString("username"));
                    SharedPref.write("FNAME", userData.optString("first_name"));
                    SharedPref.write("LNAME", userData.optString("last_name"));
                    SharedPref.write("GENDER", userData.optString("gender"));
                    SharedPref.write("BIRTHDAY", userData.optString("birthday"));
                    SharedPref.write("ABOUT", userData.optString("about"));
                    // PHOTO_URL comes from profile_picture and is the avatar onResume loads.
                    // IMAGE_URL comes from cover_picture and is the image stored in the Firebase
                    // user record.
                    SharedPref.write("PHOTO_URL", userData.optString("profile_picture"));
                    SharedPref.write("IMAGE_URL", userData.optString("cover_picture"));
                    SharedPref.write("EMAIL", userData.optString("email"));
                    SharedPref.write("PROFILE_PIC_STATUS", userData.optString("avatar_status"));


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Try Again..!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", SharedPref.read("UID", ""));

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    private void registerDeviceToken() {
        // Reads the token saved by the Firebase success callback at call time. A null token is
        // sent as an empty string.
        final String deviceToken = SharedPrefManagerFarebase.getInstance(getApplicationContext()).getDeviceToken();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://www.social-app.example/tm/app_api.php?application=android&type=device_notification", new Response.Listener() {
            @Override
            public void onResponse(Object response) {

                handleResponse((String) response);
            }

            // The response body is ignored. Only failures are reported, with a toast built on the
            // application context.
            public void handleResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "check your connection...", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token_id", deviceToken != null ? deviceToken : "");
                params.put("user_id", SharedPref.read("UID", ""));
                return params;
            }
        };
        sr.setRetryPolicy(new
                DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        // Like the other requests here, it clears the shared cache and uses a 30000 ms timeout
        // with no retry before joining the queue.
        requestQueue.getCache().clear();
        requestQueue.add(sr);
    }

}
