/*
 * Static helpers that classify a Video2 as an upload and report its upload state from
 * VideoUploadManager. They also choose the share and play paths for a video.
 */
package net.brilano.funvideo.main.d;

import net.brilano.funvideo.api.beans.v2.Video2;
import net.brilano.funvideo.cache.DownloadTask;
import net.brilano.funvideo.data.VideoUploadManager;

public class VideoUtils {
    public static  boolean isUpload(Video2 video){
        return video.isUploadVideo();
    }

    public static boolean isUploading(Video2 video){
        // An uploading video is an upload whose upload state is 0.
        return isUpload(video) && VideoUploadManager.getInstance().getUploadState(video) == 0;
    }

    public static boolean isUploadFailed(Video2 video){
        // This checks only the state value 1 and does not call isUpload.
        return VideoUploadManager.getInstance().getUploadState(video) == 1;
    }

    public static String getShareUrl(Video2 video){
        // An upload uses its own uri. Any other video uses the path from DownloadTask, the video
        // path for sharing and the GIF path for playing.
        return isUpload(video) ? video.getUri() : DownloadTask.getVideoPath(video);
    }

    public static String getPlayUrl(Video2 video){

        return isUpload(video) ? video.getUri() : DownloadTask.getGifPath(video);
    }

}
