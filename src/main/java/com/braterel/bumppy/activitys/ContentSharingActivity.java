/*
 * Screen for earning by viewing ad posts. On first creation it adds TotalPostViewFragment, then
 * sends two separate POST requests with the stored UID. One saves today's earnings and the earn
 * limit into SharedPref for ShareContentAdapter. The other fetches ad posts and splits them by
 * their viewed flag into a vertical list of open posts and a horizontal list of viewed ones. Both
 * adapters hold the lists created in onCreate, so the response handler fills those lists and then
 * notifies, and the two responses can arrive in either order.
 */
package com.braterel.bumppy.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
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
import com.braterel.bumppy.adapters.ShareContentAdapter;
import com.braterel.bumppy.adapters.ViewedAdapter;
import com.braterel.bumppy.fragments.TotalPostViewFragment;
import com.braterel.bumppy.models.ViewPostModel;
import com.braterel.bumppy.utils.Config;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Earn by viewing and sharing: the user's earning level (TotalPostViewFragment), the ad posts still
 * open for views and, below them, the ones marked "viewed".
 */
public class ContentSharingActivity extends AppCompatActivity {
    private Context context = this;
    private ProgressBar progressBar;
    private TextView emptyText, viewedTitle;
    private ArrayList<ViewPostModel> adPosts, viewedPosts;
    private ShareContentAdapter shareAdapter;
    private ViewedAdapter viewedAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_sharing);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Earn by sharing");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Only on first creation: after a recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new TotalPostViewFragment()).commit();
        }

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        emptyText = (TextView) findViewById(R.id.noItem);
        viewedTitle = (TextView) findViewById(R.id.viewed_title);

        adPosts = new ArrayList<>();
        RecyclerView shareRecycler = (RecyclerView) findViewById(R.id.recycler_share);
        shareRecycler.setLayoutManager(new LinearLayoutManager(context));
        // Turned off so this RecyclerView does not start nested scrolls of its own.
        shareRecycler.setNestedScrollingEnabled(false);
        shareAdapter = new ShareContentAdapter(context, adPosts);
        shareRecycler.setAdapter(shareAdapter);

        viewedPosts = new ArrayList<>();
        RecyclerView viewedRecycler = (RecyclerView) findViewById(R.id.recycler_viewed);
        // Viewed posts scroll sideways; open posts scroll vertically.
        viewedRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        viewedAdapter = new ViewedAdapter(context, viewedPosts);
        viewedRecycler.setAdapter(viewedAdapter);

        // The two calls are not chained, so posts may appear before the limit has been saved.
        loadEarnLimit();
        loadAdPosts();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Today's earning and the daily limit, which ShareContentAdapter checks before a post is viewed. */
    private void loadEarnLimit() {
        StringRequest request = new StringRequest(Request.Method.POST, Config.USER_DETAIL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Values are stored as the strings sent; a missing key is stored as "" through
                    // optString.
                    JSONObject userData = new JSONObject(response).getJSONObject("user_data");
                    SharedPref.write("EARN_LIMIT", userData.optString("earn_limit"));
                    SharedPref.write("TODAY_EARN", userData.optString("today_earn"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, null) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", SharedPref.read("UID", ""));
                return params;
            }
        };
        // 30-second timeout and zero retries, so a slow or failed call is not repeated.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(context).getRequestQueue().add(request);
    }

    private void loadAdPosts() {
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, Config.ADS_POST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Hidden before parsing so that a parse failure does not leave the spinner
                // running.
                progressBar.setVisibility(View.GONE);
                try {
                    // The response is a bare JSON array of post objects.
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        ViewPostModel post = new ViewPostModel();
                        post.setPost_id(o.optString("post_id"));
                        post.setPost_title(o.optString("post_title"));
                        post.setPost_image(o.optString("post_image"));
                        post.setPost_url(o.optString("post_url"));
                        post.setPosted_date(o.optString("posted_date"));
                        post.setPost_cost_limit(o.optString("post_cost_limit"));
                        post.setRemaining_days(o.optString("remaining_days"));
                        // Only the exact string "1" counts as viewed; any other value, or a
                        // missing key, puts the post in the open list.
                        if ("1".equals(o.optString("viewed"))) viewedPosts.add(post);
                        else adPosts.add(post);
                    }
                } catch (JSONException e) {
                    // Posts parsed before a bad element stay in the lists and are still shown
                    // below.
                    e.printStackTrace();
                }
                // Placed after the try so that partial results also display.
                shareAdapter.notifyDataSetChanged();
                viewedAdapter.notifyDataSetChanged();
                // The empty message looks only at the open list; the viewed heading hides when
                // that list is empty.
                emptyText.setVisibility(adPosts.size() == 0 ? View.VISIBLE : View.GONE);
                viewedTitle.setVisibility(viewedPosts.size() == 0 ? View.GONE : View.VISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "Network connection failed...try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", SharedPref.read("UID", ""));
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        // Clears the shared queue's whole response cache, not just this URL, before sending.
        queue.getCache().clear();
        queue.add(request);
    }
}
