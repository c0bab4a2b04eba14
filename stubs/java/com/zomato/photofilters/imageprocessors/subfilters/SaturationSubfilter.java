// Stand-in for AndroidPhotoFilters: changes colour saturation (0 = grey, 1 = unchanged).
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.ColorMatrix;

import com.zomato.photofilters.imageprocessors.ColorMatrixSubFilter;

public class SaturationSubfilter extends ColorMatrixSubFilter {
    private float level;

    public SaturationSubfilter(float level) {
        this.level = level;
    }

    public void setLevel(float level) {
        this.level = level;
    }

    @Override
    protected ColorMatrix matrix() {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(level);
        return m;
    }
}
