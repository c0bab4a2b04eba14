package com.braterel.bumppy.utils;

import android.graphics.Color;

/**
 * Hands out light card colours in turn, starting again after the last one.
 */
public class ColorCycle {
    private static final int[] COLORS = {
            Color.parseColor("#E3F2FD"), Color.parseColor("#E8F5E9"), Color.parseColor("#FFF8E1"),
            Color.parseColor("#FCE4EC"), Color.parseColor("#EDE7F6"), Color.parseColor("#E0F7FA")};
    private int next = 0;

    public int getColor() {
        int color = COLORS[next];
        next = (next + 1) % COLORS.length;
        return color;
    }
}
