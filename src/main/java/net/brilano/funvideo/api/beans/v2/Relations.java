/*
 * getFollowings returns the deserialized array itself, which stays null when the answer lacks it.
 */
package net.brilano.funvideo.api.beans.v2;

/**
 * Answer to a relation query: the profile uris the user follows.
 */
public class Relations {
    private String[] followings;

    public String[] getFollowings() {
        return followings;
    }
}
