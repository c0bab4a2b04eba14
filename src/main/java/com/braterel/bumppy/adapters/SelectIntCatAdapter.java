/*
 * Shows interest categories as cards with a name, an image and a like icon, and lets the user
 * switch each category's status between "TRUE" and "FALSE" by tapping either the card or the icon.
 * The status is written into the CatInterestModel items of the list given to the constructor, so
 * the holder of that list reads the choices from it. Each holder also keeps a notLiked flag, which
 * onBindViewHolder resets from the status every time a row is bound.
 */
package com.braterel.bumppy.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braterel.bumppy.R;
import com.braterel.bumppy.models.CatInterestModel;
import com.braterel.bumppy.models.SeleCatID;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SelectIntCatAdapter extends RecyclerView.Adapter<SelectIntCatAdapter.MyViewHolder> {

    private Context context;
    private List<CatInterestModel> catInterests;


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView cat_name;
        public ImageView cat_image, like_img;
        /**
         * Mirrors the bound item's status: true unless the status is "TRUE". It decides which way
         * the next tap toggles.
         */
        private Boolean notLiked = true;
        private CardView cardView;
        private ArrayList<String> tags = new ArrayList<>();
        private ArrayList<SeleCatID> selectedCats = new ArrayList<>();

        public MyViewHolder(View view) {
            super(view);

            cardView = (CardView) view.findViewById(R.id.card_view);
            cat_name = (TextView) view.findViewById(R.id.cat_name);
            cat_image = (ImageView) view.findViewById(R.id.cat_image);
            like_img = (ImageView) view.findViewById(R.id.like_img);

            like_img.setOnClickListener(this);
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A click can arrive while the row is being removed or before layout gives it a
            // position, and reading the list then would use an invalid index.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            CatInterestModel catInterest = catInterests.get(getAdapterPosition());
            switch (view.getId()) {
                case R.id.card_view:
                    // Example: a row bound with status "FALSE" has notLiked true. The first tap
                    // shows the filled icon and sets "TRUE", and the second tap sets "FALSE"
                    // again.
                    if (notLiked) {
                        like_img.setImageResource(R.drawable.like_white);
                        catInterest.setStatus("TRUE");
                        notLiked = false;
                    } else {
                        catInterest.setStatus("FALSE");
                        like_img.setImageResource(R.drawable.un_like_white);
                        notLiked = true;
                    }

                    break;
                // Same toggle as the card branch, so tapping the icon and tapping the card have
                // one shared effect.
                case R.id.like_img:
                    if (notLiked) {
                        like_img.setImageResource(R.drawable.like_white);
                        catInterest.setStatus("TRUE");
                        notLiked = false;
                    } else {
                        like_img.setImageResource(R.drawable.un_like_white);
                        catInterest.setStatus("FALSE");
                        notLiked = true;
                    }
                    break;
                default:
                    break;
            }

        }
    }


    public SelectIntCatAdapter(Context context, List<CatInterestModel> catInterests) {
        this.context = context;
        this.catInterests = catInterests;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_sel_int_cat, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
            CatInterestModel catInterest = catInterests.get(position);
            holder.cat_name.setText(catInterest.getCat_name());

        // Only a non-null, non-empty image address is loaded, scaled to 400 by 400 pixels.
        if (catInterest.getCat_img() != null && !catInterest.getCat_img().isEmpty()) {
            Picasso.get().load(catInterest.getCat_img()).resize(400,400).into(holder.cat_image);
        } else
            Picasso.get().load("nourl").into(holder.cat_image);

        // The status must be non-null here. A status other than "TRUE" or "FALSE" leaves the icon
        // as the holder's previous binding set it, while notLiked below still becomes true.
        if (catInterest.getStatus().equals("TRUE"))
            holder.like_img.setImageResource(R.drawable.like_white);
        else if (catInterest.getStatus().equals("FALSE"))
            holder.like_img.setImageResource(R.drawable.un_like_white);
        // Resetting the flag on every bind keeps the next tap's direction in step with this item,
        // not with whatever row the recycled holder showed before.
        holder.notLiked = !catInterest.getStatus().equals("TRUE");

    }

    @Override
    public int getItemCount() {
        return catInterests.size();
    }
}
