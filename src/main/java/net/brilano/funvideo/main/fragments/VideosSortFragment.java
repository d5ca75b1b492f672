/*
 * Video tab list: a MutualFragment with category "Video" backed by a TopVideoList. It scrolls back
 * to the top when a repeated home-tab click event arrives.
 */
package net.brilano.funvideo.main.fragments;

import android.os.Bundle;

import net.brilano.funvideo.api.beans.v2.TwiceClickHomeEvent;
import net.brilano.funvideo.main.c.TopVideoList;
import net.brilano.funvideo.main.c.VideoListBase;

public class VideosSortFragment extends MutualFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        category = "Video";
    }

    @Override
    protected VideoListBase createDataProvider() {
        return new TopVideoList();
    }

    public static VideosSortFragment newInstance() {
        return new VideosSortFragment();
    }

    public void onEventMainThread(TwiceClickHomeEvent event) {
        // The event is ignored until the base class has built listView on its first lazy load.
        if (listView == null) return;
        listView.getRefreshableView().smoothScrollToPosition(0);
    }
}
