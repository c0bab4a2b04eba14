/*
 * Lists the ad posts the user has not yet viewed and lets a row be shared to the user's timeline.
 * onViewCreated finds the views and fills the earning banner from the stored user level, then
 * calls loadAdPosts. That request posts the user id to Config.ADS_POST and appends unviewed posts
 * to timeLinePosts, the list shared with TimeLinePostAdapterAd. The adapter is built with a
 * reference to this fragment. sharAdpost, which is public, posts a share for one row and, on a
 * "200" status, removes that row from the shared list and refreshes the adapter.
 */
package com.braterel.bumppy.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.braterel.bumppy.activitys.PremiumActivity;
import com.braterel.bumppy.adapters.TimeLinePostAdapterAd;
import com.braterel.bumppy.models.TimeLinePostData;
import com.braterel.bumppy.models.ViewPostModel;
import com.braterel.bumppy.utils.Config;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TotalPostViewFragment extends Fragment {
    private RecyclerView timeLineView;
    private SwipeRefreshLayout swipeRefresh;
    private ArrayList<ViewPostModel> viewPosts;
    private ProgressBar progressBar;
    private TextView premiumUserLabel, premiumTextView, normalTextView;
    private LinearLayout premiumUserLayout, normalUserLayout;
    private Context context;
    private TextView emptyView;
    /**
     * The list handed to timeLineAdapter; loadAdPosts appends to it and sharAdpost removes from
     * it, each followed by a notify on the same adapter.
     */
    private ArrayList<TimeLinePostData> timeLinePosts;
    private TimeLinePostAdapterAd timeLineAdapter;
    private LinearLayoutManager layoutManager;
    int page = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity is captured here, when the view is inflated and before onViewCreated
        // runs.
        context = getActivity();
        return inflater.inflate(R.layout.fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = (TextView) view.findViewById(R.id.noItem);
        premiumUserLabel = (TextView) view.findViewById(R.id.premium_user);
        premiumTextView = (TextView) view.findViewById(R.id.premium_text);
        normalTextView = (TextView) view.findViewById(R.id.normal_text);
        premiumUserLayout = (LinearLayout) view.findViewById(R.id.pre_user);
        normalUserLayout = (LinearLayout) view.findViewById(R.id.nor_user);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        viewPosts = new ArrayList<>();
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_more);
        timeLinePosts = new ArrayList<>();
        timeLineView = (RecyclerView) view.findViewById(R.id.time_line_post);
        timeLineView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        timeLineView.setLayoutManager(layoutManager);
        // Passing this lets the adapter reach the fragment, including the public sharAdpost.
        timeLineAdapter = new TimeLinePostAdapterAd(getContext(),timeLinePosts,this);
        timeLineView.setAdapter(timeLineAdapter);
        // Tapping the premium label opens PremiumActivity.
        premiumUserLabel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(),PremiumActivity.class));
                    }
                });
        // Level "5" shows both banners only when a level value is stored; with an empty value
        // neither layout is changed here. For example, level "5" with value "2" gives "click per
        // view post earn Rs 2" in the normal text and "earn more" in the premium text. Any other
        // level shows just the premium layout with the stored value, e.g. "...earn Rs 2".
        if (SharedPref.read("USER_LEVEL_ID", "").equals("5")) {
            if (!SharedPref.read("USER_LEVEL_VALUE","").equals("")) {
                normalUserLayout.setVisibility(View.VISIBLE);
                premiumUserLayout.setVisibility(View.VISIBLE);
                premiumTextView.setText("click per view post earn more");
                normalTextView.setText("click per view post earn Rs "+SharedPref.read("USER_LEVEL_VALUE",""));
            }
        }else {
            premiumUserLayout.setVisibility(View.VISIBLE);
            premiumTextView.setText("click per view post earn Rs "+SharedPref.read("USER_LEVEL_VALUE",""));
        }
        // Posts are loaded after the banner is set, and after the adapter and emptyView exist,
        // since the callbacks use them.
        loadAdPosts();
    }

    private void loadAdPosts() {
        // The spinner stays visible until one of the two listeners hides it.
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, Config.ADS_POST,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            // This endpoint replies with a bare JSON array, unlike the wallet
                            // endpoints, which wrap their rows in an object.
                            JSONArray jsonArray = new JSONArray((String) response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // Posts whose "viewed" field is the string "1" are skipped; any
                                // other value, including a missing field, keeps the post in the
                                // list.
                                if ("1".equals(object.optString("viewed"))) continue;
                                TimeLinePostData post = new TimeLinePostData();
                                post.setPost_id(object.optString("post_id"));
                                post.setPostText(object.optString("post_title"));
                                // The same "post_image" value serves as both the preview and the
                                // full-size file.
                                post.setPostFile(object.optString("post_image"));
                                post.setPostFileFull(object.optString("post_image"));
                                post.setPostTime(object.optString("posted_date"));
                                post.setPublisher_first_name(object.optString("page_name"));
                                post.setPublisher_avatar(object.optString("page_avatar"));
                                // The media fields that this endpoint does not supply are filled
                                // with empty strings, and multi_image is set to "0", so every row
                                // carries a value for each of them.
                                post.setPostLink(""); post.setPostYoutube(""); post.setPostVine("");
                                post.setPostPlaytube(""); post.setPostSoundCloud(""); post.setMulti_image("0");
                                timeLinePosts.add(post);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This runs after the catch as well, so a bad element stops parsing but
                        // the posts already added are still shown.
                        timeLineAdapter.notifyDataSetChanged();
                        emptyView.setVisibility(timeLinePosts.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // On failure the list keeps whatever it held and the empty label is shown over it.
                emptyView.setVisibility(View.VISIBLE);
                Toast.makeText(emptyView.getContext(), "Network connection failed...try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("user_id", SharedPref.read("UID", ""));
                return map;
            }
        };
        // The 30 second timeout and zero retries give one attempt per load.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
        queue.getCache().clear();
        queue.add(request);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Removes a shared post from the list only after the server reports success; position selects
     * the row locally, while id is what gets sent.
     */
    public void sharAdpost(final int position, final String id) {
        // The row object is looked up now, and removal later goes by object rather than index, so
        // it removes this post even if the list shifts while the request is pending. An
        // out-of-range position throws here, before any request is made.
        final TimeLinePostData sharedPost = timeLinePosts.get(position);
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://api.example/tm/app_api.php?application=android&type=android_function",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleShareResponse((String) response);
                    }
                    public void handleShareResponse(String response) {
                        Log.e("share", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only a status of exactly "200" removes the row; any other status, or
                            // an unparseable reply, leaves the list unchanged with no message.
                            if (jsonObject.optString("status").equals("200")) {
                                timeLinePosts.remove(sharedPost);
                                timeLineAdapter.notifyDataSetChanged();
                                // getActivity() returns null once the fragment is detached, so the
                                // toast is skipped if the reply arrives after the user left.
                                if (getActivity() != null)
                                    Toast.makeText(getActivity(), "share your time line", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The same detach check applies to the failure toast.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Network connection failed...try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("user_id",
                        SharedPref.read("UID", ""));
                // The post id sent is the id argument, not a value read from sharedPost.
                map.put("post_id", id);
                // The "u" field selects the share action on the shared android_function endpoint.
                map.put("u", "share_post");
                Log.e("sh send",map.toString());
                return map;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The cache of the shared queue is cleared before this request is added, just as in
        // loadAdPosts.
        RequestQueue queue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
        queue.getCache().clear();
        queue.add(request);
    }


}
