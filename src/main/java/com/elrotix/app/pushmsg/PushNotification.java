package com.elrotix.app.pushmsg;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.elrotix.app.ElroTixConfig;
import com.elrotix.app.R;

import java.util.concurrent.TimeUnit;

/**
 * Posts one push notification on a thread of its own, once its images are loaded: the alert icon
 * of ElroTixConfig, the title and text, the icon url as the large icon, the banner url as the big
 * picture, and a tap that starts the intent.
 */
class PushNotification {

    private static final String CHANNEL_ID = "elrotix_push";

    static void post(final Context context, final int id, final String title, final String text,
                     final String iconUrl, final String bannerUrl, final Intent intent) {
        new Thread("push notification") {
            @Override
            public void run() {
                // Notification channels exist only from Android O on, so older versions take the
                // builder without a channel id.
                Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
                // The notification id doubles as the PendingIntent request code, so each id keeps
                // its own tap intent. FLAG_UPDATE_CURRENT puts the newest extras into a pending
                // intent that already exists for that id.
                builder.setSmallIcon(ElroTixConfig.getInstance().getAlertIconId())
                        .setContentTitle(title)
                        .setContentText(text)
                        .setLargeIcon(load(context, iconUrl))
                        .setAutoCancel(true)
                        .setContentIntent(PendingIntent.getActivity(context, id, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                // Each load can block up to 10 s, so posting can wait about 20 s when both images
                // are slow. That is why this work runs off the caller's thread.
                Bitmap banner = load(context, bannerUrl);
                // With no banner the notification falls back to its plain style.
                if (banner != null) {
                    builder.setStyle(new Notification.BigPictureStyle().bigPicture(banner).setSummaryText(text));
                }
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // On O and later the channel must exist before notify(), or the notification is
                // not shown. Creating it again with the same id on every post is allowed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                            context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
                }
                // Posting again with the same id replaces the notification shown earlier.
                manager.notify(id, builder.build());
            }
        }.start();
    }

    /**
     * Null for an empty url or an image that does not load within 10 s.
     */
    private static Bitmap load(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Glide.with(context).load(url).asBitmap()
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            return null;
        }
    }
}
