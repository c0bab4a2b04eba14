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
import com.android.volley.toolbox.Volley;
import com.braterel.bumppy.R;
import com.braterel.bumppy.adapters.PhotoGalleryAdapter;
import com.braterel.bumppy.adapters.PhotoHeaderAdapter;
import com.braterel.bumppy.models.ImageDataModel;
import com.braterel.bumppy.models.PhotoGalleryModel;
import com.braterel.bumppy.models.PostDataModel;
import com.braterel.bumppy.utils.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gallery tab 0: a header strip with the newest post of each category, then one row per category
 * with its posts.
 */
public class PhotoFragment extends Fragment {
    private ArrayList<PhotoGalleryModel> categories;
    private ArrayList<PostDataModel> headerPosts;
    private PhotoGalleryAdapter galleryAdapter;
    private PhotoHeaderAdapter headerAdapter;
    private ProgressBar progressBar;
    private TextView noItemText;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        noItemText = (TextView) view.findViewById(R.id.noItem);

        headerPosts = new ArrayList<>();
        RecyclerView headerRecycler = (RecyclerView) view.findViewById(R.id.recycler_header);
        headerRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        headerAdapter = new PhotoHeaderAdapter(getActivity(), headerPosts);
        headerRecycler.setAdapter(headerAdapter);

        categories = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_photo);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setNestedScrollingEnabled(false);
        galleryAdapter = new PhotoGalleryAdapter(getActivity(), categories);
        recyclerView.setAdapter(galleryAdapter);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_photo);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadGallery();
            }
        });
        loadGallery();
    }

    private void loadGallery() {
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, Config.MEDIA_GALLERY_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                categories.clear();
                headerPosts.clear();
                try {
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject catObject = array.getJSONObject(i);
                        PhotoGalleryModel category = new PhotoGalleryModel();
                        category.setCat_id(catObject.optString("category_id"));
                        category.setCategory_name(catObject.optString("category_name"));
                        ArrayList<PostDataModel> posts = new ArrayList<>();
                        JSONArray postArray = catObject.optJSONArray("post_data");
                        for (int j = 0; postArray != null && j < postArray.length(); j++) {
                            JSONObject postObject = postArray.getJSONObject(j);
                            ArrayList<ImageDataModel> images = new ArrayList<>();
                            JSONArray imageArray = postObject.optJSONArray("image_data");
                            for (int k = 0; imageArray != null && k < imageArray.length(); k++) {
                                JSONObject imageObject = imageArray.getJSONObject(k);
                                ImageDataModel image = new ImageDataModel();
                                image.setImage_url(imageObject.optString("image_url"));
                                image.setImage_desc(imageObject.optString("image_desc"));
                                images.add(image);
                            }
                            // The cards show the first image of a post, so posts without one are skipped.
                            if (images.size() == 0) continue;
                            PostDataModel post = new PostDataModel();
                            post.setImage_id(postObject.optString("image_id"));
                            post.setTag_name(postObject.optString("tag_name"));
                            post.setImageDataList(images);
                            posts.add(post);
                        }
                        category.setPostDataList(posts);
                        categories.add(category);
                        if (posts.size() > 0) headerPosts.add(posts.get(0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                headerAdapter.notifyDataSetChanged();
                galleryAdapter.notifyDataSetChanged();
                noItemText.setVisibility(categories.size() == 0 ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                if (isAdded()) {
                    Toast.makeText(getActivity(), "Network Connection failed..\n try again.", Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("get_media_gallery_photo", "photo");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }
}
