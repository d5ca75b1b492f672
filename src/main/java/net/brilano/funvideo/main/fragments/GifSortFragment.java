/*
 * A MutualFragment for the Gif tab. onCreate sets the category after the superclass has run,
 * createDataProvider supplies a HotVideoList as its feed, and a repeated home tap scrolls the list
 * back to the top.
 */
package net.brilano.funvideo.main.fragments;

import android.os.Bundle;

import net.brilano.funvideo.api.beans.v2.TwiceClickHomeEvent;
import net.brilano.funvideo.main.c.HotVideoList;
import net.brilano.funvideo.main.c.VideoListBase;

/**
 * The "Gif" tab backed by HotVideoList.
 */
public class GifSortFragment extends MutualFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so it replaces any value assigned during the superclass's
        // onCreate.
        category = "Gif";
    }

    @Override
    protected VideoListBase createDataProvider() {
        return new HotVideoList();
    }

    public static GifSortFragment newInstance() {
        return new GifSortFragment();
    }

    /**
     * A second tap on home scrolls the list back to the top.
     */
    public void onEventMainThread(TwiceClickHomeEvent event) {
        // Events can arrive while listView is still null; they are dropped then rather than
        // scrolled.
        if (listView == null) return;
        listView.getRefreshableView().smoothScrollToPosition(0);
    }
}
