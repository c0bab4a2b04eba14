/*
 * Edits the text of an existing timeline post. onCreate takes the post's HTML body, id, link URL
 * and type from the launching Intent and fills the editor with the body as plain text. Unless the
 * type is "quotes", it also asks the server for a link preview through loadLinkPreview. onResume
 * fills the author row from SharedPref, and the post button runs editPost. editPost sends the
 * edited text with the stored user id and the post id, and closes the screen when the server
 * answers status "200". Both network calls use the singleton Volley queue and show and hide the
 * same progress bar.
 */
package com.braterel.bumppy.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;
import com.sdsmdg.tastytoast.TastyToast;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class TimeLineEditPostActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private EditText editText;
    private TextView linkTitle,linkContent,authorName;
    private Button postButton;
    private ProgressBar progressBar;
    private Context context = this;
    /**
     * postData holds the post body as HTML and postId the server id that editPost sends back; both
     * start empty and are replaced by Intent extras in onCreate.
     */
    private String postData="",postId="";
    private ImageView authorImage,linkImage,videoImage;
    private CardView linkCard;
    /**
     * postUrl is the link sent to the preview endpoint; postType picks behaviour, where "quotes"
     * skips the preview and "video" shows the video overlay on the preview card.
     */
    private String postUrl = "";
    private String postType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_line_edit_post);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Edit Post");
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // When the Intent carries no extras the fields keep their empty defaults, so postType ""
        // is not "quotes" and a preview is still requested, with an empty URL.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            postData = extras.getString("post_data");
            postId = extras.getString("post_id");
            postUrl = extras.getString("post_url");
            postType = extras.getString("writePostType");

        }

        progressBar = (ProgressBar) findViewById(R.id.pb);
        postButton = (Button) findViewById(R.id.post);
        linkContent = (TextView) findViewById(R.id.postLinkContent);
        linkTitle = (TextView) findViewById(R.id.postLinkTitle);
        authorName = (TextView) findViewById(R.id.author_name);
        videoImage = (ImageView) findViewById(R.id.videoImgView);
        authorImage = (ImageView) findViewById(R.id.author_image);
        linkImage = (ImageView) findViewById(R.id.postLinkImage);
        linkCard = (CardView) findViewById(R.id.cardView_postLink);
        editText = (EditText) findViewById(R.id.post_data);

        // Quote posts get no preview request, so the link card is left as the layout sets it.
        if(!"quotes".equals(postType)) {

            loadLinkPreview(postUrl);
        }


        // Jsoup strips the markup, so "<p>Hi <b>all</b></p>" becomes "Hi all"; editPost later
        // reads this plain text back from the editor.
        editText.setText(Jsoup.parse(postData).text());
        // edit text cursor position set to last
        editText.setSelection(editText.getText().length());


        // Each tap calls editPost, which reads whatever the editor holds at that moment.
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPost();
            }
        });

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow is routed to onBackPressed so it behaves the same as the system
            // back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The author row is filled only when a user id is stored; running this in onResume
        // re-reads SharedPref each time the screen comes back to the foreground.
        if(!TextUtils.isEmpty(SharedPref.read("UID",""))){

            if(!TextUtils.isEmpty(SharedPref.read("PHOTO_URL",""))) {

                Picasso.get().load(SharedPref.read("PHOTO_URL", "nourl")).placeholder(R.drawable.round_account).error(R.drawable.round_account).into(authorImage);

            }else {

                // With no stored photo URL a non-URL string is loaded, so the load cannot succeed
                // and round_account stays shown through the placeholder and error drawables.
                Picasso.get().load("nourl").placeholder(R.drawable.round_account).error(R.drawable.round_account).into(authorImage);


            }

            // First and last name are joined with one space; if both are empty the view shows just
            // that space.
            authorName.setText(SharedPref.read("FNAME","")+" "+SharedPref.read("LNAME",""));
        }


    }

    /**
     * Posts url to the preview endpoint and fills the link card from the returned title, content
     * and images; the progress bar stays visible until one of the two listeners hides it.
     */
    private void loadLinkPreview(final String url) {
        progressBar.setVisibility(View.VISIBLE);
        StringRequest postReq = new StringRequest(Request.Method.POST, "https://timeline.example/tm/app_api.php?application=android&type=post_fetch_url", new Response.Listener<String>() {
            public void onResponse(String response) {


                // The card is shown before parsing and hidden again only if the body is not a JSON
                // object.
                linkCard.setVisibility(View.VISIBLE);
                Log.e("post",""+response);
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject jObj = new JSONObject(response);

                    String xtitle = jObj.optString("title");
                    String xcontent = jObj.optString("content");
                    String contentUrl = jObj.optString("url");
                    JSONArray jsonArrayImg = jObj.optJSONArray("images");
                    // The i < 1 bound uses only the first image; a missing array skips the loop
                    // and an empty first entry leaves linkImage unchanged.
                    for (int i = 0; jsonArrayImg != null && i < 1; i++) {

                        String img_url = jsonArrayImg.optString(i);
                        if(!img_url.isEmpty()){

                            Picasso.get().load(img_url).into(linkImage);

                        }


                    }

                    // Only "video" posts show the video overlay image on the preview.
                    if("video".equals(postType)) {
                        videoImage.setVisibility(View.VISIBLE);
                    }
                    else {
                        videoImage.setVisibility(View.GONE);
                    }

                    linkTitle.setText(xtitle);
                    linkContent.setText(xcontent);


                } catch (JSONException je) {
                    // A parse failure hides the card without a toast, unlike a network error.
                    je.printStackTrace();
                    linkCard.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError ve) {
                linkCard.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "Try Again..!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params1 = new HashMap<String, String>();
                params1.put("fetch_url", url);
                Log.e("fetch_url", params1.toString());
                return params1;
            }
        };
        // 30000 ms timeout with 0 retries: a slow server gives one error callback after 30 s
        // instead of repeated POSTs.
        postReq.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        // The whole cache of the shared queue is cleared before each request, not just the entry
        // for this URL.
        queue.getCache().clear();
        queue.add(postReq);
    }


    /**
     * Sends the editor's current text to the edit endpoint; on success the activity finishes and
     * the success toast is shown through the saved context.
     */
    private void editPost() {
        progressBar.setVisibility(View.VISIBLE);
        // Read once here and captured as final, because getParams runs later, when Volley builds
        // the request body.
        final String text = editText.getText().toString();

        StringRequest postReq = new StringRequest(Request.Method.POST, "https://timeline.example/tm/app_api.php?application=android&type=edit_post", new Response.Listener<String>() {
            public void onResponse(String response) {

                Log.e("hello",response);
                progressBar.setVisibility(View.GONE);
                try {

                    JSONObject jObj = new JSONObject(response);
                    String status = jObj.optString("status");
                    String xMessage = jObj.optString("message");
                    String xInvalidFile = jObj.optString("invalid_file");
                    // status is compared as text, so any value other than "200", including a
                    // missing key for which optString gives "", counts as failure.
                    if(status.equals("200")){

                        finish();
                        TastyToast.makeText(context,""+"successfully edit post...",TastyToast.LENGTH_LONG,TastyToast.SUCCESS);

                    } else {
                        // The server's message is shown when present; otherwise a generic retry
                        // text.
                        TastyToast.makeText(context, TextUtils.isEmpty(xMessage) ? "Try Again..!" : xMessage, TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }


                } catch (JSONException je) {
                    je.printStackTrace();
                    Toast.makeText(context, "Try Again..!", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError ve) {

                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "Network Connection Failed \n try again ", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", SharedPref.read("UID",""));
                params.put("text", text);
                // postId is the value read from the Intent extras in onCreate.
                params.put("post_id", postId);
                Log.e("w post deta", params.toString());
                return params;
            }

        };
        postReq.setRetryPolicy(new DefaultRetryPolicy(30000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        queue.getCache().clear();
        queue.add(postReq);

    }




}
