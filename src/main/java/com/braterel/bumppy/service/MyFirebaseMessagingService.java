/*
 * Receives Firebase Cloud Messaging callbacks. It passes each new registration token to
 * SharedPrefManagerFarebase and splits each incoming message into its data payload and its
 * notification payload. The data payload is parsed as JSON and routed by its notification_type
 * field to a branch that picks a tap target, ensures a notification channel exists, downloads any
 * avatar or post image over HTTP, and posts the notification. The notification payload is shown,
 * with a sound, only when no foreground process of this package is found. Every notification id is
 * derived from the current time, so successive messages stack rather than replace one another.
 */
package com.braterel.bumppy.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.braterel.bumppy.R;
import com.braterel.bumppy.activitys.DetailNoticationActivity;
import com.braterel.bumppy.activitys.NotificationActivity;
import com.braterel.bumppy.activitys.PhoneNumberActivity;
import com.braterel.bumppy.activitys.TimeLineFollowingActivity;
import com.braterel.bumppy.activitys.TimeLineSinglePostActivity;
import com.braterel.bumppy.activitys.TimeLineUserActivity;
import com.braterel.bumppy.activitys.TimeLineUserChatListActivity;
import com.braterel.bumppy.activitys.WalletActivity;
import com.braterel.bumppy.models.MyModel;
import com.braterel.bumppy.utils.SharedPref;
import com.braterel.bumppy.utils.SharedPrefManagerFarebase;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Refers to this same service object. Below it serves as the Context for PendingIntents and
     * system services, while the Intents themselves are built with getApplicationContext().
     */
    private Context serviceContext = this;
    private ArrayList<MyModel> models = new ArrayList<MyModel>(0);
    public static final int ID_BIG_NOTIFICATION = 234;

    @Override
    public void onNewToken(String token) {
        // Uses the application context rather than the service, so the singleton is not tied to
        // this service's lifetime.
        SharedPrefManagerFarebase.getInstance(getApplicationContext()).saveDeviceToken(token);
        super.onNewToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // The data and notification payloads are handled independently. A message that carries
        // both runs this block and the one below, so it can post two notifications.
        if (remoteMessage.getData().size() > 0) {
            Log.e("MyFirebaseMsgService", "Data Payload: " + remoteMessage.getData().toString());

            try {
                // The payload map's string form is parsed as JSON. handleDataPayload then expects
                // the top-level object to contain a nested "data" object.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                handleDataPayload(json);
            } catch (Exception e) {
                // Catches every exception, so a data payload that fails to parse still lets the
                // notification-payload block below run.
                Log.e("MyFirebaseMsgService", "Exception: " + e.getMessage());
            }
        }

        //nếu có notification
        if (remoteMessage.getNotification() != null) {
            // call when the app is in background
            if(isAppInBackground(getApplicationContext()))
            {
                // Reached only when isAppInBackground returns true. Otherwise the notification
                // payload is ignored here. The sound is started explicitly after posting.
                showRemoteNotification(remoteMessage.getNotification());
                playNotificationSound(serviceContext);
            }
        }
    }

    /**
     * Play default notification sound.
     *
     * Thêm âm báo khi thông báo hiện lên
     */
    public void playNotificationSound(Context context) {
        try {
            // Uses the user's default notification sound. If getRingtone returns null or playback
            // fails, the exception is caught and printed. The notification has already been posted
            // by then, so it is not affected.
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(context, alarmSound);
            r.play();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts from true and is only ever switched to false, never back. For example, if this app's
     * process has IMPORTANCE_FOREGROUND and its pkgList contains the package name, the result is
     * false. An empty process list leaves it true.
     */
    private boolean isAppInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // KITKAT_WATCH is API 20, so this branch covers API 21 and later. From API 21,
        // getRunningTasks no longer reports other apps' tasks, so process importance is checked
        // instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
            for (int i = 0; i < procInfos.size(); i++) {
                if (procInfos.get(i).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) { //app is in foreground
                    // Compares every package hosted by the process. One match is enough to mark
                    // the app as in the foreground.
                    for (String d : procInfos.get(i).pkgList) { //gets a list of apps using this process, might be multiple
                        if (d.equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        } else {
            // Before API 21 only the single topmost task is inspected. The app counts as
            // foreground only if that task's top activity belongs to this package.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getPackageName().equals(context.getPackageName())) {
                isInBackground = false;
            }
        }

        return isInBackground;
    }

    /**
     * Builds a notification from the FCM notification payload's title, body and icon. A tap always
     * opens TimeLineUserChatListActivity with type=notification, whatever the payload contains.
     */
    private void showRemoteNotification(RemoteMessage.Notification data) {

            // The millisecond clock is cast to int, which keeps only its low 32 bits. The id can
            // therefore be negative, and it repeats only after 2^32 ms, about 49.7 days. Distinct
            // ids keep earlier notifications on screen.
            int notification_id =  (int) System.currentTimeMillis();

            Intent intent = new Intent(getApplicationContext(),TimeLineUserChatListActivity.class);
            intent.putExtra("type", "notification");
            // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP
            // together with SINGLE_TOP reuses an existing instance of the activity and delivers
            // the intent to its onNewIntent instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The time-based id is also the request code. FLAG_UPDATE_CURRENT therefore only
            // updates a PendingIntent made for this same id and does not rewrite the extras behind
            // an older notification.
            PendingIntent pIntent = PendingIntent.getActivity(serviceContext, notification_id,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationManager notificationManager = (NotificationManager) serviceContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only from API 26 (O). Creating "fcm-channel" on every message does
            // not add a second channel, because creating one whose id already exists reuses it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel("fcm-channel", "DEFAULT_BUMPPY_NOTIFICATION_NAME_FCM", importance);
                channel.setDescription("NOTIFICATION_CHANNEL_DISCRIPTION_FCM");
                notificationManager.createNotificationChannel(channel);
            }

            // The channel id must match the one created above. On releases before O it is ignored.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(serviceContext, "fcm-channel");
            // The payload's icon value is treated as an image URL and fetched synchronously. If
            // the download or decoding fails, downloadBitmap yields null and no large icon is set.
            Notification noti = builder.setSmallIcon(getNotificationIcon(builder))
                .setContentTitle(data.getTitle())
                .setContentText(data.getBody())
                .setAutoCancel(true)
                .setContentIntent(pIntent)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setLargeIcon(downloadBitmap(data.getIcon()))
                .build();

            // Play default notification sound
            noti.defaults |= Notification.DEFAULT_SOUND;

            // Auto cancel the notification
            noti.flags |= Notification.FLAG_AUTO_CANCEL;

            notificationManager.notify(notification_id, noti);


    }

    /**
     * Reads the shared fields from the nested "data" object and converts the HTML message to plain
     * text. It then dispatches on notification_type, and a type matched by no branch produces no
     * notification. Each branch repeats the same sequence: choose the tap Intent, ensure the
     * channel, build, and post.
     */
    private void handleDataPayload(JSONObject json) {
        try {
            // getJSONObject throws JSONException when "data" is absent or is not an object. That
            // is caught at the bottom and logged, so nothing is shown.
            JSONObject data = json.getJSONObject("data");
            // optString never returns null for a missing key, so calling equals on
            // notification_type below cannot throw.
            String notification_type = data.optString("notification_type");//type
            // post_title is used as ticker text by every branch, and as the content title only for
            // instant_post.
            String title =  data.optString("post_title");          //title
            // The top-level image and post_id are used only by the instant_post branch and are
            // forwarded to its activity. share_post also uses this post_id.
            String image_url = data.optString("image");             //image
            String postId = data.optString("post_id");
            String post_url = data.optString("post_url");
            String message = data.optString("message");
            // earn_money appears only in the refe_notify content text.
            String earn_money = data.optString("earn_money");

            String message_text;
            // The one-argument Html.fromHtml is deprecated from API 24 (N), where a mode flag is
            // required. Both paths strip the markup, so for example "<b>Hi</b> there" becomes "Hi
            // there" for setContentText.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                message_text = Html.fromHtml(message).toString();
            } else {
                message_text = Html.fromHtml(message,Html.FROM_HTML_MODE_LEGACY).toString();
            }

            // share_post reads the avatar and postFile directly from the data object, whereas
            // like_post and add_new_post read postFile from a nested postdata object.
            if (notification_type.equals("share_post"))
            {
                    String user_avatar = data.optString("user_avatar");
                    String image = data.optString("postFile");

                    // Doubles as the PendingIntent request code, so several share notifications
                    // keep their own post_id extras.
                    int notification_id =  (int) System.currentTimeMillis();
                    PendingIntent pendingNotificationIntent;
                    // With a non-empty stored UID, the tap opens TimeLineSinglePostActivity for
                    // post_id. Without a UID it opens PhoneNumberActivity instead.
                    if(!TextUtils.isEmpty(SharedPref.read("UID", "")))
                    {
                        Intent intent = new Intent(getApplicationContext(), TimeLineSinglePostActivity.class);
                        intent.putExtra("post_id", postId);
                        intent.putExtra("post_type", "notification");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        pendingNotificationIntent = PendingIntent.getActivity(serviceContext, notification_id,
                                intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    }else {
                        Intent intent = new Intent(getApplicationContext(), PhoneNumberActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        pendingNotificationIntent = PendingIntent.getActivity(serviceContext, notification_id,
                                intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    }

                    NotificationManager notificationManager = (NotificationManager) serviceContext
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    // From API 26 the channel's own importance and sound settings govern how the
                    // notification alerts. The defaults and flags OR-ed in after build therefore
                    // matter mainly on older releases.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                        // Every data-payload branch uses this channel id, which is separate from
                        // the fcm-channel used for notification payloads.
                        NotificationChannel channel = new NotificationChannel("NOTIFICATION_CHANNEL_ID", "DEFAULT_BUMPPY_NOTIFICATION_NAME", importance);
                        channel.setDescription("NOTIFICATION_CHANNEL_DISCRIPTION");
                        notificationManager.createNotificationChannel(channel);
                    }


                    NotificationCompat.Builder builder = new NotificationCompat.Builder(serviceContext, "NOTIFICATION_CHANNEL_ID");
                    // The later setWhen call overrides setWhen(0), so the timestamp shown is the
                    // build time. postFile fills the expanded big picture and user_avatar the
                    // large icon. A failed download passes null for that image.
                    Notification noti = builder.setSmallIcon(getNotificationIcon(builder))
                            .setTicker(title)
                            .setWhen(0)
                            .setAutoCancel(true)
                            .setContentIntent(
                                    pendingNotificationIntent)
                            .setContentTitle("BUMPPY NEWSFEED")
                            .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(this.downloadBitmap(image)))
                            .setWhen(Calendar.getInstance().getTimeInMillis())
                            .setLargeIcon(this.downloadBitmap(user_avatar))
                            .setContentText(message_text)
                            .build();

                    // Play default notification sound
                    noti.defaults |= Notification.DEFAULT_SOUND;

                    // Auto cancel the notification
                    noti.flags |= Notification.FLAG_AUTO_CANCEL;

                    notificationManager.notify(notification_id, noti);


            }
            else if (notification_type.equals("like_post") || notification_type.equals("add_new_post"))
            {
                    String user_avatar = data.optString("user_avatar");
                    // Unlike optString, getJSONObject throws when postdata is missing. That aborts
                    // the branch before anything is posted and ends in the JSONException handler.
                    JSONObject postdata = data.getJSONObject("postdata");
                    String image = postdata.optString("postFile");
                    // The tap target uses this nested post_id, not the top-level post_id read
                    // earlier.
                    String post_id = postdata.optString("post_id");

                    int notification_id =  (int) System.currentTimeMillis();
                    PendingIntent pendingNotificationIntent;
                    if(!TextUtils.isEmpty(SharedPref.read("UID", "")))
                    {
                        Intent intent = new Intent(getApplicationContext(), TimeLineSinglePostActivity.class);
                        intent.putExtra("post_id", post_id);
                        intent.putExtra("post_type", "notification");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        pendingNotificationIntent = PendingIntent.getActivity(serviceContext, notification_id,
                                intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    }else {
                        Intent intent = new Intent(getApplicationContext(), PhoneNumberActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        pendingNotificationIntent = PendingIntent.getActivity(serviceContext, notification_id,
                                intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    }

                    NotificationManager notificationManager = (NotificationManager) serviceContext
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                        NotificationChannel channel = new NotificationChannel("NOTIFICATION_CHANNEL_ID", "DEFAULT_BUMPPY_NOTIFICATION_NAME", importance);
                        channel.setDescription("NOTIFICATION_CHANNEL_DISCRIPTION");
                        notificationManager.createNotificationChannel(channel);
                    }


                    NotificationCompat.Builder builder = new NotificationCompat.Builder(serviceContext, "NOTIFICATION_CHANNEL_ID");
                    Notification noti;
                    // When postFile is empty, the BigPictureStyle is left out and no download is
                    // attempted for it. Apart from the style, both builders set the same fields.
                    if(image != null && !TextUtils.isEmpty(image)){
                         noti = builder.setSmallIcon(getNotificationIcon(builder)).setTicker(title)
                                .setWhen(0)
                                .setAutoCancel(true)
                                .setContentIntent(
                                        pendingNotificationIntent)
                                .setContentTitle("BUMPPY NEWSFEED")
                                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(this.downloadBitmap(image)))
                                .setWhen(Calendar.getInstance().getTimeInMillis())
                                .setLargeIcon(this.downloadBitmap(user_avatar))
                                .setContentText(message_text)
                                .build();
                    }else {
                          noti = builder.setSmallIcon(getNotificationIcon(builder)).setTicker(title)
                                .setWhen(0)
                                .setAutoCancel(true)
                                .setContentIntent(
                                        pendingNotificationIntent)
                                .setContentTitle("BUMPPY NEWSFEED")
                                .setWhen(Calendar.getInstance().getTimeInMillis())
                                .setLargeIcon(this.downloadBitmap(user_avatar))
                                .setContentText(message_text)
                                .build();
                    }


                    // Play default notification sound
                    noti.defaults |= Notification.DEFAULT_SOUND;

                    // Auto cancel the notification
                    noti.flags |= Notification.FLAG_AUTO_CANCEL;

                    notificationManager.notify(notification_id, noti);


            }
            else if (notification_type.equals("send_money") || notification_type.equals("add_money_request"))
            {
                // send_money and add_money_request share one layout. Their avatar comes from
                // avatar_url rather than user_avatar.
                int notification_id =  (int) System.currentTimeMillis();
                String user_avatar = data.optString("avatar_url");

                PendingIntent pendingNotificationIntent;
                // With a stored UID, the tap opens WalletActivity with noti_type=notification.
                // Otherwise it opens PhoneNumberActivity.
                if(!TextUtils.isEmpty(SharedPref.read("UID", "")))
                {
                    Intent intent = new Intent(getApplicationContext(), WalletActivity.class);
                    intent.putExtra("noti_type", "notification");

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    pendingNotificationIntent = PendingIntent.getActivity(serviceContext, notification_id,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT);

                }else {
                    Intent intent = new Intent(getApplicationContext(), PhoneNumberActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    pendingNotificationIntent = PendingIntent.getActivity(serviceContext, notification_id,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT);

                }

                NotificationManager notificationManager = (NotificationManager) serviceContext
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel channel = new NotificationChannel("NOTIFICATION_CHANNEL_ID", "DEFAULT_BUMPPY_NOTIFICATION_NAME", importance);
                    channel.setDescription("NOTIFICATION_CHANNEL_DISCRIPTION");
                    notificationManager.createNotificationChannel(channel);
                }


                NotificationCompat.Builder builder = new NotificationCompat.Builder(serviceContext, "NOTIFICATION_CHANNEL_ID");
                // Titled BUMPPY WALLET. The ticker still comes from post_title.
                Notification noti = builder.setSmallIcon(getNotificationIcon(builder))
                        .setTicker(title)
                        .setWhen(0)
                        .setAutoCancel(true)
                        .setContentIntent(
                                pendingNotificationIntent)
                        .setContentTitle("BUMPPY WALLET")
                        .setWhen(Calendar.getInstance().getTimeInMillis())
                        .setLargeIcon(this.downloadBitmap(user_avatar))
                        .setContentText(message_text)
                        .build();


                // Play default notification sound
                noti.defaults |= Notification.DEFAULT_SOUND;

                // Auto cancel the notification
                noti.flags |= Notification.FLAG_AUTO_CANCEL;

                notificationManager.notify(notification_id, noti);

            }
            else if (notification_type.equals("accept_friend_request"))
            {
                String user_avatar = data.optString("avatar_url");
                // user_id is forwarded as the user_id extra of TimeLineUserActivity when a UID is
                // stored.
                String user_id = data.optString("user_id");

                int notification_id =  (int) System.currentTimeMillis();
                PendingIntent pendingNotificationIntent;
                if(!TextUtils.isEmpty(SharedPref.read("UID", "")))
                {
                    Intent intent = new Intent(getApplicationContext(), TimeLineUserActivity.class);
                    intent.putExtra("user_id", user_id);
                    intent.putExtra("noti_type", "notification");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    pendingNotificationIntent = PendingIntent.getActivity(serviceContext, notification_id,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT);

                }else {
                    Intent intent = new Intent(getApplicationContext(), PhoneNumberActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    pendingNotificationIntent = PendingIntent.getActivity(serviceContext, notification_id,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT);

                }

                NotificationManager notificationManager = (NotificationManager) serviceContext
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel channel = new NotificationChannel("NOTIFICATION_CHANNEL_ID", "DEFAULT_BUMPPY_NOTIFICATION_NAME", importance);
                    channel.setDescription("NOTIFICATION_CHANNEL_DISCRIPTION");
                    notificationManager.createNotificationChannel(channel);
                }


                NotificationCompat.Builder builder = new NotificationCompat.Builder(serviceContext, "NOTIFICATION_CHANNEL_ID");
                Notification noti = builder.setSmallIcon(getNotificationIcon(builder))
                        .setTicker(title)
                        .setWhen(0)
                        .setAutoCancel(true)
                        .setContentIntent(
                                pendingNotificationIntent)
                        .setContentTitle("BUMPPY")
                        .setWhen(Calendar.getInstance().getTimeInMillis())
                        .setLargeIcon(this.downloadBitmap(user_avatar))
                        .setContentText(message_text)
                        .build();


                // Play default notification sound
                noti.defaults |= Notification.DEFAULT_SOUND;

                // Auto cancel the notification
                noti.flags |= Notification.FLAG_AUTO_CANCEL;

                notificationManager.notify(notification_id, noti);

            }
            else if (notification_type.equals("send_friend_request"))
            {
                int notification_id =  (int) System.currentTimeMillis();
                String user_avatar = data.optString("avatar_url");
                PendingIntent pendingNotificationIntent;
                if(!TextUtils.isEmpty(SharedPref.read("UID", "")))
                {
                    // Opens TimeLineFollowingActivity with type=friend_request and
                    // noti_type=notification. No user id is forwarded for this type.
                    Intent intent = new Intent(getApplicationContext(), TimeLineFollowingActivity.class);
                    intent.putExtra("type", "friend_request");
                    intent.putExtra("noti_type", "notification");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    pendingNotificationIntent = PendingIntent.getActivity(serviceContext, notification_id,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT);

                }else {
                    Intent intent = new Intent(getApplicationContext(), PhoneNumberActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    pendingNotificationIntent = PendingIntent.getActivity(serviceContext, notification_id,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT);

                }

                NotificationManager notificationManager = (NotificationManager) serviceContext
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel channel = new NotificationChannel("NOTIFICATION_CHANNEL_ID", "DEFAULT_BUMPPY_NOTIFICATION_NAME", importance);
                    channel.setDescription("NOTIFICATION_CHANNEL_DISCRIPTION");
                    notificationManager.createNotificationChannel(channel);
                }


                NotificationCompat.Builder builder = new NotificationCompat.Builder(serviceContext, "NOTIFICATION_CHANNEL_ID");
                Notification noti = builder.setSmallIcon(getNotificationIcon(builder))
                        .setTicker(title)
                        .setWhen(0)
                        .setAutoCancel(true)
                        .setContentIntent(
                                pendingNotificationIntent)
                        .setContentTitle("BUMPPY")
                        .setWhen(Calendar.getInstance().getTimeInMillis())
                        .setLargeIcon(this.downloadBitmap(user_avatar))
                        .setContentText(message_text)
                        .build();


                // Play default notification sound
                noti.defaults |= Notification.DEFAULT_SOUND;

                // Auto cancel the notification
                noti.flags |= Notification.FLAG_AUTO_CANCEL;

                notificationManager.notify(notification_id, noti);

            }
            else if(notification_type.equals("instant_post")) {

                // instant_post skips the UID check. The tap always opens DetailNoticationActivity
                // with the top-level post_id, post_title and image values.
                int notification_id =  (int) System.currentTimeMillis();
                Intent intent = new Intent(getApplicationContext(), DetailNoticationActivity.class);
                intent.putExtra("post_id", postId);
                intent.putExtra("title", title);
                intent.putExtra("image", image_url);
                intent.putExtra("noti_type", "notification");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pendingNotificationIntent = PendingIntent.getActivity(serviceContext, notification_id,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager notificationManager = (NotificationManager) serviceContext
                        .getSystemService(Context.NOTIFICATION_SERVICE);


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel channel = new NotificationChannel("NOTIFICATION_CHANNEL_ID", "DEFAULT_BUMPPY_NOTIFICATION_NAME", importance);
                    channel.setDescription("NOTIFICATION_CHANNEL_DISCRIPTION");
                    notificationManager.createNotificationChannel(channel);
                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(serviceContext, "NOTIFICATION_CHANNEL_ID");
                // image_url supplies both the large icon and the big picture. bigLargeIcon(null)
                // hides the large icon in the expanded view, so the image is not shown twice
                // there.
                Notification noti = builder.setSmallIcon(getNotificationIcon(builder)).setTicker(title)
                        .setWhen(0)
                        .setAutoCancel(true)
                        .setContentIntent(
                                pendingNotificationIntent)
                        .setContentTitle(title)
                        .setWhen(Calendar.getInstance().getTimeInMillis())
                        .setLargeIcon(this.downloadBitmap(image_url))
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(this.downloadBitmap(image_url)).bigLargeIcon(null))
                        .setContentText(message_text)
                        .build();


                // Play default notification sound
                noti.defaults |= Notification.DEFAULT_SOUND;

                // Auto cancel the notification
                noti.flags |= Notification.FLAG_AUTO_CANCEL;

                notificationManager.notify(notification_id, noti);

            }
            else if (notification_type.equals("refe_notify")) {
                // For refe_notify, a stored UID routes the tap to NotificationActivity and
                // otherwise to PhoneNumberActivity. No images are downloaded for this type.
                int notification_id =  (int) System.currentTimeMillis();

                PendingIntent pendingNotificationIntent;
                if (!TextUtils.isEmpty(SharedPref.read("UID", ""))) {
                    // This Intent carries no extras and no launch flags.
                    Intent intent = new Intent(getApplicationContext(), NotificationActivity.class);
                    pendingNotificationIntent = PendingIntent.getActivity(serviceContext, notification_id,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT);

                } else {
                    Intent intent = new Intent(getApplicationContext(), PhoneNumberActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    pendingNotificationIntent = PendingIntent.getActivity(serviceContext, notification_id,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT);

                }

                NotificationManager notificationManager = (NotificationManager) serviceContext
                        .getSystemService(Context.NOTIFICATION_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel channel = new NotificationChannel("NOTIFICATION_CHANNEL_ID", "DEFAULT_BUMPPY_NOTIFICATION_NAME", importance);
                    channel.setDescription("NOTIFICATION_CHANNEL_DISCRIPTION");
                    notificationManager.createNotificationChannel(channel);
                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(serviceContext, "NOTIFICATION_CHANNEL_ID");
                // setBadgeIconType asks launchers to use the small icon as the badge. The content
                // text appends earn_money after a newline. For example, message "You earned" and
                // earn_money "5" give "You earned\n 5".
                Notification noti = builder.setSmallIcon(getNotificationIcon(builder)).setTicker(title)
                        .setWhen(0)
                        .setAutoCancel(true)
                        .setBadgeIconType(Notification.BADGE_ICON_SMALL)
                        .setContentIntent(
                                pendingNotificationIntent)
                        .setContentTitle("New message")
                        .setWhen(Calendar.getInstance().getTimeInMillis())
                        .setContentText(message_text + "\n " + earn_money)
                        .build();


                // Play default notification sound
                noti.defaults |= Notification.DEFAULT_SOUND;

                // Auto cancel the notification
                noti.flags |= Notification.FLAG_AUTO_CANCEL;

                notificationManager.notify(notification_id, noti);
            }

        } catch (JSONException e) {
            // JSONException comes from the getJSONObject calls for data or postdata. Any other
            // exception, including one from building or posting, lands in the second handler.
            // Either way, a failure for one message is logged rather than thrown out of
            // onMessageReceived.
            Log.e("MyFirebaseMsgService", "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e("MyFirebaseMsgService", "Exception: " + e.getMessage());
        }
    }

    /**
     * API 21 and later use the noti_logo drawable, and earlier releases use the launcher mipmap.
     */
    private int getNotificationIcon(NotificationCompat.Builder notificationBuilder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.drawable.noti_logo;
        }
        return R.mipmap.ic_launcher;
    }


    /**
     * Fetches and decodes an image with a blocking HTTP request. The FCM library calls
     * onMessageReceived off the main thread, which permits this. Returns null when the URL is
     * malformed or the connection or read fails (each an IOException), and also when BitmapFactory
     * cannot decode the bytes.
     */
    private Bitmap downloadBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            URL myFileUrl = new URL(url);
            conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // The inner finally closes the stream whether or not decoding succeeds. The outer
            // finally disconnects even after an exception, and conn is null-checked there because
            // the URL constructor may throw before a connection is opened.
            try {
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

    }
}
