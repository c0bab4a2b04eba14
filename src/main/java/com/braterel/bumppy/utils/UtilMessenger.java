package com.braterel.bumppy.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Helpers of the Firebase chat.
 */
public class UtilMessenger {

    public static boolean verificaConexao(Context context) {
        return DetectConnection.checkInternetConnection(context);
    }

    public static void initToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Static map picture of a location message, with a marker at the point.
     */
    public static String local(String latitude, String longitude) {
        return "https://maps.googleapis.com/maps/api/staticmap?center=" + latitude + "," + longitude
                + "&zoom=18&size=280x280&markers=color:red%7C" + latitude + "," + longitude;
    }
}
