/*
 * Shows one timeline post, picked by the post_id intent extra, in a RecyclerView. onCreate checks
 * for a stored UID: without one it asks the user to log in, and with one and a non-empty post id
 * it calls loadPost. loadPost posts both ids to the API and maps the JSON reply into a
 * TimeLinePostData with its publisher, share source, images and blog or event details. It then
 * appends the post to the list the adapter shares and refreshes the adapter. sharePost sends a
 * separate share request for a given post id and reports success with a toast. The post_type extra
 * only changes what the back action does.
 */
package com.braterel.bumppy.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.R;
import com.braterel.bumppy.adapters.TimeLineSinglePostAdapter;
import com.braterel.bumppy.models.GalleryImgSliderModel;
import com.braterel.bumppy.models.TimeLinePostData;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeLineSinglePostActivity extends AppCompatActivity {


    private Toolbar toolbar;
    private Context context = this;
    private ProgressBar progressBar;
    /**
     * Shared by reference with postAdapter; loadPost adds the parsed post here.
     */
    private ArrayList<TimeLinePostData> posts;
    private LinearLayoutManager layoutManager;
    private RecyclerView postsRecyclerView;
    private TimeLineSinglePostAdapter postAdapter;
    /**
     * A new list is built on every parsed reply and given to that post, so each post gets its own
     * image list.
     */
    private ArrayList<GalleryImgSliderModel> photoImages;
    /**
     * Both come from the launching intent's extras and stay null when no extras were passed.
     */
    private String postId, postType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_line_single_postctivity);


        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar.setTitle("Post");
        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        posts = new ArrayList<>();
        postsRecyclerView = (RecyclerView) findViewById(R.id.recycler_subcat);
        postsRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        postsRecyclerView.setLayoutManager(layoutManager);

        // The adapter receives this activity and the same posts list, so later additions show up
        // after notifyDataSetChanged.
        postAdapter = new TimeLineSinglePostAdapter(TimeLineSinglePostActivity.this, posts);
        postsRecyclerView.setAdapter(postAdapter);

        // A missing post_id leaves postId null, so nothing loads and the list stays empty with no
        // message.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.postId = extras.getString("post_id");
            this.postType = extras.getString("post_type");
        }
        // An empty UID counts as logged out. The login dialog is shown instead of loading, even
        // when a post id was given.
        if (!TextUtils.isEmpty(SharedPref.read("UID", ""))){
            if (this.postId != null && !TextUtils.isEmpty(this.postId)) {
                loadPost(this.postId);
            }
        }else {
            openDialog();
        }

    }

    /**
     * The dialog cannot be cancelled, so back presses or taps outside do not dismiss it. Yes opens
     * PhoneNumberActivity and closes this screen; No only closes it.
     */
    public void openDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(TimeLineSinglePostActivity.this);
        dialog.setMessage("Please login first");
        dialog.setCancelable(false);
        dialog.setPositiveButton("yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context,PhoneNumberActivity.class);
                        startActivity(intent);
                        finish();
                        dialog.dismiss();
                    }
                });
        dialog.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }
    @Override
    public void onBackPressed() {
        // Only the notification entry point starts TimeLineActivity before the normal back
        // handling. The constant is on the left, so a null postType is allowed and simply goes
        // back.
        if ("notification".equals(postType)){
            Intent intent=new Intent(context,TimeLineActivity.class);
            startActivity(intent);
            finish();
        }
        super.onBackPressed();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow goes through onBackPressed, so it gets the same
                // notification routing.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sends user_id and post_id, then parses a single post object from the reply. Fields read with
     * optString become empty strings when absent. getJSONObject and getJSONArray throw
     * JSONException when a required part is missing, which skips adding the post and shows a
     * toast.
     */
    private void loadPost(final String postId) {
        progressBar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://timeline.example/tm/app_api.php?application=androidver2.0.6.11&type=get_single_post_latest",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {
                        Log.e("single post", Response);
                        progressBar.setVisibility(View.GONE);

                        try {
                            JSONObject jsonObject = new JSONObject(Response);
                            // One reply becomes exactly one TimeLinePostData; fields are filled in
                            // order and some are overwritten further down.
                            TimeLinePostData post = new TimeLinePostData();
                            post.setPost_id(jsonObject.optString("post_id"));
                            post.setPostText(jsonObject.optString("postText"));
                            post.setPostLink(jsonObject.optString("postLink"));
                            post.setPostLinkTitle(jsonObject.optString("postLinkTitle"));
                            post.setPostLinkImage(jsonObject.optString("postLinkImage"));
                            post.setPostFileThumb(jsonObject.optString("postFileThumb"));
                            post.setPostLinkContent(jsonObject.optString("postLinkContent"));
                            post.setPostFacebook(jsonObject.optString("postFacebook"));
                            post.setPostFile(jsonObject.optString("postFile"));
                            post.setPostVine(jsonObject.optString("postVine"));
                            post.setPostYoutube(jsonObject.optString("postYoutube"));
                            post.setPostPlaytube(jsonObject.optString("postPlaytube"));
                            post.setPostSoundCloud(jsonObject.optString("postSoundCloud"));
                            post.setPost_type(jsonObject.optString("postType"));
                            post.setMulti_image(jsonObject.optString("multi_image"));
                            post.setPostTime(jsonObject.optString("post_time"));
                            post.setPost_url(jsonObject.optString("url"));
                            post.setPostFileFull(jsonObject.optString("postFile_full"));
                            post.setIs_like(jsonObject.optString("is_liked"));
                            post.setPost_like(jsonObject.optString("post_likes"));
                            post.setPost_comments(jsonObject.optString("post_comments"));
                            post.setIs_post_save(jsonObject.optString("is_post_saved"));
                            // First set from the top-level name. The publisher block below sets it
                            // again, so the publisher's name is kept whenever that block parses.
                            post.setPublisher_first_name(jsonObject.optString("name"));

                            // The reply carries the text false here when the post is not shared.
                            // Any other text, including the empty string optString returns for a
                            // missing key, is treated as an object, so getJSONObject throws if the
                            // key is absent. shared_from takes priority over shared_from_page when
                            // both are present.
                            if (!jsonObject.optString("shared_from").equals("false")) {
                                JSONObject sharedFrom = jsonObject.getJSONObject("shared_from");
                                post.setSharedFrom_user_id(sharedFrom.optString("user_id"));
                                post.setSharedFrom_name(sharedFrom.optString("name"));
                                post.setSharedFrom_type(sharedFrom.optString("type"));
                            } else if (!jsonObject.optString("shared_from_page").equals("false")) {
                                JSONObject sharedFromPage = jsonObject.getJSONObject("shared_from_page");
                                post.setSharedFrom_user_id(sharedFromPage.optString("page_id"));
                                post.setSharedFrom_name(sharedFromPage.optString("page_title"));
                                post.setSharedFrom_type(sharedFromPage.optString("type"));
                            }

                            // publisher is required; if it is missing, an exception is thrown and
                            // the post is not added.
                            JSONObject publisher = jsonObject.getJSONObject("publisher");
                            post.setType(publisher.optString("type"));
                            // Page publishers are identified by page_id and every other type by
                            // user_id, both stored in the same publisher id field. For example, a
                            // publisher with type page and page_id 12 gets publisher id 12.
                            if (publisher.optString("type").equals("page")) {
                                post.setPublisher_user_id(publisher.optString("page_id"));
                            } else {
                                post.setPublisher_user_id(publisher.optString("user_id"));
                            }
                            post.setPublisher_username(publisher.optString("username"));
                            post.setPublisher_first_name(publisher.optString("name"));
                            post.setPublisher_last_name(publisher.optString(""));
                            post.setPublisher_avatar(publisher.optString("avatar"));
                            post.setPublisher_cover(publisher.optString("cover"));
                            post.setPublisher_gender(publisher.optString("gender"));
                            post.setCustom_post_type(jsonObject.optString("custom_post_type"));
                            // When multi_image is "1", each entry of photo_multi becomes one
                            // slider image, so three entries give three models. Any other value
                            // gives a one-image list built from postFile_full, which is an empty
                            // string when that field is absent.
                            if (jsonObject.optString("multi_image").equals("1")) {
                                JSONArray multiImages = jsonObject.getJSONArray("photo_multi");
                                photoImages = new ArrayList<>();
                                for (int j = 0; j < multiImages.length(); j++) {
                                    JSONObject image = multiImages.getJSONObject(j);
                                    GalleryImgSliderModel model = new GalleryImgSliderModel();
                                    model.setImage_url(image.optString("image"));
                                    photoImages.add(model);
                                }
                                post.setPhoto_multi(photoImages);
                            } else {
                                photoImages = new ArrayList<>();
                                // Runs once and produces exactly one model.
                                for (int j = 0; j < 1; j++) {
                                    GalleryImgSliderModel model = new GalleryImgSliderModel();
                                    model.setImage_url(jsonObject.optString("postFile_full"));
                                    photoImages.add(model);
                                }
                                post.setPhoto_multi(photoImages);
                            }

                            // Blog posts replace the link title, image, content and URL read from
                            // the top-level fields with the blog object's own values.
                            if (jsonObject.optString("custom_post_type").equals("blog")) {

                                JSONObject blog = jsonObject.getJSONObject("blog");
                                post.setPostLinkTitle(blog.optString("title"));
                                post.setPostLinkImage(blog.optString("thumbnail"));
                                post.setPostLinkContent(blog.optString("description"));
                                post.setPostLink(blog.optString("url"));

                            } else if (jsonObject.optString("custom_post_type").equals("event")) {
                                JSONObject event = jsonObject.getJSONObject("event");
                                post.setEvent_id(event.optString("id"));
                                post.setEvent_name(event.optString("name"));
                                post.setEvent_location(event.optString("location"));
                                post.setEvent_description(event.optString("description"));
                                post.setEvent_s_d(event.optString("start_date"));
                                post.setEvent_s_t(event.optString("start_time"));
                                post.setEvent_e_d(event.optString("end_date"));
                                post.setEvent_e_t(event.optString("end_time"));
                                post.setEvent_poster_id(event.optString("poster_id"));
                                post.setEvent_cover(event.optString("cover"));
                                post.setEvent_is_owner(event.optString("is_owner"));
                                post.setEvent_url(event.optString("url"));
                            }
                            // Reached only when every required object and array parsed without
                            // throwing.
                            posts.add(post);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Could not load post", Toast.LENGTH_LONG).show();
                        }

                        // Outside the try block, so the adapter is refreshed after both a
                        // successful parse and a parse failure.
                        postAdapter.notifyDataSetChanged();

                    }
                }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any network or HTTP failure hides the progress bar and shows a connection toast;
                // there is no retry.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "Connect to Internet", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                // Called by Volley while building the body, so UID and the captured postId are
                // read when the request is sent.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", SharedPref.read("UID", ""));
                params.put("post_id", postId);
                Log.e("sing rq", params.toString());
                return params;
            }
        };
        // 30 second timeout and no retries, the same settings as sharePost, followed by clearing
        // the whole shared cache before queueing.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);


    }
    /**
     * Asks the server to share the given post to the user's timeline through the android_function
     * endpoint, with u set to share_post. Success is recognised only when the reply's status is
     * "200". Any other status produces no message, and a reply that is not valid JSON is only
     * logged.
     */
    public void sharePost(final String postId) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://timeline.example/tm/app_api.php?application=android&type=android_function",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {
                        Log.e("share", Response);
                        try {
                            JSONObject jsonObject = new JSONObject(Response);
                            if (jsonObject.optString("status").equals("200")) {
                                Toast.makeText(context, "post was successfully added to your time line", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },

                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network or HTTP errors produce a retry prompt toast, but the request is
                        // not resent.
                        Toast.makeText(context, "Network connection failed...try again", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", SharedPref.read("UID", ""));
                params.put("post_id", postId);
                // The u parameter selects the share action on this shared endpoint; user_id and
                // post_id say who shares which post.
                params.put("u", "share_post");
                Log.e("sh send", params.toString());
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }
}
