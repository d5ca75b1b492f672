package net.brilano.funvideo.data.events;

import com.zenjoy.events.Event;

/**
 * Bus event carrying a token string, readable through getToken.
 */
public class TokenEvent extends Event {
    private String token;

    public TokenEvent(String s) {
        token = s;
    }

    public String getToken() {
        return token;
    }
}
