/*
 * Feeds an ExpandableListView with top-level comments as groups and each comment's reply list as
 * that group's children. Rows show the comment text and the author's photo. Groups use
 * cardview_gallery_comment and children use cardview_gallery_child_comment. Both reuse the
 * convertView the list hands back and inflate a layout only when it is null. Ids are plain
 * positions, and every child is selectable.
 */
package com.braterel.bumppy.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braterel.bumppy.R;
import com.braterel.bumppy.models.ChildCommentModel;
import com.braterel.bumppy.models.CommentModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GroupCommentAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<CommentModel> comments;

    public GroupCommentAdapter(Context context, ArrayList<CommentModel> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Both indexes are positional; the group's getCommentList must be non-null and hold more
        // than childPosition entries.
        return comments.get(groupPosition).getCommentList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {


        final ChildCommentModel childCommentModel = (ChildCommentModel) getChild(groupPosition, childPosition);

        // Inflating only when convertView is null lets the list recycle rows; the views are looked
        // up again on every call because no holder is stored.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the root's XML layout params are not applied and the
            // list assigns its own.
            convertView = infalInflater.inflate(R.layout.cardview_gallery_child_comment, null);
        }
        TextView comment = (TextView) convertView.findViewById(R.id.comment);
        ImageView profile_pic = (ImageView) convertView.findViewById(R.id.profile_pic);
        // getComment must be non-null; trim drops leading and trailing whitespace.
        comment.setText(childCommentModel.getComment().trim());

        // Without a photo URL the path "nourl" is loaded, so the request fails and the
        // round_account error drawable replaces any picture left in a reused row.
        if (childCommentModel.getPotoUrl() != null && !childCommentModel.getPotoUrl().isEmpty()) {
            Picasso.get()
                    .load(childCommentModel.getPotoUrl())
                    .fit()
                    .centerCrop()
                    .error(R.drawable.round_account)
                    .into(profile_pic);
        } else {
            Picasso.get()
                    .load("nourl")
                    .fit()
                    .centerCrop()
                    .error(R.drawable.round_account)
                    .into(profile_pic);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return comments.get(groupPosition).getCommentList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return comments.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return comments.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final CommentModel commentModel = (CommentModel) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.cardview_gallery_comment, null);
        }
        TextView comment = (TextView) convertView.findViewById(R.id.comment);
        ImageView profile_pic = (ImageView) convertView.findViewById(R.id.profile_pic);
        // getComment must be non-null, both for trim here and for the log call below.
        comment.setText(commentModel.getComment().trim());
        // Logs each group's comment text at error level every time the group row is bound.
        Log.e("commnt :", commentModel.getComment());

        if (commentModel.getPotoUrl() != null && !commentModel.getPotoUrl().isEmpty()) {
            Picasso.get()
                    .load(commentModel.getPotoUrl())
                    .fit()
                    .centerCrop()
                    .error(R.drawable.round_account)
                    .into(profile_pic);
        } else {
            Picasso.get()
                    .load("nourl")
                    .fit()
                    .centerCrop()
                    .error(R.drawable.round_account)
                    .into(profile_pic);
        }


        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
