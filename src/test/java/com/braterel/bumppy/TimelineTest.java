package com.braterel.bumppy;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.braterel.bumppy.activitys.MainActivity;
import com.braterel.bumppy.activitys.TimeLineActivity;
import com.braterel.bumppy.activitys.TimeLineCommentActivity;
import com.braterel.bumppy.activitys.TimeLineEditPostActivity;
import com.braterel.bumppy.activitys.TimeLineLikeActivity;
import com.braterel.bumppy.activitys.TimeLinePhotoViewer;
import com.braterel.bumppy.activitys.TimeLinePostActivity;
import com.braterel.bumppy.activitys.TimeLineSavePostActivity;
import com.braterel.bumppy.activitys.TimeLineSinglePostActivity;
import com.braterel.bumppy.backend.Backend;
import com.braterel.bumppy.backend.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class TimelineTest extends AppTestBase {

    private static final Store S = Backend.get().store();
    private static int seq;

    /** A fresh backend user, so that other tests' friendships and blocks don't matter. */
    private static Store.User person(String first) {
        synchronized (S) {
            Store.User u = S.newUser("71" + System.nanoTime() % 100000000L);
            u.f.put("first_name", first);
            u.f.put("last_name", "T" + (++seq));
            return u;
        }
    }

    private static Store.Post postBy(Store.User u, String text) {
        synchronized (S) { return S.addPost(null, u.id, "quotes", text, System.currentTimeMillis()); }
    }

    private static TimeLineActivity feed() throws Exception {
        return launch(TimeLineActivity.class, new Intent());
    }

    /** The list row (card) of any list on screen that shows the text. */
    private static View card(Activity a, String text) throws Exception {
        waitFor(() -> find(a.getWindow().getDecorView(), text) != null, 5000);
        return find(a.getWindow().getDecorView(), text);
    }

    private static View find(View v, String text) {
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
        card.findViewById(R.id.more_timeline).performClick();
        settle(100);
        return ShadowDialog.getLatestDialog();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return launch(type, i);
    }

    @Test
    public void writtenTextAndPhotoPostsTopTheFeedInOrder() throws Exception {
        Store.User me = person("Mira");
        loginAs(me.id);
        MainActivity main = launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_timeline);
        TimeLineActivity tl = next(main, TimeLineActivity.class);
        RecyclerView list = tl.findViewById(R.id.time_line_post);
        assertTrue("pages of 5 load on scroll", list.getAdapter().getItemCount() > 5);
        Store.User stranger = person("Zed");
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(tl.findViewById(R.id.swipe_timeline), "mListener")).onRefresh();
        RecyclerView feedList = list;
        assertTrue(waitFor(() -> feedList.getAdapter().getItemCount() > 5, 5000));
        list.scrollToPosition(4);
        settle(300);
        RecyclerView suggestions = list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.recycler_view_sug);
        suggestions.scrollToPosition(suggestions.getAdapter().getItemCount() - 1);
        assertNotNull("friend suggestions take the fifth row", card(tl, stranger.name()));
        list.scrollToPosition(0);

        tl.findViewById(R.id.create_post).performClick();
        TimeLinePostActivity composer = next(tl, TimeLinePostActivity.class);
        ((EditText) composer.findViewById(R.id.post_text)).setText("First words");
        composer.findViewById(R.id.post).performClick();
        assertTrue(waitFor(composer::isFinishing, 5000));

        tl.findViewById(R.id.create_post).performClick();
        composer = next(tl, TimeLinePostActivity.class);
        composer.findViewById(R.id.add_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(composer).getNextStartedActivityForResult();
        File png = new File(composer.getCacheDir(), "pick.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(png)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
        shadowOf(composer).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        settle(300);
        assertEquals(View.VISIBLE, composer.findViewById(R.id.photo_preview).getVisibility());
        ((EditText) composer.findViewById(R.id.post_text)).setText("Lake photo");
        composer.findViewById(R.id.post).performClick();
        assertTrue(waitFor(composer::isFinishing, 5000));

        tl = feed();
        list = tl.findViewById(R.id.time_line_post);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Lake photo", text(first, R.id.autoLinkTextView));
        assertNotNull(first.findViewById(R.id.post_image));
        list.scrollToPosition(1);
        settle(100);
        assertEquals("First words", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.autoLinkTextView));
        Store.Post photo = S.posts.values().iterator().next();
        assertEquals("single-image", photo.kind);
        assertTrue(S.media.containsKey(photo.file.substring(photo.file.lastIndexOf('/') + 1)));
    }

    @Test
    public void likeRaisesTheCountAndASecondTapTakesItBack() throws Exception {
        Store.User me = person("Lena"), other = person("Omar");
        Store.Post p = postBy(other, "Like me");
        loginAs(me.id);
        TimeLineActivity tl = feed();
        View c = card(tl, "Like me");
        assertEquals("0 Likes", text(c, R.id.like_txt));
        c.findViewById(R.id.like_img).performClick();
        settle(500);
        assertEquals("1 Likes", text(c, R.id.like_txt));
        assertTrue(p.likes.contains(me.id));

        c.findViewById(R.id.like_txt).performClick();
        TimeLineLikeActivity likes = next(tl, TimeLineLikeActivity.class);
        assertNotNull(card(likes, me.name()));

        c.findViewById(R.id.like_img).performClick();
        settle(500);
        assertEquals("0 Likes", text(c, R.id.like_txt));
        assertFalse(p.likes.contains(me.id));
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
        comments.findViewById(R.id.comment_smt).performClick();
        assertNotNull(card(comments, "Nice one"));
        assertEquals(1, p.comments.size());
        assertEquals("1 Comments", text(card(feed(), "Talk to me"), R.id.comment_txt));
    }

    @Test
    public void savedPostListsUnderSavedPostsAndOthersPostsHaveNoDelete() throws Exception {
        Store.User me = person("Sami"), other = person("Tara");
        Store.Post p = postBy(other, "Keep this");
        loginAs(me.id);
        TimeLineActivity tl = feed();
        Dialog m = menu(card(tl, "Keep this"));
        assertEquals(View.GONE, m.findViewById(R.id.delete_post_tv).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.edit_post_tv).getVisibility());
        m.findViewById(R.id.save_post_tv).performClick();
        settle(500);
        assertTrue(p.savedBy.contains(me.id));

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
        assertEquals(View.GONE, m.findViewById(R.id.save_post_tv).getVisibility());
        m.findViewById(R.id.delete_post_tv).performClick();
        settle(500);
        assertFalse(S.posts.containsKey(p.id));
        assertNull(find(tl.getWindow().getDecorView(), "Remove me"));
    }

    @Test
    public void ownPostIsEdited() throws Exception {
        Store.User me = person("Eli");
        Store.Post p = postBy(me, "Typo herre");
        loginAs(me.id);
        TimeLineActivity tl = feed();
        menu(card(tl, "Typo herre")).findViewById(R.id.edit_post_tv).performClick();
        TimeLineEditPostActivity edit = next(tl, TimeLineEditPostActivity.class);
        EditText box = edit.findViewById(R.id.post_data);
        assertEquals("Typo herre", box.getText().toString());
        box.setText("Typo here");
        edit.findViewById(R.id.post).performClick();
        assertTrue(waitFor(edit::isFinishing, 5000));
        assertEquals("Typo here", p.text);
    }

    @Test
    public void shareAddsTheSharedPostOnTop() throws Exception {
        Store.User me = person("Fay"), other = person("Gus");
        Store.Post p = postBy(other, "Pass it on");
        loginAs(me.id);
        TimeLineActivity tl = feed();
        card(tl, "Pass it on").findViewById(R.id.share_linearLayout).performClick();
        settle(100);
        View popup = null;
        for (View v : (List<View>) ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
                Class.forName("android.view.WindowManagerGlobal"), "getInstance"), "mViews"))
            if (v.findViewById(R.id.post_share) != null) popup = v;
        popup.findViewById(R.id.post_share).performClick();
        settle(500);
        assertEquals(1, p.shares);
        Store.Post top = S.posts.values().iterator().next();
        assertEquals(p.id, top.sharedFrom);
        assertEquals(me.id, top.userId);
        View c = card(feed(), "Pass it on");
        assertTrue(text(c, R.id.share_post_name).contains(other.name()));
    }

    /** An app that targets API 28, as this one does, keeps legacy storage: any public folder is made on demand. */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject DownloadManager.Request real;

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
        int before = shadowOf(dm).getRequestCount();
        viewer.findViewById(R.id.save_post_img).performClick();
        assertEquals(before + 1, shadowOf(dm).getRequestCount());
        Cursor row = dm.query(new DownloadManager.Query());
        boolean saved = false;
        while (row.moveToNext()) saved |= p.file.equals(row.getString(row.getColumnIndex(DownloadManager.COLUMN_URI)))
                && row.getString(row.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)).endsWith("/Bumppy/post-2.png");
        assertTrue(saved);
    }
}
