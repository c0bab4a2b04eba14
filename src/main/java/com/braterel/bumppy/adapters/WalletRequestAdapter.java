/*
 * Shows wallet requests in a RecyclerView, one card per request with its id, the requested number
 * and status, the description, the date and the amount. The constructor keeps the caller's list,
 * onCreateViewHolder inflates the send card layout, and MyViewHolder caches the card's views.
 * onBindViewHolder fills the text the same way for every item. The icon depends on the request's
 * status, and a row with no status has its image cleared so a recycled card does not keep an old
 * icon.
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

public class WalletRequestAdapter extends RecyclerView.Adapter<WalletRequestAdapter.MyViewHolder> {
    private Context context;
    private String currencySymbol = "₹ ";
    private List<WalletHistoryModel> historyList;


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView title, time, rupee,mobile;
        public ImageView image;

        /**
         * Looks up the card's views once so that binding only has to set their contents.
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


    public WalletRequestAdapter(Context context, List<WalletHistoryModel> historyList) {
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
        // The id is the first line of the card, shown in bold.
        holder.mobile.setText(Html.fromHtml("Request ID is <b>"+histroy.getId()+" </b> "));
        // The mobile number is worded as the requested method, followed by the status. The
        // description comes after a line break, so it appears on a second line of the title.
        holder.title.setText(Html.fromHtml("You have request to <b>"+histroy.getMobile_no()+ " method</b>"+"  and status "+ histroy.getStatus()+"<br>"+histroy.getDesc()));
        holder.time.setText(histroy.getTnx_date());
        // Requests carry no sign, so an amount of 300 shows as a bold " ₹ 300" followed by ".00".
        holder.rupee.setText(Html.fromHtml("<b> "+currencySymbol +histroy.getAmount()+ "</b>.00"));

        // A null status shows no icon. Any status other than
        // "pending" or "reject" shows the checked icon.
        if(histroy.getStatus()!=null){
            // Each branch uses the same drawable for placeholder and error, so the chosen icon
            // shows whether or not loading "nourl" succeeds.
            if("pending".equals(histroy.getStatus())){
                Glide.with(context)
                        .load("nourl")
                        .apply(new RequestOptions().placeholder(R.drawable.ic_hourglass_full_black_24dp).error(R.drawable.ic_hourglass_full_black_24dp))
                        .into(holder.image);
            }else if("reject".equals(histroy.getStatus())){
                Glide.with(context)
                        .load("nourl")
                        .apply(new RequestOptions().placeholder(R.drawable.ic_reject).error(R.drawable.ic_reject))
                        .into(holder.image);
            }else{
                Glide.with(context)
                        .load("nourl")
                        .apply(new RequestOptions().placeholder(R.drawable.ic_checked_circle).error(R.drawable.ic_checked_circle))
                        .into(holder.image);
            }
        }else{
            // Clearing the request first stops a load started for an earlier row from setting its
            // icon later. The drawable is then set to null so the reused card is left blank.
            Glide.with(context).clear(holder.image);
            holder.image.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so changes to it need a notify call.
        return historyList.size();

    }
}
