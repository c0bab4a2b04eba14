package com.braterel.bumppy.adapters;

import android.content.Context;

import com.braterel.bumppy.models.MyModel;

import java.util.ArrayList;

/**
 * Article list of the category feeds; every row is the entertainment card of LifeStyleHomeAdapter.
 */
public class EntertainmentAdapter extends LifeStyleHomeAdapter {

    public EntertainmentAdapter(Context context, ArrayList<MyModel> items) {
        super(context, items);
    }
}
