package com.braterel.bumppy.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.MessengerActivity;
import com.braterel.bumppy.activitys.TimeLineUserActivity;
import com.braterel.bumppy.models.TimeLineChatFrnd;

import java.util.List;

public class TimeLineChatFriendsAdapter extends RecyclerView.Adapter<TimeLineChatFriendsAdapter.MyViewHolder> {

    private List<TimeLineChatFrnd> chatFriends;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView fullName;
        public TextView time;
        public ImageView profile_pic;
        public ImageView message_img;
        public TextView follow;
        private RelativeLayout messageLayout;
        public ImageView textBadge;
        public TextView txtMessage;

        public MyViewHolder(View view) {
            super(view);
            textBadge =  (ImageView) view.findViewById(R.id.textBadge);
            fullName = (TextView) view.findViewById(R.id.fullName);
            time = (TextView) view.findViewById(R.id.txtTime);
            txtMessage = (TextView) view.findViewById(R.id.txtMessage);
            profile_pic = (ImageView) view.findViewById(R.id.profile_pic);
            messageLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_msg);

            profile_pic.setOnClickListener(this);
            messageLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            TimeLineChatFrnd friend = chatFriends.get(getAdapterPosition());
            switch (v.getId()) {
                case R.id.relativeLayout_msg:
                    Intent messageInt = new Intent(context, MessengerActivity.class);
                    messageInt.putExtra("user_id",friend.getUser_id());
                    messageInt.putExtra("user_name",friend.getUser_name());
                    messageInt.putExtra("user_pic",friend.getUser_avatar());
                    messageInt.putExtra("token_id",friend.getUser_tokenId());
                    context.startActivity(messageInt);
                    break;

                case R.id.profile_pic:
                    Intent profileInt = new Intent(context, TimeLineUserActivity.class);
                    profileInt.putExtra("user_id",friend.getUser_id());
                    profileInt.putExtra("user_name",friend.getUser_name());
                    context.startActivity(profileInt);
                    break;

            }
        }
    }


    public TimeLineChatFriendsAdapter(Context context, List<TimeLineChatFrnd> chatFriends) {
        this.context = context;
        this.chatFriends = chatFriends;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_chat_frnd, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        TimeLineChatFrnd user = chatFriends.get(position);
        holder.fullName.setText(user.getUser_name());
        holder.txtMessage.setText(user.getUser_msg());
        if(user.getUser_time()!=null){
            holder.time.setText(formatTime(user.getUser_time()));
        }

        if("unseen".equals(user.getUser_status())){
            holder.textBadge.setVisibility(View.VISIBLE);
            holder.fullName.setTypeface(Typeface.DEFAULT_BOLD);
            holder.time.setTypeface(Typeface.DEFAULT_BOLD);
            holder.txtMessage.setTypeface(Typeface.DEFAULT_BOLD);
        }else{
            holder.textBadge.setVisibility(View.GONE);
            holder.fullName.setTypeface(Typeface.DEFAULT);
            holder.time.setTypeface(Typeface.DEFAULT);
            holder.txtMessage.setTypeface(Typeface.DEFAULT);
        }

        if (!(user.getUser_avatar() == null) && !(user.getUser_avatar().isEmpty())) {
            Glide.with(context).load(user.getUser_avatar()).into(holder.profile_pic);
        } else {
            Glide.with(context).load("nourl").into(holder.profile_pic);
        }
    }


    private CharSequence formatTime(String time) {
        long timeCreated = Long.parseLong(time);
        long now = System.currentTimeMillis();
        CharSequence ago =
                DateUtils.getRelativeTimeSpanString(timeCreated, now, DateUtils.SECOND_IN_MILLIS);
        return ago;
    }


    @Override
    public int getItemCount() {
        return chatFriends.size();
    }
}
