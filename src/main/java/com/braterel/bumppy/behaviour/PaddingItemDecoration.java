package com.braterel.bumppy.behaviour;

import com.braterel.bumppy.utils.SpacesItemDecoration;

/**
 * Gap between the cards of a horizontal list, as SpacesItemDecoration gives it.
 */
public class PaddingItemDecoration extends SpacesItemDecoration {

    public PaddingItemDecoration(int spacing) {
        super(spacing);
    }
}
