/*
 * Lists saved bank accounts as cards showing bank name, holder name, account number and IFSC. A
 * tap reads the row's current adapter position and, when the adapter was built with a
 * WithdrawActivity context, passes that account's four fields to dialogForm; with any other
 * context a tap does nothing.
 */
package com.braterel.bumppy.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.WithdrawActivity;
import com.braterel.bumppy.models.BankDetailModel;

import java.util.ArrayList;

/**
 * Saved bank accounts on the withdraw screen. Tapping one fills the bank form through
 * WithdrawActivity.dialogForm.
 */
public class BankDetailAdapter extends RecyclerView.Adapter<BankDetailAdapter.MyViewHolder> {
    private Context context;
    /**
     * Held by reference; getItemCount and binding read it directly, so the caller must notify the
     * adapter after changing it.
     */
    private ArrayList<BankDetailModel> banks;

    public BankDetailAdapter(Context context, ArrayList<BankDetailModel> banks) {
        this.context = context;
        this.banks = banks;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_bank_detail, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        BankDetailModel bank = banks.get(position);
        holder.bankName.setText(bank.getBank_name());
        holder.holderName.setText(bank.getBank_holder_name());
        holder.accountNo.setText(bank.getBank_acc_no());
        holder.ifsc.setText(bank.getBank_ifsc());
    }

    @Override
    public int getItemCount() {
        return banks.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView bankName, holderName, accountNo, ifsc;

        MyViewHolder(View view) {
            super(view);
            bankName = (TextView) view.findViewById(R.id.bank_name_tv);
            holderName = (TextView) view.findViewById(R.id.holder_name_tv);
            accountNo = (TextView) view.findViewById(R.id.acc_no_tv);
            ifsc = (TextView) view.findViewById(R.id.ifsc_tv);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is NO_POSITION (-1) while a row is being removed or relaid out; this
            // guard stops banks.get(-1) from throwing.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            BankDetailModel bank = banks.get(getAdapterPosition());
            // The context is cast only after an instanceof check, so hosting this adapter in
            // another activity is harmless.
            if (context instanceof WithdrawActivity) {
                ((WithdrawActivity) context).dialogForm(bank.getBank_name(), bank.getBank_holder_name(), bank.getBank_acc_no(), bank.getBank_ifsc());
            }
        }
    }
}
