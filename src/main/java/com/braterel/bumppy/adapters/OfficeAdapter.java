/*
 * Lists offices by name and reports a tapped office back to the VisitedActivity passed to the
 * constructor. Rows are bound from getOffice_name(). A tap looks up the row's OfficeModel and
 * calls selectOfficeName with its office id and name, leaving what a selection means to the
 * activity.
 */
package com.braterel.bumppy.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.VisitedActivity;
import com.braterel.bumppy.models.OfficeModel;

import java.util.List;

public class OfficeAdapter extends RecyclerView.Adapter<OfficeAdapter.MyViewHolder> {

    private List<OfficeModel> offices;
    private Context context;
    private VisitedActivity visitedActivity;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView CatName;
        public ImageView profile_pic;

        public MyViewHolder(View view) {
            super(view);

            CatName = (TextView) view.findViewById(R.id.cat_name);
            // The whole row view is the click target.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Skips taps on rows being removed or not yet laid out, where the position would not
            // index offices.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            OfficeModel item = offices.get(getAdapterPosition());
            // visitedActivity must be non-null, since every valid tap calls into it.
            visitedActivity.selectOfficeName(item.getOffice_id(),item.getOffice_name());

        }
    }


    public OfficeAdapter(Context context, List<OfficeModel> offices, VisitedActivity visitedActivity) {

        this.context = context;
        this.offices = offices;
        this.visitedActivity = visitedActivity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.office_cardview, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        OfficeModel office = offices.get(position);
        // Only the office name is bound to each row.
        holder.CatName.setText(office.getOffice_name());
    }

    @Override
    public int getItemCount() {
        return offices.size();
    }
}
