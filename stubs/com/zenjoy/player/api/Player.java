// Stand-in for the maker's unpublished com.zenjoy.player.api.Player: the player calls the app makes.
package com.zenjoy.player.api;

import com.zenjoy.player.listener.PlayerListener;

public interface Player {

    void setListener(PlayerListener listener);

    void play();

    void pause();

    void resume();

    void release();
}
