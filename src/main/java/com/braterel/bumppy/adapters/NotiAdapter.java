/*
 * Shows notifications as rows with an HTML-formatted message, an optional post thumbnail, a sender
 * avatar loaded with Picasso, and a time text. Taps on the message, thumbnail or avatar open a
 * wallet screen, a single timeline post or the sender's timeline. The destination depends on which
 * view was tapped and on the notification's type and ids.
 */
package com.braterel.bumppy.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.TimeLineSinglePostActivity;
import com.braterel.bumppy.activitys.TimeLineUserActivity;
import com.braterel.bumppy.activitys.WalletActivity;
import com.braterel.bumppy.models.NotifiMode;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NotiAdapter extends RecyclerView.Adapter<NotiAdapter.MyViewHolder> {

    private List<NotifiMode> notifications;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView message_tv, time;
        public ImageView pro_img, post_img;

        public MyViewHolder(View view) {
            super(view);

            message_tv = (TextView) view.findViewById(R.id.message_tv);
            pro_img = (ImageView) view.findViewById(R.id.pro_img);
            post_img = (ImageView) view.findViewById(R.id.post_img);
            time = (TextView) view.findViewById(R.id.time);

            pro_img.setOnClickListener(this);
            post_img.setOnClickListener(this);
            message_tv.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Ignores taps on rows being removed or not yet laid out, where the position would not
            // index notifications.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            NotifiMode item = notifications.get(getAdapterPosition());
            Intent intent;
            switch (view.getId()) {

                case R.id.message_tv:

                    // A "transfer_money_friend" notification opens WalletActivity from the
                    // message, whatever its id; any other type opens the post with that id, and a
                    // null id makes the tap do nothing. getNoti_type must not return null here.
                    if(item.getNoti_type().equals("transfer_money_friend")){
                        Intent intentwallet = new Intent(context, WalletActivity.class);
                        context.startActivity(intentwallet);
                    }else {
                        if (item.getId() != null) {

                            intent = new Intent(context, TimeLineSinglePostActivity.class);
                            intent.putExtra("post_id", item.getId() );
                            context.startActivity(intent);
                        }
                    }
                    break;

                case R.id.post_img:

                    // The thumbnail opens the post for any notification type, as long as the id is
                    // set.
                    if (item.getId() != null) {

                        intent = new Intent(context, TimeLineSinglePostActivity.class);
                        intent.putExtra("post_id", item.getId() );
                        context.startActivity(intent);
                    }
                    break;

                case R.id.pro_img:

                    // The avatar passes both user_id and user_name to TimeLineUserActivity; only
                    // user_id is checked for null.
                    if (item.getUser_id()!= null) {

                        intent = new Intent(context, TimeLineUserActivity.class);
                        intent.putExtra("user_id", item.getUser_id());
                        intent.putExtra("user_name", item.getUser_name());
                        context.startActivity(intent);
                    }

                    break;

            }

        }
    }


    public NotiAdapter(Context context, List<NotifiMode> notifications) {

        this.context = context;
        this.notifications = notifications;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_nofi, parent, false);

        return new MyViewHolder(itemView);
    }

    String currency = "\u20A8";

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        NotifiMode notification = notifications.get(position);
        // Chooses the Html.fromHtml overload by API level, since the flagged form exists only from
        // API 24 (N).
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            holder.message_tv.setText(Html.fromHtml(notification.getMessage()));
        }else {
            holder.message_tv.setText(Html.fromHtml(notification.getMessage(), Html.FROM_HTML_MODE_LEGACY));
        }
        // A null or empty post URL sets the thumbnail GONE, removing it from the layout; a
        // non-empty one sets it VISIBLE again, which a recycled row needs after it was hidden.
        if (notification.getPost_url() != null && !notification.getPost_url().isEmpty()) {

            holder.post_img.setVisibility(View.VISIBLE);
            Picasso.get().load(notification.getPost_url()).into(holder.post_img);
        } else {

            holder.post_img.setVisibility(View.GONE);
            Picasso.get().load("nourl").into(holder.post_img);
        }

        // The avatar stays visible either way; without a URL a dummy string is loaded, so the
        // recycled view still gets a new request.
        if (notification.getUser_avatar() != null && !notification.getUser_avatar().isEmpty()) {

            Picasso.get().load(notification.getUser_avatar()).into(holder.pro_img);
        } else {

            Picasso.get().load("nourl").into(holder.pro_img);
        }

        // The time view is filled from getSeen().
        holder.time.setText(notification.getSeen());

    }


    @Override
    public int getItemCount() {
        return notifications.size();
    }
}
