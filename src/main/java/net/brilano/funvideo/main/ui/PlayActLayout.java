/*
 * Wraps a playing widget and a cancel button and forwards play and cancel events to one callback.
 * The child views exist only after initLayout, which inflates the layout and binds the listeners,
 * so playVideo must come after it. playVideo shows the cancel button and hands the video's file
 * URI and display type to the widget with the source "PUBLISH", so a video appears as a thumbnail
 * whose play button leads to onPlay. Cancel hides this whole layout, clears the widget's images
 * and reports onCancel.
 */
package net.brilano.funvideo.main.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.india.joyshare.R;

import net.brilano.funvideo.api.beans.v2.UploadVideo;

public class PlayActLayout extends RelativeLayout {

    private PlayActCallback callback;
    private ImageView cancelButton;
    private PlayingWidgetLayout playingWidget;

    public PlayActLayout(Context context) {
        super(context);
    }

    public PlayActLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayActLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Can be set before or after initLayout, since the listeners read the field at click time and
     * skip a null callback.
     */
    public void setCallBack(PlayActCallback playActCallback) {
        this.callback = playActCallback;
    }

    public void initLayout() {
        bindViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayActLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void playVideo(UploadVideo video, Activity activity) {
        cancelButton.setVisibility(VISIBLE);
        // getVideoFile and getUri are chained without null checks, so the video must carry a file.
        playingWidget.setMedia(video.getVideoFile().getUri(), video.getDisplayType(), "PUBLISH",
                activity);
    }

    private void bindViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.playact_layout, this, true);
        cancelButton = findViewById(R.id.cancel_action);
        playingWidget = findViewById(R.id.play_blast_widget);
        playingWidget.setCallBack(new PlayingWidgetLayout.PlayClickListener() {
            @Override
            public void onPlayClick() {
                if (callback != null) {
                    callback.onPlay();
                }
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides this whole layout, not only the widget; playVideo later makes only the
                // cancel button visible, not this layout.
                setVisibility(GONE);
                playingWidget.clearImages();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    public interface PlayActCallback {
        void onCancel();

        void onPlay();
    }


}
