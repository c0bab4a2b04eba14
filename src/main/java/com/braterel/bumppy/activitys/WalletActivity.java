/*
 * Shows the user's wallet balance above a five-tab pager of transaction lists and routes taps on
 * three cards to withdraw, add-money and send-to-friend screens. onCreate wires the views and
 * pager, then asks the user to log in if no UID is stored, or else loads the wallet; onResume
 * loads it too, so a first start with a UID sends the request from both. loadWallet hides the
 * balance and cards, posts the UID, and on an api_status of "200" stores the balance string that
 * onClick parses and passes on as the "money" extra. Until such a response arrives, card taps are
 * ignored. A "noti_type" extra of "notification" makes Back open DashboardActivity.
 */
package com.braterel.bumppy.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.braterel.bumppy.R;
import com.braterel.bumppy.fragments.AllFragment;
import com.braterel.bumppy.fragments.PostFragment;
import com.braterel.bumppy.fragments.ReceiveFragment;
import com.braterel.bumppy.fragments.RequestFragment;
import com.braterel.bumppy.fragments.SendFragment;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletActivity extends AppCompatActivity implements View.OnClickListener {

    private Context context = this;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView balanceText, viewText,zeroText,thresholdText;
    private ProgressBar progressBar, lineProgressBar;
    private Toolbar toolbar;
    /**
     * balance stays null until a "200" wallet response; onClick returns early while it is null.
     */
    private String balance, thresholdLimit, minAmount,notiType;
    private CardView addMoneyCard, addWalletCard, sendFriendCard;
    Float balanceAmount = 0f;
    private RelativeLayout relativeLayout;
    private ImageView doneImage;
    /**
     * Put before the raw wallet text, so a wallet of "150.50" shows as the symbol, a space, then
     * 150.50.
     */
    private String currencySymbol = "\u20b9" + " ";
    private TextView thresholdLimitText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.bumppy_wallet));
        setSupportActionBar(toolbar);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            notiType = extras.getString("noti_type");

        }

        // Get the ViewPager and set it's PagerAdapter so that it can display items
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The pager needs its adapter before setupWithViewPager below, which builds the tabs from
        // the adapter's page titles.
        setupViewPager(viewPager);

        // Give the TabLayout the ViewPager
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        // Scrollable mode lets the five tabs scroll sideways instead of being squeezed to fit the
        // width.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);
        balanceText = (TextView) findViewById(R.id.rs);
        viewText = (TextView) findViewById(R.id.view);
        addMoneyCard = (CardView) findViewById(R.id.addmoney);
        addWalletCard = (CardView) findViewById(R.id.addWallet);
        sendFriendCard = (CardView) findViewById(R.id.sendFrend);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        lineProgressBar = (ProgressBar) findViewById(R.id.pb_line);
        zeroText= (TextView) findViewById(R.id.text_zero);
        thresholdText= (TextView) findViewById(R.id.text_thrsold);
        thresholdLimitText = (TextView) findViewById(R.id.threshold_limit);
        relativeLayout = (RelativeLayout) findViewById(R.id.retative_layout);
        doneImage = (ImageView) findViewById(R.id.done);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        addMoneyCard.setOnClickListener(this);
        addWalletCard.setOnClickListener(this);
        sendFriendCard.setOnClickListener(this);

        // SharedPref's stored UID decides the path: empty means a login prompt and no wallet
        // request, otherwise the wallet is fetched.
        if (TextUtils.isEmpty(SharedPref.read("UID", ""))) {
            openDialog();
        } else {

            loadWallet();
        }


    }
    /**
     * Not cancelable, so Back cannot dismiss it; both buttons end this activity, and only "yes"
     * opens PhoneNumberActivity first.
     */
    public void openDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("Please login first");
        dialog.setCancelable(false);
        dialog.setPositiveButton("yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent dialogIntent = new Intent(context, PhoneNumberActivity.class);
                        startActivity(dialogIntent);
                        finish();
                        dialog.dismiss();
                    }
                });

        dialog.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });

        AlertDialog alert = dialog.create();
        alert.show();

    }


    /**
     * The order of addFragment calls sets the tab order, and each title lands at the same index as
     * its fragment.
     */
    private void setupViewPager(ViewPager viewPager) {
        WalletPagerAdapter adapter = new WalletPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new AllFragment(), getString(R.string.wallet_all));
        adapter.addFragment(new PostFragment(), getString(R.string.wallet_post));
        adapter.addFragment(new RequestFragment(), getString(R.string.wallet_request));
        adapter.addFragment(new SendFragment(), getString(R.string.wallet_send));
        adapter.addFragment(new ReceiveFragment(), getString(R.string.wallet_receive));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the balance each time the screen returns, for example after
        // AddWalletMoneyActivity or SendMoneyFrndActivity closes.
        if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {

            loadWallet();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Only when opened from a notification is the dashboard started; super.onBackPressed still
        // runs afterward in both cases.
        if ("notification".equals(notiType)){
            Intent intent = new Intent(context, DashboardActivity.class);
            startActivity(intent);
            finish();
        }
        super.onBackPressed();

    }

    /**
     * fragments and titles are parallel lists; addFragment grows both together, so getItem and
     * getPageTitle read the same position.
     */
    class WalletPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public WalletPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    private void loadWallet() {
        // Everything is hidden before the request; the response shows the balance and the three
        // cards again, but not relativeLayout.
        progressBar.setVisibility(View.VISIBLE);
        balanceText.setVisibility(View.GONE);
        relativeLayout.setVisibility(View.GONE);
        addWalletCard.setVisibility(View.GONE);
        addMoneyCard.setVisibility(View.GONE);
        sendFriendCard.setVisibility(View.GONE);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/tm/app_api.php?application=android&type=user_wallet",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("earn", response);
                        // Shown as soon as any response arrives, before the status is checked, so
                        // a non-"200" reply shows the cards with the old balance text.
                        balanceText.setVisibility(View.VISIBLE);
                        addWalletCard.setVisibility(View.VISIBLE);
                        addMoneyCard.setVisibility(View.VISIBLE);
                        sendFriendCard.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            String status = jsonObject.optString("api_status");
                            // Only a "200" api_status updates balance and the text; any other
                            // status keeps the previous value, or null if none has loaded yet.
                            if (status.equals("200")) {
                                String message = jsonObject.optString("api_text");
                                String version = jsonObject.optString("api_version");
                                String userBalance = jsonObject.optString("wallet");
                                String userId = jsonObject.optString("user_id");
                                thresholdLimit = jsonObject.optString("threshold_limit");
                                minAmount = "0";
                                balance = userBalance;
                                balanceText.setText(currencySymbol+ userBalance);



                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error only the spinner is hidden, so the balance and cards
                        // stay hidden until a later load succeeds.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, "Try Again..!", Toast.LENGTH_LONG).show();
                    }
                }
        ) {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The UID is read again when Volley builds the body, not when loadWallet starts.
                params.put("user_id", SharedPref.read("UID", ""));
                return params;

            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
         RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        queue.getCache().clear();
        queue.add(stringRequest);
    }


    @Override
    public void onClick(View v) {
        if (balance == null) {
            return;
        }
        // Rounds the balance down for the send check, so "12.75" gives 12 and "0.50" gives 0,
        // which blocks sending; balance must be numeric text for parseFloat.
        int myAmount = (int) Math.floor(Float.valueOf(Float.parseFloat(balance)));
        switch (v.getId()) {
            case R.id.addmoney:
                Intent moneyIntent = new Intent(context, WithdrawActivity.class);
                // Withdraw opens with the balance string and no phone check, unlike the other two
                // cards.
                moneyIntent.putExtra("money", balance);
                startActivity(moneyIntent);
                break;
            case R.id.addWallet:
                // Phone verification counts as done only when PHONE_VERIFY is exactly "1";
                // otherwise the user is sent to PhoneNumberActivity.
                if (!SharedPref.read("PHONE_VERIFY", "").equals("1")) {
                    Intent phoneIntent = new Intent(context, PhoneNumberActivity.class);
                    startActivity(phoneIntent);
                } else {
                    Intent intentAdd = new Intent(context, AddWalletMoneyActivity.class);
                    intentAdd.putExtra("money", balance);
                    startActivity(intentAdd);
                }
                break;
            case R.id.sendFrend:

                if (!SharedPref.read("PHONE_VERIFY", "").equals("1")) {
                    Intent phoneIntent = new Intent(context, PhoneNumberActivity.class);
                    startActivity(phoneIntent);
                } else if (myAmount <= 0) {
                    Toast.makeText(context, "you have not enough balance in wallet.", Toast.LENGTH_LONG).show();
                } else {
                    Intent intentSend = new Intent(context, SendMoneyFrndActivity.class);
                    intentSend.putExtra("money", balance);
                    startActivity(intentSend);
                }
                break;
        }
    }


}
