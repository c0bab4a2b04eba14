/*
 * Shows the settings menu or, when asked for a single section, hosts only that fragment. onCreate
 * first sends users with no saved UID to PhoneNumberActivity, then either swaps in one fragment
 * for the "fragment" extra or inflates the menu and fetches the blocked list. The account and
 * interest rows open this same activity again with that extra, which is how the fragment-only
 * branch is reached. loadBlockedUsers fills the list the adapter was built around and shows the
 * section title only when someone is blocked.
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
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.R;
import com.braterel.bumppy.adapters.TimeLineBlockedUsersAdapter;
import com.braterel.bumppy.fragments.InterestCatFragment;
import com.braterel.bumppy.fragments.ProfileFragment;
import com.braterel.bumppy.models.TlFriendModel;
import com.braterel.bumppy.utils.Config;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings menu: the three TimeLineGeneralSettingActivity sections, notification settings, the
 * account (ProfileFragment: profile, password, phone number, refer code) and interests
 * (InterestCatFragment), and the blocked users (USER_DETAIL user_data.blocked_user[]), who can be
 * un-blocked from their row. Started with extra "fragment" ("account" or "interests") it shows
 * that fragment alone.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    private Context context = this;
    /**
     * Owned by the activity and given to the adapter once; responses append to it in place.
     */
    private ArrayList<TlFriendModel> blockedUsers = new ArrayList<>();
    private TimeLineBlockedUsersAdapter blockedAdapter;
    private TextView blockedTitleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before any layout is set, so a user without a UID never sees settings, and
        // finish removes this screen from the back stack.
        if (TextUtils.isEmpty(SharedPref.read("UID", ""))) {
            startActivity(new Intent(context, PhoneNumberActivity.class));
            finish();
            return;
        }
        String fragment = getIntent().getStringExtra("fragment");
        // Any non-null value other than "interests" shows ProfileFragment, so "account" and any
        // unexpected string both open the account fragment.
        if (fragment != null) {
            // Replaces android.R.id.content, the activity's root view, so in this mode no layout
            // or toolbar is inflated and the return skips the rest of setup.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                    fragment.equals("interests") ? new InterestCatFragment() : new ProfileFragment()).commit();
            return;
        }
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Settings");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        findViewById(R.id.general_setting_tv).setOnClickListener(this);
        findViewById(R.id.profile_setting_tv).setOnClickListener(this);
        findViewById(R.id.privacy_setting_tv).setOnClickListener(this);
        findViewById(R.id.notification_setting_tv).setOnClickListener(this);
        findViewById(R.id.account_setting_tv).setOnClickListener(this);
        findViewById(R.id.interest_setting_tv).setOnClickListener(this);
        blockedTitleText = (TextView) findViewById(R.id.blocked_title_tv);
        RecyclerView blockedRecycler = (RecyclerView) findViewById(R.id.blocked_recycler);
        blockedRecycler.setLayoutManager(new LinearLayoutManager(context));
        blockedAdapter = new TimeLineBlockedUsersAdapter(context, blockedUsers);
        blockedRecycler.setAdapter(blockedAdapter);
        loadBlockedUsers();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.notification_setting_tv) {
            startActivity(new Intent(context, NotificationSettingActivity.class));
            return;
        }
        // Opening SettingActivity again with the extra reuses the fragment-only branch of onCreate
        // instead of adding fragments to this menu.
        if (v.getId() == R.id.account_setting_tv || v.getId() == R.id.interest_setting_tv) {
            startActivity(new Intent(context, SettingActivity.class)
                    .putExtra("fragment", v.getId() == R.id.account_setting_tv ? "account" : "interests"));
            return;
        }
        // The default covers the one remaining registered row, privacy_setting_tv; the general and
        // profile rows override it below.
        String editType = "Privacy Setting";
        if (v.getId() == R.id.general_setting_tv) {
            editType = "General Setting";
        } else if (v.getId() == R.id.profile_setting_tv) {
            editType = "Profile Setting";
        }
        Intent intent = new Intent(context, TimeLineGeneralSettingActivity.class);
        intent.putExtra("edit_type", editType);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadBlockedUsers() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.USER_DETAIL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // optJSONObject and optJSONArray return null for missing keys, so a
                            // reply without user_data or blocked_user adds nobody; only an
                            // unparseable reply or a non-object element reaches the catch.
                            JSONObject userData = new JSONObject(response).optJSONObject("user_data");
                            JSONArray blocked = userData == null ? null : userData.optJSONArray("blocked_user");
                            // The null check sits in the loop condition, so a missing array simply
                            // skips the loop.
                            for (int i = 0; blocked != null && i < blocked.length(); i++) {
                                JSONObject blockedUser = blocked.getJSONObject(i);
                                TlFriendModel model = new TlFriendModel();
                                model.setUser_id(blockedUser.optString("user_id"));
                                model.setUsername(blockedUser.optString("username"));
                                model.setName(blockedUser.optString("name"));
                                // The server's "avatar" field is stored as the model's profile
                                // picture.
                                model.setProfile_pic(blockedUser.optString("avatar"));
                                blockedUsers.add(model);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs even after a parse failure, so the title reflects whatever was
                        // added: two blocked entries show it, none hide it.
                        blockedTitleText.setVisibility(blockedUsers.isEmpty() ? View.GONE : View.VISIBLE);
                        blockedAdapter.notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        TastyToast.makeText(context, "Network connection failed...try again", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", SharedPref.read("UID", ""));
                return map;
            }
        };
        // 30 s timeout and 0 retries, followed by the same clear of the whole shared cache used by
        // the other screens.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }
}
