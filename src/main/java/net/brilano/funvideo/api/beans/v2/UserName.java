/*
 * A single-field body; the name is fixed at construction and has no getter.
 */
package net.brilano.funvideo.api.beans.v2;

/**
 * Body that changes the profile's user name.
 */
public class UserName {
    private String userName;

    public UserName(String userName) {
        this.userName = userName;
    }
}
