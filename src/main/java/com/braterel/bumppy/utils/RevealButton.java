package com.braterel.bumppy.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * Dialog button (cancel/submit, clear all, ...); callers only set its click listener.
 */
public class RevealButton extends AppCompatButton {

    public RevealButton(Context context) {
        super(context);
    }

    public RevealButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RevealButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
