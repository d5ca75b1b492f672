/*
 * The static accessors reach the favorites holder and manager through the main-process singleton;
 * removal is handed to SessionManager through the bus, and uploads go to VideoUploadManager's
 * queue.
 */
package net.brilano.funvideo.data;

import net.brilano.funvideo.FunVideoApplication;
import net.brilano.funvideo.ProcessInfo;
import net.brilano.funvideo.api.beans.v2.UploadVideo;
import net.brilano.funvideo.api.beans.v2.Video2;

/**
 * Main-process facade over the app's favorite video holder and message center. Reach it through
 * getInstance, which hands out the shared ContextVideoManager.
 */
public class VideoManager {

    private FavoriteVideoHolder favoriteVideoHolder = new FavoriteVideoHolder();
    private MessageCenter messageCenter = new MessageCenter();

    public static VideoManager getInstance() {
        // Checks the main-process requirement before returning or creating the shared instance.
        ProcessInfo.requireMainProcess();
        return ContextVideoManager.getInstanceFor(FunVideoApplication.getAppContext());
    }

    public static FavoriteVideoHolder getFavoriteVideoHolder() {
        return getInstance().favoriteVideoHolder;
    }

    public static FavoriteVideoManager getFavoriteVideoManager() {
        return getFavoriteVideoHolder().getFavoriteVideoManager();
    }

    public void removeVideo(Video2 video) {
        // SessionManager receives this event, issues the delete request and posts a
        // VideoDetailEvent with the outcome on its events slot.
        new SessionManager.VideoRemoveEvent(video).send();
    }

    public void queueUpload(UploadVideo video) {
        VideoUploadManager.getInstance().enqueue(video);
    }

    public MessageCenter getMessageCenter() {
        return messageCenter;
    }

}
