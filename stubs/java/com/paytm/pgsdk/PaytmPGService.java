// Stand-in for the Paytm payment SDK (billing stand-in): every transaction answers unpaid (TXN_FAILURE); only test code may switch it to paid.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * No payment page opens, and the context and certificate are ignored: the callback is posted to
 * the main thread with a response echoing the order's fields, where the Paytm SDK shows its own
 * payment screen.
 */
public class PaytmPGService {
    /** Test code only: when true the next transactions answer TXN_SUCCESS. Main code never sets it. */
    public static volatile boolean answerPaidForTests = false;

    private PaytmOrder order;

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    /**
     * Staging and production services are identical here, and neither contacts a server.
     */
    public static PaytmPGService getStagingService() {
        return new PaytmPGService();
    }

    public synchronized void initialize(PaytmOrder order, PaytmClientCertificate certificate) {
        this.order = order;
    }

    public synchronized void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                                     final PaytmPaymentTransactionCallback callback) {
        final boolean paid = answerPaidForTests && order != null;
        final Map<String, String> params = order == null ? new java.util.HashMap<String, String>() : order.getRequestParamMap();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bundle b = new Bundle();
                b.putString("MID", value(params, "MID"));
                b.putString("ORDERID", value(params, "ORDER_ID"));
                b.putString("TXNAMOUNT", value(params, "TXN_AMOUNT"));
                b.putString("CURRENCY", "INR");
                b.putString("CHECKSUMHASH", value(params, "CHECKSUMHASH"));
                b.putString("TXNDATE", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.US).format(new Date()));
                b.putString("TXNID", paid ? String.valueOf(20000000000L + new Random().nextInt(Integer.MAX_VALUE)) : "");
                b.putString("BANKTXNID", "");
                b.putString("STATUS", paid ? "TXN_SUCCESS" : "TXN_FAILURE");
                b.putString("RESPCODE", paid ? "01" : "141");
                b.putString("RESPMSG", paid ? "Txn Success" : "User has not completed transaction.");
                b.putString("GATEWAYNAME", paid ? "WALLET" : "");
                b.putString("BANKNAME", paid ? "WALLET" : "");
                b.putString("PAYMENTMODE", paid ? "PPI" : "");
                callback.onTransactionResponse(b);
            }
        });
    }

    private static String value(Map<String, String> params, String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }
}
