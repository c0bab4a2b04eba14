/*
 * Feeds a list of ModelItem entries to a list widget, inflating layout_artist_list for each row
 * and filling its name text view with getTxt() of the item at that position.
 */
package com.braterel.bumppy.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.braterel.bumppy.R;
import com.braterel.bumppy.models.ModelItem;

import java.util.List;

public class NameList extends ArrayAdapter<ModelItem> {
    private Activity activity;
    List<ModelItem> items;

    public NameList(Activity activity, List<ModelItem> items) {
        super(activity, R.layout.layout_artist_list, items);
        this.activity=activity;
        this.items=items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // A new row is inflated on every call instead of using convertView, so each returned view
        // holds only the text set just below.
        View view = inflater.inflate(R.layout.layout_artist_list, null, true);
        TextView textView = (TextView) view.findViewById(R.id.name);
        ModelItem model = items.get(position);
        textView.setText(model.getTxt());
        return view;
    }
}
