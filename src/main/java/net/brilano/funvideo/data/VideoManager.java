package net.brilano.funvideo.data;

import net.brilano.funvideo.FunVideoApplication;
import net.brilano.funvideo.ProcessInfo;
import net.brilano.funvideo.api.beans.v2.UploadVideo;
import net.brilano.funvideo.api.beans.v2.Video2;

/**
 * Main-process facade over the app's video event holder and message center. Reach it through
 * getInstance, which hands out the shared ContextVideoManager.
 */
public class VideoManager {

    private EventBusHolder eventHolder = new EventBusHolder();
    private MessageCenter sessionManager = new MessageCenter();

    public static VideoManager getInstance() {
        // Runs before the shared instance is looked up, and the instance is built against the
        // application context.
        ProcessInfo.requireMainProcess();
        return ContextVideoManager.getInstanceFor(FunVideoApplication.getAppContext());
    }

    public static EventBusHolder getEventBusHolder() {
        return getInstance().eventHolder;
    }

    public static FavoriteVideoManager getVideoEvents() {
        return getEventBusHolder().getEvents();
    }

    public void postVideoEvent(Video2 video) {
        // VideoRemoveEvent is a SessionEvent, so SessionManager.onEventMainThread receives it and
        // calls deleteVideo.
        new SessionManager.VideoRemoveEvent(video).send();
    }

    public void queueUpload(UploadVideo video) {
        VideoUploadManager.getInstance().enqueue(video);
    }

    public MessageCenter getSessionManager() {
        return sessionManager;
    }

}
