/*
 * Shows one image card per quote and opens a pager over all quotes when a card is tapped.
 * RecyclerView calls onCreateViewHolder to inflate a card, onBindViewHolder to load that
 * position's image with Glide, and getItemCount to size the list. The click handler in each holder
 * reads the same quotes list and the holder's current adapter position, and passes both to
 * QuotesViewPagerActivity so it opens on the tapped quote.
 */
package com.braterel.bumppy.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.QuotesViewPagerActivity;
import com.braterel.bumppy.models.QuoteModel;

import java.util.ArrayList;

public class QuoteCatAdapter extends RecyclerView.Adapter<QuoteCatAdapter.QuoteCatViewHolder> {

    /**
     * Held by reference, not copied, so bind, count and click all see the caller's list and any
     * change to it must be followed by a notify call.
     */
    private ArrayList<QuoteModel> quotes;
    private Context context;

    public QuoteCatAdapter(Context context, ArrayList<QuoteModel> quotes) {
        this.context = context;
        this.quotes = quotes;

    }

    @Override
    public QuoteCatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the card's layout params are resolved.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_quotes_cat, parent, false);
        return new QuoteCatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(QuoteCatViewHolder holder, int position) {

        QuoteModel m = quotes.get(position);

        if (m.getQuote_url() != null && !m.getQuote_url().isEmpty()) {
            // circle_shape shows while the image loads and noimages if the load fails; centerCrop
            // fills the view.
            Glide.with(context)
                    .load(m.getQuote_url())
                    .apply(new RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.circle_shape)
                            .error(R.drawable.noimages))
                    .into(holder.image);

        }else {
            // A null or empty address gets the same request and options, so what the view shows
            // then depends on how Glide treats that value.
            Glide.with(context)
                    .load(m.getQuote_url())
                    .apply(new RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.circle_shape)
                            .error(R.drawable.noimages))
                    .into(holder.image);

        }
    }


    @Override
    public int getItemCount() {
        return quotes.size();
    }


    class QuoteCatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView image;

        QuoteCatViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.image);
            // The whole card is the click target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, QuotesViewPagerActivity.class);
            Bundle b = new Bundle();
            // The full list goes into the bundle with the tapped index, for example tapping the
            // fourth card sends currentItem 3, and the pager reads both under these keys.
            b.putParcelableArrayList("mylist", quotes);
            b.putInt("currentItem", getAdapterPosition());
            intent.putExtras(b);
            context.startActivity(intent);

        }
    }
}
