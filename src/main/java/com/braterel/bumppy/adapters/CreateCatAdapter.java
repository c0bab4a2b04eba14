/*
 * Lists category names for the page-creation screen and reports a tapped category's name and id
 * back to that activity. Each row shows only the name, and the whole row is the click target.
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
import com.braterel.bumppy.activitys.TlCreateNewPageActivity;
import com.braterel.bumppy.models.CreateCategoryModel;

import java.util.List;

public class CreateCatAdapter extends RecyclerView.Adapter<CreateCatAdapter.MyViewHolder> {

    private List<CreateCategoryModel> categories;
    private Context context;
    private TlCreateNewPageActivity  activity;






    /**
     * The context stored here is the object cast to TlCreateNewPageActivity on a tap, so it must
     * be that activity.
     */
    public CreateCatAdapter(Context context, List<CreateCategoryModel> categories, TlCreateNewPageActivity  activity) {
        this.context = context;
        this.categories = categories;
        this.activity = activity;

    }

    @Override
    public CreateCatAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_create_cat, parent, false);

        return new CreateCatAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CreateCatAdapter.MyViewHolder holder, int position) {

        CreateCategoryModel createCategoryModel = categories.get(position);
        // Only the category name is bound. The id is read from the model at click time instead.
        holder.CatName.setText(createCategoryModel.getName());


    }

    @Override
    public int getItemCount() {
        return categories.size();
    }



    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public ImageView profile_pic;
        public TextView CatName;


        public MyViewHolder(View view) {
            super(view);


            CatName = view.findViewById(R.id.cat_name);


            // The listener sits on the row's root view, so a tap anywhere on the card counts.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Ignores taps while the holder has no adapter position, which would otherwise index
            // the list at -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;



            // Reads the category at the tapped position and passes its name and id to the
            // activity's getCatName. A context of any other type throws ClassCastException.
            CreateCategoryModel createCategoryModel = categories.get(getAdapterPosition());


            ((TlCreateNewPageActivity)context).getCatName(createCategoryModel.getName(),createCategoryModel.getId());



        }
    }
}
