/*
 * Asks the shared FollowManager to load followings; LoadingActivity calls this at start.
 */
package net.brilano.funvideo.loading.support;

import net.brilano.funvideo.relationship.FollowManager;

public class RelationshipRefresher {

    public static void refresh() {
        FollowManager.getInstance().loadFollowings();
    }

}
