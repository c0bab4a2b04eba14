/*
 * Shows the signed-in user's chat partners, read from the Firebase Realtime Database node
 * Bumppy_Friend_List/<UID>, sorted so the highest userTimeStamp comes first. onCreate first sends
 * users with no stored UID to PhoneNumberActivity and stops. Otherwise it binds the RecyclerView
 * to the chatFriends list and attaches a value listener that rebuilds, sorts and redisplays that
 * list on every change to the node. onDestroy detaches that listener. The back key and the toolbar
 * arrow share one rule: they reopen TimeLineActivity only when the screen was launched with type
 * "notification".
 */
package com.braterel.bumppy.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braterel.bumppy.R;
import com.braterel.bumppy.adapters.TimeLineChatFriendsAdapter;
import com.braterel.bumppy.models.TimeLineChatFrnd;
import com.braterel.bumppy.utils.SharedPref;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Conversations of the logged-in user from Bumppy_Friend_List/<uid>, newest first. The "type"
 * extra names the opener; only "notification" changes back navigation.
 */
public class TimeLineUserChatListActivity extends AppCompatActivity {

    private Context context = this;
    /**
     * Stays "" unless the launching intent carries a non-null "type" extra; only onBackPressed
     * reads it.
     */
    private String type = "";
    private ProgressBar progressBar;
    private TextView noChatText;
    /**
     * The one list handed to the adapter in onCreate; onDataChange clears and refills it in place
     * rather than replacing it, so the adapter's reference stays valid.
     */
    private ArrayList<TimeLineChatFrnd> chatFriends = new ArrayList<>();
    private TimeLineChatFriendsAdapter chatAdapter;
    /**
     * The reference and listener are both kept so onDestroy can detach this exact listener;
     * otherwise callbacks would keep reaching this activity's views after it is destroyed.
     */
    private DatabaseReference chatRef;
    private ValueEventListener chatListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_line_user_chat_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Messages");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString("type") != null) {
            type = extras.getString("type");
        }
        // The login check runs before any view lookup or listener setup, and the early return
        // skips them, so a redirected activity never attaches a listener.
        if (TextUtils.isEmpty(SharedPref.read("UID", ""))) {
            TastyToast.makeText(context, "Please login first", TastyToast.LENGTH_LONG, TastyToast.INFO);
            startActivity(new Intent(context, PhoneNumberActivity.class));
            finish();
            return;
        }

        progressBar = (ProgressBar) findViewById(R.id.pb);
        noChatText = (TextView) findViewById(R.id.no_chat);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        chatAdapter = new TimeLineChatFriendsAdapter(context, chatFriends);
        recyclerView.setAdapter(chatAdapter);

        // TimeLineFindFrndActivity comes back here when its type is "chat"
        Button findFriend = (Button) findViewById(R.id.find_frnd);
        findFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TimeLineFindFrndActivity.class);
                intent.putExtra("type", "chat");
                startActivity(intent);
                finish();
            }
        });

        // The spinner stays up until the first callback; both onDataChange and onCancelled hide
        // it.
        progressBar.setVisibility(View.VISIBLE);
        chatRef = FirebaseDatabase.getInstance().getReference("Bumppy_Friend_List").child(SharedPref.read("UID", ""));
        // addValueEventListener returns the listener it was given, which is stored for removal in
        // onDestroy.
        chatListener = chatRef
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        progressBar.setVisibility(View.GONE);
                        // Every callback delivers the whole node, so the list is emptied first;
                        // without this, each update would append duplicate rows.
                        chatFriends.clear();
                        for (DataSnapshot friend : dataSnapshot.getChildren()) {
                            TimeLineChatFrnd chat = new TimeLineChatFrnd();
                            // The child key is used as the partner's user id, and each field goes
                            // through value(), so a missing field becomes "" rather than null.
                            chat.setUser_id(friend.getKey());
                            chat.setUser_name(value(friend, "userName"));
                            chat.setUser_avatar(value(friend, "userAvatar"));
                            chat.setUser_tokenId(value(friend, "userTokenId"));
                            chat.setUser_msg(value(friend, "txtMessage"));
                            chat.setUser_status(value(friend, "status"));
                            // The time is left null when absent, not "", and stamp() then ranks it
                            // as 0.
                            Object time = friend.child("userTimeStamp").getValue();
                            chat.setUser_time(time == null ? null : String.valueOf(time));
                            chatFriends.add(chat);
                        }
                        Collections.sort(chatFriends, new Comparator<TimeLineChatFrnd>() {
                            @Override
                            public int compare(TimeLineChatFrnd a, TimeLineChatFrnd b) {
                                // Arguments are reversed to sort in descending order: for stamps
                                // 1500 (a) and 1700 (b) the result is positive, so 1700 is listed
                                // first.
                                return Long.compare(stamp(b), stamp(a));
                            }
                        });
                        // The empty-state text is shown only when the rebuilt list has no rows.
                        noChatText.setVisibility(chatFriends.isEmpty() ? View.VISIBLE : View.GONE);
                        chatAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // On cancellation only the spinner is hidden; the previous rows and the
                        // empty-state text are left as they were.
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Missing children give "", and non-string values are stringified, so a numeric 5 becomes "5".
     */
    private static String value(DataSnapshot snapshot, String key) {
        Object value = snapshot.child(key).getValue();
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Long.parseLong throws NumberFormatException for null as well as for non-numeric text, so
     * both "abc" and a missing time become 0 and sink to the end of the newest-first order.
     */
    private static long stamp(TimeLineChatFrnd chat) {
        try {
            return Long.parseLong(chat.getUser_time());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onDestroy() {
        // Both can be null when onCreate returned early for the login redirect.
        if (chatRef != null && chatListener != null) {
            chatRef.removeEventListener(chatListener);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Opened from a notification, back starts TimeLineActivity and closes this screen; any
        // other type uses the normal back behaviour.
        if ("notification".equals(type)) {
            startActivity(new Intent(context, TimeLineActivity.class));
            finish();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow goes through onBackPressed, so the "notification" rule applies to it
        // too.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
