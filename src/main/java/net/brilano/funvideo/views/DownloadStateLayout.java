/*
 * Base view for a feed item that tracks one video's download and redraws itself as that download
 * changes. Subclasses inflate their views in init, bind a video in setData and redraw in refresh.
 * downloadListener is the callback a subclass registers with DownloadManager, and each of its
 * events ends in refresh. Clicks are reported outward through DownloadStateListener.
 */
package net.brilano.funvideo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.india.joyshare.R;

import net.brilano.funvideo.api.beans.v2.Video2;
import net.brilano.funvideo.cache.DownloadManager;
import net.brilano.funvideo.cache.DownloadTask;
import net.brilano.funvideo.utils.feedback.ToastUtils;

public abstract class DownloadStateLayout extends RelativeLayout {

    protected DownloadStateListener listener;

    protected long lastProgressTime;
    /**
     * Static, so the success toast is throttled across all instances rather than per view.
     */
    protected static long lastSuccessTime;

    public DownloadStateLayout(Context context) {
        super(context);
        // init runs inside the base constructor, before any subclass field initializers, so a
        // subclass field assigned in init must not also have an initializer.
        init();
    }

    public DownloadStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DownloadStateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DownloadStateLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    protected abstract void init();

    public abstract void setData(Video2 data);

    protected abstract void refresh();

    protected void startDownload() {
        // Passes the bound video to DownloadManager.resume, so setData must have run first.
        DownloadManager.getInstance().resume(video);
    }

    private void onDownloadSuccess() {
        long current = System.currentTimeMillis();
        // At most one success toast per second across all views: a second download finishing 600
        // ms after the first shows none.
        if (current - lastSuccessTime > 1000) {
            ToastUtils.showToast(R.string.main_feed_download_success);
            lastSuccessTime = current;
        }
    }

    /**
     * Bound by the subclass in setData and null until then.
     */
    protected Video2 video;

    public void setDownloadStateListener(DownloadStateListener l) {
        listener = l;
    }

    /**
     * Each callback runs the inherited handler first, then redraws from the video's current
     * fields.
     */
    DownloadTask.EmptyListener downloadListener = new DownloadTask.EmptyListener() {
        @Override
        public void onFailure() {
            super.onFailure();
            ToastUtils.showToast(R.string.main_feed_download_failed);
            refresh();
        }

        @Override
        public void onSuccess() {
            super.onSuccess();
            onDownloadSuccess();
            refresh();
        }

        @Override
        public void onProgress(int percent) {
            super.onProgress(percent);
            // lastProgressTime starts at zero, so the first update always redraws; with updates
            // every 100 ms, refresh then runs about every 500 ms.
            long current = System.currentTimeMillis();
            // Throttle UI refreshes while progress updates arrive
            if (current - lastProgressTime > 400) {
                lastProgressTime = current;
                refresh();
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            refresh();
        }

        @Override
        public void onCancel() {
            super.onCancel();
            refresh();
        }
    };

    /**
     * Implemented by the host to act on clicks; each method receives the view's bound video.
     */
    public interface DownloadStateListener {

        void onPreviewRequested(Video2 video2);

        void onDownloadRequested(Video2 video2);

        void onCancelDownload(Video2 video2);

        void onPlayRequested(Video2 video2);

        void onVideoAction(Video2 video2);
    }
}
