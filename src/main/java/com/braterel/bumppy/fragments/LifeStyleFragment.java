/*
 * Shows a paged list of lifestyle posts with pull-to-refresh and infinite scrolling, plus five
 * topic labels that open SubActivity. loadPage posts a page number and a category chosen by the
 * stored language. It parses the JSON array reply into MyModel rows, appends them to items and
 * tells the adapter only about the new rows. The scroll listener advances the page field and loads
 * the next page. A refresh cancels requests tagged with this fragment, clears the list and starts
 * again at page 0. On a network error, a dialog offers to retry the same page or go back.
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
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.SubActivity;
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

public class LifeStyleFragment extends Fragment implements View.OnClickListener,View.OnCreateContextMenuListener{
    /**
     * Read from the "set-lauguage" preferences. Only "hi" selects the Hindi category; any other
     * value, including "", selects the default.
     */
    private String language;
    private TextView artText;
    private TextView cultureText;
    private TextView foodText;
    private TextView healthText;
    private TextView peopleText;
    private ProgressBar progressBar;
    private TextView emptyText;
    final Context context = getActivity();
    private LinearLayoutManager layoutManager;
    private ArrayList<MyModel> items;
    private RecyclerView recyclerView;
    private EntertainmentAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Index of the last requested page. The scroll listener raises it and a refresh sets it back
     * to 0.
     */
    int page = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        return inflater.inflate(R.layout.fragment_lifesyle,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The language is read once per view creation, so a change takes effect only when the view
        // is made again.
        SharedPreferences prefs =getActivity().getSharedPreferences("set-lauguage", Context.MODE_PRIVATE);
        language = prefs.getString("language","");
        artText = (TextView)view.findViewById(R.id.art);
        cultureText = (TextView)view.findViewById(R.id.culture);
        foodText = (TextView)view.findViewById(R.id.food);
        healthText = (TextView)view.findViewById(R.id.health);
        peopleText = (TextView)view.findViewById(R.id.people);


        artText.setOnClickListener(this);
        cultureText.setOnClickListener(this);
        foodText.setOnClickListener(this);

        healthText.setOnClickListener(this);
        peopleText.setOnClickListener(this);

        emptyText = (TextView) view.findViewById( R.id.noItem);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // This list is handed to the adapter. Later changes to it are announced through the notify
        // calls.
        items = new ArrayList<MyModel>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_lifesyle);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new EntertainmentAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(createScrollListener());

        // Volley delivers the answer later on the main thread, after swipeRefresh is assigned
        // below, so the response handler can use it.
        loadPage(page);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_lifestyle);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cancelling by this fragment's tag stops a pending page from adding its rows to
                // the list after it is cleared.
                VolleySingleton.getInstance(getActivity()).getRequestQueue().cancelAll(LifeStyleFragment.this);
                items.clear();
                adapter.notifyDataSetChanged();
                page = 0;
                loadPage(page);
            }
        });

    }


    /**
     * The page parameter hides the field and is final, so getParams and the Retry button both use
     * the page number this call was made with.
     */
    private void loadPage(final int page) {
        // The 80-pixel bottom padding makes room for the progress bar. The success and error paths
        // both set it back to 0.
        recyclerView.setPadding(0, 0, 0, 80);
        progressBar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://news-service.example/api/testcategory.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    public void handleResponse(String response) {
                        // The size is taken before parsing so only the new rows are announced. For
                        // example, with 15 rows present and 15 new ones, rows 15 to 29 are
                        // inserted.
                        int start = items.size();
                        try {

                            Log.e("life",response);
                            // The loading UI is reset before parsing, so it clears even when the
                            // reply is not valid JSON.
                            recyclerView.setPadding(0, 0, 0, 0);
                            progressBar.setVisibility(View.GONE);
                            swipeRefresh.setRefreshing(false);
                            JSONArray array = new JSONArray(response);
                            for(int i=0; i<array.length(); i++) {
                                // optString turns any missing field into "" rather than throwing,
                                // so one incomplete post still becomes a row.
                                JSONObject object = array.getJSONObject(i);
                                String id_articaletitle = object.optString("id");
                                String post_title = object.optString("post_title");
                                String createdtime_articletitle = object.optString("post_date");
                                String permalink_articaletitle = object.optString("permalink");
                                String authorname_articaletitle = object.optString("display_name");
                                String pos_featureimage_articaletitle = object.optString("feature_url");
                                String posturl_articaletitle = object.optString("post_url");
                                String postviewcount_articaletitle = object.optString("post_views_count");
                                String author_image = object.optString("author_image");
                                String cat = object.optString("category");
                                String video = object.optString("feature_video_url");
                                items.add(new MyModel(id_articaletitle, post_title, pos_featureimage_articaletitle, createdtime_articletitle, authorname_articaletitle, postviewcount_articaletitle, author_image, permalink_articaletitle,cat,posturl_articaletitle,video));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The empty label depends on the whole list, so a later page that returns
                        // nothing keeps the rows already shown.
                        if(items.size()==0){
                            emptyText.setVisibility(View.VISIBLE);
                        }else{
                            emptyText.setVisibility(View.GONE);
                        }
                        // Notifies only the rows this response added.
                        adapter.notifyItemRangeInserted(start, items.size() - start);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        recyclerView.setPadding(0, 0, 0, 0);
                        progressBar.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);

                        FragmentActivity activity = getActivity();
                        // The dialog is built only while the fragment is attached, since it needs
                        // a live activity.
                        if (isAdded() && activity != null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setIcon(R.drawable.cancel);
                            builder.setTitle("Connection Problem");
                            builder.setMessage("Could not establish connection. Please check your connection and try again !!");
                            builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {
                                    // Retry asks for the same page that failed, not for the
                                    // current value of the page field.
                                    loadPage(page);
                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {
                                    // Cancel leaves the screen through the activity's back
                                    // handling.
                                    getActivity().onBackPressed();
                                }

                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                }
                ) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put( "page", String.valueOf(page));
                // The category name sent depends on the language: "Lifestyle-hi" for Hindi,
                // "Lifestyle" otherwise.
                if(language.equals("hi")){
                    params.put( "cat", "Lifestyle-hi");
                }else {
                    params.put("cat", "Lifestyle");
                }
                return params;
            }
        };
        stringRequest.setRetryPolicy(new
                DefaultRetryPolicy(30000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT) );
        // The tag is what lets the refresh handler cancel this request.
        stringRequest.setTag(this);
        RequestQueue requestQu = VolleySingleton.getInstance(getActivity()).getRequestQueue();
        // Clearing the cache makes a repeated page number, such as 0 after a refresh, reach the
        // server again.
        requestQu.getCache().clear();
        requestQu.add(stringRequest);
    }
    private InfiniteScrollListener createScrollListener() {
        // The threshold of 15 is the page size the server is expected to send.
        return new InfiniteScrollListener( 15, layoutManager) {
            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {
                // The pre-increment raises the field before the call, so pages run 1, 2, 3 after
                // the first load. The field stays raised even if that page then fails.
                loadPage( ++page ); // load next page
            }
        };
    }
     @Override
    public void onClick(View v){
         // One intent serves every label. Each case sets "cat" and "title" to the same upper-case
         // topic, and any other view id reaches the default case and starts nothing.
         Intent intent = new Intent(getActivity(),SubActivity.class);
         switch (v.getId())
         {
             case R.id.art:
                 intent.putExtra("cat","ART");
                 intent.putExtra("title","ART");
                 startActivity(intent);
                   break;
                 case R.id.culture:
                     intent.putExtra("cat","CULTURE");
                     intent.putExtra("title","CULTURE");
                     startActivity(intent);
                     break;
                     case R.id.food:
                     intent.putExtra("cat","FOOD");
                     intent.putExtra("title","FOOD");
                     startActivity(intent);
                         break;
                         case R.id.health:
                     intent.putExtra("cat","HEALTH");
                     intent.putExtra("title","HEALTH");
                     startActivity(intent);
                         break;
                         case R.id.people:
                     intent.putExtra("cat","PEOPLE");
                     intent.putExtra("title","PEOPLE");
                     startActivity(intent);
                             break;
             default:
                 break;
         }
     }
  }
