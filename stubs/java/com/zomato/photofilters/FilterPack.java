// Stand-in for AndroidPhotoFilters: a small pack of ready-made filters built from brightness, contrast and saturation.
package com.zomato.photofilters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;

import java.util.ArrayList;
import java.util.List;

public final class FilterPack {
    private FilterPack() {
    }

    /**
     * The context argument is ignored here, and these six filters are this stub's own, not the
     * library's pack.
     */
    public static List<Filter> getFilterPack(Context context) {
        List<Filter> filters = new ArrayList<>();
        filters.add(filter("Bright", 40, 1f, 1f));
        filters.add(filter("Punch", 0, 1.4f, 1.3f));
        filters.add(filter("Vivid", 10, 1.1f, 1.8f));
        filters.add(filter("Fade", 25, 0.7f, 0.8f));
        filters.add(filter("Mono", 0, 1.2f, 0f));
        filters.add(filter("Dark", -40, 1.2f, 1f));
        return filters;
    }

    private static Filter filter(String name, int brightness, float contrast, float saturation) {
        Filter f = new Filter(name);
        if (brightness != 0) f.addSubFilter(new BrightnessSubFilter(brightness));
        if (contrast != 1f) f.addSubFilter(new ContrastSubFilter(contrast));
        if (saturation != 1f) f.addSubFilter(new SaturationSubfilter(saturation));
        return f;
    }
}
