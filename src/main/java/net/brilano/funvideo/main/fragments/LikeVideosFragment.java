/*
 * A MutualFragment whose feed is a TagVideoList built from the likes URL and the profile tag in
 * its arguments. onCreate reads both and throws at once if either is missing, then picks the
 * category by whether the tag belongs to the signed-in user. Pull-to-refresh and the footer are
 * off, and an empty list shows the no-video tip.
 */
package net.brilano.funvideo.main.fragments;

import android.os.Bundle;

import com.india.joyshare.R;

import net.brilano.funvideo.data.SessionManager;
import net.brilano.funvideo.main.c.TagVideoList;
import net.brilano.funvideo.main.c.VideoListBase;

/**
 * Lists the videos one user liked, from the likes URL in "USER_LIKE_VIDEO". For the signed-in
 * user, likes and unlikes elsewhere change the list (TagVideoList).
 */
public class LikeVideosFragment extends MutualFragment {
    private String likeUrl;
    private String profileTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle parameters = getArguments();
        if (parameters != null) {
            likeUrl = parameters.getString("USER_LIKE_VIDEO");
            profileTag = parameters.getString("USER_PROFILE_TAG");
        }
        // Also throws when no arguments bundle was set, since both fields then stay null.
        if (likeUrl == null || profileTag == null) {
            throw new RuntimeException("Invalid argument");
        }
        category = SessionManager.getInstance().isCurrentUser(profileTag) ? "User" : "OtherUser";
        listType = "like";
    }

    @Override
    protected VideoListBase createDataProvider() {
        return new TagVideoList(likeUrl, profileTag);
    }

    @Override
    protected boolean isPullEnabled() {
        return false;
    }

    @Override
    protected int getEmptyTipRes() {
        return R.string.no_video_tip;
    }

    @Override
    public boolean shouldShowFooter() {
        return false;
    }
}
