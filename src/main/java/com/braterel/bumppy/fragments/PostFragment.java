/*
 * Loads the wallet posts of the user id stored under UID once, when the view is created, and shows
 * them in a vertical list. loadWalletPosts posts that id to the wallet endpoint and appends each
 * entry of the reply's post_data array to the list that WalletPostAdapter shares. It then shows or
 * hides the empty message.
 */
package com.braterel.bumppy.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.R;
import com.braterel.bumppy.adapters.WalletPostAdapter;
import com.braterel.bumppy.models.WalletPost;
import com.braterel.bumppy.utils.Config;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wallet tab "post": the posts the user earned money with.
 */
public class PostFragment extends Fragment {
    /**
     * A new list is made on every onViewCreated, so a recreated view starts without old entries;
     * loadWalletPosts only appends to it.
     */
    private ArrayList<WalletPost> posts;
    private WalletPostAdapter adapter;
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = (TextView) view.findViewById(R.id.noItem);
        posts = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_all);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new WalletPostAdapter(getActivity(), posts);
        recyclerView.setAdapter(adapter);
        // There is no refresh; this is the only load for the view.
        loadWalletPosts();
    }

    private void loadWalletPosts() {
        StringRequest request = new StringRequest(Request.Method.POST, Config.WALLET_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without a post_data array throws here and the list stays empty,
                    // which then shows the empty message.
                    JSONArray jsonArray = jsonObject.getJSONArray("post_data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        WalletPost post = new WalletPost();
                        post.setTitle(object.optString("post_title"));
                        post.setDate(object.optString("post_date"));
                        // The amount is kept as the raw string the server sent.
                        post.setRupee(object.optString("amount"));
                        post.setImage(object.optString("post_image"));
                        posts.add(post);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                // Shown when no post was parsed, including after a parse error.
                emptyView.setVisibility(posts.size() == 0 ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request looks the same as an empty wallet, with a toast added.
                emptyView.setVisibility(View.VISIBLE);
                // Uses the empty view's context rather than getActivity(), which returns null once
                // the fragment is detached.
                Toast.makeText(emptyView.getContext(), "Network connection failed...try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // User id read from SharedPref under UID with an empty default; wallet_post is a
                // fixed flag.
                map.put("user_id", SharedPref.read("UID", ""));
                map.put("wallet_post", "wallet_post");
                return map;
            }
        };
        // 30 s timeout and no retries, so the POST is not sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
        // Clears the whole cache of the app-wide queue before the request.
        queue.getCache().clear();
        queue.add(request);
    }
}
