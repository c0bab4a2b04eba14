/*
 * Asks for a phone number and requests an OTP for it, on either the new-user path or the login
 * path chosen by the "user_type" extra. onCreate reads that extra into userType and labels the
 * screen. The send button checks for a 10-character number and calls requestNewUserOtp or
 * requestLoginOtp. Each method posts the number through the shared Volley queue and, on status
 * 200, opens NewOtpVerifiActivity with the OTP and phone number taken from the server reply. Error
 * replies lead to a dialog on the new-user path or a toast on the login path.
 */
package com.braterel.bumppy.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.R;
import com.braterel.bumppy.utils.VolleySingleton;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class NewUsePhoneNumActivity extends AppCompatActivity implements View.OnClickListener {
    private Context context = this;
    private TextView userTypeView, sendOtpView;
    private EditText phoneField;
    private ImageView backView;
    private int otpCode;
    private String userType;

    private boolean loading = false;

    private SharedPreferences permissionPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.statusBarStyle);
        setContentView(R.layout.activity_new_use_phone_num);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later the window may extend past the screen bounds, drawing behind the
            // system bars.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // Asks for the soft keyboard to show when the window gets focus, so the number can be
        // typed at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        backView = (ImageView) findViewById(R.id.back);

        phoneField = (EditText) findViewById(R.id.phone_number);
        sendOtpView = (TextView) findViewById(R.id.send_otp);
        userTypeView = (TextView) findViewById(R.id.type_of_user);
        permissionPrefs = getSharedPreferences("permissionStatus", MODE_PRIVATE);

        generateOtp();

        Bundle b = getIntent().getExtras();
        if (b != null) {
            userType = b.getString("user_type");

        }

        // "login_user" shows LOGIN and any other value shows NEW USER. onClick, however, only acts
        // for "new_user" or "login_user".
        if (userType.equals("login_user")) {
            userTypeView.setText("LOGIN");

        } else {
            userTypeView.setText("NEW USER");
        }

        sendOtpView.setOnClickListener(this);
        backView.setOnClickListener(this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    // Six-digit code between 100000 and 999999
    private void generateOtp() {
        int min = 100000;
        int max = 900000;
        // nextInt(900000) returns 0 to 899999, and adding 100000 shifts that range, e.g. 0 becomes
        // 100000 and 899999 becomes 999999.
        Random r = new SecureRandom();
        otpCode = r.nextInt(max) + min;
    }

    /**
     * Posts the typed number to the mobile_number phase of registration and routes the reply
     * through handleOtpResponse.
     */
    private void requestNewUserOtp() {

        final String mNumber = phoneField.getText().toString().trim();

        final ProgressDialog progDis = new ProgressDialog(this);
        progDis.setMessage("Processing...");
        // The user can cancel the dialog with back, but the request still runs and its reply is
        // still handled.
        progDis.setCancelable(true);

        progDis.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://social.example/tm/app_api.php?application=android&type=user_registration&phase=mobile_number",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        handleOtpResponse(s);
                    }

                    public void handleOtpResponse(String response) {
                        progDis.dismiss();
                        try {
                            JSONObject jo = new JSONObject(response);
                            String status = jo.optString("status");
                            String errors = jo.optString("errors");
                            String message = jo.optString("message");
                            String user_otp = jo.optString("user_otp");
                            String phone_number = jo.optString("phone_number");

                            // A non-empty "errors" field wins over the status and shows the dialog
                            // without navigating.
                            if (!TextUtils.isEmpty(errors)) {

                                showErrorDialog();

                            } else {
                                // Only status "200" moves on. Any other status without errors just
                                // closes the progress dialog.
                                if (status.equals("200")) {
                                    Toast.makeText(context, "OTP send to your mobile number", Toast.LENGTH_LONG).show();

                                    // The OTP and phone number passed on come from the server
                                    // reply, not from the typed field or otpCode.
                                    Intent otp = new Intent(context, NewOtpVerifiActivity.class);
                                    otp.putExtra("user_type", "new_user");
                                    otp.putExtra("otp_number", user_otp);
                                    otp.putExtra("phone_number", phone_number);
                                    startActivity(otp);
                                    overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                                    finish();

                                }
                            }


                        } catch (Exception e) {
                            Toast.makeText(context, "Something went wrong.. \n Try Again..!", Toast.LENGTH_LONG).show();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progDis.dismiss();
                        Toast.makeText(context,
                                "network connection failed.. \n Try Again..!", Toast.LENGTH_LONG).show();


                    }
                }) {


            @Override
            public Map<String, String> getParams() {

                Map<String, String> p = new HashMap<String, String>();
                p.put("phone_num", mNumber);

                return p;

            }
        };

        // 30-second timeout and zero retries, so one tap sends one OTP request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);

    }

    /**
     * Shows the typed number as the title with a string-resource message. Yes closes this screen,
     * and No only closes the dialog so the number can be edited.
     */
    private void showErrorDialog() {

        AlertDialog.Builder builder;
        // The Material alert theme exists only from Lollipop on, so older devices use the default
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setTitle(phoneField.getText().toString().trim())
                .setMessage(getString(R.string.n_p_phone_number))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NewUsePhoneNumActivity.this.finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();

    }

    /**
     * Works like requestNewUserOtp but posts to the login endpoint, adds a fixed login_number
     * field, and reads no "errors" field.
     */
    private void requestLoginOtp() {

        final String mNumber = phoneField.getText().toString().trim();

        final ProgressDialog progDis = new ProgressDialog(this);
        progDis.setMessage("Processing...");
        progDis.setCancelable(true);

        progDis.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://social.example/tm/app_api.php?application=android&type=user_login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        handleOtpResponse(s);
                    }

                    public void handleOtpResponse(String response) {
                        progDis.dismiss();
                        try {
                            JSONObject jo = new JSONObject(response);
                            String status = jo.optString("status");
                            String message = jo.optString("message");
                            String user_otp = jo.optString("user_otp");
                            String phone_number = jo.optString("phone_number");

                            // The 200 and 400 checks are separate ifs, but the status can match
                            // only one. Any other status shows nothing after the dialog closes.
                            if (status.equals("200")) {
                                Toast.makeText(context, "OTP send to your mobile number", Toast.LENGTH_LONG).show();

                                Intent otp = new Intent(context, NewOtpVerifiActivity.class);
                                otp.putExtra("user_type", "login_user");
                                otp.putExtra("otp_number", user_otp);
                                otp.putExtra("phone_number", phone_number);
                                startActivity(otp);
                                overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity);
                                finish();
                            }
                            if (status.equals("400")) {

                                // On 400 the server's message is shown as given.
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show();

                            }


                        } catch (Exception e) {
                            Toast.makeText(context, "Something went wrong.. \n Try Again..!", Toast.LENGTH_LONG).show();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progDis.dismiss();
                        Toast.makeText(context,
                                "network connection failed.. \n Try Again..!", Toast.LENGTH_LONG).show();


                    }
                }) {


            @Override
            public Map<String, String> getParams() {

                Map<String, String> p = new HashMap<String, String>();
                p.put("phone_num", mNumber);
                // A constant marker sent with every login request; its value never changes.
                p.put("login_number", "login_user_number");

                return p;

            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.send_otp:


                // Both paths need exactly 10 characters after trimming, e.g. 9 or 11 sets the
                // field error and sends nothing.
                if (userType.equals("new_user")) {
                    if (phoneField.getText().toString().trim().length() == 10) {
                        requestNewUserOtp();
                    } else {
                        phoneField.setError("Enter Valid Number");
                    }

                } else if (userType.equals("login_user")) {

                    if (phoneField.getText().toString().trim().length() == 10) {
                        requestLoginOtp();
                    } else {
                        phoneField.setError("Enter Valid Number");
                    }
                }
                break;
            case R.id.back:
                // Back only closes this screen; no request is sent.
                finish();
                break;
        }
    }
}
