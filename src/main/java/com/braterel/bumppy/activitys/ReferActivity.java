/*
 * Shows the saved REFER_CODE and shares it as plain text, together with a store link built from
 * the app's package name. A user with a verified phone can also submit someone else's code to
 * REFER_USER. The code entry block is hidden at start when REFER_VERIFY is "1". It is hidden again
 * after a successful submit, which also writes that flag. Submitting without PHONE_VERIFY set to
 * "1" sends the user to VerityNumberActivity instead, and an empty code only sets a field error.
 */
package com.braterel.bumppy.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
 * Refer and earn: shows the user's own code (REFER_CODE) to share, and takes a friend's code once
 * (REFER_USER, user_refer_type=register_refer) while REFER_VERIFY is not "1".
 */
public class ReferActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Held for the anonymous Volley listeners and for the static share helper.
     */
    private Context context = this;
    private EditText referCodeField;
    /**
     * Kept as a field so the response listener can hide the block after a successful referral.
     */
    private LinearLayout enterCodeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Refer & Earn");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        TextView codeText = (TextView) findViewById(R.id.refer_code_tv);
        referCodeField = (EditText) findViewById(R.id.refer_code_et);
        enterCodeLayout = (LinearLayout) findViewById(R.id.enter_code_ln);
        findViewById(R.id.share_code_btn).setOnClickListener(this);
        findViewById(R.id.submit_code_btn).setOnClickListener(this);

        codeText.setText(SharedPref.read("REFER_CODE", ""));
        // On this screen, hiding the block is what stops a second submission once a code has been
        // accepted.
        if (SharedPref.read("REFER_VERIFY", "").equals("1")) {
            enterCodeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Static and package-private, so it needs only a Context and can be called from any class in
     * this package. It reads REFER_CODE itself, so an empty string is shared if no code is saved.
     */
    static void shareReferCode(Context context) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, "Bumppy");
        i.putExtra(Intent.EXTRA_TEXT, "Join me on Bumppy and use my referral code " + SharedPref.read("REFER_CODE", "")
                + "\n\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(i, "choose one"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like Back and returns to whichever screen opened this one.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_code_btn:
                shareReferCode(context);
                break;
            case R.id.submit_code_btn:
                // Phone verification is checked first, so an unverified user is redirected even
                // when a code has been typed in.
                if (!SharedPref.read("PHONE_VERIFY", "").equals("1")) {
                    startActivity(new Intent(context, VerityNumberActivity.class));
                    TastyToast.makeText(context, "First verify phone number.", TastyToast.LENGTH_LONG, TastyToast.INFO);
                } else if (referCodeField.getText().toString().trim().length() < 1) {
                    referCodeField.setError("Enter valid Referal code");
                } else {
                    submitReferral(referCodeField.getText().toString().trim());
                }
                break;
        }
    }

    private void submitReferral(final String code) {
        final ProgressDialog progDis = new ProgressDialog(this);
        progDis.setMessage("Processing...");
        progDis.show();
        StringRequest strReq = new StringRequest(Request.Method.POST, Config.REFER_USER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progDis.dismiss();
                        try {
                            JSONObject jo = new JSONObject(response);
                            String msg = jo.optString("msg");
                            // The checks run in order: a status other than "200", then any
                            // non-empty "msg" (shown as an error), then a refral_status of "1". A
                            // 200 reply with no msg and a different refral_status closes the
                            // dialog without any message.
                            if (!jo.optString("api_status").equals("200")) {
                                TastyToast.makeText(context, "Try Again..!", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            } else if (!TextUtils.isEmpty(msg)) {
                                TastyToast.makeText(context, msg, TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            } else if (jo.optString("refral_status").equals("1")) {
                                // Saving REFER_VERIFY keeps the entry block hidden on later
                                // visits, matching the check in onCreate.
                                SharedPref.write("REFER_VERIFY", "1");
                                enterCodeLayout.setVisibility(View.GONE);
                                TastyToast.makeText(context, "Thank's for using Refer Code. Please check your wallet right now.", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                            }
                        } catch (JSONException e) {
                            TastyToast.makeText(context, "Try Again..!", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progDis.dismiss();
                        TastyToast.makeText(context, "network connection failed.. \n Try Again..!", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                // The code is the trimmed text captured when Submit was pressed; it is not read
                // from the field again.
                map.put("refer_code", code);
                // register_refer is a fixed value, and this screen sends no other refer type.
                map.put("user_refer_type", "register_refer");
                map.put("user_id", SharedPref.read("UID", ""));
                return map;
            }
        };
        // Uses a 30 second timeout with no retries, so a slow reply cannot submit the same code
        // twice.
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        // Clears the shared queue's cache before sending.
        requestQueue.getCache().clear();
        requestQueue.add(strReq);
    }
}
