/*
 * Shows sent wallet transfers in a RecyclerView, each row a card with the description, date,
 * amount and recipient number. The transaction type is never checked, so every item in the
 * caller's list is drawn as money sent, with a minus sign and the send icon. The constructor keeps
 * the list, onCreateViewHolder inflates the send card layout, and MyViewHolder caches the card's
 * views for onBindViewHolder to fill.
 */
package com.braterel.bumppy.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.braterel.bumppy.R;
import com.braterel.bumppy.models.WalletHistoryModel;

import java.util.List;

public class WalletSendRecAdapter extends RecyclerView.Adapter<WalletSendRecAdapter.MyViewHolder> {
    private Context context;
    private String currencySymbol = "₹ ";
    private List<WalletHistoryModel> historyList;


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView title, time, rupee,mobile;
        public ImageView image;

        /**
         * The views are found once here and then reused on every rebind of this row.
         */
        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            time = (TextView) view.findViewById(R.id.date);
            rupee= (TextView) view.findViewById(R.id.rupee);
            mobile = (TextView) view.findViewById(R.id.mobile);
            image = (ImageView) view.findViewById(R.id.image);

        }

        @Override
        public void onClick(View view) {
            // NO_POSITION is returned while the row is pending removal or not yet laid out.
            // Passing it to the list would throw.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            final WalletHistoryModel histroy= historyList.get(getAdapterPosition());
            view.getId();
        }
    }


    public WalletSendRecAdapter(Context context, List<WalletHistoryModel> historyList) {
        this.context = context;
        this.historyList= historyList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_send, parent, false);

        return new MyViewHolder(itemView);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        WalletHistoryModel histroy= historyList.get(position);
        // The description is parsed as HTML, so any markup it holds is rendered.
        holder.title.setText(Html.fromHtml(histroy.getDesc()));
        holder.time.setText(histroy.getTnx_date());
        // An amount of 75 shows as a bold " -₹ 75" followed by a plain ".00".
        holder.rupee.setText(Html.fromHtml("<b> -"+currencySymbol +histroy.getAmount()+ "</b>.00"));
        holder.mobile.setText(Html.fromHtml("you have transfer to <b>"+histroy.getMobile_no()+" </b>"));

        // The placeholder and error drawable are the same, so the send icon appears whether or not
        // loading "nourl" succeeds.
        Glide.with(context)
                .load("nourl")
                .apply(new RequestOptions().placeholder(R.drawable.ic_send).error(R.drawable.ic_send))
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        // The count reads the shared list directly.
        return historyList.size();
    }
}
