/*
 * Posts and cancels notifications through the system notification service, using the application
 * object as context and the app's small and large icons. Callers choose the id. Posting again with
 * the same id replaces the shown notification, and cancelNotification removes it by that id. The
 * two counters hand out increasing ids and request codes.
 */
package net.brilano.funvideo.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.india.joyshare.R;

import net.brilano.funvideo.FunVideoApplication;

public class NotificationHelper {
    /**
     * Plain static counters with post-increment: the first call returns 4095, the next 4096. They
     * start again at 4095 in each new process.
     */
    private static int nextNotificationId = 4095;
    private static int nextRequestCode = 4095;

    public static void showNotification(String title, String text, int notificationId) {
        Context context = FunVideoApplication.getAppInstance();

        // The large icon bitmap is decoded from resources again on every call.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context).setContentTitle(title).setContentText(text).setSmallIcon(R.mipmap.notification_icon
                ).setLargeIcon(BitmapFactory.decodeResource(context.getResources()
                        , R.drawable.app_icon));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);

        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Unlike showNotification, this version is dismissed when tapped and opens the given
     * PendingIntent.
     */
    public static void showNotificationWithIntent(String title,
                                                  String text,
                                                  int notificationId,
                                                  PendingIntent pendingIntent,
                                                  int defaults) {
        Context context = FunVideoApplication.getAppInstance();

        NotificationCompat.Builder
                notificationBuilder = new NotificationCompat.Builder(context).setContentTitle(title).setContentText(text).setAutoCancel(true).setSmallIcon(R.mipmap.notification_icon).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon));

        // -1 leaves the builder's defaults untouched. Any other value, such as
        // Notification.DEFAULT_ALL, is passed to setDefaults.
        if (defaults != -1) {
            notificationBuilder.setDefaults(defaults);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);

        Notification notification = notificationBuilder.build();
        // The content intent is set on the built Notification object rather than through the
        // builder.
        notification.contentIntent = pendingIntent;
        notificationManager.notify(notificationId, notification);
    }

    public static void cancelNotification(int notificationId) {
        Context context = FunVideoApplication.getAppInstance();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);

        notificationManager.cancel(notificationId);
    }

    public static int getNextNotificationId() {
        return nextNotificationId++;
    }

    public static int getNextRequestCode() {
        return nextRequestCode++;
    }
}
