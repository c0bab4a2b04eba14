/*
 * Fetches the events of a page (extra "page_id", default "") for the stored user and lists them
 * through SelectEventAdapter. The adapter holds the same list the response handler appends to, so
 * a data-changed notice refreshes it. Each event carries a join_status from the server along with
 * its dates, times, location, description and cover image.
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.R;
import com.braterel.bumppy.adapters.SelectEventAdapter;
import com.braterel.bumppy.models.EventListModel;
import com.braterel.bumppy.utils.Config;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventListActivity extends AppCompatActivity {

    private Context context = this;
    /**
     * Sent as is; with no extra the request goes out with an empty page_id.
     */
    private String pageId = "";
    private ProgressBar progressBar;
    private TextView noEventText;
    /**
     * Shared with the adapter by reference and only ever appended to.
     */
    private ArrayList<EventListModel> events = new ArrayList<>();
    private SelectEventAdapter eventAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Events");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString("page_id") != null) {
            pageId = extras.getString("page_id");
        }
        progressBar = (ProgressBar) findViewById(R.id.pb);
        noEventText = (TextView) findViewById(R.id.no_event);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        eventAdapter = new SelectEventAdapter(context, events);
        recyclerView.setAdapter(eventAdapter);
        loadEvents();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadEvents() {
        // Hidden again on both the success and the error path.
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, Config.TL_GET_PAGE_EVENT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("events", response);
                progressBar.setVisibility(View.GONE);
                try {
                    // The events sit inside an object under "events", not in a bare array.
                    JSONArray array = new JSONObject(response).getJSONArray("events");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        EventListModel event = new EventListModel();
                        event.setId(object.optString("id"));
                        event.setName(object.optString("name"));
                        event.setLocation(object.optString("location"));
                        event.setDescription(object.optString("description"));
                        event.setStart_date(object.optString("start_date"));
                        event.setStart_time(object.optString("start_time"));
                        event.setEnd_date(object.optString("end_date"));
                        event.setEnd_time(object.optString("end_time"));
                        // The image comes from the server's "cover" field.
                        event.setImage(object.optString("cover"));
                        event.setJoin_status(object.optString("join_status"));
                        events.add(event);
                    }
                } catch (JSONException e) {
                    // Events parsed before the bad element are still shown, and the empty message
                    // is left as it was.
                    e.printStackTrace();
                    Toast.makeText(context, "Failed to load events...try again", Toast.LENGTH_LONG).show();
                    eventAdapter.notifyDataSetChanged();
                    return;
                }
                // Shown only when the parse succeeded and yielded no events.
                noEventText.setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);
                eventAdapter.notifyDataSetChanged();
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
                params.put("page_id", pageId);
                params.put("user_id", SharedPref.read("UID", ""));
                return params;
            }
        };
        // 30-second timeout and zero retries, so a slow or failed call is not repeated.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        // Clears the whole shared cache, not just this URL, before sending.
        queue.getCache().clear();
        queue.add(request);
    }
}
