/*
 * Runs a keyword article search and lists the results on this screen. The search button and the
 * keyboard's search action both call search(), which reads the trimmed query, posts it with the
 * language saved in preferences, and shows the progress bar until Volley answers. On success the
 * items list that the SearchAdapter was built around is cleared, refilled from the JSON array and
 * redrawn, and the empty-state text shows only when the array held no entries. A network error or
 * an unparseable reply ends in a toast.
 */
package com.braterel.bumppy.activitys;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import com.braterel.bumppy.adapters.SearchAdapter;
import com.braterel.bumppy.models.MyModel;
import com.braterel.bumppy.utils.Config;
import com.braterel.bumppy.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Article search: the typed words go to the article search; results open DetailViewpager.
 */
public class SearchActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The activity itself, kept as a Context for the adapter, the toasts and the Volley singleton.
     */
    private Context context = this;
    private EditText searchEdit;
    private ProgressBar progressBar;
    private TextView emptyText;
    /**
     * Handed to SearchAdapter once and then changed in place, so each new result set reaches the
     * adapter without building a new one.
     */
    private ArrayList<MyModel> items;
    private SearchAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Search");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        searchEdit = (EditText) findViewById(R.id.search_edit);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        emptyText = (TextView) findViewById(R.id.noItem);
        findViewById(R.id.search_btn).setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; returning false for any other action
                // leaves the EditText's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });

        // Created before the adapter because the adapter is given this same list instance.
        items = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SearchAdapter(context, items);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        search();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void search() {
        // Trimming makes input of only spaces count as empty: "  " becomes "" and gets an inline
        // error instead of a request.
        final String query = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(query)) {
            searchEdit.setError("Enter a word to search");
            return;
        }
        // When no language was ever saved in "set-lauguage", the empty default is sent as the
        // language field.
        SharedPreferences prefs = getSharedPreferences("set-lauguage", Context.MODE_PRIVATE);
        final String language = prefs.getString("language", "");
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, Config.ARTICAL_SEARCH, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                // Cleared before parsing so entries from an earlier search never mix with the new
                // ones.
                items.clear();
                try {
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        // optString returns "" for a missing key, so an entry lacking a field such
                        // as feature_video_url still becomes a model instead of failing the parse.
                        items.add(new MyModel(o.optString("id"), o.optString("post_title"), o.optString("feature_url"),
                                o.optString("post_date"), o.optString("display_name"), o.optString("post_views_count"),
                                o.optString("author_image"), o.optString("permalink"), o.optString("category"),
                                o.optString("post_url"), o.optString("feature_video_url")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Entries added before the parse failed stay in the list, so the adapter is
                    // refreshed to show them, and the empty text stays hidden while the toast
                    // reports the failure.
                    adapter.notifyDataSetChanged();
                    emptyText.setVisibility(View.GONE);
                    Toast.makeText(context, "Search failed..\n try again.", Toast.LENGTH_LONG).show();
                    return;
                }
                adapter.notifyDataSetChanged();
                // Example: a reply of "[]" leaves 0 items and shows the empty text; one entry
                // hides it.
                emptyText.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The list is not touched here, so results from the previous search stay on
                // screen.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "Network Connection failed..\n try again.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("search_query", query);
                params.put("language", language);
                return params;
            }
        };
        // 30 s timeout with 0 retries, so a slow POST is not re-sent by Volley; the backoff
        // multiplier has nothing to act on without retries.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        // Clears the whole shared Volley cache, not only entries for this URL, before queueing the
        // request.
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }
}
