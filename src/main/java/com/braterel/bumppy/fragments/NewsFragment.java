/*
 * Shows an endless, pull-to-refresh list of news posts, choosing the Hindi or the default news
 * category from a language value saved in shared preferences. onViewCreated reads that value,
 * builds the RecyclerView and EntertainmentAdapter around newsItems, attaches an infinite-scroll
 * listener and requests page 0. Each successful response is parsed into MyModel rows appended to
 * newsItems, and the adapter is told only of the new range. An empty-state view is shown while the
 * list has no rows. A failed request offers a retry dialog while the fragment is attached, and a
 * swipe refresh starts again from page 0.
 */
package com.braterel.bumppy.fragments;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView;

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

public class NewsFragment extends Fragment implements View.OnClickListener {

    private RecyclerView newsList;
    private ArrayList<MyModel> newsItems;
    private EntertainmentAdapter adapter;
    private ProgressBar progressBar;
    private LinearLayoutManager layoutManager;
    /**
     * Latest page requested; raised by the scroll listener and reset to 0 by a refresh.
     */
    int pageIndex = 0;
    final Context context = getActivity();
    private String language;
    private TextView emptyView;
    private SwipeRefreshLayout swipeRefresh;

    public NewsFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        SharedPreferences prefs = getActivity().getSharedPreferences(
                "set-lauguage", Context.MODE_PRIVATE);
        // Read once per view creation and defaulting to an empty string, which getParams treats
        // like any value other than "hi".
        language = prefs.getString("language", "");

        // Shown by the success callback whenever the whole list is empty.
        emptyView = (TextView) view.findViewById(R.id.noItem);

        newsItems = new ArrayList<>();

        newsList = (RecyclerView) view.findViewById(R.id.recycler_news);
        layoutManager = new LinearLayoutManager(getActivity());
        newsList.setLayoutManager(layoutManager);

        adapter = new EntertainmentAdapter(getActivity(), newsItems);
        newsList.setAdapter(adapter);
        newsList.addOnScrollListener(createScrollListener());
        // The first page is requested before swipeRefresh is looked up below; its callbacks run
        // only after this method returns.
        loadPage(pageIndex);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_news);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pending requests tagged with this fragment are cancelled before the clear, so an
                // older page cannot land after it. The list is then emptied, the adapter told, and
                // loading restarts at page 0.
                VolleySingleton.getInstance(getActivity()).getRequestQueue().cancelAll(NewsFragment.this);
                newsItems.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 0;
                loadPage(pageIndex);
            }
        });
    }

    /**
     * Queues one POST for page; the final parameter is what getParams sends and what Retry
     * resends.
     */
    private void loadPage(final int page) {

        final String builtUrl = "https://posts.example/api/testcategory.php";
        // The 80-pixel bottom padding stays only while a request is pending.
        newsList.setPadding(0,0,0,80);
        progressBar.setVisibility(View.VISIBLE);


        StringRequest stringRequest = new StringRequest(Request.Method.POST, builtUrl,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        parseResponse((String) response);
                    }

                    public void parseResponse(String response) {
                        Log.e("new", response);
                        // Counts the rows before this response. With 15 rows shown and a page of
                        // 15, start is 15 and positions 15 to 29 are announced.
                        int start = newsItems.size();
                        try {

                            newsList.setPadding(0,0,0,0);
                            progressBar.setVisibility(View.GONE);
                            swipeRefresh.setRefreshing(false);

                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String idString = object.optString("id");
                                String titleString = object.optString("post_title");
                                String date = object.optString("post_date");
                                // These keys differ from those MoreFragment reads: permalink comes
                                // from "permalink", and post_url is read in place of post content.
                                String permalink = object.optString("permalink");
                                String authorString = object.optString("display_name");
                                String imageString = object.optString("feature_url");
                                String postUrl = object.optString("post_url");
                                String viewsString = object.optString("post_views_count");
                                String authorImg = object.optString("author_image");
                                String category = object.optString("category");
                                String videUrl = object.optString("feature_video_url");


                                // postUrl fills the tenth argument, where MoreFragment passes post
                                // content.
                                newsItems.add(new MyModel(idString, titleString, imageString
                                        , date, authorString, viewsString, authorImg, permalink, category, postUrl
                                        , videUrl));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Decided on the whole list, not on this page. A later empty page leaves
                        // the view hidden, while an empty or unparseable page 0 shows it.
                        if (newsItems.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }

                        // Announces only the rows this response added. This also runs after a
                        // JSONException.
                        adapter.notifyItemRangeInserted(start, newsItems.size() - start);

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Loading state is cleared even when no dialog can be shown.
                newsList.setPadding(0, 0, 0, 0);
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);

                FragmentActivity activity = getActivity();
                // The dialog needs an attached activity, so a fragment that has left its activity
                // gets none.
                if (isAdded() && activity != null) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                    alertDialogBuilder.setIcon(R.drawable.cancel);
                    // set title
                    alertDialogBuilder.setTitle("Connection Problem");

                    // set dialog message
                    alertDialogBuilder
                            .setMessage("Could not establish connection. Please check your connection and try again !!")
                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Retry resends the same page without changing pageIndex;
                                    // Cancel hands over to the activity's back handling.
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
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("page", String.valueOf(page));
                // Only the exact value "hi" selects "News-hi". Every other value, including the
                // empty default, selects "News".
                if (language.equals("hi")) {
                    params.put("cat", "News-hi");
                } else {
                    params.put("cat", "News");
                }


                return params;
            }

        };

        // 30-second timeout and no retries, so one failure reaches the error callback.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        stringRequest.setTag(this);
        RequestQueue queue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
        // The shared queue's cache is emptied before each request, so no page is served from an
        // earlier cached response.
        queue.getCache().clear();
        queue.add(stringRequest);
    }

    private InfiniteScrollListener createScrollListener() {
        // The threshold of 15 is the page size the server is expected to send.
        return new InfiniteScrollListener(15, layoutManager) {
            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {
                // Pre-incremented: page 0 is the first load, so the first scroll to the end asks
                // for page 1.
                loadPage(++pageIndex);

            }
        };
    }

    @Override
    public void onClick(View v) {

    }
}
