package com.braterel.bumppy.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the language saved by MainActivity.setLocale ("en" or "hi" in prefs "set-lauguage")
 * to the given context's resources. With none saved the device language stays.
 */
public class SetLocale {

    public SetLocale(Context context) {
        String lang = context.getSharedPreferences("set-lauguage", Context.MODE_PRIVATE).getString("language", "");
        if (!lang.isEmpty()) {
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            Resources res = context.getResources();
            Configuration configuration = res.getConfiguration();
            configuration.setLocale(locale);
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
    }
}
