/*
 * Shrinks a large preview before upload. When the video's preview path names an existing file over
 * 100 KB (102,400 bytes), it is passed to BitmapUtils.decodeScaledImage with 300 and 300, and the
 * video is pointed at the returned path. The request and response are not used, so this must run
 * before anything reads the preview from the video.
 */
package net.brilano.funvideo.http.middle;

import android.text.TextUtils;

import java.io.File;

import net.brilano.funvideo.api.beans.v2.UploadVideo;
import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiResponse;
import net.brilano.funvideo.http.ResponseListener;
import net.brilano.funvideo.utils.BitmapUtils;

public class PreviewResizeMiddleware implements ResponseListener {

    private UploadVideo video;

    public PreviewResizeMiddleware(UploadVideo video) {
        this.video = video;
    }

    @Override
    public void onResult(ApiRequest request, ApiResponse response) {
        String thumb = video.getPreview();
        if (!TextUtils.isEmpty(thumb)) {
            File file = new File(thumb);
            if (file.exists() && file.length() > 100 * 1024) {
                String output = BitmapUtils.decodeScaledImage(thumb, 300, 300);
                video.setPreview(output);
            }
        }
    }
}
