/*
 * Shows a list of LevelModel entries as selectable cards, each with a level label, time text and
 * price, and keeps one radio button checked. A card tap sends the chosen LevelModel to the hosting
 * PremiumActivity through getData and records its position in selectedPosition. It then rebinds
 * every row, so onBindViewHolder checks only that row's radio button.
 */
package com.braterel.bumppy.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.PremiumActivity;
import com.braterel.bumppy.models.LevelModel;

import java.util.List;

public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.MyViewHolder> {

    private List<LevelModel> levels;
    private Context context;
    /**
     * Adapter position of the checked row; as an int field it starts at 0, so the first row shows
     * checked before any tap.
     */
    int selectedPosition;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView img;
        public RadioButton radioButton;
        public TextView time_va, level, level_value;
        CardView card;

        public MyViewHolder(View view) {
            super(view);

            radioButton = (RadioButton) view.findViewById(R.id.level_img);
            time_va = (TextView) view.findViewById(R.id.time_validation);
            level = (TextView) view.findViewById(R.id.level);
            level_value = (TextView) view.findViewById(R.id.level_value);
            card = (CardView) view.findViewById(R.id.level_c);
            card.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            LevelModel item = levels.get(getAdapterPosition());

            // Only the card carries this listener, so the id test passes for card taps; the
            // context given to the constructor must be a PremiumActivity, or the cast on the next
            // line throws ClassCastException.
            if (view.getId() == R.id.level_c) {

                ((PremiumActivity) context).getData(item);
                selectedPosition = getAdapterPosition();
                // Rebinding the whole range lets the previously checked row clear its radio button
                // as well as letting the new one set it.
                notifyItemRangeChanged(0, levels.size());

            }
        }
    }

    public LevelAdapter(Context context, List<LevelModel> levels) {

        this.context = context;
        this.levels = levels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_level, parent, false);

        return new MyViewHolder(itemView);
    }

    String currencyPrefix = "\u20A8 ";

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        LevelModel level = levels.get(position);
        holder.level.setText(level.getPost_level());
        holder.time_va.setText(level.getTime_val());

        // A value of exactly "0" shows "free"; any other, say "150", shows currencyPrefix followed
        // by "150". getLevel_value must not return null here.
        if(level.getLevel_value().equals("0")){

            holder.level_value.setText("free");
        }else{

            holder.level_value.setText(currencyPrefix+level.getLevel_value());
        }

        holder.radioButton.setChecked(position == selectedPosition);
    }


    @Override
    public int getItemCount() {
        return levels.size();
    }
}
