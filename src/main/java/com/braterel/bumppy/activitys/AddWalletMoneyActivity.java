/*
 * Shows the wallet balance passed in extra "money" (default "0") and checks the typed amount. A
 * valid amount builds an intent for PaytmWebActivity. The intent carries the transaction type, the
 * amount, a generated order id, and the user's level, phone and email read from SharedPref. This
 * screen then finishes.
 */
package com.braterel.bumppy.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.braterel.bumppy.R;
import com.braterel.bumppy.utils.SharedPref;

import java.util.Random;

/**
 * Takes the amount to add and hands over to PaytmWebActivity, which shows the gateway page and the
 * result (SuccessTnsActivity).
 */
public class AddWalletMoneyActivity extends AppCompatActivity {

    private Context context = this;
    private EditText amountInput;
    /**
     * Display only; it is never parsed or compared with the amount.
     */
    private String walletBalance = "0";
    private String rupeeSymbol = "₹ ";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_wallet_money);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Add Money");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getString("money") != null) {
            walletBalance = bundle.getString("money");
        }
        TextView amountText = (TextView) findViewById(R.id.amount_text);
        // The balance is shown exactly as passed, with no number formatting.
        amountText.setText("Wallet balance: " + rupeeSymbol + walletBalance);
        amountInput = (EditText) findViewById(R.id.amount);
        Button addButton = (Button) findViewById(R.id.add_money);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMoney();
            }
        });
    }

    private void addMoney() {
        String amount = amountInput.getText().toString().trim();
        try {
            // Blank, zero and negative input gets the first error, e.g. "0" or "-5"; "abc" throws
            // and gets the second. "1e2" parses as 100 and passes, and the untouched string, not
            // the parsed number, is what gets sent.
            if (amount.isEmpty() || Float.parseFloat(amount) <= 0) {
                amountInput.setError("Please enter amount !");
                return;
            }
        } catch (NumberFormatException e) {
            amountInput.setError("Please enter a valid amount !");
            return;
        }
        Intent intent = new Intent(context, PaytmWebActivity.class);
        intent.putExtra("transaction_type", "add_wallet");
        intent.putExtra("amount", amount);
        // Joins "ORDER", a random 0 to 998, the stored UID (empty if none) and the current epoch
        // milliseconds with no separators. Random 42, UID "17" and time 1234567890123 give
        // "ORDER42171234567890123".
        intent.putExtra("order_id", "ORDER" + new Random().nextInt(999) + SharedPref.read("UID", "") + System.currentTimeMillis());
        intent.putExtra("user_level_id", SharedPref.read("USER_LEVEL_ID", ""));
        intent.putExtra("mobile", SharedPref.read("PHONE_NUMBER", ""));
        intent.putExtra("email", SharedPref.read("EMAIL", ""));
        startActivity(intent);
        // Finished so that back from the payment flow does not land on this form again.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves exactly like back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
