// Stand-in for AndroidPhotoFilters: a named chain of sub-filters applied in order.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Filter {
    private final List<SubFilter> subFilters = new ArrayList<>();
    private String name;

    public Filter() {
    }

    public Filter(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addSubFilter(SubFilter subFilter) {
        subFilters.add(subFilter);
    }

    public List<SubFilter> getSubFilters() {
        return subFilters;
    }

    public void clearSubFilters() {
        subFilters.clear();
    }

    public Bitmap processFilter(Bitmap inputImage) {
        Bitmap out = inputImage;
        for (SubFilter f : subFilters) {
            if (out != null) out = f.process(out);
        }
        return out;
    }
}
