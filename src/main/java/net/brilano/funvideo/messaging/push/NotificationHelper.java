/*
 * Posts one system notification for a valid message. Tapping it opens MainActivity with the
 * message attached, and MessagingHandler.handleNotificationIntent later reads that message back.
 */
package net.brilano.funvideo.messaging.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.india.joyshare.R;

import net.brilano.funvideo.main.activities.MainActivity;
import net.brilano.funvideo.messaging.bean.Message;
import net.brilano.funvideo.tracking.notification.NotificationEvents;
import net.brilano.funvideo.utils.DebugLog;

public class NotificationHelper {

    public static void showNotification(Context context, Message message) {
        DebugLog.log("Request notify");

        if (message == null || !message.available()) return;

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, MainActivity.class);
        // The marker extra tells handleNotificationIntent to read the parcelable message instead
        // of parsing the extras.
        intent.putExtra("MessagingTag", "MessagingTag");
        intent.putExtra("Messaging_content", message);
        // The current time in milliseconds, cast to int, is both the request code and the
        // notification id. Each notification therefore gets its own PendingIntent and does not
        // replace an earlier one. FLAG_UPDATE_CURRENT only matters when two ids collide.
        int notifyId = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.notification_icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon))
                .setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setContentIntent(pendingIntent);

        String sound = message.getSound();
        // A sound is set only when the message's sound field equals "true", ignoring case;
        // otherwise no sound is set on the notification.
        if (sound != null && sound.equalsIgnoreCase("true"))
            notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        Notification notification = notificationBuilder.build();
        // Auto-cancel removes the notification from the tray once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        manager.notify(notifyId, notification);
        // Tracked after notify, so only posted notifications are counted.
        NotificationEvents.trackServerNotificationShown();

        DebugLog.log("Messaging notify id = " + notifyId);
    }
}
