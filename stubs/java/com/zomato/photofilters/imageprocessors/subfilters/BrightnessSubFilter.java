// Stand-in for AndroidPhotoFilters: adds a brightness offset (-255..255) to each colour channel.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.ColorMatrix;

import com.zomato.photofilters.imageprocessors.ColorMatrixSubFilter;

public class BrightnessSubFilter extends ColorMatrixSubFilter {
    private int brightness;

    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    @Override
    protected ColorMatrix matrix() {
        return new ColorMatrix(new float[]{1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0});
    }
}
