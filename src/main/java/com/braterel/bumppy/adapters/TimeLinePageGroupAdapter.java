/*
 * Lists pages and groups as RecyclerView rows, each with a name, a title and an avatar. A tap
 * opens the matching detail screen, chosen by the item's type string. Binding fills each reused
 * holder from pageGroups, and the click handler reads the same list by adapter position. The list
 * and the adapter's notify calls must therefore stay in step.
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
import android.widget.Toast;

import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.TimeLineGroupDetailActivity;
import com.braterel.bumppy.activitys.TimeLinePageDetailActivity;
import com.braterel.bumppy.models.TimeLinePageGroup;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TimeLinePageGroupAdapter extends RecyclerView.Adapter<TimeLinePageGroupAdapter.MyViewHolder> {

    private Context context;
    private List<TimeLinePageGroup> pageGroups;

    public TimeLinePageGroupAdapter(Context context, List<TimeLinePageGroup> pageGroups) {
        this.context = context;
        this.pageGroups = pageGroups;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_tl_following, viewGroup, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {

        TimeLinePageGroup pageGroup = pageGroups.get(i);

        // The row shows group_name and group_title, while the click handler passes getName() as
        // page_name or group_name. The two names are read from different fields.
        myViewHolder.fullName.setText(pageGroup.getGroup_name());
        myViewHolder.time.setText(pageGroup.getGroup_title());

        // When there is no avatar, loading "nourl" fails on purpose, so the noimages error
        // drawable replaces whatever picture the recycled view last held.
        if (pageGroup.getAvatar() != null && !pageGroup.getAvatar().isEmpty()) {
            Picasso.get()
                    .load(pageGroup.getAvatar())
                    .fit().centerCrop()
                    .error(R.drawable.noimages)
                    .into(myViewHolder.profile_pic);
        } else {
            Picasso.get()
                    .load("nourl")
                    .fit().centerCrop()
                    .error(R.drawable.noimages)
                    .into(myViewHolder.profile_pic);
        }
    }

    @Override
    public int getItemCount() {
        return pageGroups.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView fullName, time;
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
            // Skips clicks that arrive while the row has no adapter position, for example during
            // removal, so the list is never indexed with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            TimeLinePageGroup pageGroup = pageGroups.get(getAdapterPosition());

            // Only a "page" whose page_status is "1" opens TimeLinePageDetailActivity. A page with
            // any other status only gets a toast, a "group" opens TimeLineGroupDetailActivity, and
            // any other type does nothing. equals is called on getType() and getPage_status(), so
            // both must be non-null.
            if (pageGroup.getType().equals("page")) {

                if (pageGroup.getPage_status().equals("1")) {
                    Intent intent = new Intent(context, TimeLinePageDetailActivity.class);
                    intent.putExtra("page_id", pageGroup.getId());
                    intent.putExtra("user_id", pageGroup.getUser_id());
                    intent.putExtra("page_name", pageGroup.getName());
                    context.startActivity(intent);

                } else {
                    Toast.makeText(context, "Page under approval process", Toast.LENGTH_LONG).show();
                }

            } else if (pageGroup.getType().equals("group")) {
                Intent intent = new Intent(context, TimeLineGroupDetailActivity.class);
                intent.putExtra("group_id", pageGroup.getId());
                intent.putExtra("user_id", pageGroup.getUser_id());
                intent.putExtra("group_name", pageGroup.getName());
                context.startActivity(intent);
            }

        }
    }
}
