/*
 * Binds a list of TimeLineComentModel comments into cards inflated from cardview_timeline_comment.
 * onCreateViewHolder builds a card and MyViewHolder looks up its views. onBindViewHolder then
 * fills each position with the bold author name followed by the text, a relative age and an
 * avatar. The age comes from daysSince, which parses the stored timestamp and returns a whole-day
 * count or an empty string, and the bind step picks its label from that result. The adapter keeps
 * the list reference it was given, so changes the caller makes to that list show on later binds.
 */
package com.braterel.bumppy.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braterel.bumppy.R;
import com.braterel.bumppy.models.TimeLineComentModel;
import com.braterel.bumppy.utils.SharedPref;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TimeLineCommentAdapter extends RecyclerView.Adapter<TimeLineCommentAdapter.MyViewHolder> {
    private Context context;
    private List<TimeLineComentModel> comments;
    private DatabaseReference commentsReference;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView comment;
        public TextView time;
        public TextView reply;
        public ImageView profile_pic;
        public ImageView img_like;
        public TextView txt_like;
        String uid = SharedPref.read("UID","");

        public MyViewHolder(View view) {
            super(view);
            comment = (TextView) view.findViewById(R.id.comment);
            profile_pic = (ImageView) view.findViewById(R.id.profile_pic);
            time = (TextView) view.findViewById(R.id.time);
            txt_like = (TextView) view.findViewById(R.id.txt_like);
            img_like = (ImageView) view.findViewById(R.id.img_like);
            reply = (TextView) view.findViewById(R.id.reply);
            comment.setOnClickListener(this);
            reply.setOnClickListener(this);
            img_like.setOnClickListener(this);
            txt_like.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_like:
                    break;
            }
        }


    }


    public TimeLineCommentAdapter(Context context, List<TimeLineComentModel> comments) {
        this.context = context;
        this.comments = comments;
        commentsReference = FirebaseDatabase.getInstance().getReference("Gallery_Post_Comment");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_timeline_comment, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TimeLineComentModel comment = comments.get(position);
        String text = "<b>"+comment.getName()+"</b>"+" " +
                "<font color='#212121'>"+comment.getText()+"</font>";

        // Below API 24 (N) only the single-argument Html.fromHtml exists; from N on, the flags
        // variant is used, with FROM_HTML_MODE_LEGACY keeping the older block parsing.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            holder.comment.setText(Html.fromHtml(text));
        } else {
            holder.comment.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        }
        String dTime = daysSince(comment.getTime());

        // An empty result means the timestamp did not parse, so the raw stored string is shown
        // instead. "0" means under one full day: 5 hours back gives 0 and "today", while 50 hours
        // back gives "2 days ago".
        if (dTime.isEmpty()) {
            holder.time.setText(comment.getTime());
        } else if (!dTime.equals("0")) {
            holder.time.setText(dTime+" days ago");
        } else {
            holder.time.setText("today");
        }


        // A non-empty URL loads into the avatar. Otherwise the literal path "nourl" is passed
        // rather than null or an empty string, and error() puts round_account in the view when
        // that load fails.
        if (!(comment.getAvatar() == null) && !(comment.getAvatar().isEmpty())) {
            Picasso.get()
                    .load(comment.getAvatar())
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
        return comments.size();
    }


    /**
     * Returns the whole days from the parsed time to now as a string, or an empty string when
     * parse throws ParseException. The pattern needs a literal T between date and time and a
     * literal trailing Z, and the fields are read as Asia/Kolkata time, not UTC.
     */
    private String daysSince(String stringDate) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.CANADA);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        Date now = c.getTime();
        sdf.format(now);
        String days= "0";
        try {
            Date date = sdf.parse(stringDate);
            long timeDiff = now.getTime() - date.getTime();
            // The long divisions truncate before Math.round sees the value, so 71 hours gives 2. A
            // time less than a day in the future also truncates to 0, and one further ahead gives
            // a negative count.
            days = String.valueOf(Math.round(timeDiff / 1000 / 60 / 60/ 24));
        } catch (ParseException e) {
            days = "";
        }
        return days;
    }


}
