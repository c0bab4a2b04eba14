/*
 * Puts an arrow button at the end of a Toolbar that opens and closes the end-side drawer of a
 * DrawerLayout and animates with it. Drawer callbacks and syncState feed setPosition, which drives
 * the arrow's progress and swaps the button's accessibility description. A click on the button
 * calls toggle.
 */
package com.braterel.bumppy.behaviour;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;

import com.braterel.bumppy.R;

public class EndDrawerToggle implements DrawerLayout.DrawerListener {
    private DrawerLayout drawerLayout;
    private AppCompatImageButton navButton;
    private DrawerArrowDrawable arrowDrawable;
    private String openDescription;
    private String closeDescription;

    /**
     * The two description arguments are string resource ids resolved once here; the button uses
     * the toolbar's context and the toolbar navigation button style.
     */
    public EndDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDescription, int closeDescription) {
        this.drawerLayout = drawerLayout;
        this.openDescription = activity.getString(openDescription);
        this.closeDescription = activity.getString(closeDescription);
        arrowDrawable = new DrawerArrowDrawable(toolbar.getContext());
        arrowDrawable.setDirection(DrawerArrowDrawable.ARROW_DIRECTION_END);
        navButton = new AppCompatImageButton(toolbar.getContext(), null, R.attr.toolbarNavigationButtonStyle);
        toolbar.addView(navButton, new Toolbar.LayoutParams(Gravity.END));
        navButton.setImageDrawable(arrowDrawable);
        navButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        EndDrawerToggle.this.toggle();
                    }
                });
    }

    /**
     * Sets the icon directly to the drawer's current open or closed state.
     */
    public void syncState() {
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            setPosition(1);
        } else {
            setPosition(0);
        }
    }

    public void toggle() {
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else drawerLayout.openDrawer(Gravity.END);
    }

    /**
     * Only the exact values 1 and 0 change the mirroring and the description; values in between
     * only set the arrow's progress.
     */
    public void setPosition(float position) {
        if (position == 1) {
            arrowDrawable.setVerticalMirror(true);
            navButton.setContentDescription(closeDescription);
        } else if (position == 0) {
            arrowDrawable.setVerticalMirror(false);
            navButton.setContentDescription(openDescription);
        }
        arrowDrawable.setProgress(position);
    }

    public void onDrawerSlide(View drawerView, float slideOffset) {
        // Clamps the offset into the range 0 to 1, so 1.2 becomes 1 and -0.1 becomes 0.
        setPosition(Math.min(1.f, Math.max(0, slideOffset)));
    }

    public void onDrawerOpened(View drawerView) {
        setPosition(1);
    }

    public void onDrawerClosed(View drawerView) {
        setPosition(0);
    }

    public void onDrawerStateChanged(int newState) {
    }

}
