/*
 * Shows the comments of one post in a bottom-anchored list and lets the user add a comment to it.
 * onCreate wires the views, reads the post id from the launching intent and calls fetchComments
 * once. The send button stores the typed text, sets isPosting and calls the same method again.
 * fetchComments sends a form POST through the shared Volley queue, and its getParams picks the
 * fetch or post action from isPosting when Volley builds the body. On a status "200" reply the
 * whole comments list, the one handed to the adapter, is replaced, and the adapter is told to
 * redraw.
 */
package com.braterel.bumppy.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.R;
import com.braterel.bumppy.adapters.TimeLineCommentAdapter;
import com.braterel.bumppy.models.TimeLineComentModel;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeLineCommentActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private Boolean enabled = false;
    /**
     * The activity itself, used for toasts, the layout manager, the adapter and the Volley
     * singleton.
     */
    private Context context = this;
    private TimeLineCommentAdapter adapter;
    private ArrayList<TimeLineComentModel> comments;
    private EditText commentInput;
    private Toolbar toolbar;
    private ImageView profilePic;
    private ImageView sendButton;
    private LinearLayout commentLayout;
    private String postId;
    /**
     * Set by the send button and read by getParams when the request body is built; no code here
     * resets isPosting, so each call after the first send uses the posting action.
     */
    private String commentText ="";
    private boolean isPosting =false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_line_comment);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.comments));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        commentInput = (EditText) findViewById(R.id.yourComment);
        profilePic = (ImageView) findViewById(R.id.profile_pic);
        sendButton = (ImageView) findViewById(R.id.comment_smt);
        commentLayout = (LinearLayout) findViewById(R.id.cmt_lnr);

        comments = new ArrayList<>();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_tileline_comment);
        layoutManager = new LinearLayoutManager(context);
        // With reverse layout plus stack-from-end, item 0 is drawn at the bottom and rows fill
        // upward from the bottom edge.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip a
        // relayout of itself on each refresh.
        recyclerView.setHasFixedSize(true);

        adapter = new TimeLineCommentAdapter(context, comments);
        recyclerView.setAdapter(adapter);


        // The post id comes from the "user_id" extra; with no extras postId stays null and is
        // passed on as is.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            postId = extras.getString("user_id");
        }
        fetchComments(postId);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a completely empty field is rejected; text of only spaces counts as
                // non-empty and is posted.
                if (!commentInput.getText().toString().isEmpty()) {
                    isPosting = true;
                    commentText = commentInput.getText().toString();
                    // The text is copied into commentText before the field is cleared, and
                    // getParams reads that copy, so clearing the input right after queuing does
                    // not empty the sent comment.
                    fetchComments(postId);
                    commentInput.setText("");
                }else {
                    Toast.makeText(context,"write something..",Toast.LENGTH_LONG).show();
                }
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume so a changed profile photo shows up; "nourl" is the fallback
        // when no URL is saved, and both placeholder and error show the round account drawable.
        Picasso.get().load(SharedPref.read("PHOTO_URL", "nourl")).placeholder(R.drawable.round_account).error(R.drawable.round_account).into(profilePic);
    }

    // Posts a new comment when isPosting is set, otherwise fetches the comments; both reload the list
    private void fetchComments(final String postId) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/tm/app_api.php?application=android&type=android_function",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("comment", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only status "200" rebuilds the list; any other status leaves the old
                            // comments in place, though the adapter is still notified below.
                            if (jsonObject.optString("status").equals("200")) {

                                // The list is cleared before parsing, so if parsing throws partway
                                // the list holds only the comments added before the failure.
                                if (comments != null) {
                                    comments.clear();
                                }
                                String count = jsonObject.optString("comments_num");
                                // getJSONArray throws when "comment_text" is missing, which lands
                                // in the catch and shows the refresh toast.
                                JSONArray commentArray = jsonObject.getJSONArray("comment_text");
                                for (int i = 0; i < commentArray.length(); i++) {
                                    TimeLineComentModel object = new TimeLineComentModel();
                                    JSONObject comment = commentArray.getJSONObject(i);

                                    object.setId(comment.optString("id"));
                                    object.setUser_id(comment.optString("user_id"));
                                    object.setPost_id(comment.optString("post_id"));
                                    object.setText(comment.optString("text"));
                                    object.setTime(comment.optString("time"));

                                    // A comment without a "publisher" object throws here and stops
                                    // the loop, keeping the earlier entries.
                                    JSONObject user = comment.getJSONObject("publisher");
                                    object.setAvatar(user.optString("avatar"));
                                    object.setName(user.optString("name"));
                                    comments.add(object);

                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();
                        }
                        // Runs after both the success path and a JSON failure, so the list view
                        // always matches whatever the list now holds.
                        adapter.notifyDataSetChanged();
                        Log.e("list size", "" + comments.size());
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, " Couldn't refresh feed ", Toast.LENGTH_LONG).show();
                    }
                }) {



            // Volley calls this when it encodes the body, so isPosting and commentText are read at
            // send time rather than when fetchComments was called.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", SharedPref.read("UID", ""));
                params.put("post_id", postId);
                if (isPosting){
                    params.put("text", commentText);
                    params.put("u","register_post_comment");
                }else {
                    params.put("u","fetch_post_comment");
                }
                Log.e("com send",params.toString());
                return params;
            }

        };

        // 30 second timeout and zero retries, so a slow or failed request, including a comment
        // post, is not sent a second time.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        // Clears every cached response in the shared queue, not only this endpoint's, before
        // queuing the request.
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

}
