/*
 * A "Pic" category feed backed by a FollowVideoList provider that scrolls back to the top when a
 * TwiceClickHomeEvent arrives.
 */
package net.brilano.funvideo.main.fragments;

import android.os.Bundle;

import net.brilano.funvideo.api.beans.v2.TwiceClickHomeEvent;
import net.brilano.funvideo.main.c.FollowVideoList;
import net.brilano.funvideo.main.c.VideoListBase;

public class PicsSortFragment extends MutualFragment {
    public static PicsSortFragment newInstance(){
        return new PicsSortFragment();
    }

    @Override
    protected VideoListBase createDataProvider(){
        return new FollowVideoList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate; this value lets followUser switch the adapter into own-profile
        // mode.
        category = "Pic";
    }

    public void onEventMainThread(TwiceClickHomeEvent event){
        // The list view may not exist yet, so the event is ignored until it does.
        if (listView == null) return;
        listView.getRefreshableView().smoothScrollToPosition(0);
    }
}
