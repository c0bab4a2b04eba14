/*
 * Binds gallery posts to cards. Each row shows the post date, a description cut to 90 characters
 * with a bold "...more", an image pager with a page counter and dots, and live like state, like
 * count and comment count, all read under the post's id in the Gallery_like and
 * Gallery_Post_Comment trees. Each bind first removes the Firebase listeners the holder kept for
 * its previous post, then attaches new ones and stores them on the holder so the next bind can
 * remove them. Clicks on a card open the comment or likes screens, toggle the user's like, or
 * expand the description.
 */
package com.braterel.bumppy.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.GalleryCommentActivity;
import com.braterel.bumppy.activitys.GalleryLikeActivity;
import com.braterel.bumppy.behaviour.DotsIndicator;
import com.braterel.bumppy.models.GalleryImgSliderModel;
import com.braterel.bumppy.models.GalleryModel1;
import com.braterel.bumppy.models.LikeModel;
import com.braterel.bumppy.utils.SharedPref;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * Rows are recycled, so each per-row Firebase listener lives on the GalleryViewHolder and is
 * swapped in onBindViewHolder rather than held by the adapter.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

    private Context context;
    private ArrayList<GalleryModel1> models;
    /**
     * Roots shared by all rows; the post's id is appended as a child key for each lookup.
     */
    private DatabaseReference likeRef , commentRef;
    /**
     * Replaced on every bind, so it refers only to the pager adapter of the most recently bound
     * row.
     */
    ViewPagerAdapter pagerAdapter;
    /**
     * One counter shared by every row and by both the like and the comment listeners. Each
     * callback writes it and reads it straight back, so no row depends on a value left in it
     * earlier.
     */
    long likeCount;

    public GalleryAdapter(Context context, ArrayList<GalleryModel1> models) {
        this.context = context;
        this.models = models;
        likeRef = FirebaseDatabase.getInstance().getReference("Gallery_like");
        commentRef = FirebaseDatabase.getInstance().getReference("Gallery_Post_Comment");
    }

    @NonNull
    @Override
    public GalleryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_gallery, parent, false);
        return new GalleryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GalleryViewHolder holder, int position) {

        final GalleryModel1 model = models.get(position);
        // Must run before any new listener is attached. A recycled holder still carries the
        // listeners of the post it showed before, and they would otherwise keep writing that
        // post's likes and comments into this row.
        detachListeners(holder);

        holder.postDate.setText(model.getPost_date());
        // Descriptions of 90 or more characters are cut to their first 90 and get a bold "...more"
        // through Html. For example, a 140-character text shows characters 0 to 89 followed by
        // "...more", while an 89-character text is set unchanged. A null description takes the
        // else branch and is set as null.
        if (!(model.getDesc() == null) && model.getDesc().length() >= 90) {
            // The two-argument fromHtml with FROM_HTML_MODE_LEGACY exists only from API 24 (N);
            // older devices use the one-argument form.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                holder.description.setText(Html.fromHtml(model.getDesc().subSequence(0, 90)+"<b>...more</b>"));
            } else {
                holder.description.setText(Html.fromHtml(model.getDesc().subSequence(0, 90)+"<b>...more</b>",Html.FROM_HTML_MODE_LEGACY));
            }
        } else {
            holder.description.setText(model.getDesc());
        }
        holder.postShare.setText(model.getPost_share());

        // Rebuilds the pager for this post's images on every bind.
        setupImagePager(models.get(position).getImgList(),holder,position);

        // Listeners are attached only for a non-empty id. With a null or empty id, the holder
        // keeps the nulled listener fields, and the like and comment views keep whatever they
        // showed last.
        if (!(model.getId() == null) && !model.getId().isEmpty()) {
            // Matches the likes under the post whose id field equals the stored UID; any match
            // means this user has liked the post. The UID is read again at each bind.
            holder.likeStateQuery = likeRef.child(model.getId()).orderByChild("id").equalTo(SharedPref.read("UID", ""));
            holder.likeStateListener = holder.likeStateQuery.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        holder.likeImg.setImageResource(R.drawable.ic_like_gallery);
                    } else {
                        holder.likeImg.setImageResource(R.drawable.ic_unlike_gallery);
                    }

                }
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Log.e("data error1 ", "" + databaseError);
                }
            });
        }

        if (!(model.getId() == null) && !model.getId().isEmpty()) {
            // Counts every child under the post's like node, whatever its fields.
            holder.likeCountRef = likeRef.child(model.getId());
            holder.likeCountListener = holder.likeCountRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot like_data_snapshot) {
                    likeCount = like_data_snapshot.getChildrenCount();
                    holder.likeText.setText(likeCount + " likes");
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Log.e("data error2 ", "" + databaseError);
                }
            });
        }

        if (!(model.getId() == null) && !model.getId().isEmpty()) {
            // Counts the children under the post's node in the comment tree.
            holder.commentCountRef = commentRef.child(model.getId());
            holder.commentListener = holder.commentCountRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot comment_data_snapshot) {
                    // Reuses the shared likeCount field for the comment count. Zero shows the bare
                    // word "comment", one shows "1 comment", and 5, for example, shows "5
                    // comments".
                    likeCount = comment_data_snapshot.getChildrenCount();

                    if (likeCount == 0) {
                        holder.commentText.setText("comment");
                    } else if (likeCount == 1) {
                        holder.commentText.setText(likeCount + " comment");
                    } else {
                        holder.commentText.setText(likeCount + " comments");
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Log.e("data error2 ", "" + databaseError);
                }
            });
        }
    }

    /**
     * Removes each of the three listeners from the query or reference it was added to, then nulls
     * them. The null checks skip a first bind, when nothing is attached yet, and a bind whose id
     * was empty. The query and reference fields are left set, since they are used only when a
     * listener is non-null.
     */
    private void detachListeners(GalleryViewHolder holder) {
        if (holder.likeStateListener != null) holder.likeStateQuery.removeEventListener(holder.likeStateListener);
        if (holder.likeCountListener != null) holder.likeCountRef.removeEventListener(holder.likeCountListener);
        if (holder.commentListener != null) holder.commentCountRef.removeEventListener(holder.commentListener);
        holder.likeStateListener = null;
        holder.likeCountListener = null;
        holder.commentListener = null;
    }

    /**
     * Gives the pager a new ViewPagerAdapter for imgList and starts the counter at "1/" plus the
     * image count. With exactly one image, the counter and dots are hidden; any other size, zero
     * included, shows both.
     */
    private void setupImagePager(ArrayList<GalleryImgSliderModel> imgList, final GalleryViewHolder holder, int position) {
        pagerAdapter = new ViewPagerAdapter(imgList,context);

        final int len = imgList.size();
        holder.viewPager.setAdapter(pagerAdapter);
        if (len == 1){
            holder.pageCount.setVisibility(View.GONE);
            holder.dotsIndicator.setVisibility(View.GONE);
        }else {
            holder.pageCount.setVisibility(View.VISIBLE);
            holder.dotsIndicator.setVisibility(View.VISIBLE);
        }
        // Clears listeners left by earlier binds, whose onPageSelected would otherwise write
        // another post's count into this row. Only listeners added after this line stay attached.
        holder.viewPager.clearOnPageChangeListeners();
        holder.dotsIndicator.setViewPager(holder.viewPager);
        holder.pageCount.setText("1/" + len);

        holder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int i) {

                // Page indexes start at 0, so the third of five images shows "3/5".
                int pos = i + 1;
                int l = imgList.size();
                // Repeats the one-image check from setup, reading the size from the same imgList
                // the listener captured.
                if (l == 1){
                    holder.pageCount.setVisibility(View.GONE);
                }else {
                    holder.pageCount.setVisibility(View.VISIBLE);
                }

                holder.pageCount.setText(pos + "/" + l);
            }
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Holds the row's views and, for detachListeners, the query or reference and the listener of
     * each live subscription. Click handling looks the post up by adapter position at click time.
     */
    class GalleryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView postDate, postShare, description,likeText,commentText,pageCount;
        ImageView likeImg, commentImg,moreButton;
        ViewPager viewPager;
        DotsIndicator dotsIndicator;
        Query likeStateQuery;
        DatabaseReference likeCountRef, commentCountRef;
        ValueEventListener likeStateListener, likeCountListener, commentListener;
        /**
         * Read once, when the holder is made. It is the key that addLike writes under and
         * removeLike deletes, while the other lookups read UID again each time.
         */
        String userId = SharedPref.read("UID", "");


        GalleryViewHolder(View view) {
            super(view);
            viewPager = view.findViewById(R.id.viewPager);
            pageCount = view.findViewById(R.id.page_count);
            dotsIndicator = view.findViewById(R.id.dots_indicator);
            moreButton = view.findViewById(R.id.more_gallery);
            likeImg = view.findViewById(R.id.like_img);
            postShare = view.findViewById(R.id.post_share);
            description = view.findViewById(R.id.decs);
            commentImg = view.findViewById(R.id.comment_img);
            postDate = view.findViewById(R.id.post_date);
            likeText = view.findViewById(R.id.like_txt);
            commentText = view.findViewById(R.id.comment);

            moreButton.setOnClickListener(this);
            commentText.setOnClickListener(this);
            likeText.setOnClickListener(this);
            likeImg.setOnClickListener(this);
            commentText.setOnClickListener(this);
            commentImg.setOnClickListener(this);
            description.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // NO_POSITION occurs while the row is being removed or before layout has placed it,
            // and models.get would fail on it.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            final GalleryModel1 model = models.get(getAdapterPosition());
            switch (view.getId()) {
                case R.id.comment_img:
                    Intent intent = new Intent(context, GalleryCommentActivity.class);
                    intent.putExtra("POST_ID", model.getId());
                    context.startActivity(intent);
                    break;
                case R.id.like_img:
                    // Reads once whether the user's like exists and toggles it: an existing match
                    // is removed, and otherwise a like is added.
                    likeRef.child(model.getId()).orderByChild("id").equalTo(SharedPref.read("UID", "")).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if (dataSnapshot.exists()) {
                                removeLike(model.getId());
                            } else {
                                addLike(model.getId());
                            }

                        }
                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            Log.e("data error1 ", "" + databaseError);
                        }
                    });
                    break;

                case R.id.like_txt:
                    Intent like = new Intent(context, GalleryLikeActivity.class);
                    like.putExtra("TYPE_OF_LIKE","GALLERY_POST_LIKE" );
                    like.putExtra("POST_ID",model.getId());
                    context.startActivity(like);
                    break;

                case R.id.comment:
                    Intent comment = new Intent(context, GalleryCommentActivity.class);
                    comment.putExtra("POST_ID", model.getId());
                    context.startActivity(comment);
                    break;

                case R.id.decs:
                    // Only a cut description is replaced with its full text, since shorter ones
                    // are already complete. Nothing here cuts it again; the next bind does.
                    if (!(model.getDesc() == null) && model.getDesc().length() >= 90) {
                        description.setText(model.getDesc());
                    }
                    break;
            }
        }

        /**
         * Deletes only the current user's child under the post, then reads the count once.
         */
        private void removeLike(String postId) {
            likeRef.child(postId)
                    .child(userId)
                    .removeValue();

            // Runs right after the remove is issued, without waiting for it to finish.
            refreshLikeCount(postId);

        }

        private void addLike(String postId) {
            // Stores the user id, the full name (first and last name joined by a space), the photo
            // URL and "like" under the post, keyed by userId.
            LikeModel idModel = new LikeModel(SharedPref.read("UID", ""),
                    SharedPref.read("FNAME", "")+" "+SharedPref.read("LNAME", ""),
                    SharedPref.read("PHOTO_URL", ""),
                    "like");

            likeRef.child(postId)
                    .child(userId)
                    .setValue(idModel);

            refreshLikeCount(postId);
        }

        /**
         * Reads the post's likes once and updates this holder's like text.
         */
        private void refreshLikeCount(String postId) {
            // Writes into this holder's own likeText. The bind-time listener on the same node also
            // updates it whenever the data changes.
            likeRef.child(postId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot like_data_snapshot) {
                    likeCount = like_data_snapshot.getChildrenCount();
                    likeText.setText(likeCount + " likes");
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        }
    }
}
