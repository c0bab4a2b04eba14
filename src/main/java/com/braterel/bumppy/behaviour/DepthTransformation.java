package com.braterel.bumppy.behaviour;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DepthTransformation implements ViewPager.PageTransformer{

    public void transformPage(View view, float position) {

        if (position < -1) { // [-Infinity,-1)

            // This page is way off-screen to the left.
            view.setAlpha(0);

        } else if (position <= 0) { // [-1,0]

            // Every property is reset because a page view may still carry scale or alpha from an
            // earlier transform.
            view.setAlpha(1);
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);

        } else if (position <= 1) {

            // [0,1]
            // Modify the default slide transition to shrink the page as well
            float currentPosition = -position;
            // The negative offset cancels the default slide, so the page shrinks and fades in
            // place. At 0.5, alpha and scale are both 0.5.
            view.setTranslationX( currentPosition*view.getWidth());

            view.setAlpha(1 - Math.abs(position));
            view.setScaleX(1- Math.abs(position));
            view.setScaleY(1- Math.abs(position));

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }
    }
}
