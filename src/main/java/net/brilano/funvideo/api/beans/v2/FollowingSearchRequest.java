/*
 * Serializable request body with a type string and two boolean flags, followings and followers.
 * The no-argument constructor leaves type null and both flags false, for filling in through the
 * setters.
 */
package net.brilano.funvideo.api.beans.v2;

import java.io.Serializable;

public class FollowingSearchRequest implements Serializable {
    public FollowingSearchRequest() {
    }

    public FollowingSearchRequest(String type, boolean followings, boolean followers) {
        this.type = type;
        this.followings = followings;
        this.followers = followers;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isFollowings() {
        return followings;
    }

    public void setFollowings(boolean followings) {
        this.followings = followings;
    }

    public boolean isFollowers() {
        return followers;
    }

    public void setFollowers(boolean followers) {
        this.followers = followers;
    }

    private String type;
    private boolean followings;
    private boolean followers;
}
