package com.braterel.bumppy.models;

import android.graphics.drawable.Drawable;

/**
 * An app offered for cropping: its label and icon.
 */
public class CropingOption {
    public CharSequence title;
    public Drawable icon;
}
