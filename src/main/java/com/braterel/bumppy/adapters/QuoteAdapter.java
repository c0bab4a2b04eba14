/*
 * Shows one card per quote image, loaded with Glide and centre-cropped. Tapping any card opens
 * QuotesViewPagerActivity with the whole quote list and the tapped position, so the pager starts
 * at that quote.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.QuotesViewPagerActivity;
import com.braterel.bumppy.models.QuoteModel;

import java.util.ArrayList;

public class QuoteAdapter extends RecyclerView.Adapter<QuoteAdapter.QuoteViewHolder> {

    private Context context;
    private ArrayList<QuoteModel> quoteList;


    public QuoteAdapter(Context context, ArrayList<QuoteModel> quoteList) {
        this.context = context;
        this.quoteList = quoteList;
    }

    @Override
    public QuoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_quotes, parent, false);
        return new QuoteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final QuoteViewHolder parent, int position) {


        QuoteModel quoteModel = quoteList.get(position);
        // A null or empty quote URL takes the else branch; the null check runs first, so isEmpty
        // is never called on null.
        if (quoteModel.getQuote_url() != null && !quoteModel.getQuote_url().isEmpty()) {
            // DiskCacheStrategy.ALL lets scrolled-back cards reload from disk; noimages shows
            // while the load runs.
            Glide.with(context).load(quoteModel.getQuote_url()).apply(new RequestOptions().placeholder(R.drawable.noimages).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()).into(parent.image);
        } else {
            // Still issues a load so a recycled card's old quote is replaced by the noimages
            // drawable.
            Glide.with(context).load("nourl").apply(new RequestOptions().centerCrop().placeholder(R.drawable.noimages).error(R.drawable.noimages)).into(parent.image);
        }

    }


    @Override
    public int getItemCount() {
        return quoteList.size();
    }

    class QuoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView image;
        QuoteViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            view.setOnClickListener(this);

        }


        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, QuotesViewPagerActivity.class);
            Bundle bundle = new Bundle();
            // The full list is sent so the pager can swipe across every quote, and "currentItem"
            // picks the tapped one.
            bundle.putParcelableArrayList("mylist", quoteList);
            bundle.putInt("currentItem", getAdapterPosition());
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

}
