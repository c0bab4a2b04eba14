/*
 * Lets the user request a withdrawal from the wallet balance passed in the launching intent,
 * either to a mobile number (the "paytm" method) or to a bank account. On create it binds the
 * views, shows the balance and posts to the bank-history endpoint to fill a list of saved
 * accounts. Tapping one of two method labels sets paymentMethod; the send button reads it to
 * choose the matching validator and then the matching submitter. Each submitter captures the form,
 * posts it through the shared Volley queue behind a blocking progress dialog, and on status "200"
 * shows the server's message and clears that form.
 */
package com.braterel.bumppy.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.braterel.bumppy.R;
import com.braterel.bumppy.adapters.BankDetailAdapter;
import com.braterel.bumppy.models.BankDetailModel;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Activity context used for toasts, the adapter, the layout manager and to fetch the shared
     * request queue.
     */
    private Context context = this;
    private EditText accountNumber, amountBank, mobilePaytm, bankName, accountNumberConfirm, accountHolderName, amountPaytm,descBank,bankIfsc,descPaytm;

    private TextView paytmMethodText,bankMethodText, amountText, addBankDetailText, selectBankText;
    private LinearLayout bankLayout, paytmLayout;
    private AwesomeValidation awesomeValidation;
    private Button sendButton;
    /**
     * Empty until a method label is tapped; the send branch of onClick treats any value other than
     * "paytm" or "bank" as no method chosen.
     */
    private String paymentMethod = "";
    /**
     * Kept as the raw string from the intent so it can be shown as-is; the validators parse it as
     * a float only at submit time.
     */
    private String walletBalance = "0";

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * The same list instance is handed to bankAdapter, so the history callback mutates it in place
     * and then only has to notify the adapter.
     */
    private ArrayList<BankDetailModel> bankDetails;
    private BankDetailAdapter bankAdapter;

    private boolean isRequesting = false;
    /**
     * Prefix joined to walletBalance for the balance label, e.g. "250" is shown as "₹ 250".
     */
    private String rupeeSymbol = "₹ ";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.withdrawal_request));
        setSupportActionBar(toolbar);


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The balance arrives under the "money" extra; with no extras the default "0" stays.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            walletBalance = bundle.getString("money");
        }

        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
        amountPaytm = (EditText) findViewById(R.id.amount_paytm);
        mobilePaytm = (EditText) findViewById(R.id.mobile_paytm);
        amountBank = (EditText) findViewById(R.id.amount_bank);
        accountNumber = (EditText) findViewById(R.id.account_number);
        accountHolderName = (EditText) findViewById(R.id.account_holder_name);
        bankName = (EditText) findViewById(R.id.bank_name);
        bankIfsc = (EditText) findViewById(R.id.bank_ifsc);
        accountNumberConfirm = (EditText) findViewById(R.id.account_number_cnfrm);
        descBank = (EditText) findViewById(R.id.desc_bank);
        descPaytm = (EditText) findViewById(R.id.desc_paytm);
        amountText = (TextView) findViewById(R.id.amount_text);
        paytmMethodText = (TextView) findViewById(R.id.paytm_method);
        bankMethodText = (TextView) findViewById(R.id.bank_method);
        addBankDetailText = (TextView) findViewById(R.id.add_bank_detail);
        selectBankText = (TextView) findViewById(R.id.select_bank_tv);
        sendButton = (Button) findViewById(R.id.send_request);
        bankLayout = (LinearLayout) findViewById(R.id.bank_ln);
        paytmLayout = (LinearLayout) findViewById(R.id.paytm_ln);


        // This activity is the single click listener for both method labels and the send button,
        // dispatched by view id in onClick.
        paytmMethodText.setOnClickListener(this);
        bankMethodText.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        amountText.setText(rupeeSymbol + walletBalance);

        bankDetails = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is attached before loadBankHistory runs, so the later notifyDataSetChanged
        // call has a bound adapter to refresh.
        bankAdapter = new BankDetailAdapter(context, bankDetails);
        recyclerView.setAdapter(bankAdapter);

        // Runs once per onCreate; its callback appends to bankDetails without clearing it first.
        loadBankHistory();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // The toolbar's up arrow behaves like the system back button; the item is still passed to
        // super afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The two method cases set paymentMethod and swap the visible form; the send case depends
        // on that state having been set first.
        switch (v.getId()) {

            case R.id.paytm_method:
                paymentMethod = "paytm";
                sendButton.setVisibility(View.VISIBLE);
                paytmLayout.setVisibility(View.VISIBLE);
                bankLayout.setVisibility(View.GONE);

                // Icons are swapped so the chosen method carries the check drawable and the other
                // the plain oval.
                bankMethodText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_oval_singup, 0, 0, 0);
                paytmMethodText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_check_method, 0, 0, 0);

                break;

            case R.id.bank_method:
                paymentMethod = "bank";
                sendButton.setVisibility(View.VISIBLE);

                bankLayout.setVisibility(View.VISIBLE);
                paytmLayout.setVisibility(View.GONE);
                bankMethodText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_check_method, 0, 0, 0);
                paytmMethodText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_oval_singup, 0, 0, 0);

                break;

            case R.id.send_request:
                // Validation runs first and the network request is sent only when it returns true,
                // so an invalid form never reaches the server.
                if ("paytm".equals(paymentMethod)) {
                    if (validatePaytmForm()) {
                        submitPaytmRequest();
                    }
                } else if ("bank".equals(paymentMethod)) {
                    if (validateBankForm()) {
                        submitBankRequest();
                    }
                } else Toast.makeText(context, "select request method", Toast.LENGTH_LONG).show();
                break;
        }

    }


    public void JumpToEnd(View v) {
    }


    /**
     * Copies a saved account's name, bank, number and IFSC into the bank form. The confirmation
     * field and amount are left untouched, so validateBankForm still fails until the user retypes
     * the matching account number and enters an amount.
     */
    public void dialogForm(String bank_Name, String acc_Name, String acc_number, String ifsc) {
        accountHolderName.setText(acc_Name);
        bankName.setText(bank_Name);
        accountNumber.setText(acc_number);
        bankIfsc.setText(ifsc);
    }


    /**
     * Posts the user id to the history endpoint and turns each entry of the "bank_acc" array into
     * a BankDetailModel appended to bankDetails.
     */
    private void loadBankHistory() {
        String url = "https://api.example/tm/app_api.php?application=android&type=user_bank_history";

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("his", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.optString("status");
                            String apiText = jsonObject.optString("api_text");
                            String message = jsonObject.optString("message");
                            // Status is compared as a string; optString gives "" for a missing
                            // key, so a reply without "status" is treated as a failure and adds
                            // nothing.
                            if ("200".equals(status)) {
                                JSONArray bank_acc = jsonObject.getJSONArray("bank_acc");

                                // Each array element maps five JSON keys onto the model; missing
                                // keys become empty strings through optString.
                                for (int i = 0; i < bank_acc.length(); i++) {
                                    BankDetailModel bankDetailModel = new BankDetailModel();

                                    JSONObject objects = bank_acc.getJSONObject(i);
                                    String bankHistoryId = objects.optString("ID");
                                    String holderName = objects.optString("acc_holder_name");
                                    String accountNumber = objects.optString("bank_acc_no");
                                    String bankName = objects.optString("bank_name");
                                    String bankIfsc = objects.optString("bank_ifsc");
                                    bankDetailModel.setId(bankHistoryId);
                                    bankDetailModel.setBank_holder_name(holderName);
                                    bankDetailModel.setBank_acc_no(accountNumber);
                                    bankDetailModel.setBank_name(bankName);
                                    bankDetailModel.setBank_ifsc(bankIfsc);

                                    bankDetails.add(bankDetailModel);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after the try/catch, so the select-bank label and the list are
                        // refreshed even if parsing stopped partway; with no entries the label is
                        // hidden.
                        if (bankDetails.size() > 0) {
                            selectBankText.setVisibility(View.VISIBLE);
                        } else selectBankText.setVisibility(View.GONE);
                        bankAdapter.notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure the list stays empty and the select-bank label
                        // keeps its layout visibility, since only the success path changes it.
                        Toast.makeText(context, "Network connection failed.. \nTry again", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", SharedPref.read("UID", ""));

                Log.e("le", params.toString());
                return params;
            }


        };

        // 30-second timeout with zero retries, so the request is sent exactly once and a slow
        // server reports an error after 30 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        // The queue's response cache is cleared before each add so the reply comes from the server
        // rather than a stored copy.
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);

    }


    /**
     * Checks the mobile-wallet form in order: amount present, then phone pattern, then balance.
     * Only the first failing check sets an error, and the result starts true and is cleared by any
     * failure.
     */
    private boolean validatePaytmForm() {
        boolean isValid = true;

        final String phone = mobilePaytm.getText().toString().trim();
        String amount = amountPaytm.getText().toString().trim();
        String desc = descPaytm.getText().toString().trim();

        // Ten digits whose first is 2 to 9: "9876543210" passes, while "1234567890" and
        // "987654321" fail.
        String mobPettern = "^[2-9]{1}[0-9]{9}$";
        // The pattern is registered on the shared AwesomeValidation instance; validate() below
        // checks every rule registered on it, which in this class is only this one.
        awesomeValidation.addValidation(mobilePaytm, mobPettern, getResources().getString(R.string.mobileerror));


        if (amount.isEmpty()) {
            amountPaytm.setError("Please Enter amount !");
            isValid = false;
        } else if (!awesomeValidation.validate()) {
            mobilePaytm.setError("Please Enter valid phone number !");
            isValid = false;
        } else {
            try {
                // Example: walletBalance "150.5" and amount "200" gives 150.5 < 200, so the toast
                // shows and the form is rejected; an equal amount such as "150.5" passes.
                if (amount != null && Float.parseFloat(walletBalance) < Float.parseFloat(amount)) {

                    Toast.makeText(context, "You have not enough money in wallet.", Toast.LENGTH_LONG).show();
                    isValid = false;
                }

            } catch (NumberFormatException ne) {
                // non-numeric values skip the balance check
            }
        }

        return isValid;
    }

    /**
     * Checks the bank form field by field in a fixed order: holder name, bank name, account
     * number, matching confirmation, IFSC, amount. isValid starts false and only the final branch
     * sets it true, so the first failing field stops the chain with its own error.
     */
    private boolean validateBankForm() {

        boolean isValid = false;

        final String amount = amountBank.getText().toString().trim();
        final String accNumber = accountNumber.getText().toString().trim();
        final String accNumberConfirm = accountNumberConfirm.getText().toString().trim();
        final String accHolderName = accountHolderName.getText().toString().trim();
        final String bank_Name = bankName.getText().toString().trim();
        final String bank_ifsc = bankIfsc.getText().toString().trim();


        if (accHolderName.isEmpty() || accHolderName.length() == 0) {
            accountHolderName.setError("Please Enter Acc Holder Name !");
        } else if (bank_Name.isEmpty() || bank_Name.length() == 0) {
            bankName.setError("Please Enter Bank Name !");
        } else if (accNumber.isEmpty() || accNumber.length() == 0) {
            accountNumber.setError("Account number does not match !");
        } else if (!accNumberConfirm.equals(accNumber)) {
            accountNumberConfirm.setError("Account number does not match !");
        } else if (bank_ifsc.isEmpty() || bank_Name.length() == 0) {
            bankIfsc.setError("Please enter bank IFSC !");
        } else if (amount.isEmpty() || amount.length() == 0  ) {
            amountBank.setError("Please Enter Amount !");
        } else {
            // Set true before the balance check so a NumberFormatException from a non-numeric
            // balance or amount leaves the form accepted.
            isValid = true;

            try {
                // Same comparison as the mobile-wallet form: the request is rejected only when the
                // parsed balance is strictly less than the parsed amount.
                if (amount != null && Float.parseFloat(walletBalance) < Float.parseFloat(amount)) {

                    Toast.makeText(context, "You have not enough money in wallet.", Toast.LENGTH_LONG).show();
                    isValid = false;
                }

            } catch (NumberFormatException ne) {
                // non-numeric values skip the balance check
            }
        }

        return isValid;
    }


    /**
     * Sends a withdrawal of type "paytm" with the mobile number, description and amount; assumes
     * validatePaytmForm has just passed.
     */
    private void submitPaytmRequest() {
        // Field values are read into final locals now, so getParams sends what was typed when send
        // was tapped, even if the fields change while the request is pending.
        final String mobileNumber = mobilePaytm.getText().toString().trim();
        final String amount = amountPaytm.getText().toString().trim();
        final String desc = descPaytm.getText().toString().trim();
        // show progress dialog
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Processing...");
        pd.show();
        // Non-cancelable, so the user cannot dismiss the dialog and tap send again while this
        // request is in flight; both listeners dismiss it.
        pd.setCancelable(false);

        String url = "https://api.example/tm/app_api.php?application=android&type=user_payment_request";

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("level pay", response);
                        pd.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.optString("status");
                            String apiText = jsonObject.optString("api_text");
                            String message = jsonObject.optString("message");
                            String process_time = jsonObject.optString("process_time");

                            // On success the server's message becomes the alert title and
                            // process_time its body, and the form is emptied; any other status
                            // shows the server message, or a generic text when it is empty.
                            if ("200".equals(status)) {

                                showAlert(message, process_time);
                                mobilePaytm.setText("");
                                amountPaytm.setText("");
                                descPaytm.setText("");
                            } else {
                                Toast.makeText(context, message.isEmpty() ? "Request failed.. \nTry again" : message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Request failed.. \nTry again", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // The isShowing check avoids dismissing a dialog that is no longer on
                        // screen.
                        if (pd != null && pd.isShowing())
                            pd.dismiss();
                        Toast.makeText(context, "Network connection failed.. \nTry again", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                // The POST body identifies the user from SharedPref and tags the request with
                // requested_type "paytm", the value the bank path replaces with "bank".
                Map<String, String> params = new HashMap<>();
                params.put("user_id",SharedPref.read("UID",""));
                params.put("paytm_mobile_number", mobileNumber);
                params.put("description", desc);
                params.put("amount_requested", amount);
                params.put("requested_type", "paytm");

                Log.e("le p", params.toString());
                return params;
            }


        };
        // Same single-attempt, 30-second policy and cache clearing as the history request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * A one-button dialog; passing null as the listener lets "OK" just close it.
     */
    private void showAlert(String title, String message) {
        new android.support.v7.app.AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();

    }

    /**
     * Sends a withdrawal of type "bank" with the account details, description and amount; assumes
     * validateBankForm has just passed. It posts to the same endpoint as the mobile-wallet
     * request, with requested_type telling the two apart.
     */
    private void submitBankRequest() {
        // The confirmation field is not read here; it only takes part in validation.
        final String amount = amountBank.getText().toString().trim();
        final String accNumber = accountNumber.getText().toString().trim();
        final String accHolderName = accountHolderName.getText().toString().trim();
        final String bank_Name = bankName.getText().toString().trim();
        final String bank_ifsc = bankIfsc.getText().toString().trim();
        final String desc = descBank.getText().toString().trim();
        // show progress dialog
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Processing...");
        pd.show();
        pd.setCancelable(false);
        String url = "https://api.example/tm/app_api.php?application=android&type=user_payment_request";

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("level", response);
                        pd.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.optString("status");
                            String apiText = jsonObject.optString("api_text");
                            String message = jsonObject.optString("message");
                            String process_time = jsonObject.optString("process_time");
                            // On success every bank field, including the confirmation, is cleared,
                            // so the next request needs a freshly filled and confirmed form.
                            if ("200".equals(status)) {

                                showAlert(message, process_time);
                                amountBank.setText("");
                                accountNumber.setText("");
                                accountHolderName.setText("");
                                bankName.setText("");
                                bankIfsc.setText("");
                                descBank.setText("");
                                accountNumberConfirm.setText("");
                            } else {
                                Toast.makeText(context, message.isEmpty() ? "Request failed.. \nTry again" : message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Request failed.. \nTry again", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The progress dialog is closed before the toast so the screen is usable
                        // again and the user can retry.
                        if (pd != null && pd.isShowing())
                            pd.dismiss();
                        Toast.makeText(context, "Network connection failed.. \nTry again", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                // The description is sent even when empty, since descBank is never validated.
                Map<String, String> params = new HashMap<>();
                params.put("amount_requested", amount);
                params.put("account_no", accNumber);
                params.put("account_name", accHolderName);
                params.put("bank_name", bank_Name);
                params.put("bank_ifsc", bank_ifsc);
                params.put("user_id",SharedPref.read("UID",""));
                params.put("requested_type", "bank");
                params.put("description", desc);

                Log.e("le", params.toString());
                return params;
            }


        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }


}
