/*
 * Fetches the photo gallery in several POST requests and fills two lists: a horizontal header of
 * top blocks and a vertical list of categories, each category holding its own blocks. loadAll runs
 * on creation and on pull-to-refresh: it cancels this fragment's pending requests, empties both
 * lists, then asks for the header blocks and the category list at once. Every category in that
 * reply triggers its own block request. All requests go through post(), which tags them with the
 * fragment and gives them one shared error handler.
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
import com.braterel.bumppy.adapters.PhotoGalleryAdapter;
import com.braterel.bumppy.adapters.PhotoHeaderAdapter;
import com.braterel.bumppy.models.ImageDataModel;
import com.braterel.bumppy.models.PhotoGalleryModel;
import com.braterel.bumppy.models.PostDataModel;
import com.braterel.bumppy.utils.Config;
import com.braterel.bumppy.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gallery tab 0: a header strip of the top photo blocks, then one row per gallery category with
 * that category's blocks (the same photo-finder calls PhotoCatActivity makes).
 */
public class PhotoFragment extends Fragment {
    /**
     * Each category owns the list of blocks its row shows, and loadBlocks appends to that list.
     */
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
                loadAll();
            }
        });
        loadAll();
    }

    private void loadAll() {
        // Cancels every request tagged by post(), so replies from an earlier load cannot append
        // into the lists cleared below.
        VolleySingleton.getInstance(getActivity()).getRequestQueue().cancelAll(this);
        headerPosts.clear();
        categories.clear();
        // Notified right after clearing so the lists never show rows whose data is gone.
        headerAdapter.notifyDataSetChanged();
        galleryAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.VISIBLE);
        loadBlocks(null);

        Map<String, String> params = new HashMap<>();
        params.put("get_media_cat_tag", "cat_tag");
        post(Config.MEDIA_GALLERY_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The spinner is hidden once the category list arrives, while the block requests
                // it starts may still be running.
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                try {
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        PhotoGalleryModel category = new PhotoGalleryModel();
                        category.setCat_id(object.optString("category_id"));
                        category.setCategory_name(object.optString("category_name"));
                        // The empty list must exist before loadBlocks, whose reply appends into
                        // it.
                        category.setPostDataList(new ArrayList<PostDataModel>());
                        categories.add(category);
                        // One request per category: with three categories a full load sends five
                        // requests, counting the header and the category list.
                        loadBlocks(category);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                galleryAdapter.notifyDataSetChanged();
                // The empty message depends on categories only, not on whether any blocks arrived.
                noItemText.setVisibility(categories.size() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * With no category this loads the header's top blocks, otherwise the first page of the category.
     */
    private void loadBlocks(final PhotoGalleryModel category) {
        Map<String, String> params = new HashMap<>();
        // Only the first page is fetched, for the header and for each category.
        params.put("page", "0");
        if (category == null) {
            params.put("top_block_list", "all_data_block");
        } else {
            params.put("get_particular_category_photo", "particular_category_photo");
            params.put("photo_cat_id", category.getCat_id());
        }
        post(Config.PHOTO_FINDER, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Picks the list this reply belongs to, using the category reference captured when
                // the request was made.
                ArrayList<PostDataModel> posts = category == null ? headerPosts : category.getPostDataList();
                try {
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        ArrayList<ImageDataModel> images = new ArrayList<>();
                        // getJSONArray throws when a block lacks image_data, which ends parsing of
                        // the whole reply at the catch below and keeps the blocks added so far.
                        JSONArray imageArray = object.getJSONArray("image_data");
                        for (int k = 0; k < imageArray.length(); k++) {
                            ImageDataModel image = new ImageDataModel();
                            image.setImage_url(imageArray.getJSONObject(k).optString("image_url"));
                            image.setImage_desc(imageArray.getJSONObject(k).optString("image_desc"));
                            images.add(image);
                        }
                        // The cards show a block's first image, so blocks without one are left out.
                        if (images.size() == 0) continue;
                        PostDataModel post = new PostDataModel();
                        post.setImage_id(object.optString("image_id"));
                        post.setTag_name(object.optString("tag_name"));
                        post.setImageDataList(images);
                        posts.add(post);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A category reply redraws the whole category list, since its blocks live inside a
                // category row.
                if (category == null) headerAdapter.notifyDataSetChanged();
                else galleryAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sends the given map as the POST parameters through the app-wide queue, with this screen's
     * error handling and tag.
     */
    private void post(String url, final Map<String, String> params, Response.Listener<String> listener) {
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failing request, even a single block request, stops both spinners; the toast
                // is skipped once the fragment is detached.
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                if (isAdded()) {
                    Toast.makeText(getActivity(), "Network Connection failed..\n try again.", Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                return params;
            }
        };
        // 30 s timeout and no retries, so a failed request is not re-sent.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // This tag is what lets loadAll cancel the fragment's pending requests.
        request.setTag(this);
        RequestQueue requestQueue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
        // Clears the whole cache of the app-wide queue before each request.
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }
}
