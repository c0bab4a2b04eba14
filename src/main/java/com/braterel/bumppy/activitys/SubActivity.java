/*
 * Lists the posts of one category and pages more in as the user scrolls. onCreate reads the
 * category and title extras, attaches an InfiniteScrollListener and requests page 0; each later
 * request asks for the page after the last one that answered. The loading and lastPage flags keep
 * scroll events from starting a second request while one is pending, and stop paging once the
 * server returns an empty array. Each response appends to the shared items list and tells the
 * adapter only about the inserted range.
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
import com.braterel.bumppy.adapters.EntertainmentAdapter;
import com.braterel.bumppy.models.MyModel;
import com.braterel.bumppy.utils.Config;
import com.braterel.bumppy.utils.VolleySingleton;
import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts of one category (extra "cat"), titled with extra "title"; pages of 15 load on scroll.
 */
public class SubActivity extends AppCompatActivity {
    private Context context = this;
    private ProgressBar progressBar;
    private TextView emptyText;
    private ArrayList<MyModel> items;
    private EntertainmentAdapter adapter;
    private LinearLayoutManager layoutManager;
    private String category = "";
    /**
     * Index of the last page whose response arrived. It only advances in onResponse, so after a
     * failed request for page 2 it stays 1, and the next scroll asks for page 2 again.
     */
    int page = 0;
    /**
     * Set when a request starts and cleared in both callbacks; the scroll listener checks it so
     * one scroll burst does not queue the same page twice.
     */
    private boolean loading = false;
    /**
     * Set once an empty page arrives; nothing here resets it, so paging stops for the rest of this
     * screen's life.
     */
    private boolean lastPage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub);
        Bundle extras = getIntent().getExtras();
        String title = "";
        if (extras != null) {
            // A missing "cat" extra leaves category as "", which is still sent with each request.
            category = extras.getString("cat", "");
            title = extras.getString("title", "");
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        emptyText = (TextView) findViewById(R.id.noItem);
        items = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_sub);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new EntertainmentAdapter(this, items);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new InfiniteScrollListener(15, layoutManager) {
            @Override
            public void onScrolledToEnd(int firstVisibleItemPosition) {
                // Scroll events while a request is pending, or after the end was reached, are
                // ignored.
                if (!loading && !lastPage) {
                    loadPage(page + 1);
                }
            }
        });
        loadPage(page);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The parameter shadows the page field, which is why the response sets the field through
     * SubActivity.this.
     */
    private void loadPage(final int page) {
        loading = true;
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, Config.cat_post, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading = false;
                // The field moves to the requested page only on success; after page 0 answers, the
                // next scroll requests page 1.
                SubActivity.this.page = page;
                progressBar.setVisibility(View.GONE);
                // Example: with 15 items already shown and 15 more parsed, the adapter hears
                // notifyItemRangeInserted(15, 15); an empty page notifies a range of 0.
                int before = items.size();
                try {
                    JSONArray array = new JSONArray(response);
                    // An empty array marks the end of the category, so no later scroll requests
                    // another page.
                    if (array.length() == 0) {
                        lastPage = true;
                    }
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        items.add(new MyModel(o.optString("id"), o.optString("post_title"), o.optString("feature_url"),
                                o.optString("post_date"), o.optString("display_name"), o.optString("post_views_count"),
                                o.optString("author_image"), o.optString("permalink"), o.optString("category"),
                                o.optString("post_url"), o.optString("feature_video_url")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The empty text shows only when no page so far has produced any item.
                emptyText.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
                adapter.notifyItemRangeInserted(before, items.size() - before);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "Network Connection failed..\n try again.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The page number is sent as its decimal string, e.g. "3".
                params.put("page", String.valueOf(page));
                params.put("cat", category);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }
}
