/*
 * Shows the comments of one gallery post, each with the author's name and text, how many days ago
 * it was written, an avatar, live like state and like count, and a nested list of replies. All of
 * this lives under Gallery_Post_Comment, keyed by the post's image id and then by the comment id.
 * Likes are children keyed by user id with a "like" field, and replies are children whose
 * comment_id equals the comment's id. Each bind detaches the holder's earlier listeners before
 * attaching new ones. selectedCommentId records the one comment whose replies are open, and the
 * reply toggle updates it and calls GalleryCommentActivity.
 */
package com.braterel.bumppy.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.GalleryCommentActivity;
import com.braterel.bumppy.activitys.GalleryLikeActivity;
import com.braterel.bumppy.models.ChildCommentModel;
import com.braterel.bumppy.models.CommentModel;
import com.braterel.bumppy.models.LikeModel;
import com.braterel.bumppy.utils.SharedPref;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class GalleryCommentAdapter extends RecyclerView.Adapter<GalleryCommentAdapter.MyViewHolder> {

    private Context context;
    private List<CommentModel> comments;
    /**
     * Each new holder replaces this with its own manager, so afterwards it refers only to the last
     * holder's.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Passed to every child adapter this class creates.
     */
    private GalleryCommentActivity activity;
    private DatabaseReference commentRef = FirebaseDatabase.getInstance().getReference("Gallery_Post_Comment");
    /**
     * The comment whose replies are open, "0" for none. setupChildComments compares it with each
     * comment's id to decide whether that row shows its replies.
     */
    private String selectedCommentId = "0";
    /**
     * Shared by every row's like-count callbacks; each writes it and reads it straight back.
     */
    long likeCount;

    public GalleryCommentAdapter(Context context, List<CommentModel> comments, GalleryCommentActivity activity) {
        this.context = context;
        this.comments = comments;
        this.activity = activity;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_gallery_comment, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        CommentModel cmt = comments.get(position);
        // Puts the name in bold and the comment text in dark grey. Both go through Html, so any
        // markup inside them is interpreted rather than shown.
        String html = "<b>" + cmt.getFullName() + "</b> <font color='#212121'>" + cmt.getComment() + "</font>";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            holder.comment.setText(Html.fromHtml(html));
        } else {
            holder.comment.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        }
        // daysSince returns "0" both for a comment under a day old and for a timestamp it cannot
        // parse, and both show "today". For example, a comment from 50 hours ago gives "2" and
        // shows "2 days ago".
        String day = daysSince(cmt.getTimestamp());

        if (!day.equals("0")) {
            holder.time.setText(day + " days ago");
        } else {
            holder.time.setText("today");
        }

        // A missing URL still loads the non-empty path "nourl", because Picasso's load rejects an
        // empty string. The avatar then comes from the error drawable, round_account.
        if (cmt.getPotoUrl() != null && !cmt.getPotoUrl().isEmpty()) {
            Picasso.get()
                    .load(cmt.getPotoUrl())
                    .fit()
                    .centerCrop()
                    .error(R.drawable.round_account)
                    .into(holder.profile_pic);

        } else {
            Picasso.get()
                    .load("nourl")
                    .fit()
                    .centerCrop()
                    .error(R.drawable.round_account)
                    .into(holder.profile_pic);
        }

        // Removes the listeners from this row's previous comment before new ones are attached;
        // otherwise they would keep writing the old comment's likes and replies here.
        holder.detach(holder.likeStateQuery, holder.likeStateListener);
        holder.detach(holder.likeCountQuery, holder.likeCountListener);
        holder.detach(holder.repliesQuery, holder.repliesListener);
        // For a null or empty image id nothing is attached, and the like image and text keep what
        // they showed for the row's earlier comment.
        if (!(cmt.getImage_id() == null) && !cmt.getImage_id().isEmpty()) {
            // Matches likes on this comment whose id field equals the user's stored UID.
            holder.likeStateQuery = commentRef.child(cmt.getImage_id())
                    .child(cmt.getComment_id())
                    .orderByChild("id")
                    .equalTo(SharedPref.read("UID", ""));
            holder.likeStateListener = holder.likeStateQuery
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot likeListen) {
                            if (likeListen.exists()) {
                                holder.img_like.setImageResource(R.drawable.ic_like_gallery);
                            } else {
                                holder.img_like.setImageResource(R.drawable.ic_unlike_gallery);
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            Log.e("data error1 ", "" + databaseError);
                        }
                    });
        }

        if (!(cmt.getImage_id() == null) && !cmt.getImage_id().isEmpty()) {

            // Counts only the children whose like field equals "like".
            holder.likeCountQuery = commentRef.child(cmt.getImage_id()).child(cmt.getComment_id()).orderByChild("like").equalTo("like");
            holder.likeCountListener = holder.likeCountQuery.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot data) {
                    likeCount = data.getChildrenCount();
                    holder.txt_like.setText(likeCount + " likes");
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Log.e("data error2 ", "" + databaseError);
                }
            });
        }
        // Runs on every bind, including when replies are closed, so the row's nested list is reset
        // each time.
        setupChildComments(cmt, holder, position);

    }

    /**
     * Only one comment can be open at a time, since selectedCommentId holds a single id.
     */
    private void setupChildComments(CommentModel cmt, MyViewHolder holder, int position) {

        // A row may have shown another comment before this bind: it gets a fresh reply list and
        // child adapter of its own, so replies still arriving for that comment no longer reach it,
        // and shows replies only if this comment's are open.
        boolean open = selectedCommentId.equals(cmt.getComment_id());
        holder.childrenHidden = !open;
        holder.commentRecyclerView.setVisibility(open ? View.VISIBLE : View.GONE);
        holder.reply.setText(open ? "reply less.." : "reply");
        final ArrayList<ChildCommentModel> replyList = holder.replyList = new ArrayList<>();
        final GalleryCommentChildAdapter galleryCommentChildAdapter = holder.galleryCommentChildAdapter =
                new GalleryCommentChildAdapter(context, replyList, activity);
        holder.commentRecyclerView.setAdapter(galleryCommentChildAdapter);
        if (open) {
            // Stored on the holder so that the next bind or a reply click can detach it.
            holder.repliesQuery = commentRef.child(cmt.getImage_id())
                    .child(cmt.getComment_id())
                    .orderByChild("comment_id")
                    .equalTo(cmt.getComment_id());
            holder.repliesListener = holder.repliesQuery
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot ids) {
                            // The list is cleared before refilling, so each snapshot replaces the
                            // replies instead of appending to them. An exception while mapping
                            // ends the loop and keeps the entries read so far. A row bound to
                            // another comment since has another list, and this one is left alone.
                            if (replyList != holder.replyList) return;
                            replyList.clear();
                            if (!(ids == null) && !(ids.getValue() == null)) {
                                try {
                                    for (DataSnapshot dd : ids.getChildren()) {
                                        Log.e("child comt:", ids.getValue() + "\n");
                                        // The children here are only those the query matched by
                                        // their comment_id field.
                                        ChildCommentModel temp = dd.getValue(ChildCommentModel.class);
                                        replyList.add(temp);
                                    }
                                } catch (Exception e) {
                                }
                            }
                            // The child adapter is notified after every snapshot, so an empty
                            // one clears the shown replies.
                            galleryCommentChildAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                        }
                    });
        }

    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Parses dt with the pattern yyyy-MM-dd'T'HH:mm:ss'Z', in which Z is a literal letter, in the
     * Asia/Kolkata zone, so the written time is read as that zone's local time. The gap to now in
     * milliseconds is divided down to whole days, dropping any part of a day: 47 hours gives "1".
     * A parse failure leaves the default "0".
     */
    private String daysSince(String dt) {

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));

        Date current_date = calendar.getTime();
        String c_date = simpleDateFormat.format(current_date);

        String day = "0";
        try {
            Date date = simpleDateFormat.parse(dt);
            long difference = current_date.getTime() - date.getTime();
            long days = difference / 1000 / 60 / 60 / 24;

            day = String.valueOf(Math.round(days));

        } catch (ParseException e) {
        }

        return day;
    }

    /**
     * Holds one row's views, its reply list and child adapter, and the query and listener of each
     * live subscription, so that a rebind or click can detach them. Clicks look the comment up by
     * adapter position at click time.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView profile_pic;
        public TextView comment;
        public TextView time;
        public ImageView img_like;
        public TextView txt_like, reply;
        public RecyclerView commentRecyclerView;
        /** This row's replies and their adapter (each row has its own). */
        ArrayList<ChildCommentModel> replyList;
        GalleryCommentChildAdapter galleryCommentChildAdapter;
        /**
         * Same path as the adapter's commentRef; the holder's methods use this one.
         */
        public DatabaseReference postCommentDR = FirebaseDatabase.getInstance().getReference("Gallery_Post_Comment");
        /**
         * True while this row's replies are hidden. The reply click flips it, and
         * setupChildComments sets it from selectedCommentId on every bind.
         */
        Boolean childrenHidden = true;
        /**
         * Read once, when the holder is made; it is the key that addLike writes under and
         * removeLike deletes.
         */
        String userId = SharedPref.read("UID", "");
        /**
         * Kept so that detach can remove each listener from the query it was added to.
         */
        Query likeStateQuery, likeCountQuery, repliesQuery;
        ValueEventListener likeStateListener, likeCountListener, repliesListener;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // Starts empty with its own child adapter; setupChildComments replaces both on every
            // bind.
            replyList = new ArrayList<>();
            commentRecyclerView = itemView.findViewById(R.id.recycler_gallery_child_comment);
            comment = itemView.findViewById(R.id.comment);
            profile_pic = itemView.findViewById(R.id.profile_pic);
            img_like = itemView.findViewById(R.id.img_like);
            time = itemView.findViewById(R.id.time);
            txt_like = itemView.findViewById(R.id.txt_like);
            reply = itemView.findViewById(R.id.reply);
            // Each nested RecyclerView needs its own layout manager, so a new one is made per
            // holder.
            layoutManager = new LinearLayoutManager(context);
            commentRecyclerView.setLayoutManager(layoutManager);
            commentRecyclerView.setHasFixedSize(true);
            galleryCommentChildAdapter = new GalleryCommentChildAdapter(context, replyList, activity);
            commentRecyclerView.setAdapter(galleryCommentChildAdapter);

            comment.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // NO_POSITION occurs while the row is being removed or before layout has
                    // placed it, and comments.get would fail on it.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return false;
                    final CommentModel model = comments.get(getAdapterPosition());
                    // Only the comment's author gets the dialog; for anyone else the long press is
                    // still consumed.
                    if (SharedPref.read("UID", "").equals(model.getUser_id())) {
                        // Checks once that the post has at least one comment whose user_id is this
                        // user before showing the dialog.
                        postCommentDR.child(model.getImage_id())
                                .orderByChild("user_id")
                                .equalTo(SharedPref.read("UID", ""))
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot cmt) {
                                        if (cmt.exists()) {
                                            updateDeleteDialog(model.getComment(), model.getImage_id(), model.getComment_id());
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {
                                    }
                                });
                    }
                    // Returning true consumes the long press, so the comment's click handler does
                    // not also run.
                    return true;
                }
            });
            comment.setOnClickListener(this);
            reply.setOnClickListener(this);
            img_like.setOnClickListener(this);
            txt_like.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            final CommentModel model = comments.get(getAdapterPosition());
            switch (view.getId()) {
                case R.id.img_like:
                    // Reads once whether this user's like on the comment exists and toggles it: an
                    // existing match is removed, and otherwise a like is added.
                    postCommentDR.child(model.getImage_id())
                            .child(model.getComment_id())
                            .orderByChild("id")
                            .equalTo(SharedPref.read("UID", "")).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if (dataSnapshot.exists()) {
                                removeLike(model.getImage_id(), model.getComment_id());
                            } else {
                                addLike(model.getImage_id(), model.getComment_id());
                            }

                        }
                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            Log.e("data error1 ", "" + databaseError);
                        }
                    });
                    break;
                case R.id.txt_like:
                    Intent like = new Intent(context, GalleryLikeActivity.class);
                    like.putExtra("TYPE_OF_LIKE","GALLERY_COMMENT_LIKE" );
                    like.putExtra("POST_ID",model.getImage_id());
                    like.putExtra("COMMENT_ID", model.getComment_id());
                    context.startActivity(like);
                    break;
                case R.id.reply:
                    // Opening the replies attaches a persistent listener for them and records this
                    // comment as the open one.
                    if (childrenHidden) {
                        commentRecyclerView.setVisibility(View.VISIBLE);
                        childrenHidden = false;
                        // rows pins the list in use now. If the row is rebound, setupChildComments
                        // gives it a new list, and the check below turns this listener's later
                        // snapshots away.
                        final ArrayList<ChildCommentModel> rows = replyList;

                        // Drops any replies listener still attached, so only one listener per row
                        // writes into replyList.
                        detach(repliesQuery, repliesListener);
                        repliesQuery = postCommentDR.child(model.getImage_id())
                                .child(model.getComment_id())
                                .orderByChild("comment_id")
                                .equalTo(model.getComment_id());
                        repliesListener = repliesQuery
                                .addValueEventListener(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot ids) {
                                        // the row shows another comment since it was rebound
                                        if (rows != replyList) return;
                                        replyList.clear();
                                        Log.e("cmt_id ", model.getComment_id());
                                        // The "reply less.." label is set only once a snapshot
                                        // with replies arrives; an empty snapshot just refreshes
                                        // the cleared list.
                                        if (!(ids == null) && !(ids.getValue() == null)) {
                                            try {

                                                for (DataSnapshot dd : ids.getChildren()) {

                                                    Log.e("child comt:", ids.getValue() + "\n");
                                                    ChildCommentModel temp = dd.getValue(ChildCommentModel.class);
                                                    replyList.add(temp);
                                                }
                                            } catch (Exception e) {

                                            }
                                            galleryCommentChildAdapter.notifyDataSetChanged();
                                            reply.setText("reply less..");
                                        } else {
                                            galleryCommentChildAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {
                                    }
                                });
                        // Another row that was open keeps showing its replies until it is next
                        // bound, when setupChildComments compares it with this new id.
                        GalleryCommentAdapter.this.selectedCommentId = model.getComment_id();
                        ((GalleryCommentActivity) context).childCommentSubmit(model.getComment_id(), model.getFullName());

                    } else {
                        // Closing detaches the replies listener, hides the list and resets
                        // selectedCommentId to "0", so no row opens on its next bind. replyList
                        // keeps its entries until the next snapshot clears it.
                        childrenHidden = true;
                        detach(repliesQuery, repliesListener);
                        commentRecyclerView.setVisibility(View.GONE);
                        reply.setText("reply");
                        GalleryCommentAdapter.this.selectedCommentId = "0";
                        ((GalleryCommentActivity) context).closeReply();
                    }
                    break;
            }
        }
        /**
         * The null checks let this run on a holder with nothing attached yet.
         */
        private void detach(Query query, ValueEventListener listener) {
            if (query != null && listener != null) {
                query.removeEventListener(listener);
            }
        }

        private void removeLike(String post_id, String comment_id) {
            // Deletes the like keyed by the userId read when the holder was made. The count
            // listener is rebuilt right after the remove is issued, not after it completes.
            postCommentDR.child(post_id)
                    .child(comment_id)
                    .child(userId)
                    .removeValue();

            refreshLikeCount(post_id, comment_id);

        }

        private void addLike(String post_id, String comment_id) {
            // Stores the user id, the full name (first and last name joined by a space), the photo
            // URL and "like" under the comment, keyed by userId.
            LikeModel idModel = new LikeModel(SharedPref.read("UID", ""),
                    SharedPref.read("FNAME", "") + " " +
                            SharedPref.read("LNAME", ""),
                    SharedPref.read("PHOTO_URL", ""),
                    "like");

            postCommentDR.child(post_id)
                    .child(comment_id)
                    .child(userId)
                    .setValue(idModel);


            refreshLikeCount(post_id, comment_id);
        }

        /**
         * Each call replaces this holder's persistent listener that keeps its like text
         * updated.
         */
        private void refreshLikeCount(String post_id, String comment_id) {

            // Without removing the old listener first, each tap would leave one more listener
            // writing txt_like.
            detach(likeCountQuery, likeCountListener);
            likeCountQuery = postCommentDR.child(post_id)
                    .child(comment_id)
                    .orderByChild("like").equalTo("like");
            likeCountListener = likeCountQuery
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot like_data_snapshot) {

                            likeCount = like_data_snapshot.getChildrenCount();
                            txt_like.setText(likeCount + " likes");
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
        }

        /**
         * Builds a dialog from update_delet_dialog with a copy action and a delete action; each
         * action closes the dialog when done.
         */
        public void updateDeleteDialog(String comment, String post_id, String comment_id) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.update_delet_dialog, null);
            builder.setView(view);

            TextView copy = view.findViewById(R.id.copy_txt);
            TextView delet = view.findViewById(R.id.delete_comment);
            builder.setTitle("");

            // The dialog is shown before the click listeners are set, which still works because
            // the views were inflated into it.
            AlertDialog alertDialog = builder.create();
            alertDialog.show();

            copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardManager clipboardManager = (ClipboardManager)
                            context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clipboard label is "comment", and the text is the stored comment without
                    // the author's name.
                    ClipData clipData = ClipData.newPlainText("comment", comment);
                    clipboardManager.setPrimaryClip(clipData);
                    Toast.makeText(context, "Text Copied", Toast.LENGTH_SHORT).show();
                    alertDialog.dismiss();
                }
            });

            delet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Removes the whole comment node, so the likes and replies stored under it go
                    // with it.
                    postCommentDR.child(post_id).child(comment_id).removeValue();
                    Toast.makeText(context, "Delete comment", Toast.LENGTH_SHORT).show();
                    alertDialog.dismiss();
                }
            });

        }
    }
}
