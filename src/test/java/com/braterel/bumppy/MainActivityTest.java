/*
 * Launches MainActivity once and checks its frame: the first two tab labels, the toolbar type, a
 * bottom navigation menu with at least four items, and a navigation drawer that opens from the
 * start edge.
 */
package com.braterel.bumppy;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;

import com.braterel.bumppy.activitys.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestBase {

    @Test
    public void launcherShowsTabsDrawerAndBottomNavigation() throws Exception {
        MainActivity activity = launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("Bumppy", tabs.getTabAt(0).getText().toString());
        assertEquals("Brief", tabs.getTabAt(1).getText().toString());
        assertTrue(activity.findViewById(R.id.toolbar1) instanceof Toolbar);
        BottomNavigationView bottom = activity.findViewById(R.id.navigation);
        // At least four items are required rather than an exact count.
        assertTrue(bottom.getMenu().size() >= 4);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Opening without animation, followed by a short settle, leaves the drawer fully open when
        // it is checked.
        drawer.openDrawer(GravityCompat.START, false);
        settle(300);
        assertTrue(drawer.isDrawerOpen(nav));
    }
}
