/*
 * Fetches the signed-in user's pages from the timeline API and shows them in a list so one can be
 * picked. onCreate resets the stored page selection, connects the list to an adapter that shares
 * the pages ArrayList, then starts loadPages. The Volley response appends to that same list and
 * notifies the adapter, so the list is filled in place rather than replaced. The user id sent with
 * the request comes from the UID shared preference.
 */
package com.braterel.bumppy.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.R;
import com.braterel.bumppy.adapters.TimeLineSelectPageAdapter;
import com.braterel.bumppy.models.TimeLinePageGroup;
import com.braterel.bumppy.utils.RevealButton;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeLineSelectPageActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    private RevealButton clearButton;
    private RecyclerView pagesRecyclerView;
    private Context context = this;
    /**
     * Backing list given to the adapter by reference. loadPages appends to it and must call
     * notifyDataSetChanged before new rows appear.
     */
    private ArrayList<TimeLinePageGroup> pages;
    private TimeLineSelectPageAdapter pageAdapter;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_line_select_page);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar.setTitle(getResources().getText(R.string.b_s_select_page));
        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Resets PAGE_ID_NAME to a fixed default containing the text Select Page each time this
        // screen is created. Any value left from an earlier visit is overwritten before the list
        // loads.
        SharedPref.write("PAGE_ID_NAME","0%::!& "+"Select Page");
        this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        pages = new ArrayList<>();
        this.clearButton = (RevealButton) findViewById(R.id.clear);
        this.pagesRecyclerView = (RecyclerView) findViewById(R.id.tl_pages_recyclerview);
        this.pagesRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        this.pageAdapter = new TimeLineSelectPageAdapter(TimeLineSelectPageActivity.this, pages);
        this.pagesRecyclerView.setAdapter(pageAdapter);
        // pageAdapter must already be assigned here, because the response callbacks call
        // notifyDataSetChanged on it.
        loadPages();
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing is left to the adapter; this activity keeps no separate copy of the
                // list.
                pageAdapter.clear();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Posts the user id to the get_user_page endpoint and shows the progress bar until a listener
     * runs. Both the success and the error listener hide it again.
     */
    private void loadPages() {
        progressBar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://timeline.example/tm/app_api.php?application=android&type=get_user_page",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {
                        Log.e("page",Response);
                        progressBar.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(Response);

                            jsonObject.optString("api_status");
                            jsonObject.optString("success");
                            jsonObject.optString("api_version");
                            // Kept as raw text so it can be shown in a toast when no page objects
                            // were parsed.
                            String page_data = jsonObject.optString("page_data");

                            // getJSONArray throws when page_data is missing or is not an array.
                            // Control then jumps to the catch block, which refreshes the adapter,
                            // shows a failure toast and returns before the normal refresh.
                            JSONArray page_data_jsonArray = jsonObject.getJSONArray("page_data");
                            // Each array element becomes one TimeLinePageGroup, and fields missing
                            // from an element come back from optString as empty strings. For
                            // example, an array of three objects appends three groups to pages.
                            for (int i = 0; i < page_data_jsonArray.length();i++){
                                TimeLinePageGroup group = new TimeLinePageGroup();
                                JSONObject jsonObject2 = page_data_jsonArray.getJSONObject(i);
                                group.setId(jsonObject2.optString("page_id"));
                                group.setUser_id(jsonObject2.optString("user_id"));
                                group.setGroup_name(jsonObject2.optString("page_name"));
                                group.setGroup_name(jsonObject2.optString("page_title"));
                                group.setAvatar(jsonObject2.optString("page_avatar"));
                                group.setActive(jsonObject2.optString("page_active"));
                                group.setType(jsonObject2.optString("type"));
                                group.setPage_status(jsonObject2.optString("page_status"));
                                pages.add(group);
                            }
                            if (pages.size() == 0){
                                TastyToast.makeText(getApplicationContext(),page_data,TastyToast.LENGTH_LONG,TastyToast.INFO);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            pageAdapter.notifyDataSetChanged();
                            TastyToast.makeText(getApplicationContext(),"Failed to load pages",TastyToast.LENGTH_LONG,TastyToast.ERROR);
                            return;
                        }
                        // Reached only when parsing succeeded; the catch branch does its own
                        // refresh.
                        pageAdapter.notifyDataSetChanged();
                        if (pages.size() == 0){
                            TastyToast.makeText(getApplicationContext(),"No page",TastyToast.LENGTH_LONG,TastyToast.INFO);
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progressBar.setVisibility(View.GONE);

                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", SharedPref.read("UID", ""));
                Log.e("send", params.toString());
                return params;
            }
        };
        // 30 second timeout with zero retries, so a slow server produces one error callback rather
        // than repeated posts.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        // Clears the whole cache of the shared request queue, not just this request's entry,
        // before queueing.
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }
}
