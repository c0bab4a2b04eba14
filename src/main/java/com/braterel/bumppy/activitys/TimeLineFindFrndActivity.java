/*
 * Lets the user find other users: on start it lists nearby users, and the search box runs a server
 * search whose results fill a second list. Both requests POST to the same API on the shared Volley
 * queue and turn the response's "users" array into TlFriendModel items. searchSeq numbers each
 * search so only the newest response fills searchResults. Once a search response is accepted, the
 * nearby list is hidden and nothing here shows it again. Back navigation opens the chat list when
 * the screen was started with type "chat".
 */
package com.braterel.bumppy.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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
import com.braterel.bumppy.adapters.TimeLineFriendAdapter;
import com.braterel.bumppy.models.TlFriendModel;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeLineFindFrndActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private Context context = this;
    private SearchView searchView;
    private ProgressBar progressBar;
    /**
     * searchKey holds the last query handed to searchUsers; type comes from the "type" extra, and
     * only "chat" changes back handling.
     */
    private String searchKey="",type="";
    /**
     * Two separate backing lists, one per RecyclerView; each adapter is built around one of them.
     */
    private ArrayList<TlFriendModel> nearbyUsers, searchResults;
    private RecyclerView nearbyRecyclerView, searchRecyclerView;
    /**
     * After onCreate this points at the search list's adapter; the nearby adapter is reached
     * through nearbyRecyclerView.getAdapter().
     */
    private TimeLineFriendAdapter friendAdapter;
    /**
     * Incremented by every searchUsers call; a response carrying an older number is dropped.
     */
    private int searchSeq = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_line_find_frnd);
        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        searchView=findViewById(R.id.searchView);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getString("type");
        }

        progressBar=findViewById(R.id.loading);

        //RecyclerView
        nearbyUsers=new ArrayList<TlFriendModel>();
        nearbyRecyclerView = (RecyclerView) findViewById(R.id.tl_following_recyclerview);
        RecyclerView.LayoutManager RecyclerViewLayoutManager = new LinearLayoutManager(context);
        nearbyRecyclerView.setLayoutManager(RecyclerViewLayoutManager);
        friendAdapter = new TimeLineFriendAdapter(TimeLineFindFrndActivity.this, nearbyUsers);
        nearbyRecyclerView.setAdapter(friendAdapter);

        //RecyclerView
        searchResults=new ArrayList<TlFriendModel>();
        searchRecyclerView = (RecyclerView) findViewById(R.id.tl_following_recyclerview1);
        RecyclerView.LayoutManager RecyclerViewLayoutManager1 = new LinearLayoutManager(context);
        searchRecyclerView.setLayoutManager(RecyclerViewLayoutManager1);
        // Reassigning friendAdapter here means every later friendAdapter.notifyDataSetChanged
        // refreshes only the search list.
        friendAdapter = new TimeLineFriendAdapter(TimeLineFindFrndActivity.this, searchResults);
        searchRecyclerView.setAdapter(friendAdapter);

        //Searchview code
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // On submit, old results are cleared and the empty list is shown at once, before
                // the new request returns.
                searchKey=query;
                searchView.clearFocus();
                searchResults.clear();
                friendAdapter.notifyDataSetChanged();
                searchUsers();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Queries under 3 characters send nothing: "ab" returns here, while "abc"
                // searches. Deleting back below 3 leaves the last results on screen.
                if(query.length()<3){

                    return true;

                }
                // Every change at 3 or more characters sends a request, so typing "abcd" sends
                // two; searchSeq keeps only the "abcd" reply.
                searchKey=query;
                searchUsers();
                return false;
            }
        });


        // Nearby users are loaded once per creation of the activity.
        loadNearbyUsers();



    }
    @Override
    public void onBackPressed() {
        // When opened from chat, back starts the chat list without animation and finishes;
        // super.onBackPressed still runs afterwards.
        if("chat".equals(type))
        {
            Intent intent = new Intent(context, TimeLineUserChatListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }
        super.onBackPressed();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The up arrow goes through onBackPressed so the chat redirect applies to it too;
            // after the break, super's result is returned.
            case android.R.id.home:
                onBackPressed();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    //Search Users
    private void searchUsers() {
        progressBar.setVisibility(View.VISIBLE);
        // Example: queries "abc" then "abcd" get seq 1 and 2; if the "abc" reply arrives last, 1
        // != searchSeq 2, so it is ignored.
        final int seq = ++searchSeq;

        StringRequest postReq = new StringRequest(Request.Method.POST, "https://timeline.example/tm/app_api.php?application=android&type=search_public_users", new Response.Listener<String>() {
            public void onResponse(String response) {
                // A stale reply returns before touching the progress bar; the newest request's
                // listener hides it.
                if (seq != searchSeq) return;

                // Each accepted response replaces the results rather than appending to them.
                searchResults.clear();
                progressBar.setVisibility(View.GONE);
                boolean parsed = true;
                try {
                    // The nearby list is hidden before parsing, so even a failed parse leaves only
                    // the search list visible.
                    nearbyRecyclerView.setVisibility(View.GONE);
                    JSONObject jObj = new JSONObject(response);
                    String xStatus = jObj.optString("api_status");
                    String xMessage = jObj.optString("success");
                    String xVersion = jObj.optString("api_version");
                    // getJSONArray throws when "users" is missing or not an array, which leads to
                    // the "Something went wrong" toast; the optString fields below default to "".
                    JSONArray jsonArray = jObj.getJSONArray("users");

                    for (int i = 0; i < jsonArray.length(); i++) {


                        TlFriendModel omModel = new TlFriendModel();
                        JSONObject obj1 = jsonArray.getJSONObject(i);

                        omModel.setUser_id(obj1.optString("user_id"));
                        omModel.setUsername(obj1.optString("username"));
                        omModel.setName(obj1.optString("name"));
                        omModel.setProfile_pic(obj1.optString("profile_picture"));
                        omModel.setLastseen_unix_time(obj1.optString("lastseen_unix_time"));
                        omModel.setLastseen_unix_text(obj1.optString("lastseen_time_text"));
                        omModel.setIs_following(obj1.optString("is_following"));
                        omModel.setIs_followed(obj1.optString("is_followed"));

                        searchResults.add(omModel);
                    }


                } catch (JSONException je) {
                    // A failure partway through the array keeps the items already added, and the
                    // adapter is still notified below.
                    je.printStackTrace();
                    parsed = false;
                }

                if(!parsed){
                    Toast.makeText(context, "Something went wrong \n try again.", Toast.LENGTH_LONG).show();
                } else if(searchResults.size()==0){
                    Toast.makeText(context, "User not found", Toast.LENGTH_LONG).show();

                }

                friendAdapter.notifyDataSetChanged();

            }
        }, new Response.ErrorListener() {
            // This listener does not check seq, so a failed older search also hides the progress
            // bar and shows a toast while a newer search may still be running.
            public void onErrorResponse(VolleyError ve) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "Check network connection \n try again.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Only user_id and search_key vary; the other filters are the fixed value "all".
                params.put("user_id", SharedPref.read("UID",""));
                params.put("search_key", searchKey);
                params.put("gender", "all");
                params.put("status", "all");
                params.put("image", "all");
                return params;
            }


        };

        postReq.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        queue.getCache().clear();
        queue.add(postReq);

    }

    //Nearby Users
    private void loadNearbyUsers() {
        // Posts a nearby-user query and appends each returned user to nearbyUsers.
        progressBar.setVisibility(View.VISIBLE);

        StringRequest postReq = new StringRequest(Request.Method.POST, "https://timeline.example/tm/app_api.php?application=android&type=find_user_nearby", new Response.Listener<String>() {
            public void onResponse(String response) {

                Log.e("nr by",""+response);
                progressBar.setVisibility(View.GONE);
                try {
                    // Made visible before parsing, whatever the layout set.
                    nearbyRecyclerView.setVisibility(View.VISIBLE);
                    JSONObject jObj = new JSONObject(response);
                    String xStatus = jObj.optString("api_status");
                    String xMessage = jObj.optString("success");
                    String xVersion = jObj.optString("api_version");
                    JSONArray jsonArray = jObj.getJSONArray("users");

                    for (int i = 0; i < jsonArray.length(); i++) {


                        TlFriendModel omModel = new TlFriendModel();
                        JSONObject obj1 = jsonArray.getJSONObject(i);

                        omModel.setUser_id(obj1.optString("user_id"));
                        omModel.setUsername(obj1.optString("username"));
                        omModel.setName(obj1.optString("name"));
                        omModel.setProfile_pic(obj1.optString("profile_picture"));
                        omModel.setLastseen_unix_time(obj1.optString("lastseen_unix_time"));
                        omModel.setLastseen_unix_text(obj1.optString("lastseen_time_text"));
                        omModel.setIs_following(obj1.optString("is_following"));
                        omModel.setIs_followed(obj1.optString("is_followed"));


                        // Items are appended without clearing nearbyUsers first, so a second call
                        // would add them again.
                        nearbyUsers.add(omModel);
                    }


                } catch (JSONException je) {
                    // A parse failure is only logged: the list keeps what it had and no toast is
                    // shown, unlike in searchUsers.
                    je.printStackTrace();
                }

                // friendAdapter belongs to the search list by now, so the nearby adapter is taken
                // from its RecyclerView.
                nearbyRecyclerView.getAdapter().notifyDataSetChanged();

            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError ve) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "Check network connection \n try again.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", SharedPref.read("UID",""));
                params.put("name", "");
                params.put("gender", "all");
                // Distance, status and location are all fixed strings here; none of them comes
                // from the device or from user input in this code.
                params.put("distance", "5");
                params.put("status", "2");
                params.put("lat", "28.6257631");
                params.put("lng", "77.3790812");

                Log.e("tl",params.toString());

                return params;
            }


        };

        // Same policy as searchUsers: 30-second timeout and no retries.
        postReq.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        // Clears the whole cache of the shared queue before the request is added, as the other
        // requests do.
        queue.getCache().clear();
        queue.add(postReq);

    }


}
