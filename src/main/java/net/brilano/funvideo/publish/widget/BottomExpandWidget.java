/*
 * An expanded bottom bar with pics, videos and gif buttons. Each click sends its view id to a
 * BottomMenuController, which relays it to the BottomExpandCallback given through setCallback.
 */
package net.brilano.funvideo.publish.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.india.joyshare.R;

import net.brilano.funvideo.publish.controller.BottomMenuController;

/**
 * Expanded bottom menu/toolbar
 */
public class BottomExpandWidget extends FrameLayout {

    private BottomMenuController presenter;
    /**
     * All three buttons share this listener. presenter is read only at click time, so building it
     * after the views works.
     */
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.onMenuSelected(v.getId());
        }
    };

    public BottomExpandWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        initViews();
        initPresenter();
    }

    private void initViews() {
        inflate(getContext(), R.layout.publish_bottom_expand_widget, this);

        LinearLayout picsButton = findViewById(R.id.pics);
        picsButton.setOnClickListener(clickListener);

        LinearLayout videosButton = findViewById(R.id.videos);
        videosButton.setOnClickListener(clickListener);

        LinearLayout gifButton = findViewById(R.id.gif);
        gifButton.setOnClickListener(clickListener);
    }

    /**
     * Built in the constructor, so setCallback can be called at any time after construction.
     */
    private void initPresenter() {
        presenter = new BottomMenuController();
    }

    public void setCallback(BottomExpandCallback callback) {
        presenter.setListener(callback);
    }

    public interface BottomExpandCallback {

        void onPicsClick();

        void onVideosClick();

        void onGifClick();
    }
}
