/*
 * Lists country entries by name and reports the tapped one back to the screen that hosts the list.
 * Each row binds getName() from one CreateCategoryModel. The click handler checks that the row is
 * still in the adapter, then calls getCountrytName on the hosting TimeLineGeneralSettingActivity
 * with the entry's name and id. The adapter therefore only works when built with that activity as
 * its context.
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
import com.braterel.bumppy.activitys.TimeLineGeneralSettingActivity;
import com.braterel.bumppy.models.CreateCategoryModel;

import java.util.List;

public class SelectCountryAdapter extends RecyclerView.Adapter<SelectCountryAdapter.MyViewHolder> {

    private Context context;
    private List<CreateCategoryModel> countries;

    public SelectCountryAdapter(Context context, List<CreateCategoryModel> countries) {
        this.context = context;
        // Kept by reference, so bind, count and click all read the caller's list.
        this.countries = countries;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_create_cat, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CreateCategoryModel m = countries.get(position);
        holder.CatName.setText(m.getName());
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView profile_pic;
        public TextView CatName;

        public MyViewHolder(View itemView) {
            super(itemView);
            CatName = (TextView) itemView.findViewById(R.id.cat_name);
            // The whole row is the click target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A click on a row removed before the click was handled has position -1 and is
            // ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // The cast means the context passed to the constructor must be a
            // TimeLineGeneralSettingActivity, or a ClassCastException is thrown on the first tap.
            CreateCategoryModel m = countries.get(getAdapterPosition());
            ((TimeLineGeneralSettingActivity) context).getCountrytName(m.getName(), m.getId());
        }
    }
}
