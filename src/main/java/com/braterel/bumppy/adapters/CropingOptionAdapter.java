/*
 * Renders cropping choices for a list-style picker backed by ArrayAdapter, each shown as an icon
 * beside a title.
 */
package com.braterel.bumppy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braterel.bumppy.R;
import com.braterel.bumppy.models.CropingOption;

import java.util.ArrayList;

public class CropingOptionAdapter extends ArrayAdapter {

    /**
     * Raw list. getView casts every element to CropingOption, so it must hold only that type.
     */
    private ArrayList options;
    private LayoutInflater inflater;

    public CropingOptionAdapter(Context context, ArrayList  options) {
        super(context, R.layout.croping_selector, options);

        this.options = options;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reuses a recycled row when the list supplies one, and inflates the croping_selector
        // layout only when it does not.
        if(convertView ==null)
            convertView = inflater.inflate(R.layout.croping_selector, null);


        // Icon and title come from the option's fields on every call, so a reused row always shows
        // the option at its current position.
        CropingOption option = (CropingOption) options.get(position);

        if(option != null){

            ImageView icon = convertView.findViewById(R.id.img_icon);
            TextView name =  convertView.findViewById(R.id.txt_name);

            icon.setImageDrawable(option.icon);
            name.setText(option.title);

            return convertView;
        }

        return null;
    }
}
