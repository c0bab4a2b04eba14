/*
 * Scans a QR code through the ZXing integrator, decrypts its text and opens VisitedActivity for
 * the page it names. In onCreate, and again whenever connectivity returns, requestMobileAuth posts
 * the stored phone number and, on status "200", fills visitorId and userType. onActivityResult
 * then reads those fields: a "visitor_user" goes straight to VisitedActivity, while any other type
 * first calls registerVisitor. registerVisitor opens the screen only for a "bumppy_user" whose
 * reply carries a user id. The connectivity receiver is registered in onResume and unregistered in
 * onPause, so the two calls stay paired.
 */
package com.braterel.bumppy.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.BumppyApplication;
import com.braterel.bumppy.R;
import com.braterel.bumppy.reciever.ConnectivityReceiver;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class QRCodeScanActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    private Button scanButton;
    private RelativeLayout rootLayout;
    private IntentIntegrator intentIntegrator;
    private Toolbar toolbar;
    private final ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    public static final int QRcodeWidth = 500;
    /**
     * Equals 65535, and only scanBarcodeWithCustomizedRequestCode uses it.
     */
    public final int CUSTOMIZED_REQUEST_CODE = 0x0000ffff;
    /**
     * These start empty, so a scan that returns before the auth reply sees userType "" and takes
     * the registerVisitor path with an empty visitorId.
     */
    private String pageId = "", towerId = "", pageName = "", codeType = "", visitorId = "", userType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_gerenate);
        scanButton = (Button) findViewById(R.id.buttonScan);
        rootLayout = (RelativeLayout) findViewById(R.id.relative_layout);
        // Built once and reused by the scan button; only this instance gets the unlocked
        // orientation, the prompt and the beep.
        intentIntegrator = new IntentIntegrator(this);
        intentIntegrator.setOrientationLocked(false);
        intentIntegrator.setPrompt("Scan a Bumppy barcode");
        intentIntegrator.setBeepEnabled(true);
        setupToolbar();
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scanner is started only when connected, because most scan results lead
                // straight to a network request.
                if (ConnectivityReceiver.isConnected()) {
                    intentIntegrator.initiateScan();
                } else {
                    Toast.makeText(QRCodeScanActivity.this, "Sorry! Not connected to internet", Toast.LENGTH_LONG).show();
                }

            }
        });
        // The auth request starts at once, so that visitorId and userType are normally set before
        // the user finishes a scan.
        requestMobileAuth();
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        toolbar.setTitleTextColor(getResources().getColor(R.color.status_bar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_white);
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        handleConnectivityChange(isConnected);
    }

    private void handleConnectivityChange(boolean isConnected) {
        if (isConnected) {
            // Each reconnect sends a new auth request with its own progress dialog, refreshing
            // visitorId and userType.
            requestMobileAuth();

        } else {
            Snackbar snackbar = Snackbar.make(rootLayout, "Sorry! Not connected to internet", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            // Looks up the text view inside the snackbar by the support library's snackbar_text id
            // so that its colour can be changed to white.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
        // register connection status listener
        BumppyApplication.getInstance().setConnectivityListener(QRCodeScanActivity.this);

    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // This returns null for a result that is not from the scanner; that case falls through to
        // super at the end.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            // Null contents mean the scan ended without a code, for example when the user backed
            // out of the scanner.
            if (result.getContents() == null) {
                Toast.makeText(this, "Result Not Found", Toast.LENGTH_LONG).show();
            } else {
                try {
                    String base64String = result.getContents();
                    String aesDecryptedString = decrypt(base64String);
                    // decrypt returns null after showing its own toast. If the assertion is not
                    // enforced, the null reaches contains, and the exception is caught below, so
                    // no second message appears.
                    assert aesDecryptedString != null;
                    if (aesDecryptedString.contains("BumppyPage%&$")) {
                        // StringTokenizer splits on each of '%', '&' and '$' separately and merges
                        // runs of them. For example, "BumppyPage%&$12%&$3%&$Lobby" yields
                        // BumppyPage, 12, 3 and Lobby. Fewer than four tokens throw
                        // NoSuchElementException, which is caught below.
                        StringTokenizer tokenizer = new StringTokenizer(aesDecryptedString, "%&$");
                        codeType = tokenizer.nextToken();
                        pageId = tokenizer.nextToken();
                        towerId = tokenizer.nextToken();
                        pageName = tokenizer.nextToken();
                        // contains also matches the marker in the middle of the text; the first
                        // token then differs and nothing happens.
                        if ("BumppyPage".equals(codeType)) {
                            // A visitor user already has an id from the auth reply, so no
                            // registration call is made.
                            if ("visitor_user".equals(userType)) {
                                Intent intent1 = new Intent(QRCodeScanActivity.this, VisitedActivity.class);
                                intent1.putExtra("page_id", pageId);
                                intent1.putExtra("tower_id", towerId);
                                intent1.putExtra("visitor_id", visitorId);
                                intent1.putExtra("page_name", pageName);
                                startActivity(intent1);
                            } else {
                                registerVisitor();

                            }

                        }
                    } else {
                        Toast.makeText(this, "No bumppy code was detected", Toast.LENGTH_LONG).show();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Posts the phone number, userType, visitorId and pageId. Only a "200" status with userType
     * "bumppy_user" and a non-empty user_id opens VisitedActivity, and the returned id becomes the
     * visitor id. Every other reply only dismisses the dialog.
     */
    private void registerVisitor() {
        final ProgressDialog pd = new ProgressDialog(QRCodeScanActivity.this);
        pd.setMessage("Processing...");
        pd.setCancelable(true);
        pd.show();
        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://api.app.example/tm/app_api.php?application=androidver2.0.6.11&type=visitor_user_register", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.dismiss();
                Log.e("resp_ot", "" + response);
                try {
                    // JSON Parsing of data
                    JSONObject jObj = new JSONObject(response);
                    // This endpoint's status comes from the "status" key, while the auth reply
                    // uses "api_status".
                    String api_status = jObj.optString("status");
                    String message = jObj.optString("message");
                    String api_text = jObj.optString("api_text");
                    String user_id = jObj.optString("user_id");
                    String refVerify = jObj.optString("refer_verify");


                    if (api_status.equals("200")) {
                        if ("bumppy_user".equals(userType)) {
                            if (!user_id.isEmpty()) {
                                Intent intent = new Intent(QRCodeScanActivity.this, VisitedActivity.class);
                                intent.putExtra("page_id", pageId);
                                intent.putExtra("tower_id", towerId);
                                intent.putExtra("visitor_id", user_id);
                                intent.putExtra("page_name", pageName);
                                startActivity(intent);
                            }

                        }

                    }


                } catch (Exception e) {
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                Toast.makeText(QRCodeScanActivity.this, "network connection failed.. \n Try Again..!", Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("phone_number", SharedPref.read("PHONE_NUMBER", ""));
                parameters.put("user_type", userType);
                parameters.put("bumppy_user_id", visitorId);
                parameters.put("page_id", pageId);
                return parameters;
            }
        };
        // Gives the request a 30-second timeout and zero retries, so the POST is attempted once.
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = VolleySingleton.getInstance(QRCodeScanActivity.this).getRequestQueue();
        // Clears the shared queue's whole cache before each request, not just the entries for this
        // URL.
        queue.getCache().clear();
        queue.add(sr);

    }

    /**
     * Sends the saved phone number as visitor_mobile. On status "200" the reply's user_id becomes
     * visitorId and its msg becomes userType, which onActivityResult and registerVisitor compare
     * against "visitor_user" and "bumppy_user".
     */
    private void requestMobileAuth() {
        final ProgressDialog pd = new ProgressDialog(QRCodeScanActivity.this);
        pd.setMessage("Processing...");
        pd.setCancelable(true);
        pd.show();
        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://api.app.example/tm/app_api.php?application=androidver2.0.6.11&type=scan_mobile_auth", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.dismiss();
                // the response carries the user's OTP, so its body is not logged
                Log.e("resp_scan", "response received");
                try {
                    // JSON Parsing of data
                    JSONObject jObj = new JSONObject(response);
                    String api_status = jObj.optString("api_status");
                    String api_text = jObj.optString("api_text");
                    String msg = jObj.optString("msg");
                    String user_id = jObj.optString("user_id");
                    String user_otp = jObj.optString("user_otp");
                    String error_text = jObj.optString("error_text");
                    String phone_number = jObj.optString("phone_number");

                    if (api_status.equals("200")) {
                        visitorId = user_id;
                        userType = msg;

                    }
                    // Only "400" shows the server's error_text; other statuses and JSON parse
                    // failures are silently ignored.
                    if (api_status.equals("400")) {
                        Toast.makeText(QRCodeScanActivity.this, error_text, Toast.LENGTH_LONG).show();
                    }


                } catch (Exception e) {
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                Toast.makeText(QRCodeScanActivity.this, "network connection failed.. \n Try Again..!", Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("visitor_mobile", SharedPref.read("PHONE_NUMBER", ""));
                return parameters;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = VolleySingleton.getInstance(QRCodeScanActivity.this).getRequestQueue();
        queue.getCache().clear();
        queue.add(sr);

    }

    /**
     * Base64-decodes the scanned text and decrypts it with AES in CBC mode with PKCS5 padding. The
     * key and IV are the UTF-8 bytes of the two strings, and the plaintext is built with the
     * platform's default charset. Any failure, such as bad Base64, a padding error or a key or IV
     * of the wrong length, shows the "no code" toast and returns null.
     */
    public String decrypt(String barCode) {
        String iv = "YOUR_AES_IV_16BY";
        String key = "YOUR_AES_KEY_16B";

        try {
            IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes("UTF-8"));
            SecretKeySpec keyspec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
            byte[] encrypted = Base64.decode(barCode, Base64.DEFAULT);
            return new String(cipher.doFinal(encrypted));
        } catch (Exception e) {
            Toast.makeText(this, "No bumppy code was detected", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home arrow behaves the same as the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * These public methods take a View, so they fit an XML onClick attribute. Each one builds a
     * fresh integrator without the prompt, beep or orientation settings made in onCreate.
     */
    public void scanBarcode(View v) {
        new IntentIntegrator(this).initiateScan();
    }

    public void scanBarcodeWithCustomizedRequestCode(View v) {
        new IntentIntegrator(this).setRequestCode(CUSTOMIZED_REQUEST_CODE).initiateScan();
    }

    public void scanBarcodeInverted(View v) {
        IntentIntegrator intentIntegrator = new IntentIntegrator(this);
        // Adds a SCAN_TYPE extra to the scan intent; only the value differs between this method
        // and scanMixedBarcodes.
        intentIntegrator.addExtra("SCAN_TYPE", 1);
        intentIntegrator.initiateScan();
    }

    public void scanMixedBarcodes(View v) {
        IntentIntegrator intentIntegrator = new IntentIntegrator(this);
        intentIntegrator.addExtra("SCAN_TYPE", 2);
        intentIntegrator.initiateScan();
    }

}
