// Stand-in for PhotoView: an ImageView zoomed by pinch or double tap (1x-3x, panned by drag); single taps still click.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Zooms by scaling the view itself about a pivot, where PhotoView keeps the view fixed and
 * transforms the drawable through an image matrix.
 */
public class PhotoView extends AppCompatImageView {
    private static final float MIN = 1f, MAX = 3f;
    private final GestureDetector taps;
    private final ScaleGestureDetector pinch;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        taps = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles between 1x and 3x; PhotoView's double tap steps from minimum to medium
                // (1.75x by default) to maximum scale.
                setScale(getScale() > MIN ? MIN : MAX, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                float s = getScale();
                if (s > MIN) setScale(s, getPivotX() + dx / (s - 1), getPivotY() + dy / (s - 1));
                return true;
            }
        });
        pinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                setScale(getScale() * d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
    }

    public float getScale() {
        return getScaleX();
    }

    public void setScale(float scale) {
        setScale(scale, getWidth() / 2f, getHeight() / 2f);
    }

    public void setScale(float scale, float focalX, float focalY) {
        float s = Math.max(MIN, Math.min(MAX, scale));
        setPivotX(Math.max(0, Math.min(getWidth(), focalX)));
        setPivotY(Math.max(0, Math.min(getHeight(), focalY)));
        setScaleX(s);
        setScaleY(s);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pinch.onTouchEvent(event);
        taps.onTouchEvent(event);
        return true;
    }
}
