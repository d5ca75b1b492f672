/*
 * Lists the videos of one user profile from a TopicVideoList built from the URL and profile tag in
 * the fragment arguments, with pull-to-refresh turned off. Upload events from the bus change the
 * list only when the profile belongs to the signed-in user. A started upload is inserted at the
 * top, a retry or a failure redraws the rows, and a finished upload is removed from the provider's
 * items.
 */
package net.brilano.funvideo.main.fragments;

import android.os.Bundle;
import android.view.View;

import com.india.joyshare.R;

import net.brilano.funvideo.data.SessionManager;
import net.brilano.funvideo.data.events.VideoUploadFailedEvent;
import net.brilano.funvideo.data.events.VideoUploadStartedEvent;
import net.brilano.funvideo.data.events.VideoUploadedEvent;
import net.brilano.funvideo.main.c.TopicVideoList;
import net.brilano.funvideo.main.c.VideoListBase;

public class UserVideosFragment extends MutualFragment {
    private String videoUrl;
    private String profileTag;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle parameters = getArguments();
        if (parameters != null) {
            videoUrl = parameters.getString("USER_VIDEO_URL");
            profileTag = parameters.getString("USER_PROFILE_TAG");
        }
        // Missing arguments, or a missing key, fail at creation instead of later when the base
        // class builds the data provider.
        if (videoUrl == null || profileTag == null) {
            throw new RuntimeException("Invalid argument");
        }
        // Neither value is a feed-tab category, so when a load returns no items the base class
        // hides the list view behind the empty layout.
        category = SessionManager.getInstance().isCurrentUser(profileTag) ? "User" : "OtherUser";
        // listType "post" makes the base onResume show the footer again whenever canShowFooter is
        // true, even though shouldShowFooter returns false here.
        listType = "post";
    }

    @Override
    protected VideoListBase createDataProvider() {
        // The base class calls this on its first lazy load, after onCreate, so videoUrl and
        // profileTag are already set.
        return new TopicVideoList(videoUrl, profileTag);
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

    /**
     * A repeated upload only redraws the existing rows. Any other state inserts the event's video at
     * the top. The list is then shown and scrolled to the top.
     */
    public void onEventMainThread(VideoUploadStartedEvent event) {
        // The list is built on the first visible moment; events before that have nothing to change.
        if (dataProvider == null || adapter == null) return;
        if (SessionManager.getInstance().isCurrentUser(profileTag)) {
            if (event.isRetry()) {
                adapter.notifyDataSetChanged();
            } else {
                dataProvider.getItems().add(0, event.data);
            }
            if (dataProvider.getItems().size() > 0) {
                listView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                networkErrorLayout.setVisibility(View.GONE);
            }
            listView.getRefreshableView().smoothScrollToPosition(0);
        }
    }

    public void onEventMainThread(VideoUploadFailedEvent event) {
        if (dataProvider == null || adapter == null) return;
        if (SessionManager.getInstance().isCurrentUser(profileTag)) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(VideoUploadedEvent event) {
        if (dataProvider == null || adapter == null) return;
        if (SessionManager.getInstance().isCurrentUser(profileTag)) {
            // Removal matches items through their equals method, and the adapter is not notified
            // here.
            dataProvider.getItems().remove(event.data);
        }
    }
}
