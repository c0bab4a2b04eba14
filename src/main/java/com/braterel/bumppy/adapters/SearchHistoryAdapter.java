/*
 * Shows past search entries as plain text rows, one per SearchHistoryModel in the list passed in.
 * RecyclerView inflates a row, binds getText() into it, and sizes the list from the same list. The
 * constructor also creates a DatabaseHandler from the given context. Each row is its own click
 * target, and a click arriving after its row was removed is ignored.
 */
package com.braterel.bumppy.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braterel.bumppy.R;
import com.braterel.bumppy.models.SearchHistoryModel;
import com.braterel.bumppy.utils.DatabaseHandler;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.MyViewHolder> {

    private Context context;
    private List<SearchHistoryModel> history;
    private DatabaseHandler databaseHandler;

    public SearchHistoryAdapter(Context context, List<SearchHistoryModel> history) {
        this.context = context;
        // Kept by reference, so changes the caller makes to this list show only after the adapter
        // is notified.
        this.history = history;
        databaseHandler = new DatabaseHandler(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.carview_search_history, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SearchHistoryModel m = history.get(position);
        holder.text.setText(m.getText());
    }

    @Override
    public int getItemCount() {
        return history.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView text;

        MyViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
            // The whole row is the click target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A position of -1 (row removed before the click was handled) is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            SearchHistoryModel m = history.get(getAdapterPosition());
        }
    }

}
