/*
 * Displays the comments of one gallery post and writes new comments and replies to Firebase under
 * the "Gallery_Post_Comment" node, keyed by the post id taken from the intent. A value listener
 * attached in onStart and detached in onStop rebuilds the shared comments list on every change and
 * notifies the adapter, which was given that same list. childCommentSubmit and closeReply switch a
 * reply flag, and a click on the submit button reads that flag to choose between addComment and
 * addChildComment. Replies are stored nested inside their parent comment's node, one level below
 * the post.
 */
package com.braterel.bumppy.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.braterel.bumppy.R;
import com.braterel.bumppy.adapters.GalleryCommentAdapter;
import com.braterel.bumppy.models.ChildCommentModel;
import com.braterel.bumppy.models.CommentModel;
import com.braterel.bumppy.utils.SharedPref;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class GalleryCommentActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so every instance shares one root reference; each post's comments sit under
     * child(postId).
     */
    private static final DatabaseReference commentsRef = FirebaseDatabase.getInstance().getReference("Gallery_Post_Comment");
    private Context context = this;
    private Toolbar toolbar;
    private EditText commentInput;
    private ImageView submitButton, childSubmitButton, submitShowButton;
    private String postId;
    private CircleImageView profilePic;
    private ArrayList<CommentModel> comments;
    private GalleryCommentAdapter commentAdapter;
    private RecyclerView commentRecycler;
    private LinearLayoutManager commentLayoutManager;
    /**
     * True while the next submit should be written as a reply; set by childCommentSubmit, cleared
     * by closeReply or after a reply is written, and left set if the reply text was blank.
     */
    private Boolean isReplying = false;
    private String replyToCommentId, replyToName;
    /**
     * Kept so onStop can remove the exact listener onStart added; null means nothing is attached.
     */
    private ValueEventListener commentsListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_comment);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Comments");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        commentInput = (EditText) findViewById(R.id.yourComment);
        submitButton = (ImageView) findViewById(R.id.submit);
        childSubmitButton = (ImageView) findViewById(R.id.child_submit);
        submitShowButton = (ImageView) findViewById(R.id.submit_show);
        profilePic = (CircleImageView) findViewById(R.id.profile_pic);

        comments = new ArrayList<>();
        commentRecycler = (RecyclerView) findViewById(R.id.recycler_gallery_comment);
        commentLayoutManager = new LinearLayoutManager(this);
        // With a reversed layout stacked from the end, list index 0 is drawn at the bottom and
        // later entries above it, so the last child Firebase returns appears at the top.
        commentLayoutManager.setReverseLayout(true);
        commentLayoutManager.setStackFromEnd(true);

        commentRecycler.setLayoutManager(commentLayoutManager);
        commentRecycler.setHasFixedSize(true);
        // The adapter holds the same list object, so clearing and refilling comments followed by
        // notifyDataSetChanged is all a refresh needs.
        commentAdapter = new GalleryCommentAdapter(this,comments, this);
        commentRecycler.setAdapter(commentAdapter);
        commentRecycler.setNestedScrollingEnabled(false);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Null when the extra is missing; onStart then attaches no listener.
        postId = getIntent().getStringExtra("POST_ID");

        submitButton.setOnClickListener(this);
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text change brings up the submit button in place of submitShowButton,
                // including the programmatic setText calls in childCommentSubmit and after a
                // submit, so once shown it stays shown.
                submitButton.setVisibility(View.VISIBLE);
                submitShowButton.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a post id there is no path to listen on.
        if (postId != null) {
            // Assigning the listener inline keeps a handle for onStop; a new one is made on every
            // start, so returning from the background re-reads the whole node.
            commentsRef.child(postId).addValueEventListener(commentsListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A value listener delivers the whole subtree each time, so the list is
                    // rebuilt from scratch rather than patched.
                    comments.clear();
                    // When the post has no comments the list stays empty, and the notify below
                    // still runs, clearing anything shown before.
                    if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                        // One child that fails to convert ends the loop and the exception is
                        // swallowed; comments read before it stay in the list.
                        try {
                            for (DataSnapshot snap : dataSnapshot.getChildren()) {
                                CommentModel comment = snap.getValue(CommentModel.class);
                                comments.add(comment);
                            }
                        } catch (Exception e) {
                        }
                    }
                    commentAdapter.notifyDataSetChanged();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    public void childCommentSubmit(String commentId, String name) {
        this.replyToCommentId = commentId;
        this.replyToName = name;
        isReplying = true;
        commentInput.setText("@" + this.replyToName + " ");
        commentInput.setSelection(commentInput.getText().length());
    }

    /** The reply box was closed: the next comment is a top-level one again. */
    public void closeReply() {
        isReplying = false;
    }

    @Override
    public void onClick(View view) {
        // Only the submit button is wired to this listener.
        if (view.getId() == R.id.submit) {
            if (isReplying) {
                addChildComment(replyToCommentId, replyToName);
            } else {
                addComment(postId);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The profile photo URL is re-read on every resume, so a change made on another screen
        // shows when the user comes back.
        if (!TextUtils.isEmpty(SharedPref.read("PHOTO_URL", ""))) {
            Picasso.get().load(SharedPref.read("PHOTO_URL", "")).error(R.drawable.round_account).into(profilePic);
        } else {
            // A non-empty placeholder string is passed because Picasso rejects an empty path; with
            // no usable image, the round_account drawable set as the error image is shown.
            Picasso.get().load("nourl").error(R.drawable.round_account).into(profilePic);
        }
    }

    private String getCurrentTime(){
        // A new formatter per call; the zone is fixed to Canada/Pacific so the stored time does
        // not depend on the device's zone, and the trailing Z is literal text from the pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("Canada/Pacific"));
        return sdf.format(new Date());
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStop() {
        if (commentsListener != null) {
            // postId is non-null here, because commentsListener is only set when onStart had a
            // post id.
            commentsRef.child(postId).removeEventListener(commentsListener);
            // Cleared so a second onStop does not remove it again and onStart can attach a fresh
            // one.
            commentsListener = null;
        }
        super.onStop();
    }

        private void addComment(String postId) {
        String userComment = commentInput.getText().toString().trim();
        // push() on the root only makes a unique, time-ordered key locally and writes nothing; the
        // key is then used under the post node. It is made even when the text turns out blank.
        String commentId = commentsRef.push().getKey();
       String time = getCurrentTime();

        // Blank or whitespace-only input writes nothing and leaves the box untouched.
        if (!TextUtils.isEmpty(userComment)) {
            // Author fields come from SharedPref; with neither FNAME nor LNAME stored, the name
            // becomes a single space.
            CommentModel comment = new CommentModel(postId, commentId,
                    SharedPref.read("UID", ""),
                    SharedPref.read("PHOTO_URL", ""),
                    SharedPref.read("FNAME", "") + " " + SharedPref.read("LNAME", ""),
                    "0", userComment, time);
            // A write to the node being listened to fires the value listener, which rebuilds the
            // list with the new comment.
            commentsRef.child(postId).child(commentId).setValue(comment);
            commentInput.setText("");
        }
    }

    private void addChildComment(String toCommentId, String replyToName) {
        // The reply is written inside the parent comment's node, at
        // postId/toCommentId/childCommentId, so it arrives as part of that comment's snapshot in
        // the listener.
        String childCommentId = commentsRef.push().getKey();
        String userComment = commentInput.getText().toString().trim();
        String time = getCurrentTime();
        if (!TextUtils.isEmpty(userComment)) {
            ChildCommentModel childCommentModel = new ChildCommentModel(postId,
                    toCommentId, childCommentId, SharedPref.read("UID", ""),
                    SharedPref.read("PHOTO_URL", ""),
                    SharedPref.read("FNAME", "") + " " + SharedPref.read("LNAME", ""),
                    "0", userComment, "@" + replyToName, time);
            commentsRef.child(postId).child(toCommentId).child(childCommentId).setValue(childCommentModel);
            commentInput.setText("");
            // Only after a non-blank reply is written does the next submit become a top-level
            // comment again.
            isReplying = false;
        }
    }
}
