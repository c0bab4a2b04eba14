/*
 * Shows an endless, pull-to-refresh list of posts in the "uncategorized" category, fetched page by
 * page with Volley POST requests. onViewCreated sets up the RecyclerView and EntertainmentAdapter
 * around the items list, attaches an infinite-scroll listener and asks for page 0. loadPage's
 * success callback parses a JSON array into MyModel rows, appends them and announces only the new
 * range to the adapter. Its error callback offers a dialog that can retry the same page. A swipe
 * refresh cancels this fragment's pending requests, empties the list and starts again at page 0.
 */
package com.braterel.bumppy.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.R;
import com.braterel.bumppy.adapters.EntertainmentAdapter;
import com.braterel.bumppy.models.MyModel;
import com.braterel.bumppy.utils.VolleySingleton;
import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreFragment extends Fragment {

    private RecyclerView moreList;
    private ArrayList<MyModel> items;
    private EntertainmentAdapter adapter;
    private ProgressBar progressBar;
    private LinearLayoutManager layoutManager;
    /**
     * Number of the latest page requested; the scroll listener pre-increments it and the refresh
     * handler sets it back to 0.
     */
    int pageIndex = 0;
    private SwipeRefreshLayout swipeRefresh;

    public MoreFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        items = new ArrayList<>();
        moreList = (RecyclerView) view.findViewById(R.id.recycler_more);
        // The list's own size does not change with how many rows the adapter holds.
        moreList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        moreList.setLayoutManager(layoutManager);

        adapter = new EntertainmentAdapter(getActivity(), items);
        moreList.setAdapter(adapter);
        // The scroll listener is attached before the first request and shares layoutManager to
        // tell when the end of the list is near.
        moreList.addOnScrollListener(createScrollListener());
        loadPage(pageIndex);

        // Looked up after the first loadPage call. The callbacks that stop its spinner are
        // delivered later on the main thread, after onViewCreated returns, so it is set by then.
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_more);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared and the adapter told before the reload, so old rows are gone
                // before page 0 arrives. Resetting pageIndex makes the next scroll to the end ask
                // for page 1. Pages still pending are dropped, so they do not add their rows again.
                VolleySingleton.getInstance(getActivity()).getRequestQueue().cancelAll(MoreFragment.this);
                items.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 0;
                loadPage(pageIndex);
            }
        });
    }

    /**
     * Queues one POST for the given page number. page is final, so the callbacks and getParams
     * below see the value this call was made with, and Retry can resend it.
     */
    private void loadPage(final int page) {

        final String builtUrl = "https://posts.example/api/testcategory.php";

        // The 80-pixel bottom padding stays only while a request is pending.
        moreList.setPadding(0,0,0,80);
        progressBar.setVisibility(View.VISIBLE);


        StringRequest stringRequest = new StringRequest(Request.Method.POST, builtUrl,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        parseResponse((String) response);
                    }

                    public void parseResponse(String response) {
                        // The size before parsing marks where this page's rows begin. With 30 rows
                        // already shown and 30 in the response, start is 30 and positions 30 to 59
                        // are announced; an empty array announces a count of 0.
                        int start = items.size();
                        try {
                            moreList.setPadding(0,0,0,0);
                            progressBar.setVisibility(View.GONE);
                            // Ends the pull-to-refresh spinner whether this page came from a
                            // refresh or a scroll.
                            swipeRefresh.setRefreshing(false);

                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // Missing keys give empty strings through optString, so a missing
                                // field does not skip the row.
                                String idString = object.optString("id");
                                String titleString = object.optString("post_title");
                                String imageString = object.optString("feature_url");
                                String dateString = object.optString("post_date");
                                String authorString = object.optString("display_name");
                                String viewsString = object.optString("post_views_count");
                                String aurImg = object.optString("author_image");
                                String permalink = object.optString("post_permalink");
                                String catString = object.optString("category");
                                String conString = object.optString("post_content");
                                String vidString = object.optString("feature_video_url");


                                // MyModel takes the fields in this order; the tenth argument here
                                // is the post content.
                                items.add(new MyModel(idString, titleString, imageString
                                        , dateString, authorString, viewsString, aurImg, permalink
                                        , catString, conString, vidString));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Announces only the rows this response added. This also runs after a
                        // JSONException, with whatever items were added.
                        adapter.notifyItemRangeInserted(start, items.size() - start);

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Loading state is cleared before the isAdded check, so it is reset even when no
                // dialog appears.
                moreList.setPadding(0,0,0,0);
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                // No dialog once the fragment has left its activity.
                if (!isAdded()) return;

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                alertDialogBuilder.setIcon(R.drawable.cancel);
                // set title
                alertDialogBuilder.setTitle("Connection Problem");

                // set dialog message
                alertDialogBuilder
                        .setMessage("Could not establish connection. Please check your connection and try again !!")
                        .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Retry resends the same page number without touching pageIndex;
                                // Cancel leaves through the activity's back handling.
                                loadPage(page);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                getActivity().onBackPressed();
                            }
                        });

                AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The category is fixed; only the page number changes between requests.
                params.put("cat", "uncategorized");
                params.put("page", String.valueOf(page));

                return params;
            }

        };

        // 30-second timeout with no retries, so one failure goes straight to the error callback.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setTag(this);

        RequestQueue queue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
        // The shared queue's cache is emptied before each request, so a page is not answered from
        // an earlier stored response.
        queue.getCache().clear();
        queue.add(stringRequest);
    }

    private InfiniteScrollListener createScrollListener() {
        // The threshold of 30 is the page size the server is expected to send.
        return new InfiniteScrollListener(30, layoutManager) {
            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {
                // Pre-incremented, so after page 0 the first scroll to the end requests page 1.
                loadPage(++pageIndex);

            }
        };
    }

}
