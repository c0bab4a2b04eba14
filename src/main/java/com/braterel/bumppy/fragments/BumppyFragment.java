/*
 * Shows a paged post feed in a vertical list with pull-to-refresh, endless scrolling and an
 * empty-state text, and sets up three more lists and two "more" links. onViewCreated loads page 0
 * at once, and the scroll listener calls loadPage for later pages. A refresh cancels this
 * fragment's requests, empties the list and starts again at page 0. loadPage shows a progress bar
 * and POSTs the page and language; the response handler hides the loading UI, appends the parsed
 * posts and announces just the inserted range. On failure, while attached, a dialog offers to
 * retry the same page or go back.
 */
package com.braterel.bumppy.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.MainActivity;
import com.braterel.bumppy.adapters.BumppyAdapter;
import com.braterel.bumppy.adapters.EntertainmentAdapter;
import com.braterel.bumppy.adapters.LifeStyleHomeAdapter;
import com.braterel.bumppy.adapters.VideoHomeAdapter;
import com.braterel.bumppy.behaviour.NewEndlessRecyclerViewScrollListener;
import com.braterel.bumppy.models.MyModel;
import com.braterel.bumppy.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BumppyFragment extends Fragment {

    private RecyclerView homeRecycler;
    private RecyclerView videoRecycler;
    private RecyclerView lifestyleRecycler;
    private RecyclerView entertainmentRecycler;
    private BumppyAdapter homeAdapter;
    /**
     * Holds the home list's manager at first and is then overwritten while the lifestyle and
     * entertainment lists are set up; the scroll listener was already built with the home one.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Main feed rows, shared by reference with BumppyAdapter; a refresh clears it and each page
     * response appends to its end.
     */
    private ArrayList<MyModel> homeItems;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private VideoHomeAdapter videoAdapter;
    private ArrayList<MyModel> videoItems;
    private LifeStyleHomeAdapter lifestyleAdapter;
    private ArrayList<MyModel> lifestyleItems;
    private EntertainmentAdapter entertainmentAdapter;
    private ArrayList<MyModel> entertainmentItems;
    private String language;
    private TextView emptyView, moreVideoText, moreLifestyleText;
    private RelativeLayout moreVideoLayout, moreLifestyleLayout;

    /**
     * Kept as a field so the refresh listener can call resetState and restart its page count along
     * with the emptied list.
     */
    private NewEndlessRecyclerViewScrollListener scrollListener;

    /**
     * Page sent on the first load and after a refresh; later pages come from the scroll listener's
     * own count, not from this field.
     */
    int page = 0;
    private int pageCount = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bumppy, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SharedPreferences language_pref = getActivity().getSharedPreferences("set-lauguage",Context.MODE_PRIVATE);
        language = language_pref.getString("language", "");

        moreVideoText = view.findViewById(R.id.more_video_tv);
        moreLifestyleText = view.findViewById(R.id.more_lifestyle_tv);
        moreVideoLayout = view.findViewById(R.id.more_video_rl);
        moreLifestyleLayout = view.findViewById(R.id.more_lifestyle_rl);


        homeItems = new ArrayList<>();
        homeRecycler = view.findViewById(R.id.recycler_view);
        progressBar = view.findViewById(R.id.progress_bar);
        emptyView = view.findViewById(R.id.noItem);
        homeRecycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        homeRecycler.setLayoutManager(layoutManager);

        homeAdapter = new BumppyAdapter(getActivity(), homeItems, BumppyFragment.this);
        homeRecycler.setAdapter(homeAdapter);

        // Retain an instance so that you can call `resetState()` for fresh searches
        scrollListener = new NewEndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Triggered only when new data needs to be appended to the list
                loadPage(page);
            }
        };
        homeRecycler.addOnScrollListener(scrollListener);

        swipeRefresh = view.findViewById(R.id.swipe_bumppy);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Drops every queued or in-flight request tagged with this fragment (setTag in
                // loadPage), so a late response for an old page cannot append to the list being
                // rebuilt.
                VolleySingleton.getInstance(getActivity()).getRequestQueue().cancelAll(BumppyFragment.this);
                // Order matters: the list is cleared, the listener reset and the adapter told of
                // the removal before page 0 is requested again.
                homeItems.clear();
                scrollListener.resetState();
                homeAdapter.notifyDataSetChanged();
                page = 0;
                loadPage(page);

            }
        });
        // Shows the refresh spinner for the first load of page 0; the response and error handlers
        // hide it.
        swipeRefresh.setRefreshing(true);loadPage(page);

        videoItems = new ArrayList<>();
        videoRecycler = view.findViewById(R.id.recycler_video);
        // The video, lifestyle and entertainment lists start empty; nested scrolling is turned off
        // on each so the enclosing scrolling container handles the scroll.
        videoRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        videoAdapter = new VideoHomeAdapter(getActivity(), videoItems);
        videoRecycler.setNestedScrollingEnabled(false);
        videoRecycler.setAdapter(videoAdapter);

        lifestyleItems = new ArrayList<>();
        lifestyleRecycler = view.findViewById(R.id.recycler_lifestyle);
        // Overwrites layoutManager; the home list and its scroll listener keep the manager created
        // for them earlier.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        lifestyleRecycler.setLayoutManager(layoutManager);

        lifestyleAdapter = new LifeStyleHomeAdapter(getActivity(), lifestyleItems);
        lifestyleRecycler.setNestedScrollingEnabled(false);
        lifestyleRecycler.setAdapter(lifestyleAdapter);


        entertainmentItems = new ArrayList<>();
        entertainmentRecycler = view.findViewById(R.id.recycler_home2);
        layoutManager = new LinearLayoutManager(getActivity());
        entertainmentRecycler.setLayoutManager(layoutManager);
        entertainmentAdapter = new EntertainmentAdapter(getActivity(), entertainmentItems);
        entertainmentRecycler.setNestedScrollingEnabled(false);
        entertainmentRecycler.setAdapter(entertainmentAdapter);

        moreVideoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts MainActivity with "currentItem" set to 5 in its extras; the lifestyle
                // link below does the same with 3.
                Intent intent = new Intent(getActivity(), MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("currentItem",5);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        moreLifestyleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("currentItem", 3);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    /**
     * The parameter shadows the field; the retry button below reuses this value, so a retry asks
     * for the same page again.
     */
    private void loadPage(final int page) {


        // Taken before the request so parseResponse can log the elapsed milliseconds.
        final long startTime = System.currentTimeMillis();
        // 80 pixels of bottom padding while loading, removed again by both the response and error
        // handlers.
        homeRecycler.setPadding(0, 0, 0, 80);
        progressBar.setVisibility(View.VISIBLE);
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://news-portal.example/api/testallpost.php", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }
            
            public void parseResponse(String response) {
                // Size before appending: with 10 rows shown and a response of 10 posts, the notify
                // below becomes notifyItemRangeInserted(10, 10).
                int start = homeItems.size();
                try {
                    long elapsedTime = System.currentTimeMillis() - startTime;
                    // These resets come before the JSON parse, so they run even when the body
                    // cannot be parsed.
                    homeRecycler.setPadding(0, 0, 0, 0);
                    progressBar.setVisibility(View.GONE);
                    Log.e("elapsedTime", elapsedTime+"");
                    swipeRefresh.setRefreshing(false);

                    // A non-array body throws here, so no rows are added and the announced range
                    // below is empty.
                    JSONArray array = new JSONArray(response);

                    for (int j = 0; j < array.length(); j++) {
                        JSONObject object = array.getJSONObject(j);

                        String id = object.optString("id");
                        String post_title = object.optString("post_title");
                        String post_date = object.optString("post_date");
                        String permalink = object.optString("permalink");
                        String display_name = object.optString("display_name");
                        String feature_url = object.optString("feature_url");
                        String post_url = object.optString("post_url");
                        String post_views_count = object.optString("post_views_count");
                        String author_image = object.optString("author_image");
                        String category = object.optString("category");
                        String feature_video_url = object.optString("feature_video_url");

                        // MyModel's arguments are positional; this call puts view count, category
                        // and post url in slots where BriefFragment passes other fields.
                        homeItems.add(new MyModel(id, post_title, feature_url, post_date, display_name, post_views_count, author_image, permalink, category, post_url, feature_video_url));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("list ", "" + homeItems.size());
                // Uses the total list size, so a later page that returns nothing keeps the empty
                // view hidden while earlier rows remain.
                if (homeItems.size() == 0){
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                // Announces the rows this response appended, at the end of the list.
                homeAdapter.notifyItemRangeInserted(start, homeItems.size() - start);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Loading UI is reset exactly as on success before anything else happens.
                homeRecycler.setPadding(0, 0, 0, 0);
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                FragmentActivity fragmentActivity = getActivity();
                // Once the fragment is detached getActivity returns null, so no dialog is built
                // then; padding, progress bar and spinner were reset before this check.
                if (!BumppyFragment.this.isAdded() || fragmentActivity == null) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                // Set the Alert Dialog Message
                builder.setIcon(R.drawable.cancel);
                builder.setTitle("Connection Problem");
                builder.setMessage("Could not establish connection. Please check your connection and try again !!");
                // Retry calls loadPage with the failed call's page and shows the progress bar
                // again; Cancel sends a back press to the activity.
                builder.setPositiveButton("Retry",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                loadPage(page);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().onBackPressed();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Page number as a decimal string, together with the language read in
                // onViewCreated.
                params.put("page", String.valueOf(page));
                params.put("language",language);
                return params;
            }
        };
        // 30 second initial timeout and zero retries, so a single failed attempt reaches the error
        // listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // This tag is what cancelAll in the refresh listener matches.
        stringRequest.setTag(this);
        RequestQueue reQueue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
        // The process-wide queue's cache is cleared on each call, so no stored response is reused.
        reQueue.getCache().clear();
        reQueue.add(stringRequest);
    }

    /**
     * Only forwards to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
