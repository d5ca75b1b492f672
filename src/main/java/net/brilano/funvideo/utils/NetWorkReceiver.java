/*
 * Turns each connectivity broadcast into a NetworkStateEvent that carries whether the active
 * network is connected, and sends it with send() from the inherited Event.
 */
package net.brilano.funvideo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenjoy.events.Event;

/**
 * Posts a NetworkStateEvent on the Bus whenever connectivity changes.
 */
public class NetWorkReceiver extends BroadcastReceiver {

    public static class NetworkStateEvent extends Event {
        public final boolean connected;

        public NetworkStateEvent(boolean connected) {
            this.connected = connected;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the system service is missing or there is no active network, the event is still sent,
        // with false, instead of the receiver throwing.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        new NetworkStateEvent(info != null && info.isConnected()).send();
    }
}
