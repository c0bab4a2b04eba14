/*
 * Lists the users who liked a gallery post, a comment or a reply, choosing the source from the
 * TYPE_OF_LIKE extra in the intent. Post likes are every child of Gallery_like/postId; comment and
 * reply likes are the children of the comment or reply node under Gallery_Post_Comment whose
 * "like" field equals the string "like". Whichever loader runs stores its query and listener in
 * fields so onDestroy can detach them. Each loader's listener clears and refills the list the
 * adapter shares, hides the progress bar, and shows a toast when there is nothing or an error.
 */
package com.braterel.bumppy.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.braterel.bumppy.R;
import com.braterel.bumppy.adapters.GalleryLikeAdapter;
import com.braterel.bumppy.models.LikeModel;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class GalleryLikeActivity extends AppCompatActivity {
    /**
     * Two roots: post likes are read from galleryLikeRef, comment and reply likes from
     * galleryCommentRef.
     */
    private DatabaseReference galleryLikeRef, galleryCommentRef;
    private Context context = this;
    private Toolbar toolbar;
    private RecyclerView likeRecycler;
    private List<LikeModel> likes;
    private GalleryLikeAdapter likeAdapter;
    private ProgressBar progressBar;
    /**
     * Filled from the intent extras; commentId and childCommentId matter only for the comment and
     * reply like types, and an absent key leaves its field null.
     */
    private String postId, likeType, commentId,childCommentId;
    /**
     * At most one query and listener pair exists per activity, set by whichever loader onCreate
     * picked.
     */
    private Query likeQuery;
    private ValueEventListener likeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_like);

        galleryCommentRef = FirebaseDatabase.getInstance().getReference("Gallery_Post_Comment");
        galleryLikeRef = FirebaseDatabase.getInstance().getReference("Gallery_like");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Likes");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        progressBar = (ProgressBar) findViewById(R.id.pb);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            likeType = bundle.getString("TYPE_OF_LIKE");
            postId = bundle.getString("POST_ID");
            commentId = bundle.getString("COMMENT_ID");
            childCommentId = bundle.getString("CHILD_CMT_ID");
        }

        likes = new ArrayList<>();
        likeRecycler = (RecyclerView) findViewById(R.id.recycler_gallery_like);
        likeRecycler.setLayoutManager(new LinearLayoutManager(this));
        likeAdapter = new GalleryLikeAdapter(this, likes);
        likeRecycler.setAdapter(likeAdapter);

        // One loader is started for each of the three known types; any other value starts none and
        // the list stays empty.
        if (likeType.equals("GALLERY_POST_LIKE")) {
            loadPostLikes(postId);
        } else if (likeType.equals("GALLERY_COMMENT_LIKE")) {
            loadCommentLikes(postId,commentId);
        }else if(likeType.equals("GALLERY_CHILD_CMT_LIKE")){
            loadChildCommentLikes(postId,commentId,childCommentId);
        }
    }

    private void loadCommentLikes(String postId, String commentId) {
        progressBar.setVisibility(View.VISIBLE);
        // The comment node also holds the comment's own fields and any replies written under it,
        // so ordering by "like" and keeping only the value "like" picks out the like entries among
        // those children.
        likeQuery = galleryCommentRef.child(postId).child(commentId).orderByChild("like").equalTo("like");
        // addValueEventListener returns the listener it was given, so the field holds the instance
        // onDestroy must remove.
        likeListener = likeQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each callback carries the full result set, so the list is rebuilt from scratch.
                likes.clear();
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    try {
                        // The bar is hidden before conversion, so it goes away even if a child
                        // fails below.
                        progressBar.setVisibility(View.GONE);
                        // A child that fails to convert ends the loop and the error is dropped;
                        // likes read before it stay shown.
                        for (DataSnapshot snap : dataSnapshot.getChildren()) {
                            LikeModel likeModel = snap.getValue(LikeModel.class);
                            likes.add(likeModel);
                        }
                    } catch (Exception e) {
                    }
                    likeAdapter.notifyDataSetChanged();
                }else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(context,"No like",Toast.LENGTH_LONG).show();
                    likeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read hides the bar and shows the database's own error text.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Same flow as loadCommentLikes one level deeper: the reply node
     * postId/commentId/childCommentId is searched for children whose "like" equals "like".
     */
    private void loadChildCommentLikes(String postId, String commentId,String childCommentId) {
        progressBar.setVisibility(View.VISIBLE);
        likeQuery = galleryCommentRef.child(postId).child(commentId).child(childCommentId).orderByChild("like").equalTo("like");
        likeListener = likeQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                likes.clear();
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    try {
                        progressBar.setVisibility(View.GONE);
                        for (DataSnapshot snap : dataSnapshot.getChildren()) {
                            LikeModel likeModel = snap.getValue(LikeModel.class);
                            likes.add(likeModel);
                        }
                    } catch (Exception e) {
                    }
                    likeAdapter.notifyDataSetChanged();
                }else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(context,"No like",Toast.LENGTH_LONG).show();
                    likeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_LONG).show();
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
    protected void onDestroy() {
        // Guarded because no loader ran when the like type was unknown.
        if (likeQuery != null && likeListener != null) {
            // The listener is removed here, not in onStop, so the list keeps updating while the
            // activity is in the background until it is destroyed.
            likeQuery.removeEventListener(likeListener);
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // Nothing is attached here; the listener is set up once in onCreate.
        super.onStart();

    }

    private void loadPostLikes(String postId) {
        progressBar.setVisibility(View.VISIBLE);
        // A DatabaseReference is itself a Query, so the plain post node fits the likeQuery field;
        // no filter applies, and every child of Gallery_like/postId is read as a LikeModel.
        likeQuery = galleryLikeRef.child(postId);
        likeListener = likeQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                likes.clear();
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    try {
                        progressBar.setVisibility(View.GONE);
                        for (DataSnapshot snap : dataSnapshot.getChildren()) {
                            LikeModel likeModel = snap.getValue(LikeModel.class);
                            likes.add(likeModel);
                        }
                    } catch (Exception e) {
                    }
                    likeAdapter.notifyDataSetChanged();
                }else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(context,"No like",Toast.LENGTH_LONG).show();
                    likeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
