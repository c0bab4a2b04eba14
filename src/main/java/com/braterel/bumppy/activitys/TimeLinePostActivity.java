/*
 * Composes a new post, or text about an existing post, and sends it to the server. onCreate
 * returns to login when no UID is stored, reads the post target from the intent extras, and resets
 * shared state: the filter result in Config.finalfilter and the chosen page in PAGE_ID_NAME.
 * Picked photos are scaled and collected in photos, and only the newest one can take a filter,
 * which arrives through onFilterSelected. A picked video is instead copied to a cache file and
 * handed to SignupWithImageTask. The post button routes to insertPost for a new post, or to
 * writePost when a post_id was given, and both end in submit.
 */
package com.braterel.bumppy.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.braterel.bumppy.adapters.ThumbnailsAdapter;
import com.braterel.bumppy.fragments.FiltersListFragment;
import com.braterel.bumppy.utils.Config;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.SignupWithImageTask;
import com.braterel.bumppy.utils.VolleySingleton;
import com.sdsmdg.tastytoast.TastyToast;
import com.squareup.picasso.Picasso;
import com.zomato.photofilters.imageprocessors.Filter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeLinePostActivity extends AppCompatActivity implements View.OnClickListener, ThumbnailsAdapter.ThumbnailsAdapterListener {

    /**
     * request codes that let onActivityResult tell the photo chooser from the video chooser.
     */
    private static final int PICK_PHOTO = 11, PICK_VIDEO = 12;
    private Context context = this;
    private Toolbar toolbar;
    private EditText postText;
    private TextView authorName, postAsText, privacyText, photoCount, linkTitle, linkContent;
    private ImageView authorImage, photoPreview, linkImage;
    private CardView linkCard;
    private Button photoButton, videoButton, postButton;
    private ProgressBar progressBar;
    // post_type is timeline, page or group; id_type is the page or group id
    private String postType = "timeline", idType = "", postData = "", postId = "", writePostType = "";
    /**
     * every picked photo in pick order, already scaled; the last one may be swapped for its
     * filtered copy when more photos are picked.
     */
    private ArrayList<Bitmap> photos = new ArrayList<>();
    // the last picked photo before a filter; the filtered copy is kept in Config.finalfilter
    private Bitmap lastPhoto;
    private FiltersListFragment filtersFragment;
    private View filtersContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_line_post);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Create Post");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // without a stored UID the screen closes before any view is looked up, and the return
        // keeps the rest of onCreate from running.
        if (TextUtils.isEmpty(SharedPref.read("UID", ""))) {
            TastyToast.makeText(context, "Please login first", TastyToast.LENGTH_LONG, TastyToast.INFO);
            startActivity(new Intent(context, PhoneNumberActivity.class));
            finish();
            return;
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getString("post_type") != null) postType = extras.getString("post_type");
            if (extras.getString("id_type") != null) idType = extras.getString("id_type");
            // post_data is used as a url: loadLinkPreview previews it and writePost sends it as
            // postLink.
            if (extras.getString("post_data") != null) postData = extras.getString("post_data");
            if (extras.getString("post_id") != null) postId = extras.getString("post_id");
            if (extras.getString("writePostType") != null) writePostType = extras.getString("writePostType");
        }

        authorImage = (ImageView) findViewById(R.id.author_image);
        authorName = (TextView) findViewById(R.id.author_name);
        postAsText = (TextView) findViewById(R.id.post_as);
        privacyText = (TextView) findViewById(R.id.privacy);
        postText = (EditText) findViewById(R.id.post_text);
        photoPreview = (ImageView) findViewById(R.id.photo_preview);
        photoCount = (TextView) findViewById(R.id.photo_count);
        linkCard = (CardView) findViewById(R.id.cardView_postLink);
        linkImage = (ImageView) findViewById(R.id.postLinkImage);
        linkTitle = (TextView) findViewById(R.id.postLinkTitle);
        linkContent = (TextView) findViewById(R.id.postLinkContent);
        photoButton = (Button) findViewById(R.id.add_photo);
        videoButton = (Button) findViewById(R.id.add_video);
        postButton = (Button) findViewById(R.id.post);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        filtersContainer = findViewById(R.id.filters_container);
        filtersFragment = new FiltersListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.filters_container, filtersFragment).commit();
        // cleared so that a filter left from an earlier compose session is not applied to this
        // post's photos.
        Config.finalfilter = null;

        // the value has the form id, then the separator "%::!& ", then the name. Resetting it to
        // id "0" makes each new post default to posting as the user.
        SharedPref.write("PAGE_ID_NAME", "0%::!& Select Page");
        // PRIVACY is kept across sessions and is only defaulted to "0", shown as Public, when it
        // is unset.
        if (TextUtils.isEmpty(SharedPref.read("PRIVACY", ""))) {
            SharedPref.write("PRIVACY", "0");
        }

        // posting as one of my pages is offered only on my own timeline
        postAsText.setVisibility("timeline".equals(postType) && postId.isEmpty() ? View.VISIBLE : View.GONE);
        if (!postId.isEmpty()) {
            // writing about an existing post: text plus the post's link, no media
            photoButton.setVisibility(View.GONE);
            videoButton.setVisibility(View.GONE);
            if (!"quotes".equals(writePostType)) {
                // quotes skip the link card; other write types fetch a preview of post_data.
                loadLinkPreview(postData);
            }
        }

        postAsText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        postButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // all of this is read again on every resume, so values written to preferences while
        // another screen was on top show up on return.
        authorName.setText(SharedPref.read("FNAME", "") + " " + SharedPref.read("LNAME", ""));
        if (!TextUtils.isEmpty(SharedPref.read("PHOTO_URL", ""))) {
            Picasso.get().load(SharedPref.read("PHOTO_URL", "nourl")).placeholder(R.drawable.round_account).error(R.drawable.round_account).into(authorImage);
        }
        String page = SharedPref.read("PAGE_ID_NAME", "0%::!& Select Page");
        // the page name is the text after the six-character separator; for example, "12%::!& Cafe"
        // gives id "12" and the label "Post as page: Cafe". Id "0" means posting as the user.
        postAsText.setText("0".equals(selectedPageId()) ? "Post as: yourself (tap to post as a page)" : "Post as page: " + page.substring(page.indexOf("%::!& ") + 6));
        String privacy = SharedPref.read("PRIVACY", "0");
        privacyText.setText("Privacy: " + ("1".equals(privacy) ? "Friends" : "3".equals(privacy) ? "Only me" : "Public"));
    }

    private String selectedPageId() {
        String page = SharedPref.read("PAGE_ID_NAME", "0%::!& Select Page");
        // the id is the text before the separator, and a value without the separator counts as
        // "0".
        return page.contains("%::!& ") ? page.substring(0, page.indexOf("%::!& ")) : "0";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_as:
                startActivity(new Intent(context, TimeLineSelectPageActivity.class));
                break;
            case R.id.privacy:
                startActivity(new Intent(context, TimeLineSelPrivacyActivity.class));
                break;
            case R.id.add_photo: {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(Intent.createChooser(intent, "Select photos"), PICK_PHOTO);
                break;
            }
            case R.id.add_video: {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
                startActivityForResult(Intent.createChooser(intent, "Select video"), PICK_VIDEO);
                break;
            }
            case R.id.post:
                // a new post needs text or photos, but a post about an existing post may be sent
                // with no text at all.
                if (TextUtils.isEmpty(postText.getText().toString().trim()) && photos.isEmpty() && postId.isEmpty()) {
                    postText.setError("Write something to post");
                } else if (!postId.isEmpty()) {
                    writePost();
                } else {
                    insertPost();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) return;
        try {
            if (requestCode == PICK_PHOTO) {
                // lastPhoto was the last element added to photos, so index size minus one is the
                // photo that the filtered copy was made from.
                if (Config.finalfilter != null) {
                    // keep the filter chosen for the previous photo
                    photos.set(photos.size() - 1, Config.finalfilter);
                }
                ArrayList<Uri> uris = new ArrayList<>();
                // a multi-select result comes as ClipData and a single pick as getData; both end
                // up in uris.
                if (data.getClipData() != null) {
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                        uris.add(data.getClipData().getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                for (Uri uri : uris) {
                    InputStream in = getContentResolver().openInputStream(uri);
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // an image that cannot be decoded is skipped, and the others are still added.
                    if (bitmap == null) continue;
                    // same width cap as for page pictures; for example, 3000x4000 becomes 1280 by
                    // 4000*1280/3000 = 1706, since the integer division rounds down.
                    if (bitmap.getWidth() > 1280) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, 1280, bitmap.getHeight() * 1280 / bitmap.getWidth(), true);
                    }
                    photos.add(bitmap);
                    lastPhoto = bitmap;
                    // a new photo has no filter yet, so the old filtered copy must not carry over
                    // to it.
                    Config.finalfilter = null;
                    photoPreview.setImageBitmap(bitmap);
                    photoPreview.setVisibility(View.VISIBLE);
                }
                // thumbnails are built from the newest photo only, since that is the one
                // onFilterSelected works on.
                if (lastPhoto != null) {
                    filtersContainer.setVisibility(View.VISIBLE);
                    filtersFragment.prepareThumbnail(lastPhoto);
                }
                photoCount.setText(photos.size() + " photo(s) selected");
                photoCount.setVisibility(photos.isEmpty() ? View.GONE : View.VISIBLE);
            } else if (requestCode == PICK_VIDEO && data.getData() != null) {
                // SignupWithImageTask uploads the file from a path, so the picked video is copied first
                File video = new File(getCacheDir(), "post_video.mp4");
                InputStream in = getContentResolver().openInputStream(data.getData());
                FileOutputStream out = new FileOutputStream(video);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
                in.close();
                out.close();
                // the video is sent through this task with the current text right away, not
                // through submit.
                new SignupWithImageTask(context).execute(postText.getText().toString(), video.getPath());
            }
        } catch (Exception e) {
            Toast.makeText(context, "Could not read the selected file", Toast.LENGTH_LONG).show();
        }
    }

    // a tap on a filter thumbnail; "Normal" comes with a null filter
    @Override
    public void onFilterSelected(Filter filter) {
        if (lastPhoto == null) return;
        // the filter runs on a mutable ARGB_8888 copy, so lastPhoto stays unfiltered and another
        // filter can be tried on the original.
        Config.finalfilter = filter == null ? null : filter.processFilter(lastPhoto.copy(Bitmap.Config.ARGB_8888, true));
        photoPreview.setImageBitmap(Config.finalfilter == null ? lastPhoto : Config.finalfilter);
    }

    /**
     * asks the server to read the given url and fills the link card with its title, content and
     * first image; on a network error the card stays hidden.
     */
    private void loadLinkPreview(final String url) {
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, Config.POST_FETCH_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject object = new JSONObject(response);
                    linkTitle.setText(object.optString("title"));
                    linkContent.setText(object.optString("content"));
                    JSONArray images = object.optJSONArray("images");
                    // the image is loaded only when the images array has a non-empty first entry.
                    if (images != null && images.length() > 0 && !images.optString(0).isEmpty()) {
                        Picasso.get().load(images.optString(0)).into(linkImage);
                    }
                    linkCard.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                linkCard.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("fetch_url", url);
                return params;
            }
        };
        send(request);
    }

    /**
     * the target depends on postType. A page or group post sends idType as page_id or group_id,
     * and a timeline post sends page_id only when a page other than "0" was chosen.
     */
    private void insertPost() {
        final Map<String, String> params = new HashMap<>();
        params.put("user_id", SharedPref.read("UID", ""));
        params.put("postText", postText.getText().toString().trim());
        params.put("post_type", postType);
        params.put("privacy", SharedPref.read("PRIVACY", "0"));
        if ("page".equals(postType)) {
            params.put("page_id", idType);
        } else if ("group".equals(postType)) {
            params.put("group_id", idType);
        } else if (!"0".equals(selectedPageId())) {
            params.put("page_id", selectedPageId());
        }
        if (!photos.isEmpty()) {
            JSONArray images = new JSONArray();
            for (int i = 0; i < photos.size(); i++) {
                // the last photo is swapped for its filtered copy here, because that filter has
                // not yet been written back into photos.
                Bitmap photo = i == photos.size() - 1 && Config.finalfilter != null ? Config.finalfilter : photos.get(i);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                images.put(Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
            }
            // the photos travel as one JSON array of Base64 JPEG strings at quality 80, in pick
            // order.
            params.put("postPhotos", images.toString());
        }
        submit(Config.TIMELINE_INSER_POST, params);
    }

    /**
     * sends text about an existing post, with post_data as postLink; no photos or page are
     * included.
     */
    private void writePost() {
        final Map<String, String> params = new HashMap<>();
        params.put("user_id", SharedPref.read("UID", ""));
        params.put("post_id", postId);
        params.put("postText", postText.getText().toString().trim());
        params.put("postLink", postData);
        params.put("privacy", SharedPref.read("PRIVACY", "0"));
        submit(Config.TIMELINE_WRITE_POST_DATA, params);
    }

    /**
     * the button stays disabled until a reply or an error arrives, so a second tap cannot send the
     * post twice. On status "200" the screen closes; otherwise the server's message, or "Post
     * failed", is shown.
     */
    private void submit(String url, final Map<String, String> params) {
        progressBar.setVisibility(View.VISIBLE);
        postButton.setEnabled(false);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("post", response);
                progressBar.setVisibility(View.GONE);
                postButton.setEnabled(true);
                try {
                    JSONObject object = new JSONObject(response);
                    if ("200".equals(object.optString("status"))) {
                        TastyToast.makeText(context, "Post published", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        finish();
                    } else {
                        TastyToast.makeText(context, object.optString("message", "Post failed"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TastyToast.makeText(context, "Post failed", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                postButton.setEnabled(true);
                Toast.makeText(context, "Network connection failed...try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                return params;
            }
        };
        send(request);
    }

    /**
     * same helper as in the other activities: 30 second timeout, no retries, and the cache emptied
     * first.
     */
    private void send(StringRequest request) {
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        queue.getCache().clear();
        queue.add(request);
    }
}
