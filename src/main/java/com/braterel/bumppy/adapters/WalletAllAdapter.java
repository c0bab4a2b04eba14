/*
 * Shows a mixed wallet history in a RecyclerView, with each row's text and icon chosen by its
 * transaction type. The constructor keeps the caller's list and context, onCreateViewHolder
 * inflates one card per row, and MyViewHolder looks up that card's five views once.
 * onBindViewHolder then fills those views for the item at the given position. Debit, credit and
 * request rows each get their own wording and amount sign, and each row's icon comes from a Glide
 * request whose placeholder and error drawable are the same image. The item count reads the list
 * directly, so a caller that changes the list must notify the adapter.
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

public class WalletAllAdapter extends RecyclerView.Adapter<WalletAllAdapter.MyViewHolder> {
    private Context context;
    /**
     * Put in front of every amount; the trailing space keeps the symbol apart from the digits.
     */
    private String currencySymbol = "₹ ";
    /**
     * The constructor stores the caller's list itself, so this adapter and the caller share the
     * same items.
     */
    private List<WalletHistoryModel> historyList;


    /**
     * Looks up the card's views once so a recycled row can be rebound without searching the layout
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView title, time, rupee,mobile;
        public ImageView image;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            time = (TextView) view.findViewById(R.id.date);
            rupee= (TextView) view.findViewById(R.id.rupee);
            image = (ImageView) view.findViewById(R.id.image);
            mobile = (TextView) view.findViewById(R.id.mobile);

        }

        @Override
        public void onClick(View view) {

        }
    }


    public WalletAllAdapter(Context context, List<WalletHistoryModel> historyList) {
        this.context = context;
        this.historyList= historyList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_all, parent, false);

        return new MyViewHolder(itemView);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // RecyclerView passes a position from 0 to getItemCount()-1.
        WalletHistoryModel histroy= historyList.get(position);

        // Comparing from the literal side means a null type does not throw. A null or unrecognised
        // type matches none of the three branches.
        if("debit".equals(histroy.getTnx_type())){
           holder.title.setText(Html.fromHtml(histroy.getDesc()));
            holder.time.setText(histroy.getTnx_date());
            // For an amount of 250 this shows a bold " -₹ 250" followed by a plain ".00". The
            // minus sign marks money leaving the wallet.
            holder.rupee.setText(Html.fromHtml("<b> -"+currencySymbol +histroy.getAmount()+ "</b>.00"));
            holder.mobile.setText(Html.fromHtml("you have transfer to <b>"+histroy.getMobile_no()+" </b>"));
            // The placeholder and error drawable are the same, so the debit icon shows whether or
            // not loading "nourl" succeeds.
            Glide.with(context)
                    .load("nourl")
                    .apply(new RequestOptions().placeholder(R.drawable.noimages).error(R.drawable.noimages))
                    .into(holder.image);
        }
        else if("credit".equals(histroy.getTnx_type())){
            holder.title.setText(Html.fromHtml(histroy.getDesc()));
            holder.time.setText(histroy.getTnx_date());
            // Built the same way as the debit amount but with a plus sign, which shows as " +₹
            // 250.00" with everything before ".00" in bold.
            holder.rupee.setText(Html.fromHtml("<b> +"+currencySymbol +histroy.getAmount()+ "</b>.00"));
            holder.mobile.setText(Html.fromHtml("You have received from <b>"+histroy.getMobile_no()+" </b>"));
            Glide.with(context)
                    .load("nourl")
                    .apply(new RequestOptions().placeholder(R.drawable.ic_received_black_24dp).error(R.drawable.ic_received_black_24dp))
                    .into(holder.image);
        }else if("request".equals(histroy.getTnx_type())){
            // Request rows show the request id in the line where transfer rows show the other
            // party's number.
            holder.mobile.setText(Html.fromHtml("Request ID is <b>"+histroy.getId()+" </b> "));
            // The mobile number field is worded here as the requested method. The status follows
            // it, then a line break and the description.
            holder.title.setText(Html.fromHtml("You have request to <b>"+histroy.getMobile_no()+ " method</b>"+"  and status "+ histroy.getStatus()+"<br>"+histroy.getDesc()));
            holder.time.setText(histroy.getTnx_date());
            // Request amounts have no sign, for example " ₹ 250.00".
            holder.rupee.setText(Html.fromHtml("<b> "+currencySymbol +histroy.getAmount()+ "</b>.00"));

            // Only "pending" and "reject" have their own icons. Any other non-null status gets the
            // checked icon.
            if(histroy.getStatus()!=null){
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
            }



        }


    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }
}
