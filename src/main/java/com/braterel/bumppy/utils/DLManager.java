/*
 * Hands a single download to Android's system DownloadManager. The request is allowed over mobile
 * data or Wi‑Fi, shows a notification while running and after completion, and saves into the
 * public external Bumppy folder. The call returns right after enqueueing; the system service
 * performs the transfer.
 */
package com.braterel.bumppy.utils;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

public class DLManager {
    @SuppressLint("NewApi")
    public static void useDownloadManager(String requestPath, Context context, String filename) {
        DownloadManager downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(requestPath);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        // filename is used both as the notification title and as the saved file's name, so a
        // path-like or duplicate name affects both.
        request.setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_MOBILE
                        | DownloadManager.Request.NETWORK_WIFI)
                .setTitle(filename)
                .setDescription("Downloading in Progress..")
                .setNotificationVisibility(
                        DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(
                        "/Bumppy",
                        filename);
        // The download id returned by enqueue is dropped, so callers cannot later query or cancel
        // this download through it.
        downloadManager.enqueue(request);
    }
}
