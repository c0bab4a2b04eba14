/*
 * Shows one of two lists, picked by the launching intent's "type" extra: the friends of the user
 * named in its "user_id" extra, or the follow requests for the logged-in user. onCreate reads the
 * extras, sets the toolbar title, attaches each RecyclerView to an adapter over a list field, and
 * then calls at most one loader. Each loader posts a Volley form request carrying a user_id and
 * parses the JSON reply into model objects appended to the matching list, then notifies that
 * list's adapter. The progress bar is shown before each request and hidden on both success and
 * error. The refresh menu item restarts the activity with the same intent, so both lists start
 * empty again.
 */
package com.braterel.bumppy.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.R;
import com.braterel.bumppy.adapters.TimeLineFollowingAdapter;
import com.braterel.bumppy.adapters.TimeLineFriendReqAdapter;
import com.braterel.bumppy.models.FollowingModel;
import com.braterel.bumppy.models.TlFriendModel;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeLineFollowingActivity extends AppCompatActivity {
    /**
     * Held as a field so the anonymous listeners and dialog callbacks can use the activity as
     * their Context.
     */
    private Context context = this;
    private Toolbar toolbar;
    private TimeLineFollowingAdapter followingAdapter;
    private ArrayList<FollowingModel> followingList;
    /**
     * Each list has its own adapter and RecyclerView; a loader appends only to its own list.
     */
    private ArrayList <TlFriendModel> friendRequestList;
    private TimeLineFriendReqAdapter friendRequestAdapter;
    private RecyclerView followingRecyclerView, friendRequestRecyclerView;
    private ProgressBar progressBar;
     /**
      * userId starts empty and is sent by loadFollowing; notiType is checked only in
      * onBackPressed.
      */
     private String type,userId="",notiType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_line_following);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Extras are read only when present; "type" decides both the title and which loader runs.
        Bundle b1 = getIntent().getExtras();
        if(b1!=null){
            type = b1.getString("type");
            userId = b1.getString("user_id");
            notiType = b1.getString("noti_type");

        }


        // A type other than the two known values leaves the default title, and the check at the
        // end of onCreate then loads nothing.
        if (type.equals("following")) {
            toolbar.setTitle("Friend List");
        } else if (type .equals("friend_request")){
            toolbar.setTitle("Friend Requests");
        }

        // The stored UID is empty when no login has been saved, which shows the dialog; the rest
        // of onCreate still runs after the dialog is shown.
        String userUid  =  SharedPref.read("UID","");

        if(TextUtils.isEmpty(userUid))
            openDialog();

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        progressBar = (ProgressBar) findViewById(R.id.loading);
        friendRequestRecyclerView = (RecyclerView) findViewById(R.id.tl_following_recyclerview1);
        followingRecyclerView = (RecyclerView) findViewById(R.id.tl_following_recyclerview);

        // One divider decoration instance is added to both lists.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider_frnd));
        followingRecyclerView.addItemDecoration(itemDecoration);
        friendRequestRecyclerView.addItemDecoration(itemDecoration);

        // friends request list
        friendRequestList = new ArrayList<>();
        // Each RecyclerView gets its own LayoutManager, because RecyclerView rejects a
        // LayoutManager that is already attached to another view.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        friendRequestRecyclerView.setLayoutManager(layoutManager);
        // loadFriendRequests appends to friendRequestList and then notifies this adapter.
        friendRequestAdapter = new TimeLineFriendReqAdapter(this, friendRequestList);
        friendRequestRecyclerView.setAdapter(friendRequestAdapter);

        // following list
        followingList = new ArrayList<>();
        RecyclerView.LayoutManager followingLayoutManager = new LinearLayoutManager(context);
        followingRecyclerView.setLayoutManager(followingLayoutManager);
        followingAdapter = new TimeLineFollowingAdapter(this, followingList);
        followingRecyclerView.setAdapter(followingAdapter);

        if (type.equals("following")) {
            loadFollowing();
        } else if (type.equals("friend_request")){
            loadFriendRequests();
        }
    }
    /**
     * The dialog cannot be dismissed by back or outside taps, so the user must choose: "yes" opens
     * phone-number sign-in and "No" simply closes this screen.
     */
    public void openDialog() {

        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(this);
        alert.setMessage("Please login first");
        alert.setCancelable(false);
        alert.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, PhoneNumberActivity.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so back from the sign-in
                // screen does not return to it.
                finish();
                dialog.dismiss();
            }
        });
        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();

            }
        });
        alert.create().show();
    }

    @Override
    public void onBackPressed() {
        // Putting the constant first keeps the comparison false, not throwing, when no "noti_type"
        // extra was given. In the "notification" case the timeline is started and this screen
        // finished before the default back handling runs.
        if("notification".equals(notiType)){
            Intent in = new Intent(context, TimeLineActivity.class);
            startActivity(in);
            finish();
        }

        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.referesh, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar up arrow goes through onBackPressed, so it gets the same notification
            // handling as the hardware back key.
            case android.R.id.home:
                onBackPressed();
                break;
            // The refresh item restarts the activity with its original intent, keeping the extras
            // and refetching into fresh lists. The zero transition arguments suppress the window
            // animation.
            case R.id.action_refresh:
                finish();
                startActivity(getIntent());
                overridePendingTransition(0, 0);
                break;

                default:
                    return super.onOptionsItemSelected(item);
        }
        // Home and refresh are reported as handled; all other items go to the superclass.
        return true;
    }
    private void loadFollowing() {

        // showing refresh animation before making http call
        progressBar.setVisibility(View.VISIBLE);

         String url = "https://social-app.example/tm/app_api.php?application=android&type=get_users_friends";
         // Volley delivers responses on the main thread, so the listener can change views
         // directly.
         StringRequest strReq = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

            parseFollowingResponse (response);
        }
        private void parseFollowingResponse(String response) {
            // The bar is hidden before parsing, so a reply that fails to parse still clears it.
            progressBar.setVisibility(View.GONE);

            try {
                JSONObject obj1 = new JSONObject(response);

                String apiStatus = obj1.optString("api_status");
                String apiSuccess= obj1.optString("success");
                String version= obj1.optString("api_version");

                // A missing "users" array throws and skips to the catch with nothing added. A bad
                // element partway through keeps the entries parsed before it.
                JSONArray usersList = obj1.getJSONArray("users");

                for (int i = 0; i < usersList.length(); i++) {

                    FollowingModel fl = new FollowingModel();
                    JSONObject userInfo = usersList.getJSONObject(i);

                    // optString gives "" for absent keys, so a user missing fields is still added.
                    fl.setUser_id(userInfo.optString("user_id"));
                    fl.setUsername(userInfo.optString("username"));
                    fl.setName(userInfo.optString("name"));
                    fl.setProfile_pic(userInfo.optString("profile_picture"));

                    fl.setLastseen_unix_time(userInfo.optString("lastseen_unix_time"));
                    fl.setLastseen_unix_text(userInfo.optString("lastseen_time_text"));
                    fl.setUser_platform(userInfo.optString("user_platform"));

                    // Entries are appended, never cleared; a refresh starts from an empty list
                    // only because it recreates the activity.
                    followingList.add(fl);

                }

            } catch (JSONException e) {
                e.printStackTrace( );

            }

            // update following data into list view
            followingAdapter.notifyDataSetChanged();

        }

    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(context, " Couldn't refresh feed " , Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
        }
    }) {

        /**
         * Passing the request parameters
         * */
        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<String, String>();

            // The friends listed are those of the user id taken from the intent, not the stored
            // login.
            params.put("user_id",userId);

            return params;
        }
    };
        // The request has a 30000 ms timeout and zero retries, so it is sent once and the backoff
        // multiplier has no effect.
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000,

                0,

                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        // This clears the cache of the shared singleton queue, which affects every request that
        // uses it, not just this one.
        requestQueue.getCache().clear();
        requestQueue.add(strReq);
    }

    private void loadFriendRequests() {

        // showing refresh animation before making http call
        progressBar.setVisibility(View.VISIBLE);

        // Same request pattern as loadFollowing, but the user id comes from the stored login.
        String url = "https://social-app.example/tm/app_api.php?application=android&type=get_follow_user";
        StringRequest strReq = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                parseFriendRequestResponse(response);
            }
            private void parseFriendRequestResponse(String response) {
                Log.e("rebt",response);
                progressBar.setVisibility(View.GONE);
                followingRecyclerView.setVisibility(View.VISIBLE);
                try {
                    JSONObject obj1 = new JSONObject(response);

                    String apiStatus = obj1.optString("api_status");
                    String apiSuccess= obj1.optString("success");
                    String version= obj1.optString("api_version");
                    // The reply nests the array as data.follow_request_data; either key missing
                    // throws into the catch.
                    JSONObject userData = obj1.getJSONObject("data");
                    JSONArray usersList = userData.getJSONArray("follow_request_data");

                    for (int i = 0; i < usersList.length(); i++) {

                        TlFriendModel fl = new TlFriendModel();
                        JSONObject userInfo = usersList.getJSONObject(i);

                        fl.setUser_id(userInfo.optString("user_id"));
                        fl.setUsername(userInfo.optString("username"));
                        // Missing name parts become "", so first "Ana" with no last name gives
                        // "Ana " and both missing gives " ".
                        String name = userInfo.optString("first_name")+" "+userInfo.optString("last_name");
                        fl.setName(name);
                        fl.setProfile_pic(userInfo.optString("avatar"));

                        friendRequestList.add(fl);

                    }

                } catch (JSONException e) {
                    e.printStackTrace( );

                }

                // update friend request data into list view
                friendRequestAdapter.notifyDataSetChanged();

                                // This is checked after the notify, so the toast also appears when
                                // parsing failed before anything was added.
                                if(friendRequestList.size()==0) {
                    Toast.makeText(context, "No Friend Request", Toast.LENGTH_LONG).show();

                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On network or server error the list is left as it was; only the toast and hiding
                // the bar happen.
                Toast.makeText(context, " Couldn't refresh feed " , Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);

            }
        }) {

            /**
             * Passing the request parameters
             * */
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // The stored UID is read when Volley builds the request body, so it is "" when no
                // login is saved.
                params.put("user_id",SharedPref.read("UID",""));

                Log.e("send", params.toString());
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000,

                0,

                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(strReq);

    }

}
