/*
 * A started service with no binding. It hands the UploadVideo from a matching intent to
 * VideoManager's upload queue and stops at once; any other action, or a missing extra, is ignored.
 */
package net.brilano.funvideo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import net.brilano.funvideo.api.beans.v2.UploadVideo;
import net.brilano.funvideo.data.VideoManager;

/**
 * Retries a failed upload: the failure notification starts it with action "action.publish.video"
 * and the UploadVideo as extra "video".
 */
public class VideoService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "action.publish.video".equals(intent.getAction())) {
            UploadVideo video = (UploadVideo) intent.getSerializableExtra("video");
            if (video != null) {
                VideoManager.getInstance().queueUpload(video);
            }
        }
        // Stopping with this startId keeps the service alive if a newer start is pending; not
        // sticky, so it is not restarted after its process is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
