/*
 * Reuses GifPreviewLayout and changes two things: it wires playButton in init, and it returns
 * "video" as the display type. Playback itself is left to whoever is registered as listener and
 * receives onPlayRequested with the current video.
 */
package net.brilano.funvideo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Preview for "video" posts: the GIF cell's preview, download, pause and play controls, with the
 * play button asking the listener to play.
 */
public class VideoPreviewLayout extends GifPreviewLayout {

    public VideoPreviewLayout(Context context) {
        super(context);
    }

    public VideoPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPreviewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        // The click handler is set after super.init(). It therefore replaces any click listener
        // the base init gave playButton.
        super.init();
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is read at click time, so a listener set after init still gets the
                // request. With no listener set, the tap does nothing.
                if (listener != null) {
                    listener.onPlayRequested(video);
                }
            }
        });
    }

    @Override
    protected String getDisplayType() {
        return "video";
    }
}
