/*
 * Shows referred friends as RecyclerView rows with a name and an image loaded through Glide. A tap
 * on a row's card opens that friend's TimeLineUserActivity with a slide transition. Binding and
 * clicking both index the same friends list by position.
 */
package com.braterel.bumppy.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.TimeLineUserActivity;
import com.braterel.bumppy.models.TimeLineFriends;

import java.util.List;

public class TimeLineReferralAdapter extends RecyclerView.Adapter<TimeLineReferralAdapter.MyViewHolder> {

    private Context context;
    private List<TimeLineFriends> friends;

    public TimeLineReferralAdapter(Context context, List<TimeLineFriends> friends) {
        this.context = context;
        this.friends = friends;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_referral_friends, viewGroup, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        TimeLineFriends friend = friends.get(i);

        myViewHolder.name.setText(friend.getName());

        // With no image URL, loading "nourl" replaces the recycled view's previous request, so the
        // row does not keep another friend's picture.
        if (friend.getImage() != null && !friend.getImage().isEmpty()) {
            Glide.with(context)
                    .load(friend.getImage())
                    .into(myViewHolder.image);
        } else {
            Glide.with(context)
                    .load("nourl")
                    .into(myViewHolder.image);
        }
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView name;
        ImageView image;
        LinearLayout friendCard;

        MyViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            friendCard = itemView.findViewById(R.id.cardView_frnd);
            // The listener is on the inner cardView_frnd layout, not on itemView. Only taps on
            // that card reach onClick, and the switch matches that id.
            friendCard.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Drops clicks made while the row has no adapter position, which would otherwise call
            // friends.get(-1).
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            TimeLineFriends friend = friends.get(getAdapterPosition());
            switch (v.getId()) {
                case R.id.cardView_frnd:
                    // The context passed to the constructor must be an Activity, or this cast
                    // throws. The cast is needed because overridePendingTransition exists only on
                    // Activity.
                    Activity activity = (Activity) context;
                    Intent intent = new Intent(context, TimeLineUserActivity.class);
                    intent.putExtra("user_id", friend.getUser_id());
                    intent.putExtra("user_name", friend.getName());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                    break;


            }
        }
    }


}
