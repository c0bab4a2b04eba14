/*
 * Shows the result of a payment from intent extras and decides where the user goes afterwards.
 * Only a "tns" of exactly "success" gives the green success line; every other value, including a
 * missing extra, gives the red failure line. The Done button and the back key both go through
 * onBackPressed, which opens the pages timeline when "type" is "page" and the dashboard otherwise.
 */
package com.braterel.bumppy.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.braterel.bumppy.R;

/**
 * Payment result. Extras: "tns" ("success", or "error"/"aborted"/"Failed"), "status" (message),
 * "orderId" and, for a paid page, "type" = "page". The callers post the follow-up requests.
 */
public class SuccessTnsActivity extends AppCompatActivity {

    private Context context = this;
    /**
     * Kept as a field because onBackPressed reads it after onCreate has finished.
     */
    private String type = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_tns);
        // Empty defaults mean a missing bundle shows the failure line, an empty status and "Order
        // id: " with nothing after it.
        String tns = "", status = "", orderId = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tns = bundle.getString("tns", "");
            status = bundle.getString("status", "");
            orderId = bundle.getString("orderId", "");
            type = bundle.getString("type", "");
        }
        TextView resultText = (TextView) findViewById(R.id.tns_result);
        TextView statusText = (TextView) findViewById(R.id.tns_status);
        TextView orderText = (TextView) findViewById(R.id.tns_order_id);
        Button doneButton = (Button) findViewById(R.id.done);

        if ("success".equals(tns)) {
            resultText.setText("Payment successful");
            resultText.setTextColor(Color.parseColor("#2E7D32"));
        } else {
            resultText.setText("Payment failed");
            resultText.setTextColor(Color.parseColor("#C62828"));
        }
        statusText.setText(status);
        orderText.setText("Order id: " + orderId);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent;
        if ("page".equals(type)) {
            intent = new Intent(context, TimeLinePagesActivity.class);
            intent.putExtra("type", "page");
        } else {
            intent = new Intent(context, DashboardActivity.class);
        }
        // CLEAR_TOP closes the activities above the target if it is already in the task, and
        // finish removes this screen as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
