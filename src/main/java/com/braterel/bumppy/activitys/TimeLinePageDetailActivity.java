/*
 * Shows one page: a header built from the pageInfo map and a feed of the page's posts below it,
 * both rendered by TimeLinePageAdapter. onCreate seeds pageInfo with the id and name from the
 * intent extras, then loadPageData fills in the rest of the header and loadPageFeed refills the
 * post list. Both run again in onRestart, so returning from another screen shows fresh data.
 * editDialog opens the edit screen, and pageImageChange starts a picker whose result
 * onActivityResult shrinks, encodes and hands to uploadPageImage. Every request goes through send,
 * with a 30 second timeout and no retries.
 */
package com.braterel.bumppy.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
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
import com.braterel.bumppy.adapters.TimeLinePageAdapter;
import com.braterel.bumppy.models.GalleryImgSliderModel;
import com.braterel.bumppy.models.TimeLinePostData;
import com.braterel.bumppy.utils.Config;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeLinePageDetailActivity extends AppCompatActivity {

    /**
     * request code that ties the chooser result back to pageImageChange in onActivityResult.
     */
    private static final int PICK_PAGE_IMAGE = 21;
    private Context context = this;
    /**
     * imageType names the pageInfo key that a newly uploaded picture replaces; it stays "avatar"
     * until pageImageChange sets it.
     */
    private String pageId = "", pageName = "", imageType = "avatar";
    private Toolbar toolbar;
    private ProgressBar progressBar;
    private RecyclerView feedRecycler;
    private TimeLinePageAdapter adapter;
    /**
     * handed to the adapter, which reads it directly; index 0 is the header row and the posts
     * follow it.
     */
    private ArrayList<TimeLinePostData> posts = new ArrayList<>();
    // header row data read by TimeLinePageAdapter.bindSuggestion
    private HashMap<String, String> pageInfo = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_line_page_detail);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // missing extras leave the empty defaults, so the toolbar starts blank and the
            // requests go out with an empty page_id.
            if (bundle.getString("page_id") != null) pageId = bundle.getString("page_id");
            if (bundle.getString("page_name") != null) pageName = bundle.getString("page_name");
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(pageName);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        progressBar = (ProgressBar) findViewById(R.id.pb);

        // the adapter gets this same map, so values put in later show up once item 0 is notified.
        pageInfo.put("page_id", pageId);
        pageInfo.put("page_name", pageName);
        feedRecycler = (RecyclerView) findViewById(R.id.recycler_page_feed);
        feedRecycler.setLayoutManager(new LinearLayoutManager(context));
        // the adapter puts the header row (null) at position 0
        adapter = new TimeLinePageAdapter(context, posts, pageInfo, this);
        feedRecycler.setAdapter(adapter);

        loadPageData();
        loadPageFeed();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // back from writing a post or editing the page
        loadPageData();
        // the feed reload clears the old posts first, so running it again does not double the
        // list.
        loadPageFeed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * offers two edit modes and passes the chosen label itself as the type extra, along with the
     * page id; for example, tapping the second item sends "Page Information".
     */
    public void editDialog() {
        final String[] types = {"General Setting", "Page Information"};
        new AlertDialog.Builder(context)
                .setTitle("Edit page")
                .setItems(types, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, TimeLineEditPage.class);
                        intent.putExtra("type", types[which]);
                        intent.putExtra("page_id", pageId);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * type should be a pageInfo key the header reads, such as avatar or cover. It is kept in a
     * field because the picked image only arrives later, in onActivityResult.
     */
    public void pageImageChange(String type) {
        imageType = type;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select picture"), PICK_PAGE_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // other request codes, a cancelled chooser and a result without a content uri are all
        // ignored.
        if (requestCode != PICK_PAGE_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // wide pictures are scaled to 1280 pixels wide, keeping the aspect ratio; for example,
            // 4000x3000 becomes 1280 by 3000*1280/4000 = 960. Narrower pictures keep their size.
            if (bitmap.getWidth() > 1280) {
                bitmap = Bitmap.createScaledBitmap(bitmap, 1280, bitmap.getHeight() * 1280 / bitmap.getWidth(), true);
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // JPEG at quality 80, then Base64 without line breaks, so the whole image fits in one
            // form field.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            uploadPageImage(Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            Toast.makeText(context, "Could not read the selected picture", Toast.LENGTH_LONG).show();
        }
    }

    private void uploadPageImage(final String image) {
        progressBar.setVisibility(View.VISIBLE);
        // the type is copied now, so a later pageImageChange cannot change the key this reply
        // writes to.
        final String type = imageType;
        StringRequest request = new StringRequest(Request.Method.POST, Config.TL_IMAGE_SETTING, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject object = new JSONObject(response);
                    // this endpoint reports api_status rather than status; any other value only
                    // hides the spinner and shows nothing.
                    if ("200".equals(object.optString("api_status"))) {
                        // the returned url replaces the avatar or cover entry, and only the header
                        // row is redrawn.
                        pageInfo.put(type, object.optString("url"));
                        adapter.notifyItemChanged(0);
                        TastyToast.makeText(context, "Picture updated", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "Network connection failed...try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", SharedPref.read("UID", ""));
                params.put("page_id", pageId);
                params.put("image_type", type);
                params.put("image", image);
                return params;
            }
        };
        send(request);
    }

    /**
     * fills the header fields in pageInfo. It shows no spinner while loadPageFeed does, and the
     * two requests run side by side from onCreate and onRestart.
     */
    private void loadPageData() {
        StringRequest request = new StringRequest(Request.Method.POST, Config.TL_PAGE_DATA, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject page = new JSONObject(response).getJSONObject("page_data");
                    pageInfo.put("page_name", page.optString("page_name"));
                    pageInfo.put("page_title", page.optString("page_title"));
                    pageInfo.put("page_description", page.optString("page_description"));
                    pageInfo.put("category", page.optString("category"));
                    pageInfo.put("avatar", page.optString("avatar"));
                    pageInfo.put("cover", page.optString("cover"));
                    pageInfo.put("is_liked", page.optString("is_liked"));
                    // stored as the text "true" or "false", and true only when the stored UID
                    // equals the page's user_id; for example, UID "7" and user_id "7" give "true".
                    pageInfo.put("pageAdmin", String.valueOf(SharedPref.read("UID", "").equals(page.optString("user_id"))));
                    toolbar.setTitle(page.optString("page_title"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // runs even when parsing failed, so the header redraws with whatever pageInfo
                // already held.
                adapter.notifyItemChanged(0);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Network connection failed...try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("page_profile_id", pageId);
                params.put("user_id", SharedPref.read("UID", ""));
                return params;
            }
        };
        send(request);
    }

    /**
     * asks for the page's posts and rebuilds the list after the header row. The reply must be a
     * JSON array of post objects, each of which parsePost turns into a TimeLinePostData.
     */
    private void loadPageFeed() {
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, Config.TL_PAGE_FEED, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("page feed", response);
                progressBar.setVisibility(View.GONE);
                // keeps position 0, the header row, and drops every older post before the new ones
                // are appended.
                posts.subList(1, posts.size()).clear();
                // a parse error stops the loop, so posts parsed before it stay and the rest are
                // dropped; the list is redrawn either way.
                try {
                    JSONArray feed = new JSONArray(response);
                    for (int i = 0; i < feed.length(); i++) {
                        posts.add(parsePost(feed.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "Network connection failed...try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("page_id", pageId);
                params.put("user_id", SharedPref.read("UID", ""));
                return params;
            }
        };
        send(request);
    }

    /**
     * copies the flat post fields with optString, so missing keys become empty strings. The
     * publisher object is required: if it is missing, this throws, which ends the feed loop in
     * loadPageFeed.
     */
    private TimeLinePostData parsePost(JSONObject json) throws JSONException {
        TimeLinePostData post = new TimeLinePostData();
        post.setPost_id(json.optString("post_id"));
        post.setPostText(json.optString("postText"));
        post.setPostLink(json.optString("postLink"));
        post.setPostLinkTitle(json.optString("postLinkTitle"));
        post.setPostLinkImage(json.optString("postLinkImage"));
        post.setPostLinkContent(json.optString("postLinkContent"));
        post.setPostFileThumb(json.optString("postFileThumb"));
        post.setPostFacebook(json.optString("postFacebook"));
        post.setPostFile(json.optString("postFile"));
        post.setPostVine(json.optString("postVine"));
        post.setPostYoutube(json.optString("postYoutube"));
        post.setPostPlaytube(json.optString("postPlaytube"));
        post.setPostSoundCloud(json.optString("postSoundCloud"));
        post.setPost_type(json.optString("postType"));
        post.setMulti_image(json.optString("multi_image"));
        post.setPostTime(json.optString("post_time"));
        post.setPost_url(json.optString("url"));
        post.setPostFileFull(json.optString("postFile_full"));
        post.setPageAdamin(json.optString("pageAdmin"));
        post.setIs_like(json.optString("is_liked"));
        post.setPost_like(json.optString("post_likes"));
        post.setPost_comments(json.optString("post_comments"));
        post.setIs_post_save(json.optString("is_post_saved"));
        post.setCustom_post_type(json.optString("custom_post_type"));

        JSONObject from = json.optJSONObject("shared_from");
        if (from != null) {
            post.setSharedFrom_user_id(from.optString("user_id"));
            post.setSharedFrom_name(from.optString("name"));
            post.setSharedFrom_type(from.optString("type"));
        }
        JSONObject publisher = json.getJSONObject("publisher");
        post.setType(publisher.optString("type"));
        // a page publisher is identified by its page_id and any other publisher by its user_id.
        // The full name goes into the first name, and the last name is left blank.
        post.setPublisher_user_id("page".equals(publisher.optString("type")) ? publisher.optString("page_id") : publisher.optString("user_id"));
        post.setPublisher_username(publisher.optString("username"));
        post.setPublisher_first_name(publisher.optString("name"));
        post.setPublisher_last_name("");
        post.setPublisher_avatar(publisher.optString("avatar"));
        post.setPublisher_cover(publisher.optString("cover"));

        ArrayList<GalleryImgSliderModel> photos = new ArrayList<>();
        // photo_multi is read only when multi_image is "1"; otherwise the slider gets a single
        // entry holding postFile_full, which may be an empty string.
        JSONArray multi = "1".equals(json.optString("multi_image")) ? json.optJSONArray("photo_multi") : null;
        if (multi != null) {
            for (int i = 0; i < multi.length(); i++) {
                GalleryImgSliderModel img = new GalleryImgSliderModel();
                img.setImage_url(multi.getJSONObject(i).optString("image"));
                photos.add(img);
            }
        } else {
            GalleryImgSliderModel img = new GalleryImgSliderModel();
            img.setImage_url(json.optString("postFile_full"));
            photos.add(img);
        }
        post.setPhoto_multi(photos);

        JSONObject blog = json.optJSONObject("blog");
        // for blog posts, the blog's title, thumbnail, description and url overwrite the link
        // fields set above.
        if ("blog".equals(post.getCustom_post_type()) && blog != null) {
            post.setPostLinkTitle(blog.optString("title"));
            post.setPostLinkImage(blog.optString("thumbnail"));
            post.setPostLinkContent(blog.optString("description"));
            post.setPostLink(blog.optString("url"));
        }
        JSONObject event = json.optJSONObject("event");
        // event fields are filled only for event posts that carry an event object; other posts
        // keep their defaults.
        if ("event".equals(post.getCustom_post_type()) && event != null) {
            post.setEvent_id(event.optString("id"));
            post.setEvent_name(event.optString("name"));
            post.setEvent_location(event.optString("location"));
            post.setEvent_description(event.optString("description"));
            post.setEvent_s_d(event.optString("start_date"));
            post.setEvent_s_t(event.optString("start_time"));
            post.setEvent_e_d(event.optString("end_date"));
            post.setEvent_e_t(event.optString("end_time"));
            post.setEvent_cover(event.optString("cover"));
        }
        return post;
    }

    /**
     * 30 second timeout, zero retries, and the queue's cache emptied before each add, the same as
     * in the other two activities.
     */
    private void send(StringRequest request) {
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        queue.getCache().clear();
        queue.add(request);
    }
}
