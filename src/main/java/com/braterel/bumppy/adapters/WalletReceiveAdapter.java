/*
 * Shows received wallet transfers in a RecyclerView, each row a card with the description, date,
 * amount and sender number. The transaction type is never checked, so every item in the caller's
 * list is drawn as money received, with a plus sign and the received icon. The constructor keeps
 * the list, onCreateViewHolder inflates the send card layout, and MyViewHolder caches its views.
 * onBindViewHolder fills those views for each position.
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

public class WalletReceiveAdapter extends RecyclerView.Adapter<WalletReceiveAdapter.MyViewHolder> {
    private Context context;
    /**
     * This is put in front of every amount, and the trailing space keeps it apart from the digits.
     */
    private String currencySymbol = "₹ ";
    private List<WalletHistoryModel> historyList;


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView title, time, rupee,mobile;
        public ImageView image;

        /**
         * The views are found once here so rebinding a recycled row needs no further lookups.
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

        }
    }


    public WalletReceiveAdapter(Context context, List<WalletHistoryModel> historyList) {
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
        // The description is parsed as HTML, so any tags it holds are rendered rather than shown
        // as text.
        holder.title.setText(Html.fromHtml(histroy.getDesc()));
        holder.time.setText(histroy.getTnx_date());
        // An amount of 1200 shows as a bold " +₹ 1200" followed by ".00".
        holder.rupee.setText(Html.fromHtml("<b> +"+currencySymbol +histroy.getAmount()+ "</b>.00"));
        holder.mobile.setText(Html.fromHtml("You have received from <b>"+histroy.getMobile_no()+" </b>"));

        // The placeholder and error drawable are the same, so the received icon shows whether or
        // not loading "nourl" succeeds.
        Glide.with(context)
                .load("nourl")
                .apply(new RequestOptions().placeholder(R.drawable.ic_received_black_24dp).error(R.drawable.ic_received_black_24dp))
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so a caller that changes the list must
        // notify this adapter.
        return historyList.size();

    }
}
