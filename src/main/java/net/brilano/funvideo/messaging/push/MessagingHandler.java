/*
 * A process-wide singleton that links push messaging to the app. It turns incoming push payloads
 * into stored messages and rate-limited notifications, runs the action of a tapped notification,
 * and keeps the server's copy of the device push token in step with the session. init must be
 * called to register for bus events, and after that every SessionEvent re-sends the token. The
 * message center and the last-notification-time preference are the state shared between receiving
 * and tapping.
 */
package net.brilano.funvideo.messaging.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.zenjoy.events.Bus;

import java.util.Map;

import net.brilano.funvideo.ErrorReporter;
import net.brilano.funvideo.FunVideoApplication;
import net.brilano.funvideo.api.beans.v2.UserProfile2;
import net.brilano.funvideo.data.MessageCenter;
import net.brilano.funvideo.data.SessionManager;
import net.brilano.funvideo.data.VideoManager;
import net.brilano.funvideo.data.events.SessionEvent;
import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiRequests;
import net.brilano.funvideo.http.ApiResponse;
import net.brilano.funvideo.login.auth.LoginSession;
import net.brilano.funvideo.messaging.bean.Message;
import net.brilano.funvideo.preference.AppPreferences;
import net.brilano.funvideo.tracking.notification.NotificationEvents;
import net.brilano.funvideo.utils.GsonHolder;
import net.brilano.funvideo.utils.DebugLog;

import org.androidannotations.api.sharedpreferences.LongPrefField;

public class MessagingHandler {

    /**
     * Created lazily under the class lock in getInstance and never reset.
     */
    private static MessagingHandler instance;

    private Context context;

    public static synchronized MessagingHandler getInstance() {
        if (instance == null) instance = new MessagingHandler();
        return instance;
    }

    private MessagingHandler() {
        // Uses the application context, so the singleton holds no reference to an activity.
        this.context = FunVideoApplication.getAppContext();
    }

    public void init(Context context) {
        // Registers this object so the bus can deliver SessionEvent to onEventMainThread.
        Bus.register(this);

        // Sends the token at once in case a session already exists; the call returns early when
        // the user is logged out.
        updateFirebaseToken();
    }

    public void onMessageReceived(RemoteMessage remoteMessage)  {
        if(remoteMessage == null) {
            DebugLog.log("MessagingService: received, remoteMessage = null");
            return;
        }

        String from = remoteMessage.getFrom();

        DebugLog.log("MessagingService: received " + from);

        Map<String, String> data = remoteMessage.getData();

        if (data == null) {
            DebugLog.log("MessagingService: received, data = null");
        } else {

            // A payload that cannot be parsed or is incomplete goes to ErrorReporter and stops
            // here, before anything is stored or shown.
            Message message = Message.toMessage(remoteMessage);
            if (message == null || !message.available()) {
                ErrorReporter.reportOrThrow(new RuntimeException("MessagingService: parse message error: " + GsonHolder.getGson().toJson(message)));
                return;
            }

            // The message is stored before the interval check, so a message whose notification is
            // skipped still appears in the message center.
            VideoManager.getInstance().getMessageCenter().addMessage(message);

            if (message.pushedByServer()) {
                NotificationEvents.trackServerPushReceived();
            }
            DebugLog.log("MessagingService: received, data size = " + data.size());
            for (String key : data.keySet()) {
                DebugLog.log("MessagingService: received data, key = " + key + ", value = " + data.get(key));
            }

            // Skip the notification if the last one was shown less than the message's interval (seconds) ago
            String intervalStr = message.getInterval();
            // Example: an interval of "3600" becomes 3,600,000 ms. If the last notification was
            // 600,000 ms ago, this one is skipped and the stored time is left unchanged. A null
            // interval gives 0, so nothing is skipped unless the stored time is ahead of the
            // clock.
            long interval = intervalStr == null ? 0 : Long.valueOf(intervalStr);
            LongPrefField lastNotifyTime = new AppPreferences(context).getLastNotificationTime();
            long notifyInterval = System.currentTimeMillis() - lastNotifyTime.get();
            if (notifyInterval < interval * DateUtils.SECOND_IN_MILLIS) {
                DebugLog.log("MessagingService: interval");
                return;
            }

            // The time is written before the notification is shown, so the next message's interval
            // is measured from this notification.
            lastNotifyTime.put(System.currentTimeMillis());
            NotificationHelper.showNotification(context, message);
        }
    }

    public void handleNotificationIntent(Intent intent, Activity activity) {
        // A finishing activity cannot run the message's action, so the intent is dropped.
        if(intent == null || activity == null || activity.isFinishing()) {
            return;
        }

        Bundle extras = intent.getExtras();

        if (extras != null) {
            Message message;

            // Intents built by NotificationHelper carry the MessagingTag marker and the whole
            // Message as a parcelable. For any other intent the message is parsed from its extras.
            if (extras.getString("MessagingTag") != null)
                message = extras.getParcelable("Messaging_content");
            else
                message = Message.toMessage(extras);

            if (message != null && message.available()) {
                NotificationEvents.trackNotificationClick(message);

                DebugLog.log("Message Action: " + message.getType() + ", uri = " + message.getUri());
                // Stored first, so that the action marks the stored message read.
                MessageCenter center = VideoManager.getInstance().getMessageCenter();
                center.addMessage(message);
                // indexOf relies on Message equality. If no stored copy matches, the parsed
                // message runs the action itself.
                int stored = center.getMessages().indexOf(message);
                (stored >= 0 ? center.getMessages().get(stored) : message).action(activity, "Notification");
            }
        }
    }

    /**
     * Delivered by the bus after init. Each SessionEvent re-sends the token, which goes out only
     * while the user is logged in.
     */
    public void onEventMainThread(SessionEvent event) {
        updateFirebaseToken();
    }

    public void updateTopics(String oldTopic, String topic) {
        // Either argument may be null or empty, so a call can only subscribe or only unsubscribe.
        if (!TextUtils.isEmpty(oldTopic)) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(oldTopic);
        }

        if (!TextUtils.isEmpty(topic)) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        }

    }

    public void setLanguage(Context context, String language) {
        FirebaseAnalytics.getInstance(context).setUserProperty("Language", language);
    }

    public void updateFirebaseToken() {
        if (!LoginSession.isLoggedIn()) {
            DebugLog.log("[updateFirebaseToken]: not login");
            return;
        }

        UserProfile2 profile = SessionManager.getInstance().getProfile();
        String tokenPath = profile.getToken();
        // When the profile has no token link, the path is built from the profile uri plus
        // "/token".
        if (tokenPath == null) {
            DebugLog.log("[updateFirebaseToken]: Profile token = null");
            tokenPath = profile.getUri() + "/token";
        }

        String firebaseToken = FirebaseInstanceId.getInstance().getToken();
        if (firebaseToken == null) {
            // A missing device token is sent as an empty string, the same value
            // removeFirebaseToken sends.
            firebaseToken = "";
        }

        // Logs only whether a token exists, never its value.
        DebugLog.log("[updateFirebaseToken]: Firebase token : " + (firebaseToken.isEmpty() ? "empty" : "present"));

        ApiRequest request = ApiRequests.registerToken(
                SessionManager.getInstance().getSession(),
                tokenPath,
                firebaseToken,
                new ApiRequest.Callback() {
                    @Override
                    public void onComplete(ApiRequest request, ApiResponse response) {
                        DebugLog.log("[updateFirebaseToken]: Firebase token update " + response.getStatus()
                                + ", tokenUri = " + request.getUrl());
                    }
                });

        request.execute();
    }

    public void removeFirebaseToken() {
        // Unlike updateFirebaseToken, this checks for a stored profile rather than the login
        // state; without a profile there is no token path to call.
        if (!SessionManager.getInstance().hasProfile()) {
            DebugLog.log("[removeFirebaseToken]: profile not exist");
            return;
        }

        UserProfile2 profile = SessionManager.getInstance().getProfile();

        String tokenPath = profile.getToken();
        if (tokenPath == null) {
            DebugLog.log("[removeFirebaseToken]: Profile token = null");
            tokenPath = profile.getUri() + "/token";
        }

        // The same request as registration, but with an empty token value.
        ApiRequest request = ApiRequests.registerToken(
                SessionManager.getInstance().getSession(),
                tokenPath,
                "",
                new ApiRequest.Callback() {
                    @Override
                    public void onComplete(ApiRequest request, ApiResponse response) {
                        DebugLog.log("[removeFirebaseToken]: Remove token " + response.getStatus()
                                + ", tokenUri = " + request.getUrl());
                    }
                });

        request.execute();
    }
}
