/*
 * Reports notification and message-center activity to analytics, mostly as bare event names
 * through Tracker.track. trackNotificationClick routes a clicked Message to one of two private
 * helpers based on its origin. trackPageDetailSource attaches the source under the "Source" key.
 */
package net.brilano.funvideo.tracking.notification;

import com.torvonex.tracking.event.Event;

import net.brilano.funvideo.messaging.bean.Message;
import net.brilano.funvideo.tracking.Tracker;

public class NotificationEvents {

    public static void trackNotificationClick(Message message) {
        // Server origin is checked first, so a message that reports both origins counts only as a
        // server click, and one that reports neither sends nothing. A null message throws
        // NullPointerException here.
        if(message.pushedByServer()){
            trackServerNotificationClicked();
        } else if(message.pushedByConsole()){
            trackConsoleNotificationClicked();
        }
    }

    private static void trackServerNotificationClicked(){
        Tracker.track("NotificationClickedFromServer");
    }

    private static void trackConsoleNotificationClicked(){
        Tracker.track("NotificationClickedFromConsole");
    }

    public static void trackServerPushReceived(){
        Tracker.track("NotificationServerPushCome");
    }

    public static void trackServerNotificationShown(){
        Tracker.track("NotificationShowFromServer");
    }

    public static void trackPageDetailSource(String source){
        Event event = Tracker.createEvent("PageDetailSource");
        event.getParams().put("Source", source);
        Tracker.send(event);
    }

    public static void trackMsgCenterResume() {
        Tracker.track("MsgCenterlActivityOnResume");
    }

    public static void trackMsgClicked() {
        Tracker.track("msgClicked");
    }
}
