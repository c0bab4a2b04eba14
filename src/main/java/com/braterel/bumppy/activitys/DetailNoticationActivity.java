/*
 * Article screen. The title and image url come from the intent and show at once, while the body
 * text and the video link are fetched from the single-post endpoint by post_id. Title and body are
 * HTML passed through Html.fromHtml, using the flagged overload from Android N on. The play
 * button's visibility depends on whether the response carries a video link, and a tap opens
 * YoutubePlay with that link. When the screen is opened with noti_type "notification", back starts
 * MainActivity first.
 */
package com.braterel.bumppy.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.braterel.bumppy.R;
import com.braterel.bumppy.utils.Config;
import com.braterel.bumppy.utils.VolleySingleton;
import com.braterel.bumppy.youtube.YoutubePlay;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One article opened from a bookmark or an instant_post notification: title and image come as
 * extras, the text and video from the single-post call.
 */
public class DetailNoticationActivity extends AppCompatActivity {
    private Context context = this;
    private TextView contentText;
    private ImageView playButton;
    private ProgressBar progressBar;
    /**
     * videoUrl is set only from loadPost's response, which also decides the play button's
     * visibility.
     */
    private String postId, notiType, videoUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_notication);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        TextView titleText = (TextView) findViewById(R.id.detail_title);
        ImageView image = (ImageView) findViewById(R.id.detail_image);
        contentText = (TextView) findViewById(R.id.detail_content);
        playButton = (ImageView) findViewById(R.id.play_btn);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        Bundle extras = getIntent().getExtras();
        // Defaults give the title and image calls non-null values when there are no extras.
        String title = "", imageUrl = "";
        if (extras != null) {
            postId = extras.getString("post_id");
            title = extras.getString("title", "");
            imageUrl = extras.getString("image", "");
            notiType = extras.getString("noti_type");
        }
        // Android N added the flagged overload; FROM_HTML_MODE_LEGACY keeps the same rendering as
        // the older form.
        titleText.setText(Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Html.fromHtml(title) : Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
        // An empty or missing url becomes the literal "nourl"; both the placeholder and the error
        // image are noimages.
        Glide.with(context).load(TextUtils.isEmpty(imageUrl) ? "nourl" : imageUrl)
                .apply(new RequestOptions().placeholder(R.drawable.noimages).error(R.drawable.noimages))
                .into(image);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, YoutubePlay.class);
                intent.putExtra("id", videoUrl);
                startActivity(intent);
            }
        });

        // Without a post id nothing is fetched and the body stays empty.
        if (!TextUtils.isEmpty(postId)) {
            loadPost();
        }
    }

    @Override
    public void onBackPressed() {
        // For notification opens, MainActivity is started and this screen finished;
        // super.onBackPressed then runs in every case.
        if ("notification".equals(notiType)) {
            startActivity(new Intent(context, MainActivity.class));
            finish();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadPost() {
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, Config.SINGLEPOST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                try {
                    JSONArray array = new JSONArray(response);
                    // Only the first element is read; an empty array throws JSONException and
                    // shows the failure toast.
                    JSONObject object = array.getJSONObject(0);
                    String content = object.optString("post_content");
                    videoUrl = object.optString("feature_video_url");
                    contentText.setText(Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Html.fromHtml(content) : Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
                    // optString gives "null" for a JSON null and "" for a missing key.
                    playButton.setVisibility(TextUtils.isEmpty(videoUrl) || "null".equals(videoUrl) ? View.GONE : View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Could not load the article", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "Could not load the article", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Non-empty here, because loadPost is called only after the isEmpty check in
                // onCreate.
                params.put("single_post_id", postId);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        // Clears the shared queue's entire response cache before sending.
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }
}
