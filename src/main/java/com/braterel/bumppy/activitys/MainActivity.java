/*
 * Runs the app's main screen: a six-tab pager of content fragments, a navigation drawer whose
 * header shows either profile links or a login button, a bottom navigation bar, a language spinner
 * and toolbar actions. Login state is the "UID" value read through SharedPref; a non-empty UID
 * unlocks the timeline, dashboard and most drawer entries, and an empty one routes them to the
 * login prompt in openDialog. onCreate binds views, wires this activity as the listener for
 * clicks, spinner and bottom navigation, builds the pager, and for logged-in users posts a
 * referral-status check whose reply may open the referral-code dialog. onResume refreshes the
 * wallet badge, language label, notification badge and header visibility each time the screen
 * returns. All four Volley POST requests here use a 30-second timeout with zero retries and clear
 * the shared queue's cache before being added.
 */
package com.braterel.bumppy.activitys;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.R;
import com.braterel.bumppy.fragments.BriefFragment;
import com.braterel.bumppy.fragments.BumppyFragment;
import com.braterel.bumppy.fragments.LifeStyleFragment;
import com.braterel.bumppy.fragments.MoreFragment;
import com.braterel.bumppy.fragments.NewsFragment;
import com.braterel.bumppy.fragments.VideosFragment;
import com.braterel.bumppy.reciever.ConnectivityReceiver;
import com.braterel.bumppy.utils.RevealButton;
import com.braterel.bumppy.utils.SetLocale;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for bottom navigation, drawer-header clicks and spinner
 * selection, so onNavigationItemSelected, onClick and onItemSelected hold the dispatch for all of
 * them.
 */
public class MainActivity extends AppCompatActivity
        implements  BottomNavigationView.OnNavigationItemSelectedListener,View.OnClickListener, AdapterView.OnItemSelectedListener,
        ConnectivityReceiver.ConnectivityReceiverListener, GoogleApiClient.ConnectionCallbacks {

    /**
     * Resolved once when the class loads and shared by every instance; onBackPressed writes the
     * user's "status" child under this node.
     */
    private static final DatabaseReference usersRef = FirebaseDatabase.getInstance().getReference("Bumppy_Users");
    private static final DatabaseReference friendListRef = FirebaseDatabase.getInstance().getReference("Bumppy_Friend_List");
    private static final DatabaseReference notificationsRef = FirebaseDatabase.getInstance().getReference("notifications_chat");

    private BottomNavigationView bottomNavigation;
    /**
     * Holds the activity itself so the anonymous listeners below can start activities and show
     * toasts without qualifying MainActivity.this.
     */
    private Context context = this;
    private EditText feedbackNameField;
    private EditText feedbackEmailField;
    private EditText feedbackMessageField;
    private TextView feedbackCountText;
    /**
     * Becomes true on the first back press and is cleared by a delayed runnable 2000 ms later; a
     * second press while it is true exits.
     */
    private boolean exitPending = false;

    private TextView notificationView;
    private TextView shareView;
    private TextView aboutView;
    private TextView rateView;
    private TextView helpView;
    private TextView termsView;
    private TextView badgeView;
    /**
     * Stays null until onCreateOptionsMenu inflates the wallet action view, which is why
     * updateWalletBadge checks it before use.
     */
    private TextView cartBadge;
    private TextView languageText;
    private ProgressBar progressBar;
    private NavigationView navigationView;
    private Spinner languageSpinner;
    private Toolbar toolbar;
    public ViewPager viewPager;
    private TabLayout tabLayout;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    public static LayerDrawable icon;

    /**
     * Read from the "set-lauguage" preferences in onCreate; it is the empty string when no
     * language was ever saved.
     */
    private String languageCode;
    private String languageCodeCache = "";
    /**
     * Static, so it is shared by every instance; onRestart, onStart and onResume each reset it to
     * false, and the home item relaunches this activity only while it is true.
     */
    private static boolean needsHomeReload = false;
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    private int reserved = 0;

    private LinearLayout loginLayout;
    private LinearLayout profileLayout;
    private Button loginButton;

    private ImageView authorImage;

    private TextView authorName;
    private TextView followingView;
    private TextView pagesView;
    private TextView groupView;
    private TextView myPhotoView;
    private TextView savedPostView;
    private TextView findFriendView;
    private TextView viewProfileView;
    private TextView logoutView;
    private TextView favoriteView;
    private TextView settingView;
    private TextView qrCodeView;
    private SetLocale localeHelper;
    private FirebaseAnalytics analytics;



    @Override
    public void onCreate(Bundle savedInstanceState) {

        // ButterKnife.bind must follow setContentView because it looks up views in the inflated
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        Context context = this.context;
        // The file name "set-lauguage" and key "language" must match exactly what setLocale
        // writes, or the saved choice is not found here.
        SharedPreferences prefs = context.getSharedPreferences(
                "set-lauguage", Context.MODE_PRIVATE);
        languageCode = prefs.getString("language", "");

        localeHelper = new SetLocale(MainActivity.this);
        analytics = FirebaseAnalytics.getInstance(this);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Every drawer entry lives in the header view rather than in a navigation menu, so they
        // are wired with setOnClickListener and handled in onClick.
        View navHeader = navigationView.getHeaderView(0);


        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        // Clears the toolbar's built-in title; the visible title is the custom TextView that gets
        // the asset font below.
        toolbar.setTitle("");

        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // createFromAsset reads the font file each time the activity is created and throws if the
        // asset path does not exist.
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "fonts/optien.ttf");
        toolbar_title.setTypeface(myCustomFont);
        setSupportActionBar(toolbar);

        notificationView = navHeader.findViewById(R.id.nav_notification);
        shareView = navHeader.findViewById(R.id.nav_share);
        aboutView = navHeader.findViewById(R.id.nav_about);
        rateView = navHeader.findViewById(R.id.nav_rate);
        termsView = navHeader.findViewById(R.id.nav_terms);
        badgeView = navHeader.findViewById(R.id.ic_badge);
        progressBar = navHeader.findViewById(R.id.nav_progress);

        //Nav Header
        authorImage = navHeader.findViewById(R.id.author_image1);
        authorName = navHeader.findViewById(R.id.author_name);
        followingView = navHeader.findViewById(R.id.following);
        pagesView = navHeader.findViewById(R.id.pages);
        groupView = navHeader.findViewById(R.id.group);
        myPhotoView = navHeader.findViewById(R.id.my_photo);
        savedPostView = navHeader.findViewById(R.id.saved_post);
        findFriendView = navHeader.findViewById(R.id.find_frnd);
        viewProfileView = navHeader.findViewById(R.id.view_profile_nav);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        logoutView = navHeader.findViewById(R.id.nav_logout);
        favoriteView = navHeader.findViewById(R.id.nav_favorite);
        settingView = navHeader.findViewById(R.id.nav_setting);
        helpView = navHeader.findViewById(R.id.nav_help);
        qrCodeView = navHeader.findViewById(R.id.qr_code);
        loginLayout = navHeader.findViewById(R.id.login_ln);
        profileLayout = navHeader.findViewById(R.id.view_profile_ln);
        loginButton = navHeader.findViewById(R.id.login);



        languageCodeCache = prefs.getString("language", "");

        languageText =  findViewById(R.id.set_lang);
        languageSpinner = findViewById(R.id.spinner);
        // Position 0 is ignored in onItemSelected, so the spinner's initial selection callback
        // after layout does not restart the activity.
        languageSpinner.setOnItemSelectedListener(this);
        languageSpinner.setSelected(true);
        notificationView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        rateView.setOnClickListener(this);
        termsView.setOnClickListener(this);
        followingView.setOnClickListener(this);
        pagesView.setOnClickListener(this);
        groupView.setOnClickListener(this);
        myPhotoView.setOnClickListener(this);
        savedPostView.setOnClickListener(this);
        findFriendView.setOnClickListener(this);
        viewProfileView.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        favoriteView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        authorImage.setOnClickListener(this);
        authorName.setOnClickListener(this);
        helpView.setOnClickListener(this);
        qrCodeView.setOnClickListener(this);
        // SharedPref is initialised here, before the first SharedPref.read in this class at the
        // login check below and in onResume.
        SharedPref.init(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle draws the toolbar's drawer icon; syncState aligns that icon with the drawer's
        // current open or closed state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();


        // Setup View
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // ViewPager treats limits below 1 as 1, so one neighbouring page on each side is still
        // kept alive.
        viewPager.setOffscreenPageLimit(0);
        // The adapter must be set before setupWithViewPager so the tabs can read the page titles
        // from it.
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);


        // A launching intent can choose the starting tab with the "currentItem" int extra; for
        // example 2 opens the third tab, and extras without that key give 0, the first tab.
        Bundle extras= getIntent().getExtras();

        if (extras!=null){
            int pagePos=extras.getInt("currentItem");
            viewPager.setCurrentItem(pagePos);
        }

        // The referral check is posted only for logged-in users because its parameters send the
        // stored UID.
        if (!TextUtils.isEmpty(SharedPref.read("UID",""))) {

            // Check referral status
            checkReferralStatus();

        }


        bottomNavigation = (BottomNavigationView) findViewById(R.id.navigation);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomNavigation.getLayoutParams();

        // setOnNavigationItemSelectedListener sends bottom-bar taps to onNavigationItemSelected
        // below.
        bottomNavigation.setOnNavigationItemSelectedListener(this);

    }

    /**
     * Shown wherever a logged-in action is tapped with an empty UID; it cannot be dismissed by
     * back or outside taps, so the user must pick yes or no.
     */
    public void openDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("Please login first");
        builder.setCancelable(false);
        // "yes" opens the phone-number login screen on top of this one, so this activity stays in
        // the back stack.
        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // open the login screen
                Intent intent = new Intent(context, PhoneNumberActivity.class);
                startActivity(intent);
                dialog.dismiss();

            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // do nothing and close the dialog
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }



    @Override
    protected void onRestart() {
        super.onRestart();
        needsHomeReload = false;
    }



    @Override
    public void onStop() {
        super.onStop();

    }
    @Override
    public void onStart() {
        super.onStart();
        needsHomeReload = false;
    }

    /**
     * Returning true marks the tapped item as selected; the gallery, timeline and dashboard
     * branches also finish this activity, while the post branch keeps it so back returns here.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_home: {



                // Relaunches this activity only while needsHomeReload is true; otherwise tapping
                // home on the home screen does nothing.
                if (needsHomeReload){
                    Intent in = new Intent(context, MainActivity.class);
                    startActivity(in);
                }

                return true;
            }
            case R.id.action_post_timeline: {

                Intent in = new Intent(context, TimeLinePostActivity.class);
                // FLAG_ACTIVITY_NO_ANIMATION together with overridePendingTransition(0,0) removes
                // both the open and the close transition.
                in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(in);
                overridePendingTransition(0,0);
                return true;
            }
            case R.id.action_gallery: {


                Intent in = new Intent(context, GalleryActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(in);
                overridePendingTransition(0,0);
                finish();


                return true;
            }
            case R.id.action_timeline: {


                // Timeline and dashboard need a logged-in user; with an empty UID the login prompt
                // appears and this activity stays open.
                if (!TextUtils.isEmpty(SharedPref.read("UID",""))) {


                    Intent in = new Intent(context, TimeLineActivity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(in);
                    overridePendingTransition(0,0);
                    finish();

                }else{

                   openDialog();
                }
                return true;
            }
            case R.id.action_dashboard: {

                if (!TextUtils.isEmpty(SharedPref.read("UID",""))) {

                    Intent in = new Intent(context, DashboardActivity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(in);
                    overridePendingTransition(0,0);
                    finish();

                }else{
                   openDialog();
                }

                return true;
            }

        }

        // Any item id not listed above is still reported as handled and selected.
        return true;
    }

    // Dialog asking for a referral code; requires a verified phone number
    private void showReferralDialog(){
        LinearLayout lnlayout = new LinearLayout(this);
        lnlayout.setOrientation(LinearLayout.VERTICAL);

        final EditText et = new EditText(this);
        et.setHintTextColor(ContextCompat.getColor(this, R.color.cardview_dark_background));
        // The password variation masks the typed code.
        et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et.setMaxLines(1);
        et.setImeOptions(EditorInfo.IME_ACTION_DONE);
        lnlayout.addView(et);


        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Enter Referal Code Here!!");
        // These builder handlers only make the buttons exist; their real behaviour is attached
        // after show(), because the default handlers would dismiss the dialog on every tap.
        alert.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {


            }
        });
        alert.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });

        final AlertDialog dialog = alert.create();
        dialog.setView(lnlayout);
        dialog.setCancelable(false);
        dialog.show();
        // getButton returns the button only once the dialog is shown, so this override must come
        // after dialog.show().
        dialog.getButton(dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Boolean wantToCloseDialog = false;

                // PHONE_VERIFY must equal "1"; a missing value reads as "" and sends the user to
                // verification while the dialog stays open.
                if (!SharedPref.read("PHONE_VERIFY","").equals("1")){

                    startActivity(new Intent(context, VerityNumberActivity.class));


                    Toast.makeText(getApplicationContext(), "First verify phone number.", Toast.LENGTH_LONG).show();

                }else{

                    // An empty field sets an inline error and leaves the dialog open so the user
                    // can retry or cancel.
                    if (et.getText().toString().length() < 1) {

                        et.setError("Enter valid Referal code or cancel!!");
                        wantToCloseDialog = false;

                    }else{

                        // The trimmed code is posted and the dialog closes right away, before the
                        // server replies; the outcome appears later in showAlert or a toast.
                        submitReferral(et.getText().toString().trim());
                        wantToCloseDialog = true;
                    }
                }



                // the dialog stays open unless a code was submitted
                if(wantToCloseDialog)
                    dialog.dismiss();
            }
        });

        dialog.getButton(dialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stores "TRUE" under REFER_VERIFY_CHECK, which checkReferralStatus reads to
                // decide not to show this dialog again.
                SharedPref.write("REFER_VERIFY_CHECK","TRUE");

                dialog.dismiss();

            }
        });

        dialog.show();
        dialog.setCancelable(false);


    }
    // Submit Reffral CODE
    private void submitReferral(final String code){
        // Posts the referral code with type "register_refer"; the reply decides between an error
        // alert, a success alert and storing REFER_VERIFY.
        String url = "https://app.example/tm/app_api.php?application=android&type=refer_user";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // optString returns "" for missing keys, so an absent field never matches
                    // "200" or "1" and falls through with no UI.
                    String api_status = jsonObj.optString("api_status");
                    String referStatus = jsonObj.optString("refral_status");
                    String msg = jsonObj.optString("msg");

                    // Only api_status "200" is acted on; any other status is ignored silently.
                    if (api_status.equals("200")){


                        // A non-empty "msg" is treated as the server's error text and takes
                        // priority over the referral status; for example msg "Invalid code" shows
                        // an Error alert even if refral_status is "1".
                        if (msg !=null &&!TextUtils.isEmpty(msg)){

                            showAlert(msg,"Error");

                        }else{

                            // With no message, status "1" stores the status and shows the success
                            // alert; any other status does nothing.
                            if (referStatus.equals("1")){

                                SharedPref.write("REFER_VERIFY",referStatus);

                                showAlert("Thank's for using Refer Code. Please check your wallet right now.","Success");

                            }
                        }
                    }
                }catch (JSONException e) {
                    // Unparseable response bodies produce the same retry toast as a network
                    // failure.
                    Toast.makeText(context, "Try Again..!", Toast.LENGTH_LONG).show();

                }



            }


        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error){
                Toast.makeText(context, "Try Again..!", Toast.LENGTH_LONG).show();
            }
        }) {
            // Volley calls getParams when it builds the POST body, so the UID is read at send time
            // rather than when the request object was created.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("refer_code", code);
                map.put("user_refer_type","register_refer");
                map.put("user_id", SharedPref.read("UID",""));

                return map;
            }
        };
        // 30000 ms socket timeout and zero retries: a slow server produces one error callback
        // after about 30 seconds.
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        // Clears the whole shared queue cache, not just this URL's entry, before queuing.
        requestQueue.getCache().clear();
        requestQueue.add(strReq);

    }
    // show Alert DIALOG
    void showAlert(String message, String title) {
        // The message goes through Html.fromHtml, so markup in server text is rendered; the OK
        // button has a null listener and only dismisses.
        new AlertDialog.Builder(context).setTitle(title).setMessage(Html.fromHtml(message)).setPositiveButton("OK", null).show();

    }

    // Check referral code status
    private void checkReferralStatus(){
        String url = "https://app.example/tm/app_api.php?application=android&type=refer_user";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String api_status = jsonObj.optString("api_status");
                    String referText = jsonObj.optString("api_text");
                    String referStatus = jsonObj.optString("refral_status");

                    if (api_status.equals("200")){


                        // Status "0" opens the dialog only while REFER_VERIFY_CHECK is not "TRUE",
                        // the value written when the user cancels it.
                        if (referStatus.equals("0")){

                            SharedPref.write("REFER_VERIFY",referStatus);

                            if (!SharedPref.read("REFER_VERIFY_CHECK","").equals("TRUE")) {

                                showReferralDialog();
                            }

                        }else if (referStatus.equals("1")){

                            SharedPref.write("REFER_VERIFY",referStatus);


                        }
                    }
                } catch (JSONException e) {

                }



            }


        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", SharedPref.read("UID",""));
                map.put("user_refer_type","check_user_refer");
                Log.e("r c ",map.toString());

                return map;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(strReq);

    }


    // Print Hash
    public void printHashKey() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.braterel.bumppy",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }
    /**
     * Keeps fragments and titles in two parallel lists that addFragment appends to together, so
     * index i in one always matches index i in the other.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls getItem only when no fragment for that position is already
         * attached to the fragment manager.
         */
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Tab order is fixed by the order of addFragment calls; positions 0 to 5 are the first through
     * sixth tabs, which is what the "currentItem" extra indexes.
     */
    private void setupViewPager(ViewPager viewPager) {

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new BumppyFragment(), getString(R.string.bumppy));
        adapter.addFragment(new BriefFragment(), getString(R.string.brief));
        adapter.addFragment(new NewsFragment(), getString(R.string.tab_news));
        adapter.addFragment(new LifeStyleFragment(), getString(R.string.tab_lifestyle));
        adapter.addFragment(new MoreFragment(), getString(R.string.tab_more));
        adapter.addFragment(new VideosFragment(), getString(R.string.tab_video));
        viewPager.setAdapter(adapter);


    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Runs on every return to this screen, so badges, the language label and the drawer header
     * reflect changes made in other activities.
     */
    @Override
    public void onResume() {
        updateWalletBadge();
        super.onResume();
        // setSelectedItemId goes through onNavigationItemSelected's home case, which relaunches
        // only while needsHomeReload is true, and onStart has already cleared it.
        bottomNavigation.setSelectedItemId(R.id.action_home);

        // Only "en" shows English; any other code, including the empty default, shows the Hindi
        // label.
        if (languageCode.equals("en")) {



           languageText.setText("English");
        } else {


            languageText.setText("हिंदी");

        }
        // The notification count is fetched again on every resume, whether or not a user is logged
        // in.
        fetchNotificationCount();

        needsHomeReload = false;



        // A non-empty UID shows the profile block and logout entry and hides the login block; an
        // empty one does the reverse.
        if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
            profileLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            logoutView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(SharedPref.read("PHOTO_URL", ""))) {

                // Both placeholder and error drawables are round_account, so a missing or failed
                // photo shows that icon.
                Picasso.get().load(SharedPref.read("PHOTO_URL", "nourl"))
                        .placeholder(R.drawable.round_account)
                        .error(R.drawable.round_account)
                        .into(authorImage);
            } else {
                Picasso.get().load("nourl")
                        .placeholder(R.drawable.round_account)
                        .error(R.drawable.round_account)
                        .into(authorImage);
            }

            // The first and last names are joined by one space; with neither stored the view shows
            // just that space.
            authorName.setText(SharedPref.read("FNAME", "") + " " + SharedPref.read("LNAME", ""));


        }
        else {
            profileLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            logoutView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }
    /**
     * Back first closes an open drawer; otherwise two presses within 2 seconds exit. Example: a
     * press at 0 ms sets exitPending, another at 1500 ms exits, but at 2500 ms the flag has been
     * cleared and the toast shows again.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            if (exitPending) {
                // For a logged-in user, writes "offline" to the user's status node before leaving.
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    usersRef.child(SharedPref.read("UID", ""))
                            .child("status").setValue("offline");
                }
                // finishAffinity closes this activity and every activity below it in the same
                // task.
                finishAffinity();
            } else {
                exitPending = true;
                Toast.makeText(this, "Please BACK again to exit", Toast.LENGTH_SHORT).show();
                // The Handler is created on the main thread, so the reset runs on the UI thread
                // with no locking on exitPending.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            }

        }

    }

    // On submit Feedback button
    public boolean validate() {
        boolean valid = true;

        String name = feedbackNameField.getText().toString();
        String email = feedbackEmailField.getText().toString();
        String message = feedbackMessageField.getText().toString();

        if (name.isEmpty()) {
            feedbackNameField.setError("Please Enter Name !!");
            valid = false;
        } else {
            feedbackNameField.setError(null);
        }
        if (message.isEmpty()) {
            feedbackMessageField.setError("Message field should not be blank!!");
            valid = false;
        } else {
            feedbackMessageField.setError(null);
        }

        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            feedbackEmailField.setError("enter a valid email address");
            valid = false;
        } else {
            feedbackEmailField.setError(null);
        }


        return valid;
    }
    //send feedback
    private void sendFeedback(final String name, final String email, final String message) {
        String url = "https://app.example/tm/app_api.php?application=android&type=user_help";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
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
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", SharedPref.read("UID", ""));
                map.put("user_email", email);
                map.put("name", name);
                map.put("user_description", message);
                return map;
            }
        };
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(strReq);
    }

    // For Spinner Selction
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        if (i == 1) {
            setLocale("en");

        } else if (i == 2) {
            setLocale("hi");

        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
    // Save and apply the chosen language, then restart this screen
    public void setLocale(String lang) {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(
                "set-lauguage", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("language", lang);
        // apply writes to disk asynchronously, but the new value is already visible to the fresh
        // activity's getString in onCreate.
        editor.apply();
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
        // The restart is what makes the new locale visible; without it the current views keep
        // their old text.
        Intent refresh = new Intent(this, MainActivity.class);
        refresh.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(refresh);
        finish();
        SharedPreferences prefs2 = getApplicationContext().getSharedPreferences(
                "set-lauguage", Context.MODE_PRIVATE);
        String restoredText = prefs2.getString("language", "");
    }

    /**
     * The wallet item uses a custom action view, which does not trigger onOptionsItemSelected by
     * itself, so its click listener forwards the item manually.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);


        MenuItem walletItem = menu.findItem(R.id.action_wallet);
        View actionView = MenuItemCompat.getActionView(walletItem);

        cartBadge = (TextView) actionView.findViewById(R.id.cart_badge);




        // Called here because cartBadge was null during any earlier onResume call.
        updateWalletBadge();

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(walletItem);
            }
        });

        return super.onCreateOptionsMenu(menu);

    }



    // update the wallet badge on toolbar
    private void updateWalletBadge(){
        if (cartBadge !=null){
            if (SharedPref.read("MSG_BADGE_COUNT",0)==0){
                if (cartBadge.getVisibility()!=View.GONE) cartBadge.setVisibility(View.GONE);
            }
            else{
                if (cartBadge.getVisibility()!=View.VISIBLE) cartBadge.setVisibility(View.VISIBLE);

            }

        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_search:
                Intent s_In = new Intent(context, SearchActivity.class);
                startActivity(s_In);
                return true;

            // The wallet item opens the chat list activity and passes type "mainActivity".
            case R.id.action_wallet:

                // Chat

                Intent ws = new Intent(context, TimeLineUserChatListActivity.class);
                ws.putExtra("type","mainActivity");
                context.startActivity(ws);

                return true;


            // The toolbar's home button is treated like the back key, including the drawer check
            // and double-press exit.
            case android.R.id.home:
                onBackPressed();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onClick(View v) {

        // Every click closes the drawer first, including clicks on views outside it.
        drawerLayout.closeDrawer(Gravity.START);

        Bundle extras = new Bundle();
        switch (v.getId()) {
            //Navigation Drawer
            case R.id.author_image1:
                // The author image and author name behave the same: open the user's own profile or
                // ask for login.
                if (!TextUtils.isEmpty(SharedPref.read("UID",""))) {

                    Intent u_In = new Intent(this.context, TimeLineUserActivity.class);
                    u_In.putExtra("user_id", SharedPref.read("UID",""));
                    context.startActivity(u_In);

                }else{

                   openDialog();
                }
                break;
            case R.id.author_name:
                if (!TextUtils.isEmpty(SharedPref.read("UID",""))) {

                    Intent u_In = new Intent(this.context, TimeLineUserActivity.class);
                    u_In.putExtra("user_id", SharedPref.read("UID",""));
                    context.startActivity(u_In);

                }else{

                    openDialog();
                }

                break;


            case R.id.nav_setting:
                Intent in1 = new Intent(context, SettingActivity.class);
                context.startActivity(in1);
                break;
            case R.id.nav_help:
                if (!TextUtils.isEmpty(SharedPref.read("UID",""))) {
                // Builds a full-width feedback dialog with name and email prefilled from stored
                // values; it is shown only when the window exists, and submit dismisses it only
                // after validate passes.
                final Dialog feedbackDialog = new Dialog(this.context);
                feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                feedbackDialog.setContentView(R.layout.prompt_feedback);
                feedbackDialog.setTitle("Feedback");
                RevealButton cancel = (RevealButton) feedbackDialog.findViewById(R.id.cancel);
                RevealButton submit = (RevealButton) feedbackDialog.findViewById(R.id.submit);
                feedbackNameField = (EditText) feedbackDialog.findViewById(R.id.fb_name);
                feedbackEmailField = (EditText) feedbackDialog.findViewById(R.id.fb_email);
                feedbackNameField.setText(SharedPref.read("FNAME", ""));
                feedbackEmailField.setText(SharedPref.read("EMAIL", ""));

                feedbackMessageField = (EditText) feedbackDialog.findViewById(R.id.fb_massage);
                feedbackCountText = (TextView) feedbackDialog.findViewById(R.id.counttext);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        feedbackDialog.dismiss();
                    }
                });
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (validate()) {
                            sendFeedback(feedbackNameField.getText().toString().trim(), feedbackEmailField.getText().toString().trim(), feedbackMessageField.getText().toString().trim());
                            feedbackDialog.dismiss();
                        }
                    }
                });
                feedbackMessageField.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Shows the characters left out of 250; for example a 12-character message
                        // shows "238/250", and longer text gives a negative number unless the
                        // layout limits input.
                        feedbackCountText.setText((250 - s.toString().length()) + "/250");
                    }
                });

                // Not cancelable, so only the cancel and submit buttons close it.
                feedbackDialog.setCancelable(false);
                Window window = feedbackDialog.getWindow();
                feedbackDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (window != null) {
                    window.getAttributes().windowAnimations = R.style.DialogUpDownTheme;
                    feedbackDialog.show();
                }
                }else{

                    openDialog();
                }
                break;
            case R.id.nav_notification:
                if (!TextUtils.isEmpty(SharedPref.read("UID",""))) {

                    Intent not = new Intent(context, NotificationActivity.class);
                    context.startActivity(not);
                }else{

                   openDialog();
                }
                break;
            case R.id.nav_share:
                // Any exception while starting the chooser is swallowed and nothing is shown.
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "Bumppy");
                    i.putExtra(Intent.EXTRA_TEXT, "\nrecommend you this application\n\n" + "https://play.google.com/store/apps/details?id=com.braterel.bumppy \n\n");
                    startActivity(Intent.createChooser(i, "choose one"));
                } catch (Exception e) {
                }
                break;

            case R.id.nav_about:
                Intent aboutIn = new Intent(context, AboutActivity.class);
                // The about screen receives a label in "cat" and the page to load in "url".
                aboutIn.putExtra("cat", "www.app.example");
                aboutIn.putExtra("url", "https://www.app.example/api/page.php?about");
                startActivity(aboutIn);

                break;
            case R.id.nav_favorite:
                Intent wl = new Intent(context, WishListActivity.class);
                startActivity(wl);
                break;

            case R.id.nav_rate:
                final String appPackageName = context.getPackageName();
                // Tries the store app's market URI first; ActivityNotFoundException means no app
                // handles it, so the web store page is opened instead.
                Uri uri = Uri.parse("market://details?id=" + appPackageName);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // FLAG_ACTIVITY_NO_HISTORY keeps the store screen out of the back stack once the
                // user leaves it.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                }
                break;
            case R.id.login:
                Intent loginIn = new Intent(context, PhoneNumberActivity.class);
                startActivity(loginIn);
                break;

            //time line nav drawer click
            case R.id.following:
                if (!TextUtils.isEmpty(SharedPref.read("UID",""))) {


                    // The "following" entry opens the chat list with the same extra as the
                    // toolbar's wallet item.
                    Intent ws1 = new Intent(context, TimeLineUserChatListActivity.class);
                    ws1.putExtra("type","mainActivity");
                    context.startActivity(ws1);

                }else{

                  openDialog();
                }
                break;
            // Pages and groups open the same activity and differ only by the "type" extra, "page"
            // or "group".
            case R.id.pages:
                if (!TextUtils.isEmpty(SharedPref.read("UID",""))) {

                    Intent tlPage = new Intent(context, TimeLinePagesActivity.class);
                    tlPage.putExtra("type", "page");
                    context.startActivity(tlPage);

                }else{

                    openDialog();
                }
                break;
            case R.id.group:
                if (!TextUtils.isEmpty(SharedPref.read("UID",""))) {

                    Intent gl = new Intent(context, TimeLinePagesActivity.class);
                    gl.putExtra("type", "group");
                    context.startActivity(gl);

                }else{

                    openDialog();
                }
                break;
            case R.id.my_photo:
                if (!TextUtils.isEmpty(SharedPref.read("UID",""))) {

                    Intent ph = new Intent(context, TimeLineMyPhotoActivity.class);
                    ph.putExtra("user_id", SharedPref.read("UID",""));
                    startActivity(ph);

                }else{

                    openDialog();
                }
                break;
            case R.id.saved_post:
                if (!TextUtils.isEmpty(SharedPref.read("UID",""))) {

                    Intent gl = new Intent(context, TimeLineSavePostActivity.class);
                    startActivity(gl);

                }else{

                    openDialog();
                }
                break;
            case R.id.find_frnd:
                if (!TextUtils.isEmpty(SharedPref.read("UID",""))) {

                    Intent f = new Intent(context, TimeLineFindFrndActivity.class);
                    startActivity(f);

                }else{

                    openDialog();
                }
                break;
            case R.id.view_profile_nav:
                if (!TextUtils.isEmpty(SharedPref.read("UID",""))) {

                    Intent profile = new Intent(context, TimeLineUserActivity.class);
                    profile.putExtra("user_id", SharedPref.read("UID",""));
                    profile.putExtra("user_name", SharedPref.read("FNAME", "") + " " + SharedPref.read("LNAME", ""));
                    startActivity(profile);

                }else{

                    openDialog();
                }
                break;
            case R.id.view_profile_rl:
                // Unlike the other profile entries, this one does not check the UID first.
                Intent viewProfile = new Intent(context, TimeLineUserActivity.class);
                viewProfile.putExtra("user_id", SharedPref.read("UID",""));
                context.startActivity(viewProfile);
                break;
            case R.id.create_post:
                if (!TextUtils.isEmpty(SharedPref.read("UID",""))) {

                    Intent in3 = new Intent(context, TimeLinePostActivity.class);
                    in3.putExtra("post_type", "timeline");
                    context.startActivity(in3);

                }else{

                    openDialog();
                }
                break;
            case R.id.nav_logout:


                // Logout asks for confirmation; "yes" clears the stored preferences through
                // SharedPref.clear, shows a toast, resets the header views and hands over to the
                // phone-number login screen.
                AlertDialog.Builder adb = new AlertDialog.Builder(this);
                adb.setTitle(getResources().getText(R.string.dywnt));

                adb.setPositiveButton(getResources().getText(R.string.yes),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                SharedPref.clear();
                                Toast.makeText(MainActivity.this.context, getResources().getText(R.string.logSucc), Toast.LENGTH_LONG).show();

                                MainActivity.this.recreate();
                                loginLayout.setVisibility(View.VISIBLE);
                                profileLayout.setVisibility(View.GONE);
                                logoutView.setVisibility(View.GONE);

                                dialog.dismiss();
                                Intent intent = new Intent(MainActivity.this.context, PhoneNumberActivity.class);
                                startActivity(intent);
                                finish();



                            }
                        });
                adb.setNegativeButton(getResources().getText(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();


                            }
                        });

                adb.create().show();

                break;
            case R.id.qr_code:
                if (!TextUtils.isEmpty(SharedPref.read("UID",""))) {

                    // The QR scanner needs both a logged-in user and a network connection as
                    // reported by ConnectivityReceiver.isConnected.
                    if (ConnectivityReceiver.isConnected()) {
                        Intent qrcodeIn = new Intent(context, QRCodeScanActivity.class);
                        context.startActivity(qrcodeIn);

                    } else {
                        Toast.makeText(context, "Sorry! Not connected to internet", Toast.LENGTH_LONG).show();
                    }

                }else{

                    openDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {


    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {


    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }



    /**
     * Fetches the unread notification count for the drawer badge; the raw response body is used as
     * the count, and errors are ignored.
     */
    private void fetchNotificationCount() {
        String url = "https://waiver.app.example/earnapp/notification.php";
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                Log.e("badge : ", response);
                progressBar.setVisibility(View.GONE);
                String countResponse = response.toString();

                // Any body other than exactly "0" is shown as the badge text; for example "5"
                // shows a badge reading 5, while "0" hides it.
                if (!countResponse.equals("0")) {
                    badgeView.setVisibility(View.VISIBLE);
                    badgeView.setText(countResponse);

                } else {
                    badgeView.setVisibility(View.GONE);
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                // The request type is sent as a parameter whose key and value are the same string,
                // along with the stored UID, which is empty when no one is logged in.
                map.put("logged_in_user_notify_count", "logged_in_user_notify_count");
                map.put("login_user_id", SharedPref.read("UID",""));
                return map;
            }
        };
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(strReq);
    }
}
