/*
 * Drives the home dashboard: a drawer header of account shortcuts, a bottom navigation bar, an
 * auto-advancing image slider, a wallet balance, a notification badge and a list of the user's
 * pages. onCreate binds the views and routes every registered click to onClick and every tab to
 * onNavigationItemSelected. When a UID is stored, onCreate fetches slider images and pages once;
 * otherwise it prompts for login. onResume refetches the wallet and notification count and
 * switches the drawer between its logged-in and logged-out layouts. Network calls share one Volley
 * queue, and their callbacks fill fields such as walletAmount that later clicks hand on to other
 * screens.
 */
package com.braterel.bumppy.activitys;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.braterel.bumppy.adapters.TimeLinePageGroupAdapter;
import com.braterel.bumppy.adapters.sliderImageAdapter;
import com.braterel.bumppy.models.TimeLinePageGroup;
import com.braterel.bumppy.reciever.ConnectivityReceiver;
import com.braterel.bumppy.utils.RevealButton;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sdsmdg.tastytoast.TastyToast;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener and bottom-navigation listener, so every view given
 * setOnClickListener(this) lands in the onClick switch, and every tab lands in
 * onNavigationItemSelected.
 */
public class DashboardActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener {
    private DrawerLayout drawerLayout;
    /**
     * Static Realtime Database reference to the users node, created once when the class loads.
     * onBackPressed writes a per-user "status" child under it when the app is exited.
     */
    private static final DatabaseReference usersRef = FirebaseDatabase.getInstance().getReference(
            "Bumppy_Users");
    private ActionBarDrawerToggle drawerToggle;
    private NavigationView navigationView;
    private TextView nameText, seeDetailText, amountText, addMoneyText, withdrawalText, sendText,
            addText, getNowReferText, getNowPremiumText, getNowAdvText, howReferText, howPremiumText,
            howAdvText, createPageText,
            navNotification, navShare, navAbout, navRate, navTerms, navLogout, navSetting, navFavorite, followingText, pagesText, groupText, myPhotoText, savedPostText, findFriendText;
    private TextView navHelp;
    private TextView viewProfileNav;
    private TextView qrCode;
    private ImageView authorImage;
    private TextView authorName;
    private RelativeLayout profileLayout;
    private LinearLayout viewProfileLayout;
    private LinearLayout loginLayout;
    private EditText feedbackName;
    private EditText feedbackEmail;
    private EditText feedbackMessage;
    private TextView howPageText;
    /**
     * Arms the double-press exit in onBackPressed. It stays true for 2000 ms after the first press
     * and is then cleared by a delayed runnable.
     */
    private boolean backPressedOnce = false;
    private TextView feedbackCounter;
    private TextView notificationBadge;
    /**
     * Owned by this activity and handed to pageGroupAdapter by reference, so loadUserPages only
     * appends to it and calls notifyDataSetChanged.
     */
    private ArrayList<TimeLinePageGroup> pageGroups;
    private RecyclerView pageGroupRecycler;
    private TimeLinePageGroupAdapter pageGroupAdapter;
    private RelativeLayout emptyStateLayout;
    /**
     * Static, so it is shared by every dashboard instance in the process. onResume clears it;
     * while it is true, choosing the dashboard tab starts a fresh DashboardActivity instead of
     * staying put.
     */
    private static boolean reloadDashboard;

    private BottomNavigationView bottomNavigation;
    /**
     * Last balance text from the wallet response, kept as received. It starts at "0" until
     * loadWallet succeeds and is passed as the "money" extra to the add, send and withdraw
     * screens.
     */
    private String walletAmount = "0";
    /**
     * Prefix placed before the balance when it is rendered. A wallet value of 150 is shown as bold
     * "₹ 150".
     */
    private String currencySymbol = "₹ ";
    private ProgressBar walletProgress, navProgress;
    private ViewPager sliderPager;
    private ImageView profileImage;
    private Toolbar toolbar;
    private Button loginButton;
    /**
     * Filled by loadSliderImages and read both by the slider adapter and by the wrap-around check
     * in the slider runnable.
     */
    private ArrayList<String> sliderImageUrls = new ArrayList<>();
    /**
     * Static index of the next slider page. Because it is static, it carries over between
     * dashboard instances instead of restarting at 0.
     */
    private static int sliderIndex = 0;
    /**
     * Holds this activity so the anonymous listeners and callbacks below can start intents and
     * show toasts without qualifying this.
     */
    private Context context = this;
    /**
     * Stays null unless the slider response arrived. onDestroy cancels it only when set.
     */
    private Timer sliderTimer;


    /**
     * Binds every view, wires listeners and the drawer toggle, then either loads the slider and
     * pages for a stored UID or shows the login prompt. Views are looked up in two places: the
     * activity layout and the navigation drawer's first header view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashbord);
        // Runs before every SharedPref.read in this class, including the UID check at the end of
        // this method.
        SharedPref.init(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Clears the default title so only the custom title view inside the toolbar, which uses
        // the asset font, shows any text.
        toolbar.setTitle("");
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        Typeface mTitlefont = Typeface.createFromAsset(getAssets(), "fonts/optien.ttf");
        mTitle.setTypeface(mTitlefont);
        setSupportActionBar(toolbar);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The drawer's entries are plain views inside header 0, not menu items, which is why they
        // are found here and handled by onClick rather than by a navigation-item listener.
        View header = navigationView.getHeaderView(0);
        navNotification = header.findViewById(R.id.nav_notification);
        navShare = header.findViewById(R.id.nav_share);
        navAbout = header.findViewById(R.id.nav_about);
        navRate = header.findViewById(R.id.nav_rate);
        navTerms = header.findViewById(R.id.nav_terms);
        notificationBadge = header.findViewById(R.id.ic_badge);
        navProgress = header.findViewById(R.id.nav_progress);
        nameText = findViewById(R.id.name_tv);
        amountText = findViewById(R.id.amount);
        seeDetailText = findViewById(R.id.see_detail_tv);
        addMoneyText = findViewById(R.id.add_money_tv);
        withdrawalText = findViewById(R.id.withdrawal_tv);
        sendText = findViewById(R.id.send_tv);
        addText = findViewById(R.id.add_tv);
        getNowReferText = findViewById(R.id.get_now_refer);
        getNowPremiumText = findViewById(R.id.get_now_premium);
        getNowAdvText = findViewById(R.id.get_now_adv);
        howAdvText = findViewById(R.id.how_adv_tv);
        howPremiumText = findViewById(R.id.how_premium_tv);
        howReferText = findViewById(R.id.how_refer_tv);
        howPageText = findViewById(R.id.how_page_tv);
        createPageText = findViewById(R.id.create_page_tv);
        profileImage = findViewById(R.id.pro_img);
        profileLayout = findViewById(R.id.profile_rl);
        walletProgress = findViewById(R.id.progress);
        authorImage = (ImageView) header.findViewById(R.id.author_image1);
        authorName = (TextView) header.findViewById(R.id.author_name);
        followingText = (TextView) header.findViewById(R.id.following);
        pagesText = (TextView) header.findViewById(R.id.pages);
        groupText = (TextView) header.findViewById(R.id.group);
        myPhotoText = (TextView) header.findViewById(R.id.my_photo);
        savedPostText = (TextView) header.findViewById(R.id.saved_post);
        findFriendText = (TextView) header.findViewById(R.id.find_frnd);
        viewProfileNav = header.findViewById(R.id.view_profile_nav);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navLogout = header.findViewById(R.id.nav_logout);
        navFavorite = header.findViewById(R.id.nav_favorite);
        navSetting = header.findViewById(R.id.nav_setting);
        loginLayout = header.findViewById(R.id.login_ln);
        viewProfileLayout = header.findViewById(R.id.view_profile_ln);
        navHelp = header.findViewById(R.id.nav_help);
        loginButton = header.findViewById(R.id.login);
        qrCode = header.findViewById(R.id.qr_code);
        // Each registration below sends the click to onClick, which tells the views apart by their
        // id.
        navNotification.setOnClickListener(this);
        navShare.setOnClickListener(this);
        navAbout.setOnClickListener(this);
        navRate.setOnClickListener(this);
        navTerms.setOnClickListener(this);
        followingText.setOnClickListener(this);
        pagesText.setOnClickListener(this);
        groupText.setOnClickListener(this);
        myPhotoText.setOnClickListener(this);
        savedPostText.setOnClickListener(this);
        findFriendText.setOnClickListener(this);
        viewProfileNav.setOnClickListener(this);
        navLogout.setOnClickListener(this);
        navFavorite.setOnClickListener(this);
        navSetting.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        navHelp.setOnClickListener(this);
        seeDetailText.setOnClickListener(this);
        addText.setOnClickListener(this);
        addMoneyText.setOnClickListener(this);
        sendText.setOnClickListener(this);
        withdrawalText.setOnClickListener(this);
        getNowReferText.setOnClickListener(this);
        getNowAdvText.setOnClickListener(this);
        getNowPremiumText.setOnClickListener(this);
        howReferText.setOnClickListener(this);
        authorImage.setOnClickListener(this);
        authorName.setOnClickListener(this);
        howPageText.setOnClickListener(this);
        createPageText.setOnClickListener(this);
        howReferText.setOnClickListener(this);
        howAdvText.setOnClickListener(this);
        addMoneyText.setOnClickListener(this);
        addText.setOnClickListener(this);
        howPremiumText.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        qrCode.setOnClickListener(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's home button to the drawer. syncState aligns the hamburger
        // icon with the drawer's current open or closed state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        bottomNavigation = findViewById(R.id.navigation);
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) bottomNavigation.getLayoutParams();
        // The dashboard tab is selected before the listener is attached, so this initial selection
        // does not run onNavigationItemSelected.
        bottomNavigation.setSelectedItemId(R.id.action_dashboard);
        bottomNavigation.setOnNavigationItemSelectedListener(this);
        emptyStateLayout = findViewById(R.id.relative_layout);
        pageGroups = new ArrayList<>();
        pageGroupRecycler = findViewById(R.id.tl_pages_recyclerview);
        pageGroupRecycler.setLayoutManager(new LinearLayoutManager(context));
        // The adapter keeps a reference to pageGroups, which is still empty here. Rows appear only
        // after loadUserPages appends to it and notifies the adapter.
        pageGroupAdapter = new TimeLinePageGroupAdapter(this, pageGroups);
        // Nested scrolling is turned off so the list scrolls together with its enclosing scroll
        // view instead of on its own.
        pageGroupRecycler.setNestedScrollingEnabled(false);
        pageGroupRecycler.setAdapter(pageGroupAdapter);
        // A non-empty stored UID counts as logged in. Slider images and pages are then requested
        // once per creation, while wallet and notifications are refreshed in onResume.
        if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
            loadSliderImages();
            loadUserPages();
        } else {
            openDialog();
        }
    }

    /**
     * Sets up the pager and dot indicator over sliderImageUrls, then starts a timer that moves to
     * the next page every 2500 ms. loadSliderImages calls it once, after the slider response.
     */
    private void startImageSlider() {
        sliderPager = (ViewPager) findViewById(R.id.pager);
        sliderPager.setAdapter(new sliderImageAdapter(DashboardActivity.this, sliderImageUrls));
        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(sliderPager);
        // The Handler is bound to the thread that calls this method, the main thread via the
        // Volley callback. The timer thread posts to it so that setCurrentItem runs on the UI
        // thread.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // The index wraps to 0 once it reaches the list size. With 3 images, the ticks
                // show pages 0, 1 and 2, then the index reaches 3, resets, and page 0 shows again.
                if (sliderIndex == sliderImageUrls.size()) {
                    sliderIndex = 0;
                }
                sliderPager.setCurrentItem(sliderIndex++, true);
            }
        };
        // Advances the slider every 2.5 seconds
        sliderTimer = new Timer();
        // The first tick comes 2500 ms after scheduling and then every 2500 ms until onDestroy
        // cancels the timer.
        sliderTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 2500, 2500);
    }

    /**
     * Fetches the slider image list. A successful response always starts the slider; a network
     * error does neither, leaving sliderTimer null.
     */
    private void loadSliderImages() {
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://waiver.social-app.example/earnapp/dashboard-slider.php", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                String responseBody = (String) response;
                try {
                    // The body must be a JSON array of URL strings. Each element is appended in
                    // order, so page order follows the array order.
                    JSONArray jsonArray = new JSONArray(responseBody);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String imageUrl = jsonArray.getString(i);
                        sliderImageUrls.add(imageUrl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs outside the try, so the slider starts even when parsing fails part
                // way. It then shows whatever URLs were added before the failure, possibly none.
                startImageSlider();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // 30000 ms timeout with zero retries: each request is sent once and fails after 30 seconds
        // without a reply.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        // The shared queue's cache is cleared before each add, so this request and any other
        // cached response on the queue are fetched again rather than served from disk.
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

    /**
     * Runs on every return to the screen. It refreshes the wallet and the notification badge for a
     * logged-in user, reselects the dashboard tab, fills the profile image and name, and swaps the
     * drawer between its logged-in and logged-out sections.
     */
    @Override
    public void onResume() {
        // Wallet and badge are reloaded on every resume rather than only in onCreate, so changes
        // made on other screens show up when the user comes back.
        if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
            loadWallet();
            loadNotificationCount();
        }
        bottomNavigation.setSelectedItemId(R.id.action_dashboard);
        if (!TextUtils.isEmpty(SharedPref.read("FNAME", ""))) {

            // When PHOTO_URL is missing, "nourl" is not a loadable address, so Picasso shows the
            // logo error drawable instead.
            Picasso.get().load(SharedPref.read("PHOTO_URL", "nourl")).placeholder(R.drawable.b_logo)
                    .error(R.drawable.b_logo).into(profileImage);
            Picasso.get().load(SharedPref.read("PHOTO_URL", "nourl")).placeholder(R.drawable.b_logo).error(R.drawable.b_logo).
                    into(profileImage);
            // The stored username is wrapped in the label. A USERNAME of ab12 shows "Me(ab12)".
            nameText.setText("Me(" + SharedPref.read("USERNAME", "") + ")");
        }
        // Cleared on each resume, after the tab reselection above, so a later tap on the dashboard
        // tab stays on this screen.
        reloadDashboard = false;
        // The drawer shows either the profile section with logout or the login section, never
        // both, depending on whether a UID is stored.
        if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
            viewProfileLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);

            navLogout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(SharedPref.read("PHOTO_URL", ""))) {
                Picasso.get().load(SharedPref.read("PHOTO_URL", "nourl"))
                        .placeholder(R.drawable.round_account)
                        .error(R.drawable.round_account).into(authorImage);
            } else {
                // Loading "nourl" makes Picasso fall back to the round account drawable, so a user
                // without a photo gets the default avatar.
                Picasso.get().load("nourl")
                        .placeholder(R.drawable.round_account)
                        .error(R.drawable.round_account).into(authorImage);

            }
            // Full name is first and last name joined by one space. A missing LNAME leaves a
            // trailing space.
            authorName.setText(SharedPref.read("FNAME", "") + " " + SharedPref.read("LNAME", ""));
        } else {
            viewProfileLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            navLogout.setVisibility(View.GONE);

        }
        // The superclass call comes after the UI refresh here; the refresh only touches views
        // bound in onCreate.
        super.onResume();
    }

    /**
     * Login prompt used whenever a UID is needed but absent. Back and outside taps cannot dismiss
     * it, so the user must choose: "yes" opens the phone number screen, "No" only closes the
     * dialog.
     */
    public void openDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please login first");
        builder.setCancelable(false);
        builder.setPositiveButton("yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(context, PhoneNumberActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Stops the slider timer so its thread no longer posts page changes after the activity is
     * gone. When the slider never started, the timer is null and is skipped.
     */
    @Override
    public void onDestroy() {
        if (sliderTimer != null) {
            sliderTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * First closes an open drawer. Otherwise a back press needs a second press within 2000 ms to
     * exit. Example: pressing at 0 ms and at 1500 ms exits, while pressing at 0 ms and at 2500 ms
     * only shows the toast again.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (backPressedOnce) {
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    // Before leaving, the logged-in user's "status" child under the users node is
                    // set to "offline". The write is skipped when no UID is stored.
                    usersRef.child(SharedPref.read("UID", ""))
                            .child("status")
                            .setValue("offline");
                }
                // finishAffinity closes this activity and every activity below it in the task, not
                // just the dashboard.
                this.finishAffinity();
                return;
            }

            this.backPressedOnce = true;
            Toast.makeText(this, "Please BACK again to exit", Toast.LENGTH_SHORT).show();

            // Delayed runnable on the main looper that disarms the exit after 2000 ms. Each first
            // press schedules its own reset.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);


        }
    }

    /**
     * Inflates the dashboard toolbar menu, whose wallet item is handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The wallet action opens the wallet screen. The home id sends the press through
     * onBackPressed, so it follows the same drawer-close and double-press rules; other ids go to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_wallet:

                startActivity(new Intent(context, WalletActivity.class));

                return true;
            case android.R.id.home:

                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Home, timeline and gallery start their screen without an animation and finish this one, so
     * switching tabs replaces the dashboard rather than stacking on it. Every path returns true,
     * which marks the tapped tab as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_home:
                Intent homeIntent = new Intent(context, MainActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(homeIntent);
                overridePendingTransition(0, 0);
                finish();
                return true;
            case R.id.action_dashboard:
                // Starts a new dashboard only while reloadDashboard is set; otherwise the tap
                // leaves the current screen as it is.
                if (reloadDashboard) {
                    startActivity(new Intent(context, DashboardActivity.class));
                }
                return true;
            case R.id.action_timeline:
                Intent intent = new Intent(context, TimeLineActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
                return true;
            case R.id.action_gallery:
                Intent intent1 = new Intent(context, GalleryActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent1);
                overridePendingTransition(0, 0);
                finish();
                return true;
            // Unlike the other tabs, opening the post screen does not finish the dashboard, so
            // going back from it returns here.
            case R.id.action_post_timeline:
                Intent intent2 = new Intent(context, TimeLinePostActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent2);
                overridePendingTransition(0, 0);
                return true;

        }
        return true;
    }

    /**
     * Single dispatcher for every view registered with this listener, chosen by view id. Most
     * branches need a stored UID. Without one, some show the login dialog and others open the
     * phone number screen directly.
     */
    @Override
    public void onClick(View v) {
        // The balance text is parsed and floored before the switch. "12.75" gives 12.75 and then
        // 12.0, while non-numeric text falls back to 0.
        float f;
        try {
            f = Float.parseFloat(walletAmount);
        } catch (NumberFormatException e) {
            f = 0;
        }
        float amount = (float) Math.floor(f);
        switch (v.getId()) {
            // Tapping the drawer avatar or name opens the current user's timeline, keyed by the
            // stored UID in "user_id".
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
            case R.id.create_post:

                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent intent = new Intent(context, TimeLinePostActivity.class);
                    intent.putExtra("post_type", "timeline");
                    context.startActivity(intent);
                } else {
                    openDialog();
                }

                break;
            case R.id.add_money_tv:
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    // Adding money also needs PHONE_VERIFY to equal "1". Any other value,
                    // including a missing one, sends the user to the phone number screen first.
                    if (SharedPref.read("PHONE_VERIFY", "").equals("1")) {
                        Intent intent = new Intent(context, AddWalletMoneyActivity.class);
                        // The money extra carries the raw walletAmount string, not the floored
                        // number, so the next screen sees exactly what the server last returned.
                        intent.putExtra("money", walletAmount);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(context, PhoneNumberActivity.class));
                    }
                } else {
                    openDialog();
                }

                break;
            case R.id.add_tv:
                // This branch checks only phone verification, not the UID, so a logged-out user
                // with no stored PHONE_VERIFY goes to the phone number screen instead of the login
                // dialog.
                if (SharedPref.read("PHONE_VERIFY", "").equals("1")) {
                    Intent intent = new Intent(context, AddWalletMoneyActivity.class);
                    intent.putExtra("money", walletAmount);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(context, PhoneNumberActivity.class));
                }

                break;
            // Send, withdraw, detail and the three get-now entries send a logged-out user straight
            // to the phone number screen rather than to openDialog.
            case R.id.send_tv:
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent intent = new Intent(context, SendMoneyFrndActivity.class);
                    intent.putExtra("money", walletAmount);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(context, PhoneNumberActivity.class));
                }

                break;
            case R.id.withdrawal_tv:
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent intent = new Intent(context, WithdrawActivity.class);
                    intent.putExtra("money", walletAmount);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(context, PhoneNumberActivity.class));
                }

                break;
            case R.id.see_detail_tv:
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    startActivity(new Intent(context, WalletActivity.class));
                } else {
                    startActivity(new Intent(context, PhoneNumberActivity.class));
                }

                break;

            case R.id.get_now_refer:
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    startActivity(new Intent(context, ReferActivity.class));
                } else {
                    startActivity(new Intent(context, PhoneNumberActivity.class));
                }

                break;
            case R.id.get_now_premium:
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    startActivity(new Intent(context, PremiumActivity.class));
                } else {
                    startActivity(new Intent(context, PhoneNumberActivity.class));
                }

                break;
            case R.id.get_now_adv:
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    startActivity(new Intent(context, ContentSharingActivity.class));
                } else {
                    startActivity(new Intent(context, PhoneNumberActivity.class));
                }
                break;
            case R.id.how_refer_tv:
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    startActivity(new Intent(context, ContactListActivity.class));
                } else {
                    openDialog();
                }

                break;
            // The block braces scope this intent so the name does not clash with other local
            // intents declared in the shared switch.
            case R.id.how_page_tv: {
                Intent intent = new Intent(context, HowItWorkActivity.class);
                // HowItWorkActivity receives a display label in "cat" and the page to load in
                // "url"; the how-premium and how-adv cases pass the same pair of extras.
                intent.putExtra("cat", "How It Work: Create Page");
                intent.putExtra("url", "https://tm.social-app.example/app_api.php?application=android&type=create-page-data");
                startActivity(intent);

                break;
            }
            case R.id.create_page_tv:
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    startActivity(new Intent(context, PremiumActivity.class));
                } else {
                    openDialog();
                }

                break;

            // Opens the same explanation page and label as the create-page help entry.
            case R.id.how_premium_tv:
                Intent intent1 = new Intent(context, HowItWorkActivity.class);
                intent1.putExtra("cat", "How It Work: Create Page");
                intent1.putExtra("url", "https://tm.social-app.example/app_api.php?application=android&type=create-page-data");
                startActivity(intent1);
                break;

            case R.id.how_adv_tv:
                Intent intent2 = new Intent(context, HowItWorkActivity.class);
                intent2.putExtra("cat", "How It Work: Advertisement Share");
                intent2.putExtra("url", " https://tm.social-app.example/app_api.php?application=android&type=advertisement-desc-data");
                startActivity(intent2);
                break;
            case R.id.nav_favorite:
                startActivity(new Intent(context, WishListActivity.class));
                break;
            // Builds the feedback dialog for logged-in users. Name and email are prefilled from
            // stored profile values, Submit sends only after validate passes, and Cancel or a
            // successful submit close it.
            case R.id.nav_help:
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.prompt_feedback);
                    dialog.setTitle("Feedback");
                    RevealButton cancel = (RevealButton) dialog.findViewById(R.id.cancel);
                    RevealButton submit = (RevealButton) dialog.findViewById(R.id.submit);
                    // The fields are stored on the activity, not in locals, because validate reads
                    // them after the dialog is built.
                    feedbackName = (EditText) dialog.findViewById(R.id.fb_name);
                    feedbackEmail = (EditText) dialog.findViewById(R.id.fb_email);
                    feedbackName.setText(SharedPref.read("FNAME", ""));
                    feedbackEmail.setText(SharedPref.read("EMAIL", ""));
                    feedbackMessage = (EditText) dialog.findViewById(R.id.fb_massage);
                    feedbackCounter = (TextView) dialog.findViewById(R.id.counttext);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On success, trimmed values are sent and the dialog closes at once,
                            // without waiting for the server reply. Invalid input keeps the dialog
                            // open with field errors shown.
                            if (validate()) {
                                String name = feedbackName.getText().toString().trim();
                                String email = feedbackEmail.getText().toString().trim();
                                String massage = feedbackMessage.getText().toString().trim();
                                sendFeedback(name, email, massage);
                                dialog.dismiss();
                            }
                        }
                    });
                    feedbackMessage.addTextChangedListener(new TextWatcher() {
                        public void afterTextChanged(Editable s) {
                            // Shows how many of 250 characters remain after each edit. A
                            // 40-character message displays "210/250".
                            int charsLeft = 250 - s.toString().length();
                            feedbackCounter.setText(charsLeft + "/" + 250);
                        }

                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {
                        }

                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {
                        }
                    });
                    // Outside taps and the back key cannot dismiss the dialog, so only Cancel or a
                    // successful Submit close it.
                    dialog.setCancelable(false);
                    Window window = dialog.getWindow();
                    // The width is set to the full screen and the height to wrap the content.
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Applies the slide animation style and shows the dialog, but only when the
                    // dialog has a window.
                    if (window != null) {
                        window.getAttributes().windowAnimations = R.style.DialogUpDownTheme;
                        dialog.show();
                    }
                } else {
                    openDialog();
                }
                break;
            case R.id.qr_code:
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    // The scanner opens only when ConnectivityReceiver reports a connection;
                    // otherwise a long toast explains that the device is offline.
                    boolean isConnected = ConnectivityReceiver.isConnected();
                    if (isConnected) {
                        Intent qrCodeIntent = new Intent(context, QRCodeScanActivity.class);
                        context.startActivity(qrCodeIntent);
                    } else {
                        Toast.makeText(context, "Sorry! Not connected to internet", Toast.LENGTH_LONG).show();
                    }
                } else {
                    openDialog();
                }

                break;
            // Pages and groups open the same list screen. The "type" extra, "page" or "group",
            // decides which one it shows.
            case R.id.pages:
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent intent3 = new Intent(context, TimeLinePagesActivity.class);
                    intent3.putExtra("type", "page");
                    context.startActivity(intent3);
                } else {
                    openDialog();
                }

                break;
            case R.id.group:
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent intent3 = new Intent(context, TimeLinePagesActivity.class);
                    intent3.putExtra("type", "group");
                    context.startActivity(intent3);
                } else {
                    openDialog();
                }

                break;
            case R.id.following:
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    // The "type" extra tells the chat list screen that it was opened from the
                    // dashboard.
                    Intent intent3 = new Intent(context, TimeLineUserChatListActivity.class);
                    intent3.putExtra("type", "dashboardActivity");
                    context.startActivity(intent3);
                } else {
                    openDialog();
                }

                break;
            case R.id.my_photo:
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent intent3 = new Intent(context, TimeLineMyPhotoActivity.class);
                    intent3.putExtra("user_id", SharedPref.read("UID", ""));
                    startActivity(intent3);
                } else {
                    openDialog();
                }

                break;
            case R.id.saved_post:
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent intent3 = new Intent(context, TimeLineSavePostActivity.class);
                    startActivity(intent3);
                } else {
                    openDialog();
                }
                break;
            case R.id.find_frnd:
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent intent3 = new Intent(context, TimeLineFindFrndActivity.class);
                    startActivity(intent3);
                } else {
                    openDialog();
                }
                break;
            case R.id.nav_notification:
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent intent4 = new Intent(context, NotificationActivity.class);
                    startActivity(intent4);
                } else {
                    openDialog();
                }
                break;
            case R.id.view_profile_nav:
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent intent5 = new Intent(context, TimeLineUserActivity.class);
                    intent5.putExtra("user_id", SharedPref.read("UID", ""));
                    // Unlike the other profile entries, this one also passes the full name as
                    // "user_name", built the same way as the drawer name.
                    intent5.putExtra("user_name", SharedPref.read("FNAME", "") + " " + SharedPref.read("LNAME", ""));
                    startActivity(intent5);
                } else {
                    openDialog();
                }
                break;
            case R.id.profile_rl:
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent intent = new Intent(context, TimeLineUserActivity.class);
                    intent.putExtra("user_id", SharedPref.read("UID", ""));
                    context.startActivity(intent);
                } else {
                    openDialog();
                }

                break;
            case R.id.view_profile_rl:
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent intent = new Intent(context, TimeLineUserActivity.class);
                    intent.putExtra("user_id", SharedPref.read("UID", ""));
                    context.startActivity(intent);
                } else {
                    openDialog();
                }

                break;
            case R.id.nav_about:
                Intent intent3 = new Intent(context, AboutActivity.class);
                intent3.putExtra("cat", "www.social-app.example");
                intent3.putExtra("url", "https://www.social-app.example/api/page.php?about");
                startActivity(intent3);
                break;
            case R.id.nav_rate:
                // Tries the store app first through a market URI for this package. When no app
                // handles it, ActivityNotFoundException is caught and the store's web page for the
                // same package is opened instead.
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent intent4 = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store page off the back stack, and MULTIPLE_TASK allows it
                // to open in its own task.
                intent4.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(intent4);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                }
                break;
            case R.id.nav_share:
                try {
                    // Shares a plain-text recommendation with the store link through the system
                    // chooser. Any exception while building or starting it is caught and ignored.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Bumppy");
                    String shareMessage = "\nrecommend you this application\n\n";
                    shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=com.braterel.bumppy \n\n";
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(shareIntent, "choose one"));
                } catch (Exception e) {
                }
                break;
            case R.id.nav_setting:
                startActivity(new Intent(context, SettingActivity.class));
                break;
            // Logout asks for confirmation first. "Yes" clears stored prefs, recreates, resets the
            // drawer sections, opens the phone number screen and finishes this activity; "no" only
            // closes the dialog.
            case R.id.nav_logout:
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(getResources().getText(R.string.dywnt));
                alert.setPositiveButton(getResources().getText(R.string.yes), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        // Clearing the prefs removes the UID, so every UID check afterwards treats
                        // the user as logged out.
                        SharedPref.clear();
                        Toast.makeText(context,getResources().getText(R.string.logSucc),Toast.LENGTH_LONG).show();
                        recreate();
                        loginLayout.setVisibility(View.VISIBLE);
                        viewProfileLayout.setVisibility(View.GONE);
                        navLogout.setVisibility(View.GONE);
                        dialogInterface.dismiss();
                        startActivity(new Intent(context, PhoneNumberActivity.class));
                        finish();
                    }
                });
                alert.setNegativeButton(getResources().getText(R.string.no), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dialogInterface.dismiss();
                    }
                });
                alert.create().show();
                break;
            case R.id.login:
                startActivity(new Intent(context, PhoneNumberActivity.class));
                break;

        }
    }

    /**
     * POSTs the stored UID and turns each "page_data" entry into a TimeLinePageGroup appended to
     * pageGroups. The list then refreshes, and the empty-state view shows when no rows exist.
     */
    private void loadUserPages() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://social-app.example/tm/app_api.php?application=android&type=get_user_page",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        String responseBody = (String) response;
                        try {
                            // The response must be a JSON object. A malformed body throws
                            // JSONException, which skips the rest of the try but still refreshes
                            // the list below.
                            JSONObject jsonObject = new JSONObject(responseBody);
                            jsonObject.optString("api_status");
                            jsonObject.optString("success");
                            jsonObject.optString("api_version");
                            // The same key is read twice: as a string it serves as the message
                            // shown when there are no pages, and as an array it yields the rows.
                            String data = jsonObject.optString("page_data");
                            JSONArray jsonArray = jsonObject.optJSONArray("page_data");
                            // When "page_data" is missing or not an array, optJSONArray returns
                            // null and the loop is skipped, leaving pageGroups empty.
                            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                TimeLinePageGroup group = new TimeLinePageGroup();
                                // getJSONObject throws if an element is not an object, ending the
                                // loop; rows added before that element remain in the list.
                                JSONObject pageJsonObject = jsonArray.getJSONObject(i);
                                group.setId(pageJsonObject.optString("page_id"));
                                group.setUser_id(pageJsonObject.optString("user_id"));
                                group.setGroup_name(pageJsonObject.optString("page_name"));
                                group.setGroup_name(pageJsonObject.optString("page_title"));
                                group.setAvatar(pageJsonObject.optString("page_avatar"));
                                group.setActive(pageJsonObject.optString("page_active"));
                                group.setType(pageJsonObject.optString("type"));
                                group.setPage_status(pageJsonObject.optString("page_status"));
                                pageGroups.add(group);
                            }
                            // With no pages, the string form of "page_data", such as the server's
                            // explanation text, is shown in a long info toast.
                            if (pageGroups.size() == 0) {
                                TastyToast.makeText(getApplicationContext(), data, TastyToast.LENGTH_LONG, TastyToast.INFO);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The adapter refresh and empty-state toggle run after the try, so they
                        // also happen after a parse failure.
                        pageGroupAdapter.notifyDataSetChanged();
                        if (pageGroups.size() == 0) {
                            emptyStateLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyStateLayout.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            // Form parameters for the POST body: only user_id, taken from the stored UID when the
            // request is sent.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> data = new HashMap<>();
                data.put("user_id", SharedPref.read("UID", ""));
                return data;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        queue.getCache().clear();
        queue.add(stringRequest);
    }

    /**
     * Shows the wallet spinner, POSTs the stored UID and, when the reply carries api_status "200",
     * stores and displays the "wallet" value. Both success and error hide the spinner.
     */
    private void loadWallet() {
        walletProgress.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://social-app.example/tm/app_api.php?application=android&type=user_wallet",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        String responseBody = (String) response;
                        // The spinner is hidden before parsing, so it also disappears when the
                        // body turns out to be malformed.
                        walletProgress.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(responseBody);
                            String status = jsonObject.optString("api_status");
                            String successMsg = jsonObject.optString("api_text");
                            String version = jsonObject.optString("api_version");
                            String data = jsonObject.optString("wallet");
                            // Only status "200" updates the balance. A reply with any other status
                            // keeps the previous walletAmount and text. With status "200" and
                            // wallet "150", walletAmount becomes "150" and the label shows bold "₹
                            // 150".
                            if ("200".equals(status)) {
                                if (data != null) {
                                    walletAmount = data;
                                    amountText.setText(Html.fromHtml("<b> " + currencySymbol + data + "</b>"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure, the old balance stays and a long toast asks the user to
                // retry.
                walletProgress.setVisibility(View.GONE);
                Toast.makeText(context, "Network Failed, Try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> data = new HashMap<>();
                data.put("user_id", SharedPref.read("UID", ""));
                return data;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        queue.getCache().clear();
        queue.add(stringRequest);
    }

    /**
     * Requests the unread notification count for the stored UID and shows it in the drawer badge.
     * Both outcomes hide the drawer progress bar.
     */
    private void loadNotificationCount() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://waiver.social-app.example/earnapp/notification.php",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        navProgress.setVisibility(View.GONE);
                        // The body is treated as plain text, not JSON: "0" hides the badge, and
                        // any other text, such as "5", is shown as is.
                        String notifyCount = response.toString();
                        if (!notifyCount.equals("0")) {
                            notificationBadge.setVisibility(View.VISIBLE);
                            notificationBadge.setText(notifyCount);
                        } else {
                            notificationBadge.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                navProgress.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> data = new HashMap<>();
                // The first parameter sends its own name as its value; the second carries the
                // logged-in UID.
                data.put("logged_in_user_notify_count", "logged_in_user_notify_count");
                data.put("login_user_id", SharedPref.read("UID", ""));
                return data;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        queue.getCache().clear();
        queue.add(stringRequest);
    }

    /**
     * Checks all three feedback fields on every call and sets or clears each field's error, so
     * every problem is shown at once. The name and message must be non-empty and the email must
     * match Patterns.EMAIL_ADDRESS. Returns false if any check fails.
     */
    public boolean validate() {
        boolean valid = true;

        // Values are read untrimmed here, so input made only of spaces passes the empty checks;
        // submit trims only after validation.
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
        // An empty email and a malformed one such as "a@b" get the same error message.
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            feedbackEmail.setError("enter a valid email address");
            valid = false;
        } else {
            feedbackEmail.setError(null);
        }

        return valid;
    }

    /**
     * POSTs the feedback with the stored UID and shows a long toast for success or failure. The
     * response body is not inspected, so any non-error reply counts as sent.
     */
    private void sendFeedback(final String name, final String email, final String massage) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://social-app.example/tm/app_api.php?application=android&type=user_help",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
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
                // The server expects the message under "user_description" and the email under
                // "user_email"; the UID is read when the request is sent.
                Map<String, String> data = new HashMap<>();
                data.put("user_id", SharedPref.read("UID", ""));
                data.put("user_email", email);
                data.put("name", name);
                data.put("user_description", massage);
                return data;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = VolleySingleton.getInstance(this.context).getRequestQueue();
        queue.getCache().clear();
        queue.add(stringRequest);
    }
}
