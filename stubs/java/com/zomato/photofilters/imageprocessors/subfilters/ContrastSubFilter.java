// Stand-in for AndroidPhotoFilters: scales each channel's distance from mid-grey by the contrast factor (1 = unchanged).
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.ColorMatrix;

import com.zomato.photofilters.imageprocessors.ColorMatrixSubFilter;

public class ContrastSubFilter extends ColorMatrixSubFilter {
    private float contrast;

    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    protected ColorMatrix matrix() {
        float t = 127.5f * (1 - contrast);
        return new ColorMatrix(new float[]{contrast, 0, 0, 0, t, 0, contrast, 0, 0, t, 0, 0, contrast, 0, t, 0, 0, 0, 1, 0});
    }
}
