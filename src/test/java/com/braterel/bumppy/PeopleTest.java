/*
 * Robolectric tests drive the people screens against the in-memory Store that Backend.get() hands
 * out: a user's profile, the friend-request list, find friends, timeline search and the background
 * presence service. Each test makes fresh users with person() and logs in with loginAs. It then
 * launches activities and polls with waitFor until the screen or the Store reflects a click.
 * Follows live in S.follows as "follower>followed" strings, which the assertions and countRequests
 * read directly. The presence test reads the realtime database back through firebase(), which
 * waits for one single-value read.
 */
package com.braterel.bumppy;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braterel.bumppy.activitys.TimeLineActivity;
import com.braterel.bumppy.activitys.TimeLineEditProfileActivity;
import com.braterel.bumppy.activitys.TimeLineFindFrndActivity;
import com.braterel.bumppy.activitys.TimeLineFollowingActivity;
import com.braterel.bumppy.activitys.TimeLineGroupDetailActivity;
import com.braterel.bumppy.activitys.TimeLineSearchActivity;
import com.braterel.bumppy.activitys.TimeLineUserActivity;
import com.braterel.bumppy.activitys.TimeLineUserPhotoViewPagerActivity;
import com.braterel.bumppy.backend.Backend;
import com.braterel.bumppy.backend.Store;
import com.braterel.bumppy.service.BackgroundService;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profiles, friends and requests, find friends, timeline search, presence. */
public class PeopleTest extends AppTestBase {

    /**
     * One Store shared by every test here and never cleared in this class, so tests make their own
     * users with person(); only the seeded user "4" is reused, which is why its request count is
     * measured rather than assumed.
     */
    private static final Store S = Backend.get().store();

    /** A fresh user with a name no other test uses. */
    private static Store.User person(String first) {
        // The id is "8" followed by nanoTime modulo 1,000,000,000, zero-padded to nine digits: a
        // nanoTime of 12,345,678,901,234 leaves 678,901,234 and gives the id "8678901234".
        Store.User u = S.newUser("8" + String.format("%09d", System.nanoTime() % 1_000_000_000L));
        // A base-36 nanoTime suffix makes the first name differ between calls, so a search for it
        // in the find-friends and search tests should reach only this user.
        u.f.put("first_name", first + Long.toString(System.nanoTime(), 36));
        u.f.put("last_name", "Tester");
        return u;
    }

    /**
     * The profile screen learns whose page it shows from the user_id extra; callers may chain more
     * extras, such as user_name, onto the returned Intent.
     */
    private static Intent profile(String uid) {
        return new Intent().putExtra("user_id", uid);
    }

    /**
     * Compares with VISIBLE exactly, so INVISIBLE and GONE both read as hidden; only the view's
     * own flag is checked, not its parents'.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The row of a list that shows the text, or null. */
    private static View row(RecyclerView list, String text) {
        // Only rows currently attached to the RecyclerView are searched, so a row scrolled off
        // screen is not found; contains asks for one whole text equal to the argument, and the
        // first such row wins.
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        return null;
    }

    /**
     * The anonymous listener can only write into an effectively final local, hence the two-slot
     * array holding the value and an arrived flag. The result of waitFor is ignored, so if no
     * answer comes within 2000 ms, or onCancelled fires, the method returns null instead of
     * failing.
     */
    private static Object firebase(String path) throws Exception {
        final Object[] value = {null, false};
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot s) { value[0] = s.getValue(); value[1] = true; }
            @Override public void onCancelled(DatabaseError e) { }
        });
        waitFor(() -> (Boolean) value[1], 2000);
        return value[0];
    }

    @Test
    public void followingASeededUserChangesTheButtonAndMovesTheRequestCount() throws Exception {
        Store.User me = person("Fola");
        // Read before the follow, so the badge can be checked as before + 1 whatever pending
        // requests other tests left on user 4.
        int before = countRequests("4");
        loginAs(me.id);
        TimeLineUserActivity other = launch(TimeLineUserActivity.class, profile("4").putExtra("user_name", "Vikram Rao"));
        assertEquals("Vikram Rao", ((TextView) other.findViewById(R.id.name)).getText().toString());
        assertTrue(shown(other, R.id.follow));
        // Following swaps the Follow button for the Request button once the backend answers, and
        // records the edge me>4 in the Store.
        other.findViewById(R.id.follow).performClick();
        assertTrue(waitFor(() -> shown(other, R.id.request), 5000));
        assertFalse(shown(other, R.id.follow));
        assertTrue(S.follows.contains(me.id + ">4"));

        // Seen as user 4, its own profile shows the pending-request badge and the owner's profile
        // menu.
        loginAs("4");
        TimeLineUserActivity own = launch(TimeLineUserActivity.class, profile("4"));
        assertTrue(waitFor(() -> shown(own, R.id.ic_badge), 3000));
        assertEquals(String.valueOf(before + 1), ((TextView) own.findViewById(R.id.ic_badge)).getText().toString());
        assertTrue(shown(own, R.id.user_profile_menu));

        loginAs(me.id);
        // Tapping Request again withdraws the follow: the button returns to Follow and the edge
        // leaves the Store.
        other.findViewById(R.id.request).performClick();
        assertTrue(waitFor(() -> shown(other, R.id.follow), 5000));
        assertFalse(S.follows.contains(me.id + ">4"));
    }

    /**
     * Counts follows into uid that uid does not return. With follows {"a>4", "4>a", "b>4"} and uid
     * "4", "a>4" is skipped because "4>a" exists and "b>4" counts, giving 1. The follower is the
     * text before the first '>'.
     */
    private static int countRequests(String uid) {
        int n = 0;
        for (String f : S.follows) if (f.endsWith(">" + uid) && !S.follows.contains(uid + ">" + f.substring(0, f.indexOf('>')))) n++;
        return n;
    }

    @Test
    public void ownProfileShowsPostsPhotosReferralsAndSavesAnEdit() throws Exception {
        Store.User me = person("Owna"), referred = person("Refa");
        // Storing my username as the other user's referrer is what puts that user in my referral
        // list.
        referred.referredBy = me.get("username");
        // A single-image post with a file gives both a timeline entry and one photo in the photo
        // strip.
        S.addPost(null, me.id, "single-image", "Lake at noon", System.currentTimeMillis()).file = Store.IMG + "post-2.png";
        loginAs(me.id);
        TimeLineUserActivity own = launch(TimeLineUserActivity.class, profile(me.id));
        assertTrue(waitFor(() -> screenText(own).contains("Lake at noon"), 5000));
        assertTrue(shown(own, R.id.photo_tv));
        assertTrue(texts(own.findViewById(R.id.referral_user)).contains(referred.get("username")));
        ((RecyclerView) own.findViewById(R.id.recycler_photos)).getChildAt(0).performClick();
        // The first photo tile starts the photo pager with a list of exactly the one photo post.
        Intent photo = shadowOf(own).getNextStartedActivity();
        assertEquals(TimeLineUserPhotoViewPagerActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(1, photo.getParcelableArrayListExtra("mylist").size());

        // Edit profile starts the edit screen; launching that started intent gives a form
        // prefilled from the Store.
        own.findViewById(R.id.edit_profile).performClick();
        TimeLineEditProfileActivity edit = launch(TimeLineEditProfileActivity.class, shadowOf(own).getNextStartedActivity());
        assertEquals(me.get("first_name"), ((EditText) edit.findViewById(R.id.first_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.about)).setText("Loves lakes");
        edit.findViewById(R.id.save).performClick();
        // Save writes the about text to the Store and then closes the edit screen.
        assertTrue(waitFor(() -> "Loves lakes".equals(me.get("about")), 5000));
        assertTrue(waitFor(edit::isFinishing, 2000));
    }

    @Test
    public void acceptedFriendRequestMakesBothFriends() throws Exception {
        Store.User me = person("Acca"), asker = person("Aska");
        // A one-way follow from asker to me is a pending request, so the badge of this fresh user
        // must read exactly 1.
        S.follows.add(asker.id + ">" + me.id);
        loginAs(me.id);
        TimeLineUserActivity own = launch(TimeLineUserActivity.class, profile(me.id));
        assertTrue(waitFor(() -> shown(own, R.id.ic_badge), 5000));
        assertEquals("1", ((TextView) own.findViewById(R.id.ic_badge)).getText().toString());
        // The request icon opens the following list in friend_request mode.
        own.findViewById(R.id.frnd_request).performClick();
        Intent next = shadowOf(own).getNextStartedActivity();
        assertEquals("friend_request", next.getStringExtra("type"));

        TimeLineFollowingActivity requests = launch(TimeLineFollowingActivity.class, next);
        RecyclerView list = requests.findViewById(R.id.tl_following_recyclerview1);
        assertTrue(waitFor(() -> row(list, asker.name()) != null, 5000));
        View r = row(list, asker.name());
        // Accepting shows the row's friends marker and makes the pair friends in the Store.
        r.findViewById(R.id.follow).performClick();
        assertTrue(waitFor(() -> r.findViewById(R.id.frnds).getVisibility() == View.VISIBLE, 5000));
        assertTrue(S.friends(me.id, asker.id));
        list.getAdapter().notifyDataSetChanged(); // the row is bound again, as after scrolling away and back
        settle(300);
        // After the rebind the row must still show the friends marker and hide Follow, so binding
        // has to take the state from the data, not only from the earlier click.
        assertEquals(View.VISIBLE, row(list, asker.name()).findViewById(R.id.frnds).getVisibility());
        assertEquals(View.GONE, row(list, asker.name()).findViewById(R.id.follow).getVisibility());

        // Each side, logged in, must find the other in its own following list.
        for (Store.User[] pair : new Store.User[][]{{me, asker}, {asker, me}}) {
            loginAs(pair[0].id);
            TimeLineFollowingActivity friends = launch(TimeLineFollowingActivity.class,
                    new Intent().putExtra("type", "following").putExtra("user_id", pair[0].id));
            assertTrue(waitFor(() -> row(friends.findViewById(R.id.tl_following_recyclerview), pair[1].name()) != null, 5000));
        }
        TimeLineUserActivity mine = launch(TimeLineUserActivity.class, profile(me.id));
        // My own profile then lists the asker among friends, shows un_friend and hides
        // user_friend.
        assertTrue(waitFor(() -> shown(mine, R.id.frnd_suc_rl), 5000));
        assertTrue(texts(mine.findViewById(R.id.friends)).contains(asker.name()));
        assertTrue(shown(mine, R.id.un_friend));
        assertFalse(shown(mine, R.id.user_friend));

        // Unfriend asks for confirmation; only the dialog's positive button carries it out, after
        // which the Store no longer counts them as friends.
        mine.findViewById(R.id.un_friend).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> shown(mine, R.id.user_friend), 5000));
        assertFalse(S.friends(me.id, asker.id));
    }

    @Test
    public void blockedUserIsGoneFromSearch() throws Exception {
        Store.User me = person("Bloa"), them = person("Blob");
        loginAs(me.id);
        TimeLineUserActivity other = launch(TimeLineUserActivity.class, profile(them.id));
        // The more button opens a popup window rather than a dialog, so its content is taken from
        // the application's latest popup.
        other.findViewById(R.id.more_user).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.block_user).performClick();
        // The block is recorded on the blocker's record, in its blocked set.
        assertTrue(waitFor(() -> S.user(me.id).blocked.contains(them.id), 5000));

        TimeLineFindFrndActivity find = launch(TimeLineFindFrndActivity.class, new Intent());
        ((SearchView) find.findViewById(R.id.searchView)).setQuery(them.get("first_name"), false);
        // A search for the blocked user's unique first name ends in the not-found toast and leaves
        // no result row.
        assertTrue(waitFor(() -> "User not found".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(row(find.findViewById(R.id.tl_following_recyclerview1), them.name()));
    }

    @Test
    public void findFriendsListsNearbyUsersAndFollowsAResult() throws Exception {
        Store.User me = person("Fina"), near = person("Nearo"), far = person("Faro");
        // near and far get different coordinates; the nearby list must show near but not far, and
        // far is then reached only by name search.
        near.f.put("lat", "28.63"); near.f.put("lng", "77.38");
        far.f.put("lat", "19.07"); far.f.put("lng", "72.87");
        loginAs(me.id);
        TimeLineFindFrndActivity find = launch(TimeLineFindFrndActivity.class, new Intent());
        RecyclerView nearby = find.findViewById(R.id.tl_following_recyclerview);
        assertTrue(waitFor(() -> row(nearby, near.name()) != null, 5000));
        assertNull(row(nearby, far.name()));

        ((SearchView) find.findViewById(R.id.searchView)).setQuery(far.get("first_name"), false);
        RecyclerView results = find.findViewById(R.id.tl_following_recyclerview1);
        assertTrue(waitFor(() -> row(results, far.name()) != null, 5000));
        View r = row(results, far.name());
        // Following from a search row shows Request once the backend answers and adds me>far to
        // the Store.
        r.findViewById(R.id.follow).performClick();
        assertTrue(waitFor(() -> r.findViewById(R.id.request).getVisibility() == View.VISIBLE, 5000));
        // Binding the holder again at its own position, as when a row is recycled, must keep
        // Request visible, so binding has to read the follow state from the data.
        RecyclerView.ViewHolder holder = results.findContainingViewHolder(r);
        results.getAdapter().bindViewHolder(holder, holder.getAdapterPosition());
        assertEquals("bound again, the row still shows the request", View.VISIBLE, r.findViewById(R.id.request).getVisibility());
        assertTrue(S.follows.contains(me.id + ">" + far.id));
    }

    @Test
    public void searchForANameFindsThatUserAPageGroupsAndAPost() throws Exception {
        Store.User me = person("Seea"), found = person("Quokka");
        String word = found.get("first_name");
        // The page, the post and the two groups all carry the user's unique first name, so one
        // search word reaches every kind of result.
        S.newPage(found.id, "pg" + found.id, word + " Fans", "", "2");
        Store.Post post = S.addPost(null, found.id, "quotes", "Hello from " + word, System.currentTimeMillis());
        for (String kind : new String[]{" Walkers", " Bakers"}) {
            Store.Group g = new Store.Group();
            g.id = S.next(); g.userId = found.id; g.name = "g" + g.id; g.title = word + kind;
            S.groups.put(g.id, g);
        }
        loginAs(me.id);
        TimeLineSearchActivity search = launch(TimeLineSearchActivity.class, new Intent());
        SearchView box = search.findViewById(R.id.searchView);
        box.setQuery(word, false);
        // A query without submit only fills the suggestions; the test waits until four of them
        // have arrived.
        assertTrue(waitFor(() -> box.getSuggestionsAdapter().getCount() == 4, 5000));
        box.setQuery(word, true);
        // Robolectric has no searchable info, so the ACTION_SEARCH that Android sends on submit is handed on here.
        search.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, word));
        assertTrue(waitFor(() -> screenText(search).contains("Hello from " + word), 5000));
        String screen = screenText(search);
        assertTrue(screen, screen.contains(found.name()));
        assertTrue(screen, screen.contains(word + " Fans") && screen.contains(word + " Bakers"));
        // The found user is not followed, so the people row offers Follow and keeps the friends
        // marker gone.
        assertEquals("one button: Follow", View.GONE, row(search.findViewById(R.id.recycler_people), found.name()).findViewById(R.id.frnds).getVisibility());
        // Tapping a group row starts the group detail screen, and its group_id extra must name the
        // Walkers group in the Store.
        row(search.findViewById(R.id.recycler_groups), word + " Walkers").performClick();
        Intent group = shadowOf(search).getNextStartedActivity();
        assertEquals(TimeLineGroupDetailActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(word + " Walkers", S.groups.get(group.getStringExtra("group_id")).title);
        // Share opens a popup; Copy link must put this post's own link, built from its id, on the
        // clipboard.
        row(search.findViewById(R.id.recycler_posts), "Hello from " + word).findViewById(R.id.share_linearLayout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) search.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("the post's own link", "https://app.example/post/" + post.id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void presenceIsOnlineOnTheTimelineAndOfflineWhenTheTaskGoes() throws Exception {
        Store.User me = person("Prea");
        loginAs(me.id);
        TimeLineActivity timeline = launch(TimeLineActivity.class, new Intent());
        // Launching the timeline marks the user online under the user's status in the realtime
        // database.
        assertEquals("online", firebase("Bumppy_Users/" + me.id + "/status"));
        // The timeline also starts the background service; the test builds the service from that
        // same intent and runs one start command.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), started.getComponent().getClassName());
        BackgroundService service = Robolectric.buildService(BackgroundService.class, started).create().startCommand(0, 1).get();
        // Removing the app's task must flip the status to offline.
        service.onTaskRemoved(new Intent());
        assertEquals("offline", firebase("Bumppy_Users/" + me.id + "/status"));
        timeline.finish();
    }
}
