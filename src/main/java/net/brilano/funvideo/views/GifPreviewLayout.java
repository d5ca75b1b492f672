/*
 * Shows a GIF post's preview image, its file size and a control that switches between a download
 * button, a progress ring and a play button. setData registers the shared downloadListener with
 * DownloadManager for the bound video. Each download event or click ends in refresh, which picks
 * the visible control from the video's stored download status. Attaching to a window registers the
 * listener again, and detaching removes it and releases the video. Clicks go to the
 * DownloadStateListener, and no click does anything while none is set.
 */
package net.brilano.funvideo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.india.joyshare.R;

import net.brilano.funvideo.FunVideoApplication;
import net.brilano.funvideo.api.beans.v2.Video2;
import net.brilano.funvideo.cache.DownloadManager;
import net.brilano.funvideo.cache.MediaStorage;
import net.brilano.funvideo.main.d.VideoUtils;
import net.brilano.funvideo.main.ui.PercentageRing;
import net.brilano.funvideo.preview.util.TimeFormatter;

/**
 * Preview for GIF posts (for videos, see VideoPreviewLayout), with download, pause and play controls.
 */
public class GifPreviewLayout extends DownloadStateLayout {

    protected ImageView previewImage;
    protected ImageView downloadButton;
    protected PercentageRing downloadingRing;
    protected ImageView playButton;
    protected TextView fileSizeText;

    public GifPreviewLayout(Context context) {
        super(context);
    }

    public GifPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifPreviewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GifPreviewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init() {
        // Called from the base constructor, so the child views exist before setData or refresh can
        // run.
        inflateViews();
    }

    @Override
    public void setData(Video2 data) {
        // Only non-null videos of this layout's display type are accepted; anything else throws.
        if (data != null && getDisplayType().equalsIgnoreCase(data.getDisplayType())) {
            // On the first bind the listener is enqueued; when the video changes, the old
            // registration is dropped first so one listener is not left on two videos; rebinding
            // an equal video registers nothing new.
            if (video == null) {
                DownloadManager.getInstance().enqueue(data, downloadListener);
            } else if (!video.equals(data)) {
                DownloadManager.getInstance().removeListener(video, downloadListener);
                DownloadManager.getInstance().enqueue(data, downloadListener);
            }
            // Stored even when equal to the old video, so refresh reads the newest object's status
            // fields.
            video = data;
            refresh();
        } else {
            throw new RuntimeException("invalid param");
        }
    }

    /**
     * setData compares this case-insensitively with the video's display type, so "GIF" also
     * matches; subclasses can override it.
     */
    protected String getDisplayType() {
        return "gif";
    }

    @Override
    protected void refresh() {
        // Precondition: setData has run, since video is dereferenced here.
        fileSizeText.setText(TimeFormatter.formatFileSize(video));
        // Glide is given the application context, so the load is not tied to the lifecycle of this
        // view's activity.
        Glide.with(FunVideoApplication.getAppContext()).load(video.getPreview()).asBitmap().into(previewImage);

        // A downloaded or uploaded video always shows the play button, whatever its status code.
        if (MediaStorage.isDownloaded(video) || video.isUploadVideo()) {
            downloadButton.setVisibility(GONE);
            downloadingRing.setVisibility(GONE);
            playButton.setVisibility(VISIBLE);
        } else if (video.getDownLoadStatus() == 0) {
            downloadButton.setVisibility(VISIBLE);
            downloadingRing.setVisibility(GONE);
            playButton.setVisibility(GONE);
        } else if (video.getDownLoadStatus() == 1) {
            downloadButton.setVisibility(GONE);
            downloadingRing.setVisibility(VISIBLE);
            playButton.setVisibility(GONE);
            downloadingRing.setProgress(video.getDownLoadProgress());
        } else if (video.getDownLoadStatus() == 2) {
            downloadButton.setVisibility(VISIBLE);
            downloadingRing.setVisibility(GONE);
            playButton.setVisibility(GONE);
        } else if (video.getDownLoadStatus() >= 3) {
            downloadButton.setVisibility(VISIBLE);
            downloadingRing.setVisibility(GONE);
            playButton.setVisibility(GONE);
        }
    }

    private void inflateViews() {
        // attachToRoot true adds the inflated children directly under this view, so the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.gif_download_layout, this, true);
        previewImage = findViewById(R.id.gif);
        fileSizeText = findViewById(R.id.gif_file_size);
        downloadButton = findViewById(R.id.gif_download);
        downloadingRing = findViewById(R.id.gif_downloading);
        playButton = findViewById(R.id.gif_play);

        downloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploaded videos are not downloaded; startDownload runs before the listener is
                // told.
                if (listener != null && !VideoUtils.isUpload(video)) {
                    startDownload();
                    listener.onDownloadRequested(video);
                }
            }
        });

        downloadingRing.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !VideoUtils.isUpload(video)) {
                    // The ring works as a pause control, and refresh runs right away rather than
                    // waiting for a listener callback.
                    DownloadManager.getInstance().pause(video);
                    refresh();
                    listener.onCancelDownload(video);
                }
            }
        });

        previewImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Uploaded videos open a preview; all other videos get the general video
                    // action.
                    if (VideoUtils.isUpload(video)) {
                        listener.onPreviewRequested(video);
                    } else {
                        listener.onVideoAction(video);
                    }
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again what onDetachedFromWindow removed, once, when the view comes back with
        // its video.
        if (video != null) {
            DownloadManager.getInstance().removeListener(video, downloadListener);
            DownloadManager.getInstance().enqueue(video, downloadListener);
            // Redraws to show any status change that happened while detached, since no callbacks
            // arrived then.
            refresh();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs even when no video was bound, passing null to DownloadManager; after release, only
        // a new attach or setData registers again.
        DownloadManager.getInstance().removeListener(video, downloadListener);
        DownloadManager.getInstance().release(video);
    }
}
