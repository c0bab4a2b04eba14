/*
 * Process-wide object the platform creates before any activity. onCreate stores the instance that
 * the static getInstance returns and initialises SharedPref, so SharedPref reads elsewhere rely on
 * it having run. The image loader is built on first request and reused, on the request queue from
 * VolleySingleton. setConnectivityListener writes into a static field of ConnectivityReceiver, so
 * only the latest listener is kept.
 */
package com.braterel.bumppy;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.braterel.bumppy.reciever.ConnectivityReceiver;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.VolleySingleton;

/**
 * Application class: opens the preferences once per process and shares one Volley image loader.
 */
public class BumppyApplication extends Application {

    /**
     * Null until the platform has run onCreate.
     */
    private static BumppyApplication instance;
    private ImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SharedPref.init(this);
    }

    public static synchronized BumppyApplication getInstance() {
        return instance;
    }

    /**
     * Loader on the shared Volley queue with an 8 MB in-memory bitmap cache.
     */
    public ImageLoader getImageLoader() {
        // Built once on first call and returned afterwards, so every caller shares one cache.
        if (imageLoader == null) {
            // The capacity is in bytes because sizeOf returns each bitmap's byte count: 8 * 1024 *
            // 1024 = 8,388,608 bytes, so a 1000x1000 ARGB_8888 bitmap (4,000,000 bytes) fills
            // about half of it.
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };
            // Adapts Volley's ImageCache interface to the LruCache, keyed by whatever cache key
            // ImageLoader passes in.
            imageLoader = new ImageLoader(VolleySingleton.getInstance(this).getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        // Plain assignment, so any earlier listener is replaced rather than joined.
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
