/*
 * One entry in a follower list: the Follow2 record plus a biDirection flag, both filled from the
 * API response.
 */
package net.brilano.funvideo.api.beans.v2;

public class FollowerItem extends TypedData2 {
    private Follow2 follower;
    private boolean biDirection;

    public Follow2 getFollower() {
        return follower;
    }

    public void setFollower(Follow2 follower) {
        this.follower = follower;
    }

    public boolean isBiDirection() {
        return biDirection;
    }

    public void setBiDirection(boolean biDirection) {
        this.biDirection = biDirection;
    }
}
