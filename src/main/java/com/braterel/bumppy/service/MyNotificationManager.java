/*
 * Posts two kinds of notification for an Intent supplied by the caller: a big-picture one with an
 * image fetched over HTTP, and a plain text one. Each kind uses a fixed number, 234 or 235, as
 * both notification id and PendingIntent request code. A new call therefore replaces the previous
 * notification of that kind, and FLAG_UPDATE_CURRENT rewrites its extras.
 */
package com.braterel.bumppy.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.braterel.bumppy.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyNotificationManager {

    private Context context;
    public static final int ID_BIG_NOTIFICATION = 234;
    public static final int ID_SMALL_NOTIFICATION = 235;

    public MyNotificationManager(Context context) {
        this.context = context;
    }

    public void showBigNotification(String title, String message, String url, Intent intent) {
        // Modifies the caller's Intent in place by storing message under the post_id extra.
        intent.putExtra("post_id", message);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                ID_BIG_NOTIFICATION,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        // The expanded summary shows the HTML-stripped message, while the collapsed content text
        // shows message unchanged.
        bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());
        // The download runs synchronously on the caller's thread. A null result leaves the big
        // picture empty.
        bigPictureStyle.bigPicture(downloadBitmap(url));
        Notification notification;
        notification = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.logo)
                .setTicker(title).setWhen(0)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(title)
                .setStyle(bigPictureStyle)
                .setContentText(message)
                .build();

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(ID_BIG_NOTIFICATION, notification);
    }

    public void showSmallNotification(String title, String message, Intent intent) {
        intent.putExtra("post_id", message);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                ID_SMALL_NOTIFICATION,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        Notification notification;
        notification = builder.setSmallIcon(R.drawable.logo).setTicker(title).setWhen(0)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(title)
                .setContentText(message)
                .build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(ID_SMALL_NOTIFICATION, notification);
    }

    /**
     * Returns null on any IOException, including a malformed URL. The nested finally blocks close
     * the stream first and then disconnect the connection.
     */
    private Bitmap downloadBitmap(String url) {
        try {
            URL myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            try {
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                try {
                    return BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                }
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }
}
