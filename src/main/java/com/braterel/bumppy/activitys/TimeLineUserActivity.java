/*
 * Shows a user's profile screen: a header with name, username, profile and cover pictures, a
 * photos grid, a friends grid, a horizontal referral strip and a paged list of posts. onCreate
 * reads the profile's user id from the intent extras and compares it with the stored login id to
 * pick the own-profile or other-profile loaders, then queues Volley POST requests whose callbacks
 * fill the lists shared with the adapters and notify them. Post paging is shared state: the scroll
 * listener, the pull-to-refresh listener and the loadTimeline callbacks all read and change pageNo
 * and hasMore. Follow, unfriend and block actions post to the server and, on a matching reply,
 * switch which relation views are visible and add or remove friend entries in a Firebase Realtime
 * Database node keyed both ways by the two user ids. Every request uses a 30 second timeout with
 * no retries and clears the shared queue's cache before it is added.
 */
package com.braterel.bumppy.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.braterel.bumppy.adapters.TimeLineFriendsAdapter;
import com.braterel.bumppy.adapters.TimeLinePhotosAdapter;
import com.braterel.bumppy.adapters.TimeLinePostAdapter;
import com.braterel.bumppy.adapters.TimeLineReferralAdapter;
import com.braterel.bumppy.models.GalleryImgSliderModel;
import com.braterel.bumppy.models.ImageDataModel;
import com.braterel.bumppy.models.TimeLineFriends;
import com.braterel.bumppy.models.TimeLinePostData;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that a single onClick handles every header button, picking
 * the branch by view id.
 */
public class TimeLineUserActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set when the instance is built; all requests, toasts, dialogs and adapters in this class use
     * it as their Context.
     */
    private Context context = this;
    /**
     * Section titles and "more" links; the list callbacks show or hide them depending on how many
     * items arrived.
     */
    private TextView nameText, usernameText, photoTitleText, friendsTitleText, referralTitleText, morePhotosText, moreFriendsText;
    private ImageView profilePicView, coverPicView, searchIcon, moreUserIcon;
    /**
     * Relation views for the viewed profile; loadOtherUserData and the follow and friend callbacks
     * switch which of them are visible, while badgeText shows the pending-request count on the
     * user's own profile.
     */
    private TextView followingText, requestText, followText, frndsText, badgeText, userFriendText, unFriendText, editProfileText, blockUserText, unBlockUserText;
    /**
     * userId stays null when the intent has no extras; fullName and profilePicUrl are only filled
     * by loadOtherUserData and are read again later by the unblock path when it rewrites Firebase
     * entries.
     */
    private String fullName, profilePicUrl, userId = null;

    /**
     * Each RecyclerView's adapter holds a reference to the matching list below; the network
     * callbacks add to that list and then call notifyDataSetChanged, so the lists must exist
     * before the first response arrives.
     */
    private RecyclerView timeLinePostRecycler, friendsRecycler, photosRecycler, referralRecycler;
    private ArrayList<TimeLineFriends> friendList, referralList;
    private ArrayList<TimeLinePostData> postList;
    private ArrayList<ImageDataModel> photoList;
    private TimeLinePostAdapter postAdapter;
    private TimeLineFriendsAdapter friendsAdapter;
    private TimeLineReferralAdapter referralAdapter;
    private TimeLinePhotosAdapter photosAdapter;

    private Toolbar toolbar;
    private LinearLayout profileMenu;
    /**
     * Rebuilt for every post that loadTimeline parses; each post keeps its own list through
     * setPhoto_multi, so this field only holds the list of the last post parsed.
     */
    private ArrayList<GalleryImgSliderModel> galleryList;
    private FrameLayout friendRequestLayout;
    private RelativeLayout friendSuccessLayout;
    /**
     * loadingProgress covers the follow and friend actions, and pageProgress covers block and
     * unblock.
     */
    private ProgressBar loadingProgress, pageProgress;


    /**
     * Static, so every instance of this activity shares one reference; entries live at
     * [ownerUid][friendUid], and the code writes or removes both directions together.
     */
    private static final DatabaseReference friendListRef =
            FirebaseDatabase.getInstance().getReference("Bumppy_Friend_List");

    /**
     * Built again on every showMoreUserPopup call; the option click handlers dismiss the most
     * recently built popup.
     */
    private PopupWindow morePopup;
    private NestedScrollView nestedScroll;
    private LinearLayoutManager postLayoutManager;
    /**
     * Index of the last timeline page requested; it starts at 0, is raised by the scroll listener,
     * reset by refresh and lowered again by loadTimeline's error callback.
     */
    private int pageNo = 0;
    /**
     * Cleared when a timeline page comes back as an empty array, which stops further
     * scroll-triggered loads; only pull-to-refresh sets it back to true.
     */
    private boolean hasMore = true;
    /**
     * "block" means the popup offers Block and "un-block" means it offers Unblock; it starts at
     * "block" on every launch and is only switched by a successful blockUser reply.
     */
    private String blockState = "block";
    private SwipeRefreshLayout refreshLayout;
    /**
     * The value "notification" makes the back action open TimeLineActivity; any other value or
     * null keeps the normal back behaviour.
     */
    private String notiType;


    /**
     * The steps run in a fixed order: views are looked up first, then the extras are read, then
     * the lists and adapters are set up, and only after that are the loaders queued, because every
     * network callback writes to those views and lists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_line_user);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Shows the toolbar's up arrow; presses on it arrive in onOptionsItemSelected as
            // android.R.id.home.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        nameText = findViewById(R.id.name);
        usernameText = findViewById(R.id.username);
        profilePicView = findViewById(R.id.profil_pic);
        coverPicView = findViewById(R.id.cover_pic);
        profileMenu = findViewById(R.id.user_profile_menu);
        friendRequestLayout = findViewById(R.id.frnd_request);
        followingText = findViewById(R.id.follow_frnd);
        photoTitleText = findViewById(R.id.photo_tv);
        friendsTitleText = findViewById(R.id.friends_tv);
        referralTitleText = findViewById(R.id.referral_tv);
        morePhotosText = findViewById(R.id.more_photo_tv);
        moreFriendsText = findViewById(R.id.more_frnd_tv);
        requestText = findViewById(R.id.request);
        followText = findViewById(R.id.follow);
        frndsText = findViewById(R.id.frnds);
        badgeText = findViewById(R.id.ic_badge);
        loadingProgress = findViewById(R.id.loading);
        editProfileText = findViewById(R.id.edit_profile);
        searchIcon = findViewById(R.id.search);
        userFriendText = findViewById(R.id.user_friend);
        unFriendText = findViewById(R.id.un_friend);
        moreUserIcon = findViewById(R.id.more_user);
        friendSuccessLayout = findViewById(R.id.frnd_suc_rl);
        pageProgress = findViewById(R.id.pb);
        refreshLayout = findViewById(R.id.swipe_refresh);


        // Without extras, userId stays null, the title is left unset and neither branch of the
        // own/other check below runs.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getString("user_id");
            notiType = bundle.getString("noti_type");
            String title = bundle.getString("user_name");
            toolbar.setTitle(title);
        }


        // A missing stored UID counts as logged out; onCreate keeps going after the dialog is
        // shown, so the loaders below are still queued and send an empty login id.
        if (TextUtils.isEmpty(SharedPref.read("UID", ""))) {
            openDialog();
        }


        nestedScroll = findViewById(R.id.nestedScrollView);
        postList = new ArrayList<>();
        timeLinePostRecycler = findViewById(R.id.time_line_user);
        // Draws a line between posts.
        timeLinePostRecycler.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // The post recycler's size does not depend on its adapter's contents, so adapter changes
        // don't force it to measure itself again.
        timeLinePostRecycler.setHasFixedSize(true);
        postLayoutManager = new LinearLayoutManager(context);
        timeLinePostRecycler.setLayoutManager(postLayoutManager);
        postAdapter = new TimeLinePostAdapter(context, postList);
        timeLinePostRecycler.setAdapter(postAdapter);
        // Nested scrolling is switched off on all four recyclers, so the outer NestedScrollView
        // moves them as one page and its scroll listener, not the recycler, drives paging.
        timeLinePostRecycler.setNestedScrollingEnabled(false);


        friendList = new ArrayList<>();
        friendsRecycler = findViewById(R.id.friends);
        friendsRecycler.setHasFixedSize(true);
        // Friends are shown in three columns, so six entries fill two rows, which matches the size
        // at which the "more friends" link appears.
        friendsRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        friendsAdapter = new TimeLineFriendsAdapter(context, friendList);
        friendsRecycler.setAdapter(friendsAdapter);
        friendsRecycler.setNestedScrollingEnabled(false);


        photoList = new ArrayList<>();
        photosRecycler = findViewById(R.id.recycler_photos);
        photosRecycler.setHasFixedSize(true);
        // Photos are shown in four columns; twelve photos fill three rows, which matches the size
        // at which the "more photos" link appears.
        photosRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        photosAdapter = new TimeLinePhotosAdapter(context, photoList);
        photosRecycler.setAdapter(photosAdapter);
        photosRecycler.setNestedScrollingEnabled(false);


        referralList = new ArrayList<>();

        referralRecycler = findViewById(R.id.referral_user);
        referralRecycler.setHasFixedSize(true);
        // Referral users scroll sideways in one row, not stacked in reverse order.
        referralRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        referralAdapter = new TimeLineReferralAdapter(context, referralList);
        referralRecycler.setAdapter(referralAdapter);
        referralRecycler.setNestedScrollingEnabled(false);


        // Load the next timeline page when scrolled down to the bottom
        nestedScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The last child of the scroll view is its content, and its height is measured
                // against the viewport; the null check skips the work while the view has no
                // children.
                if (nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1) != null) {
                    // The bottom is reached when scrollY is at least the content height minus the
                    // viewport height, and only while moving down. For example, with content 3000
                    // px and viewport 1800 px, a load fires from scrollY 1200 onward, but not on
                    // an upward move.
                    if ((scrollY >= (nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1).getMeasuredHeight() - nestedScrollView.getMeasuredHeight())) &&
                            scrollY > oldScrollY) {
                        // These counts come from the post recycler's layout manager; because the
                        // outer view does the scrolling, its attached children usually cover the
                        // laid-out rows.
                        int visibleItemCount = postLayoutManager.getChildCount();
                        int totalItemCount = postLayoutManager.getItemCount();
                        int pastVisiblesItems = postLayoutManager.findFirstVisibleItemPosition();
                        if (hasMore) {
                            // Requests a page only when the last adapter item is within the
                            // attached range. For example, first visible 0 plus 5 attached
                            // children is at least 5 total posts, so the next page is requested.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                // The field is raised before the request goes out; if the request
                                // fails, loadTimeline's error callback lowers it again so the same
                                // page is asked for next time.
                                pageNo++;
                                loadTimeline(pageNo);
                            }
                        }
                    }
                }
            }
        });

        if (userId != null) {
            // The own profile gets the full user load, the pending-request badge and the edit
            // menu; any other id gets the relation-aware load with the menu hidden.
            if (userId.equals(SharedPref.read("UID", ""))) {
                loadUserData();
                countFollowerRequests();
                profileMenu.setVisibility(View.VISIBLE);
            } else {
                loadOtherUserData();
                profileMenu.setVisibility(View.GONE);
            }
        }

        // These four loaders run for every profile, even when userId is null; each response fills
        // only its own list, so the order in which they arrive does not matter.
        loadUserPhotos();
        loadUserFriends();
        loadReferralUsers();
        loadTimeline(pageNo);

        // A single listener handles all of these; onClick picks the action by view id.
        friendRequestLayout.setOnClickListener(this);
        followingText.setOnClickListener(this);
        followText.setOnClickListener(this);
        requestText.setOnClickListener(this);
        editProfileText.setOnClickListener(this);
        morePhotosText.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        userFriendText.setOnClickListener(this);
        unFriendText.setOnClickListener(this);
        moreUserIcon.setOnClickListener(this);
        moreFriendsText.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only loadTimeline requests are tagged with this activity, so this cancels
                // pending timeline pages and leaves profile, photo and friend requests running.
                VolleySingleton.getInstance(context).getRequestQueue().cancelAll(TimeLineUserActivity.this);
                // The list is cleared and the adapter notified before the page counter is reset,
                // so that page 0's rows are not added on top of the old ones.
                postList.clear();
                postAdapter.notifyDataSetChanged();
                pageNo = 0;
                loadTimeline(pageNo);
                // This is set after the request is queued, but the response arrives later on the
                // main thread, so an empty page 0 can still clear it afterwards.
                hasMore = true;
            }
        });

    }

    /**
     * The toolbar's up arrow is sent through onBackPressed, so the notification case is handled
     * the same way as a hardware back press.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * The dialog cannot be cancelled, so the user must choose: Yes opens the phone number screen
     * and closes this one, and No just closes this one.
     */
    public void openDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setMessage("Please login first");

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent i = new Intent(context, PhoneNumberActivity.class);
                        startActivity(i);
                        finish();
                        dialog.dismiss();
                    }
                })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    @Override
    public void onClick(View view) {
        // Both "follow" and "request" call followUser; "follow_frnd" and "more_frnd_tv" open the
        // same list screen with type "following" and this profile's user id.
        switch (view.getId()) {
            case R.id.frnd_request:
                Intent intent = new Intent(context, TimeLineFollowingActivity.class);
                // This branch sends no user id, only the list type.
                intent.putExtra("type", "friend_request");
                context.startActivity(intent);
                // The badge is hidden locally when the request list opens; it only reappears after
                // countFollowerRequests runs again.
                badgeText.setVisibility(View.GONE);
                break;
            case R.id.follow_frnd:
                Intent in = new Intent(context, TimeLineFollowingActivity.class);
                in.putExtra("type", "following");
                in.putExtra("user_id", userId);
                context.startActivity(in);
                break;

            case R.id.follow:
                followUser();
                break;

            case R.id.edit_profile:
                Intent profileIntent = new Intent(context, TimeLineEditProfileActivity.class);
                startActivity(profileIntent);
                break;

            case R.id.request:
                followUser();
                break;

            case R.id.more_photo_tv:
                Intent photoIntent = new Intent(context, TimeLineMyPhotoActivity.class);
                // Passes the viewed profile's id, so the full photo screen shows that user's
                // photos and not the logged-in user's.
                photoIntent.putExtra("user_id", userId);
                context.startActivity(photoIntent);
                break;

            case R.id.search:
                Intent searchIntent = new Intent(context, TimeLineSearchActivity.class);
                startActivity(searchIntent);
                break;

            case R.id.user_friend:
                followFriend();
                break;

            case R.id.un_friend:
                showUnfriendDialog();
                break;

            case R.id.more_user:
                showMoreUserPopup();
                break;

            case R.id.more_frnd_tv:
                Intent friendIntent = new Intent(context, TimeLineFollowingActivity.class);
                friendIntent.putExtra("type", "following");
                friendIntent.putExtra("user_id", userId);
                context.startActivity(friendIntent);
                break;


        }
    }

    /**
     * Asks for confirmation first; Yes runs acceptFollowRequest, which decides from the server's
     * result which of the friend and unfriend views is shown, and No just cancels.
     */
    private void showUnfriendDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(getResources().getText(R.string.tl_u_confirm));
        alertDialogBuilder.setMessage(getResources().getString(R.string.tl_u_dial_msg));
        alertDialogBuilder.setIcon(R.drawable.user_unfnd);
        alertDialogBuilder.setPositiveButton(getString(R.string.tl_u_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        acceptFollowRequest();
                    }
                });
        alertDialogBuilder.setNegativeButton(getString(R.string.tl_u_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        alertDialogBuilder.show();
    }

    /**
     * Inflates the options layout into a new popup each time and shows either the Block or the
     * Unblock option, chosen from blockState, which the last blockUser reply set.
     */
    private void showMoreUserPopup() {

        try {
            LayoutInflater inflater = (LayoutInflater)
                    getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.prompt_more_user,
                    null);

            // The width and height are raw pixels, 350 by 350, with no density scaling; focusable
            // is true, so the popup takes touches and the back key while open.
            morePopup = new PopupWindow(
                    layout, 350, 350, true);

            // A non-null background lets the popup be dismissed by a touch outside it, together
            // with setOutsideTouchable.
            morePopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            morePopup.setOutsideTouchable(true);
            // With CENTER gravity, the x and y values of 60 shift the popup right and down from
            // the middle of the window.
            morePopup.showAtLocation(layout, Gravity.CENTER, 60, 60);
            blockUserText = layout.findViewById(R.id.block_user);
            unBlockUserText = layout.findViewById(R.id.un_block_user);

            if ("block".equals(blockState)) {
                blockUserText.setVisibility(View.VISIBLE);
                unBlockUserText.setVisibility(View.GONE);
            } else {
                blockUserText.setVisibility(View.GONE);
                unBlockUserText.setVisibility(View.VISIBLE);
            }

            blockUserText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only asks the server; blockState and the Firebase entries change later, in
                    // blockUser's reply, not here.
                    blockUser("block");
                    morePopup.dismiss();
                }
            });

            unBlockUserText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    blockUser("un-block");
                    morePopup.dismiss();

                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Writes the logged-in user's own card, built from SharedPref values, into the other user's
     * friend list at [userId][myUid], overwriting any entry already there.
     */
    private void saveFriendToFirebase(String userId) {

        Map<String, Object> friendMap = new HashMap<>();
        friendListRef.push().getKey();

        friendMap.put("userId", SharedPref.read("UID", ""));
        // The first and last names are joined with a single space; if both are unset in
        // SharedPref, the stored name is just " ".
        friendMap.put("userName", SharedPref.read("FNAME", "") + " " + SharedPref.read("LNAME", ""));
        friendMap.put("userAvatar", SharedPref.read("PHOTO_URL", ""));
        friendMap.put("userTokenId", "");
        // Stored as epoch milliseconds taken from the current Calendar time.
        friendMap.put("userTimeStamp", Calendar.getInstance().getTime().getTime());

        friendListRef.child(userId).child(SharedPref.read("UID", "")).setValue(friendMap).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        });
    }

    /**
     * Writes the other user's card into the logged-in user's list at [myUid][userId]; fullName and
     * profilePicUrl come from loadOtherUserData, so they are null until that response has arrived.
     */
    private void saveFriendToFirebase(String userId, String fullName, String profilePicUrl) {

        Map<String, Object> friendMap = new HashMap<>();

        friendMap.put("userId", userId);
        friendMap.put("userName", fullName);
        friendMap.put("userAvatar", profilePicUrl);
        friendMap.put("userTokenId", "");
        friendMap.put("userTimeStamp", Calendar.getInstance().getTime().getTime());

        friendListRef.child(SharedPref.read("UID", "")).child(userId).setValue(friendMap).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        });
    }


    /**
     * block_type is "block" or "un-block", and is sent to the server along with both ids. The
     * server's "blocked" field, not the argument, decides what happens next: "blocked" removes
     * both Firebase entries, while "unblocked" writes both back; any other value changes nothing.
     */
    private void blockUser(final String block_type) {
        pageProgress.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://app-api.example/tm/app_api.php?application=android&type=block_user",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The spinner is hidden first, so it also disappears when parsing fails
                        // below.
                        pageProgress.setVisibility(View.GONE);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.optString("api_status");
                            String success_msg = jsonObject.optString("success");
                            String api_version = jsonObject.optString("api_version");
                            String block = jsonObject.optString("blocked");

                            // optString returns "" for a missing key, so a reply without
                            // api_status is treated like a failure and leaves the state as it was.
                            if (status.equals("200")) {

                                if ("blocked".equals(block)) {
                                    // The entries are removed in both directions, so neither user
                                    // keeps the other in their Firebase friend list while a block
                                    // is in place.
                                    friendListRef.child(SharedPref.read("UID", "")).child(userId).removeValue();
                                    friendListRef.child(userId).child(SharedPref.read("UID", "")).removeValue();
                                    // After a block, the popup offers Unblock the next time it
                                    // opens.
                                    blockState = "un-block";
                                } else if ("unblocked".equals(block)) {
                                    blockState = "block";
                                    // Unblocking rebuilds both directions: the logged-in user's
                                    // card under the other user, and the other user's card under
                                    // the logged-in user.
                                    saveFriendToFirebase(userId);
                                    saveFriendToFirebase(userId, fullName, profilePicUrl);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pageProgress.setVisibility(View.GONE);
                // Shown for any Volley failure, including a timeout or an HTTP error status, not
                // only when there is no connection.
                Toast.makeText(context, "Connect to Internet", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("recipient_id", userId);
                params.put("block_type", block_type);
                params.put("user_id", SharedPref.read("UID", ""));
                return params;
            }
        };
        // A 30000 ms socket timeout with zero retries, so a slow server gives one error after 30
        // seconds rather than a repeated POST.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        // This clears the whole cache of the shared queue, not just entries for this URL, before
        // every request.
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // A profile opened from a notification has no timeline screen to return to, so one is
        // started before this activity closes.
        if ("notification".equals(notiType)) {
            Intent intent = new Intent(context, TimeLineActivity.class);
            startActivity(intent);
            finish();
        }
        // Only a hint to the runtime; the normal back handling below still runs in both cases.
        System.gc();
        super.onBackPressed();
    }

    //////------------------------FOR FOLLOW AND UN FOLLOW USER--------------------//////

    private void followFriend() {
        // Posts the same follow toggle as followUser. On "followed" it also hides the
        // friend-success layout, so a profile that was showing the success state switches to the
        // pending-request view.
        loadingProgress.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://app-api.example/tm/app_api.php?application=android&type=follow_user",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingProgress.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.optString("api_status");
                            String success_msg = jsonObject.optString("success");
                            String api_version = jsonObject.optString("api_version");
                            // The status is compared as a string; a numeric 200 in the JSON still
                            // matches, because optString turns it into "200".
                            if (status.equals("200")) {
                                // getJSONObject throws if "data" is missing, the catch below
                                // swallows it, and the views stay as they were; the spinner was
                                // already hidden above.
                                JSONObject jsonResultObject = jsonObject.getJSONObject("data");
                                String follow = jsonResultObject.optString("follow");

                                // The server reports the new state: "followed" shows the pending
                                // "request" view, "unfollowed" shows Follow again, and any other
                                // value leaves the views unchanged.
                                if (follow.equals("followed")) {
                                    friendSuccessLayout.setVisibility(View.GONE);
                                    followText.setVisibility(View.GONE);
                                    frndsText.setVisibility(View.GONE);
                                    requestText.setVisibility(View.VISIBLE);
                                } else if (follow.equals("unfollowed")) {
                                    followText.setVisibility(View.VISIBLE);
                                    frndsText.setVisibility(View.GONE);
                                    requestText.setVisibility(View.GONE);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Connect to Internet", Toast.LENGTH_LONG).show();
                loadingProgress.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("recipient_id", userId);
                params.put("user_id", SharedPref.read("UID", ""));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * Toggles following of the viewed user; it is the handler for both the Follow and the Request
     * views, so pressing Request again sends the same call and the reply flips the views back.
     */
    private void followUser() {
        loadingProgress.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://app-api.example/tm/app_api.php?application=android&type=follow_user",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingProgress.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.optString("api_status");
                            String success_msg = jsonObject.optString("success");
                            String api_version = jsonObject.optString("api_version");
                            if (status.equals("200")) {
                                JSONObject jsonResultObject = jsonObject.getJSONObject("data");
                                String follow = jsonResultObject.optString("follow");

                                // "followed" hides Follow and shows the request view; "unfollowed"
                                // does the reverse; both keep the friends view hidden.
                                if (follow.equals("followed")) {
                                    followText.setVisibility(View.GONE);
                                    frndsText.setVisibility(View.GONE);
                                    requestText.setVisibility(View.VISIBLE);
                                } else if (follow.equals("unfollowed")) {
                                    followText.setVisibility(View.VISIBLE);
                                    frndsText.setVisibility(View.GONE);
                                    requestText.setVisibility(View.GONE);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Connect to Internet", Toast.LENGTH_LONG).show();
                loadingProgress.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("recipient_id", userId);
                params.put("user_id", SharedPref.read("UID", ""));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * Reached from the unfriend confirmation. The result's own status, not api_status, decides the
     * outcome: "200" removes both Firebase friend entries and shows the add-friend view, and any
     * other value shows the unfriend view.
     */
    private void acceptFollowRequest() {
        loadingProgress.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://app-api.example/tm/app_api.php?application=android&type=accept_follow_request",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingProgress.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.optString("api_status");
                            String success_msg = jsonObject.optString("success");
                            String api_version = jsonObject.optString("api_version");
                            if (status.equals("200")) {
                                // This endpoint nests its outcome under "result", while the follow
                                // endpoints use "data"; if the key is missing, getJSONObject
                                // throws into the catch and no view changes.
                                JSONObject jsonResultObject = jsonObject.getJSONObject("result");
                                String resultStatus = jsonResultObject.optString("status");

                                if (resultStatus.equals("200")) {
                                    friendListRef.child(SharedPref.read("UID", "")).child(userId).removeValue();
                                    friendListRef.child(userId).child(SharedPref.read("UID", "")).removeValue();
                                    // The add-friend and unfriend views are always switched as a
                                    // pair, so exactly one of them is visible after a reply.
                                    userFriendText.setVisibility(View.VISIBLE);
                                    unFriendText.setVisibility(View.GONE);
                                } else {

                                    userFriendText.setVisibility(View.GONE);
                                    unFriendText.setVisibility(View.VISIBLE);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Connect to Internet", Toast.LENGTH_LONG).show();
                loadingProgress.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("recipient_id", userId);
                params.put("user_id", SharedPref.read("UID", ""));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * Asks for the number of pending follow requests for the profile owner; it is only called when
     * the profile is the logged-in user's own. On "200" the badge is shown with the count text as
     * sent, so a count of "0" still shows the badge.
     */
    private void countFollowerRequests() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://app-api.example/tm/app_api.php?application=android&type=count_follower_request",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.optString("api_status");
                            if (status.equals("200")) {
                                badgeText.setVisibility(View.VISIBLE);
                                badgeText.setText(jsonObject.optString("count_user"));

                            }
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
                // userId equals the stored UID on this path, so this sends the logged-in user's
                // own id.
                params.put("user_id", userId);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    //////////////------------------------FOR LOAD USER DETAIL------------------//////

    private void loadOtherUserData() {
        // Loads another user's header. api_status is not checked, so any reply that contains
        // user_data fills the header. It also keeps the name and picture URL for the unblock path,
        // and decides from the relation flags which follow view to show.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://app-api.example/tm/app_api.php?application=android&type=other_user_data",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.optString("api_status");
                            String api_version = jsonObject.optString("api_version");


                            // A reply without user_data throws here, and the whole header stays at
                            // its layout defaults.
                            JSONObject jsonUserDataObject = jsonObject.getJSONObject("user_data");
                            usernameText.setText(jsonUserDataObject.optString("username"));
                            // Kept in fields because saveFriendToFirebase(userId, fullName,
                            // profilePicUrl) needs the other user's card when an unblock succeeds.
                            fullName = jsonUserDataObject.optString("first_name") + " " + jsonUserDataObject.optString("last_name");
                            nameText.setText(jsonUserDataObject.optString("first_name") + " " + jsonUserDataObject.optString("last_name"));

                            String profile_data = jsonUserDataObject.optString("profile_picture");
                            profilePicUrl = jsonUserDataObject.optString("profile_picture");
                            String coverUrl = jsonUserDataObject.optString("cover_picture");

                            // Picasso rejects an empty path, so a blank profile picture keeps
                            // whatever the layout shows; a URL that fails to load falls back to
                            // the round account drawable.
                            if (!profile_data.isEmpty()) {
                                Picasso.get().load(profile_data)
                                        .placeholder(R.drawable.round_account)
                                        .error(R.drawable.round_account)
                                        .into(profilePicView);
                            }
                            if (!coverUrl.isEmpty()) {
                                Picasso.get().load(coverUrl).into(coverPicView);
                            }
                            String is_following = jsonUserDataObject.optString("is_following");
                            String is_followed = jsonUserDataObject.optString("is_followed");

                            // is_following and is_followed: "no"/"no" shows Follow, "yes"/"no"
                            // shows the friend-success layout, and "no"/"yes" shows the request
                            // view. "yes"/"yes" or any other pair falls through and leaves the
                            // layout's default visibility.
                            if (is_following.equals("no") && is_followed.equals("no")) {
                                followText.setVisibility(View.VISIBLE);
                                requestText.setVisibility(View.GONE);
                                frndsText.setVisibility(View.GONE);
                            } else if (is_following.equals("yes") && is_followed.equals("no")) {
                                frndsText.setVisibility(View.GONE);
                                requestText.setVisibility(View.GONE);
                                followText.setVisibility(View.GONE);
                                friendSuccessLayout.setVisibility(View.VISIBLE);

                            } else if (is_following.equals("no") && is_followed.equals("yes")) {
                                requestText.setVisibility(View.VISIBLE);
                                frndsText.setVisibility(View.GONE);
                                followText.setVisibility(View.GONE);
                            }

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
                params.put("recipient_id", userId);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    private void loadUserData() {
        // Loads the logged-in user's own header and caches the username, names and picture URLs in
        // SharedPref. saveFriendToFirebase(userId) reads these cached values later to build this
        // user's friend card.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://app-api.example/tm/app_api.php?application=android&type=user_data",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.optString("api_status");
                            String api_version = jsonObject.optString("api_version");


                            JSONObject jsonUserDataObject = jsonObject.getJSONObject("user_data");
                            usernameText.setText(jsonUserDataObject.optString("username"));
                            String uId = jsonUserDataObject.optString("id");
                            // Decides the menu again from the id in the reply, which can override
                            // the visibility set in onCreate if the two differ.
                            if (uId.equals(SharedPref.read("UID", ""))) {
                                profileMenu.setVisibility(View.VISIBLE);
                            } else {
                                profileMenu.setVisibility(View.GONE);
                            }
                            nameText.setText(jsonUserDataObject.optString("first_name") + " " + jsonUserDataObject.optString("last_name"));

                            String profile_data = jsonUserDataObject.optString("profile_picture");
                            String coverUrl = jsonUserDataObject.optString("cover_picture");


                            if (!profile_data.isEmpty()) {
                                Picasso.get().load(profile_data)
                                        .placeholder(R.drawable.round_account)
                                        .error(R.drawable.round_account)
                                        .into(profilePicView);
                                // PHOTO_URL is only overwritten when the reply has a picture, so
                                // an empty one keeps the previously stored URL.
                                SharedPref.write("PHOTO_URL", profile_data);
                            }

                            if (!coverUrl.isEmpty()) {

                                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                                int width = displayMetrics.widthPixels;
                                int height = displayMetrics.heightPixels / 2;
                                Picasso.get().load(coverUrl).into(coverPicView);
                                // IMAGE_URL is likewise only updated when a cover URL is present.
                                SharedPref.write("IMAGE_URL", coverUrl);

                            }


                            // The names are written even when empty, since optString gives "" for
                            // missing keys; that empty value then ends up in
                            // saveFriendToFirebase's name.
                            SharedPref.write("USERNAME", jsonUserDataObject.optString("username"));
                            SharedPref.write("FNAME", jsonUserDataObject.optString("first_name"));
                            SharedPref.write("LNAME", jsonUserDataObject.optString("last_name"));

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
                params.put("user_id", userId);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    //////////------------:::::::::::::::LOAD DETAILS:::::::::::::----------

    private void loadUserFriends() {
        // Reads the "data" array of friends and appends each one as a TimeLineFriends, with empty
        // following and follower strings. The list is not cleared first, so each call adds to
        // whatever it already holds; onCreate calls this once.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://app-api.example/tm/app_api.php?application=android&type=user_friend",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            String COL_FNAME;
                            String COL_ID;
                            String COL_AVATAR;
                            String FOLLOWING;
                            String FOLLOWERS;

                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.optString("api_status");
                            String api_text = jsonObject.optString("api_text");
                            String api_version = jsonObject.optString("api_version");

                            // If parsing stops part way, the friends added before the failure stay
                            // in the list, because the visibility checks and the notify run after
                            // the catch.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonDataObject = jsonArray.getJSONObject(i);
                                COL_ID = jsonDataObject.optString("user_id");
                                COL_AVATAR = jsonDataObject.optString("avatar");
                                COL_FNAME = jsonDataObject.optString("name");
                                FOLLOWING = "";
                                FOLLOWERS = "";
                                TimeLineFriends friend = new TimeLineFriends(COL_AVATAR, COL_FNAME, FOLLOWING, FOLLOWERS, COL_ID);
                                friendList.add(friend);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Title and "more" link follow the list size: 0 hides the title, 4 shows
                        // the title without the link, and 7 shows both, since the link needs at
                        // least 6.
                        if (friendList.size() > 0) {
                            friendsTitleText.setVisibility(View.VISIBLE);
                            if (friendList.size() >= 6) {
                                moreFriendsText.setVisibility(View.VISIBLE);
                            } else {
                                moreFriendsText.setVisibility(View.GONE);
                            }
                        } else {
                            friendsTitleText.setVisibility(View.GONE);
                        }
                        friendsAdapter.notifyDataSetChanged();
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
                params.put("user_id", userId);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    private void loadReferralUsers() {
        // Unlike the other loaders, this reply is a bare JSON array with no status wrapper, and
        // the display name is taken from "username" instead of "name".
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://app-api.example/tm/app_api.php?application=android&type=get_referal_user",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            String COL_FNAME;
                            String COL_ID;
                            String COL_AVATAR;
                            String FOLLOWING;
                            String FOLLOWERS;


                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonDataObject = jsonArray.getJSONObject(i);
                                COL_ID = jsonDataObject.optString("user_id");
                                COL_AVATAR = jsonDataObject.optString("avatar");
                                COL_FNAME = jsonDataObject.optString("username");
                                FOLLOWING = "";
                                FOLLOWERS = "";
                                TimeLineFriends friend = new TimeLineFriends(COL_AVATAR, COL_FNAME, FOLLOWING, FOLLOWERS, COL_ID);
                                referralList.add(friend);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The title is shown only when at least one referral user was parsed; the
                        // strip itself stays visible and is simply empty.
                        if (referralList.size() > 0) {
                            referralTitleText.setVisibility(View.VISIBLE);
                        } else {
                            referralTitleText.setVisibility(View.GONE);
                        }

                        referralAdapter.notifyDataSetChanged();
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
                params.put("user_id", userId);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    private void loadUserPhotos() {
        // Fills the photos grid from the "data" array, using each item's full file URL as the
        // image; items added before a parse failure are kept.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://app-api.example/tm/app_api.php?application=android&type=user_photos",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.optString("api_status");
                            String api_text = jsonObject.optString("api_text");
                            String api_version = jsonObject.optString("api_version");

                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {

                                ImageDataModel imgModel = new ImageDataModel();

                                JSONObject jsonDataObject = jsonArray.getJSONObject(i);

                                String post_id = jsonDataObject.optString("post_id");
                                String user_id = jsonDataObject.optString("user_id");
                                String post_file = jsonDataObject.optString("postFile_full");

                                imgModel.setPost_id(post_id);
                                imgModel.setUser_id(user_id);
                                imgModel.setImage_url(post_file);

                                photoList.add(imgModel);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // For example, 3 photos show the title only, while 12 or more also show
                        // the "more photos" link; an empty list hides both.
                        if (photoList.size() > 0) {
                            photoTitleText.setVisibility(View.VISIBLE);
                            if (photoList.size() >= 12) {
                                morePhotosText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            photoTitleText.setVisibility(View.GONE);
                            morePhotosText.setVisibility(View.GONE);
                        }
                        photosAdapter.notifyDataSetChanged();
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
                params.put("user_id", userId);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }


    /**
     * The parameter shadows the pageNo field: the request and the error rollback use the page
     * asked for, while the rollback compares it with the field's current value.
     */
    private void loadTimeline(final int pageNo) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://app-api.example/tm/app_api.php?application=androidver2.0.6.11&type=user_timeline_latest",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Ends the pull-to-refresh spinner whether or not the reply parses.
                        refreshLayout.setRefreshing(false);
                        try {
                            // The reply must be a bare JSON array of posts; an empty array means
                            // there are no more pages.
                            JSONArray jsonArray = new JSONArray(response);
                            if (jsonArray.length() == 0) {
                                hasMore = false;
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {

                                TimeLinePostData timeLinePostData = new TimeLinePostData();

                                JSONObject jsonDataObject = jsonArray.getJSONObject(i);

                                timeLinePostData.setPost_id(jsonDataObject.optString("post_id"));
                                timeLinePostData.setPostText(jsonDataObject.optString("postText"));
                                timeLinePostData.setPostLink(jsonDataObject.optString("postLink"));
                                timeLinePostData.setPostLinkTitle(jsonDataObject.optString("postLinkTitle"));
                                timeLinePostData.setPostLinkImage(jsonDataObject.optString("postLinkImage"));
                                timeLinePostData.setPostFileThumb(jsonDataObject.optString("postFileThumb"));
                                timeLinePostData.setPostLinkContent(jsonDataObject.optString("postLinkContent"));
                                timeLinePostData.setPostFacebook(jsonDataObject.optString("postFacebook"));
                                timeLinePostData.setPostFile(jsonDataObject.optString("postFile"));
                                timeLinePostData.setPostVine(jsonDataObject.optString("postVine"));
                                timeLinePostData.setPostYoutube(jsonDataObject.optString("postYoutube"));
                                timeLinePostData.setPostPlaytube(jsonDataObject.optString("postPlaytube"));
                                timeLinePostData.setPostSoundCloud(jsonDataObject.optString("postSoundCloud"));
                                timeLinePostData.setPost_type(jsonDataObject.optString("postType"));
                                timeLinePostData.setMulti_image(jsonDataObject.optString("multi_image"));
                                timeLinePostData.setPostTime(jsonDataObject.optString("post_time"));
                                timeLinePostData.setPost_url(jsonDataObject.optString("url"));
                                timeLinePostData.setPostFileFull(jsonDataObject.optString("postFile_full"));
                                timeLinePostData.setPageAdamin(jsonDataObject.optString("pageAdmin"));
                                timeLinePostData.setIs_like(jsonDataObject.optString("is_liked"));
                                timeLinePostData.setPost_like(jsonDataObject.optString("post_likes"));
                                timeLinePostData.setPost_comments(jsonDataObject.optString("post_comments"));
                                timeLinePostData.setIs_post_save(jsonDataObject.optString("is_post_saved"));
                                timeLinePostData.setPublisher_first_name(jsonDataObject.optString("name"));

                                // A boolean false in the JSON reads as "false" through optString;
                                // any other value is read as an object. A post is expected to
                                // carry shared_from and shared_from_page either as false or as an
                                // object, and anything else throws and stops parsing the rest of
                                // the page.
                                if (!jsonDataObject.optString("shared_from").equals("false")) {
                                    JSONObject jsonShareObject = jsonDataObject.getJSONObject("shared_from");
                                    timeLinePostData.setSharedFrom_user_id(jsonShareObject.optString("user_id"));
                                    timeLinePostData.setSharedFrom_name(jsonShareObject.optString("name"));
                                    timeLinePostData.setSharedFrom_type(jsonShareObject.optString("type"));
                                } else if (!jsonDataObject.optString("shared_from_page").equals("false")) {
                                    JSONObject jsonSharePageObject = jsonDataObject.getJSONObject("shared_from_page");
                                    timeLinePostData.setSharedFrom_user_id(jsonSharePageObject.optString("page_id"));
                                    timeLinePostData.setSharedFrom_name(jsonSharePageObject.optString("page_title"));
                                    timeLinePostData.setSharedFrom_type(jsonSharePageObject.optString("type"));
                                }


                                // Every post must have a publisher object; without one,
                                // getJSONObject throws and the remaining posts of this page are
                                // skipped.
                                JSONObject jsonPublisherObject = jsonDataObject.getJSONObject("publisher");
                                timeLinePostData.setType(jsonPublisherObject.optString("type"));

                                // Pages are identified by page_id and users by user_id, so the
                                // same setter holds whichever id matches the publisher type.
                                if (jsonPublisherObject.optString("type").equals("page")) {
                                    timeLinePostData.setPublisher_user_id(jsonPublisherObject.optString("page_id"));
                                } else {
                                    timeLinePostData.setPublisher_user_id(jsonPublisherObject.optString("user_id"));
                                }


                                timeLinePostData.setPublisher_username(jsonPublisherObject.optString("username"));
                                timeLinePostData.setPublisher_first_name(jsonPublisherObject.optString("name"));
                                timeLinePostData.setPublisher_last_name(jsonPublisherObject.optString(""));
                                timeLinePostData.setPublisher_avatar(jsonPublisherObject.optString("avatar"));
                                timeLinePostData.setPublisher_cover(jsonPublisherObject.optString("cover"));
                                timeLinePostData.setPublisher_gender(jsonPublisherObject.optString("gender"));
                                timeLinePostData.setCustom_post_type(jsonDataObject.optString("custom_post_type"));


                                // "1" means the post has a photo_multi array, one slide per image;
                                // any other value gets a one-slide list built from postFile_full,
                                // so the adapter always receives a non-empty list.
                                if (jsonDataObject.optString("multi_image").equals("1")) {
                                    JSONArray photo_multi = jsonDataObject.getJSONArray("photo_multi");
                                    galleryList = new ArrayList<>();
                                    for (int j = 0; j < photo_multi.length(); j++) {
                                        GalleryImgSliderModel imgModel = new GalleryImgSliderModel();

                                        JSONObject jsonImage = photo_multi.getJSONObject(j);

                                        String multi_image = jsonImage.optString("image");

                                        imgModel.setImage_url(multi_image);

                                        galleryList.add(imgModel);
                                    }
                                    timeLinePostData.setPhoto_multi(galleryList);
                                } else {
                                    galleryList = new ArrayList<>();
                                    // The loop runs exactly once, giving a single-entry list.
                                    for (int j = 0; j < 1; j++) {
                                        GalleryImgSliderModel imgModel = new GalleryImgSliderModel();
                                        imgModel.setImage_url(jsonDataObject.optString("postFile_full"));

                                        galleryList.add(imgModel);
                                    }
                                    timeLinePostData.setPhoto_multi(galleryList);
                                }

                                // Blog posts replace the link title, image, content and URL set
                                // earlier with the blog's fields; event posts fill the event
                                // fields; other types keep the plain post values.
                                if (jsonDataObject.optString("custom_post_type").equals("blog")) {
                                    JSONObject jsonBlogObject = jsonDataObject.getJSONObject("blog");
                                    timeLinePostData.setPostLinkTitle(jsonBlogObject.optString("title"));
                                    timeLinePostData.setPostLinkImage(jsonBlogObject.optString("thumbnail"));
                                    timeLinePostData.setPostLinkContent(jsonBlogObject.optString("description"));
                                    timeLinePostData.setPostLink(jsonBlogObject.optString("url"));
                                } else if (jsonDataObject.optString("custom_post_type").equals("event")) {
                                    JSONObject jsonEventObject = jsonDataObject.getJSONObject("event");
                                    timeLinePostData.setEvent_id(jsonEventObject.optString("id"));
                                    timeLinePostData.setEvent_name(jsonEventObject.optString("name"));
                                    timeLinePostData.setEvent_location(jsonEventObject.optString("location"));
                                    timeLinePostData.setEvent_description(jsonEventObject.optString("description"));
                                    timeLinePostData.setEvent_s_d(jsonEventObject.optString("start_date"));
                                    timeLinePostData.setEvent_s_t(jsonEventObject.optString("start_time"));
                                    timeLinePostData.setEvent_e_d(jsonEventObject.optString("end_date"));
                                    timeLinePostData.setEvent_e_t(jsonEventObject.optString("end_time"));
                                    timeLinePostData.setEvent_poster_id(jsonEventObject.optString("poster_id"));
                                    timeLinePostData.setEvent_cover(jsonEventObject.optString("cover"));
                                    timeLinePostData.setEvent_is_owner(jsonEventObject.optString("is_owner"));
                                    timeLinePostData.setEvent_url(jsonEventObject.optString("url"));
                                }

                                postList.add(timeLinePostData);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Called after the catch, so a page that failed part way still shows the
                        // posts parsed before the failure.
                        postAdapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
                // Rolls back only if no other request has moved the field. For example, a failed
                // page 3 with the field still at 3 sets it to 2, so the next scroll asks for 3
                // again; if a refresh has reset it to 0, the check fails and 0 is kept.
                if (TimeLineUserActivity.this.pageNo == pageNo) {
                    TimeLineUserActivity.this.pageNo = pageNo - 1;
                }
                Toast.makeText(context, "Try Again..!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("page_no", String.valueOf(pageNo));
                // Each page holds 5 posts.
                params.put("limit", "5");
                // Sent separately from the profile's user_id, so the server can fill per-viewer
                // fields such as is_liked and is_post_saved for the logged-in user.
                params.put("login_user_id", SharedPref.read("UID", ""));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets the refresh listener cancel pending timeline requests with cancelAll(this).
        stringRequest.setTag(this);
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }


    /**
     * Asks the server to share post_id onto the logged-in user's timeline; this reply reports
     * success in a top-level "status" field instead of api_status, and only a "200" shows the
     * confirmation toast.
     */
    public void sharePost(final String post_id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://app-api.example/tm/app_api.php?application=android&type=android_function",

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.optString("status");
                            if (status.equals("200")) {
                                Toast.makeText(context, "post was successfully added to your time line", Toast.LENGTH_LONG).show();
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
                params.put("user_id", SharedPref.read("UID", ""));
                params.put("post_id", post_id);
                // Tells the shared endpoint which action to run, since its URL type is generic.
                params.put("u", "share_post");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }
}
