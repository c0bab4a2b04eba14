/*
 * Shows a list of InviteModel contacts as rows, each giving the user's name and number.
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
import com.braterel.bumppy.models.InviteModel;

import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> {

    private List<InviteModel> invites;
    private Context context;

    public ContactsAdapter(List<InviteModel> contacts, Context context) {
        this.invites = contacts;
        this.context = context;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same contact card layout, whatever viewType is. Inflation uses the
        // adapter's stored context rather than the parent's.
        View itemView = LayoutInflater.from(context).
                inflate(R.layout.cardview_contact_list, null);
        return new ContactViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        // Reads the model by position from the list given to the constructor. Later changes to
        // that list need a notify call before they show.
        InviteModel inviteModel = invites.get(position);
        holder.fullName.setText(inviteModel.getUser_name());
        holder.number.setText(inviteModel.getUser_number());
    }

    @Override
    public int getItemCount() {
        return invites.size();
    }

    /**
     * Static holder that looks up its three views once per inflated row. Binding sets only the
     * name and number.
     */
    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        ImageView profilePic;
        TextView fullName;
        TextView number;

        public ContactViewHolder(View v) {
            super(v);
            profilePic = (ImageView) v.findViewById(R.id.profile_pic);
            fullName = (TextView) v.findViewById(R.id.fullName);
            number = (TextView) v.findViewById(R.id.number);
        }
    }
}
