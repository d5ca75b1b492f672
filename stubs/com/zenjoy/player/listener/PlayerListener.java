// Stand-in for the maker's unpublished com.zenjoy.player.listener.PlayerListener.
package com.zenjoy.player.listener;

public interface PlayerListener {

    /** The duration in milliseconds, once known. */
    void onDuration(int duration);

    void onPrepared();

    void onCompletion();
}
