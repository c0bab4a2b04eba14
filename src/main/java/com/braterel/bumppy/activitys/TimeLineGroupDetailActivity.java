/*
 * Shows one group's profile and post feed, and lets the viewer join or leave the group or start a
 * group post. onCreate reads the group and owner ids from the launching intent, binds the views
 * and attaches an empty adapter. It then fires two Volley POSTs, one for the header data and one
 * for the feed, whose callbacks fill the views and the shared posts list. Join and leave taps go
 * through one request whose reply picks which of the two buttons shows. sharePost and delelePost
 * are public so that other code can share a post or drop a row from the same list the adapter
 * draws.
 */
package com.braterel.bumppy.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.R;
import com.braterel.bumppy.adapters.TimeLineGroupAdapter;
import com.braterel.bumppy.models.GalleryImgSliderModel;
import com.braterel.bumppy.models.TimeLinePostData;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeLineGroupDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Ids and name come from the intent extras; groupId is read again when each request builds its
     * parameters, so it must be set before any request is sent.
     */
    private String groupName,groupId,userId;
    private TextView pageName, pageTitle, likeView, followingView, shareView, aboutView, categoryView,createPostView;
    private TextView joinGroupView,cancelGroupView;
    private ImageView backgroundImage, groupImage;
    private Toolbar toolbar;
    /**
     * Field initialisers run after the activity object exists, so this is the activity itself,
     * used for views, Toasts, Intents and the Volley singleton.
     */
    private Context context = this;
    private RecyclerView feedRecycler;
    private TimeLineGroupAdapter adapter;
    /**
     * The list the adapter draws from; the feed callback and delelePost change it in place and
     * then notify the adapter.
     */
    private ArrayList<TimeLinePostData> posts;
    /**
     * Replaced with a new list for each multi-image post while parsing, so every post keeps its
     * own image list.
     */
    private ArrayList<GalleryImgSliderModel> galleryImages;
    private ProgressBar progressBar;
    private RelativeLayout groupLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_line_group_detail);


        Bundle bundle = getIntent().getExtras();

        // Without extras the three ids stay null, and the toolbar title below is set from a null
        // name.
        if(bundle != null){
            groupId = bundle.getString("group_id");
            userId = bundle.getString("user_id");
            groupName = bundle.getString("group_name");
        }

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(groupName);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        createPostView = findViewById(R.id.create_post);
        pageName = findViewById(R.id.page_name);
        pageTitle = findViewById(R.id.page_title);
        likeView = findViewById(R.id.like);
        followingView = findViewById(R.id.following);
        shareView = findViewById(R.id.share);
        aboutView = findViewById(R.id.page_about);
        categoryView = findViewById(R.id.page_cate);
        backgroundImage = findViewById(R.id.page_background);
        groupImage = findViewById(R.id.page_image);
        joinGroupView = findViewById(R.id.join_group);
        cancelGroupView = findViewById(R.id.cancel_group);
        progressBar = findViewById(R.id.pb_btn);
        groupLayout = findViewById(R.id.group_rl);


        // UID is the signed-in user's id saved in SharedPref; comparing it with the intent's
        // user_id decides whether the join controls show.
        String uId = SharedPref.read("UID","");

        // the group's owner gets no join/leave controls
        if(userId.equals(uId)){
            groupLayout.setVisibility(View.GONE);

        }else {
            groupLayout.setVisibility(View.VISIBLE);

        }


        // The list and the adapter must exist before loadGroupFeed runs, because its callback
        // appends to posts and notifies this adapter.
        posts = new ArrayList<>();

        feedRecycler = findViewById(R.id.recycler_page_feed);
        feedRecycler.setLayoutManager(new LinearLayoutManager(context));
        feedRecycler.setHasFixedSize(true);
        feedRecycler.setNestedScrollingEnabled(false);

        adapter = new TimeLineGroupAdapter(context,posts);
        feedRecycler.setAdapter(adapter);

        // Both requests start at once and may answer in either order; each writes only to its own
        // views, so the order does not matter.
        loadGroupData();
        loadGroupFeed();

        createPostView.setOnClickListener(this);
        joinGroupView.setOnClickListener(this);
        cancelGroupView.setOnClickListener(this);



    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow arrives as android.R.id.home and is handled like the back
            // key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_post:
                // A group post needs the group id, so the tap does nothing when the intent carried
                // none.
                if(groupId != null){
                    Intent i = new Intent(context, TimeLinePostActivity.class);
                    i.putExtra("post_type","group");
                    // The group id travels under the key id_type, with post_type set to group, for
                    // the post screen to read.
                    i.putExtra("id_type",groupId);
                    context.startActivity(i);
                }
                break;

            case R.id.join_group:
                joinGroup();
                break;

            // Both buttons send the same request; the server's reply, not the button tapped,
            // decides which button shows afterwards.
            case R.id.cancel_group:
                joinGroup();
                break;
        }
    }

    private void loadGroupData(){
        // Asks the server for the group's header data and fills the name, category, about text,
        // privacy label, images and join buttons from it.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://social.example/tm/app_api.php?application=android&type=get_group_data", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("g joi",response);

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String apiStatus = jsonObject.optString("api_status");
                    String apiText = jsonObject.optString("api_text");
                    String apiVersion = jsonObject.optString("api_version");


                    // getJSONObject throws when group_data is missing, and the catch below then
                    // leaves every header view as it was.
                    JSONObject dataObject = jsonObject.getJSONObject("group_data");

                    String name = dataObject.optString("group_name");
                    String uId = dataObject.optString("user_id");
                    String title = dataObject.optString("group_title");
                    String about = dataObject.optString("about");
                    String avatar = dataObject.optString("avatar");
                    String cover = dataObject.optString("cover");
                    String category = dataObject.optString("category");
                    String isJoined = dataObject.optString("is_joined");
                    String username = dataObject.optString("username");
                    String privacy = dataObject.optString("privacy");
                    String groupId = dataObject.optString("create_group_id");
                    String joined = dataObject.optString("is_joined");


                    pageName.setText(title);
                    pageTitle.setText(category);
                    aboutView.setText(about);

                    // Privacy "2" shows private and "1" shows public; any other value leaves the
                    // label as the layout set it.
                    if(privacy.equals("2")){
                        categoryView.setText("private");
                    }else if(privacy.equals("1")){
                        categoryView.setText("public");
                    }

                    // optString yields an empty string, not null, for a missing key, so the empty
                    // check is what skips Picasso when the server sends no image.
                    if(cover != null && !cover.isEmpty()){
                        Picasso.get().load(cover).placeholder(R.drawable.noimages).error(R.drawable.noimages).into(backgroundImage);
                    }

                    if(avatar != null && !avatar.isEmpty()){
                        Picasso.get().load(avatar).placeholder(R.drawable.noimages).error(R.drawable.noimages).into(groupImage);
                    }

                    // Only the exact strings false and true switch the buttons; any other value
                    // leaves both as the layout defines them.
                    if(isJoined.equals("false")){
                        joinGroupView.setVisibility(View.VISIBLE);
                        cancelGroupView.setVisibility(View.GONE);
                    }else if(isJoined.equals("true")){
                        joinGroupView.setVisibility(View.GONE);
                        cancelGroupView.setVisibility(View.VISIBLE);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Network connection failed...try again", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            public Map<String, String> getParams() {
                // Volley calls getParams when it builds the POST body, so groupId and the saved
                // UID are read at send time, not when the request object is created.
                Map<String,String> map = new HashMap<>();

                map.put("group_profile_id",groupId);
                map.put("user_id", SharedPref.read("UID",""));

                return map;

            }
        };

        // 30-second timeout with zero retries, so a single timeout or failure goes straight to the
        // error listener and its Toast.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        // This empties the cache of the shared singleton queue, which every screen using
        // VolleySingleton shares, not just this request's entry.
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    // toggles membership: the server answers with "joined" or "left"
    private void joinGroup(){
        // Hidden again in onResponse once any reply arrives, even one whose status is not 200.
        progressBar.setVisibility(View.VISIBLE);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://social.example/tm/app_api.php?application=android&type=join_group", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("join_g",response);
                progressBar.setVisibility(View.GONE);

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String apiStatus = jsonObject.optString("api_status");
                    String apiText = jsonObject.optString("api_text");
                    String apiVersion = jsonObject.optString("api_version");

                    // Only an api_status of 200 with a data object changes the buttons; any other
                    // reply leaves them as they were.
                    if(apiStatus.equals("200")){
                        JSONObject dataObject = jsonObject.getJSONObject("data");

                        String join = dataObject.optString("join");

                        // For example a reply with data.join of joined hides Join and shows
                        // Cancel; left does the reverse.
                        if(join.equals("joined")){
                            joinGroupView.setVisibility(View.GONE);
                            cancelGroupView.setVisibility(View.VISIBLE);
                        }else if(join.equals("left")){
                            joinGroupView.setVisibility(View.VISIBLE);
                            cancelGroupView.setVisibility(View.GONE);
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Network connection failed...try again", Toast.LENGTH_LONG).show();
            }
        }){

            @Override
            public Map<String, String> getParams() {
                Map<String,String> map = new HashMap<>();

                map.put("group_id",groupId);
                map.put("user_id", SharedPref.read("UID",""));

                Log.e("j s",map.toString());
                return map;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }


    /**
     * Fetches the group's posts and appends each one to posts as a TimeLinePostData, then
     * refreshes the adapter.
     */
    private void loadGroupFeed(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://social.example/tm/app_api.php?application=android&type=get_group_feed", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("de",response);

                try {
                    Log.e("data",response);
                    // The feed reply is a bare JSON array of posts, not an object with a status
                    // field.
                    JSONArray FeedData = new JSONArray(response);
                    // A JSONException on any element ends the loop; posts added before it stay,
                    // and the adapter is still notified after the catch.
                    for (int i = 0; i < FeedData.length(); i++) {
                        TimeLinePostData post = new TimeLinePostData();
                        JSONObject object = FeedData.getJSONObject(i);
                        String postType = object.optString("postType");

                        // Ads and ordinary posts use different keys. An ad's name becomes the
                        // publisher's first name, its headline fills both the post text and the
                        // link title, and url, ad_media and description fill the link fields.
                        if (postType.equals("ad")) {
                            post.setPublisher_first_name(object.optString("name"));
                            post.setPost_id(object.optString("post_id"));
                            post.setPostText(object.optString("headline"));
                            post.setPostLink(object.optString("url"));
                            post.setLocation(object.optString("location"));
                            post.setPostLinkTitle(object.optString("headline"));
                            post.setPostLinkImage(object.optString("ad_media"));
                            post.setPostLinkContent(object.optString("description"));
                            post.setPostFacebook(object.optString("postFacebook"));
                            post.setPostFile(object.optString("postFile"));
                            post.setPostVine(object.optString("postVine"));
                            post.setPostYoutube(object.optString("postYoutube"));
                            post.setPostPlaytube(object.optString("postPlaytube"));
                            post.setPostSoundCloud(object.optString("postSoundCloud"));
                            post.setMulti_image(object.optString("multi_image"));
                            post.setPostTime(object.optString("post_time"));
                            post.setPostFileFull(object.optString("postFile_full"));
                            post.setIs_like(object.optString("is_liked"));
                            post.setPost_comments(object.optString("post_comments"));
                            post.setIs_post_save(object.optString("is_post_saved"));
                            post.setPost_like(object.optString("post_likes"));

                            JSONObject publisherObject = object.getJSONObject("publisher");

                            // A page publisher is keyed by page_id and any other publisher by
                            // user_id, and both land in the same publisher id field.
                            post.setType(publisherObject.optString("type"));
                            if (publisherObject.optString("type").equals("page")) {
                                post.setPublisher_user_id(publisherObject.optString("page_id"));
                            } else {
                                post.setPublisher_user_id(publisherObject.optString("user_id"));
                            }

                            post.setPublisher_username(publisherObject.optString("username"));
                            post.setPublisher_last_name(publisherObject.optString(""));
                            post.setPublisher_avatar(publisherObject.optString("avatar"));
                            post.setPublisher_cover(publisherObject.optString("cover"));

                            // Only a multi_image value of 1 reads photo_multi; getJSONArray throws
                            // when that array is missing, which ends the whole parse.
                            if (object.optString("multi_image").equals("1")) {
                                JSONArray galleryImageArray = object.getJSONArray("photo_multi");
                                galleryImages = new ArrayList<>();
                                for (int x = 0; x < galleryImageArray.length(); x++) {
                                    GalleryImgSliderModel img = new GalleryImgSliderModel();
                                    JSONObject jsonObject = galleryImageArray.getJSONObject(x);
                                    img.setImage_url(jsonObject.optString("image"));
                                    galleryImages.add(img);
                                }
                                post.setPhoto_multi(galleryImages);
                            }

                        }else{
                            post.setPost_id(object.optString("post_id"));
                            post.setPostText(object.optString("postText"));
                            post.setPostLink(object.optString("postLink"));
                            post.setPostLinkTitle(object.optString("postLinkTitle"));
                            post.setPostLinkImage(object.optString("postLinkImage"));
                            post.setPostLinkContent(object.optString("postLinkContent"));
                            post.setPostFacebook(object.optString("postFacebook"));
                            post.setPostFile(object.optString("postFile"));
                            post.setPostVine(object.optString("postVine"));
                            post.setPostYoutube(object.optString("postYoutube"));
                            post.setPostPlaytube(object.optString("postPlaytube"));
                            post.setPostSoundCloud(object.optString("postSoundCloud"));
                            post.setMulti_image(object.optString("multi_image"));
                            post.setPostTime(object.optString("post_time"));
                            post.setPostFileFull(object.optString("postFile_full"));
                            post.setIs_like(object.optString("is_liked"));
                            post.setPost_comments(object.optString("post_comments"));
                            post.setIs_post_save(object.optString("is_post_saved"));
                            post.setPost_like(object.optString("post_likes"));

                            // shared_from is either the string false or an object. optString turns
                            // an object into its JSON text, which is not false, so getJSONObject
                            // then reads it.
                            if (!object.optString("shared_from").equals("false")) {
                                JSONObject sharedFromObject = object.getJSONObject("shared_from");

                                post.setSharedFrom_user_id(sharedFromObject.optString("user_id"));
                                post.setSharedFrom_name(sharedFromObject.optString("name"));
                            }

                            JSONObject publisherObject = object.getJSONObject("publisher");

                            post.setType(publisherObject.optString("type"));
                            if (publisherObject.optString("type").equals("page")) {
                                post.setPublisher_user_id(publisherObject.optString("page_id"));
                            } else {
                                post.setPublisher_user_id(publisherObject.optString("user_id"));
                            }

                            post.setPublisher_username(publisherObject.optString("username"));
                            // For ordinary posts the first name comes from the publisher object
                            // rather than the post, unlike the ad branch above.
                            post.setPublisher_first_name(publisherObject.optString("name"));
                            post.setPublisher_last_name(publisherObject.optString(""));
                            post.setPublisher_avatar(publisherObject.optString("avatar"));
                            post.setPublisher_cover(publisherObject.optString("cover"));

                            if (object.optString("multi_image").equals("1")) {
                                JSONArray galleryImageArray = object.getJSONArray("photo_multi");
                                galleryImages = new ArrayList<>();
                                for (int x = 0; x < galleryImageArray.length(); x++) {
                                    GalleryImgSliderModel img = new GalleryImgSliderModel();
                                    JSONObject jsonObject = galleryImageArray.getJSONObject(x);
                                    img.setImage_url(jsonObject.optString("image"));
                                    galleryImages.add(img);
                                }
                                post.setPhoto_multi(galleryImages);
                            }

                        }
                        // Posts are only ever appended, so calling loadGroupFeed again would add
                        // the same posts a second time.
                        posts.add(post);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // This sits outside the try, so the adapter redraws even when parsing stopped part
                // way.
                adapter.notifyDataSetChanged();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(context, "Network connection failed...try again", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            public Map<String, String> getParams() {
                Map<String,String> map = new HashMap<>();

                map.put("group_id",groupId);
                map.put("user_id", SharedPref.read("UID",""));

                return map;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }


    /**
     * Asks the server to share postId onto the current user's timeline; a Toast confirms only when
     * status is 200, and other replies show nothing.
     */
    public void sharePost(final String postId){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://social.example/tm/app_api.php?application=android&type=android_function", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("share",response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    // This reply is checked on status, not on the api_status field the other
                    // requests here use.
                    if(status.equals("200")){
                        Toast.makeText(context, "post was successfully added to your time line", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(context, "Network connection failed...try again", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            public Map<String, String> getParams() {
                Map<String,String> map = new HashMap<>();

                map.put("user_id", SharedPref.read("UID",""));
                map.put("post_id",postId);
                // u selects the share_post action on the general android_function endpoint.
                map.put("u","share_post");

                Log.e("sh send",map.toString());

                return map;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * pos must be a valid index into posts, or remove throws IndexOutOfBoundsException. The whole
     * list then redraws, not just the removed row.
     */
    public void delelePost(int pos){
        posts.remove(pos);
        adapter.notifyDataSetChanged();
    }


}
