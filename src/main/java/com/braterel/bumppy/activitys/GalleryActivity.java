/*
 * Hosts the gallery screen: a tabbed pager of photo, quote, video and meme fragments, a navigation
 * drawer with account and app actions, a bottom navigation bar for moving between top-level
 * screens, and three HTTP calls made through Volley. Login state is read from SharedPref under
 * "UID": a non-empty value means logged in, and most drawer and bottom-bar actions check it before
 * starting another activity, otherwise openDialog asks the user to log in. onCreate builds the
 * pager, tabs, drawer and bottom bar, then requests the category and tag list. Each onResume
 * refreshes the notification badge and switches the drawer header between its logged-in and
 * logged-out layouts. Back-press handling needs two presses within two seconds to leave the app,
 * and marks the user offline in Firebase when they leave.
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
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.R;
import com.braterel.bumppy.adapters.ExpandListAdapter;
import com.braterel.bumppy.fragments.GalleryVideoFragment;
import com.braterel.bumppy.fragments.MemesFragment;
import com.braterel.bumppy.fragments.PhotoFragment;
import com.braterel.bumppy.fragments.QuotesFragment;
import com.braterel.bumppy.models.Child;
import com.braterel.bumppy.models.Group;
import com.braterel.bumppy.reciever.ConnectivityReceiver;
import com.braterel.bumppy.utils.RevealButton;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity serves as the click listener for every drawer header view and as the bottom-bar
 * selection listener, so onClick and onNavigationItemSelected route each event by view or menu id.
 */
public class GalleryActivity extends AppCompatActivity
        implements BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Set to this activity at construction, so it is the same object as this wherever it is used
     * below.
     */
    private Context context = this;

    private TextView navFavorite, navNotification, navShare, navRate, navTerms, findFriendText, savedPostText, viewProfileNav,
            myPhotoText, groupText, pagesText, followingText, authorName, navAbout, navHelp, badgeText, qrCodeView, navLogout, navSetting,
            charCountText;
    private EditText feedbackNameInput, feedbackEmailInput, feedbackMessageInput;
    private LinearLayout loginLayout, viewProfileLayout;
    private DrawerLayout drawerLayout;
    private ImageView authorImage;
    private ActionBarDrawerToggle drawerToggle;
    private Button loginButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private NavigationView navigationView;
    private BottomNavigationView bottomNavigation;
    private ProgressBar navProgress;
    /**
     * These hold text for the feedback dialog built in onClick. The views are looked up again each
     * time that dialog opens, so validate and sendFeedback always read from the dialog shown most
     * recently.
     */
    private String savedName = null, savedEmail = null, savedMessage = null;
    private ExpandListAdapter expandListAdapter;
    private int tabIndex = 0;
    private Boolean enabled = true;
    private String sortOrder = "desc";
    /**
     * Static, so one value is shared by every GalleryActivity instance. onStart, onResume and
     * onStop all reset it to false. The gallery bottom-bar case relaunches the activity only while
     * it is true.
     */
    private static boolean isGalleryLoaded = false;
    DatabaseReference testingNameListRef;
    /**
     * Created when the class loads and shared by all instances. onBackPressed writes the logged-in
     * user's status under this node.
     */
    private static final DatabaseReference usersRef = FirebaseDatabase.getInstance().getReference("Bumppy_Users");


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before any findViewById call below. Otherwise every lookup
        // would return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");

        TextView toolbarText = toolbar.findViewById(R.id.toolbar_title);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/optien.ttf");
        toolbarText.setTypeface(typeface);
        setSupportActionBar(toolbar);


        // set up the ViewPager
        viewPager = findViewById(R.id.viewpager);
        // The adapter must be attached before setupWithViewPager, which builds one tab per adapter
        // page. setupTabIcons then needs those tabs to exist at positions 0 to 2.
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();

        navigationView = findViewById(R.id.nav_view);
        // The drawer's clickable items live in header view 0 rather than in a menu, so each one is
        // found in that header and wired to onClick below.
        View headerView = navigationView.getHeaderView(0);
        navNotification = headerView.findViewById(R.id.nav_notification);
        navShare = headerView.findViewById(R.id.nav_share);
        navAbout = headerView.findViewById(R.id.nav_about);
        navRate = headerView.findViewById(R.id.nav_rate);
        navTerms = headerView.findViewById(R.id.nav_terms);
        badgeText = headerView.findViewById(R.id.ic_badge);
        navProgress = headerView.findViewById(R.id.nav_progress);
        authorImage = headerView.findViewById(R.id.author_image1);
        authorName = headerView.findViewById(R.id.author_name);
        followingText = headerView.findViewById(R.id.following);
        pagesText = headerView.findViewById(R.id.pages);
        groupText = headerView.findViewById(R.id.group);
        myPhotoText = headerView.findViewById(R.id.my_photo);
        savedPostText = headerView.findViewById(R.id.saved_post);
        findFriendText = headerView.findViewById(R.id.find_frnd);
        viewProfileNav = headerView.findViewById(R.id.view_profile_nav);
        drawerLayout = findViewById(R.id.drawer_layout);
        navLogout = headerView.findViewById(R.id.nav_logout);
        navFavorite = headerView.findViewById(R.id.nav_favorite);
        navSetting = headerView.findViewById(R.id.nav_setting);
        loginLayout = headerView.findViewById(R.id.login_ln);
        viewProfileLayout = headerView.findViewById(R.id.view_profile_ln);
        loginButton = headerView.findViewById(R.id.login);
        navHelp = headerView.findViewById(R.id.nav_help);
        qrCodeView = headerView.findViewById(R.id.qr_code);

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
        authorImage.setOnClickListener(this);
        authorName.setOnClickListener(this);
        navHelp.setOnClickListener(this);
        qrCodeView.setOnClickListener(this);

        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's home icon to the drawer. syncState sets the icon to match
        // the drawer's current open or closed state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        testingNameListRef  = FirebaseDatabase.getInstance().getReference("TestingNameList");

        bottomNavigation = findViewById(R.id.navigation);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomNavigation.getLayoutParams();
        // The gallery item is selected before the listener is attached, so this call cannot reach
        // onNavigationItemSelected and relaunch anything.
        bottomNavigation.setSelectedItemId(R.id.action_gallery);
        bottomNavigation.setOnNavigationItemSelectedListener(this);
        // Fires the category request at creation only. The parsed result is stored in
        // expandListAdapter when the response arrives.
        loadCategories();
    }


    /**
     * Shows a non-cancellable prompt used whenever a login-only action is tapped without a stored
     * UID. "yes" opens PhoneNumberActivity, and "No" only closes the prompt.
     */
    public void openDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(GalleryActivity.this);
        builder.setMessage("Please login first");
        builder.setCancelable(false);

        builder.setPositiveButton(
                "yes",
                new DialogInterface.OnClickListener() {
                    // The prompt is left on screen while the login activity starts. The dialog
                    // closes by itself only through the "No" button.
                    public void onClick(DialogInterface dialog, int id) {
                        Intent k = new Intent(context, PhoneNumberActivity.class);
                        startActivity(k);

                    }
                });

        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The order of addFragment calls fixes the tab positions: photo 0, quotes 1, video 2, memes 3.
     * setupTabIcons depends on that order. Only the memes page gets a title string, because the
     * first three tabs show custom views instead.
     */
    private void setupViewPager(ViewPager viewPager) {
        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        tabAdapter.addFragment(new PhotoFragment(), "");
        tabAdapter.addFragment(new QuotesFragment(), "");
        tabAdapter.addFragment(new GalleryVideoFragment(), "");
        tabAdapter.addFragment(new MemesFragment(), getString(R.string.g_tab_memes));
        viewPager.setAdapter(tabAdapter);
    }

    /**
     * Holds two parallel lists. The fragment and the title at the same index make up one page, so
     * addFragment must always append to both together.
     */
    class FragmentTabAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public FragmentTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the same fragment instance that was added at this position. The adapter
            // never creates pages on demand.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count equals the number of addFragment calls, which is four here.
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads from the same index as getItem. An empty string gives a tab with no title
            // text.
            return titles.get(position);
        }
    }

    /**
     * Inflates a custom_tab TextView for each of the first three tabs and sets its label and
     * colour. The fourth tab keeps the plain title the adapter gave it. A tab inflated with a null
     * parent takes its layout params from the tab that hosts it.
     */
    private void setupTabIcons() {
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getResources().getText(R.string.g_tab_photo));
        tabOne.setTextColor(getResources().getColor(R.color.toolbarColor));
        // getTabAt returns null for a missing position. This relies on setupViewPager having added
        // at least three pages.
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(getResources().getText(R.string.g_tab_quotes));
        tabTwo.setTextColor(getResources().getColor(R.color.toolbarColor));
        tabLayout.getTabAt(1).setCustomView(tabTwo);

        TextView tabThree = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabThree.setText(getResources().getText(R.string.g_tab_video));
        tabThree.setTextColor(getResources().getColor(R.color.toolbarColor));
        tabLayout.getTabAt(2).setCustomView(tabThree);
    }

    @Override
    public void onClick(View view) {
        // The drawer is closed before any action, so it is already shut when the user returns from
        // a started activity or dismisses a dialog.
        drawerLayout.closeDrawer(GravityCompat.START);
        Bundle postBundle = new Bundle();
        switch (view.getId()) {
            case R.id.author_image1:
                // This is the login check shared by most cases. It tests only whether the stored
                // UID is non-empty, with "" as the default when nothing is stored.
                if(!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent k = new Intent(context, TimeLineUserActivity.class);
                    k.putExtra("user_id",SharedPref.read("UID",""));
                    context.startActivity(k);
                }else {
                    openDialog();
                }
                break;

            case R.id.author_name:
                if(!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent k = new Intent(context, TimeLineUserActivity.class);
                    k.putExtra("user_id",SharedPref.read("UID",""));
                    context.startActivity(k);
                }else {
                    openDialog();
                }
                break;

            case R.id.create_post:
                if(!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent k = new Intent(context, TimeLinePostActivity.class);
                    k.putExtra("post_type", "timeline");
                    context.startActivity(k);
                }else {
                    openDialog();
                }
                break;

            case R.id.find_frnd:
                if(!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent k = new Intent(context, TimeLineFindFrndActivity.class);
                    context.startActivity(k);
                }else {
                    openDialog();
                }
                break;

            case R.id.nav_favorite:
                // Opening the wish list does not require login. Because switch cases share one
                // scope, this k is also the variable reused in the view_profile cases below.
                Intent k = new Intent(context,WishListActivity.class);
                context.startActivity(k);
                break;

            case R.id.following:
                if(!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent i = new Intent(context, TimeLineUserChatListActivity.class);
                    // The "type" extra tells the started chat list which screen opened it.
                    i.putExtra("type","galleryActivity");
                    context.startActivity(i);
                }else {
                    openDialog();
                }
                break;

            case R.id.pages:
                if(!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent intent = new Intent(context, TimeLinePagesActivity.class);
                    // Pages and groups open the same activity. Only the "type" extra, "page" or
                    // "group", tells them apart.
                    intent.putExtra("type", "page");
                    context.startActivity(intent);
                }else {
                    openDialog();
                }
                break;

            case R.id.group:
                if(!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent intent = new Intent(context, TimeLinePagesActivity.class);
                    intent.putExtra("type", "group");
                    context.startActivity(intent);
                }else {
                    openDialog();
                }
                break;
            case R.id.my_photo:
                if(!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent intent = new Intent(context, TimeLineMyPhotoActivity.class);
                    intent.putExtra("user_id",SharedPref.read("UID",""));
                    startActivity(intent);
                }else {
                    openDialog();
                }
                break;

            case R.id.saved_post:
                if(!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent i = new Intent(context, TimeLineSavePostActivity.class);
                    context.startActivity(i);
                }else {
                    openDialog();
                }
                break;

            case R.id.view_profile_rl:
                if(!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    // This assigns the k declared in the nav_favorite case, not a new variable.
                    // Redeclaring k here would not compile.
                    k = new Intent(context, TimeLineUserActivity.class);
                    k.putExtra("user_id",SharedPref.read("UID",""));
                    context.startActivity(k);
                }else {
                    openDialog();
                }
                break;

            case R.id.view_profile_nav:
                if(!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    k = new Intent(context, TimeLineUserActivity.class);
                    k.putExtra("user_id",SharedPref.read("UID",""));
                    // The display name is the first name, a space, then the last name. With both
                    // empty this passes a single space.
                    k.putExtra("user_name",SharedPref.read("FNAME","")
                            + " " + SharedPref.read("LNAME","") +"");
                    startActivity(k);
                }else {
                    openDialog();
                }
                break;

            case R.id.nav_logout:
                // Logout asks for confirmation first. Nothing is cleared unless the positive
                // button is pressed.
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getText(R.string.dywnt));
                // Add the buttons

                builder.setPositiveButton(getResources().getText(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Clearing SharedPref removes the UID, so every later login check in this
                        // class treats the user as logged out.
                        SharedPref.clear();
                        Toast.makeText(context, getResources().getText(R.string.logSucc), Toast.LENGTH_LONG).show();
                        recreate();
                        loginLayout.setVisibility(View.VISIBLE);
                        viewProfileLayout.setVisibility(View.GONE);
                        navLogout.setVisibility(View.GONE);
                        dialog.dismiss();
                        // The login screen is started and this activity finished, so Back from
                        // login does not return to a gallery showing the old account.
                        startActivity(new Intent(context, PhoneNumberActivity.class));
                        finish();
                    }
                });
                builder.setNegativeButton(getResources().getText(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                break;

            case R.id.nav_notification:
                if(!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    startActivity(new Intent(context, NotificationActivity.class));
                }else {
                    openDialog();
                }
                break;


            case R.id.nav_share:
                // Any failure while building or starting the chooser is caught and ignored. The
                // tap then has no visible effect.
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Bumppy");
                    String shareMessage = "\nrecommend you this application\n\n";
                    shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=com.braterel.bumppy" + " \n\n";
                    intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(intent, "choose one"));
                } catch (Exception e) {
                }
                break;

            case R.id.nav_rate:
                // Tries the store app's market URI first. NO_HISTORY keeps the store page out of
                // the back stack once the user leaves it.
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                }
                break;

            case R.id.nav_about:
                Intent i = new Intent(context, AboutActivity.class);
                // AboutActivity receives two extras: "cat" and "url", the page to load.
                i.putExtra("cat","www.gallery-app.example");
                i.putExtra("url","https://www.gallery-app.example/api/page.php?about");
                startActivity(i);
                break;

            case R.id.nav_setting:
                startActivity(new Intent(context,SettingActivity.class));
                break;

            case R.id.nav_help:
                if(!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    // The feedback form is a plain Dialog inflated from prompt_feedback. Its name
                    // and email fields are prefilled from the stored FNAME and EMAIL values, so a
                    // logged-in user usually only types the message.
                    final Dialog dialog1 = new Dialog(context);
                    dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog1.setContentView(R.layout.prompt_feedback);
                    dialog1.setTitle("Feedback");
                    final RevealButton cancelBtn = dialog1.findViewById(R.id.cancel);
                    final RevealButton submitBtn = dialog1.findViewById(R.id.submit);
                    feedbackNameInput = dialog1.findViewById(R.id.fb_name);
                    feedbackEmailInput = dialog1.findViewById(R.id.fb_email);
                    feedbackNameInput.setText(SharedPref.read("FNAME",""));
                    feedbackEmailInput.setText(SharedPref.read("EMAIL",""));
                    feedbackMessageInput = dialog1.findViewById(R.id.fb_massage);
                    charCountText = dialog1.findViewById(R.id.counttext);

                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog1.dismiss();
                        }
                    });
                    submitBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The request is sent and the dialog closed only when all three fields
                            // pass validate. Otherwise the dialog stays open with the field errors
                            // shown.
                            if (validate()) {
                                // Values are trimmed only here, after validate has checked the
                                // untrimmed text.
                                sendFeedback(feedbackNameInput.getText().toString().trim(), feedbackEmailInput.getText().toString().trim(),
                                        feedbackMessageInput.getText().toString().trim());
                                dialog1.dismiss();
                            }
                        }
                    });

                    feedbackMessageInput.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Shows the remaining characters out of 250. For example, typing 40
                            // characters displays "210/250".
                            charCountText.setText(250 - s.toString().length() + "/250");
                        }
                    });
                    // Not cancellable, so a tap outside or Back does not close it. Only Cancel, or
                    // a valid Submit, dismisses it.
                    dialog1.setCancelable(false);
                    Window window = dialog1.getWindow();
                    dialog1.getWindow().setLayout(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The animation style is set and the dialog shown only when a window exists.
                    // With a null window the dialog is never displayed.
                    if (window != null) {
                        window.getAttributes().windowAnimations = R.style.DialogUpDownTheme;
                        dialog1.show();
                    }
                }else {
                    openDialog();
                }
                break;

            case R.id.qr_code:
                if(!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    // Scanning needs both a login and a network connection. Without a connection
                    // it shows a toast and does not start the scanner.
                    if(ConnectivityReceiver.isConnected()) {
                        Intent intent = new Intent(context, QRCodeScanActivity.class);
                        context.startActivity(intent);
                    }else {
                        Toast.makeText(context, "Sorry! Not connected to internet", Toast.LENGTH_LONG).show();
                    }
                }else {
                    openDialog();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_gallery, menu);
        // Returning the superclass result lets the menu inflated from menu_gallery show in the
        // toolbar.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home id is handled like a Back press, so it goes through the drawer and
                // double-press exit logic in onBackPressed.
                onBackPressed();
                return true;
            case R.id.action_search:
                startActivity(new Intent(context,GallerySearchActivity.class));
                return true;
            case R.id.action_wallet:
                startActivity(new Intent(context,WalletActivity.class));
                return true;
            default:
                // Ids not matched above fall through to the superclass, which returns false when
                // nothing else handles them.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Every path returns true, even when only the login prompt is shown, so the bar always
        // marks the tapped item as selected.
        switch (item.getItemId()) {
            case R.id.action_dashboard:
                if(!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent intentD = new Intent(context, DashboardActivity.class);
                    // NO_ANIMATION together with overridePendingTransition(0, 0) makes the switch
                    // between top-level screens appear instant.
                    intentD.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intentD);
                    overridePendingTransition(0, 0);
                    // Finishing keeps only one top-level screen in the back stack, so Back from
                    // the dashboard does not return here.
                    finish();
                }else {
                    openDialog();
                }
                return true;

            case R.id.action_home:
                Intent intentH = new Intent(context, MainActivity.class);
                intentH.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intentH);
                overridePendingTransition(0, 0);
                finish();
                return true;

            case R.id.action_gallery:
                // Reselecting the gallery starts a new GalleryActivity only while isGalleryLoaded
                // is true. Every lifecycle reset below sets it to false.
                if(isGalleryLoaded){
                    startActivity(new Intent(context,GalleryActivity.class));
                }
                return true;

            case R.id.action_post_timeline:
                // Posting does not check login and does not finish this activity, so Back from the
                // post screen returns to the gallery.
                Intent intentGA = new Intent(context, TimeLinePostActivity.class);
                intentGA.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intentGA);
                overridePendingTransition(0, 0);
                return true;

            case R.id.action_timeline:
                if(!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    Intent intentTL = new Intent(context, TimeLineActivity.class);
                    intentTL.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intentTL);
                    overridePendingTransition(0, 0);
                    finish();
                }else {
                    openDialog();
                }
                return true;
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reset here, before onResume selects the gallery item, so any selection callback from
        // that call does not relaunch the activity.
        isGalleryLoaded = false;
    }

    @Override
    public void onResume() {
        // Sends a new badge request on every resume, so the count refreshes each time the user
        // returns to this screen.
        loadNotificationBadge();
        // Restores the gallery item, since another bar item may have been tapped before this
        // activity came back to the front.
        bottomNavigation.setSelectedItemId(R.id.action_gallery);
        isGalleryLoaded = false;
        // The drawer header shows the profile layout and the logout item when a UID is stored, and
        // otherwise the login layout. It is re-evaluated on every resume so that a login done
        // elsewhere shows up here.
        if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
            viewProfileLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            navLogout.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(SharedPref.read("PHOTO_URL",""))) {
                // The "nourl" fallback is only a default for the read. The surrounding check
                // already ensures PHOTO_URL is non-empty.
                Picasso.get().load(SharedPref.read("PHOTO_URL", "nourl"))
                        .placeholder(R.drawable.round_account)
                        .error(R.drawable.round_account)
                        .into(authorImage);
            }else {
                // With no stored photo URL, the load is expected to fail, so the round_account
                // error drawable is shown as the avatar.
                Picasso.get().load("nourl")
                        .placeholder(R.drawable.round_account)
                        .error(R.drawable.round_account)
                        .into(authorImage);
            }
            authorName.setText(SharedPref.read("FNAME", "")
                    + " " + SharedPref.read("LNAME", "") + "");
        }else {
            viewProfileLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            navLogout.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStop() {
        super.onStop();
        isGalleryLoaded = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Set by the first Back press and cleared two seconds later by a posted Runnable. A second
     * press while it is true exits the app.
     */
    private boolean exitArmed = false;

    @Override
    public void onBackPressed() {
        // An open drawer takes the Back press first. It is closed and the exit counter is left as
        // it was.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (exitArmed) {
                if(!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    // Before exiting, a logged-in user's status node under Bumppy_Users is set to
                    // "offline". Logged-out users skip the write.
                    usersRef.child(SharedPref.read("UID", "")).child("status").setValue("offline");
                }
                // finishAffinity closes this activity and every activity below it in the same
                // task, not just this screen.
                finishAffinity();
                return;
            }
            exitArmed = true;
            Toast.makeText(this, "Please BACK again to exit", Toast.LENGTH_SHORT).show();
            // For example, pressing Back at 0 ms arms the flag, and a press at 1500 ms exits. A
            // press at 2500 ms only arms it again, because the Runnable cleared it at 2000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitArmed = false;
                }
            }, 2000);
        }
    }


    private void loadCategories() {
        // POSTs get_media_cat_tag=cat_tag and expects a JSON array of categories, each with an
        // optional tag_data array of tags.
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.gallery-app.example/earnapp/media-gallery.php",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    public void handleResponse(String response) {
                        ArrayList<Group> groups = new ArrayList<>();
                        try {
                            // Each array element becomes a Group with its Child tags. For example,
                            // [{"category_id":"3","category_name":"A","tag_data":[{"tag_id":"7","tag_name":"B"}]}]
                            // yields one Group holding one Child.
                            JSONArray array = new JSONArray(response);
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject jsonObject = array.getJSONObject(j);
                                // optString returns an empty string when the key is missing, so a
                                // category with no name or id is still added.
                                String group_name = jsonObject.optString("category_name");
                                String group_id = jsonObject.optString("category_id");
                                Group group = new Group();
                                group.setName(group_name);
                                group.setCat_id(group_id);
                                ArrayList<Child> childArrayList = new ArrayList<>();
                                // A category without a tag_data array gets an empty tag list.
                                JSONArray tagArray = jsonObject.optJSONArray("tag_data");
                                for (int i = 0; tagArray != null && i < tagArray.length(); i++) {
                                    JSONObject jsonObject1 = tagArray.getJSONObject(i);
                                    // getString throws when a tag lacks tag_id or tag_name. The
                                    // catch below then stops all further parsing, and only the
                                    // groups completed before that point reach the adapter.
                                    String child_id = jsonObject1.getString("tag_id");
                                    String child_name = jsonObject1.getString("tag_name");
                                    Child child = new Child();
                                    child.setName(child_name);
                                    child.setTag_id(child_id);
                                    childArrayList.add(child);
                                }
                                group.setItems(childArrayList);
                                groups.add(group);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after the catch as well, so a malformed body still produces an
                        // adapter, holding whatever groups were parsed, possibly none.
                        expandListAdapter = new ExpandListAdapter(context, groups);
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                // Volley sends these pairs as the form-encoded POST body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("get_media_cat_tag", "cat_tag");
                return params;
            }
        };
        // A 30-second timeout with zero retries, so a slow or failed request is attempted once and
        // then reported to the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Requests go to the process-wide queue, whose cache is cleared first.
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadNotificationBadge() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.gallery-app.example/earnapp/notification.php",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleBadgeCount(response);
                    }

                    public void handleBadgeCount(String response) {
                        Log.e("badge : ", response);
                        // The spinner hides on a response here and on an error in the error
                        // listener.
                        navProgress.setVisibility(View.GONE);
                        String count = response.toString();
                        // The body is taken as the count text. Only a body other than exactly "0"
                        // makes the badge visible and sets its text. A "0" hides the badge.
                        if (!count.equals("0")) {
                            badgeText.setVisibility(View.VISIBLE);
                            badgeText.setText(count);
                        } else {
                            badgeText.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        navProgress.setVisibility(View.GONE);
                    }
                }
        ) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("logged_in_user_notify_count", "logged_in_user_notify_count");
                // When logged out, the user id is sent as the empty string.
                params.put("login_user_id", SharedPref.read("UID", ""));
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        // Clears every cached response in the shared queue, not only this endpoint's, before the
        // request is added.
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

    /**
     * Checks all three fields on every call, with no early return. Each field's error is either
     * set or cleared, so every problem shows at once and stale errors disappear after a
     * correction.
     */
    public boolean validate() {
        boolean valid = true;

        String name = feedbackNameInput.getText().toString();
        String email = feedbackEmailInput.getText().toString();
        String desc = feedbackMessageInput.getText().toString();

        // The check uses the raw text, so a name made only of spaces passes here.
        if (name.isEmpty()) {
            feedbackNameInput.setError("Please Enter Name !!");
            valid = false;
        } else {
            feedbackNameInput.setError(null);
        }

        if (desc.isEmpty()) {
            feedbackMessageInput.setError("Message field should not be blank!!");
            valid = false;
        } else {
            feedbackMessageInput.setError(null);
        }

        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            feedbackEmailInput.setError("enter a valid email address");
            valid = false;
        } else {
            feedbackEmailInput.setError(null);
        }

        return valid;
    }

    /**
     * POSTs the trimmed name, email and message together with the stored UID. The result is shown
     * only as a toast.
     */
    private void sendFeedback(final String name, final String email, final String desc) {
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://gallery-app.example/tm/app_api.php?application=android&type=user_help",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleSuccess(response);
                    }

                    // The response body is not read. Any successful response shows the thank-you
                    // toast.
                    public void handleSuccess(String response) {
                        Toast.makeText(context, "Feedback send Successfully..\n Thank You for feedback", Toast.LENGTH_LONG).show();
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        // Also runs after the 30-second timeout, since the retry policy allows no
                        // retries.
                        Toast.makeText(context, "Try Again..!", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", SharedPref.read("UID",""));
                params.put("user_email", email);
                params.put("name", name);
                params.put("user_description", desc);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Uses the same shared Volley queue as the two other requests, and clears its whole cache
        // before adding this one.
        RequestQueue requestQueue = VolleySingleton.getInstance(this.context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

}
