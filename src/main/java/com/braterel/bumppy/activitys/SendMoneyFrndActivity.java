/*
 * Lets the signed-in user send money from the wallet to a friend. onCreate shows the balance
 * passed in the "money" extra and calls loadFriends(), which fills two parallel lists, friend ids
 * and display names, whose positions line up with the spinner rows. Pressing send runs
 * validateForm() and calls sendMoney() only if it passes; sendMoney posts the selected friend's
 * id, the amount and the description, and closes the screen when the server reports status "200".
 * Both requests go through send(), which sets the retry policy and queues them on the shared
 * Volley queue.
 */
package com.braterel.bumppy.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendMoneyFrndActivity extends AppCompatActivity {

    private Context context = this;
    private Spinner friendSpinner;
    private EditText amountInput, descInput;
    private Button sendButton;
    private ProgressBar progressBar;
    /**
     * Kept as the string from the extra and parsed on each validation; it stays "0" without the
     * extra, which makes every positive amount fail the balance check.
     */
    private String walletBalance = "0";
    private String rupeeSymbol = "₹ ";
    /**
     * Parallel to friendNames: index i holds the user id for the name at index i, which the
     * spinner shows. Both lists are only appended to, and always together, so the indexes stay
     * aligned.
     */
    private ArrayList<String> friendIds = new ArrayList<>();
    private ArrayList<String> friendNames = new ArrayList<>();
    /**
     * Wraps friendNames directly, so names appended later appear after notifyDataSetChanged.
     */
    private ArrayAdapter<String> friendAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_money_frnd);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Send Money");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        Bundle bundle = getIntent().getExtras();
        // Checks the value as well as the bundle, so a bundle without "money" keeps the "0"
        // default.
        if (bundle != null && bundle.getString("money") != null) {
            walletBalance = bundle.getString("money");
        }
        TextView amountText = (TextView) findViewById(R.id.amount_text);
        amountText.setText("Wallet balance: " + rupeeSymbol + walletBalance);
        friendSpinner = (Spinner) findViewById(R.id.friend_spinner);
        amountInput = (EditText) findViewById(R.id.amount);
        descInput = (EditText) findViewById(R.id.description);
        sendButton = (Button) findViewById(R.id.send);
        progressBar = (ProgressBar) findViewById(R.id.pb);

        friendAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, friendNames);
        friendAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        friendSpinner.setAdapter(friendAdapter);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateForm()) {
                    sendMoney();
                }
            }
        });
        // Runs after the spinner has its adapter so the refresh in the response reaches the
        // spinner.
        loadFriends();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean validateForm() {
        String amount = amountInput.getText().toString().trim();
        // With no friends nothing can be selected, so this check comes before the amount is read.
        if (friendIds.isEmpty()) {
            Toast.makeText(context, "Select a friend", Toast.LENGTH_LONG).show();
            return false;
        }
        try {
            // Example: "0" and "-5" are rejected here; "abc" makes parseFloat throw and is handled
            // by the catch below.
            if (amount.isEmpty() || Float.parseFloat(amount) <= 0) {
                amountInput.setError("Please Enter amount !");
                return false;
            }
            // Example: a balance of "100" and an amount of "150.5" give 100 < 150.5, so the
            // transfer is refused locally. A balance string that cannot be parsed also reaches the
            // catch and shows the amount error.
            if (Float.parseFloat(walletBalance) < Float.parseFloat(amount)) {
                Toast.makeText(context, "You have not enough money in wallet.", Toast.LENGTH_LONG).show();
                return false;
            }
        } catch (NumberFormatException ne) {
            amountInput.setError("Please Enter amount !");
            return false;
        }
        return true;
    }

    private void loadFriends() {
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, Config.USER_FRND, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                try {
                    // Expects an object holding a "users" array; a reply without it throws, leaves
                    // the lists as they were, and still runs the refresh and empty check below.
                    JSONArray users = new JSONObject(response).getJSONArray("users");
                    for (int i = 0; i < users.length(); i++) {
                        JSONObject user = users.getJSONObject(i);
                        friendIds.add(user.optString("user_id"));
                        friendNames.add(user.optString("name"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                friendAdapter.notifyDataSetChanged();
                if (friendIds.isEmpty()) {
                    TastyToast.makeText(context, "No friends to send money to", TastyToast.LENGTH_LONG, TastyToast.INFO);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "Network connection failed.. \nTry again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The UID saved in SharedPref; the empty default is sent when none is saved.
                params.put("user_id", SharedPref.read("UID", ""));
                return params;
            }
        };
        send(request);
    }

    private void sendMoney() {
        progressBar.setVisibility(View.VISIBLE);
        // Disabled until the response or error callback runs, so a second tap cannot queue another
        // transfer while this one is pending.
        sendButton.setEnabled(false);
        // Built at click time, so edits to the fields after the tap do not change what getParams
        // sends.
        final Map<String, String> params = new HashMap<>();
        params.put("user_id", SharedPref.read("UID", ""));
        // The spinner position indexes friendIds because both lists were filled in the same order;
        // validateForm has already made sure the list is not empty.
        params.put("recipient_id", friendIds.get(friendSpinner.getSelectedItemPosition()));
        params.put("amount", amountInput.getText().toString().trim());
        params.put("description", descInput.getText().toString().trim());
        StringRequest request = new StringRequest(Request.Method.POST, Config.TL_SEND_MONEY_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                sendButton.setEnabled(true);
                try {
                    JSONObject object = new JSONObject(response);
                    // optString turns a numeric 200 into "200" as well, so the status matches
                    // whether the server sends it as a number or as a string.
                    if ("200".equals(object.optString("status"))) {
                        TastyToast.makeText(context, object.optString("message", "Money sent"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        finish();
                    } else {
                        TastyToast.makeText(context, object.optString("message", "Could not send money"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not JSON leaves the outcome unknown, so the screen stays
                    // open with a prompt to check the wallet instead of reporting a plain failure.
                    TastyToast.makeText(context, "Could not confirm the transfer. Check your wallet before trying again.", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                sendButton.setEnabled(true);
                Toast.makeText(context, "Network connection failed.. \nTry again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                return params;
            }
        };
        send(request);
    }

    private void send(StringRequest request) {
        // 30 s timeout and 0 retries, so a timed-out transfer is never posted a second time by
        // Volley.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();
        // Clears the whole shared cache before queueing, as the other screens do.
        queue.getCache().clear();
        queue.add(request);
    }
}
