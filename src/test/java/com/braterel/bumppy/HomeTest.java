/*
 * Drives the main news activity under Robolectric against the Backend fixture, covering feed
 * cards, article detail and sharing, bookmarks, the brief flip tab, category tabs, search,
 * feedback and the language switch. Each test starts MainActivity and polls views through the base
 * class helpers. When a click starts another screen, the test reads the recorded Intent and
 * launches its target itself. Tests that change shared fixture state, such as an article id or the
 * backend's down flag, put it back in a finally block so that later tests see the store unchanged.
 */
package com.braterel.bumppy;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.braterel.bumppy.activitys.DetailViewpager;
import com.braterel.bumppy.activitys.MainActivity;
import com.braterel.bumppy.activitys.SearchActivity;
import com.braterel.bumppy.activitys.SubActivity;
import com.braterel.bumppy.activitys.WishListActivity;
import com.braterel.bumppy.backend.Backend;
import com.braterel.bumppy.backend.Store;
import com.braterel.bumppy.fragments.MoreFragment;
import com.braterel.bumppy.fragments.VideosFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import se.emilsjolander.flipview.FlipView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news home: feed, article, bookmarks, briefs, category tabs, search, feedback, language. */
public class HomeTest extends AppTestBase {

    /**
     * Finds the RecyclerView by id under root and polls for up to 8000 ms until it has an adapter
     * with more than one item and at least one laid-out child. The waitFor result is ignored, so
     * on a timeout the caller still gets the list and fails on its own assertions.
     */
    private static RecyclerView list(View root, int id) throws Exception {
        RecyclerView list = root.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1 && list.getChildCount() > 0, 8000);
        return list;
    }

    /**
     * Starts the launcher activity with a plain ACTION_MAIN intent, which is how most tests here
     * begin.
     */
    private static MainActivity home() throws Exception {
        return launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    @Test
    public void feedCardOpensTheArticleWithItsRelatedPosts() throws Exception {
        MainActivity main = home();
        // The lookup is scoped to the pager's view because the feed list is hosted inside it.
        RecyclerView feed = list(main.findViewById(R.id.viewpager), R.id.recycler_view);
        assertTrue(screenText(main).contains("City opens new metro line"));
        // The click on the first card only records the detail Intent, so the test launches
        // DetailViewpager with it to carry on.
        feed.getChildAt(0).findViewById(R.id.linr_verticalt).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailViewpager.class.getName(), open.getComponent().getClassName());
        DetailViewpager detail = launch(DetailViewpager.class, open);
        RecyclerView related = list(detail.findViewById(R.id.viewpager), R.id.recycler_similar);
        assertTrue(related.getAdapter().getItemCount() > 1);
        assertTrue(screenText(detail).contains("City opens new metro line"));
        detail.findViewById(R.id.share).performClick();
        // The share button starts a chooser, so the real send Intent sits in the chooser's
        // EXTRA_INTENT and carries the title in EXTRA_TEXT.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("City opens new metro line"));
    }

    @Test
    public void bookmarkShowsInTheWishListAndClearAllEmptiesIt() throws Exception {
        MainActivity main = home();
        RecyclerView feed = list(main.findViewById(R.id.viewpager), R.id.recycler_view);
        // The card's overflow button opens a PopupMenu, and the shadow keeps the latest one so its
        // items can be reached directly.
        feed.getChildAt(0).findViewById(R.id.more_it).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem save = popup.getMenu().findItem(R.id.save);
        assertEquals("Save", save.getTitle().toString());
        // Calling the menu listener directly has the same effect as tapping Save and bookmarks the
        // first article.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(save);

        main.findViewById(R.id.nav_favorite).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        WishListActivity wishes = launch(WishListActivity.class, open);
        assertTrue(screenText(wishes).contains("City opens new metro line"));
        RecyclerView saved = wishes.findViewById(R.id.recycler_view_wishlist);
        // Exactly one saved row is expected, so the wish list must start this test empty.
        assertEquals(1, saved.getAdapter().getItemCount());
        wishes.findViewById(R.id.clearall).performClick();
        AlertDialog confirm = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A short settle lets the clear-all work reach the adapter before its count is read.
        settle(200);
        assertEquals(0, saved.getAdapter().getItemCount());
        // The DatabaseHandler wish list is checked as well as the adapter, so clearing only the
        // screen would not pass.
        assertEquals(0, new com.braterel.bumppy.utils.DatabaseHandler(wishes).getAllWishList().size());
    }

    @Test
    public void unsaveRemovesABookmarkWhoseIdHasSpaces() throws Exception {
        // The fixture article's id is padded with a space on both ends (for example "7" becomes "
        // 7 "), and the save and unsave path must still match that padded id.
        Store.Article first = article("City opens new metro line");
        String id = first.id;
        first.id = " " + id + " ";
        try {
            MainActivity main = home();
            RecyclerView feed = list(main.findViewById(R.id.viewpager), R.id.recycler_view);
            feed.getChildAt(0).findViewById(R.id.more_it).performClick();
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.save));
            // Reopening the menu after saving must show "Unsave", which shows that the padded id
            // was found among the bookmarks.
            feed.getChildAt(0).findViewById(R.id.more_it).performClick();
            popup = ShadowPopupMenu.getLatestPopupMenu();
            MenuItem unsave = popup.getMenu().findItem(R.id.save);
            assertEquals("Unsave", unsave.getTitle().toString());
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(unsave);
            // Unsave must delete the row whose id carries the spaces, leaving the wish list empty.
            assertEquals(0, new com.braterel.bumppy.utils.DatabaseHandler(main).getAllWishList().size());
        } finally {
            // Restores the shared fixture id so that later tests find the article under its normal
            // id.
            first.id = id;
        }
    }

    @Test
    public void briefTabFlipsThroughBriefs() throws Exception {
        MainActivity main = home();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Page 1 of the pager is the Brief tab, and the settle lets its fragment attach before the
        // FlipView is looked up.
        settle(300);
        FlipView flip = main.findViewById(R.id.flip_view);
        assertTrue(waitFor(() -> flip.getPageCount() > 1, 8000));
        // Screen text is captured before flipping so that a change can be detected, which assumes
        // the first two briefs render differently.
        String first = screenText(main);
        flip.flipTo(1);
        settle(300);
        assertEquals(1, flip.getCurrentPage());
        assertFalse(first.equals(screenText(main)));
    }

    @Test
    public void categoryTabsLoadTheirOwnPosts() throws Exception {
        MainActivity main = home();
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Each category page is selected and its list is awaited before any text on it is checked.
        pager.setCurrentItem(2);
        list(pager, R.id.recycler_news);
        assertTrue(screenText(main).contains("Local school wins science fair"));
        pager.setCurrentItem(3);
        list(pager, R.id.recycler_lifesyle);
        // The food shortcut on the lifestyle page starts SubActivity, which must show food posts
        // and leave out posts from other sections.
        pager.findViewById(R.id.food).performClick();
        SubActivity food = launch(SubActivity.class, shadowOf(main).getNextStartedActivity());
        waitFor(() -> screenText(food).contains("Best lentil soup recipe"), 8000);
        assertTrue(screenText(food).contains("Best lentil soup recipe"));
        assertFalse(screenText(food).contains("Walk thirty minutes a day"));

        pager.setCurrentItem(4);
        // The tab's view is found by fragment type through the fragment manager, and then its list
        // is awaited.
        RecyclerView more = list(tab(main, MoreFragment.class), R.id.recycler_more);
        // Rows show the view count followed by " Views", so an article with 120 views reads "120
        // Views".
        assertTrue(texts(more).contains(article("Notes from the editor").views + " Views"));
        pager.setCurrentItem(5);
        // Clicks the second video row (index 1) and launches the detail screen it records.
        list(tab(main, VideosFragment.class), R.id.recycler_video).getChildAt(1).performClick();
        DetailViewpager video = launch(DetailViewpager.class, shadowOf(main).getNextStartedActivity());
        assertEquals("Watch: street food tour", ((TextView) video.findViewById(R.id.title)).getText().toString());
        // The thumbnail and the play button only become visible once the detail has loaded, so
        // both are polled.
        assertTrue(waitFor(() -> video.findViewById(R.id.image).getVisibility() == View.VISIBLE, 8000));
        assertTrue(waitFor(() -> video.findViewById(R.id.image_play).getVisibility() == View.VISIBLE, 8000));
        video.findViewById(R.id.image_play).performClick();
        // Play must start an activity whose "id" extra equals the fixture article's video field.
        assertEquals(article("Watch: street food tour").video, shadowOf(video).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void refreshSpinnersStopWhenTheServerIsDown() throws Exception {
        // Puts the backend into its down state for this test. The finally block must clear it, or
        // every later test would run against it.
        Backend.get().setDown(true);
        try {
            MainActivity main = home();
            SwipeRefreshLayout feed = main.findViewById(R.id.swipe_bumppy);
            assertTrue(waitFor(() -> !feed.isRefreshing(), 4000));
            ViewPager pager = main.findViewById(R.id.viewpager);
            // Swipe layouts listed in pager order, where index i belongs to page i + 2; for
            // example, i = 0 is swipe_news on page 2.
            int[] swipes = {R.id.swipe_news, R.id.swipe_lifestyle, R.id.swipe_more, R.id.swipe_videos};
            for (int i = 0; i < swipes.length; i++) {
                // Passing false skips the scroll animation so the page becomes current at once.
                pager.setCurrentItem(i + 2, false);
                settle(300);
                SwipeRefreshLayout swipe = pager.findViewById(swipes[i]);
                // as a pull does: the spinner shows, then the listener reloads
                swipe.setRefreshing(true);
                ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
                // Each spinner must stop within 4000 ms of the reload, and the message names the
                // page that kept spinning.
                assertTrue("tab " + (i + 2), waitFor(() -> !swipe.isRefreshing(), 4000));
            }
        } finally {
            Backend.get().setDown(false);
        }
    }

    @Test
    public void leavingTheCategoryTabsBeforeTheirFailedAnswerKeepsTheAppRunning() throws Exception {
        // A controller is used instead of launch so the test can drive pause, stop and destroy
        // itself.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // Lets the initial loads finish while the backend is still up, so that only later requests
        // meet the down state.
        settle(1500);
        Backend.get().setDown(true);
        try {
            ((ViewPager) c.get().findViewById(R.id.viewpager)).setCurrentItem(5, false);
            // Tears the activity down right after switching to page 5, and the settle lets any
            // answers arrive after teardown. The test passes as long as nothing throws.
            c.pause().stop().destroy();
            settle(1500);
        } finally {
            Backend.get().setDown(false);
        }
    }

    /**
     * Returns the view of the first attached fragment of this type. get() throws
     * NoSuchElementException when none is attached, for example before the pager has created that
     * page.
     */
    private static View tab(MainActivity main, Class<?> type) {
        return main.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().getView();
    }

    /**
     * Scans the fixture store for an exact title match and returns null when there is none, so a
     * mistyped title fails with a NullPointerException at the caller's field access.
     */
    private static Store.Article article(String title) {
        for (Store.Article a : Backend.get().store().articles) if (a.title.equals(title)) return a;
        return null;
    }

    @Test
    public void searchFindsArticlesByWord() throws Exception {
        MainActivity main = home();
        // The search action is a toolbar menu item, and clicking it through the shadow records the
        // SearchActivity intent.
        shadowOf(main).clickMenuItem(R.id.action_search);
        SearchActivity search = launch(SearchActivity.class, shadowOf(main).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.search_edit)).setText("metro");
        search.findViewById(R.id.search_btn).performClick();
        RecyclerView results = search.findViewById(R.id.recycler_search);
        // Waits for any result, then requires exactly one, because the word appears in a single
        // fixture title.
        waitFor(() -> results.getAdapter().getItemCount() > 0, 8000);
        assertEquals(1, results.getAdapter().getItemCount());
        assertTrue(screenText(search).contains("City opens new metro line"));
    }

    @Test
    public void feedbackIsRefusedEmptyAndStoredWhenFilled() throws Exception {
        // Logs in as user 2 so that the stored feedback name can be compared with that user's
        // first_name.
        loginAs("2");
        MainActivity main = home();
        main.findViewById(R.id.nav_help).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        EditText email = form.findViewById(R.id.fb_email), message = form.findViewById(R.id.fb_massage);
        // With the email cleared and the message untouched, submit must keep the form open and set
        // an error on both fields.
        email.setText("");
        form.findViewById(R.id.submit).performClick();
        assertTrue(form.isShowing());
        assertTrue(email.getError() != null && message.getError() != null);

        // The size before submitting is the index where the new entry lands; with 3 existing
        // entries, the new one is at index 3.
        int before = Backend.get().store().feedback.size();
        email.setText("ravi@mail.example");
        message.setText("Please add a dark mode");
        form.findViewById(R.id.submit).performClick();
        // The form closes on submit, but the store is only checked after polling, so the entry may
        // arrive later.
        assertFalse(form.isShowing());
        waitFor(() -> Backend.get().store().feedback.size() > before, 8000);
        assertEquals("Please add a dark mode", Backend.get().store().feedback.get(before).get("message"));
        assertEquals(Backend.get().store().user("2").get("first_name"), Backend.get().store().feedback.get(before).get("name"));
        // String.valueOf turns a null latest toast into "null", so startsWith cannot throw while
        // polling.
        assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Feedback send"), 3000));
    }

    @Test
    public void languageSwitchRestartsTheHomeInHindi() throws Exception {
        MainActivity main = home();
        ((android.widget.Spinner) main.findViewById(R.id.spinner)).setSelection(2);
        // Spinner position 2 must store the code "hi" and start a fresh MainActivity.
        settle(300);
        Intent refresh = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), refresh.getComponent().getClassName());
        // The preferences file name and key must match the app's spelling exactly.
        assertEquals("hi", main.getSharedPreferences("set-lauguage", 0).getString("language", ""));
        MainActivity hindi = launch(MainActivity.class, refresh);
        // The relaunched home must show the expected Hindi label text.
        assertTrue(screenText(hindi).contains("समाचार"));
    }
}
