/*
 * Shows eight notification switches, fills them from the server's stored flags, and posts each
 * change back to the server as it happens. onCreate reads the Firebase push token and binds the
 * switches before calling loadNotificationSettings, because both request builders read pushToken
 * and the load callback writes to every switch field. Each toggle lands in onCheckedChanged, which
 * maps the switch id to a server-side setting name and calls updateNotificationSetting with "1" or
 * "0". If an update fails, the settings are loaded again so the switches match what the server
 * holds.
 */
package com.braterel.bumppy.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.R;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSettingActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Kept so the anonymous Volley listeners below can show Toasts without reaching for the outer
     * instance explicitly.
     */
    private Context context = this;
    /**
     * Read once in onCreate and may be null when Firebase has not issued a token yet; both request
     * builders then send an empty token_id instead.
     */
    private String pushToken;

    /**
     * Each switch is bound in onCreate and is set from the load response, so these fields must be
     * assigned before loadNotificationSettings runs.
     */
    private SwitchCompat financeSwitch;
    private SwitchCompat pageLikeSwitch;
    private SwitchCompat referSwitch;
    private SwitchCompat shareAdsSwitch;
    private SwitchCompat postShareSwitch;
    private SwitchCompat friendRequestSwitch;
    private SwitchCompat friendAcceptSwitch;
    private SwitchCompat commentSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setting);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Notification Setting");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Must run before loadNotificationSettings, whose getParams reads pushToken when the
        // request is sent.
        pushToken = FirebaseInstanceId.getInstance().getToken();
        financeSwitch = (SwitchCompat) findViewById(R.id.finance_noti);
        pageLikeSwitch = (SwitchCompat) findViewById(R.id.page_like_noti);
        referSwitch = (SwitchCompat) findViewById(R.id.refer_noti);
        shareAdsSwitch = (SwitchCompat) findViewById(R.id.share_ads_noti);
        postShareSwitch = (SwitchCompat) findViewById(R.id.post_share_noti);
        friendAcceptSwitch = (SwitchCompat) findViewById(R.id.friend_accept_noti);
        friendRequestSwitch = (SwitchCompat) findViewById(R.id.friend_request_noti);
        commentSwitch = (SwitchCompat) findViewById(R.id.comment_noti);

        // Listeners are attached before the load below. Any switch whose state the load response
        // changes therefore also fires onCheckedChanged and sends an update with the value it was
        // just given.
        financeSwitch.setOnCheckedChangeListener(this);
        pageLikeSwitch.setOnCheckedChangeListener(this);
        referSwitch.setOnCheckedChangeListener(this);
        shareAdsSwitch.setOnCheckedChangeListener(this);
        postShareSwitch.setOnCheckedChangeListener(this);
        friendAcceptSwitch.setOnCheckedChangeListener(this);
        friendRequestSwitch.setOnCheckedChangeListener(this);
        commentSwitch.setOnCheckedChangeListener(this);


        loadNotificationSettings();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate arrives as android.R.id.home and is handled as a
            // back press.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Posts the user id and push token and expects a JSON object whose "notification_access" array
     * holds one object of "0"/"1" string flags.
     */
    private void loadNotificationSettings() {
        String url = "https://app-server.example/tm/app_api.php?application=android&type=notification_access_list";
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Logs the raw reply at error level, which keeps it visible under the most
                // restrictive log filters.
                Log.e("acces list", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONArray notiAcc = obj.getJSONArray("notification_access");
                    // Only the first entry is read
                    for (int i = 0; i < 1; i++) {
                        // An empty "notification_access" array makes this call throw
                        // JSONException, which the catch below turns into the failure Toast.
                        JSONObject item      = notiAcc.getJSONObject(i);
                        // optString returns an empty string for a missing key, so an absent flag
                        // fails the "1" test and leaves that switch unchecked.
                        String financeNoti   = item.optString("finance_notification");
                        String pageLikeNoti  = item.optString("page_like_notification");
                        String referNoti     = item.optString("refer_notification");
                        String shareAdsNoti  = item.optString("share_ads_notification");
                        String postShareNoti = item.optString("post_shared_notification");
                        String friendReq     = item.optString("friend_request");
                        String friendAccept  = item.optString("friend_accept");
                        String commentNoti   = item.optString("comment_notification");

                        // Only the exact string "1" checks a switch; "0", "", "true" or a number
                        // stored as any other text all uncheck it.
                        if(financeNoti.equals("1")){
                            financeSwitch.setChecked(true);
                        }else {
                            financeSwitch.setChecked(false);
                        }

                        if(pageLikeNoti.equals("1")){
                            pageLikeSwitch.setChecked(true);
                        }else {
                            pageLikeSwitch.setChecked(false);
                        }

                        if(referNoti.equals("1")){
                            referSwitch.setChecked(true);
                        }else {
                            referSwitch.setChecked(false);
                        }

                        if(shareAdsNoti.equals("1")){
                            shareAdsSwitch.setChecked(true);
                        }else {
                            shareAdsSwitch.setChecked(false);
                        }

                        if(postShareNoti.equals("1")){
                            postShareSwitch.setChecked(true);
                        }else {
                            postShareSwitch.setChecked(false);
                        }

                        if(friendReq.equals("1")){
                            friendRequestSwitch.setChecked(true);
                        }else {
                            friendRequestSwitch.setChecked(false);
                        }

                        if(friendAccept.equals("1")){
                            friendAcceptSwitch.setChecked(true);
                        }else {
                            friendAcceptSwitch.setChecked(false);
                        }

                        if(commentNoti.equals("1")){
                            commentSwitch.setChecked(true);
                        }else {
                            commentSwitch.setChecked(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Unable to load notification settings", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts end here. The switches keep their layout defaults
                // or their last loaded state.
                Toast.makeText(context, "Unable to load notification settings", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                new Gson();
                Map<String, String> param = new HashMap<String, String>();
                // The user id comes from SharedPref key "UID"; if it was never stored, an empty
                // string is sent.
                param.put("user_id",  SharedPref.read("UID", ""));
                param.put("token_id", pushToken != null ? pushToken : "");
                return param;
            }
        };
        // Gives the request 30000 ms and 0 retries, so a timed-out POST is reported once to the
        // error listener and is not resent.
        sr.setRetryPolicy(new DefaultRetryPolicy(30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        // Clears the cache of the shared singleton queue, which affects every other request using
        // that queue, not only this one.
        requestQueue.getCache().clear();
        requestQueue.add(sr);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.finance_noti:
                if (!isChecked){
                    updateNotificationSetting("0", "user_finance");
                } else{
                    updateNotificationSetting("1", "user_finance");
                }
                break;
            case R.id.page_like_noti:
                if (!isChecked){
                    updateNotificationSetting("0", "page_like_notification");
                } else{
                    updateNotificationSetting("1", "page_like_notification");
                }
                break;
            case R.id.refer_noti:
                if (!isChecked){
                    updateNotificationSetting("0", "refer_notification");
                } else{
                    updateNotificationSetting("1", "refer_notification");
                }
                break;
            case R.id.share_ads_noti:
                if (!isChecked){
                    updateNotificationSetting("0", "share_ads_notification");
                } else{
                    updateNotificationSetting("1", "share_ads_notification");
                }
                break;
            case R.id.post_share_noti:
                if (!isChecked){
                    updateNotificationSetting("0", "post_shared_notification");
                } else{
                    updateNotificationSetting("1", "post_shared_notification");
                }
                break;
            case R.id.friend_accept_noti:
                if (!isChecked){
                    updateNotificationSetting("0", "friend_accept");
                } else{
                    updateNotificationSetting("1", "friend_accept");
                }
                break;
            case R.id.friend_request_noti:
                if (!isChecked){
                    updateNotificationSetting("0", "friend_request");
                } else{
                    updateNotificationSetting("1", "friend_request");
                }
                break;
            case R.id.comment_noti:
                if (!isChecked){
                    updateNotificationSetting("0", "comment_notification");
                } else{
                    updateNotificationSetting("1", "comment_notification");
                }
                break;
            // Any other id is ignored; only the eight switches bound in onCreate register this
            // listener.
            default:
                break;
        }
    }

    /**
     * Posts one setting change; toggleValue is "1" or "0" and functionName is the server key
     * chosen in onCheckedChanged. Both are final because the anonymous getParams override reads
     * them later, when the queue sends the request.
     */
    private void updateNotificationSetting(final String toggleValue, final String functionName) {
        String url = "https://app-server.example/tm/app_api.php?application=android&type=update_user_notification";
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A successful reply is only logged and not parsed, so a server-side rejection
                // inside a 2xx response leaves the switch as the user set it.
                Log.e("update", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reloading after a failure returns the switches to the server's stored values.
                // Any switch that moves back fires onCheckedChanged again, which sends one more
                // update.
                Toast.makeText(context, "Unable to update notification setting", Toast.LENGTH_SHORT).show();
                loadNotificationSettings();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                // Uses the same user id and token rules as the load request, so both requests
                // identify the same account.
                param.put("user_id",  SharedPref.read("UID", ""));
                param.put("token_id", pushToken != null ? pushToken : "");
                param.put("toggle_value", toggleValue);
                param.put("function_name", functionName);
                // Logs the full parameter map, including user id and push token, at error level
                // before each send.
                Log.e("pho", param.toString());
                return param;
            }
        };
        // Uses the same single-attempt 30 s policy as the load, so a slow server leads straight to
        // the reload in the error listener.
        sr.setRetryPolicy(new DefaultRetryPolicy(30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(sr);
    }
}
