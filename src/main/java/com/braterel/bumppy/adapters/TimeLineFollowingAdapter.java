/*
 * Shows FollowingModel users as cards from cardview_tl_following, each with name, last-seen text
 * and avatar, and opens that user's profile screen when the avatar is tapped. onBindViewHolder
 * fills the views that MyViewHolder found when it was created. The holder's click handler looks
 * the user up again by adapter position in the same list, so the list must not change without the
 * adapter being told.
 */
package com.braterel.bumppy.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.TimeLineUserActivity;
import com.braterel.bumppy.models.FollowingModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TimeLineFollowingAdapter extends RecyclerView.Adapter<TimeLineFollowingAdapter.MyViewHolder> {

    private List<FollowingModel> followings;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView fullName;
        public TextView time;
        public ImageView profile_pic;
        public ImageView message_img;
        public TextView follow;
        public MyViewHolder(View view) {
            super(view);
            fullName = (TextView) view.findViewById(R.id.fullName);
            time = (TextView) view.findViewById(R.id.time);
            profile_pic = (ImageView) view.findViewById(R.id.profile_pic);
            profile_pic.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION (-1) while the row is being removed or the
            // data change is not yet laid out, and indexing the list with it would throw.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            FollowingModel user = followings.get(getAdapterPosition());
            if (v.getId() == R.id.profile_pic) {
                // TimeLineUserActivity receives user_id and user_name as extras. It is started
                // from the context passed to the constructor, not from the clicked view's context.
                Intent intent = new Intent(context, TimeLineUserActivity.class);
                intent.putExtra("user_id",user.getUser_id());
                intent.putExtra("user_name",user.getName());
                context.startActivity(intent);
            }
        }
    }


    public TimeLineFollowingAdapter(Context context, List<FollowingModel> followings) {
        this.context = context;
        this.followings = followings;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_tl_following, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        FollowingModel user = followings.get(position);
        holder.fullName.setText(user.getName());
        holder.time.setText(user.getLastseen_unix_text());
        // A null or empty profile_pic falls back to the literal path "nourl", and error() then
        // shows round_account if that load fails.
        if (!(user.getProfile_pic() == null) && !(user.getProfile_pic().isEmpty())) {
            Picasso.get()
                    .load(user.getProfile_pic())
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
                    .into(holder.profile_pic); }
    }


    @Override
    public int getItemCount() {
        return followings.size();
    }
}
