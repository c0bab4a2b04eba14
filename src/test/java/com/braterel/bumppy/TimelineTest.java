/*
 * Robolectric tests cover the timeline feed and its posts: text, photo, video, page and only-me
 * posts, likes, comments, saving, deleting, editing and sharing. They also cover the blog, event
 * and shared cards, and saving a post photo through DownloadManager. Each test makes fresh users
 * with person() and seeds posts with postBy(), both under a lock on the shared Store, then logs in
 * and opens the feed. card() and find() locate a list row by any text it shows, next() checks
 * which activity a click started and launches it, and popup() reaches popup windows through
 * reflection. The tests read the newest post as the first value of S.posts.
 */
package com.braterel.bumppy;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.braterel.bumppy.activitys.FullscreenActivity;
import com.braterel.bumppy.activitys.MainActivity;
import com.braterel.bumppy.activitys.TimeLineActivity;
import com.braterel.bumppy.activitys.TimeLineCommentActivity;
import com.braterel.bumppy.activitys.TimeLineEditPostActivity;
import com.braterel.bumppy.activitys.TimeLineLikeActivity;
import com.braterel.bumppy.activitys.TimeLinePhotoViewer;
import com.braterel.bumppy.activitys.TimeLinePostActivity;
import com.braterel.bumppy.activitys.TimeLineSavePostActivity;
import com.braterel.bumppy.activitys.TimeLineSelPrivacyActivity;
import com.braterel.bumppy.activitys.TimeLineSelectPageActivity;
import com.braterel.bumppy.activitys.TimeLineSinglePostActivity;
import com.braterel.bumppy.activitys.ViewPostActivity;
import com.braterel.bumppy.backend.Backend;
import com.braterel.bumppy.backend.Store;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class TimelineTest extends AppTestBase {

    /**
     * One Store shared with the other test classes and never cleared here, so every test works
     * with its own users.
     */
    private static final Store S = Backend.get().store();
    /**
     * Counter for the users' last names, so users given the same first name still get different
     * names on screen; it only grows.
     */
    private static int seq;

    /** A fresh backend user, so that other tests' friendships and blocks don't matter. */
    private static Store.User person(String first) {
        // Creation runs under a lock on S. The id is "71" followed by nanoTime modulo 100,000,000
        // padded to eight digits: a remainder of 42 gives "7100000042".
        synchronized (S) {
            Store.User u = S.newUser(String.format("71%08d", System.nanoTime() % 100000000L));
            u.f.put("first_name", first);
            u.f.put("last_name", "T" + (++seq));
            return u;
        }
    }

    private static Store.Post postBy(Store.User u, String text) {
        // Seeds a plain text post of kind quotes, stamped with the current time, under the same
        // lock.
        synchronized (S) { return S.addPost(null, u.id, "quotes", text, System.currentTimeMillis()); }
    }

    private static TimeLineActivity feed() throws Exception {
        return launch(TimeLineActivity.class, new Intent());
    }

    /** The list row (card) of any list on screen that shows the text. */
    private static View card(Activity a, String text) throws Exception {
        // Waits up to 5000 ms and then searches once more; the result of waitFor is ignored, so a
        // card that never appears yields null and the caller's next step fails.
        waitFor(() -> find(a.getWindow().getDecorView(), text) != null, 5000);
        return find(a.getWindow().getDecorView(), text);
    }

    private static View find(View v, String text) {
        // Depth-first over the view tree. A RecyclerView's direct rows are matched whole, by
        // substring on any of their texts, and the row itself is returned; other groups are
        // searched child by child. A text shown outside every RecyclerView is never found, because
        // a plain view returns null.
        if (v instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) v;
            for (int i = 0; i < rv.getChildCount(); i++)
                for (String t : texts(rv.getChildAt(i))) if (t.contains(text)) return rv.getChildAt(i);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    /** Opens the card's "more" menu and returns the dialog. */
    private static Dialog menu(View card) throws Exception {
        // The more button opens a dialog; after a 100 ms settle the latest dialog is taken to be
        // that menu.
        card.findViewById(R.id.more_timeline).performClick();
        settle(100);
        return ShadowDialog.getLatestDialog();
    }

    /** The content of the popup window that holds the view id. */
    private static View popup(int id) {
        // Popup windows are not part of the activity's view tree, so this walks the root views
        // that WindowManagerGlobal holds, through reflection, and returns the first root that
        // contains the id, or null.
        for (View v : (List<View>) ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(TimelineTest.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance"), "mViews"))
            if (v.findViewById(id) != null) return v;
        return null;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // Fails if the last click started an activity other than the expected one, then launches
        // the started intent.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return launch(type, i);
    }

    @Test
    public void writtenTextAndPhotoPostsTopTheFeedInOrder() throws Exception {
        Store.User me = person("Mira"), poster = person("Ada");
        // more than a page of posts, whichever tests ran before
        for (int i = 0; i < 6; i++) postBy(poster, "Filler " + i);
        // lastSeen starts at 0, so the later check that it is positive proves the feed updated it.
        me.lastSeen = 0;
        loginAs(me.id);
        // The timeline is reached from MainActivity's bottom navigation rather than launched
        // directly.
        MainActivity main = launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_timeline);
        TimeLineActivity tl = next(main, TimeLineActivity.class);
        RecyclerView list = tl.findViewById(R.id.time_line_post);
        // Six filler posts by a fresh poster make more than one page of five, so more than five
        // items means a further page loaded.
        assertTrue("pages of 5 load on scroll", list.getAdapter().getItemCount() > 5);
        // This user is made after the first load, so it can only appear among the suggestions
        // after the refresh below.
        Store.User stranger = person("Zed");
        // pull to refresh reloads the feed with friend suggestions
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(tl.findViewById(R.id.swipe_timeline), "mListener")).onRefresh();
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 5, 5000));
        list.scrollToPosition(4);
        settle(300);
        // Position 4, the fifth row, holds the nested list of friend suggestions; scrolling it to
        // its last item brings the newest suggestion on screen.
        RecyclerView suggestions = list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.recycler_view_sug);
        suggestions.scrollToPosition(suggestions.getAdapter().getItemCount() - 1);
        assertNotNull("friend suggestions take the fifth row", card(tl, stranger.name()));
        RecyclerView.ViewHolder zed = suggestions.findContainingViewHolder(find(suggestions, stranger.name()));
        // Add friend shows friend_cancel on that holder once the backend answers.
        zed.itemView.findViewById(R.id.add_friend).performClick();
        assertTrue(waitFor(() -> zed.itemView.findViewById(R.id.friend_cancel).getVisibility() == View.VISIBLE, 5000));
        // the row, bound to another suggestion and back, shows each one's own follow state
        int at = zed.getAdapterPosition();
        // Binding the same holder to a neighbour (position 1 when it sits at 0, else 0) must show
        // that suggestion's own Add, and binding back must show Cancel again.
        suggestions.getAdapter().bindViewHolder(zed, at == 0 ? 1 : 0);
        assertEquals(View.VISIBLE, zed.itemView.findViewById(R.id.add_friend).getVisibility());
        suggestions.getAdapter().bindViewHolder(zed, at);
        assertEquals(View.VISIBLE, zed.itemView.findViewById(R.id.friend_cancel).getVisibility());

        tl.findViewById(R.id.create_post).performClick();
        TimeLinePostActivity composer = next(tl, TimeLinePostActivity.class);
        ((EditText) composer.findViewById(R.id.post_text)).setText("First words");
        // A text-only post is sent and the composer closes.
        composer.findViewById(R.id.post).performClick();
        assertTrue(waitFor(composer::isFinishing, 5000));

        tl.findViewById(R.id.create_post).performClick();
        composer = next(tl, TimeLinePostActivity.class);
        // Add photo starts a picker for a result; the test answers it with a file it writes
        // itself.
        composer.findViewById(R.id.add_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(composer).getNextStartedActivityForResult();
        File png = new File(composer.getCacheDir(), "pick.png");
        // A 40 by 30 bitmap filled with one colour whose red channel is 0x33 and green 0x66, the
        // base for the brightness check at the end.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(png)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
        shadowOf(composer).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        settle(300);
        assertEquals(View.VISIBLE, composer.findViewById(R.id.photo_preview).getVisibility());
        // The filter strip's Bright entry is chosen before posting.
        card(composer, "Bright").findViewById(R.id.thumbnail).performClick();
        ((EditText) composer.findViewById(R.id.post_text)).setText("Lake photo");
        composer.findViewById(R.id.post).performClick();
        assertTrue(waitFor(composer::isFinishing, 5000));

        RecyclerView fresh = feed().findViewById(R.id.time_line_post);
        // A new feed lists the newest post first: the photo post at position 0 and the text post
        // at 1.
        View first = fresh.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Lake photo", text(first, R.id.autoLinkTextView));
        assertNotNull(first.findViewById(R.id.post_image));
        fresh.scrollToPosition(1);
        settle(100);
        assertEquals("First words", text(fresh.findViewHolderForAdapterPosition(1).itemView, R.id.autoLinkTextView));
        assertTrue("last seen updated", me.lastSeen > 0);
        // Opening the feed stores the device's Firebase token on the user's record.
        assertEquals("device token registered", FirebaseInstanceId.getInstance().getToken(), me.token);
        Store.Post photo = S.posts.values().iterator().next();
        assertEquals("single-image", photo.kind);
        // The uploaded bytes are kept under the file name after the last '/'. The centre pixel
        // (20, 15) must beat the original channels by more than 20: red above 0x33 + 20 = 71 and
        // green above 0x66 + 20 = 122.
        byte[] sent = S.media.get(photo.file.substring(photo.file.lastIndexOf('/') + 1));
        int pixel = BitmapFactory.decodeByteArray(sent, 0, sent.length).getPixel(20, 15);
        assertTrue("the chosen filter brightened the photo", Color.red(pixel) > 0x33 + 20 && Color.green(pixel) > 0x66 + 20);
    }

    @Test
    public void turnedScreenShowsTheFeedOnce() throws Exception {
        Store.User me = person("Rhea"), other = person("Sol");
        postBy(other, "Stay put");
        loginAs(me.id);
        // setup() takes the activity through its start lifecycle so recreate() can rebuild it as a
        // screen turn would.
        ActivityController<TimeLineActivity> tl = Robolectric.buildActivity(TimeLineActivity.class, new Intent()).setup();
        assertNotNull(card(tl.get(), "Stay put"));
        tl.recreate();
        settle(1500);
        RecyclerView list = tl.get().findViewById(R.id.time_line_post);
        // Every adapter position is scrolled into view so that a holder exists for it, and rows
        // showing the post are counted; the post must appear exactly once after recreation.
        int shown = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            settle(50);
            if (String.join(" ", texts(list.findViewHolderForAdapterPosition(i).itemView)).contains("Stay put")) shown++;
        }
        assertEquals(1, shown);
    }

    @Test
    public void likeRaisesTheCountAndASecondTapTakesItBack() throws Exception {
        Store.User me = person("Lena"), other = person("Omar");
        Store.Post p = postBy(other, "Like me");
        loginAs(me.id);
        TimeLineActivity tl = feed();
        View c = card(tl, "Like me");
        // Nobody has liked the fresh post, so the count starts at 0.
        assertEquals("0 Likes", text(c, R.id.like_txt));
        c.findViewById(R.id.like_img).performClick();
        settle(500);
        assertEquals("1 Likes", text(c, R.id.like_txt));
        assertTrue(p.likes.contains(me.id));

        // Tapping the count opens the list of likers, which must include me.
        c.findViewById(R.id.like_txt).performClick();
        TimeLineLikeActivity likes = next(tl, TimeLineLikeActivity.class);
        assertNotNull(card(likes, me.name()));

        // A second tap on the like icon takes the like back, both on screen and in the Store.
        c.findViewById(R.id.like_img).performClick();
        settle(500);
        assertEquals("0 Likes", text(c, R.id.like_txt));
        assertFalse(p.likes.contains(me.id));

        // a like the server never gets is taken back on screen
        Backend.get().setDown(true);
        // The finally block brings the backend back up even if the tap throws, so later tests do
        // not meet a backend that is down.
        try {
            c.findViewById(R.id.like_img).performClick();
            settle(500);
        } finally {
            Backend.get().setDown(false);
        }
        // The card is looked up again because the list may have rebound it; the failed like must
        // not leave the count raised.
        assertEquals("0 Likes", text(card(tl, "Like me"), R.id.like_txt));
    }

    @Test
    public void commentShowsInTheListAndItsCount() throws Exception {
        Store.User me = person("Cara"), other = person("Dev");
        Store.Post p = postBy(other, "Talk to me");
        loginAs(me.id);
        TimeLineActivity tl = feed();
        card(tl, "Talk to me").findViewById(R.id.comment_linearLayout).performClick();
        TimeLineCommentActivity comments = next(tl, TimeLineCommentActivity.class);
        ((EditText) comments.findViewById(R.id.yourComment)).setText("Nice one");
        // Submitting adds the comment to the list and to the post in the Store; a new feed then
        // shows the count.
        comments.findViewById(R.id.comment_smt).performClick();
        assertNotNull(card(comments, "Nice one"));
        assertEquals(1, p.comments.size());
        assertEquals("1 Comments", text(card(feed(), "Talk to me"), R.id.comment_txt));

        Store.Comment old = new Store.Comment();
        // The old comment is stamped 3 × 86,400,000 ms, that is 259,200,000 ms or three days,
        // before now, which the comment list must render as "3 days".
        old.id = "c" + p.id; old.userId = other.id; old.text = "Three days on"; old.time = System.currentTimeMillis() - 3 * 86400_000L;
        postBy(other, "Old talk").comments.add(old);
        TimeLineActivity again = feed();
        card(again, "Old talk").findViewById(R.id.comment_linearLayout).performClick();
        assertEquals("3 days", text(card(next(again, TimeLineCommentActivity.class), "Three days on"), R.id.time));
    }

    @Test
    public void savedPostListsUnderSavedPostsAndOthersPostsHaveNoDelete() throws Exception {
        Store.User me = person("Sami"), other = person("Tara");
        Store.Post p = postBy(other, "Keep this");
        loginAs(me.id);
        TimeLineActivity tl = feed();
        Dialog m = menu(card(tl, "Keep this"));
        // On another user's post the menu hides delete and edit, and save adds me to the post's
        // savedBy set.
        assertEquals(View.GONE, m.findViewById(R.id.delete_post_tv).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.edit_post_tv).getVisibility());
        m.findViewById(R.id.save_post_tv).performClick();
        settle(500);
        assertTrue(p.savedBy.contains(me.id));

        // The saved-posts entry on the timeline lists the saved post.
        tl.findViewById(R.id.saved_post).performClick();
        TimeLineSavePostActivity saved = next(tl, TimeLineSavePostActivity.class);
        assertNotNull(card(saved, "Keep this"));
    }

    @Test
    public void ownPostIsDeletedFromFeedAndBackend() throws Exception {
        Store.User me = person("Dina");
        Store.Post p = postBy(me, "Remove me");
        loginAs(me.id);
        TimeLineActivity tl = feed();
        Dialog m = menu(card(tl, "Remove me"));
        // On my own post the menu hides save; delete removes the post from the Store and its card
        // from the feed.
        assertEquals(View.GONE, m.findViewById(R.id.save_post_tv).getVisibility());
        m.findViewById(R.id.delete_post_tv).performClick();
        settle(500);
        assertFalse(S.posts.containsKey(p.id));
        assertNull(find(tl.getWindow().getDecorView(), "Remove me"));
    }

    @Test
    public void ownPhotoPostIsEditedBesideItsPreview() throws Exception {
        Store.User me = person("Eli");
        Store.Post p = postBy(me, "Typo herre");
        // Made a single-image post so that the edit screen shows a preview card beside the text.
        p.kind = "single-image"; p.file = Store.IMG + "post-2.png";
        loginAs(me.id);
        TimeLineActivity tl = feed();
        menu(card(tl, "Typo herre")).findViewById(R.id.edit_post_tv).performClick();
        TimeLineEditPostActivity edit = next(tl, TimeLineEditPostActivity.class);
        EditText box = edit.findViewById(R.id.post_data);
        assertEquals("Typo herre", box.getText().toString());
        // The preview card names the author and repeats the post text before the edit.
        assertEquals(me.name(), text(edit.findViewById(android.R.id.content), R.id.postLinkTitle));
        assertEquals("Typo herre", text(edit.findViewById(android.R.id.content), R.id.postLinkContent));
        box.setText("Typo here");
        edit.findViewById(R.id.post).performClick();
        // Saving closes the edit screen and writes the new text to the same post object.
        assertTrue(waitFor(edit::isFinishing, 5000));
        assertEquals("Typo here", p.text);
    }

    @Test
    public void shareOfAUserOrAPagePostPutsTheShareOnTop() throws Exception {
        Store.User me = person("Fay"), other = person("Gus");
        Store.Post post = postBy(other, "Pass it on"), pagePost = postBy(other, "Page news");
        // The second post is tied to a page made for other, so its share line names the page
        // rather than the user.
        synchronized (S) { pagePost.pageId = S.newPage(other.id, "gus" + other.id, "Gus Garden", "", "2").id; }
        loginAs(me.id);
        // Each post is shared once, so its share count must be exactly 1, and the newest post in
        // the Store is my share pointing back to it.
        for (Store.Post p : new Store.Post[]{post, pagePost}) {
            TimeLineActivity tl = feed();
            card(tl, p.text).findViewById(R.id.share_linearLayout).performClick();
            settle(100);
            // Share opens a popup window, reached through popup(), whose post_share entry makes
            // the share.
            popup(R.id.post_share).findViewById(R.id.post_share).performClick();
            settle(500);
            assertEquals(1, p.shares);
            Store.Post top = S.posts.values().iterator().next();
            assertEquals(p.id, top.sharedFrom);
            assertEquals(me.id, top.userId);
            // A new feed shows the share on top, with the original text and a shared line naming
            // the user or the page.
            View c = ((RecyclerView) feed().findViewById(R.id.time_line_post)).findViewHolderForAdapterPosition(0).itemView;
            assertEquals(p.text, text(c, R.id.autoLinkTextView));
            assertTrue(text(c, R.id.share_post_name).contains("shared " + (p == post ? other.name() : "Gus Garden")));
        }
    }

    @Test
    public void composerPostsAsMyPageAndOnlyForMe() throws Exception {
        Store.User me = person("Rita"), other = person("Sven");
        Store.Page page;
        synchronized (S) { page = S.newPage(me.id, "rita" + me.id, "Rita Bakes", "", "3"); }
        loginAs(me.id);
        ActivityController<TimeLinePostActivity> composer = Robolectric.buildActivity(TimeLinePostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TimeLinePostActivity.class).putExtra("post_type", "timeline")).setup();
        // Post as opens the page picker; tapping my page checks it, and clear takes the check off,
        // as the drawable shows.
        composer.get().findViewById(R.id.post_as).performClick();
        TimeLineSelectPageActivity pages = next(composer.get(), TimeLineSelectPageActivity.class);
        View rita = card(pages, "Rita Bakes");
        assertNull("the page list loads without a failure notice", ShadowToast.getTextOfLatestToast());
        rita.performClick();
        pages.findViewById(R.id.clear).performClick();
        settle(100);
        ImageView check = card(pages, "Rita Bakes").findViewById(R.id.select_page_img);
        assertEquals("clear takes the check off", R.drawable.ic_oval_singup, shadowOf(check.getDrawable()).getCreatedFromResId());
        // The page is picked again; pausing and resuming the composer runs its resume step before
        // the label is read.
        card(pages, "Rita Bakes").performClick();
        composer.pause().resume();
        assertEquals("Post as page: Rita Bakes", text(composer.get().findViewById(android.R.id.content), R.id.post_as));
        ((EditText) composer.get().findViewById(R.id.post_text)).setText("Fresh bread today");
        composer.get().findViewById(R.id.post).performClick();
        assertTrue(waitFor(composer.get()::isFinishing, 5000));
        // The new post carries my page's id.
        assertEquals(page.id, S.posts.values().iterator().next().pageId);

        // A second composer, with an empty intent, picks only-me privacy, which is saved as
        // privacy "3" on the new post.
        composer = Robolectric.buildActivity(TimeLinePostActivity.class, new Intent()).setup();
        composer.get().findViewById(R.id.privacy).performClick();
        next(composer.get(), TimeLineSelPrivacyActivity.class).findViewById(R.id.only_me_lnr).performClick();
        composer.pause().resume();
        ((EditText) composer.get().findViewById(R.id.post_text)).setText("Diary note");
        composer.get().findViewById(R.id.post).performClick();
        assertTrue(waitFor(composer.get()::isFinishing, 5000));
        assertEquals("3", S.posts.values().iterator().next().privacy);

        // My feed shows the diary note on top and the page post under the page's name; another
        // user sees the page post but not the only-me one.
        View top = ((RecyclerView) feed().findViewById(R.id.time_line_post)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Diary note", text(top, R.id.autoLinkTextView));
        assertEquals("Rita Bakes", text(card(feed(), "Fresh bread today"), R.id.author_name));
        loginAs(other.id);
        TimeLineActivity theirs = feed();
        assertNotNull(card(theirs, "Fresh bread today"));
        assertNull(find(theirs.getWindow().getDecorView(), "Diary note"));
    }

    @Test
    public void pickedVideoUploadsAndPlaysFromItsCard() throws Exception {
        Store.User me = person("Vera");
        loginAs(me.id);
        TimeLineActivity tl = feed();
        tl.findViewById(R.id.create_post).performClick();
        TimeLinePostActivity composer = next(tl, TimeLinePostActivity.class);
        ((EditText) composer.findViewById(R.id.post_text)).setText("My clip");
        // Add video starts a picker; the result is a tiny file written here, and the composer
        // uploads it and closes within 8000 ms.
        composer.findViewById(R.id.add_video).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(composer).getNextStartedActivityForResult();
        File clip = new File(composer.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) { out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'}); }
        shadowOf(composer).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        assertTrue(waitFor(composer::isFinishing, 8000));
        // The newest post in the Store is the video, with the typed text and my id.
        Store.Post video = S.posts.values().iterator().next();
        assertEquals("video", video.kind);
        assertEquals("My clip", video.text);
        assertEquals(me.id, video.userId);

        tl = feed();
        View c = ((RecyclerView) tl.findViewById(R.id.time_line_post)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("My clip", text(c, R.id.autoLinkTextView));
        // Play on the video card starts FullscreenActivity with the post's file as its url extra.
        c.findViewById(R.id.play_btn).performClick();
        Intent play = shadowOf(tl).getNextStartedActivity();
        assertEquals(FullscreenActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video.file, play.getStringExtra("url"));
    }

    @Test
    public void blogEventAndSharedPostsGetTheirCards() throws Exception {
        Store.User me = person("Nia"), other = person("Paz");
        Store.Post orig = postBy(other, "Original words");
        synchronized (S) {
            // Three posts are made in this order: my share of orig, a blog post with a link card,
            // and an event; the feed lists them newest first, so the event is at 0, the blog at 1
            // and the share at 2.
            Store.Post shared = S.addPost(null, me.id, "quotes", "Original words", System.currentTimeMillis());
            shared.sharedFrom = orig.id;
            Store.Post blog = S.addPost(null, other.id, "blog", "", System.currentTimeMillis());
            blog.link = "https://newsfeed.example/?p=2"; blog.linkTitle = "Blog title"; blog.linkContent = "Blog text";
            S.addPost(null, other.id, "event", "", System.currentTimeMillis()).event = Map.of("id", "7", "name", "Book swap", "location", "Library");
        }
        loginAs(me.id);
        TimeLineActivity tl = feed();
        RecyclerView list = tl.findViewById(R.id.time_line_post);
        assertEquals("Book swap", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.name));
        assertEquals("Library", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.location_event));
        list.scrollToPosition(1);
        settle(100);
        View blogCard = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Blog title", text(blogCard, R.id.postLinkTitle));
        // Tapping the blog's link card starts ViewPostActivity with the link as its url extra.
        blogCard.findViewById(R.id.cardView_postLink).performClick();
        assertEquals("https://newsfeed.example/?p=2", next(tl, ViewPostActivity.class).getIntent().getStringExtra("url"));
        list.scrollToPosition(2);
        settle(100);
        assertTrue(text(list.findViewHolderForAdapterPosition(2).itemView, R.id.share_post_name).contains("shared " + other.name()));
    }

    /** An app that targets API 28, as this one does, keeps legacy storage: any public folder is made on demand. */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        /**
         * Robolectric injects the Request being shadowed, so the method can return it for
         * chaining.
         */
        @RealObject DownloadManager.Request real;

        /**
         * Replaces the platform method: it creates the public folder when missing, asserts that it
         * exists afterwards, and then sets the destination through the parent shadow's
         * setDestinationFromBase.
         */
        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            File dir = Environment.getExternalStoragePublicDirectory(dirType);
            assertTrue(dir.isDirectory() || dir.mkdirs());
            setDestinationFromBase(dir, subPath);
            return real;
        }
    }

    @Test
    @Config(shadows = LegacyStorageRequest.class)
    public void singlePostOpensFromMenuAndItsPhotoSavesThroughDownloadManager() throws Exception {
        Store.User me = person("Hana"), other = person("Ivo");
        Store.Post p;
        synchronized (S) { p = S.addPost(null, other.id, "single-image", "Look here", System.currentTimeMillis()); p.file = Store.IMG + "post-2.png"; }
        loginAs(me.id);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TimeLineActivity tl = feed();
        // The card's menu opens the single-post screen; its image opens the photo viewer, where a
        // like is recorded as it is on the feed.
        menu(card(tl, "Look here")).findViewById(R.id.view_post_tv).performClick();
        TimeLineSinglePostActivity single = next(tl, TimeLineSinglePostActivity.class);
        View c = card(single, "Look here");
        c.findViewById(R.id.post_image).performClick();
        TimeLinePhotoViewer viewer = next(single, TimeLinePhotoViewer.class);
        assertEquals("Look here", text(viewer.getWindow().getDecorView(), R.id.postText));
        viewer.findViewById(R.id.like_img).performClick();
        settle(500);
        assertTrue(p.likes.contains(me.id));
        assertEquals("1 Likes", text(viewer.getWindow().getDecorView(), R.id.like_txt));
        DownloadManager dm = (DownloadManager) viewer.getSystemService(Context.DOWNLOAD_SERVICE);
        // The save must add exactly one download request, counted against the total before the tap
        // because other tests may have queued some.
        int before = shadowOf(dm).getRequestCount();
        viewer.findViewById(R.id.save_post_img).performClick();
        assertEquals(before + 1, shadowOf(dm).getRequestCount());
        // Scans every queued download for one whose source is the post's file and whose local path
        // ends in the expected folder and file name.
        Cursor row = dm.query(new DownloadManager.Query());
        boolean saved = false;
        while (row.moveToNext()) saved |= p.file.equals(row.getString(row.getColumnIndex(DownloadManager.COLUMN_URI)))
                && row.getString(row.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)).endsWith("/Bumppy/post-2.png");
        assertTrue(saved);
    }
}
