/*
 * Drives the gallery screens end to end under Robolectric: each test launches an activity, taps
 * views as a user would, follows the intent that tap started into the next activity, and checks
 * texts and list sizes against the data seeded in the backend's store. That store exists once per
 * JVM and is shared by every test, so tests that change it either restore it in a finally block or
 * read counts before acting and compare against those. The helpers at the end select a gallery
 * tab, find a laid-out row by its text, feed a scanner result back to the QR activity, and build
 * an encrypted payload that the scanner accepts.
 */
package com.braterel.bumppy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braterel.bumppy.activitys.CustomLightboxActivity;
import com.braterel.bumppy.activitys.GalleryActivity;
import com.braterel.bumppy.activitys.GalleryCommentActivity;
import com.braterel.bumppy.activitys.GalleryLikeActivity;
import com.braterel.bumppy.activitys.GallerySearchActivity;
import com.braterel.bumppy.activitys.PhotoCatActivity;
import com.braterel.bumppy.activitys.PhotoViewPagerActivity;
import com.braterel.bumppy.activitys.QRCodeScanActivity;
import com.braterel.bumppy.activitys.QuotesViewPagerActivity;
import com.braterel.bumppy.activitys.VisitedActivity;
import com.braterel.bumppy.backend.Backend;
import com.braterel.bumppy.backend.Store;
import com.braterel.bumppy.fragments.GalleryVideoFragment;
import com.braterel.bumppy.fragments.MemesFragment;
import com.braterel.bumppy.fragments.PhotoFragment;
import com.braterel.bumppy.fragments.QuotesFragment;
import com.braterel.bumppy.reciever.ConnectivityReceiver;
import com.google.firebase.database.FirebaseDatabase;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The base class supplies the runner, the paused looper mode and the backend start, so the main
 * looper moves only inside launch, settle, waitFor and Robolectric's own controller steps.
 */
public class GalleryTest extends AppTestBase {

    // ---- photos ----

    @Test
    public void photoCategoryOpensItsPhotosAndPagesOn() throws Exception {
        // launch has already settled for 1500 ms, so the first page of categories is bound before
        // the count below is read.
        GalleryActivity gallery = launch(GalleryActivity.class, new Intent());
        View photo = tab(gallery, 0, PhotoFragment.class);
        RecyclerView rows = photo.findViewById(R.id.recycler_photo);
        // a refresh pulled while the one before is still loading lists each category once
        int categories = rows.getAdapter().getItemCount();
        // The listener is read from the SwipeRefreshLayout's private mListener field so onRefresh
        // can be called directly; the two back-to-back calls start a second load before the first
        // one has answered, and the count must still match the one taken before.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(photo.findViewById(R.id.swipe_photo), "mListener");
        refresh.onRefresh();
        refresh.onRefresh();
        settle(1500);
        assertEquals(categories, rows.getAdapter().getItemCount());
        // row searches only children that are laid out, so Cities must already be on screen.
        View cities = row(rows, R.id.category_name, "Cities");
        assertEquals(View.VISIBLE, cities.findViewById(R.id.more).getVisibility());
        // The category preview holds 15 photos, and its more button is visible.
        assertEquals(15, ((RecyclerView) cities.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        cities.findViewById(R.id.more).performClick();

        // getNextStartedActivity pops the intent that the more click recorded, and launch then
        // sets its class again before building the activity.
        PhotoCatActivity cat = launch(PhotoCatActivity.class, shadowOf(gallery).getNextStartedActivity());
        RecyclerView photos = cat.findViewById(R.id.recycler_subcat);
        assertEquals(15, photos.getAdapter().getItemCount());
        // Scrolling to position 14, the last of the first 15, asks for the next page; the total
        // reaching 18 means that page added 3 rows, and waitFor returns false if this doesn't
        // happen within 5000 ms.
        photos.scrollToPosition(14);
        assertTrue(waitFor(() -> photos.getAdapter().getItemCount() == 18, 5000));
        // The new rows must be laid out before row can find Vizag among them.
        photos.scrollToPosition(17);
        settle(300);
        View vizag = row(photos, R.id.textView, "Vizag");
        vizag.performClick();

        PhotoViewPagerActivity viewer = launch(PhotoViewPagerActivity.class, shadowOf(cat).getNextStartedActivity());
        TextView count = viewer.findViewById(R.id.page_count);
        // The label is the page number (position plus one) over the total, and it updates with no
        // settle after setCurrentItem.
        assertEquals("1 / 2", count.getText().toString());
        ((ViewPager) viewer.findViewById(R.id.photo_pager)).setCurrentItem(1);
        assertEquals("2 / 2", count.getText().toString());
    }

    @Test
    public void searchSuggestsTagsAndFindsPhotosByKeyword() throws Exception {
        GalleryActivity gallery = launch(GalleryActivity.class, new Intent());
        // clickMenuItem fires the toolbar's search action as a tap would.
        shadowOf(gallery).clickMenuItem(R.id.action_search);
        GallerySearchActivity search = launch(GallerySearchActivity.class, shadowOf(gallery).getNextStartedActivity());
        SearchView box = search.findViewById(R.id.searchView);
        // With submit set to false only the text changes, which is enough to request suggestions;
        // the cursor's column index 2 holds the suggested tag.
        box.setQuery("riv", false);
        assertTrue(waitFor(() -> box.getSuggestionsAdapter().getCount() == 1, 5000));
        assertTrue(box.getSuggestionsAdapter().getCursor().moveToFirst());
        assertEquals("Rivers", box.getSuggestionsAdapter().getCursor().getString(2));

        // Submitting the full word runs the keyword search; the extra settle lets the result row
        // bind before texts reads it.
        box.setQuery("rivers", true);
        RecyclerView results = search.findViewById(R.id.recycler_search);
        assertTrue(waitFor(() -> results.getAdapter().getItemCount() == 1, 5000));
        settle(300);
        assertTrue(texts(results).contains("Rivers"));

        // A keyword with no match leaves the list empty, so a new search replaces the earlier
        // results instead of adding to them.
        box.setQuery("volcano", true);
        settle(1500);
        assertEquals(0, results.getAdapter().getItemCount());
    }

    // ---- quotes ----

    @Test
    public void quoteOpensInThePagerAtTheTappedQuote() throws Exception {
        GalleryActivity gallery = launch(GalleryActivity.class, new Intent());
        // Tab index 1 holds the quotes fragment.
        RecyclerView grid = tab(gallery, 1, QuotesFragment.class).findViewById(R.id.recycler_quotes);
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() == 6, 5000));
        settle(300);
        // Position 2 is the third quote, so the pager opens at 2 + 1 = 3 of 6.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();

        QuotesViewPagerActivity pager = launch(QuotesViewPagerActivity.class, shadowOf(gallery).getNextStartedActivity());
        assertEquals("3 / 6", ((TextView) pager.findViewById(R.id.page_count)).getText().toString());
    }

    @Test
    public void quotesSwitchedToAListLoadNoPageTwice() throws Exception {
        // This list is the store's own, so the added quotes are served to the app until the
        // finally block trims them off.
        List<String> quotes = Backend.get().store().quotes;
        int seeded = quotes.size();
        // i % seeded cycles through the seeded quotes; with no seeded quotes the modulo throws
        // ArithmeticException.
        for (int i = 0; i < 20; i++) quotes.add(quotes.get(i % seeded));
        try {
            GalleryActivity gallery = launch(GalleryActivity.class, new Intent());
            View tab = tab(gallery, 1, QuotesFragment.class);
            RecyclerView list = tab.findViewById(R.id.recycler_quotes);
            // Six scrolls to the end, each given 500 ms to load; at i == 3 the linear_img toggle
            // switches the layout mid-way, and the final count must equal the store size, so no
            // page was appended twice across the switch.
            for (int i = 0; i < 6; i++) {
                if (i == 3) tab.findViewById(R.id.linear_img).performClick();
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                settle(500);
            }
            assertEquals(quotes.size(), list.getAdapter().getItemCount());
        } finally {
            // Clearing the subList view removes the added entries from the backing list itself.
            quotes.subList(seeded, quotes.size()).clear();
        }
    }

    // ---- videos ----

    @Test
    public void videoShowsItsViewsAndPlaysInTheLightbox() throws Exception {
        GalleryActivity gallery = launch(GalleryActivity.class, new Intent());
        // Tab index 2 holds the video fragment, whose list should reach 3 rows.
        RecyclerView list = tab(gallery, 2, GalleryVideoFragment.class).findViewById(R.id.recycler_video);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 3, 5000));
        settle(300);
        View first = row(list, R.id.videosTitle_tv, "Sunrise over the hills");
        // The views count is shown in its short form rather than as a raw number.
        assertEquals("1.5k views", ((TextView) first.findViewById(R.id.youtube_views)).getText().toString());
        first.findViewById(R.id.btnYoutube_player).performClick();

        Intent play = shadowOf(gallery).getNextStartedActivity();
        // The play button hands the video id to the lightbox through its KEY_VIDEO_ID extra.
        assertEquals("demoVideo01", play.getStringExtra(CustomLightboxActivity.KEY_VIDEO_ID));
        CustomLightboxActivity box = launch(CustomLightboxActivity.class, play);
        // A tap anywhere on the lightbox root finishes the activity.
        box.findViewById(R.id.lightbox_root).performClick();
        assertTrue(box.isFinishing());
    }

    // ---- memes ----

    @Test
    public void memeLikeIsCountedListedAndTakenBack() throws Exception {
        FirebaseDatabase.reset();
        // The like is recorded under user 2, whose name must then appear on the likers screen.
        loginAs("2");
        GalleryActivity gallery = launch(GalleryActivity.class, new Intent());
        RecyclerView memes = tab(gallery, 3, MemesFragment.class).findViewById(R.id.recycler_galllery);
        assertTrue(waitFor(() -> memes.getAdapter().getItemCount() > 0, 5000));
        settle(300);
        View card = memes.findViewHolderForAdapterPosition(0).itemView;
        TextView likes = card.findViewById(R.id.like_txt);
        // The first meme starts without likes; one tap on like_img raises the count to 1, and a
        // tap on the count opens the likers list.
        assertEquals("0 likes", likes.getText().toString());

        card.findViewById(R.id.like_img).performClick();
        assertTrue(waitFor(() -> "1 likes".equals(likes.getText().toString()), 3000));
        likes.performClick();
        GalleryLikeActivity likers = launch(GalleryLikeActivity.class, shadowOf(gallery).getNextStartedActivity());
        assertTrue(screenText(likers).contains("Ravi Kumar"));

        // A second tap on the same like takes it back; both the card's count and the likers
        // screen, which is still open, drop it.
        card.findViewById(R.id.like_img).performClick();
        assertTrue(waitFor(() -> "0 likes".equals(likes.getText().toString()), 3000));
        assertTrue(waitFor(() -> !screenText(likers).contains("Ravi Kumar"), 3000));

        // another order redraws the list: ascending starts with the oldest meme
        ((View) memes.getParent()).findViewById(R.id.sort_tv).performClick();
        // getLatestDialog is the sort dialog that the sort_tv tap just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.asc_order).performClick();
        // getChildAt(0) is the first laid-out row, so this checks what the ascending order shows
        // at the top.
        assertTrue(waitFor(() -> memes.getChildCount() > 0 && texts(memes.getChildAt(0)).contains("Meme number 4"), 3000));

        // an order picked while the one before is still loading shows only its own memes
        ((View) memes.getParent()).findViewById(R.id.sort_tv).performClick();
        // Random and then descending are picked with no settle in between, so the random load is
        // still pending when the descending one starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.random_order).performClick();
        ((View) memes.getParent()).findViewById(R.id.sort_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dsc_order).performClick();
        settle(1500);
        // After settling, the list must hold exactly the store's memes, not the rows of both loads
        // added together.
        assertEquals(Backend.get().store().memes.size(), memes.getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "h1600dp") // tall enough to lay out every comment row
    public void memeCommentAndItsReplyAreCounted() throws Exception {
        // Same starting point as the like test: user 2 writes the comment and reply, and the reply
        // prefill uses that user's name.
        FirebaseDatabase.reset();
        loginAs("2");
        GalleryActivity gallery = launch(GalleryActivity.class, new Intent());
        RecyclerView memes = tab(gallery, 3, MemesFragment.class).findViewById(R.id.recycler_galllery);
        assertTrue(waitFor(() -> memes.getAdapter().getItemCount() > 0, 5000));
        settle(300);
        View card = memes.findViewHolderForAdapterPosition(0).itemView;
        TextView count = card.findViewById(R.id.comment);
        // With no comments yet, the card shows the bare word instead of a count.
        assertEquals("comment", count.getText().toString());
        count.performClick();

        GalleryCommentActivity comments = launch(GalleryCommentActivity.class, shadowOf(gallery).getNextStartedActivity());
        EditText input = comments.findViewById(R.id.yourComment);
        input.setText("So true");
        // The first submit, with no reply open, posts a top-level comment.
        comments.findViewById(R.id.submit).performClick();
        RecyclerView list = comments.findViewById(R.id.recycler_gallery_comment);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1, 3000));
        settle(300);
        View comment = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(((TextView) comment.findViewById(R.id.comment)).getText().toString().contains("So true"));

        // Tapping reply on a comment prefills the input with @ and its author's name followed by a
        // space.
        comment.findViewById(R.id.reply).performClick();
        settle(300);
        assertEquals("@Ravi Kumar ", input.getText().toString());
        input.append("thanks");
        // With the reply box open, this submit goes in as a child of that comment and is listed in
        // the row's own child list.
        comments.findViewById(R.id.submit).performClick();
        RecyclerView replies = comment.findViewById(R.id.recycler_gallery_child_comment);
        assertTrue(waitFor(() -> replies.getAdapter().getItemCount() == 1, 3000));
        settle(300);
        assertTrue(texts(replies).toString(), String.join(" ", texts(replies)).contains("thanks"));
        // While replies are open, the reply label changes to the collapse text.
        assertEquals("reply less..", ((TextView) comment.findViewById(R.id.reply)).getText().toString());
        // replies sit inside their comment, so the card still counts one comment
        assertTrue(waitFor(() -> "1 comment".equals(count.getText().toString()), 3000));

        // the next comment is no reply; replies opened again show under their own comment only
        input.setText("Second");
        // The reply box was still open after the reply; this submit must land as a second
        // top-level comment.
        comments.findViewById(R.id.submit).performClick();
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2, 3000));
        settle(300);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // Two taps close and then reopen the first row's replies.
        first.findViewById(R.id.reply).performClick();
        first.findViewById(R.id.reply).performClick();
        settle(300);
        // In each row, thanks must appear exactly when So true does, so the reply is shown only
        // under its own comment.
        for (int i = 0; i < 2; i++) {
            String row = String.join(" ", texts(list.findViewHolderForAdapterPosition(i).itemView));
            assertEquals(row, row.contains("So true"), row.contains("thanks"));
        }
        // nor is one written after the reply box was closed
        first.findViewById(R.id.reply).performClick();
        // The reply tap above closed the box again, so Third must also land at the top level,
        // bringing the list to 3.
        input.setText("Third");
        comments.findViewById(R.id.submit).performClick();
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 3, 3000));
    }

    // ---- QR visitor check-in ----

    @Test
    public void scannedOfficeCodeRecordsTheVisit() throws Exception {
        // The store is shared with the running backend, so changes made here are what the app
        // reads over the network.
        Store store = Backend.get().store();
        loginAs("3");
        // Removing user 3's phone from the visitors makes this first scan take the registration
        // path; the visit count is read beforehand for the later comparison.
        store.visitors.remove(store.user("3").phone);
        int visits = store.visits.size();
        GalleryActivity gallery = launch(GalleryActivity.class, new Intent());
        gallery.findViewById(R.id.nav_view).findViewById(R.id.qr_code).performClick();
        QRCodeScanActivity qr = launch(QRCodeScanActivity.class, shadowOf(gallery).getNextStartedActivity());

        // The payload's fields are separated by %&$, and its last field is shown as the welcome
        // text.
        scan(qr, encrypt("BumppyPage%&$1%&$T1%&$Green Earth"));
        // The next activity starts only once the backend has answered, so peek waits without
        // consuming the intent that the following line reads.
        assertTrue(waitFor(() -> shadowOf(qr).peekNextStartedActivity() != null, 5000));
        Intent next = shadowOf(qr).getNextStartedActivity();
        // The visitor_id extra equals the id that the backend stored for the phone, so the
        // registration reached the store.
        assertEquals(store.visitors.get(store.user("3").phone), next.getStringExtra("visitor_id"));

        VisitedActivity visit = launch(VisitedActivity.class, next);
        assertEquals("Green Earth", ((TextView) visit.findViewById(R.id.text_welcome)).getText().toString());
        visit.findViewById(R.id.submit_btn).performClick();
        // Submitting before an office is chosen only shows the toast, and the form stays open.
        assertEquals("Select office name", ShadowToast.getTextOfLatestToast());
        visit.findViewById(R.id.select_office_name).performClick();
        settle(300);
        RecyclerView officeList = ShadowDialog.getLatestDialog().findViewById(R.id.select_cat_recyclerview);
        // The office dialog lists 2 offices; picking one by its name sets the office for the
        // submit below.
        assertEquals(2, officeList.getAdapter().getItemCount());
        row(officeList, R.id.cat_name, "Acme Design Studio").performClick();
        ((EditText) visit.findViewById(R.id.name_edt)).setText("Ms. Iyer");
        visit.findViewById(R.id.submit_btn).performClick();

        assertTrue(waitFor(visit::isFinishing, 5000));
        assertEquals("Thank you for visiting", ShadowToast.getTextOfLatestToast());
        // Exactly one visit was added, and it is the last entry, holding the chosen office's id
        // and the typed name.
        assertEquals(visits + 1, store.visits.size());
        Map<String, String> v = store.visits.get(store.visits.size() - 1);
        assertEquals("2", v.get("office_id"));
        assertEquals("Ms. Iyer", v.get("person_name"));

        // registered now, the next scan goes straight to the visit form under the same visitor id
        int visitors = store.visitors.size();
        // A fresh scanner started directly, with an empty intent, as opened from outside the
        // gallery.
        QRCodeScanActivity again = launch(QRCodeScanActivity.class, new Intent());
        scan(again, encrypt("BumppyPage%&$1%&$T1%&$Green Earth"));
        // The intent is read with no looper run after the scan, so for a registered visitor the
        // form opens without waiting on a network answer.
        Intent direct = shadowOf(again).getNextStartedActivity();
        assertEquals(VisitedActivity.class.getName(), direct.getComponent().getClassName());
        assertEquals(next.getStringExtra("visitor_id"), direct.getStringExtra("visitor_id"));
        // The visitor count is unchanged, so the second scan did not register again.
        assertEquals(visitors, store.visitors.size());
    }

    @Test
    public void codeThatDoesNotDecryptOrIsNoPageCodeIsRefused() throws Exception {
        loginAs("3");
        QRCodeScanActivity qr = launch(QRCodeScanActivity.class, new Intent());
        int visits = Backend.get().store().visits.size();
        // The first code is a Base64 string not made by encrypt; the second decrypts but does not
        // start with the page marker. Both must be refused the same way.
        for (String code : new String[]{"bm90IGEgYnVtcHB5IGNvZGU=", encrypt("SomeOtherApp%&$1%&$T1%&$Shop")}) {
            // The toast is reset each round so that the assertion reads this round's toast.
            ShadowToast.reset();
            scan(qr, code);
            settle(1000);
            assertEquals("No bumppy code was detected", ShadowToast.getTextOfLatestToast());
            // A refused code starts no activity.
            assertNull(shadowOf(qr).getNextStartedActivity());
        }
        ShadowToast.reset();
        qr.findViewById(R.id.buttonScan).performClick();
        // A cancelled scanner result with no data shows its own toast, and neither round added a
        // visit.
        shadowOf(qr).receiveResult(shadowOf(qr).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("Result Not Found", ShadowToast.getTextOfLatestToast());
        assertEquals(visits, Backend.get().store().visits.size());
    }

    @Test
    public void scannerListensForNetworkChangesOnlyWhileShown() throws Exception {
        loginAs("3");
        // The receivers counted before the activity exists are the baseline that the end count
        // must return to.
        int manifest = networkReceivers();
        ActivityController<QRCodeScanActivity> qr = Robolectric.buildActivity(QRCodeScanActivity.class, new Intent()).setup();
        // Two pause and resume cycles leave exactly one more receiver, so each resume registers
        // one, each pause unregisters it, and none builds up.
        qr.pause().resume().pause().resume();
        assertEquals(manifest + 1, networkReceivers());
        qr.pause();
        assertEquals(manifest, networkReceivers());
    }

    /**
     * Counts the ConnectivityReceiver instances among the application's registered receivers,
     * whatever registered them.
     */
    private static int networkReceivers() {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            if (w.getBroadcastReceiver() instanceof ConnectivityReceiver) n++;
        return n;
    }

    @Test
    public void withoutNetworkTheScanIsNotStarted() throws Exception {
        loginAs("3");
        GalleryActivity gallery = launch(GalleryActivity.class, new Intent());
        QRCodeScanActivity qr = launch(QRCodeScanActivity.class, new Intent());
        // With the active network set to null, the app sees no connection from here on.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        // The drawer's QR entry shows the toast and starts nothing.
        gallery.findViewById(R.id.nav_view).findViewById(R.id.qr_code).performClick();
        assertEquals("Sorry! Not connected to internet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(gallery).getNextStartedActivity());

        ShadowToast.reset();
        // The scan button in the scanner is checked the same way, and it must not start the
        // scanner for a result.
        qr.findViewById(R.id.buttonScan).performClick();
        assertEquals("Sorry! Not connected to internet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(qr).getNextStartedActivityForResult());

        // The broadcast reaches the receiver registered while the scanner is resumed, and the
        // message must then be shown on the scanner's own screen, not only as a toast.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(300);
        assertTrue(screenText(qr).contains("Sorry! Not connected to internet"));
    }

    // ---- helpers ----

    /** Selects a gallery tab and gives back its fragment's view once the fragment has loaded. */
    private static View tab(GalleryActivity gallery, int index, Class<? extends Fragment> type) throws Exception {
        ((ViewPager) gallery.findViewById(R.id.viewpager)).setCurrentItem(index, false);
        // setCurrentItem with smooth scroll off switches the page at once; settle then lets the
        // fragment load before its view is returned, and an AssertionError is thrown if no
        // fragment of the type exists.
        settle(1500);
        for (Fragment f : gallery.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f.getView();
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The laid-out row of a list whose text view `id` reads `text`. */
    private static View row(RecyclerView list, int id, String text) {
        // Only children that are laid out are searched, so callers scroll first; on failure the
        // message lists the visible texts.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView t = child.findViewById(id);
            if (t != null && text.equals(t.getText().toString())) return child;
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Taps the scan button and hands the scanner's answer back as the scanner activity does. */
    private static void scan(QRCodeScanActivity qr, String contents) throws Exception {
        qr.findViewById(R.id.buttonScan).performClick();
        // The button must start the scanner for a result under IntentIntegrator's request code.
        ShadowActivity.IntentForResult started = shadowOf(qr).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.REQUEST_CODE, started.requestCode);
        // Popping the same launch from the plain started-activity queue means a later
        // getNextStartedActivity returns only what the app starts after the result.
        shadowOf(qr).getNextStartedActivity();
        // IntentIntegrator reads these two extras when it parses the scanner's result.
        shadowOf(qr).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
    }

    /**
     * A QR payload as the office's code carries it: encrypted with the same algorithm and the same
     * (placeholder) key and IV literals as QRCodeScanActivity.decrypt, then Base64.
     */
    private static String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes("UTF-8"), "AES"),
                new IvParameterSpec("YOUR_AES_IV_16BY".getBytes("UTF-8")));
        // PKCS5 padding rounds the plaintext up to whole 16-byte blocks, so the 33-byte page
        // payload becomes 48 bytes of ciphertext and 64 Base64 characters.
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes("UTF-8")));
    }
}
