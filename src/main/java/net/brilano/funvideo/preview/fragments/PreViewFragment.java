/*
 * A detail screen built on MutualFragment that shows exactly one video in a list, with no
 * pull-to-refresh and no footer. The video travels as a serializable argument set by newInstance.
 * createDataProvider reads that argument back and wraps it in a SingleVideoList, so the fragment
 * must be created through newInstance before the base class asks for its data provider.
 */
package net.brilano.funvideo.preview.fragments;

import android.os.Bundle;

import net.brilano.funvideo.api.beans.v2.Video2;
import net.brilano.funvideo.main.fragments.MutualFragment;
import net.brilano.funvideo.main.c.VideoListBase;
import net.brilano.funvideo.preview.request.SingleVideoList;

public class PreViewFragment extends MutualFragment {
    private Video2 video;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inherited category is set after super.onCreate, so it applies to whatever the base
        // class does with it from this point on.
        category = "detail";
    }

    public static PreViewFragment newInstance(Video2 video) {
        PreViewFragment fragment = new PreViewFragment();

        Bundle arguments = new Bundle();
        arguments.putSerializable("video", video);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected VideoListBase createDataProvider() {
        // The cast and read depend on the "video" key that newInstance stores. A fragment built
        // any other way has no arguments, and this line would throw.
        video = (Video2) getArguments().getSerializable("video");
        return new SingleVideoList(video);
    }

    @Override
    protected boolean isPullEnabled() {
        // Returns false because the list holds one fixed video and has nothing to refresh.
        return false;
    }

    @Override
    public boolean canShowFooter() {
        return false;
    }

    /**
     * Redraws the row so that it shows the download that was just started from the menu.
     */
    public void onDownloadStarted() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean usesPreview() {
        return true;
    }
}
