/*
 * One entry in a following list: the Follow2 record plus a biDirection flag, both filled from the
 * API response.
 */
package net.brilano.funvideo.api.beans.v2;

public class FollowingItem extends TypedData2 {
    private Follow2 following;
    private boolean biDirection;

    public Follow2 getFollowing() {
        return following;
    }

    public void setFollowing(Follow2 following) {
        this.following = following;
    }

    public boolean isBiDirection() {
        return biDirection;
    }

    public void setBiDirection(boolean biDirection) {
        this.biDirection = biDirection;
    }
}
