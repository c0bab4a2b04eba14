/*
 * Shows a paged notification list for the user id stored under "UID" and fills it from a POST
 * endpoint that returns a JSON array per page. The field page is shared by three callers: onCreate
 * loads page 0, the scroll listener raises it for each further page, and swipe-to-refresh cancels
 * the requests tagged with this activity, clears the list and starts again at 0. Each reply is
 * appended to notifications, the adapter is notified, and the empty view is shown or hidden from
 * the list size.
 */
package com.braterel.bumppy.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.R;
import com.braterel.bumppy.adapters.NotiAdapter;
import com.braterel.bumppy.models.NotifiMode;
import com.braterel.bumppy.utils.EndlessRecyclerOnScrollListener;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {
    private Context context = this;
    private ArrayList<NotifiMode> notifications;
    private RecyclerView recyclerView;
    private NotiAdapter adapter;
    private LinearLayoutManager layoutManager;
    private TextView emptyView;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.notification_center));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        emptyView = (TextView) findViewById(R.id.noItem);
        notifications = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_more);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NotiAdapter(context, notifications);
        recyclerView.setAdapter(adapter);
        // When the scroll listener calls onLoadMore, page is raised before the request, so each
        // load asks for the next page number.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                loadPage(++page);
            }
        });
        // The first load asks for page 0, and setRefreshing(true) below keeps the refresh spinner
        // up until a reply or an error clears it.
        loadPage(page);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_more);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cancelling the tagged requests first keeps a late reply for an old page from
                // appending to the list after it is cleared.
                VolleySingleton.getInstance(context).getRequestQueue().cancelAll(NotificationActivity.this);
                notifications.clear();
                adapter.notifyDataSetChanged();
                page = 0;
                loadPage(page);
            }
        });
        refreshLayout.setRefreshing(true);
    }

    /**
     * Page counter shared by the scroll listener and the refresh handler. loadPage's parameter
     * shadows it, so each request keeps the number it was built with.
     */
    int page = 0;

    private void loadPage(final int page) {

        // Room at the bottom for the progress bar while loading
        recyclerView.setPadding(0, 0, 0, 80);
        progressBar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://social.example/tm/app_api.php?application=android&type=notification_list_data", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                handleNotificationList(s);
            }

            public void handleNotificationList(String response) {
                recyclerView.setPadding(0, 0, 0, 0);

                progressBar.setVisibility(View.GONE);
                try {
                    Log.e("not", response);
                    refreshLayout.setRefreshing(false);

                    // Elements are appended, not replacing earlier pages, so the list grows page
                    // by page until a refresh clears it.
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {

                        NotifiMode info = new NotifiMode();
                        JSONObject object = array.getJSONObject(i);
                        String id = object.optString("ID");

                        // getJSONObject throws if notifier_data is missing, which ends the loop.
                        // Elements added before it stay in the list.
                        JSONObject nObject = object.getJSONObject("notifier_data");
                        info.setUser_id(nObject.optString("user_id"));
                        info.setUser_name(nObject.optString("full_name"));
                        info.setUser_avatar(nObject.optString("avatar_url"));

                        String type = object.optString("type");
                        info.setNoti_type(type);

                        // post_data is read only for these two types, so other notifications leave
                        // the id and post URL unset.
                        if (type.equals("shared_post") || type.equals("liked_post")) {
                            JSONObject pObject = object.getJSONObject("post_data");
                            info.setId(pObject.optString("post_id"));
                            info.setPost_url(pObject.optString("post_file"));
                        }
                        String text = object.optString("text");
                        info.setMessage(text);

                        // The notifier_date value is stored through setSeen.
                        String seen = object.optString("notifier_date");
                        info.setSeen(seen);

                        String time = object.optString("notifier_time");
                        info.setTime(time);
                        notifications.add(info);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse error, so a partly read page still shows.
                adapter.notifyDataSetChanged();

                if (notifications.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);

                }

            }


        },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        recyclerView.setPadding(0, 0, 0, 0);
                        progressBar.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                        // On failure the empty view appears only when nothing has loaded yet, and
                        // already loaded items stay visible.
                        if (notifications.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }) {


            @Override
            public Map<String, String> getParams() {

                Map<String, String> p = new HashMap<String, String>();
                // Uses the final parameter, not the field, so a later change to page does not
                // alter this request.
                p.put("page", String.valueOf(page));
                p.put("user_id", SharedPref.read("UID", ""));

                Log.e("noti", p.toString());
                return p;

            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets the refresh handler cancel this request through cancelAll.
        stringRequest.setTag(this);

        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
