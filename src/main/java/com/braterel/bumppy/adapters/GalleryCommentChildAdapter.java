/*
 * Shows the replies under one gallery comment in a RecyclerView and lets the signed-in user like,
 * unlike, reply to, copy or delete them. All of this works on the Firebase node
 * Gallery_Post_Comment/<image_id>/<comment_id>/<child_comment_id>. Each bound holder keeps two
 * live listeners on that node: one swaps the like icon depending on whether the current user's
 * like exists, and one counts children whose like field is "like". Both are removed before a
 * rebind and when the view is recycled, so a reused row never shows another reply's state. The
 * current user's id, name and photo come from SharedPref.
 */
package com.braterel.bumppy.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class GalleryCommentChildAdapter extends RecyclerView.Adapter<GalleryCommentChildAdapter.MyViewHolder> {
    private Context context;
    private List<ChildCommentModel> comments;
    /**
     * Shared by every holder: whichever count listener or refresh fires last writes it, and each
     * writer uses it at once to build its own label.
     */
    long likeCount;
    /**
     * Root of all comment data. A reply's likes are stored as children of the reply's own node,
     * keyed by user id, so removing a reply node also removes its likes.
     */
    private DatabaseReference commentsRef = FirebaseDatabase.getInstance().getReference("Gallery_Post_Comment");
    private GalleryCommentActivity activity;

    public GalleryCommentChildAdapter(Context context, List<ChildCommentModel> comments, GalleryCommentActivity activity) {
        this.context = context;
        this.comments = comments;
        this.activity = activity;
    }


    /**
     * Holds the views of one reply row, plus the two Firebase queries and listeners that
     * onBindViewHolder attaches for that row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView comment;
        public ImageView profile_pic;
        public TextView time;
        public TextView txt_like;
        public ImageView img_like;
        public TextView reply;
        /**
         * Read once when the holder is built; it is the key under which addLike writes and
         * removeLike deletes this user's like.
         */
        String uid = SharedPref.read("UID","");
        Query likeQuery;
        ValueEventListener likeListener;
        Query countQuery;
        ValueEventListener countListener;

        /**
         * Removes both live listeners, if any, and clears the queries so a second call does
         * nothing; it runs before each bind and from onViewRecycled.
         */
        private void detachListeners() {
            if (likeQuery != null) likeQuery.removeEventListener(likeListener);
            if (countQuery != null) countQuery.removeEventListener(countListener);
            likeQuery = null;
            countQuery = null;
        }
        public MyViewHolder(View view) {
            super(view);
            comment = (TextView) view.findViewById(R.id.comment);
            profile_pic = (ImageView) view.findViewById(R.id.profile_pic);
            time = (TextView) view.findViewById(R.id.time);
            txt_like = (TextView) view.findViewById(R.id.txt_like);
            img_like = (ImageView) view.findViewById(R.id.img_like);
            reply = (TextView)view.findViewById(R.id.reply);

            // Long press on own comment opens the copy/delete dialog
            comment.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // NO_POSITION means the row is no longer backed by an item, for example while
                    // a removal is being laid out, so the list must not be indexed with it.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return false;
                    ChildCommentModel childCommentModel = comments.get(getAdapterPosition());
                    // Only the author's own replies react. For anyone else the press is still
                    // consumed by returning true.
                    if (SharedPref.read("UID", "").equals(childCommentModel.getUser_id())) {
                        // The dialog opens only after a one-time server read finds a child of the
                        // parent comment node whose user_id equals the current UID.
                        commentsRef.child(childCommentModel.getImage_id())
                                .child(childCommentModel.getComment_id())
                                .orderByChild("user_id")
                                .equalTo(SharedPref.read("UID", ""))
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        if (dataSnapshot.exists()) {
                                            updateDeleteDialog(childCommentModel.getComment(),childCommentModel.getImage_id(),childCommentModel.getComment_id(),childCommentModel.getChild_comment_id());
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });
                    }
                    return true;
                }
            });

            // All four views route through onClick, which dispatches on the view id; the comment
            // text has no case there, so a plain tap on it does nothing.
            comment.setOnClickListener(this);
            reply.setOnClickListener(this);
            img_like.setOnClickListener(this);
            txt_like.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // The item is fetched by position at click time rather than captured at bind time, so
            // it matches the row's current data.
            final ChildCommentModel childcomment = comments.get(getAdapterPosition());
            switch (v.getId()){
                // Tapping the count opens the list of users who liked this reply. The extras name
                // the post, the parent comment and the reply, and TYPE_OF_LIKE marks the target as
                // a reply.
                case R.id.txt_like:
                    Intent  intent = new Intent(context, GalleryLikeActivity.class);
                    intent.putExtra("TYPE_OF_LIKE","GALLERY_CHILD_CMT_LIKE");
                    intent.putExtra("POST_ID",childcomment.getImage_id());
                    intent.putExtra("COMMENT_ID",childcomment.getComment_id());
                    intent.putExtra("CHILD_CMT_ID",childcomment.getChild_comment_id());
                    context.startActivity(intent);
                    break;

                case R.id.img_like:
                    // Toggles the like: a one-time read looks for a child of the reply whose id
                    // field equals the current UID. If one exists the like is removed, otherwise
                    // one is written.
                    commentsRef.child(childcomment.getImage_id())
                            .child(childcomment.getComment_id())
                            .child(childcomment.getChild_comment_id())
                            .orderByChild("id").equalTo(SharedPref.read("UID", ""))
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if (dataSnapshot.exists()) {
                                        removeLike(childcomment.getImage_id(),childcomment.getComment_id(),childcomment.getChild_comment_id());

                                    } else {
                                        addLike(childcomment.getImage_id(),childcomment.getComment_id(),childcomment.getChild_comment_id());
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    Log.e("data error1 ", "" + databaseError);
                                }
                            });
                    break;

                case R.id.reply:
                    ((GalleryCommentActivity)context).childCommentSubmit(childcomment.getComment_id(),childcomment.getFullName());
                    break;
            }

        }

        /**
         * Deletes the user's like entry, then re-counts. The live count listener from
         * onBindViewHolder may also see the change, so the label can be set twice.
         */
        private void removeLike(String gallery_post_id,String comment_id, String child_comment_id) {
            commentsRef.child(gallery_post_id)
                    .child(comment_id)
                    .child(child_comment_id)
                    .child(uid).removeValue();
            refreshLikeCount(gallery_post_id,comment_id,child_comment_id);
            Toast.makeText(context, "unlike", Toast.LENGTH_LONG).show();
        }

        private void addLike(String gallery_post_id,String comment_id, String child_comment_id) {
            // The display name is first name, a space, then last name, so FNAME "Ann" with an
            // empty LNAME gives "Ann ".
            LikeModel likeModel = new LikeModel(SharedPref.read("UID", ""),
                    SharedPref.read("FNAME","") + " " + SharedPref.read("LNAME",""),
                    SharedPref.read("PHOTO_URL","") ,
                    "like");
            commentsRef.child(gallery_post_id)
                    .child(comment_id)
                    .child(child_comment_id)
                    .child(uid).setValue(likeModel);
            refreshLikeCount(gallery_post_id,comment_id,child_comment_id);
            Toast.makeText(context, "like", Toast.LENGTH_LONG).show();

        }

        /**
         * One-time count of the reply's children whose like field equals "like"; three such
         * entries give the label "3 likes".
         */
        private void refreshLikeCount(String gallery_post_id,String comment_id, String child_comment_id) {
            commentsRef.child(gallery_post_id).child(comment_id).child(child_comment_id)
                    .orderByChild("like")
                    .equalTo("like")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            likeCount = dataSnapshot.getChildrenCount();
                            txt_like.setText(likeCount + " " + "likes");
                        }
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
        }

        /**
         * Inflates update_delet_dialog and shows it with two actions. One copies the reply text to
         * the clipboard under the label "comment"; the other removes the reply's node, along with
         * every like stored beneath it. Both actions dismiss the dialog they captured.
         */
        public void updateDeleteDialog(String text, String image_id,String comment_id, String child_comment_id) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View edit_comment = inflater.inflate(R.layout.update_delet_dialog, null);
            builder.setView(edit_comment);

            final TextView copy_txt = (TextView)edit_comment.findViewById(R.id.copy_txt);
            final TextView delet_txt = (TextView)edit_comment.findViewById(R.id.delete_comment);

            builder.setTitle("");
            final AlertDialog dialog = builder.create();
            dialog.show();
            copy_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("comment", text);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(context, "Text Copied", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });

            delet_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentsRef.child(image_id).child(comment_id).child(child_comment_id).removeValue();
                    Toast.makeText(context,"Delete comment",Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public GalleryCommentChildAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the RecyclerView attaches the
        // row itself and the row keeps its layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_gallery_child_comment, parent, false);
        return new GalleryCommentChildAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final GalleryCommentChildAdapter.MyViewHolder holder, int position) {
        ChildCommentModel childCommentModel = comments.get(position);


       String comment = childCommentModel.getComment();
        String reply = childCommentModel.getReply_to();
        // Strips every occurrence of the reply-to text from the comment so it appears only once,
        // in colour. For example, "@Ann nice shot" with reply "@Ann" leaves " nice shot". Both
        // values must be non-null, since replace on or with null throws NullPointerException.
        String comm = comment.replace(reply,"");
        // User-supplied values are escaped before being placed into the markup
        String s = "<b>" + TextUtils.htmlEncode(childCommentModel.getFullName()) + "</b> "+
                "<font color='#1582dc'>"+TextUtils.htmlEncode(reply)+"</font>"
                +"  "+"<font color='#212121'>"+TextUtils.htmlEncode(comm)+"</font>" ;



        // The Html.fromHtml overload that takes flags exists only from API 24 (N); older devices
        // use the one-argument form.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.N){
            holder.comment.setText(Html.fromHtml(s));

        } else {
            holder.comment.setText(Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY));

        }

        // daysSince yields "0" both for replies under a day old and for timestamps it cannot
        // parse, so both show "today".
        String days = daysSince(childCommentModel.getTimestamp());
        if(!days.equals("0")){
            holder.time.setText(days+" "+"days ago");
        } else {
            holder.time.setText("today");
        }

        // Without a photo URL the path "nourl" is loaded, so the request fails and the
        // round_account error drawable appears. Loading in both branches also replaces a picture
        // left from the row's previous item.
        if(childCommentModel.getPotoUrl()!=null && !childCommentModel.getPotoUrl().isEmpty())
            Picasso.get()
                    .load(childCommentModel.getPotoUrl())
                    .fit()
                    .centerCrop()
                    .error(R.drawable.round_account)
                    .into(holder.profile_pic);
        else
            Picasso.get()
                    .load("nourl")
                    .fit()
                    .centerCrop()
                    .error(R.drawable.round_account)
                    .into(holder.profile_pic);

        
        // The previous item's listeners must be dropped first; otherwise they keep firing and
        // write another reply's like state into this row.
        holder.detachListeners();
        // Listeners are attached only when image_id is present; otherwise the icon and count keep
        // whatever the row showed before.
        if(childCommentModel.getImage_id()!=null && !childCommentModel.getImage_id().isEmpty()) {
            // Matches a child of the reply whose id field equals the current UID. The listener
            // stays attached, so the icon follows likes added or removed anywhere.
            holder.likeQuery = commentsRef.child(childCommentModel.getImage_id()).child(childCommentModel.getComment_id()).child(childCommentModel.getChild_comment_id()).orderByChild("id").equalTo(SharedPref.read("UID", ""));
            holder.likeListener = holder.likeQuery
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            holder.img_like.setImageResource(dataSnapshot.exists() ? R.drawable.ic_like_gallery : R.drawable.ic_unlike_gallery);
                        }
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            Log.e("data error1 ", "" + databaseError);
                        }
                    });
        }
        if(childCommentModel.getImage_id()!=null && !childCommentModel.getImage_id().isEmpty()) {
            // Uses the same filter as refreshLikeCount but stays live, so the label tracks every
            // change until detachListeners runs.
            holder.countQuery = commentsRef.child(childCommentModel.getImage_id())
                    .child(childCommentModel.getComment_id())
                    .child(childCommentModel.getChild_comment_id())
                    .orderByChild("like").equalTo("like");
            holder.countListener = holder.countQuery.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    likeCount = dataSnapshot.getChildrenCount();
                    holder.txt_like.setText(likeCount + " likes");
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.e("data error2 ", "" + databaseError);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public void onViewRecycled(GalleryCommentChildAdapter.MyViewHolder holder) {
        super.onViewRecycled(holder);
        // Detaching here stops off-screen rows from holding Firebase listeners.
        holder.detachListeners();
    }

    /**
     * Returns, as text, the whole days between now and a timestamp shaped like
     * yyyy-MM-ddTHH:mm:ssZ. Unparseable input gives "0".
     */
    private String daysSince(String timestamp) {
        String days = "0";
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.CANADA);
        // The Z in the pattern is quoted, so it matches only the letter; this zone, not UTC,
        // decides how the clock time is read.
        simpledateformat.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        Date today = calendar.getTime();
        simpledateformat.format(today);
        try {
            Date date = simpledateformat.parse(timestamp);
            long timeDiff = today.getTime() - date.getTime();
            // Integer division truncates before rounding, so 47 hours give 1 day and 49 hours give
            // 2; a timestamp two days ahead gives "-2".
            days = String.valueOf(Math.round(((timeDiff / 1000) / 60) / 60 / 24));
            return days;
        } catch (ParseException e) {
            return days;
        }
    }
}
