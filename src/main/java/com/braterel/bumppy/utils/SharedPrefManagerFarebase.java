/*
 * Keeps a single device token in its own preferences file, "FCMSharedPref", separate from
 * SharedPref's file. Access goes through a lazily created singleton that keeps the Context from
 * its first getInstance call.
 */
package com.braterel.bumppy.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManagerFarebase {

    private static final String SHARED_PREF_NAME = "FCMSharedPref";
    private static final String TAG_TOKEN = "tagtoken";
    private static SharedPrefManagerFarebase mInstance;
    /**
     * Static and set only once by the constructor, so later getInstance calls with other contexts
     * never replace it.
     */
    private static Context mCtx;

    private SharedPrefManagerFarebase(Context context) {
        mCtx = context;
    }

    public static synchronized SharedPrefManagerFarebase getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManagerFarebase(context);
        }
        return mInstance;
    }

    /**
     * Always returns true, because apply reports no result. The write reaches disk asynchronously.
     */
    public boolean saveDeviceToken(String token) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TAG_TOKEN, token);
        editor.apply();
        return true;
    }

    public String getDeviceToken() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Returns null if no token has been saved yet.
        return sharedPreferences.getString(TAG_TOKEN, null);

    }
}
