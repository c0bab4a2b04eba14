/*
 * Tests one-to-one chat between fixture users on FirebaseDatabase and reads stored values back
 * through single-value listeners to check what the activities wrote. The text test logs in as each
 * user in turn, sends from both sides and checks message order, chat-list rows, the unread badge,
 * notification entries and the seen marker. The media test registers a content provider under the
 * "media" authority so that gallery and camera results have real files. It then sends a gallery
 * picture, a camera picture and a location and checks each row. The database is reset before each
 * test.
 */
package com.braterel.bumppy;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braterel.bumppy.activitys.FullScreenImageActivity;
import com.braterel.bumppy.activitys.MessengerActivity;
import com.braterel.bumppy.activitys.TimeLineFindFrndActivity;
import com.braterel.bumppy.activitys.TimeLineUserChatListActivity;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessengerTest extends AppTestBase {

    @Before
    public void emptyDatabase() {
        // The notification counts and message lists asserted below depend on this reset running
        // before each test.
        FirebaseDatabase.reset();
    }

    /** The database value at a path, read as the app reads it. */
    private static Object value(String path) throws Exception {
        // A one-element array lets the anonymous listener pass its result out. The listener fills
        // it asynchronously, so the read waits for settle(50) first. A callback that has not run
        // yet, or an empty path, yields null.
        final Object[] out = {null};
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        settle(50);
        return out[0];
    }

    /**
     * Only rows currently laid out are read, so scrolled-off messages are missed. Rows without a
     * visible txtMessage, such as picture messages, are skipped.
     */
    private static List<String> messages(MessengerActivity chat) {
        RecyclerView list = chat.findViewById(R.id.messageRecyclerView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.txtMessage);
            if (t != null && t.getVisibility() == View.VISIBLE) out.add(t.getText().toString());
        }
        return out;
    }

    /** Opens the chat list as the app's toolbar chat icon does, and the conversation from its first row. */
    private static MessengerActivity openChat() throws Exception {
        TimeLineUserChatListActivity list = launch(TimeLineUserChatListActivity.class, new Intent().putExtra("type", "timeline"));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Only the first row is clicked, so the caller must make sure the wanted conversation is
        // listed first.
        rows.getChildAt(0).findViewById(R.id.relativeLayout_msg).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(MessengerActivity.class.getName(), open.getComponent().getClassName());
        return launch(MessengerActivity.class, open);
    }

    /** The last message in both members' chat-list rows, which are then removed so that the next send must write them again. */
    private static String rowsThenClear(String a, String b) throws Exception {
        // Reads a→b, then b→a, joined by " | ". A missing row shows up as "null" in the string.
        String rows = value("Bumppy_Friend_List/" + a + "/" + b + "/txtMessage") + " | " + value("Bumppy_Friend_List/" + b + "/" + a + "/txtMessage");
        FirebaseDatabase.getInstance().getReference("Bumppy_Friend_List").removeValue();
        return rows;
    }

    /**
     * Types the text and taps send, then settles 300 ms so the write and the list update land
     * before the caller checks.
     */
    private static void send(MessengerActivity chat, String text) throws Exception {
        ((TextView) chat.findViewById(R.id.editTextMessage)).setText(text);
        chat.findViewById(R.id.buttonMessage).performClick();
        settle(300);
    }

    @Test
    public void twoUsersExchangeMessagesInOrderAndUnseenTurnsSeen() throws Exception {
        loginAs("1");
        // User 1 searches for user 2 by full name, and exactly one result row must appear.
        TimeLineFindFrndActivity find = launch(TimeLineFindFrndActivity.class, new Intent());
        ((SearchView) find.findViewById(R.id.searchView)).setQuery("Ravi Kumar", false);
        RecyclerView found = find.findViewById(R.id.tl_following_recyclerview1);
        assertTrue(waitFor(() -> found.getChildCount() == 1, 5000));
        found.getChildAt(0).findViewById(R.id.frnds).performClick();
        MessengerActivity asha = launch(MessengerActivity.class, shadowOf(find).getNextStartedActivity());
        assertEquals("Ravi Kumar", ((TextView) asha.findViewById(R.id.title)).getText().toString());
        send(asha, "Hello Ravi");
        send(asha, "Are you there?");
        assertEquals(List.of("Hello Ravi", "Are you there?"), messages(asha));
        // A fresh chat list for the sender shows the partner and the latest text, and no badge
        // because the sender has nothing unread.
        View mine = ((RecyclerView) launch(TimeLineUserChatListActivity.class, new Intent()).findViewById(R.id.recycler_view)).getChildAt(0);
        assertEquals(List.of("Ravi Kumar", "Are you there?"), List.of(((TextView) mine.findViewById(R.id.fullName)).getText().toString(),
                ((TextView) mine.findViewById(R.id.txtMessage)).getText().toString()));
        assertEquals(View.GONE, mine.findViewById(R.id.textBadge).getVisibility());
        // The receiver's row at path 2/1 stays unseen until user 2 opens the chat.
        assertEquals("unseen", value("Bumppy_Friend_List/2/1/status"));
        assertEquals("Are you there?", value("Bumppy_Friend_List/2/1/txtMessage"));
        assertEquals(View.GONE, asha.findViewById(R.id.seenView_tv).getVisibility());
        // One notification entry per sent message, so there are two after two sends.
        assertEquals(2, ((Map<?, ?>) value("notifications_chat/2/1")).size());

        // Switching the login leaves the sender's activity alive, so its seen marker can be
        // checked later.
        loginAs("2");
        TimeLineUserChatListActivity list = launch(TimeLineUserChatListActivity.class, new Intent().putExtra("type", "timeline"));
        View row = ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(0);
        assertEquals("Asha Verma", ((TextView) row.findViewById(R.id.fullName)).getText().toString());
        assertEquals("Are you there?", ((TextView) row.findViewById(R.id.txtMessage)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.textBadge).getVisibility());

        MessengerActivity ravi = openChat();
        assertEquals(List.of("Hello Ravi", "Are you there?"), messages(ravi));
        // Opening the chat as the receiver sets the status to seen and removes the pending
        // notifications.
        assertEquals("seen", value("Bumppy_Friend_List/2/1/status"));
        assertEquals(null, value("notifications_chat/2/1"));
        TextView seen = asha.findViewById(R.id.seenView_tv);
        assertEquals(View.VISIBLE, seen.getVisibility());
        assertEquals("Ravi Kumar", seen.getText().toString());

        send(ravi, "Yes, here");
        settle(300);
        assertEquals(List.of("Hello Ravi", "Are you there?", "Yes, here"), messages(ravi));
        assertEquals(List.of("Hello Ravi", "Are you there?", "Yes, here"), messages(asha));
        // The last key of the conversation node is the newest message, and it reads seen because
        // user 1's chat is still open.
        assertEquals("seen", value("Bumppy_Messenger/2@1/" + lastKey("Bumppy_Messenger/2@1") + "/status"));
        screenshot(asha, "messenger");
    }

    /**
     * Keeps the final key in the returned map's iteration order. A missing path makes the cast
     * yield null, and keySet then throws a NullPointerException.
     */
    @SuppressWarnings("unchecked")
    private static String lastKey(String path) throws Exception {
        String last = null;
        for (String k : ((Map<String, Object>) value(path)).keySet()) last = k;
        return last;
    }

    /** The device's media store, which Android has and Robolectric does not: rows are files in the cache dir. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Row counter: ids start at 1 and rise with each insert, so the second insert returns the
         * uri with /2 appended.
         */
        private int next;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, ++next);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Maps a uri to a cache file named after its last segment (id 1 becomes media-1), so
            // whoever writes a uri and whoever later reads it share one file.
            File file = new File(getContext().getCacheDir(), "media-" + uri.getLastPathSegment());
            // parseMode turns a mode string such as "r" or "w" into open flags. A read-only open
            // of a file that was never written throws FileNotFoundException.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Queries return null, so callers get no cursor.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports the JPEG type.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Reports one updated row without changing anything.
            return 1;
        }
    }

    /** True when the list holds this many messages and the newest, scrolled into view, shows its picture. */
    private static boolean shown(RecyclerView list, int count) {
        // Position count - 1 is the newest message. findViewByPosition returns null until that row
        // is laid out, which is why callers poll.
        View last = list.getLayoutManager().findViewByPosition(count - 1);
        return list.getAdapter().getItemCount() == count && last != null
                && ((ImageView) last.findViewById(R.id.img_chat)).getDrawable() instanceof BitmapDrawable;
    }

    @Test
    public void galleryCameraAndLocationMessagesShowTheirPictures() throws Exception {
        // "media" is the authority MediaStore uris use, so inserts and file opens from the app
        // reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        loginAs("3");
        // Opens the conversation directly through user_id and user_name extras rather than through
        // the chat list.
        MessengerActivity chat = launch(MessengerActivity.class, new Intent().putExtra("user_id", "4").putExtra("user_name", "Vikram Rao"));

        // the gallery hands back a picture of the device's media store (Robolectric decodes any as a blank 100x100 bitmap)
        Uri picked = chat.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        chat.findViewById(R.id.chat_gallery).performClick();
        // The gallery result returns the inserted uri as its data, the way a picker app would.
        Intent gallery = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        final RecyclerView list = chat.findViewById(R.id.messageRecyclerView);
        assertTrue(waitFor(() -> shown(list, 1), 5000));
        // The newest message's url_file must name a local file with content.
        String stored = (String) value("Bumppy_Messenger/4@3/" + lastKey("Bumppy_Messenger/4@3") + "/file/url_file");
        assertTrue(new File(Uri.parse(stored).getPath()).length() > 0);
        // Both members' rows carry the app's image summary text.
        assertEquals("Send a image file | Send a image file", rowsThenClear("3", "4"));

        // the camera app writes its picture to the FileProvider address it was given
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()).mkdirs();
        // The camera path runs with the storage permission already granted.
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat.findViewById(R.id.chat_camera).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        // Writes a 64x48 JPEG through the EXTRA_OUTPUT uri the activity passed. The result intent
        // below is null because the picture travels by that uri.
        try (OutputStream out = chat.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> shown(list, 2), 5000));
        assertEquals("Send a image file | Send a image file", rowsThenClear("3", "4"));

        chat.findViewById(R.id.chat_placeholder).performClick();
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The place picker result carries only latitude and longitude extras.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(PlacePicker.EXTRA_LATITUDE, 28.61).putExtra(PlacePicker.EXTRA_LONGITUDE, 77.21));
        assertTrue(waitFor(() -> shown(list, 3), 5000));
        // Only the location message at position 2 shows tvLocation, while the camera picture at
        // position 1 keeps it hidden.
        assertEquals(View.VISIBLE, list.getLayoutManager().findViewByPosition(2).findViewById(R.id.tvLocation).getVisibility());
        assertEquals(View.GONE, list.getLayoutManager().findViewByPosition(1).findViewById(R.id.tvLocation).getVisibility());
        assertEquals("Send a location | Send a location", rowsThenClear("3", "4"));
        screenshot(chat, "messenger-media");

        // Scrolling back lays out position 0 so that its picture can be clicked.
        list.scrollToPosition(0);
        settle(100);
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.img_chat).performClick();
        Intent full = shadowOf(chat).getNextStartedActivity();
        FullScreenImageActivity viewer = launch(FullScreenImageActivity.class, full);
        // The viewer must receive the same url that was stored for the gallery message.
        assertEquals(stored, full.getStringExtra("urlPhotoClick"));
        assertTrue(waitFor(() -> ((ImageView) viewer.findViewById(R.id.chat_image)).getDrawable() instanceof BitmapDrawable, 5000));
    }
}
