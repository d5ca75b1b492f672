/*
 * Holds one string set by the constructor; there is no getter or setter.
 */
package net.brilano.funvideo.messaging.bean;

/**
 * Body that registers (or, when empty, clears) the push token of the session's profile.
 */
public class Token {
    private String token;

    public Token(String token) {
        this.token = token;
    }
}
