/*
 * Shows the users who liked one post. onCreate takes the post id from the intent extras and binds
 * an empty adapter to the likes list. When an id is present, loadLikes posts it with the saved
 * user id and appends each returned user to the list before refreshing the adapter. A Toast
 * reports an empty result or a network failure.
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
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.R;
import com.braterel.bumppy.adapters.TimeLineLikeAdapter;
import com.braterel.bumppy.models.TimeLineLike;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeLineLikeActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private Context context = this;
    /**
     * Backing list of the adapter, filled only by the loadLikes callback.
     */
    private ArrayList<TimeLineLike> likes;
    private Toolbar toolbar;
    private TimeLineLikeAdapter adapter;
    private ProgressBar progressBar;
    private String postId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_line_like);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Likes");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        Bundle bundle = getIntent().getExtras();

        if(bundle != null){
            postId = bundle.getString("post_id");
        }

        progressBar = findViewById(R.id.pb);

        likes = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new TimeLineLikeAdapter(context,likes);
        recyclerView.setAdapter(adapter);

        // Without a post_id extra no request is sent and the list stays empty, with no Toast.
        if(postId != null){
            loadLikes();
        }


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
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadLikes(){
        progressBar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://social.example/tm/app_api.php?application=android&type=get_post_likes", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("like",response);

                try {
                    // Hidden before parsing, so the spinner stops even when the reply is not valid
                    // JSON.
                    progressBar.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(response);
                    String apiStatus = jsonObject.optString("api_status");
                    String apiText = jsonObject.optString("api_text");
                    String apiVersion = jsonObject.optString("api_version");

                    // Only api_status 200 reads the likes array; otherwise nothing is added and
                    // the empty-list Toast below shows.
                    if(apiStatus.equals("200")){
                        JSONArray jsonArray = jsonObject.getJSONArray("likes");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            TimeLineLike like = new TimeLineLike();
                            JSONObject object = jsonArray.getJSONObject(i);
                            like.setUser_id(object.optString("user_id"));
                            like.setUser_name(object.optString("username"));
                            like.setAvatar(object.optString("avatar"));
                            like.setCover(object.optString("cover"));
                            like.setName(object.optString("name"));

                            likes.add(like);
                        }

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs whether or not parsing succeeded, so a failed or empty reply both show No
                // likes.
                if(likes.size() == 0){
                    TastyToast.makeText(getApplicationContext(), "No likes",TastyToast.LENGTH_LONG,TastyToast.INFO);
                }
                adapter.notifyDataSetChanged();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stops the spinner on a network or timeout failure; with zero retries that
                // failure arrives after one attempt.
                progressBar.setVisibility(View.GONE);

                Toast.makeText(context, "Check network connection \n try again.", Toast.LENGTH_LONG).show();

            }
        }){
            @Override
            public Map<String, String> getParams() {

                Map<String,String> map = new HashMap<>();

                map.put("user_id",SharedPref.read("UID",""));
                map.put("post_id",postId);

                Log.e("tl",map.toString());
                return map;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        // Empties the cache of the shared queue used by every Volley request in the app.
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }
}
