/*
 * Shows the users who liked a timeline item as RecyclerView rows, each with a name, a user name
 * and an avatar. Tapping a row opens TimeLineUserActivity for that user. Each holder wires its
 * click listener once, when it is created, and onBindViewHolder refills it for every position it
 * is reused for. The click handler reads the same likes list by adapter position, so that list
 * must only change together with a matching notify call.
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
import com.braterel.bumppy.models.TimeLineLike;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TimeLineLikeAdapter extends RecyclerView.Adapter<TimeLineLikeAdapter.MyViewHolder> {

    private Context context;
    private List<TimeLineLike> likes;

    public TimeLineLikeAdapter(Context context, List<TimeLineLike> likes) {
        this.context = context;
        this.likes = likes;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_tl_like, viewGroup, false);
        return new MyViewHolder(itemView);

    }


    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        TimeLineLike allLike = likes.get(i);

        myViewHolder.fullName.setText(allLike.getName());
        // The view named time gets the user name here, not a time value.
        myViewHolder.time.setText(allLike.getUser_name());

        // Picasso's into() replaces any earlier request on a recycled ImageView. Loading "nourl"
        // when there is no avatar makes the load fail, so the round_account error drawable shows
        // instead of the previous row's picture.
        if (allLike.getAvatar() != null && !allLike.getAvatar().isEmpty()) {
            Picasso.get()
                    .load(allLike.getAvatar())
                    .fit().centerCrop()
                    .error(R.drawable.round_account)
                    .into(myViewHolder.profile_pic);
        } else {
            Picasso.get()
                    .load("nourl")
                    .fit().centerCrop()
                    .error(R.drawable.round_account)
                    .into(myViewHolder.profile_pic);
        }
    }

    @Override
    public int getItemCount() {
        return likes.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView fullName, time;
        public TextView follow;
        public ImageView profile_pic;

        public MyViewHolder(View itemView) {
            super(itemView);

            fullName = itemView.findViewById(R.id.fullName);
            time = itemView.findViewById(R.id.time);
            profile_pic = itemView.findViewById(R.id.profile_pic);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while the item is being removed or before a
            // pending layout is applied. Returning early keeps likes.get from being called with
            // -1.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            TimeLineLike like = likes.get(position);

            Intent intent = new Intent(context, TimeLineUserActivity.class);
            intent.putExtra("user_id", like.getUser_id());
            intent.putExtra("user_name", like.getName());
            context.startActivity(intent);
        }
    }


}
