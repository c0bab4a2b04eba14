/*
 * Shows event cards with name, start and end times, location, HTML description, an image and a
 * join state, and lets the user join an event they have not joined. Binding fills a card from one
 * EventListModel and gives it a background color from a ColorCycle shared by the adapter. A tap on
 * an event not yet joined opens ViewPostActivity on a participants address built from a random
 * 64-character token, the stored user id and the event id, then finishes the hosting activity. A
 * tap on a joined event only shows a toast.
 */
package com.braterel.bumppy.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.ViewPostActivity;
import com.braterel.bumppy.models.EventListModel;
import com.braterel.bumppy.utils.ColorCycle;
import com.braterel.bumppy.utils.SharedPref;
import com.squareup.picasso.Picasso;

import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

public class SelectEventAdapter extends RecyclerView.Adapter<SelectEventAdapter.MyViewHolder> {
    /**
     * One ColorCycle serves every row and getColor() is called with no position, so a row that is
     * bound again may get a different color than before.
     */
    private ColorCycle colorCycle = new ColorCycle();

    private Context context;
    private List<EventListModel> events;

    public SelectEventAdapter(Context context, List<EventListModel> events) {
        this.context = context;
        this.events = events;
    }

    @Override
    public SelectEventAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_event_list, parent, false);
        return new SelectEventAdapter.MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        EventListModel m = events.get(position);
        holder.cardView.setCardBackgroundColor(colorCycle.getColor());
        holder.name.setText(m.getName());
        holder.start_date.setText("Start date: "+m.getStart_date()+" time: "+m.getStart_time());
        holder.end_date.setText("End date: "+m.getEnd_date()+" time: "+m.getEnd_time());
        holder.location.setText(m.getLocation());
        // The description is parsed as HTML with the one-argument fromHtml on every API level.
        holder.description.setText(Html.fromHtml(m.getDescription()));
        if (!TextUtils.isEmpty(m.getImage())) {
            // The stored image value is a path that is appended to a fixed base address before
            // loading.
            Picasso.get().load("https://cdn02.sharely.example/"+ m.getImage())
                    .into(holder.profile_pic);
        } else {
            // With no image value, Picasso is handed a string that is not an image address.
            Picasso.get().load("nourl")
                    .into(holder.profile_pic);

        }

        // Only the exact string false means not joined; any other value, null included, shows the
        // joined label and icon.
        if("false".equals(m.getJoin_status())){
            holder.join.setText("join");
            // The drawable is placed on the left of the text, and its own size is used as its
            // bounds.
            holder.join.setCompoundDrawablesWithIntrinsicBounds(R.drawable.circle_event, 0, 0, 0);
        } else {
            holder.join.setText("joined");
            holder.join.setCompoundDrawablesWithIntrinsicBounds(R.drawable.join_circle_event, 0, 0, 0);
        }



    }

    public int randomBg() {
        Random rnd = new Random();
        return Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView name;
        public TextView start_date;
        public TextView end_date;
        public TextView location;
        public TextView description;
        public ImageView profile_pic;
        public TextView join;
        public CardView cardView;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            start_date = (TextView) itemView.findViewById(R.id.start_date);
            end_date = (TextView) itemView.findViewById(R.id.end_date);
            location = (TextView) itemView.findViewById(R.id.location);
            description = (TextView) itemView.findViewById(R.id.description);
            profile_pic = (ImageView) itemView.findViewById(R.id.image);
            join = (TextView) itemView.findViewById(R.id.join);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            // The whole card is the click target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A click on a row removed before the click was handled has position -1 and is
            // ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            EventListModel m = events.get(getAdapterPosition());

            if("false".equals(m.getJoin_status())){
                Intent intent = new Intent(context, ViewPostActivity.class);
                    // The address carries a 64-character token from randomString, the UID read
                    // from SharedPref or an empty string when none is stored, and the event id.
                    intent.putExtra("url", "https://sharely.example/tm/participants.php?auth_type="+randomString(64)+"&u="+SharedPref.read("UID", "")+"&e="+m.getId());
                context.startActivity(intent);
                ((Activity)context).finish();
            } else {
                // A tap on a joined event only shows a toast and leaves the current screen open.
                Toast.makeText(context, "Already join", Toast.LENGTH_LONG).show();
            }


        }

        public String randomString(int length) {
            // Each of the length characters is drawn independently and uniformly from the 36
            // characters of DATA; for example length 64 gives 64 characters of digits and
            // uppercase letters.
            StringBuilder sb = new StringBuilder(length);
            for (int i = 0; i < length; i++)
                sb.append(DATA.charAt(RANDOM.nextInt(DATA.length())));
            return sb.toString();
        }
    }

    /**
     * The alphabet for randomString: ten digits and 26 uppercase letters.
     */
    public static final String DATA = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * One SecureRandom per adapter instance, shared by every holder's randomString.
     */
    public Random RANDOM = new SecureRandom();

}
