/*
 * Runs a Glide download-only request on the AsyncTask worker thread and waits until the
 * original-size file is in Glide's cache. It then gives that file to the listener on the main
 * thread. Only the first URL passed to execute is used.
 */
package net.brilano.funvideo.utils;

import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;

import net.brilano.funvideo.FunVideoApplication;

/**
 * Fetches an image through Glide's cache and hands over the cached file.
 */
public class GetImageCacheTask extends AsyncTask<String, Void, File> {

    public interface ImageLoadCallback {
        void onImageLoaded(File file);
    }

    private ImageLoadCallback listener;

    public void setListener(ImageLoadCallback listener) {
        this.listener = listener;
    }

    @Override
    protected File doInBackground(String... urls) {
        try {
            return Glide.with(FunVideoApplication.getAppContext()).load(urls[0])
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        // Errors and a missing listener both end silently; the listener is never called with null.
        if (file != null && listener != null) {
            listener.onImageLoaded(file);
        }
    }
}
