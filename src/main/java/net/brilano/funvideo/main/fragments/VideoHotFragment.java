/*
 * Hot feed tab: a MutualFragment with category "Hot" backed by a RecommendVideoList. It keeps a
 * reference to that list so feed clicks can log and reset its page. It scrolls to the top on a
 * repeated home-tab click and tracks channel shows and feed clicks through ContentListEvents. Time
 * on the list runs from onStart or UserToHomeEvent to onStop or HomeToUserEvent and is logged in
 * whole seconds. The lifecycle calls count only when the home tab is current.
 */
package net.brilano.funvideo.main.fragments;

import android.os.Bundle;

import net.brilano.funvideo.api.beans.v2.TwiceClickHomeEvent;
import net.brilano.funvideo.api.beans.v2.Video2;
import net.brilano.funvideo.main.activities.MainActivity;
import net.brilano.funvideo.main.b.HomeToUserEvent;
import net.brilano.funvideo.main.b.UserToHomeEvent;
import net.brilano.funvideo.main.c.RecommendVideoList;
import net.brilano.funvideo.main.c.VideoListBase;
import net.brilano.funvideo.main.d.TabResources;
import net.brilano.funvideo.tracking.feed.ContentListEvents;

public class VideoHotFragment extends MutualFragment {

    private RecommendVideoList recommendList;

    private long lastResumeTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        category = "Hot";
    }

    public static VideoHotFragment newInstance() {
        return new VideoHotFragment();
    }

    @Override
    protected VideoListBase createDataProvider() {
        // The provider is kept so resetPage and trackFeedClick can reach its page. It is null
        // until the base class's first lazy load.
        return recommendList = new RecommendVideoList();
    }

    public void onEventMainThread(TwiceClickHomeEvent event) {
        // listView is null until the first lazy load, so an early event is ignored.
        if (listView == null) return;
        listView.getRefreshableView().smoothScrollToPosition(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast assumes the host is MainActivity; any other host throws ClassCastException.
        MainActivity activity = (MainActivity) getActivity();
        if (TabResources.TabType.HOME.equals(activity.getCurrentTab())) {
            ContentListEvents.trackChannelShow("hot");
        }
    }

    public void resetPage() {
        recommendList.setPage(0);
    }

    @Override
    protected void openPreview(final Video2 item) {
        super.openPreview(item);
        trackFeedClick(item);
    }

    public void trackFeedClick(final Video2 item){
        // Logs the page before resetPage resets it to 0.
        ContentListEvents.trackFeedClick(item.getUUID(), item.getDisplayType(), item.getChannel(), recommendList.getPage());
        resetPage();
    }

    @Override
    public void onStart() {
        super.onStart();
        MainActivity activity = (MainActivity) getActivity();
        if (TabResources.TabType.HOME.equals(activity.getCurrentTab())) {
            lastResumeTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        MainActivity activity = (MainActivity) getActivity();
        if (TabResources.TabType.HOME.equals(activity.getCurrentTab())) {
            // Integer division truncates to whole seconds, so 2500 ms gives 2.
            long duration = (System.currentTimeMillis() - lastResumeTime) / 1000;
            ContentListEvents.trackListActivityStop(duration);
        }
    }

    public void onEventMainThread(UserToHomeEvent event) {
        lastResumeTime = System.currentTimeMillis();
    }

    public void onEventMainThread(HomeToUserEvent event) {
        // Same truncating calculation as onStop, but without the home-tab check.
        long duration = (System.currentTimeMillis() - lastResumeTime) / 1000;
        ContentListEvents.trackListActivityStop(duration);
    }
}
