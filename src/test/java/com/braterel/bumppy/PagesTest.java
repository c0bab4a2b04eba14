/*
 * Exercises pages and groups end to end: creating free and paid pages, paying, opening them from
 * lists, liking, editing, posting, deleting posts, joining groups, and how feeds show events,
 * shares and page publishers. Tests seed the Store under its lock, drive activities under
 * Robolectric, and follow each screen change with next, which reads the recorded intent and
 * launches it. The list helpers wait until RecyclerView rows are both counted and bound before
 * reading or tapping them, because adapters fill only after backend replies. The paid-page test
 * sets PaytmPGService.answerPaidForTests and the backend's paid flag, and resets both in finally.
 */
package com.braterel.bumppy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braterel.bumppy.activitys.DashboardActivity;
import com.braterel.bumppy.activitys.EventListActivity;
import com.braterel.bumppy.activitys.PremiumActivity;
import com.braterel.bumppy.activitys.SuccessTnsActivity;
import com.braterel.bumppy.activitys.TimeLineEditPage;
import com.braterel.bumppy.activitys.TimeLineGroupDetailActivity;
import com.braterel.bumppy.activitys.TimeLinePageDetailActivity;
import com.braterel.bumppy.activitys.TimeLinePagesActivity;
import com.braterel.bumppy.activitys.TimeLinePostActivity;
import com.braterel.bumppy.activitys.TlCreateNewPageActivity;
import com.braterel.bumppy.backend.Backend;
import com.braterel.bumppy.backend.Store;

import com.paytm.pgsdk.PaytmPGService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PagesTest extends AppTestBase {

    private static Store store() { return Backend.get().store(); }

    /**
     * Retrofit picks its platform once, from java.vm.name: on a phone ("Dalvik") it answers on the
     * main thread, as the Paytm checksum call expects. OkHttp's platform is chosen first, for the JVM.
     */
    @Before
    public void retrofitAsOnAndroid() throws Exception {
        // Loading OkHttp's Platform first fixes its choice to the JVM, before the VM name is
        // changed below.
        okhttp3.internal.platform.Platform.get();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Class.forName with initialize set to true runs retrofit2.Platform's static setup
            // now, while the VM name reads "Dalvik". The loaded class keeps that choice for later
            // tests in the same class loader.
            Class.forName("retrofit2.Platform", true, getClass().getClassLoader());
        } finally {
            // Runs even if loading fails, so no other code sees the changed property.
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Taps row i of a list once it is laid out. */
    private static void tapRow(RecyclerView list, int i) throws Exception {
        // View.NO_ID means the tap goes to the whole row rather than to a view inside it.
        tapRow(list, i, View.NO_ID);
    }

    /** Taps view id (or the whole row) in row i of a list once it is laid out. */
    private static void tapRow(RecyclerView list, int i, int id) throws Exception {
        // First waits for the adapter to hold row i, then scrolls and waits for that row to be
        // bound. findViewHolderForAdapterPosition returns null for rows that are not laid out.
        assertTrue("row " + i, waitFor(() -> list.getAdapter().getItemCount() > i, 5000));
        list.scrollToPosition(i);
        assertTrue("row " + i, waitFor(() -> list.findViewHolderForAdapterPosition(i) != null, 5000));
        View row = list.findViewHolderForAdapterPosition(i).itemView;
        (id == View.NO_ID ? row : row.findViewById(id)).performClick();
        // Gives click handlers and the work they start time to run before the caller checks the
        // outcome.
        settle(300);
    }

    /** The list row showing the text. */
    private static int rowWith(RecyclerView list, String text) throws Exception {
        // Waits for a non-empty list, then scrolls to each row in turn so it is bound before its
        // texts are read. Returns the first row that contains the text.
        waitFor(() -> list.getAdapter().getItemCount() > 0, 5000);
        settle(300);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            settle(100);
            if (texts(list.findViewHolderForAdapterPosition(i).itemView).contains(text)) return i;
        }
        // On no match, the error lists the texts the list shows, which helps when a title is
        // missing.
        throw new AssertionError(text + " not in " + texts(list));
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // getNextStartedActivity consumes the recorded intent, so each started screen can be taken
        // only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    /** Pages ▸ Create ▸ level (row) ▸ Continue: fills the create form up to a category and returns it. */
    private static TlCreateNewPageActivity createForm(int level, String name) throws Exception {
        // The level index picks a Premium row. Tests here pass 0 for a page that goes live at once
        // and 1 for a page that needs payment.
        TimeLinePagesActivity pages = launch(TimeLinePagesActivity.class, new Intent().putExtra("type", "page"));
        pages.findViewById(R.id.create_page_rl).performClick();
        PremiumActivity premium = next(pages, PremiumActivity.class);
        // Taps the level_c view inside the chosen row, then Continue moves on to the form.
        tapRow(premium.findViewById(R.id.recycler_view), level, R.id.level_c);
        premium.findViewById(R.id.continue_bt).performClick();
        TlCreateNewPageActivity form = next(premium, TlCreateNewPageActivity.class);
        fill(form, name);
        return form;
    }

    private static void fill(TlCreateNewPageActivity form, String name) throws Exception {
        ((EditText) form.findViewById(R.id.page_name)).setText(name);
        ((EditText) form.findViewById(R.id.page_title)).setText("Title " + name);
        ((EditText) form.findViewById(R.id.email_id_et)).setText("me@mail.example");
        form.findViewById(R.id.select_cat_lner).performClick();
        settle(300);
        // The category picker opens as a dialog. Row 1 is chosen, and the free-page test later
        // finds it stored as category "2".
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.select_cat_recyclerview), 1);
    }

    private static Store.Page pageNamed(String name) {
        // Scans all pages and returns the first with that name, or null. Tests add a nanoTime
        // suffix so names do not clash across runs.
        for (Store.Page p : store().pages.values()) if (p.name.equals(name)) return p;
        return null;
    }

    @Test
    public void freePageIsCreatedAndOpensWithItsName() throws Exception {
        loginAs("4");
        String name = "free" + System.nanoTime() % 100000;
        TlCreateNewPageActivity form = createForm(0, name);
        ((EditText) form.findViewById(R.id.number_id_et)).setText("9012345678");
        form.findViewById(R.id.create).performClick();
        // Creation answers asynchronously, so the test waits both for the stored page and for the
        // next started screen.
        assertTrue(waitFor(() -> pageNamed(name) != null, 5000));
        assertTrue(waitFor(() -> shadowOf(form).peekNextStartedActivity() != null, 5000));
        Store.Page page = pageNamed(name);
        // A free page is stored with status "1", active at once, and the form then moves to the
        // dashboard.
        assertEquals("1", page.status);
        assertEquals("2", page.category);
        assertEquals(DashboardActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        TimeLinePagesActivity pages = launch(TimeLinePagesActivity.class, new Intent().putExtra("type", "page"));
        RecyclerView list = pages.findViewById(R.id.tl_pages_recyclerview);
        // Rows are found by title, because other tests add pages to the same store and positions
        // shift.
        tapRow(list, rowWith(list, "Title " + name));
        TimeLinePageDetailActivity detail = next(pages, TimeLinePageDetailActivity.class);
        String text = screenText(detail);
        assertTrue(text, text.contains(name));
        assertTrue(text, text.contains("Title " + name));
        screenshot(detail, "page-detail");
    }

    /** Creates a paid page through Premium level 6, pays in the Paytm SDK stand-in and returns the result screen. */
    private static SuccessTnsActivity payForPage(String name) throws Exception {
        TlCreateNewPageActivity form = createForm(1, name);
        form.findViewById(R.id.create).performClick();
        assertTrue(waitFor(() -> pageNamed(name) != null, 5000));
        settle(300);
        Dialog pay = ShadowDialog.getLatestDialog();
        // The pay dialog's order id ends with the new page's id, which ties the payment to that
        // page.
        assertTrue(((TextView) pay.findViewById(R.id.order_id)).getText().toString().endsWith(pageNamed(name).id));
        pay.findViewById(R.id.pay).performClick();
        // Payment gets up to 8 seconds to return before the result screen is expected.
        assertTrue(waitFor(() -> shadowOf(form).peekNextStartedActivity() != null, 8000));
        return next(form, SuccessTnsActivity.class);
    }

    @Test
    public void paidPageIsRefusedByTheUnpaidStandIn() throws Exception {
        loginAs("3");
        String name = "paid" + System.nanoTime() % 100000;
        SuccessTnsActivity result = payForPage(name);
        String text = screenText(result);
        screenshot(result, "paid-page-refused");
        // When the payment is not answered as paid, the result screen reports the failure and the
        // page keeps status "0".
        assertTrue(text, text.contains("Payment failed") && text.contains("Payment not received"));
        assertEquals("0", pageNamed(name).status);

        result.findViewById(R.id.done).performClick();
        TimeLinePagesActivity pages = next(result, TimeLinePagesActivity.class);
        RecyclerView list = pages.findViewById(R.id.tl_pages_recyclerview);
        tapRow(list, rowWith(list, "Title " + name));
        // Tapping a page that is not approved shows a toast and starts no screen.
        assertEquals("Page under approval process", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(pages).getNextStartedActivity());
    }

    @Test
    public void paidPageOpensOncePaid() throws Exception {
        loginAs("3");
        String name = "paid" + System.nanoTime() % 100000;
        // Both flags are static state shared by every test, so finally resets them even when an
        // assertion fails.
        PaytmPGService.answerPaidForTests = true;
        Backend.get().setPaid(true);
        try {
            String text = screenText(payForPage(name));
            assertTrue(text, text.contains("Payment successful") && text.contains("Your page is active"));
            assertEquals("1", pageNamed(name).status);
        } finally {
            PaytmPGService.answerPaidForTests = false;
            Backend.get().setPaid(false);
        }
    }

    @Test
    public void createGroupMakesAGroupThatOpensFromTheGroupsList() throws Exception {
        loginAs("3");
        TimeLinePagesActivity list = launch(TimeLinePagesActivity.class, new Intent().putExtra("type", "group"));
        list.findViewById(R.id.create_group_rl).performClick();
        TlCreateNewPageActivity form = next(list, TlCreateNewPageActivity.class);
        // The group form hides the amount section, because groups are not paid for.
        assertEquals(View.GONE, form.findViewById(R.id.amount_ln).getVisibility());
        String name = "grp" + System.nanoTime() % 100000;
        fill(form, name);
        form.findViewById(R.id.create).performClick();
        assertTrue(waitFor(() -> shadowOf(form).peekNextStartedActivity() != null, 5000));
        TimeLinePagesActivity groups = next(form, TimeLinePagesActivity.class);
        // Groups are stored apart from pages, so pageNamed finds nothing under the group's name.
        assertNull(pageNamed(name));
        RecyclerView rows = groups.findViewById(R.id.tl_pages_recyclerview);
        tapRow(rows, rowWith(rows, "Title " + name));
        TimeLineGroupDetailActivity detail = next(groups, TimeLineGroupDetailActivity.class);
        assertTrue(screenText(detail).contains("Title " + name));
    }

    @Test
    public void visitorSeesFeedAndEventsAndTogglesPageLike() throws Exception {
        loginAs("4");
        Store.Page page = store().pages.get("1");
        // Reads the current like state, so the toggle check works whatever earlier runs left; two
        // clicks bring it back. For example, if before is false, the first click adds user 4 and
        // the label reads "liked".
        boolean before = page.likes.contains("4");
        TimeLinePageDetailActivity detail = launch(TimeLinePageDetailActivity.class,
                new Intent().putExtra("page_id", "1").putExtra("page_name", "greenearth").putExtra("user_id", "1"));
        String text = screenText(detail);
        assertTrue(text, text.contains("Green Earth"));
        rowWith(detail.findViewById(R.id.recycler_page_feed), "Plant a tree this weekend with Green Earth.");
        // The edit control stays hidden for a visitor, user 4, on a page created by user 1.
        assertEquals(View.GONE, detail.findViewById(R.id.edit).getVisibility());
        TextView like = detail.findViewById(R.id.like_page);
        like.performClick();
        assertTrue(waitFor(() -> page.likes.contains("4") != before, 5000));
        settle(300);
        assertEquals(before ? "like" : "liked", like.getText().toString());
        like.performClick();
        assertTrue(waitFor(() -> page.likes.contains("4") == before, 5000));
        settle(300);
        assertEquals(before ? "liked" : "like", like.getText().toString());

        detail.findViewById(R.id.event).performClick();
        EventListActivity events = next(detail, EventListActivity.class);
        assertTrue(screenText(events).contains("Tree planting drive"));
    }

    @Test
    public void adminEditsTitleAndPostsOnThePage() throws Exception {
        loginAs("1");
        Store.Page page;
        // The page is created with "1", the logged-in user, as its first argument, so the edit
        // control shows on this screen.
        synchronized (store()) { page = store().newPage("1", "edit" + System.nanoTime() % 100000, "Old title", "About it", "2"); }
        // Keeping the ActivityController lets the same screen be paused and resumed later to make
        // it reload.
        ActivityController<TimeLinePageDetailActivity> c = Robolectric.buildActivity(TimeLinePageDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TimeLinePageDetailActivity.class)
                        .putExtra("page_id", page.id).putExtra("page_name", page.name).putExtra("user_id", "1")).setup();
        settle(1500);
        TimeLinePageDetailActivity detail = c.get();
        assertTrue(screenText(detail).contains("Old title"));

        detail.findViewById(R.id.edit).performClick();
        android.support.v7.app.AlertDialog choose = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the edit chooser opens the page editor.
        choose.getListView().performItemClick(null, 0, 0);
        TimeLineEditPage edit = next(detail, TimeLineEditPage.class);
        EditText title = edit.findViewById(R.id.page_title_et);
        assertEquals("Old title", title.getText().toString());
        title.setText("New title");
        edit.findViewById(R.id.general_update).performClick();
        assertTrue(waitFor(edit::isFinishing, 5000));
        // The update changes the Store's Page object itself, so page.title reads the new value.
        assertEquals("New title", page.title);

        detail.findViewById(R.id.create_post).performClick();
        TimeLinePostActivity post = next(detail, TimeLinePostActivity.class);
        ((EditText) post.findViewById(R.id.post_text)).setText("Page news " + page.id);
        post.findViewById(R.id.post).performClick();
        assertTrue(waitFor(post::isFinishing, 5000));

        // Running the screen through stop and resume reloads both the header and the feed, which
        // must now show the new title and the new post.
        c.pause().stop().restart().start().resume();
        settle(1500);
        String text = screenText(detail);
        assertTrue(text, text.contains("New title") && !text.contains("Old title"));
        rowWith(detail.findViewById(R.id.recycler_page_feed), "Page news " + page.id);
    }

    @Test
    public void pageEventPostShowsWhereTheEventIs() throws Exception {
        loginAs("4");
        Store.Page page;
        synchronized (store()) {
            page = store().newPage("1", "ev" + System.nanoTime() % 100000, "Event page", "", "2");
            Store.Post ev = store().addPost(null, "1", "event", "", System.currentTimeMillis());
            ev.pageId = page.id;
            // An event post linked to the page keeps its name and location in the event map, and
            // the card must show that location.
            ev.event = Map.of("id", "9", "name", "Seed swap", "location", "Town hall");
        }
        TimeLinePageDetailActivity detail = launch(TimeLinePageDetailActivity.class,
                new Intent().putExtra("page_id", page.id).putExtra("page_name", page.name).putExtra("user_id", "1"));
        RecyclerView feed = detail.findViewById(R.id.recycler_page_feed);
        View card = feed.findViewHolderForAdapterPosition(rowWith(feed, "Seed swap")).itemView;
        assertEquals("Town hall", ((TextView) card.findViewById(R.id.location_event)).getText().toString());
    }

    @Test
    public void adminDeletesTheChosenPostAfterTheFeedReloaded() throws Exception {
        loginAs("1");
        Store.Page page;
        synchronized (store()) {
            page = store().newPage("1", "del" + System.nanoTime() % 100000, "Delete page", "", "2");
            store().addPost(null, "1", "quotes", "Keep this one", System.currentTimeMillis()).pageId = page.id;
            store().addPost(null, "1", "quotes", "Drop this one", System.currentTimeMillis()).pageId = page.id;
        }
        ActivityController<TimeLinePageDetailActivity> c = Robolectric.buildActivity(TimeLinePageDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TimeLinePageDetailActivity.class)
                        .putExtra("page_id", page.id).putExtra("page_name", page.name).putExtra("user_id", "1")).setup();
        settle(1500);
        RecyclerView feed = c.get().findViewById(R.id.recycler_page_feed);
        // Opens the row's more menu for the chosen post. The menu dialog is kept to be clicked
        // later.
        tapRow(feed, rowWith(feed, "Drop this one"), R.id.more_timeline);
        Dialog menu = ShadowDialog.getLatestDialog();
        // the menu stays open while the user is away; back on the page, the feed reloads with a newer post on top
        synchronized (store()) { store().addPost(null, "1", "quotes", "Newest", System.currentTimeMillis()).pageId = page.id; }
        c.pause().stop().restart().start().resume();
        settle(1500);
        menu.findViewById(R.id.delete_post_tv).performClick();
        settle(1000);
        rowWith(feed, "Newest");
        rowWith(feed, "Keep this one");
        // Newest and Keep this one must both still be in the feed after the delete.
        assertEquals(3, feed.getAdapter().getItemCount());
    }

    @Test
    public void joiningAGroupShowsItsFeedAndAPostWrittenThere() throws Exception {
        loginAs("3");
        Store.Group g = new Store.Group();
        synchronized (store()) {
            // The group is built by hand from a store().next() id, with users 2 and 3 as members,
            // so the logged-in user 3 starts as a member.
            g.id = store().next(); g.userId = "2"; g.name = "g" + g.id; g.title = "Walkers " + g.id;
            g.members.add("2"); g.members.add("3");
            store().groups.put(g.id, g);
            store().addPost(null, "2", "quotes", "First walk on Monday", System.currentTimeMillis()).groupId = g.id;
        }
        TimeLinePagesActivity groups = launch(TimeLinePagesActivity.class, new Intent().putExtra("type", "group"));
        RecyclerView list = groups.findViewById(R.id.tl_pages_recyclerview);
        tapRow(list, rowWith(list, g.title));
        TimeLineGroupDetailActivity detail = next(groups, TimeLineGroupDetailActivity.class);
        assertTrue(screenText(detail).contains("First walk on Monday"));

        // Leaving swaps the button to join and removes user 3 from the member set; joining again
        // restores both.
        detail.findViewById(R.id.cancel_group).performClick();
        assertTrue(waitFor(() -> detail.findViewById(R.id.join_group).getVisibility() == View.VISIBLE, 5000));
        assertFalse(g.members.contains("3"));
        detail.findViewById(R.id.join_group).performClick();
        assertTrue(waitFor(() -> detail.findViewById(R.id.cancel_group).getVisibility() == View.VISIBLE, 5000));
        assertTrue(g.members.contains("3"));

        detail.findViewById(R.id.create_post).performClick();
        TimeLinePostActivity post = next(detail, TimeLinePostActivity.class);
        ((EditText) post.findViewById(R.id.post_text)).setText("Count me in " + g.id);
        post.findViewById(R.id.post).performClick();
        assertTrue(waitFor(post::isFinishing, 5000));
        // Reopening from the earlier groups list must show the new post next to the seeded one.
        tapRow(list, rowWith(list, g.title));
        TimeLineGroupDetailActivity again = next(groups, TimeLineGroupDetailActivity.class);
        screenshot(again, "group-detail");
        String text = screenText(again);
        assertTrue(text, text.contains("Count me in " + g.id) && text.contains("First walk on Monday"));
    }

    @Test
    public void groupFeedNamesTheSharedFromUserAndOpensThePagePublisher() throws Exception {
        loginAs("3");
        Store.Group g = new Store.Group();
        Store.Page page;
        synchronized (store()) {
            g.id = store().next(); g.userId = "2"; g.name = "g" + g.id; g.title = "Cooks " + g.id;
            g.members.add("2"); g.members.add("3");
            store().groups.put(g.id, g);
            page = store().newPage("2", "cook" + g.id, "Cook Club " + g.id, "", "3");
            Store.Post byPage = store().addPost(null, "2", "quotes", "Recipe of the week", System.currentTimeMillis());
            byPage.groupId = g.id; byPage.pageId = page.id;
            Store.Post shared = store().addPost(null, "3", "quotes", "Worth a read", System.currentTimeMillis());
            // sharedFrom names user 1, whose name the shared card must show in share_post_name.
            shared.groupId = g.id; shared.sharedFrom = "1";
        }
        TimeLineGroupDetailActivity detail = launch(TimeLineGroupDetailActivity.class,
                new Intent().putExtra("group_id", g.id).putExtra("user_id", "2").putExtra("group_name", g.name));
        RecyclerView feed = detail.findViewById(R.id.recycler_page_feed);
        int row = rowWith(feed, "Worth a read");
        String from = ((TextView) feed.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.share_post_name)).getText().toString();
        assertTrue(from, from.contains("Ravi Kumar"));

        // Tapping the author of a post that has a pageId opens that page's detail screen, carrying
        // the page id.
        tapRow(feed, rowWith(feed, "Recipe of the week"), R.id.author_name);
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(TimeLinePageDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(page.id, opened.getStringExtra("page_id"));
    }
}
