/*
 * Shows the user's saved posts in a divided vertical list, built from one POST to the
 * get_saved_post endpoint. loadSavedPosts turns each element of the reply's data array into a
 * TimeLinePostData: shared-from source, publisher, an image list for the slider, and blog or event
 * details chosen by custom_post_type. Each element is parsed in its own try, so one malformed post
 * is dropped without losing the rest. The adapter is notified once after the loop. There is no
 * refresh item, so the list is filled once per onCreate.
 */
package com.braterel.bumppy.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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
import com.braterel.bumppy.adapters.TimeLinePostAdapter;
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

public class TimeLineSavePostActivity extends AppCompatActivity {

    //------------------------Views------------------
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    //--------------normal variables---------
    private LinearLayoutManager layoutManager;
    /**
     * Filled only by loadSavedPosts; the adapter receives it at construction and learns of appends
     * through notifyDataSetChanged.
     */
    private ArrayList<TimeLinePostData> postList;
    private TimeLinePostAdapter postAdapter;
    /**
     * Rebuilt for each post inside the loop, so every post gets its own new list and the field
     * ends up referring to the last post's images.
     */
    private ArrayList<GalleryImgSliderModel> galleryImages;
    private Context context=this;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_line_save_post);
        toolbar=findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.save_post));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        progressBar=findViewById(R.id.loading);
        postList=new ArrayList<>();
        recyclerView=findViewById(R.id.tl_save_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        layoutManager=new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        postAdapter=new TimeLinePostAdapter(context,postList);
        recyclerView.setAdapter(postAdapter);
        loadSavedPosts();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                // Returning true marks the up arrow consumed; other items fall through to super.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Posts the stored UID and fills postList from the reply; the progress bar shows while the
     * request is pending and is hidden by whichever callback runs.
     */
    private void loadSavedPosts(){
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request=new StringRequest(Request.Method.POST, "https://social.example/tm/app_api.php?application=android&type=get_saved_post", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                try {
                    Log.e("data save",response);
                    JSONObject object=new JSONObject(response);
                    String status=object.optString("status");
                    // A missing or non-array data field throws here, and the outer catch leaves
                    // postList unchanged before the adapter is notified.
                    JSONArray jsonArray=object.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Per-post try: a JSONException inside one element skips only that post,
                        // and the loop continues with the next index.
                        try {
                        TimeLinePostData data=new TimeLinePostData();
                        JSONObject object1=jsonArray.getJSONObject(i);
                        data.setPost_id(object1.optString("post_id"));
                        data.setPostText(object1.optString("postText"));
                        data.setPostLink(object1.optString("postLink"));
                        data.setPostLinkTitle(object1.optString("postLinkTitle"));
                        data.setPostLinkImage(object1.optString("postLinkImage"));
                        data.setPostFileThumb(object1.optString("postFileThumb"));
                        data.setPostLinkContent(object1.optString("postLinkContent"));
                        data.setPostFacebook(object1.optString("postFacebook"));
                        data.setPostFile(object1.optString("postFile"));
                        data.setPostVine(object1.optString("postVine"));
                        data.setPostYoutube(object1.optString("postYoutube"));
                        data.setPostPlaytube(object1.optString("postPlaytube"));
                        data.setPostSoundCloud(object1.optString("postSoundCloud"));
                        data.setMulti_image(object1.optString("multi_image"));
                        data.setPostTime(object1.optString("post_time"));
                        data.setPost_url(object1.optString("url"));
                        data.setPostFileFull(object1.optString("postFile_full"));
                        data.setIs_like(object1.optString("is_liked"));
                        data.setPost_like(object1.optString("post_likes"));
                        data.setPost_comments(object1.optString("post_comments"));
                        data.setIs_post_save(object1.optString("is_post_saved"));
                        // Replaced below by the publisher's name whenever the post is kept, since
                        // a missing publisher object throws and drops the post.
                        data.setPublisher_first_name(object1.optString("name"));
                        /*----------- For post shared from--------------*/
                        String sharedfrom=object1.optString("shared_from");
                        String shared_fromPage=object1.optString("shared_from_page");
                        // optString turns a JSON false into the text "false", so this branch runs
                        // only when shared_from holds something else; a missing key also enters
                        // here, and getJSONObject then throws, dropping the post.
                        if (!sharedfrom.equals("false")){
                            JSONObject sharedObject=object1.getJSONObject("shared_from");
                            data.setSharedFrom_user_id(sharedObject.optString("user_id"));
                            data.setSharedFrom_name(sharedObject.optString("name"));
                            data.setSharedFrom_type(sharedObject.optString("type"));
                        }else if (!shared_fromPage.equals("false")){
                            JSONObject sharedObject=object1.getJSONObject("shared_from_page");
                            data.setSharedFrom_user_id(sharedObject.optString("page_id"));
                            data.setSharedFrom_name(sharedObject.optString("page_title"));
                            data.setSharedFrom_type(sharedObject.optString("type"));
                        }
                        /*------------for publisher check type --------------*/
                        JSONObject publisher=object1.getJSONObject("publisher");
                        data.setType(publisher.optString("type"));
                        // For page publishers the id comes from page_id, for any other type from
                        // user_id; both land in publisher_user_id, and the stored type tells which
                        // one it is.
                        if (publisher.optString("type").equals("page")){
                            data.setPublisher_user_id(publisher.optString("page_id"));
                        }else {
                            data.setPublisher_user_id(publisher.optString("user_id"));
                        }
                        data.setPublisher_username(publisher.optString("username"));
                        data.setPublisher_first_name(publisher.optString("name"));
                        data.setPublisher_last_name(publisher.optString(""));
                        data.setPublisher_avatar(publisher.optString("avatar"));
                        data.setPublisher_cover(publisher.optString("cover"));
                        data.setPublisher_gender(publisher.optString("gender"));
                        data.setCustom_post_type(object1.optString("custom_post_type"));
                        //-------------check is image multi then get all multi image------------
                        if (object1.optString("multi_image").equals("1")){
                            JSONArray multi_image=object1.getJSONArray("photo_multi");
                            galleryImages=new ArrayList<>();
                            for (int j = 0; j < multi_image.length(); j++) {
                                GalleryImgSliderModel model=new GalleryImgSliderModel();
                                JSONObject objectMulti=multi_image.getJSONObject(j);
                                model.setImage_url(objectMulti.optString("image"));
                                galleryImages.add(model);
                            }
                            data.setPhoto_multi(galleryImages);
                        }else {
                            galleryImages=new ArrayList<>();
                            // Runs once, for j = 0 only, adding exactly one model.
                            for (int j = 0; j < 1; j++) {
                                GalleryImgSliderModel model=new GalleryImgSliderModel();
                                model.setImage_url(object1.optString("postFile_full"));
                                galleryImages.add(model);
                            }
                            data.setPhoto_multi(galleryImages);
                        }
                        /*------------for post type blog load blog information--------------*/
                        if (object1.optString("custom_post_type").equals("blog")){
                            JSONObject blog=object1.getJSONObject("blog");
                            data.setPostLinkTitle(blog.optString("title"));
                            data.setPostLinkImage(blog.optString("thumbnail"));
                            data.setPostLinkContent(blog.optString("description"));
                            data.setPostLink(blog.optString("url"));
                        }else if (object1.optString("custom_post_type").equals("event")){
                            JSONObject event=object1.getJSONObject("event");
                            data.setEvent_id(event.optString("id"));
                            data.setEvent_name(event.optString("name"));
                            data.setEvent_location(event.optString("location"));
                            data.setEvent_description(event.optString("description"));
                            data.setEvent_s_d(event.optString("start_date"));
                            data.setEvent_s_t(event.optString("start_time"));
                            data.setEvent_e_d(event.optString("end_date"));
                            data.setEvent_e_t(event.optString("end_time"));
                            data.setEvent_poster_id(event.optString("poster_id"));
                            data.setEvent_cover(event.optString("cover"));
                            data.setEvent_is_owner(event.optString("is_owner"));
                            data.setEvent_url(event.optString("url"));
                        }
                        //-----------Add data in list------------------------
                        postList.add(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                /*-----------------notify adapter---------------*/
                postAdapter.notifyDataSetChanged();
                Log.e("listsize",""+postList.size());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hides the spinner on failure too, so it is cleared on either outcome.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "Network connection failed...try again", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            public Map<String, String> getParams() {
                Map<String,String> params=new HashMap<>();
                params.put("user_id",SharedPref.read("UID",""));
                Log.e("s save",params.toString());
                return params;
            }
        };
        // 30 second timeout and no retries; the cache is cleared next, so the saved list is read
        // fresh from the server each time.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue=VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }
}
