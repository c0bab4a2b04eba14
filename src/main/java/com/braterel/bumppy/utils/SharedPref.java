/*
 * Wraps one app-wide SharedPreferences file in static typed read and write helpers, and collects
 * the key names as constants. init must run once before any other call, because every method uses
 * the static prefs field. Writes go through apply, so they show up in memory at once and reach
 * disk asynchronously.
 */
package com.braterel.bumppy.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {

    public static final String UID = "UID";
    public static final String SIGN_UP_PAGE = "SIGN_UP_PAGE";
    public static final String USERNAME = "USERNAME";
    public static final String PHONE_NUMBER = "PHONE_NUMBER";
    public static final String PHONE_VERIFY = "PHONE_VERIFY";
    public static final String REFER_VERIFY = "REFER_VERIFY";
    public static final String REFER_VERIFY_CHECK = "REFER_VERIFY_CHECK";
    public static final String REFER_CODE = "REFER_CODE";
    public static final String SEL_INT_CAT_PAGE = "SEL_INT_CAT_PAGE";
    public static final String PROFILE_PIC_STATUS = "PROFILE_PIC_STATUS";
    public static final String FNAME = "FNAME";
    public static final String LNAME = "LNAME";
    public static final String EMAIL = "EMAIL";
    public static final String BIRTHDAY = "BIRTHDAY";
    public static final String PRIVACY = "PRIVACY";
    public static final String GENDER = "GENDER";
    public static final String LANGUAGE = "LANGUAGE";
    public static final String USER_STATE = "USER_STATE";
    public static final String USER_CITY = "USER_CITY";
    public static final String PHOTO_URL = "PHOTO_URL";
    public static final String ABOUT = "ABOUT";
    public static final String IMAGE_URL = "IMAGE_URL";
    public static final String HOME_JSON = "HOME_JSON";
    public static final String MSG_BADGE_COUNT = "MSG_BADGE_COUNT";
    public static final String PAGE_ID_NAME = "PAGE_ID_NAME";
    public static final String USER_LEVEL_ID = "USER_LEVEL_ID";
    public static final String USER_LEVEL_VALUE = "USER_LEVEL_VALUE";
    public static final String EARN_LIMIT = "EARN_LIMIT";
    public static final String TODAY_EARN = "TODAY_EARN";


    /**
     * Null until init runs. Any read, write or clear before then throws NullPointerException.
     */
    private static SharedPreferences prefs;

    /**
     * Only the first call has any effect, and later contexts are ignored. The file is named after
     * the app's package name and opened in private mode.
     */
    public static void init(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
    }

    /**
     * Android throws ClassCastException if the key was stored with another type, for example a
     * boolean under the same name.
     */
    public static String read(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static void write(String key, String value) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString(key, value);
        prefsEditor.apply();
    }

    public static boolean read(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static void write(String key, boolean value) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean(key, value);
        prefsEditor.apply();
    }

    /**
     * Returns the primitive int boxed as an Integer, so the result is never null.
     */
    public static Integer read(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    /**
     * Unboxes value, so passing null throws NullPointerException.
     */
    public static void write(String key, Integer value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * Removes every stored key in this file, including all of the constants above.
     */
    public static void clear() {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.clear();
        prefsEditor.apply();
    }
}
