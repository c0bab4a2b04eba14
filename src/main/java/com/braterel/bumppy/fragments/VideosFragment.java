/*
 * Shows video posts in a two-column grid, loaded page by page, with infinite scroll and
 * pull-to-refresh. The stored language choice picks the category sent with each request.
 * loadVideos posts a page number, appends the parsed MyModel items to videos and notifies only the
 * inserted range. Scrolling to the end raises page and loads the next one, and a failed load
 * lowers it back so the same page is asked for again. A refresh cancels pending requests tagged
 * with this fragment, clears the list, and starts over from page 0.
 */
package com.braterel.bumppy.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.braterel.bumppy.adapters.VideoAdapter;
import com.braterel.bumppy.models.MyModel;
import com.braterel.bumppy.utils.VolleySingleton;
import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideosFragment extends Fragment {
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView videoList;
    /**
     * The list the adapter was built with; loads append to it and a refresh clears it, each
     * followed by a matching notify.
     */
    private ArrayList<MyModel> videos;
    private ProgressBar progressBar;
    private VideoAdapter adapter;
    private GridLayoutManager layoutManager;
    private TextView emptyView;
    /**
     * The last page number requested. The scroll listener increments it before loading, a refresh
     * resets it to 0, and a failed load may step it back by one.
     */
    int page = 0;
    /**
     * Read in onViewCreated before the first load, because getParams calls equals on it.
     */
    private String  language;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_videos, container, false);
    }
    final Context context = getActivity();
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SharedPreferences sh = getActivity().getSharedPreferences("set-lauguage", Context.MODE_PRIVATE);
        // getString returns the supplied default when no language was saved, so language is never
        // null here.
        language = sh.getString("language", "");

        emptyView = (TextView) view.findViewById(R.id.noItem);
        progressBar = (ProgressBar)view.findViewById(R.id.progress_bar);
        videos = new ArrayList<>();
        videoList = (RecyclerView)view.findViewById(R.id.recycler_video);
        // Two columns per row.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        videoList.setLayoutManager(layoutManager);
        adapter = new VideoAdapter(getActivity(),videos);
        videoList.setAdapter(adapter);
        // The listener is built after layoutManager is assigned, because createScrollListener
        // passes that field to its constructor.
        videoList.addOnScrollListener(createScrollListener());

        // The callbacks of this first request call swipeRefresh, which is only assigned below, so
        // they must not run before this method returns.
        loadVideos(page);

        swipeRefresh = (SwipeRefreshLayout)view.findViewById(R.id.swipe_videos);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // This cancels every queued request tagged with this fragment (see setTag in
                // loadVideos), so a page still in flight does not append to the list after it is
                // cleared.
                VolleySingleton.getInstance(getActivity()).getRequestQueue().cancelAll(VideosFragment.this);
                videos.clear();
                adapter.notifyDataSetChanged();
                page = 0;
                loadVideos(page);
            }
        });
    }

    /**
     * The page parameter shadows the field; getParams and the error listener use this captured
     * value, while the rollback compares it with the field.
     */
    private void loadVideos(final int page) {
        // The bottom padding leaves room for the progress bar while loading; both callbacks reset
        // it to 0.
        videoList.setPadding(0, 0, 0, 80);
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new  StringRequest(Request.Method.POST, "https://api.example/api/testcategory.php", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseVideos((String) response);
            }

            public void parseVideos(String response) {
                // The count before appending marks where the new range starts: with 10 videos
                // already shown and 8 parsed, 8 items are announced as inserted at index 10.
                int start = videos.size();
                try {

                    // These UI resets come before the parse, so they still happen if the reply is
                    // not valid JSON.
                    videoList.setPadding(0, 0, 0, 0);
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0 ; i < jsonArray.length(); i++ ) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.optString("id");
                        String post_title = jsonObject.optString("post_title");
                        String post_date = jsonObject.optString("post_date");
                        String permalink = jsonObject.optString("permalink");
                        String name = jsonObject.optString("display_name");
                        String image = jsonObject.optString("feature_url");
                        String post_url = jsonObject.optString("post_url");
                        String post_views_count = jsonObject.optString("post_views_count");
                        String author_image = jsonObject.optString("author_image");
                        String category = jsonObject.optString("category");
                        String video_url = jsonObject.optString("feature_video_url");
                        videos.add(new MyModel(id,post_title,image,post_date,name,post_views_count,author_image,permalink,category,post_url,video_url));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // isAdded() guards against showing a toast after the fragment has been
                    // removed.
                    if (isAdded()) Toast.makeText(getActivity(), "Could not load videos..\n try again." , Toast.LENGTH_LONG).show();
                }
                if (videos.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                // When parsing fails before any element is added, the count is zero and nothing
                // new is announced.
                adapter.notifyItemRangeInserted(start, videos.size() - start);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                videoList.setPadding(0, 0, 0, 0);
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                // The field is stepped back only if it still equals this request's page and that
                // page is above 0. If page 3 fails, the field becomes 2, so the next scroll asks
                // for 3 again. If a refresh has reset it to 0 in the meantime, it is left alone.
                if (VideosFragment.this.page == page && page > 0) VideosFragment.this.page--;
                if (isAdded()) Toast.makeText(getActivity(), "Network Connection failed..\n try again." , Toast.LENGTH_LONG).show();
            }
        })

        {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("page", String.valueOf(page));
                // Language "hi" selects the "Video-hi" category; every other value, including an
                // empty one, selects "Video".
                if (language.equals("hi")){
                    map.put("cat", "Video-hi");
                }else{
                    map.put("cat", "Video");
                }
                return map;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag is what the refresh listener's cancelAll matches on.
        request.setTag(this);
        RequestQueue queue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
        queue.getCache().clear();
        queue.add(request);
    }


    /**
     * Builds the end-of-list listener over the grid's layoutManager, with 15 as the library's
     * first constructor argument.
     */
    private InfiniteScrollListener createScrollListener() { return new InfiniteScrollListener(15, layoutManager) {
        @Override
        public void onScrolledToEnd(final int firstVisibleItemPosition) {
            // The pre-increment stores the new page in the field before the request starts, so a
            // failure can compare against it and roll it back.
            loadVideos(++page);
        }
    };
    }

}
