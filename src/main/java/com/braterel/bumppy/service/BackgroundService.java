/*
 * An Android service whose real work happens when it ends. When it is destroyed, or when the user
 * removes the app's task, it rewrites the stored user's record under Bumppy_Users with status
 * offline and the current epoch milliseconds. The id, names and image URL come from SharedPref,
 * and the token from FirebaseInstanceId. Starting it only logs, and binding is refused.
 */
package com.braterel.bumppy.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.braterel.bumppy.models.User;
import com.braterel.bumppy.utils.SharedPref;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Calendar;

public class BackgroundService extends Service{

    /**
     * Static, so one reference serves every instance.
     */
    private static final DatabaseReference usersRef = FirebaseDatabase.getInstance().getReference("Bumppy_Users");

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d("onStartCommand", "hello");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {

        // An empty UID means no stored user, so nothing is written. setValue replaces the whole
        // child node, not just the status. With FNAME "A" and LNAME "", the stored name is "A "
        // with a trailing space.
        if (!TextUtils.isEmpty(SharedPref.read("UID", "")))
        usersRef.child(SharedPref.read("UID","")).setValue(new User(SharedPref.read("UID",""),
                SharedPref.read("FNAME","")+" "+SharedPref.read("LNAME",""),
                FirebaseInstanceId.getInstance().getToken(),
                "offline",SharedPref.read("IMAGE_URL",""),"", String.valueOf(Calendar.getInstance().getTime().getTime())));

        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {

        if (!TextUtils.isEmpty(SharedPref.read("UID", "")))
        usersRef.child(SharedPref.read("UID","")).setValue(new User(SharedPref.read("UID",""),
                SharedPref.read("FNAME","")+" "+SharedPref.read("LNAME",""),
                FirebaseInstanceId.getInstance().getToken(),
                "offline",SharedPref.read("IMAGE_URL",""),"", String.valueOf(Calendar.getInstance().getTime().getTime())));

        // Stopping a started service with no bound clients normally leads to onDestroy, which
        // repeats the same offline write.
        stopSelf();

        super.onTaskRemoved(rootIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind.
        return null;
    }
}
