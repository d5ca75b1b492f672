/*
 * Handles the back and done buttons on the publish screen. Done collects the current post from the
 * host's main widget into an UploadVideo, queues it with VideoManager and closes the screen. Both
 * submitting and the back confirmation depend on the canPublish flag, which the owner updates
 * through setCanPublish.
 */
package net.brilano.funvideo.publish.controller;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.india.joyshare.R;

import net.brilano.funvideo.api.beans.v2.UploadVideo;
import net.brilano.funvideo.api.beans.v2.VideoFile2;
import net.brilano.funvideo.data.VideoManager;
import net.brilano.funvideo.media.VideoInfo;
import net.brilano.funvideo.publish.view.PublishHost;
import net.brilano.funvideo.tracking.post.PostEvents;
import net.brilano.funvideo.utils.BitmapUtils;
import net.brilano.funvideo.utils.stroage.MediaStorageUtils;

public class PublishActionHandler {
    private PublishHost view;

    public PublishActionHandler(PublishHost view) {
        this.view = view;
    }

    public void onViewClick(int viewId) {
        switch (viewId) {
            case R.id.back:
                view.onBackPressed();
                break;
            case R.id.done:
                submit();
                break;
        }
    }

    /**
     * False until setCanPublish(true) is called. It gates submitting and decides whether leaving
     * asks for confirmation.
     */
    private boolean canPublish;

    private void submit() { // 提交video
        if (!canPublish) {
            return;
        }

        // String.valueOf turns a null text into "null" instead of throwing. Trimming happens
        // before the length check, so surrounding whitespace does not count toward the limit.
        final String text = String.valueOf(view.getMainWidget().getText()).trim();
        // More than 1000 characters shows a toast and keeps the screen open without queuing
        // anything.
        if (text.length() > 1000) {
            view.showPostLimitToast();
            return;
        }

        final UploadVideo video = new UploadVideo();
        video.setTitle(text);
        // text mode
        if (view.getMainWidget().isTextMode()) {
            video.setDisplayType("text");
            int textBgColorValue = view.getMainWidget().getTextBgColorValue();
            // Integer.MIN_VALUE marks that no background colour or image was chosen, so the field
            // is left unset in that case.
            if (textBgColorValue != Integer.MIN_VALUE) {
                video.setTextBgColor(String.valueOf(textBgColorValue));
            }
            int textBgImagePosition = view.getMainWidget().getTextBgImagePosition();
            if (textBgImagePosition != Integer.MIN_VALUE) {
                video.setTextBgImage(String.valueOf(textBgImagePosition));
            }
            PostEvents.trackPostClicked("text");
        } else {
            MediaStorageUtils.Image image = view.getMainWidget().getImage();
            VideoInfo videoInfo = view.getMainWidget().getVideo();
            // An image takes priority over a video when both are present.
            if (image != null) {
                // A GIF is identified only by its MIME type. Its preview is a single frame saved
                // as a PNG, while the upload file is still the GIF itself.
                if ("image/gif".equals(image.getMimeType())) {
                    video.setDisplayType("gif");
                    video.setPreview(BitmapUtils.saveGifFrameAsPng(image.getPath()));
                    PostEvents.trackPostClicked("gif");
                } else {
                    video.setDisplayType("photo");
                    video.setPreview(image.getPath());
                    PostEvents.trackPostClicked("photo");
                }
                VideoFile2 file = new VideoFile2();
                file.setUri(image.getPath());
                video.setVideoFile(file);
            } else if (videoInfo != null) {
                video.setDisplayType("video");
                video.setPreview(videoInfo.getPreviewPath());
                VideoFile2 file = new VideoFile2();
                file.setUri(videoInfo.getFilePath());
                video.setVideoFile(file);
                // Only video posts carry a duration. Image and GIF posts set just the file and the
                // preview.
                video.setDuration(videoInfo.getDuration());
                PostEvents.trackPostClicked("video");
            }
        }

        // The upload is only queued here, and the activity closes right after, without waiting for
        // it to run.
        VideoManager.getInstance().queueUpload(video);
        view.finishActivity();
    }

    public void confirmBack() {
        // With nothing publishable there is nothing to lose, so the screen closes without asking.
        if (!canPublish) {
            view.finishActivity();
            return;
        }

        new AlertDialog.Builder(view.getHostActivity())
                .setMessage(R.string.publish_back_tip_message)
                .setPositiveButton(R.string.publish_back_ok_button_text, new DialogInterface.OnClickListener() {

                    // The positive button only dismisses the dialog, so the user stays on the
                    // screen with the draft.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.publish_back_cancel_button_text, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The negative button is the one that leaves: it dismisses the dialog and finishes
                // the activity.
                dialog.dismiss();
                view.finishActivity();
            }
        }).show();
    }

    public void setCanPublish(boolean canPublish) {
        this.canPublish = canPublish;
    }
}
