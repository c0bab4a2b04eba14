/*
 * Loads the video gallery from the server and shows it in a vertical list with pull-to-refresh.
 * onViewCreated wires the list, adapter and refresh listener, then starts the first loadVideos,
 * and each later swipe calls loadVideos again. The response handler rebuilds the shared videos
 * list in place and toggles the empty message, while the error handler only stops the spinners and
 * shows a toast.
 */
package com.braterel.bumppy.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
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
import com.braterel.bumppy.adapters.GalleryVideoAdapter;
import com.braterel.bumppy.models.GalleyVideoModel;
import com.braterel.bumppy.utils.Config;
import com.braterel.bumppy.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gallery tab 2: YouTube videos of the video gallery.
 */
public class GalleryVideoFragment extends Fragment {
    private RecyclerView recyclerView;
    /**
     * Passed by reference to GalleryVideoAdapter, so it is refilled in place rather than replaced.
     */
    private ArrayList<GalleyVideoModel> videos;
    private GalleryVideoAdapter adapter;
    private ProgressBar progressBar;
    private TextView noItemText;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_videos, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noItemText = (TextView) view.findViewById(R.id.noItem);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        videos = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_video);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new GalleryVideoAdapter(getActivity(), videos);
        recyclerView.setAdapter(adapter);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_videos);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadVideos();
            }
        });
        loadVideos();
    }

    private void loadVideos() {
        // The centre spinner shows on every load, including a pull-to-refresh that also shows the
        // swipe spinner.
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, Config.GET_VIDEO_GALLERY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                // Clearing here, not when the request starts, keeps the old list on screen until
                // new data arrives.
                videos.clear();
                try {
                    // Expects a bare JSON array of video objects; a parse error part-way keeps the
                    // videos read so far, and a reply that is not an array leaves the list empty.
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        GalleyVideoModel video = new GalleyVideoModel();
                        // optString gives an empty string for a missing field, so a partial entry
                        // still becomes a video.
                        video.setVideo_title(object.optString("video_title"));
                        video.setVideo_url(object.optString("video_url"));
                        video.setYoutube_views(object.optString("youtube_views"));
                        videos.add(video);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                // Shown when nothing was parsed, whether the server sent an empty array or an
                // unreadable reply.
                noItemText.setVisibility(videos.size() == 0 ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                // The toast needs an attached activity; an error after the fragment is detached
                // only resets the spinners.
                if (isAdded()) {
                    Toast.makeText(getActivity(), "Network Connection failed..\n try again.", Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The only parameter is the fixed get_video_gallery flag.
                params.put("get_video_gallery", "video");
                return params;
            }
        };
        // 30 s timeout and zero retries: a failed POST is reported, not re-sent.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
        // Clears the whole cache of the app-wide queue before each load.
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }
}
