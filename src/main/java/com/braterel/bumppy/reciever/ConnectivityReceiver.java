/*
 * On every broadcast it receives, it checks the active network again through DetectConnection. It
 * then passes the resulting boolean to the single static listener, if one is set. isConnected runs
 * the same check on demand, using the application instance as the context.
 */
package com.braterel.bumppy.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.braterel.bumppy.BumppyApplication;
import com.braterel.bumppy.utils.DetectConnection;

/**
 * Network change receiver. It tells the listener set through
 * BumppyApplication.setConnectivityListener whether the device is now online.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Static, so every receiver instance shares it. Only one listener is held at a time, and each
     * assignment replaces the previous one. While it is null, broadcasts are ignored.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    public ConnectivityReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityReceiverListener != null) {
            // The intent's extras are not read. The state is worked out afresh from the active
            // network each time.
            connectivityReceiverListener.onNetworkConnectionChanged(DetectConnection.checkInternetConnection(context));
        }
    }

    public static boolean isConnected() {
        return DetectConnection.checkInternetConnection(BumppyApplication.getInstance());
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
