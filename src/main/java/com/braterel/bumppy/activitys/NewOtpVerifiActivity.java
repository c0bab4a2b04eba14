/*
 * Takes the OTP, phone number and user type handed in by the previous screen and checks the typed
 * code against the passed one. On a match it posts the phone number and user type to the
 * verification endpoint. A 200 reply with user_data fills SharedPref with the profile fields and
 * marks the phone verified. New users then go to NewSignupActivity with their id, and everyone
 * else goes to MainActivity on a fresh task. The progress dialog is shown before the request and
 * dismissed in both the success and the error callbacks.
 */
package com.braterel.bumppy.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.R;
import com.braterel.bumppy.utils.Config;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second step of login/signup. The server sent the OTP to the previous screen, so the code is
 * compared here; then NEW_MOBILE_VERI returns the user of that number, who is stored as logged in.
 */
public class NewOtpVerifiActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Kept so the anonymous Volley listeners can reach the activity for toasts and intents.
     */
    private Context context = this;
    private EditText otpField;
    /**
     * These default to empty, so a missing extra compares as an empty string rather than null.
     * PhoneNumberActivity starts this chain with a user type of "new_user" or "login_user".
     */
    private String userType = "", otpNumber = "", phoneNumber = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_otp_verifi);
        otpField = (EditText) findViewById(R.id.otp_et);
        TextView infoText = (TextView) findViewById(R.id.otp_info);
        Button verifyButton = (Button) findViewById(R.id.verify_btn);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            userType = b.getString("user_type", "");
            otpNumber = b.getString("otp_number", "");
            phoneNumber = b.getString("phone_number", "");
        }
        infoText.setText("Enter the OTP sent to " + phoneNumber);
        verifyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String entered = otpField.getText().toString().trim();
        // An empty entry is rejected even when otpNumber is also empty, so a missing otp_number
        // extra cannot be matched by leaving the field blank.
        if (entered.isEmpty() || !entered.equals(otpNumber)) {
            otpField.setError("Wrong OTP");
            return;
        }
        verifyNumber();
    }

    /**
     * Sends phone_num and user_type to NEW_MOBILE_VERI, and is only called after the typed OTP has
     * matched.
     */
    private void verifyNumber() {
        final ProgressDialog progDis = new ProgressDialog(this);
        progDis.setMessage("Processing...");
        progDis.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.NEW_MOBILE_VERI,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progDis.dismiss();
                        try {
                            JSONObject jo = new JSONObject(response);
                            JSONObject userData = jo.optJSONObject("user_data");
                            // The reply needs both an api_status string of "200" and a user_data
                            // object. Any other reply shows the server's message, or the fallback
                            // text, and stays on this screen.
                            if (!jo.optString("api_status").equals("200") || userData == null) {
                                TastyToast.makeText(context, jo.optString("message", "Try Again..!"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                                return;
                            }
                            String uid = userData.optString("id");
                            // Every write uses optString, so a missing field is stored as an empty
                            // string instead of failing the login.
                            SharedPref.write("UID", uid);
                            SharedPref.write("PHONE_NUMBER", phoneNumber);
                            SharedPref.write("PHONE_VERIFY", "1");
                            SharedPref.write("USERNAME", userData.optString("username"));
                            // The referral code is the username itself; ReferActivity displays and
                            // shares REFER_CODE.
                            SharedPref.write("REFER_CODE", userData.optString("username"));
                            SharedPref.write("FNAME", userData.optString("first_name"));
                            SharedPref.write("LNAME", userData.optString("last_name"));
                            SharedPref.write("GENDER", userData.optString("gender"));
                            SharedPref.write("BIRTHDAY", userData.optString("birthday"));
                            SharedPref.write("ABOUT", userData.optString("about"));
                            SharedPref.write("EMAIL", userData.optString("email"));
                            SharedPref.write("PHOTO_URL", userData.optString("profile_picture"));
                            SharedPref.write("IMAGE_URL", userData.optString("cover_picture"));
                            SharedPref.write("PROFILE_PIC_STATUS", userData.optString("avatar_status"));
                            SharedPref.write("USER_LEVEL_ID", userData.optString("user_level_id"));
                            SharedPref.write("USER_LEVEL_VALUE", userData.optString("user_level_value"));
                            SharedPref.write("EARN_LIMIT", userData.optString("earn_limit"));
                            SharedPref.write("TODAY_EARN", userData.optString("today_earn"));

                            Intent next;
                            // Only "new_user" goes on to finish signup, carrying uid. Any other
                            // type, including empty, is treated as a returning login.
                            if (userType.equals("new_user")) {
                                next = new Intent(context, NewSignupActivity.class);
                                next.putExtra("user_id", uid);
                            } else {
                                next = new Intent(context, MainActivity.class);
                                // NEW_TASK with CLEAR_TASK drops the login screens from the back
                                // stack, so Back from MainActivity leaves the app instead of
                                // returning here.
                                next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            }
                            startActivity(next);
                            // Finishing here keeps Back from NewSignupActivity from landing on
                            // this OTP screen again.
                            finish();
                        } catch (JSONException e) {
                            TastyToast.makeText(context, "Try Again..!", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progDis.dismiss();
                        TastyToast.makeText(context, "network connection failed.. \n Try Again..!", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> p = new HashMap<String, String>();
                p.put("phone_num", phoneNumber);
                p.put("user_type", userType);
                return p;
            }
        };
        // Uses a 30 second timeout with zero retries, so a slow reply is not posted again and
        // cannot run the login twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        // The whole cache of the shared queue is cleared before each request.
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }
}
