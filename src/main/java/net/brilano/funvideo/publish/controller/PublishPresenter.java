/*
 * Drives the publish screen's MainView between two modes. Text mode shows the background colour
 * and image pickers; media mode shows the player for a picked image or video. The presenter holds
 * the mode flag, the picked image or video and the trimmed text. Every change to these passes
 * through updateBottomTip, which enables posting when any of them is present and picks the
 * collapsed-bar hint. Picked media arrives through onActivityResult, and each pick switches to
 * media mode before playing a preview.
 */
package net.brilano.funvideo.publish.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.india.joyshare.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.brilano.funvideo.api.beans.v2.UploadVideo;
import net.brilano.funvideo.api.beans.v2.VideoFile2;
import net.brilano.funvideo.cache.MediaStorage;
import net.brilano.funvideo.main.activities.PlayBlastActivity;
import net.brilano.funvideo.media.VideoInfo;
import net.brilano.funvideo.publish.view.MainView;
import net.brilano.funvideo.publish.widget.MainWidget;
import net.brilano.funvideo.utils.ThreadHelper;
import net.brilano.funvideo.utils.feedback.ToastUtils;
import net.brilano.funvideo.utils.stroage.MediaStorageUtils;

public class PublishPresenter {
    public PublishPresenter(MainView view) {
        this.view = view;
    }

    public void start() {
        // Starts in text mode with the "type something" placeholder instead of the content, and
        // with the expanded bottom menu shown.
        textMode = true;
        showTextMode();
        showTypeSomething();
        showExpandWidget();
    }

    private void showTextMode() { // 文字模式
        view.applyTextStyle();
        view.setTextBgColorAndImageShowWidgetVisibility(View.VISIBLE);
        int textBgColorValue = view.getTextBgColorValue();
        // Reads the current background choices back from the view and reapplies them, so switching
        // back to text mode restores them. MIN_VALUE means no choice was made.
        if (textBgColorValue != Integer.MIN_VALUE) {
            view.setTextBgColorValue(textBgColorValue);
        }
        int textBgImagePosition = view.getTextBgImagePosition();
        if (textBgImagePosition != Integer.MIN_VALUE) {
            view.setTextBgImagePosition(textBgImagePosition);
        }

        view.setPlayActVisibility(View.GONE);

        // The widget listener may not be set yet, so the title divider change is skipped in that
        // case.
        if (widgetListener != null) {
            widgetListener.hideTitleDivider();
        }
    }

    private void showPlayMode() {
        view.applyMediaStyle();
        view.setTextBgColorAndImageShowWidgetVisibility(View.GONE);
        view.setPlayActVisibility(View.VISIBLE);

        if (widgetListener != null) {
            widgetListener.showTitleDivider();
        }
    }

    private void showContent() {
        view.setContentVisibility(View.VISIBLE);
        view.setTypeSomethingVisibility(View.GONE);
    }

    private void showTypeSomething() {
        view.setContentVisibility(View.GONE);
        view.setTypeSomethingVisibility(View.VISIBLE);
    }

    private void showExpandWidget() {
        // 刚进来时的初始界面
        view.setTextBgColorAndImageSelectWidgetVisibility(View.GONE); // 去除底色和更换背景色

        view.setBottomCollapseWidgetVisibility(View.GONE);
        view.setBottomExpandWidgetVisibility(View.VISIBLE);
        view.hideKeyboard();
    }

    /**
     * Hides the keyboard and the collapsed bar first, then shows the expanded menu 300 ms later on
     * the main thread, so that the keyboard is out of the way before the menu animates in.
     */
    private void slideInExpandWidget() {
        view.hideKeyboard();
        // 先收起键盘,然后再收起bottom 的main
        view.setTextBgColorAndImageSelectWidgetVisibility(View.GONE); // 去除底色和更换背景色
        view.setBottomCollapseWidgetVisibility(View.GONE);

        ThreadHelper.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setBottomExpandWidgetVisibility(View.VISIBLE);
                view.animateBottomExpandIn();
            }
        }, 300);
    }

    private void showCollapsedWidget() {
        // 点击content 后底部显示的界面
        if (textMode) {
            view.setTextBgColorAndImageSelectWidgetVisibility(View.VISIBLE); // 去除底色和更换背景色
        } else {
            view.setTextBgColorAndImageSelectWidgetVisibility(View.GONE);
        }

        view.setBottomCollapseWidgetVisibility(View.VISIBLE);
        view.setBottomExpandWidgetVisibility(View.GONE);
        view.showKeyboard();
    }

    public void startEditing() {
        // Editing is enabled first. The mode is then re-entered from the current flag, so tapping
        // the content keeps whichever mode is active.
        view.enableEditing();

        if (textMode) {
            enterTextMode();
        } else {
            enterMediaMode();
        }
    }

    private void enterTextMode() {
        textMode = true;
        showTextMode();
        showContent();
        showCollapsedWidget();
    }

    private void enterMediaMode() {
        textMode = false;
        showPlayMode();
        showContent();
        showCollapsedWidget();
    }

    public void onViewClicked(int viewId) {
        switch (viewId) {
            case R.id.content:
                startEditing();
                break;
            case R.id.bottomCollapseWidget:
                slideInExpandWidget();
                break;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and results with no data are ignored.
        if (resultCode != Activity.RESULT_OK || data == null) return;

        switch (requestCode) {
            // Request codes 1 and 2 both deliver an image, and code 4 delivers a video. Any other
            // code is ignored.
            case 1:
                handleImagePick(data);
                break;

            case 2:
                handleImagePick(data);
                break;

            case 4:
                handleVideoPick(data);
                break;
        }
    }

    private void handleImagePick(Intent data) {
        // The new image replaces any earlier one, but a previously picked video is not cleared
        // here.
        image = MediaStorageUtils.parseImageFromIntent(data);
        enterMediaMode();

        final UploadVideo video = new UploadVideo();
        VideoFile2 file = new VideoFile2();
        file.setUri(image.getPath());
        video.setVideoFile(file);
        // The display type matches the one submit uses: "gif" for image/gif, otherwise "photo".
        video.setDisplayType("image/gif".equals(image.getMimeType()) ? "gif" : "photo");
        view.getPlayAct().playVideo(video, view.getActivity());
        updateBottomTip();
    }

    private void handleVideoPick(Intent data) {
        final MediaStorageUtils.PickedVideo info = MediaStorageUtils.parseVideoFromIntent(data);
        if (info != null && info.getThumbnail() != null) {
            // The limit is 25 MiB, which is 26,214,400 bytes. Larger videos only show a toast, and
            // the current state is left unchanged.
            if (info.getSize() > 25 * 1024 * 1024) {
                ToastUtils.showToast(R.string.publish_video_too_large);
            } else {
                File output = MediaStorage.getInstance().newThumbnailFile();
                FileOutputStream stream = null;
                try {
                    stream = new FileOutputStream(output);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(R.string.pick_up_video_error);
                    return;
                }
                // The thumbnail is written as a PNG at quality 100 into a new file from
                // MediaStorage, and that file's path becomes the video's preview path.
                info.getThumbnail().compress(Bitmap.CompressFormat.PNG, 100, stream);
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Reaches setVideo only after the thumbnail file is written, so the VideoInfo
                // always points at a saved preview.
                setVideo(new VideoInfo(info.getPath(), output.getPath(), info.getDuration()));
            }
        } else {
            ToastUtils.showToast(R.string.pick_up_video_error);
        }
    }

    private boolean textMode;
    private MediaStorageUtils.Image image; //选用的图片(用过来判断和获取图片路径)
    private VideoInfo video; // 选择的视频(用来判断和获取视频路径)
    private MainView view;
    private MainWidget.MainWidgetCallback widgetListener;

    /**
     * Clears the picked image and video but keeps the typed text, then returns to text mode and
     * recomputes whether posting is allowed.
     */
    public void reset() {
        image = null;
        video = null;
        enterTextMode();
        updateBottomTip();
    }

    public void onPause() {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void onBackPressed() {

    }

    public void onResume() {

    }

    public void onDestroy() {

    }

    public void onStop() {

    }

    public void setVideo(VideoInfo video) {
        // A null video is ignored and leaves the current state as it is.
        if (video == null) return;
        this.video = video;
        enterMediaMode();

        final UploadVideo upload = new UploadVideo();
        VideoFile2 file = new VideoFile2();
        file.setUri(video.getFilePath());
        upload.setVideoFile(file);
        upload.setDuration(video.getDuration());
        upload.setDisplayType("video");
        view.getPlayAct().playVideo(upload, view.getActivity());
        updateBottomTip();
    }

    private String text;

    public void setText(String text) {
        // Trimmed so that text made only of whitespace counts as empty when deciding whether
        // posting is allowed.
        this.text = text.trim();
        updateBottomTip();
    }

    private void updateBottomTip() {
        if (widgetListener != null) {
            // Posting is disabled only when the text is empty and there is no image or video. For
            // example, a picked image with no text still enables posting.
            if (TextUtils.isEmpty(text) && image == null && video == null) {
                widgetListener.disablePost();
            } else {
                widgetListener.enablePost();
            }
        }

        // The hint on the collapsed bar depends only on whether media is attached, not on the
        // text.
        if (image != null || video != null) {
            view.setBottomCollapseTip(R.string.publish_bottom_collapse_view_else);
        } else {
            view.setBottomCollapseTip(R.string.publish_bottom_collapse_view_more);
        }
    }

    public void previewVideo() {
        // Opens the player on the picked video's file, so it relies on setVideo having stored a
        // video.
        PlayBlastActivity.start(view.getActivity(), video.getFilePath(), "video", "");
    }

    /**
     * Shows the same bottom layout as showCollapsedWidget, except that it hides the keyboard
     * instead of showing it.
     */
    public void restoreBottomState() {
        view.hideKeyboard();
        if (textMode) {
            view.setTextBgColorAndImageSelectWidgetVisibility(View.VISIBLE); // 去除底色和更换背景色
        } else {
            view.setTextBgColorAndImageSelectWidgetVisibility(View.GONE);
        }

        view.setBottomCollapseWidgetVisibility(View.VISIBLE);
        view.setBottomExpandWidgetVisibility(View.GONE);
    }

    public boolean isTextMode() {
        return textMode;
    }


    public MediaStorageUtils.Image getImage() {
        return image;
    }

    public VideoInfo getVideo() {
        return video;
    }

    public void setWidgetListener(MainWidget.MainWidgetCallback widgetListener) {
        this.widgetListener = widgetListener;
    }
}
