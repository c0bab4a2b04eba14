/*
 * Shows search suggestions from a Cursor, one carview_search_history row per record, with the
 * row's text view filled from the record's third column.
 */
package com.braterel.bumppy.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braterel.bumppy.R;

public class SimpleSuggestionAdapter extends CursorAdapter {

    private LayoutInflater inflater;
    private Context context;

    public SimpleSuggestionAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Only inflates the row. The text is set in bindView, which the adapter also calls when it
        // reuses a row.
        return inflater.inflate(R.layout.carview_search_history, parent, false);
    }

    /**
     * Column index 2 is read as a string, so the cursor must have at least three columns, with the
     * suggestion text in the third.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.text)).setText(cursor.getString(2));
    }


}
