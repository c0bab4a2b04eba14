/*
 * Hides and reveals a bottom navigation bar as nested content scrolls vertically inside a
 * CoordinatorLayout. Layout records the bar's height, the start hook accepts only vertical
 * scrolls, and each scroll step slides the bar down by that height or back to rest.
 */
package com.braterel.bumppy.behaviour;

import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.view.View;

public class BottomNavigationViewBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {

    /**
     * Set on each layout pass and used as the hide offset; it stays zero until the first layout.
     */
    private int viewHeight;

    public BottomNavigationViewBehavior(){}

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, BottomNavigationView child, int layoutDirection) {
        viewHeight = child.getHeight();
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    /* define behaviour on start of nestedscroll and specify scrolling in vertical direction */
    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, BottomNavigationView child,
                                       @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes,
                                       int type) {

        // Only an axes value exactly equal to vertical returns true, so horizontal nested scrolls
        // never reach onNestedScroll.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    /* define onNestedScroll behaviour*/
    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull BottomNavigationView child,
                               @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                               int type) {
        // remove animations if any and hide/show based on scroll.
        if (dyConsumed > 0) {
            // Positive consumed distance hides the bar; zero leaves it unchanged.
            hide(child);
        } else if (dyConsumed < 0) {
            show(child);
        }
    }


    private void hide(final View bottomView) {
        bottomView.clearAnimation();
        // clearAnimation stops any running view animation before the bar slides down by its full
        // height over 200 ms.
        bottomView.animate().translationY(viewHeight).setDuration(200);
    }

    private void show(final View bottomView) {
        bottomView.clearAnimation();
        bottomView.animate().translationY(0).setDuration(200);
    }
}
