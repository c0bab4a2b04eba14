/*
 * Hosts a checkout web page inside a WebView and reports its outcome. onCreate reads the order
 * details from the Intent extras, builds a redirect URL from them and loads it. PaytmWebViewClient
 * watches every navigation: a URL equal to the success address, or any URL under the result
 * prefix, opens SuccessTnsActivity with a status, finishes this screen and posts a Volley request.
 * transactionType decides whether that request goes to the premium-upgrade endpoint or the wallet
 * endpoint, and whether it confirms or cancels. Those request methods share the order fields set
 * in onCreate, so they depend on the extras having been read first.
 */
package com.braterel.bumppy.activitys;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.R;
import com.braterel.bumppy.utils.DetectConnection;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

/**
 * One screen per payment attempt; the fields below are filled once in onCreate and read later by
 * the WebView callbacks and the Volley requests.
 */
public class PaytmWebActivity extends AppCompatActivity{

    /**
     * Stays null when onCreate finds no connection, which is why onBackPressed checks it before
     * destroying it.
     */
    private WebView webView;
    private String url;
    /**
     * Holds this activity so the inner client and the anonymous Volley listeners can build Toasts,
     * Intents and dialogs.
     */
    private Context context;
    /**
     * Filled from the Intent extras. transactionType chooses the server calls ("premium" or
     * "add_wallet"); any other value sends none.
     */
    private String amount ,orderId ,userLevelId,mobile,email,transactionType;
    private ProgressBar progressBar;
    private Toolbar toolbar;

    /**
     * Order of work: bind the progress bar, read the extras, set up the toolbar, then load the
     * page only if a connection is found.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(R.layout.activity_view_paytm);


        progressBar=(ProgressBar)findViewById(R.id.pb);
        // The range 0 to 100 matches the progress values the WebChromeClient reports, so those
        // values can be passed straight to setProgress.
        progressBar.setMax(100);
        progressBar.setProgress(1);

        // With no extras, every order field stays null and is used that way in the URL and the
        // request parameters.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();

            transactionType = bundle.getString("transaction_type");
            amount = bundle.getString("amount");
            orderId = bundle.getString("order_id");
            userLevelId = bundle.getString("user_level_id");
            mobile = bundle.getString("mobile");

            email = bundle.getString("email");
        }

        setupToolbar();

        // When offline, the screen shows only the toolbar and progress bar. No WebView client is
        // attached and nothing is loaded.
        if(!DetectConnection.checkInternetConnection(context)){

            Toast.makeText(getApplicationContext(), "No Internet!", Toast.LENGTH_SHORT).show();

        } else {

            // Each value is percent-encoded before it is joined in. For example, orderId "A 1" and
            // amount "100" give ORDER_ID=A%201 and TXN_AMOUNT=100. CUST_ID is a fixed value.
            url = "https://payments.example/protected/vendor/PaytmKit/pgRedirect.php?ORDER_ID=" + Uri.encode(orderId) +
                    "&CUST_ID=1345678&TXN_AMOUNT=" + Uri.encode(amount) + "&MOBILE_NO=" + Uri.encode(mobile) + "&EmailID=" + Uri.encode(email);

            webView = (WebView) findViewById(R.id.webview);
            webView.setVerticalScrollBarEnabled(true);
            // JavaScript is turned on because the hosted payment pages run scripts.
            webView.getSettings().setJavaScriptEnabled(true);
            // Setting this client first means navigations inside the page reach the result-URL
            // checks below before the first load starts.
            webView.setWebViewClient(new PaytmWebViewClient());
            // Sends the page's load percentage (0 to 100) to the progress bar.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                   progressBar.setProgress(progress);
                }
            });

            // Clears history, form data and cache before the first load. Together with
            // LOAD_NO_CACHE below, this means each attempt fetches a fresh page.
            webView.clearHistory();
            webView.clearFormData();
            webView.clearCache(true);

            WebSettings settings = webView.getSettings();
            settings.setAppCacheEnabled(false);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            Log.e("url",url);

            webView.loadUrl(url);
        }
    }

    /**
     * Shows a fixed title in white and turns the Up button into a close icon.
     * onOptionsItemSelected routes that button to onBackPressed.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("www.shop.example");
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        // getSupportActionBar can be null, so the Up-button setup only runs when an action bar
        // exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.close_black_24dp);
        }
    }

    /**
     * Handles every navigation in the WebView. It decides from the URL alone whether the payment
     * has ended, and with what result.
     */
    class PaytmWebViewClient extends WebViewClient {

        Dialog dialog = new Dialog(context);

        private PaytmWebViewClient() {
        }

        /**
         * Shows the progress bar when a page starts loading. onPageFinished hides it again.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap facIcon) {
            Log.e("WebStart", "your current url when webpage loading.." + url);
            super.onPageStarted(view, url, facIcon);
           progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Android calls this overload from API 24 (N) on, and calls the String overload below on
         * older versions. Both apply the same URL rules.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            // The request wraps a Uri, so it is turned into a String to match against the fixed
            // result addresses.
            final String url = request.getUrl().toString();
            Log.e("WebOver", "your current url when webpage loading.." + url);

            // Only an exact match counts as success. A URL like ".../paytmInittt/id/01?x=1" fails
            // this test and falls into the prefix branch, where it reaches the generic error
            // message.
            if (url.equals("http://payments.example/store/paytmInittt/id/01")) {
                Intent intent = new Intent(context, SuccessTnsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tns", "success");
                intent.putExtra("status", "Transection has been successfully submitted.");
                intent.putExtra("orderId", orderId);
                // CLEAR_TOP makes SuccessTnsActivity come to the front above any copy of it
                // already in the task. orderId travels with the status so the result screen can
                // show it.
                startActivity(intent);

                // Only a success runs the upgrade or wallet-credit call. The error branches below
                // call the matching cancel method instead.
                if (transactionType.equals("premium")) {

                    requestPremiumUpgrade();

                } else if (transactionType.equals("add_wallet")) {

                    requestWalletAddition();

                }


                // finish closes this screen, but control still goes on to the connection check and
                // loadUrl after the if chain.
                finish();
            } else if (url.contains("http://payments.example/store/paytmInittt")) {

                // The id checks run in this order. 141 or 142 means a customer cancel, then 219,
                // then 325, and any other URL under the prefix gets the generic error. A match on
                // "/id/141" is also a substring match, so "/id/1410" is treated the same.
                if ((url.contains("/id/141")) || (url.contains("/id/142"))) {

                    Intent intent = new Intent(context, SuccessTnsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("tns", "error");
                    intent.putExtra("status", "Cancel Request by Costomer.");
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);

                    if (transactionType.equals("premium")) {

                        cancelPremiumRequest();

                    } else if (transactionType.equals("add_wallet")) {
                        cancelWalletRequest();
                    }

                    finish();
                } else if (url.contains("/id/219")) {

                    Intent intent = new Intent(context, SuccessTnsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("tns", "error");
                    intent.putExtra("status", "User has entered an invalid OTP(One Time Password).");
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);

                    if (transactionType.equals("premium")) {

                        cancelPremiumRequest();

                    } else if (transactionType.equals("add_wallet")) {
                        cancelWalletRequest();
                    }

                    finish();
                } else if (url.contains("/id/325")) {

                    Intent intent = new Intent(context, SuccessTnsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("tns", "error");
                    intent.putExtra("status", "Duplication OrderId..");
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);


                    if (transactionType.equals("premium")) {

                        cancelPremiumRequest();

                    } else if (transactionType.equals("add_wallet")) {
                        cancelWalletRequest();
                    }

                    finish();
                } else  {

                    Intent intent = new Intent(context, SuccessTnsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("tns", "error");
                    intent.putExtra("status", "Ooops..somthing wrong. try one more time.");
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);

                    if (transactionType.equals("premium")) {

                        cancelPremiumRequest();

                    } else if (transactionType.equals("add_wallet")) {
                        cancelWalletRequest();
                    }

                    finish();
                }
            }

            // Every URL, result or not, is loaded here by hand when online. When offline, a toast
            // appears and the WebView stays on its current page.
            if(!DetectConnection.checkInternetConnection(context)){

                Toast.makeText(getApplicationContext(), "No Internet!", Toast.LENGTH_SHORT).show();

            } else {

                view.loadUrl(url);

            }

            // Returning true tells the WebView not to load the URL itself, because loadUrl above
            // has already done so, or has been skipped on purpose.
            return true;
        }

        /**
         * Same rules as the request-based overload, for devices older than API 24. The URL arrives
         * as a String, so no conversion is needed.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.e("WebOver", "your current url when webpage loading.." + url);

            // Must stay in step with the exact success URL in the other overload; otherwise older
            // devices would report a different outcome.
            if (url.equals("http://payments.example/store/paytmInittt/id/01")) {
                Intent intent = new Intent(context, SuccessTnsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("tns", "success");
                intent.putExtra("status", "Transection has been successfully submitted.");
                intent.putExtra("orderId", orderId);
                startActivity(intent);

                if (transactionType.equals("premium")) {

                    requestPremiumUpgrade();

                } else if (transactionType.equals("add_wallet")) {

                    requestWalletAddition();

                }

                finish();
            } else if (url.contains("http://payments.example/store/paytmInittt")) {

                if ((url.contains("/id/141")) || (url.contains("/id/142"))) {

                    Intent intent = new Intent(context, SuccessTnsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("tns", "error");
                    intent.putExtra("status", "Cancel Request by Costomer.");
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);

                    if (transactionType.equals("premium")) {

                        cancelPremiumRequest();

                    } else if (transactionType.equals("add_wallet")) {
                       cancelWalletRequest();
                    }

                    finish();

                } else if (url.contains("/id/219")) {

                    Intent intent = new Intent(context, SuccessTnsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("tns", "error");
                    intent.putExtra("status", "User has entered an invalid OTP(One Time Password).");
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);

                    if (transactionType.equals("premium")) {

                        cancelPremiumRequest();

                    } else if (transactionType.equals("add_wallet")) {
                        cancelWalletRequest();
                    }

                    finish();
                } else if (url.contains("/id/325")) {

                    Intent intent = new Intent(context, SuccessTnsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("tns", "error");
                    intent.putExtra("status", "Duplication OrderId..");
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);


                    if (transactionType.equals("premium")) {

                        cancelPremiumRequest();

                    } else if (transactionType.equals("add_wallet")) {
                        cancelWalletRequest();
                    }

                    finish();

                } else  {

                    Intent intent = new Intent(context, SuccessTnsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("tns", "error");
                    intent.putExtra("status", "Ooops..somthing wrong. try one more time.");
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);

                    if (transactionType.equals("premium")) {

                        cancelPremiumRequest();

                    } else if (transactionType.equals("add_wallet")) {
                        cancelWalletRequest();
                    }

                    finish();
                }
            }

            // Loads every URL when online, as the newer overload does, including one that has just
            // ended the payment and finished the screen.
            if(!DetectConnection.checkInternetConnection(context)){

                Toast.makeText(getApplicationContext(), "No Internet!", Toast.LENGTH_SHORT).show();

            } else {

                view.loadUrl(url);

            }

            return true;
        }

        /**
         * Only logs each sub-resource URL, then hands it to the default behaviour.
         */
        @Override
        public void onLoadResource(WebView view, String url) {

            Log.e("WebOnload", "your current url when webpage loading.." + url);
            super.onLoadResource(view, url);
        }

        /**
         * Hides the progress bar once a page finishes loading, whatever progress was last
         * reported.
         */
        @Override
        public void onPageFinished(WebView view, String url) {

            Log.e("WebOnfinish", "your current url when webpage loading.." + url);

            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);

        }


        /**
         * Shows a dialog with a single cancel button. handler.cancel stops the load, so a page
         * with an SSL error is never shown.
         */
        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler,
                                       SslError error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.notification_error_ssl_cert_invalid);
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            // No positive button is added, so handler.proceed is never called from this dialog.
            final AlertDialog dialog = builder.create();

            dialog.show();
        }
    }


    /**
     * super.onBackPressed finishes the activity first. The WebView is destroyed afterwards, and
     * only if onCreate created it.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * The toolbar's close icon comes in as android.R.id.home and is treated the same as the Back
     * key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs after a successful payment with transactionType "premium". It posts the order, the
     * stored login id, the level id and the email to the premium endpoint.
     */
    private void requestPremiumUpgrade(){


        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.shop.example/earnapp/premium-user_unfnd.php",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {

                        // StringRequest delivers a String, so the raw Listener's Object is cast
                        // back to one.
                        handleResponse((String)response);
                    }

                    public void handleResponse(String response) {
                        // Only the exact body "success" counts. Any other reply, including
                        // "success\n", leaves the stored level unchanged and shows nothing.
                        if (response.equals("success")) {

                            Toast.makeText(context,
                                    "Please check your mail.",
                                    Toast.LENGTH_LONG).show();
                            // Stores the level id from the Intent extras under USER_LEVEL_ID, once
                            // the server has confirmed the upgrade.
                            SharedPref.write("USER_LEVEL_ID", userLevelId);


                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, "Network connection failed.. \nTry again", Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("success_order_id",orderId);
                // The login id comes from SharedPref key "UID", with an empty string as the
                // default when it has not been saved.
                params.put("login_user_id",SharedPref.read("UID",""));
                params.put("user_level_id",userLevelId);
                params.put("order_user_email",email);
                // A fixed marker field. The same endpoint receives "cancle_request" from
                // cancelPremiumRequest instead, which is how the two calls differ there.
                params.put("success_payment","success_request");

                return params;
            }

        };
        // Allows one 30-second attempt. A retry count of 0 means the 1.0 backoff multiplier never
        // applies, and a timeout shows the network-failure toast.
        int socketTimeout = 30000; // 30 seconds
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        // Clears the shared queue's response cache before adding the request. The cache belongs to
        // the singleton, so other screens' cached replies are cleared too.
        requestQueue.getCache().clear();
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout,
                0, 1.0f));
        requestQueue.add(stringRequest);

    }



    /**
     * Runs after a successful payment with transactionType "add_wallet". It posts the order id,
     * the amount, the login id and the email to the wallet endpoint.
     */
    private void requestWalletAddition(){


        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.shop.example/earnapp/paytm-request.php",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {

                        handleResponse((String)response);
                    }

                    public void handleResponse(String response) {
                        if (response.equals("success")) {

                            Toast.makeText(context,
                                    "Please check your mail.",
                                    Toast.LENGTH_LONG).show();
                            // Like the premium path, this writes userLevelId under USER_LEVEL_ID,
                            // and only on the exact reply "success".
                            SharedPref.write("USER_LEVEL_ID", userLevelId);


                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, "Network connection failed.. \nTry again", Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("success_order_id",orderId);
                // amount is sent as the raw extra string, not the encoded form used in the page
                // URL.
                params.put("paytm_amount",amount);
                params.put("login_user_id",SharedPref.read("UID",""));
                params.put("order_user_email",email);
                // A fixed marker field. cancelWalletRequest sends "cancle_paytm_request" to the
                // same endpoint instead.
                params.put("paytm_success_payment","paytm_success_payment");

                return params;
            }

        };
        int socketTimeout = 30000; // 30 seconds
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout,
                0, 1.0f));
        requestQueue.add(stringRequest);

    }

    /**
     * Called on any non-success result URL when transactionType is "premium". It sends only the
     * order id and a cancel marker to the premium endpoint.
     */
    private void cancelPremiumRequest(){

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.shop.example/earnapp/premium-user_unfnd.php",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {

                        handleResponse((String)response);
                    }

                    public void handleResponse(String response) {
                            // Shows the server's reply text as it arrives, whatever it says. The
                            // confirm paths show text only on "success".
                            Toast.makeText(context, response,
                                    Toast.LENGTH_LONG).show();

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, "Network connection failed.. \nTry again", Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // The parameter names are spelled "cancle" here and in cancelWalletRequest;
                // changing the spelling changes the fields the server receives.
                params.put("cancle_order_id",orderId);
                params.put("cancle_request","cancle_request");

                return params;
            }

        };
        // Uses the same one-attempt, 30-second policy as the confirm requests, so a timeout gives
        // no second try.
        int socketTimeout = 30000; // 30 seconds
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout,
                0, 1.0f));
        requestQueue.add(stringRequest);

    }


    /**
     * The wallet counterpart of cancelPremiumRequest. It posts the cancel marker and the order id
     * to the wallet endpoint.
     */
    private void cancelWalletRequest(){

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.shop.example/earnapp/paytm-request.php",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {

                        handleResponse((String)response);
                    }

                    public void handleResponse(String response) {
                        // Shows the raw reply, which is the only signal the user gets about
                        // whether the cancel took effect.
                        Toast.makeText(context, response,
                                Toast.LENGTH_LONG).show();

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, "Network connection failed.. \nTry again", Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // A HashMap does not keep insertion order, so the order of these puts has no
                // effect on the body that is sent.
                params.put("cancle_paytm_request","cancle_paytm_request");
                params.put("cancle_order_id",orderId);

                return params;
            }

        };
        // Runs asynchronously. This activity has usually already called finish by the time the
        // reply arrives, so the Toast uses the stored context.
        int socketTimeout = 30000; // 30 seconds
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout,
                0, 1.0f));
        requestQueue.add(stringRequest);

    }

}
