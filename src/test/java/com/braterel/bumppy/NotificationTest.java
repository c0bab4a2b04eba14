/*
 * Drives the app's notification features under Robolectric against the backend reached through
 * Backend.get(). Tests either seed the Store directly under its lock or act as another user by
 * posting form calls to the backend endpoint. They then log in, launch screens, and check views,
 * started intents and posted system notifications. The push test feeds messages straight into
 * MyFirebaseMessagingService and follows the content intent of the first notification it posts.
 * The helpers loginAs, launch, waitFor and screenshot come from AppTestBase.
 */
package com.braterel.bumppy;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.braterel.bumppy.activitys.DetailNoticationActivity;
import com.braterel.bumppy.activitys.MainActivity;
import com.braterel.bumppy.activitys.NotificationActivity;
import com.braterel.bumppy.activitys.NotificationSettingActivity;
import com.braterel.bumppy.activitys.PhoneNumberActivity;
import com.braterel.bumppy.activitys.SettingActivity;
import com.braterel.bumppy.activitys.TimeLineFollowingActivity;
import com.braterel.bumppy.activitys.TimeLineSinglePostActivity;
import com.braterel.bumppy.activitys.TimeLineUserActivity;
import com.braterel.bumppy.activitys.TimeLineUserChatListActivity;
import com.braterel.bumppy.activitys.WalletActivity;
import com.braterel.bumppy.backend.Backend;
import com.braterel.bumppy.backend.Store;
import com.braterel.bumppy.service.MyFirebaseMessagingService;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.SharedPrefManagerFarebase;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationTest extends AppTestBase {

    /** A new account with one post of its own, so that its notifications are only the ones a test makes. */
    private static Store.Post freshUserWithPost() {
        // Holds the store's lock so the new user and its post are created together while backend
        // calls on other threads may read the store.
        Store s = Backend.get().store();
        synchronized (s) {
            // The nanoTime suffix, cut to eight digits, gives each call its own account, so notes
            // left by other tests do not reach this user.
            Store.User u = s.newUser("98" + System.nanoTime() % 100000000L);
            u.f.put("first_name", "Meera");
            Store.Post p = s.addPost(null, u.id, "single-image", "My garden", System.currentTimeMillis());
            p.file = Store.IMG + "garden.png";
            return p;
        }
    }

    /** What another user does on their own device: one call to the backend as the app makes it. */
    private static void asUser(String uid, String... params) throws Exception {
        StringBuilder body = new StringBuilder("user_id=" + uid);
        // Params are read as name/value pairs, and a trailing name with no value is dropped. Only
        // values are URL-encoded. For example ("u","like_post_activity","post_id","7") gives
        // user_id=2&u=like_post_activity&post_id=7.
        for (int i = 0; i + 1 < params.length; i += 2) body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL("https://app.example/tm/app_api.php?application=android&type=android_function").openConnection();
        // setDoOutput turns the request into a POST whose body is the form built above.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        // Reading the response code sends the request and waits for the reply. A status other than
        // 200 fails the test at the call that went wrong.
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void notificationListHoldsAnotherUsersLikeAndComment() throws Exception {
        Store.Post post = freshUserWithPost();
        asUser("2", "u", "like_post_activity", "post_id", post.id);
        asUser("2", "u", "register_post_comment", "post_id", post.id, "text", "Lovely flowers");

        loginAs(post.userId);
        MainActivity main = launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        TextView badge = main.findViewById(R.id.ic_badge);
        // A like and a comment by user 2 give a badge count of "2". The count appears after
        // launch, so the test polls for up to 3 seconds.
        assertTrue(waitFor(() -> "2".equals(badge.getText().toString()), 3000));
        main.findViewById(R.id.nav_notification).performClick();
        // Under Robolectric the click only records the intent; launch turns that recorded intent
        // into the real screen.
        NotificationActivity list = launch(NotificationActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView rows = list.findViewById(R.id.recycler_more);
        assertTrue(waitFor(() -> rows.getChildCount() == 2, 3000));
        // The comment was made after the like and sits in row 0, so the list shows newest first.
        TextView comment = rows.getChildAt(0).findViewById(R.id.message_tv), like = rows.getChildAt(1).findViewById(R.id.message_tv);
        assertEquals("Ravi Kumar commented on your post", comment.getText().toString());
        assertEquals("Ravi Kumar liked your post", like.getText().toString());

        // Tapping a like row opens the single post it is about, carrying that post's id.
        like.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(TimeLineSinglePostActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(post.id, open.getStringExtra("post_id"));
        // Tapping the avatar in a row opens the profile of the user who acted, user 2 here.
        rows.getChildAt(0).findViewById(R.id.pro_img).performClick();
        open = shadowOf(list).getNextStartedActivity();
        assertEquals(TimeLineUserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("user_id"));
        screenshot(list, "notifications");

        // Back on the home screen, the seen notifications leave no badge.
        android.app.Instrumentation back = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // Pausing and resuming the home screen makes it read the count again; once the list has
        // been seen, the badge is hidden with GONE.
        back.callActivityOnPause(main);
        back.callActivityOnResume(main);
        assertTrue(waitFor(() -> badge.getVisibility() == android.view.View.GONE, 3000));
    }

    @Test
    public void aLongListLoadsItsNextPageOnScroll() throws Exception {
        Store.Post post = freshUserWithPost();
        // Each of four users leaves one like and two comments, which makes 12 notifications for
        // the post's owner.
        for (String uid : new String[]{"1", "2", "3", "4"}) {
            asUser(uid, "u", "like_post_activity", "post_id", post.id);
            asUser(uid, "u", "register_post_comment", "post_id", post.id, "text", "one");
            asUser(uid, "u", "register_post_comment", "post_id", post.id, "text", "two");
        }
        loginAs(post.userId);
        NotificationActivity list = launch(NotificationActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.recycler_more);
        // The first page holds 10 rows. Scrolling to the last one loads the next page, which
        // brings the total to 12.
        assertEquals(10, rows.getAdapter().getItemCount());
        rows.scrollToPosition(9);
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 12, 3000));
    }

    /**
     * Pairs each notification_type with the activity its notification must open for a logged-in
     * user.
     */
    private static final String[][] PUSHES = {
            {"share_post", TimeLineSinglePostActivity.class.getName()},
            {"like_post", TimeLineSinglePostActivity.class.getName()},
            {"add_new_post", TimeLineSinglePostActivity.class.getName()},
            {"send_money", WalletActivity.class.getName()},
            {"add_money_request", WalletActivity.class.getName()},
            {"accept_friend_request", TimeLineUserActivity.class.getName()},
            {"send_friend_request", TimeLineFollowingActivity.class.getName()},
            {"refe_notify", NotificationActivity.class.getName()},
            {"instant_post", DetailNoticationActivity.class.getName()}};

    /** Hands the service one message as the host does and returns the screen its notification opens. */
    private static Intent push(MyFirebaseMessagingService service, Map<String, String> data, RemoteMessage.Notification shown) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing earlier notifications first makes get(0) the one posted for this message.
        manager.cancelAll();
        service.onMessageReceived(new RemoteMessage(data, shown));
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Returns null when the message posted nothing; otherwise returns the Intent saved inside
        // the notification's PendingIntent.
        return posted.isEmpty() ? null : shadowOf(posted.get(0).contentIntent).getSavedIntent();
    }

    private static Map<String, String> payload(String type) throws Exception {
        // A data message carries the whole payload as one JSON string under the key "data". Inside
        // it, postdata repeats the post id next to an empty postFile.
        JSONObject data = new JSONObject().put("notification_type", type).put("post_title", "Metro line opens")
                .put("post_id", "2").put("user_id", "2").put("message", "<b>Ravi Kumar</b> did something")
                .put("postdata", new JSONObject().put("post_id", "2").put("postFile", ""));
        return Collections.singletonMap("data", data.toString());
    }

    @Test
    public void eachPushTypePostsANotificationThatOpensItsScreen() throws Exception {
        // setupService creates the service and runs its onCreate before any message is handed to
        // it.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        loginAs("1");
        List<String> opened = new ArrayList<>();
        for (String[] type : PUSHES) {
            Intent open = push(service, payload(type[0]), null);
            // The type name is the assertion message, so a failure names the push type that opened
            // the wrong screen.
            assertEquals(type[0], type[1], open.getComponent().getClassName());
            opened.add(open.getStringExtra("post_id"));
        }
        // Index 1 is like_post, whose intent carries the payload's post_id of "2".
        assertEquals("2", opened.get(1));

        Intent instant = push(service, payload("instant_post"), null);
        // The instant_post notification opens a detail screen titled with the payload's
        // post_title.
        DetailNoticationActivity detail = launch(DetailNoticationActivity.class, instant);
        assertEquals("Metro line opens", ((TextView) detail.findViewById(R.id.detail_title)).getText().toString());

        // An empty UID counts as logged out. Every type except instant_post then opens
        // phone-number sign-in.
        SharedPref.write("UID", "");
        for (String[] type : PUSHES) {
            String expected = type[0].equals("instant_post") ? type[1] : PhoneNumberActivity.class.getName();
            assertEquals(type[0], expected, push(service, payload(type[0]), null).getComponent().getClassName());
        }
        // An unrecognised type posts no notification, so push returns null.
        assertEquals(null, push(service, payload("unknown_type"), null));

        // a notification payload shows only while the app is in the background
        RemoteMessage.Notification chat = new RemoteMessage.Notification("Ravi Kumar", "Hello", "");
        // While the process counts as foreground, a message with only a notification part and no
        // data posts nothing.
        assertEquals(null, push(service, Collections.<String, String>emptyMap(), chat));
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = am.getRunningAppProcesses().get(0);
        // Setting the single running process to IMPORTANCE_CACHED makes the app look backgrounded.
        // The same message then posts a notification that opens the chat list with type
        // "notification".
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(process));
        Intent open = push(service, Collections.<String, String>emptyMap(), chat);
        assertEquals(TimeLineUserChatListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("notification", open.getStringExtra("type"));

        // A refreshed token is saved in the shared preferences read through
        // SharedPrefManagerFarebase.
        service.onNewToken("token-1");
        assertEquals("token-1", SharedPrefManagerFarebase.getInstance(service).getDeviceToken());
    }

    @Test
    public void aSwitchedOffSettingStaysOffOnReopening() throws Exception {
        Store.Post post = freshUserWithPost();
        loginAs(post.userId);
        SettingActivity settings = launch(SettingActivity.class, new Intent());
        settings.findViewById(R.id.notification_setting_tv).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        NotificationSettingActivity screen = launch(NotificationSettingActivity.class, open);
        SwitchCompat comment = screen.findViewById(R.id.comment_noti);
        // A fresh account starts with comment notifications on.
        assertTrue(comment.isChecked());
        // The click sends the change to the backend, which stores it as "0" under
        // comment_notification.
        comment.performClick();
        Store.User me = Backend.get().store().user(post.userId);
        assertTrue(waitFor(() -> "0".equals(me.noti.get("comment_notification")), 3000));

        // Relaunching with the same intent reads the settings back. The turned-off switch stays
        // off, and the untouched finance switch stays on.
        NotificationSettingActivity again = launch(NotificationSettingActivity.class, open);
        assertFalse(((SwitchCompat) again.findViewById(R.id.comment_noti)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.finance_noti)).isChecked());
        assertEquals("0", me.noti.get("comment_notification"));

        // With comment notifications off, the comment produces no note, and the like that follows
        // still does. Filtering Store.notes by recipient leaves only "liked_post".
        asUser("2", "u", "register_post_comment", "post_id", post.id, "text", "Nice");
        asUser("2", "u", "like_post_activity", "post_id", post.id);
        List<String> kinds = new ArrayList<>();
        for (Store.Note n : Backend.get().store().notes) if (n.to.equals(post.userId)) kinds.add(n.type);
        assertEquals(List.of("liked_post"), kinds);
    }
}
