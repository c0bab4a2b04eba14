/*
 * Runs a two-step phone check for the user stored under UID. The send button accepts a
 * 10-character number and posts it to VERIFY_URL; a 200 reply keeps the returned user_otp and
 * reveals the OTP field and verify button. The verify button compares the typed code with that OTP
 * on the device and, if they match, posts the same number to NEW_MOBILE_VERI. A 200 reply to that
 * saves the number and a "1" flag in SharedPref and closes the screen. Both requests go through
 * post(), which passes each parsed reply to handleResponse, keyed by the URL that was requested.
 */
package com.braterel.bumppy.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
 * Verifies a phone number for the logged-in user: VERIFY_URL sends an OTP back, the code is
 * compared here, then NEW_MOBILE_VERI binds the number and PHONE_NUMBER / PHONE_VERIFY are stored.
 */
public class VerityNumberActivity extends AppCompatActivity implements View.OnClickListener {
    private Context context = this;
    private EditText phoneField, otpField;
    private Button verifyButton;
    /**
     * otpNumber stays "" until a successful VERIFY_URL reply. phoneNumber is captured when the
     * send button is pressed and reused by the verify step, so edits to the phone field after
     * sending do not change what NEW_MOBILE_VERI receives.
     */
    private String otpNumber = "", phoneNumber = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verity_number);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(screenTitle());
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        phoneField = (EditText) findViewById(R.id.phone_et);
        otpField = (EditText) findViewById(R.id.otp_et);
        Button sendButton = (Button) findViewById(R.id.send_otp_btn);
        verifyButton = (Button) findViewById(R.id.verify_btn);
        sendButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
    }

    /**
     * Title hook; subclasses override it to reuse this flow under another heading.
     */
    protected String screenTitle() {
        return "Verify phone number";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // user_id goes into every request from both buttons.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", SharedPref.read("UID", ""));
        // Only the two buttons register this listener, so the else branch is the verify button.
        if (v.getId() == R.id.send_otp_btn) {
            phoneNumber = phoneField.getText().toString().trim();
            // Only the length of the trimmed text is checked: "9876543210" passes, while
            // "987654321" shows a field error and sends nothing.
            if (phoneNumber.length() != 10) {
                phoneField.setError("Enter Valid Number");
                return;
            }
            params.put("phone_num", phoneNumber);
            post(Config.VERIFY_URL, params);
        } else {
            String entered = otpField.getText().toString().trim();
            // Empty input is rejected on its own test because otpNumber is "" before any OTP
            // arrives, and an empty entry would otherwise equal it.
            if (entered.isEmpty() || !entered.equals(otpNumber)) {
                otpField.setError("Wrong OTP");
                return;
            }
            params.put("phone_num", phoneNumber);
            post(Config.NEW_MOBILE_VERI, params);
        }
    }

    private void handleResponse(String url, JSONObject jo) {
        // optString turns a numeric 200 into "200", and a missing status gives "", which is
        // treated as failure; the error toast uses the server's "message" when present.
        boolean ok = jo.optString("api_status").equals("200");
        if (!ok) {
            TastyToast.makeText(context, jo.optString("message", "Try Again..!"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
        } else if (url.equals(Config.VERIFY_URL)) {
            otpNumber = jo.optString("user_otp");
            otpField.setVisibility(View.VISIBLE);
            verifyButton.setVisibility(View.VISIBLE);
            TastyToast.makeText(context, "OTP send to your mobile number", TastyToast.LENGTH_LONG, TastyToast.INFO);
        } else {
            SharedPref.write("PHONE_NUMBER", phoneNumber);
            SharedPref.write("PHONE_VERIFY", "1");
            TastyToast.makeText(context, "Phone number verified", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
            finish();
        }
    }

    private void post(final String url, final Map<String, String> params) {
        final ProgressDialog progDis = new ProgressDialog(this);
        progDis.setMessage("Processing...");
        progDis.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progDis.dismiss();
                        try {
                            // A reply that is not valid JSON shows the generic retry toast, and
                            // the screen state is left unchanged.
                            handleResponse(url, new JSONObject(response));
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
                // The map is sent as the form body of the POST.
                return params;
            }
        };
        // 30-second timeout with zero retries, so a timeout goes straight to the error listener
        // and the request is not sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        // This clears the cache of the shared queue from VolleySingleton before each request, not
        // just entries for this URL.
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }
}
