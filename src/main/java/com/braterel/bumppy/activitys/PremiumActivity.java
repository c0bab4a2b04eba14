/*
 * Lets the user pick a package level, continue to page creation with that level, and report
 * payment results from the payment SDK to a server. onCreate starts two independent Volley
 * requests. The first fetches slider images, retrying every 2.5 seconds on failure, and then shows
 * them in an auto-advancing pager. The second fetches the level list and shows a Retry/Cancel
 * dialog on failure. The first level's user_value is shown as a free default through
 * showLevelRate. getData applies a chosen LevelModel to the shared levelId, postLevel and price
 * texts, and onClick passes those values to TlCreateNewPageActivity. As the
 * PaytmPaymentTransactionCallback, onTransactionResponse sends each transaction result to
 * sendPaymentStatus, which opens SuccessTnsActivity based on the server's reply.
 */
package com.braterel.bumppy.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.braterel.bumppy.R;
import com.braterel.bumppy.adapters.LevelAdapter;
import com.braterel.bumppy.adapters.sliderImageAdapter;
import com.braterel.bumppy.models.LevelModel;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PremiumActivity extends AppCompatActivity implements View.OnClickListener, PaytmPaymentTransactionCallback {
    /**
     * Static, so the slider position is shared by every instance of this activity in the process
     * and carries over when the screen is reopened.
     */
    private static int sliderPosition;
    private Context context = this;
    private AwesomeValidation validation;
    private Button continueButton;
    /**
     * Written by getData, and levelId also by showLevelRate; onClick reads levelId and postLevel
     * when building the next intent.
     */
    private String levelId, postLevel, levelValue, timeVal;
    private ProgressBar progressBar;
    private RecyclerView levelRecycler;
    private List<LevelModel> levels;
    private LevelAdapter levelAdapter;
    private TextView levelValueText, pkgText;
    private Toolbar toolbar;
    /**
     * Lets showLevelRate apply the free default once per instance, however many times it is
     * called.
     */
    private boolean firstLoad = true;
    private ViewPager pager;
    /**
     * Put in front of every amount shown in levelValueText and pkgText.
     */
    String currencySymbol = "₨";

    String paytmResponse = "";
    private String pendingText = "", responseMessage = "";
    private String checksum = "";
    private String orderId, txnId = "";
    /**
     * Filled by loadSliderImages before setupSlider hands it to the pager adapter.
     */
    private ArrayList<String> sliderImages = new ArrayList<>();
    /**
     * Created only in setupSlider, so it stays null in onDestroy if no slider response ever
     * arrived.
     */
    private Timer swipeTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_primium);
        setupToolbar();

        // Needs no views until its response arrives, so starting it before the view lookups is
        // harmless.
        loadSliderImages();

        progressBar = (ProgressBar) findViewById(R.id.progress);
        levelValueText = (TextView) findViewById(R.id.txt_view);
        pkgText = (TextView) findViewById(R.id.txt_pkg);
        continueButton = (Button) findViewById(R.id.continue_bt);
        continueButton.setOnClickListener(this);
        levelRecycler = findViewById(R.id.recycler_view);
        levels = new ArrayList<>();
        levelRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        levelAdapter = new LevelAdapter(context, levels);
        levelRecycler.setNestedScrollingEnabled(false);
        levelRecycler.setAdapter(levelAdapter);
        loadLevels();
        validation = new AwesomeValidation(ValidationStyle.BASIC);

    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.page_pachage_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    private void setupSlider() {
        pager = findViewById(R.id.pager);
        pager.setAdapter(new sliderImageAdapter(this, sliderImages));
        CircleIndicator indicator = findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        // The Handler is created on the main thread, so Update runs there; the Timer's run
        // executes on the timer's own thread and only posts to it.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Wraps to the first page after the last. For example, with 3 images the pager
                // shows 0, 1, 2, then the position reaches 3, resets to 0, and the cycle repeats.
                if (sliderPosition == sliderImages.size()) {
                    sliderPosition = 0;
                }
                // Post-increment: shows the current page, then points at the next one.
                pager.setCurrentItem(sliderPosition++, true);
            }
        };

        swipeTimer = new Timer();
        // The first advance comes 2.5 seconds after setup, then another every 2.5 seconds until
        // onDestroy cancels the timer.
        swipeTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.post(Update);
            }
        }, 2500, 2500);
    }

    private void loadSliderImages() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/earnapp/slider.php", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {

                try {
                    JSONArray jsonArray = new JSONArray(response);
                    String sliderImage;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        sliderImage = jsonArray.getString(i);
                        sliderImages.add(sliderImage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs even when parsing failed, so the pager gets whatever images were parsed,
                // possibly none, and the timer always starts.
                setupSlider();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Tries again after a pause, while the screen is still open.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The isDestroyed check ends the retry loop once the screen is gone;
                        // otherwise each failure would schedule another attempt.
                        if (!isDestroyed()) loadSliderImages();
                    }
                }, 2500);
            }
        });

        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Keeps the soft keyboard hidden each time the screen becomes visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread, which would otherwise keep posting page changes after the screen
        // is gone.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.continue_bt:
                // When no network is connected, the tap does nothing.
                if (isNetworkAvailable()) {
                    // The "5".equals form is false for a null levelId, which then takes the paid
                    // "page" path. Id "5" is the one the free labels are shown for.
                    if ("5".equals(levelId)) {
                        Intent nextIntent = new Intent(context, TlCreateNewPageActivity.class);
                        nextIntent.putExtra("type", "freePage");
                        nextIntent.putExtra("pkg_lvl", postLevel);
                        nextIntent.putExtra("level_id", levelId);
                        context.startActivity(nextIntent);
                    } else {
                        Intent nextIntent = new Intent(context, TlCreateNewPageActivity.class);
                        nextIntent.putExtra("type", "page");
                        nextIntent.putExtra("pkg_lvl", postLevel);
                        nextIntent.putExtra("level_id", levelId);
                        context.startActivity(nextIntent);
                    }
                }
                break;
        }
    }

    @SuppressLint("NewApi")
    public void getData(LevelModel levelModel) {
        levelValueText.setText(levelModel.getLevel_value());
        levelValue = (levelModel.getLevel_value());
        postLevel = (levelModel.getPost_level());
        levelId = (levelModel.getLevel_id());
        timeVal = levelModel.getTime_val();

        if (levelModel.getLevel_id().equals("5")) {
            // Html.fromHtml with a flags argument exists only from API 24 (N), so older devices
            // use the one-argument form; @SuppressLint covers the newer call.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                levelValueText.setText(Html.fromHtml(getString(R.string.pp_click_rate) + " <font color='#1582dc'>" + currencySymbol + " </font>" + "<font color='#1582dc'>" + levelModel.getUser_value() + " </font>"));
                pkgText.setText(Html.fromHtml("<font color='#1582dc'>" + getString(R.string.pp_free) + " </font>"));
                continueButton.setVisibility(View.VISIBLE);
            } else {
                levelValueText.setText(Html.fromHtml(getString(R.string.pp_click_rate) + "<font color='#1582dc'>" + currencySymbol + " </font>" + "<font color='#1582dc'>" + levelModel.getUser_value() + "</font>", Html.FROM_HTML_MODE_LEGACY));
                pkgText.setText(Html.fromHtml("<font color='#1582dc'> " + getString(R.string.pp_free) + " </font>", Html.FROM_HTML_MODE_LEGACY));
                continueButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                levelValueText.setText(Html.fromHtml(getString(R.string.pp_click_rate) + " <font color='#1582dc'>" + currencySymbol + " </font>" + "<font color='#1582dc'>" + levelModel.getUser_value() + " </font>"));
                pkgText.setText(Html.fromHtml(getString(R.string.pp_premium) + " <font color='#1582dc'>" + currencySymbol + " </font>" + "<font color='#1582dc'>" + levelModel.getLevel_value() + " </font>"));
                // An empty stored level or the text "null" counts as no stored level. In this
                // pre-N branch, Continue then keeps whatever visibility it already had.
                if (!SharedPref.read("USER_LEVEL_ID", "").equals("") && !SharedPref.read("USER_LEVEL_ID", "").equals("null")) {
                    // Both ids go through Integer.parseInt, which throws NumberFormatException on
                    // non-numeric text.
                    int level = Integer.parseInt(levelId);
                    int curr = Integer.parseInt(SharedPref.read("USER_LEVEL_ID", ""));
                    // Continue is offered only for a level above the stored one. For example, with
                    // stored "2", picking "3" shows it and picking "2" or "1" hides it.
                    if (level > curr) {
                        continueButton.setVisibility(View.VISIBLE);
                    } else {
                        continueButton.setVisibility(View.GONE);
                    }
                }
            } else {
                levelValueText.setText(Html.fromHtml(getString(R.string.pp_click_rate) + " <font color='#1582dc'>" + currencySymbol + " </font>" + "<font color='#1582dc'>" + levelModel.getUser_value() + "</font>", Html.FROM_HTML_MODE_LEGACY));
                pkgText.setText(Html.fromHtml(getString(R.string.pp_premium) + " <font color='#1582dc'>" + currencySymbol + " </font>" + "<font color='#1582dc'>" + levelModel.getLevel_value() + " </font>", Html.FROM_HTML_MODE_LEGACY));
                // Unlike the pre-N branch, this one first makes Continue visible, so with no
                // stored level it stays visible.
                continueButton.setVisibility(View.VISIBLE);
                if (!SharedPref.read("USER_LEVEL_ID", "").equals("") && !SharedPref.read("USER_LEVEL_ID", "").equals("null")) {
                    int level = Integer.parseInt(levelId);
                    int curr = Integer.parseInt(SharedPref.read("USER_LEVEL_ID", ""));
                    if (level > curr) {
                        continueButton.setVisibility(View.VISIBLE);
                    } else {
                        continueButton.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private void loadLevels() {
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/earnapp/app-level.php", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                // Logs the raw level response before parsing it.
                Log.e("level", response);
                progressBar.setVisibility(View.GONE);
                try {

                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject;

                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);

                        // Only the first element's user_value goes to showLevelRate, and firstLoad
                        // stops later calls from changing anything.
                        if (i == 0)
                            showLevelRate(jsonObject.optString("user_value"));

                        String levelId = jsonObject.optString("level_id");
                        String postLevel = jsonObject.optString("post_level");
                        String levelValue = jsonObject.optString("level_value");
                        String levelText = jsonObject.optString("user_value");
                        String levelDescription = jsonObject.optString("level_description");

                        // One LevelModel per array element, in server order; this is the list the
                        // adapter shows.
                        levels.add(new LevelModel(levelId, postLevel, levelValue, levelText, levelDescription));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Refreshes even after a parse error, so any levels parsed before the error still
                // appear.
                levelAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // Retry sends a fresh request and shows the progress bar again; Cancel leaves the
                // screen through onBackPressed.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setIcon(R.drawable.cancel);
                builder.setTitle("Connection Problem");
                builder.setMessage("Could not establish connection. Please check your " + "connection and try again !!");
                builder.setPositiveButton("Retry", new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadLevels();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onBackPressed();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<>();
                MyData.put("user_level", "total_user_level");
                return MyData;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

    @SuppressLint("NewApi")
    private void showLevelRate(String val) {
        if (firstLoad) {
            // Sets levelId to "5" without reading the response's level_id, so Continue before any
            // pick takes the freePage path.
            levelId = "5";
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                levelValueText.setText(Html.fromHtml("Per view click rate is <font color='#1582dc'>" + currencySymbol + " </font>" + "<font color='#1582dc'>" + val + " </font>"));
                pkgText.setText(Html.fromHtml("<font color='#1582dc'> Free ...!!! </font>"));
            } else {
                levelValueText.setText(Html.fromHtml("Per view click  rate is <font color='#1582dc'>" + currencySymbol + " </font>" + "<font color='#1582dc'>" + val + "</font>", Html.FROM_HTML_MODE_LEGACY));
                pkgText.setText(Html.fromHtml("<font color='#1582dc'> Free ...!!! </font>", Html.FROM_HTML_MODE_LEGACY));
            }

            continueButton.setVisibility(View.VISIBLE);
            // Cleared after the first call, so later calls change nothing.
            firstLoad = false;
        }
    }

    @Override
    public void onTransactionResponse(Bundle bundle) {
        Log.d("bundle====", bundle + "");
        // Saved to a field because getParams and both result intents in sendPaymentStatus read
        // orderId later.
        orderId = bundle.getString("ORDERID");
        // Only STATUS TXN_FAILURE, in any letter case, is reported as aborted; every other status
        // is sent as successful.
        if (bundle.getString("STATUS").equalsIgnoreCase("TXN_FAILURE")) {
            String messageText = bundle.getString("RESPMSG");
            responseMessage = bundle.getString("RESPMSG");
            // The bundle's whole toString output is what gets sent as paytm_response.
            paytmResponse = bundle.toString();
            txnId = bundle.getString("TXNID");
            sendPaymentStatus("aborted", paytmResponse);

            // The failure toast appears right away, while the status request is still in flight.
            TastyToast.makeText(getApplicationContext(), messageText, TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
        } else {
            paytmResponse = bundle.toString();
            txnId = bundle.getString("TXNID");
            sendPaymentStatus("successful", paytmResponse);
        }
    }

    /**
     * Posts the transaction fields to the payment-status endpoint; the next screen depends on the
     * server's reply, not on the SDK result alone.
     */
    private void sendPaymentStatus(final String status, final String resposne) {
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.example/tm/app_api.php?application=android&type=payment_tatus", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);

            }

            public void handleResponse(String response) {

                Log.e("payment", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // Only api_status and status affect the outcome; the other optString results
                    // are read and discarded.
                    String apiStatus = jsonObject.optString("api_status");
                    jsonObject.optString("api_text");
                    jsonObject.optString("api_version");
                    jsonObject.optString("payment_status");
                    String payment_status = jsonObject.optString("status");

                    // Any api_status other than "200", or any status other than successful or
                    // aborted, leaves the user on this screen.
                    if (apiStatus.equals("200")) {
                        if (payment_status.equals("successful")) {
                            Intent intent = new Intent(context, SuccessTnsActivity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing
                            // SuccessTnsActivity in the task instead of stacking a second copy.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("tns", "success");
                            intent.putExtra("status", "Transaction has been successfully submitted.");
                            intent.putExtra("orderId", orderId);
                            startActivity(intent);
                        } else if (payment_status.equals("aborted")) {
                            Intent intent = new Intent(context, SuccessTnsActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("tns", "aborted");
                            // The aborted screen shows the RESPMSG saved in onTransactionResponse.
                            intent.putExtra("status", responseMessage);
                            intent.putExtra("orderId", orderId);
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<>();
                // getParams runs when Volley builds the request body, so it reads the orderId and
                // txnId values current at send time.
                MyData.put("order_id", orderId);
                MyData.put("trnx_id", txnId);
                MyData.put("payment_status", status);
                MyData.put("checksum", checksum);
                MyData.put("paytm_response", resposne);
                Log.e("transection send", MyData.toString());
                return MyData;
            }
        };
        // 30-second timeout with no retries, so each status report is attempted once.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

    @Override
    public void networkNotAvailable() {
        // Each of these SDK callbacks only shows a toast; onTransactionResponse is the only one
        // that reaches the server.
        TastyToast.makeText(getApplicationContext(), "Please check the connection \n Try again", TastyToast.LENGTH_LONG, TastyToast.INFO).show();
    }

    @Override
    public void clientAuthenticationFailed(String s) {
        Log.d("bundle1", s);
        TastyToast.makeText(getApplicationContext(), "Error occour " + s, TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
    }

    @Override
    public void someUIErrorOccurred(String s) {
        Log.e("bundle2", s);
        TastyToast.makeText(getApplicationContext(), "Error occour " + s, TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
    }

    @Override
    public void onErrorLoadingWebPage(int i, String s, String s1) {
        Log.e("bundle3", s);
        Log.e("bundle4", s1);
        TastyToast.makeText(getApplicationContext(), "Error occour " + s, TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
    }

    @Override
    public void onBackPressedCancelTransaction() {
        TastyToast.makeText(getApplicationContext(), "Transaction canceled", TastyToast.LENGTH_LONG, TastyToast.ERROR).show();
    }

    @Override
    public void onTransactionCancel(String s, Bundle bundle) {
        Log.e("bundle5", s);
        TastyToast.makeText(getApplicationContext(), "Error occour " + s + "\n please try again later", TastyToast.LENGTH_SHORT, TastyToast.INFO).show();
    }

    private boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when there is no active network, so the null check
        // makes that case false rather than throwing.
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
