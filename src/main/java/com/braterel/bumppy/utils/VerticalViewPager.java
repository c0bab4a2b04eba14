/*
 * Turns a horizontal ViewPager into a vertical one. The page transformer cancels each page's
 * sideways slide and moves it vertically instead. The touch handlers swap the event's x and y,
 * scaled to the view's size, so vertical drags reach ViewPager as horizontal ones. Overscroll glow
 * is turned off.
 */
package com.braterel.bumppy.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VerticalViewPager extends ViewPager {


    public VerticalViewPager(Context context) {
        super(context);
        this.configure();
    }
    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.configure();
    }

    private void configure() {
        this.setPageTransformer(true, new VerticalPageTransformer());
        this.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    class VerticalPageTransformer implements PageTransformer {

        @Override
        public void transformPage(View view, float position) {

            if (position < -1) {
                view.setAlpha(0);

            } else if (position <= 1) {
                view.setAlpha(1);

                // Counteracts ViewPager's horizontal movement. At position 0.5, a 400-wide page is
                // shifted -200, back to x = 0.
                view.setTranslationX(view.getWidth() * -position);

                // Moves the page vertically by the same fraction of its height. At 0.5, an
                // 800-tall page moves down 400.
                float yPosition = position * view.getHeight();
                view.setTranslationY(yPosition);
            } else {
                view.setAlpha(0);
            }


        }
    }

    /**
     * Modifies the given event in place and returns it. On a 1000x2000 view, (250, 1000) becomes
     * (500, 500). A second call maps (500, 500) back to (250, 1000), so swapping twice restores
     * the original coordinates.
     */
    private MotionEvent swapTouchAxes(MotionEvent swapEvent) {
        float width = this.getWidth();
        float height = this.getHeight();

        float newXPosition = (swapEvent.getY() / height) * width;
        float newYPosition = (swapEvent.getX() / width) * height;

        swapEvent.setLocation(newXPosition, newYPosition);

        return swapEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapTouchAxes(ev));
        // Swaps again to restore the original coordinates, because the same event object is still
        // sent on to child views.
        swapTouchAxes(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // No swap back here. The event is consumed by this pager.
        return super.onTouchEvent(swapTouchAxes(ev));
    }
}
