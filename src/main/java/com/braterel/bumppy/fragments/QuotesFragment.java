/*
 * Shows a paged list of quote images from a server in one of two layouts, a three-column grid or a
 * single-column list, both backed by the same quotes list. loadQuotes posts a page number, appends
 * one QuoteModel for each returned file_url, and tells only the adapter named by layoutMode about
 * the newly inserted range. When a scroll listener asks for more, the shared page field is bumped
 * and the next page is loaded. A swipe cancels pending requests tagged with this fragment and
 * starts again from page 0. The two icons swap layout manager and adapter without fetching again.
 */
package com.braterel.bumppy.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.R;
import com.braterel.bumppy.adapters.QuoteAdapter;
import com.braterel.bumppy.adapters.QuoteCatAdapter;
import com.braterel.bumppy.behaviour.NewEndlessRecyclerViewScrollListener;
import com.braterel.bumppy.models.QuoteModel;
import com.braterel.bumppy.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuotesFragment extends Fragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * The fragment owns this list and both adapters are given the same instance. It is only ever
     * appended to or cleared, which keeps insert ranges valid.
     */
    private ArrayList<QuoteModel> quotes;
    private SwipeRefreshLayout swipeRefresh;
    private QuoteAdapter gridAdapter;
    private QuoteCatAdapter linearAdapter;
    private ProgressBar progressBar;
    private TextView noItemText;
    private NewEndlessRecyclerViewScrollListener scrollListener;
    /**
     * Page counter shared by both scroll listeners and the refresh. It is pre-incremented before
     * each extra load, so the pages go 0, 1, 2 and so on.
     */
    int page = 0;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private ImageView gridIcon, linearIcon;
    /**
     * Compared with "gride" in three places: the initial setup, the icon click and the response
     * handler. Any other value means the linear adapter.
     */
    private String layoutMode = "gride";
    final Context context = getActivity();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_quotes, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        noItemText = (TextView)view.findViewById(R.id.noItem);
        gridIcon = (ImageView)view.findViewById(R.id.gride_img);
        linearIcon = (ImageView)view.findViewById(R.id.linear_img);

        this.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        quotes = new ArrayList<>();

        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_quotes);

        //list layout manager
        linearLayoutManager = new LinearLayoutManager(getContext());

        //grid layout manager
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        // On first creation layoutMode is still "gride", so the grid manager and QuoteAdapter are
        // attached.
        if ("gride".equals(layoutMode)) {
            this.recyclerView.setLayoutManager(gridLayoutManager);
            gridAdapter = new QuoteAdapter(getActivity(), quotes);
            this.recyclerView.setAdapter(gridAdapter);
        } else {
            this.recyclerView.setLayoutManager(linearLayoutManager);
            linearAdapter = new QuoteCatAdapter(getActivity(), quotes);
            this.recyclerView.setAdapter(linearAdapter);
            linearAdapter.notifyDataSetChanged();
        }

        scrollListener = new NewEndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Triggered only when new data needs to be appended to the list; both listeners
                // count on the fragment's page, so a switch of layout loads no page twice
                loadQuotes(++QuotesFragment.this.page);
            }
        };
        // Adds the scroll listener to RecyclerView
        recyclerView.addOnScrollListener(scrollListener);

        // Once this line runs, scrollListener refers to the listener on the linear manager, and
        // that is the listener onRefresh resets.
        scrollListener = new NewEndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Triggered only when new data needs to be appended to the list
                loadQuotes(++QuotesFragment.this.page);
            }
        };
        // Adds the scroll listener to RecyclerView

        this.recyclerView.addOnScrollListener(scrollListener);
        // The first request asks for page 0. Later pages come only from the scroll listeners.
        this.loadQuotes(page);

        this.swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_quotes);
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Requests are tagged with this fragment, so this drops any load still in flight.
                // Cancelling before clearing keeps an old page from being appended after the
                // clear.
                VolleySingleton.getInstance(getActivity()).getRequestQueue().cancelAll(QuotesFragment.this);
                quotes.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                page = 0;
                // The page counter returns to 0 before the reset and reload, so the next
                // scroll-triggered load asks for page 1.
                scrollListener.resetState();
                loadQuotes(page);
            }
        });

        linearIcon.setOnClickListener(this);
        gridIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gride_img:
            {
                recyclerView.setLayoutManager(gridLayoutManager);
                // A new adapter is built over the same quotes list, so switching layout keeps the
                // loaded items and does no request. setAdapter binds the whole list.
                gridAdapter = new QuoteAdapter(getActivity(), quotes);
                recyclerView.setAdapter(gridAdapter);
                // layoutMode must change together with the adapter, because loadQuotes uses it to
                // choose which adapter to notify.
                layoutMode = "gride";
                break;
            }
            case R.id.linear_img:
            {
                recyclerView.setLayoutManager(linearLayoutManager);
                linearAdapter = new QuoteCatAdapter(getActivity(), quotes);
                recyclerView.setAdapter(linearAdapter);
                linearAdapter.notifyDataSetChanged();
                layoutMode = "linear";
                break;
            }
        }
    }

    /**
     * Adds 80 px of bottom padding and shows the progress bar while a request is in flight; both
     * are undone in the success and error handlers. The page is captured as a final parameter, so
     * each request sends the number it was called with.
     */
    private void loadQuotes(final int page) {
        this.recyclerView.setPadding(0, 0, 0, 80);
        this.progressBar.setVisibility(View.VISIBLE);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://quotes.api-host.example/quote_and_poster.php", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                QuoteModel quoteModel = null;
                // The list size is taken before appending so that only new rows are announced.
                // With 30 items loaded and 10 returned, start is 30 and the range is 30 to 39.
                int start = quotes.size();
                try {
                    recyclerView.setPadding(0, 0, 0, 0);
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);

                    JSONArray quotesArray = new JSONArray(response);
                    JSONObject quoteObject = null;
                    for (int i = 0; i < quotesArray.length(); i++) {
                        quoteObject = quotesArray.getJSONObject(i);
                        quoteModel = new QuoteModel();
                        quoteModel.setQuote_url(quoteObject.optString("file_url"));
                        quotes.add(quoteModel);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The empty-state text depends on the whole list, not on this page. An empty later
                // page leaves earlier items visible.
                if(quotes.size()==0) {
                    noItemText.setVisibility(View.VISIBLE);
                } else {
                    noItemText.setVisibility(View.GONE);
                }

                if ("gride".equals(layoutMode)) {
                    gridAdapter.notifyItemRangeInserted(start, quotes.size() - start);
                } else {
                    linearAdapter.notifyItemRangeInserted(start, quotes.size() - start);
                }


            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                recyclerView.setPadding(0, 0, 0, 0);
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                if (isAdded()) Toast.makeText(getActivity(), "Network Connection failed..\n try again.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> jsonParams = new HashMap<String, String>();

                    // The page is sent as a decimal string, for example "2".
                    jsonParams.put("page", String.valueOf(page));
                    jsonParams.put("get_all_poster_and_quote", "get_all_poster_and_quote");

                return jsonParams;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // This tag is what the refresh's cancelAll(this) matches.
        stringRequest.setTag(this);
        com.android.volley.RequestQueue requestQueue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
        // Clears every cached response in the shared queue before each page load, so a page is
        // never served from the cache.
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }
}
