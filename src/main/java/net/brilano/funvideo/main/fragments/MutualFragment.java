/*
 * Base for the video feed fragments. It builds a VideoFeedAdapter whose settings depend on the
 * inherited `category` string, and turns the adapter's item callbacks into profile, preview and
 * playback screens, favorite and follow changes, WhatsApp or chooser shares, and tracking calls.
 * Tracking fires only in "detail" or "Hot". The adapter, action popup, latest image-cache task,
 * delete listener and delete progress dialog are shared across those flows. A delete works only in
 * a set order: tapping "more" registers the listener, then the popup confirms the delete, and the
 * listener closes the progress dialog when the result event arrives. Lifecycle and event-bus
 * handlers redraw the adapter, and onStart and requestData undo the own-profile mode that
 * followUser can switch on.
 */
package net.brilano.funvideo.main.fragments;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.india.joyshare.R;
import com.zenjoy.events.core.EventSubscriber;

import java.io.File;

import net.brilano.funvideo.ErrorReporter;
import net.brilano.funvideo.api.beans.v2.FakeVideo2;
import net.brilano.funvideo.api.beans.v2.UserProfile2;
import net.brilano.funvideo.api.beans.v2.Video2;
import net.brilano.funvideo.cache.DownloadManager;
import net.brilano.funvideo.cache.DownloadTask;
import net.brilano.funvideo.cache.MediaStorage;
import net.brilano.funvideo.data.SessionManager;
import net.brilano.funvideo.data.VideoManager;
import net.brilano.funvideo.data.events.FeedRequestEvent;
import net.brilano.funvideo.data.events.VideoDataEvent;
import net.brilano.funvideo.data.events.FollowingRemovedEvent;
import net.brilano.funvideo.data.events.RefreshEvent;
import net.brilano.funvideo.data.events.FollowingAddedEvent;
import net.brilano.funvideo.data.events.VideoDetailEvent;
import net.brilano.funvideo.data.events.VideoEvent;
import net.brilano.funvideo.http.ApiRequests;
import net.brilano.funvideo.login.activities.LoginActivity;
import net.brilano.funvideo.login.auth.LoginSession;
import net.brilano.funvideo.main.adapters.VideoBaseAdapter;
import net.brilano.funvideo.main.adapters.VideoFeedAdapter;
import net.brilano.funvideo.main.activities.PlayBlastActivity;
import net.brilano.funvideo.main.d.VideoUtils;
import net.brilano.funvideo.main.ui.VideoMorePopup;
import net.brilano.funvideo.preview.ReportDialog;
import net.brilano.funvideo.preview.activities.VideoPreviewActivityNew;
import net.brilano.funvideo.relationship.FollowManager;
import net.brilano.funvideo.relationship.UserProfileActivity;
import net.brilano.funvideo.share.ChooserShare;
import net.brilano.funvideo.share.WhatsAppShare;
import net.brilano.funvideo.tracking.detail.DetailEvents;
import net.brilano.funvideo.tracking.feed.ContentListEvents;
import net.brilano.funvideo.utils.GetImageCacheTask;
import net.brilano.funvideo.utils.IoUtils;
import net.brilano.funvideo.utils.feedback.DialogButtonColors;
import net.brilano.funvideo.utils.feedback.ToastUtils;

/**
 * Subclasses supply the data provider and assign `category` in onCreate, as PicsSortFragment does;
 * almost every branch below compares that string.
 */
public abstract class MutualFragment extends VideoHotBaseFragment {

    /**
     * Rebuilt on every showActionMenu call, so it always refers to the most recently opened popup.
     */
    protected VideoMorePopup actionMenu;
    /**
     * Null until createAdapter runs, which is why every refresh path checks it first.
     */
    private VideoFeedAdapter feedAdapter;
    /**
     * Created in showDeleteConfirm, shown only after the user confirms, and dismissed by the
     * delete listener when the result event arrives.
     */
    private ProgressDialog deleteProgressDialog;
    /**
     * Holds only the most recently started task; starting another replaces the reference, and
     * onDestroy cancels just the one held here.
     */
    private GetImageCacheTask imageCacheTask;
    /**
     * At most one subscription is kept; registerDeleteListener drops the previous one before
     * adding a new one.
     */
    private EventSubscriber<VideoDetailEvent> deleteListener;

    @Override
    protected VideoBaseAdapter createAdapter(){
        // Category flags are applied right after construction so the first draw already uses them.
        feedAdapter = new VideoFeedAdapter(getActivity());
        // "detail" shows items in preview mode. Follow buttons are hidden on the "User" and
        // "OtherUser" lists.
        if ("detail".equals(category)) {
            feedAdapter.setPreviewMode(true);
            // Redraws the list so rows already bound pick up preview mode.
            feedAdapter.notifyDataSetChanged();
        }
        if ("User".equals(category) || "OtherUser".equals(category)) {
            feedAdapter.setFollowHidden(true);
        } else  {
            feedAdapter.setFollowHidden(false);
        }
        // Item callbacks for the list; each one reads `category` at call time, not at creation
        // time.
        feedAdapter.setListener(new VideoFeedAdapter.VideoFeedListener() {
            @Override
            public void onAvatarClick(Video2 video) {
                // Items still being uploaded ignore avatar taps. In a "post" list the profile
                // screen is not opened, but the "Hot" tracking below still runs when a profile is
                // present.
                if (!VideoUtils.isUpload(video)) {
                    if (!"post".equals(listType)){
                        UserProfile2 profile = video.getProfile();
                        UserProfileActivity.startFromProfile(getActivity(), profile,"listpage");
                    }
                    if ("Hot".equals(category)&&video.getProfile() !=null) {
                        ContentListEvents.trackUserAvatarClicked(video.getProfile().getUri());
                    }
                }
            }

            @Override
            public void onVideoAction(Video2 video) {
                // Only downloaded items play; for any other item the tap does nothing.
                if (MediaStorage.isDownloaded(video)) {
                    playBlast(video);
                }
            }

            @Override
            public void onDownloadRequested(Video2 video) {
                // At most one of the two tracking calls fires, because the category cannot be both
                // values.
                if ("detail".equals(category)) {
                    DetailEvents.trackDetailDownload(video.getUUID(), video.getDisplayType(), video.getChannel());
                }
                if ("Hot".equals(category)) {
                    ContentListEvents.trackDownloadList(video.getUUID(), video.getDisplayType(), video.getChannel());
                }
            }

            @Override
            public void onCancelDownload(Video2 video) {
            }

            @Override
            public void onUploadRetryClick(Video2 video) {
                // Converts the failed item back into an upload and queues it again.
                VideoManager.getInstance().queueUpload(video.toUploadVideo());
            }

            @Override
            public void onShareClick(Video2 video) {
                if (video != null) {
                    // Blocked or uploading items stop here, so no share request is sent for them.
                    if (checkUploadBlocked(video) || VideoUtils.isUpload(video)) {
                        return;
                    }

                    // The share request goes out before the login check, so it is sent even when
                    // the user is then sent to log in instead of sharing.
                    ApiRequests.shareVideo(video.getView().getUri(), null)
                            .execute();

                    if (!LoginSession.isLoggedIn()) {
                        openLoginForResult();
                    } else  {
                        shareVideo(video);
                        if ("detail".equals(category)) {
                            DetailEvents.trackShareDetailWhatsapp(video.getUUID(), video.getDisplayType(), video.getChannel());
                        }
                        if ("Hot".equals(category)) {
                            ContentListEvents.trackShareListWhatsapp(video.getUUID(), video.getDisplayType(), video.getChannel());
                        }
                    }
                }
            }

            @Override
            public void onTextClick(Video2 video) {
                openPreview(video);
            }

            @Override
            public void onFollowClick(ImageView view, Video2 video) {
                if (!VideoUtils.isUpload(video)) {
                    followUser(view, video);
                }
            }

            @Override
            public void onCommentClick(final Video2 video) {
                if (video != null) {
                    if (checkUploadBlocked(video) || VideoUtils.isUpload(video)) {
                        return;
                    }

                    try {
                        // In "detail" the host activity is cast to VideoPreviewActivityNew to
                        // focus its comment box; a failed cast or a failed start is caught and
                        // passed to ErrorReporter.
                        if ("detail".equals(category)) {
                            ((VideoPreviewActivityNew)getActivity()).focusCommentInput();
                        } else if(!(video instanceof FakeVideo2)) {
                            // Type 2 is shared with openPreview. FakeVideo2 items never
                            // open a preview.
                            VideoPreviewActivityNew.startFromFragment(MutualFragment.this, video, 2, category);
                        }
                    } catch (Exception e) {
                        ErrorReporter.reportOrThrow(e);
                    }
                    // Runs after the try block, so "Hot" tracking still happens if opening the
                    // preview threw.
                    if ("Hot".equals(category)) {
                        ContentListEvents.trackCommentList(video.getUUID(), video.getDisplayType(), video.getChannel());
                    }
                }
            }

            @Override
            public void onPlayRequested(Video2 video) {
                playBlast(video);
            }

            @Override
            public void onLikeClick(Video2 video) {
                if (video != null) {
                    // if not logged in, then show login and resume
                    if (!LoginSession.isLoggedIn()) {
                        openLoginForResult();
                    } else if (!checkUploadBlocked(video) && !VideoUtils.isUpload(video)) {
                        toggleFavorite(video);
                        // Redraws so the new favorite count and state show at once.
                        feedAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onMoreClick(ImageView view, Video2 video) {
                if (!VideoUtils.isUpload(video)) {
                    // Registered before the popup opens, so a delete chosen from it already has a
                    // listener for the result.
                    registerDeleteListener();
                    showActionMenu(view, video);
                }
            }

            @Override
            public void onPreviewRequested(Video2 video) {
                if (MediaStorage.isDownloaded(video)) {
                    playBlast(video);
                }
            }

            @Override
            public void onImageClick(Video2 video) {
                // Unlike onPlayRequested, image taps first fetch the preview into the cache and
                // play the cached file.
                cacheAndPlayBlast(video);
            }
        });
        return feedAdapter;
    }

    /**
     * Fetches the item's preview asynchronously and starts playback from the cached file path. The
     * callback may run after the fragment has detached or the activity is finishing, so it checks
     * both before starting the activity.
     */
    protected void cacheAndPlayBlast(final Video2 video) {
        imageCacheTask = new GetImageCacheTask();
        imageCacheTask.setListener(new GetImageCacheTask.ImageLoadCallback() {
            @Override
            public void onImageLoaded(File file) {
                if ((getContext() != null) && (getActivity() != null) && !getActivity().isFinishing()) {
                    PlayBlastActivity.start(getContext(), file.getPath(), video.getDisplayType(), category);
                }
            }
        });
        imageCacheTask.execute(video.getPreview());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Matches the display type without regard to case, so "GIF" and "gif" both pick the play URL.
     * "video" uses the share URL instead, and any other value starts nothing.
     */
    protected void playBlast(Video2 video) {
        if ("gif".equalsIgnoreCase(video.getDisplayType())) {
            PlayBlastActivity.start(getContext(), VideoUtils.getPlayUrl(video), video.getDisplayType(), category);
        } else if("video".equalsIgnoreCase(video.getDisplayType())) {
            PlayBlastActivity.start(getContext(), VideoUtils.getShareUrl(video), video.getDisplayType(), category);
        }
    }

    /**
     * Opens the preview with request type 2, the same value onCommentClick uses. Nothing opens
     * when already in "detail" or for FakeVideo2 items, and start failures go to ErrorReporter.
     */
    protected void openPreview(Video2 video) {
        if (!VideoUtils.isUpload(video) && video != null) {
            try {
                if (!"detail".equals(category) && !(video instanceof FakeVideo2)) {
                    VideoPreviewActivityNew.startFromFragment(this, video, 2, category);
                }
            } catch (Exception e) {
                ErrorReporter.reportOrThrow(e);
            }
        }
    }

    /**
     * Shares through WhatsApp, or shows a toast if it is not installed. The video type picks the
     * payload: 0 shares the title as text, 1 shares the downloaded video, 2 shares the cached
     * preview image, and 3 shares the downloaded GIF. Types 1 and 3 show a download reminder when
     * the file is missing, and any other type does nothing.
     */
    private void shareVideo(final Video2 video) {
        final WhatsAppShare whatsApp = new WhatsAppShare();
        boolean isInstalled = whatsApp.isAppInstalled(getActivity());
        if (!isInstalled) {
            ToastUtils.showToast(R.string.main_feed_share_whatsapp_not_exit);
        } else {
            switch (video.getVideoType()) {
                case 0:
                    whatsApp.shareText(getActivity(), video.getTitle());
                    break;
                case 1:
                    if (!MediaStorage.isDownloaded(video)) {
                        ToastUtils.showToast(R.string.main_feed_remind_download);
                    } else {
                        whatsApp.shareVideo(getActivity(), DownloadTask.getVideoPath(video), video.getTitle());
                    }
                    break;
                case 2:
                    imageCacheTask = new GetImageCacheTask();
                    imageCacheTask.setListener(new GetImageCacheTask.ImageLoadCallback() {
                        @Override
                        public void onImageLoaded(File file) {
                            // hasPath checks only that the path is not null; it does not check
                            // that the file exists.
                            if (MutualFragment.this.hasPath(file.getPath())) {
                                // copy all to new path
                                File sharePathFile = new File(DownloadTask.getThumbnailPath(video));
                                // The cached file is copied to the item's thumbnail path, and that
                                // path, not the cache path, is what gets shared.
                                IoUtils.copyFile(file, sharePathFile);
                                // The copy finishes before this check, so a detached fragment
                                // still leaves the copied file on disk; only the share is skipped.
                                if ((getContext() != null) && (getActivity() != null) && !getActivity().isFinishing()) {
                                    whatsApp.shareImage(getActivity(), DownloadTask.getThumbnailPath(video), video.getTitle());
                                }
                            }
                        }
                    });
                    imageCacheTask.execute(video.getPreview());
                    break;
                case 3:
                    if (!MediaStorage.isDownloaded(video)) {
                        ToastUtils.showToast(R.string.main_feed_remind_download);
                    } else {
                        whatsApp.shareImage(getActivity(), DownloadTask.getGifPath(video), video.getTitle());
                    }
                    break;
            }
        }
    }

    /**
     * Returns true, after showing a toast, when the video is still uploading or its upload
     * failed. The uploading check runs first, so a video that is both shows the uploading message.
     */
    private boolean checkUploadBlocked(Video2 video) {
        // Starts out true, and only the final else clears it.
        boolean blocked = true;
        if (VideoUtils.isUploading(video)) {
            ToastUtils.showToast(R.string.uploading_video);
        } else if (VideoUtils.isUploadFailed(video)) {
            ToastUtils.showToast(R.string.upload_error);
        } else {
            blocked = false;
        }
        return blocked;
    }

    /**
     * Updates the local favorite count along with the manager call. Removing a favorite clamps the
     * count at 0; for example, a count of 0 becomes -1 and is reset to 0. Adding a favorite stops
     * at Integer.MAX_VALUE so the count cannot wrap around. The caller redraws the adapter
     * afterwards.
     */
    private void toggleFavorite(Video2 item) {
        int count = item.getFavoriteCount();
        if(isFavorited(item)){
            count--;
            if ("detail".equals(category)) {
                DetailEvents.trackDetailUnlike(item.getUUID(), item.getDisplayType(), item.getChannel());
            }
            if ("Hot".equals(category)) {
                ContentListEvents.trackUnlikeList(item.getUUID(), item.getDisplayType(), item.getChannel());
            }
            VideoManager.getFavoriteVideoManager().unfavor(item);
            if (count < 0){
                count = 0;
            }
        } else {
            if ("detail".equals(category)) {
                DetailEvents.trackDetailLike(item.getUUID(), item.getDisplayType(), item.getChannel());
            }
            if ("Hot".equals(category)) {
                ContentListEvents.trackLikeList(item.getUUID(), item.getDisplayType(), item.getChannel());
            }
            VideoManager.getFavoriteVideoManager().favor(item);
            if (count < Integer.MAX_VALUE) {
                count++;
            }
        }
        item.setFavoriteCount(count);
    }

    protected void followUser(ImageView view, Video2 item) {
        // A logged-out user gets a toast and a plain LoginActivity start, not the request-code
        // login used by the like, share and delete flows.
        if (!LoginSession.isLoggedIn()) {
            ToastUtils.showToast(R.string.main_feed_login_please);
            LoginActivity.start(getActivity());
        } else  {
            if (item == null || item.getProfile() == null) {
                return;
            }
            UserProfile2 profile = item.getProfile();
            int state = FollowManager.getInstance().getFollowState(profile.getUri());
            // click action from other user to follow, it should follow other user
            if (state == FollowManager.FOLLOWING && "detail".equals(category)) {
                FollowManager.getInstance().unfollow(profile);
            } else {
                FollowManager.getInstance().follow(profile);
            }
            if (feedAdapter!=null) {
                // In the main feed categories, own-profile mode is keyed to the tapped user's URI;
                // onStart and requestData clear it again.
                if ("Hot".equals(category) || "Gif".equals(category)||"Pic".equals(category) ||
                        "Video".equals(category)){
                    feedAdapter.setOwnProfileMode(true);
                    feedAdapter.setCurrentUserUri(item.getProfile().getUri());
                }
                feedAdapter.notifyDataSetChanged();
            }
            if ("detail".equals(category)&&item.getProfile() !=null) {
                DetailEvents.trackFollowUserDetail(item.getProfile().getUri(), item.getDisplayType(), item.getChannel());
            }
            if ("Hot".equals(category)&&item.getProfile() !=null) {
                ContentListEvents.trackFollowUserList(item.getProfile().getUri(), item.getDisplayType(), item.getChannel());
            }
        }
    }

    private void showActionMenu(ImageView view, final Video2 video) {
        // A fresh popup is built for each tap, so its visibility state and listener never carry
        // over from another item.
        actionMenu = new VideoMorePopup(getContext(), video);
        updateActionMenu(video);
        actionMenu.setListener(new VideoMorePopup.MoreActionListener(){

            @Override
            public void onDownload() {
                if ("Hot".equals(category)) {
                    ContentListEvents.trackDownloadList(video.getUUID(), video.getDisplayType(), video.getChannel());
                }
                // The popup is closed before any branch runs, including branches that only show a
                // toast.
                dismissActionMenu();
                // Same type codes as shareVideo: 0 copies the title, 1 and 3 resume the download,
                // and 2 saves the cached preview to the share-photo path.
                switch (video.getVideoType()) {
                    case 0:
                        copyText(video);
                        break;
                    case 1:
                        if (!MediaStorage.isDownloaded(video)) {
                            // A resume happens only when the status is 0. Any other status of a
                            // file that is not yet downloaded gives no feedback.
                            if (video.getDownLoadStatus() == 0) {
                                DownloadManager.getInstance().resume(video);
                                feedAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtils.showToast(getContext().getResources().getString(R.string.main_feed_save_success) + DownloadTask.getVideoPath(video));
                        }
                        break;
                    case 2:
                        // If the photo file already exists, nothing is fetched and only the saved
                        // path is shown.
                        if (!MediaStorage.hasPhotoFile(video)) {
                            imageCacheTask = new GetImageCacheTask();
                            imageCacheTask.setListener(new GetImageCacheTask.ImageLoadCallback() {
                                @Override
                                public void onImageLoaded(File file) {
                                    if (hasPath(file.getPath())) {
                                        // The toast reports whether the copy succeeded, but only
                                        // while the fragment is still attached.
                                        boolean success = IoUtils.copyFile(file, new File(DownloadTask.getSharePhotoPath(video)));
                                        if ((getContext() != null) && (getActivity() != null) && !getActivity().isFinishing()) {
                                            if (success) {
                                                ToastUtils.showToast(getContext().getString(R.string.main_feed_save_success) + DownloadTask.getSharePhotoPath(video));
                                            } else {
                                                ToastUtils.showToast(R.string.main_feed_download_failed);
                                            }
                                        }
                                    }
                                }
                            });
                            imageCacheTask.execute(video.getPreview());
                        } else {
                            ToastUtils.showToast(getContext().getResources().getString(R.string.main_feed_save_success) + DownloadTask.getSharePhotoPath(video));
                        }
                        break;
                    case 3:
                        if (!MediaStorage.isDownloaded(video)) {
                            if (video.getDownLoadStatus() == 0) {
                                DownloadManager.getInstance().resume(video);
                                feedAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtils.showToast(getContext().getResources().getString(R.string.main_feed_save_success) + DownloadTask.getGifPath(video));
                        }
                        break;
                }
            }

            @Override
            public void onCopy() {
                dismissActionMenu();
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip uses a fixed label, while copyText passes a null label and a
                // string-resource toast.
                ClipData clip = ClipData.newPlainText("JoyShare-Copy", video.getTitle());
                clipboard.setPrimaryClip(clip);
                ToastUtils.showToast("Copied");
            }

            @Override
            public void onDelete() {
                dismissActionMenu();
                deleteVideo(video);
            }

            @Override
            public void onReportAbuse() {
                dismissActionMenu();
                showReportDialog(video);
            }

            @Override
            public void onShare() {
                dismissActionMenu();
                shareVideoExternally(video);
            }

        });
        actionMenu.showAsDropDown(view);
    }

    protected void updateActionMenu(Video2 item) {
        // Sets only one of the two entries visible, so the other keeps whatever visibility the new
        // popup starts with.
        final boolean own = SessionManager.getInstance().isOwnVideo(item);
        if (own) {
            actionMenu.setDeleteVisibility(View.VISIBLE);
        } else {
            actionMenu.setReportAbuseVisibility(View.VISIBLE);
        }
    }

    private void copyText(Video2 video){
        ClipboardManager clipboard = (ClipboardManager) MutualFragment.this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, video.getTitle());
        clipboard.setPrimaryClip(clip);
        ToastUtils.showToast(R.string.main_feed_text_copy);
    }

    /**
     * Same flow as shareVideo, but through the system chooser instead of WhatsApp. It has its own
     * null guard, sends the share request before the login check, and does not apply the
     * upload-blocked check.
     */
    private void shareVideoExternally(final Video2 video) {
        if (video == null) {
            return;
        }

        ApiRequests.shareVideo(video.getView().getUri(), null)
                .execute();

        if (!LoginSession.isLoggedIn()) {
            openLoginForResult();
        } else {
            final ChooserShare chooser = new ChooserShare();
            switch (video.getVideoType()) {
                case 0:
                    chooser.shareText(getActivity(), video.getTitle());
                    break;
                case 1:
                    if (!MediaStorage.isDownloaded(video)) {
                        ToastUtils.showToast(R.string.main_feed_remind_download);
                    } else {
                        chooser.shareVideo(getActivity(), DownloadTask.getVideoPath(video), video.getTitle());
                    }
                    break;
                case 2:
                    imageCacheTask = new GetImageCacheTask();
                    imageCacheTask.setListener(new GetImageCacheTask.ImageLoadCallback() {

                        @Override
                        public void onImageLoaded(File file) {
                            if (MutualFragment.this.hasPath(file.getPath())) {
                                // copy all to new path
                                File sharePathFile = new File(DownloadTask.getThumbnailPath(video));
                                IoUtils.copyFile(file, sharePathFile);
                                if ((getContext() != null) && (getActivity() != null) && !getActivity().isFinishing()) {
                                    chooser.shareImage(getActivity(), DownloadTask.getThumbnailPath(video), video.getTitle());
                                }
                            }
                        }
                    });
                    imageCacheTask.execute(video.getPreview());
                    break;
                case 3:
                    if (!MediaStorage.isDownloaded(video)) {
                        ToastUtils.showToast(R.string.main_feed_remind_download);
                    } else {
                        chooser.shareImage(getActivity(), DownloadTask.getGifPath(video), video.getTitle());
                    }
                    break;
            }
            // Runs after the switch whatever branch was taken, including the branches that only
            // showed a download reminder.
            if ("Hot".equals(category)) {
                ContentListEvents.trackShareListMore(video.getDisplayType(), video.getChannel());
            }
        }
    }

    private boolean hasPath(String path) {
        return path != null;
    }

    private void openLoginForResult() {
        // Login is started for a result with request code 100.
        LoginActivity.startForResult(this, 100);
    }

    private boolean isFavorited(Video2 item) {
        // A null item counts as not favorited; otherwise the lookup is by the item's URI.
        return item != null && VideoManager.getFavoriteVideoManager().isFavored(item.getUri());
    }
    private void showReportDialog(Video2 video) {
        ReportDialog dialog = new ReportDialog();
        dialog.show(getActivity(), video);
    }

    /**
     * A null item does nothing. A logged-out user is sent to login, and the delete is not carried
     * out afterwards.
     */
    private void deleteVideo(Video2 video) {
        if (video != null) {
            // if not logged in, then show login and resume
            if (LoginSession.isLoggedIn()) {
                showDeleteConfirm(video);
            } else {
                openLoginForResult();
            }
        }
    }

    private void showDeleteConfirm(final Video2 video) {
        // The progress dialog is prepared here but stays hidden until the user confirms.
        deleteProgressDialog = new ProgressDialog(getActivity());
        deleteProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        deleteProgressDialog.setTitle(R.string.video_preview_delete_progress_dialog_title);
        deleteProgressDialog.setMessage(getString(R.string.video_preview_delete_progress_dialog_message));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
        builder.setTitle(R.string.video_preview_delete);
        builder.setMessage(R.string.video_preview_delete_dialog_message);
        builder.setNegativeButton(R.string.video_preview_delete_dialog_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.video_preview_delete_dialog_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteProgressDialog.show();
                // The outcome arrives later as a VideoDetailEvent, which the listener registered
                // from onMoreClick handles.
                VideoManager.getInstance().removeVideo(video);
            }
        });
        DialogButtonColors.styleDialogButtons(builder, getActivity());
    }

    private void registerDeleteListener() {
        if (deleteListener != null) {
            // Removing the old subscriber first keeps a single delete listener, so one result
            // produces a single toast.
            SessionManager.getInstance().events.unregister(deleteListener);
        }
        // The raw EventSubscriber receives untyped data, so the payload is cast to
        // VideoDetailEvent here.
        deleteListener = new EventSubscriber() {
            @Override
            public void onEvent(Object sender, Object data) {
                onDeleteResult(sender, (VideoDetailEvent) data);
            }

            public void onDeleteResult(Object sender, VideoDetailEvent event) {
                // Dismisses only a dialog that is still showing while the activity is alive.
                if ((deleteProgressDialog != null) && deleteProgressDialog.isShowing() && !getActivity().isFinishing()) {
                    deleteProgressDialog.dismiss();
                }
                if (event.request.isSuccess()){
                    ToastUtils.showToast(R.string.video_preview_delete_success);
                    // A successful delete only redraws the adapter; the list contents are not
                    // changed here.
                    if (feedAdapter != null) {
                        feedAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.showToast(R.string.video_preview_delete_failed);
                }
            }
        };
        SessionManager.getInstance().events.register(deleteListener);
    }

    private void dismissActionMenu() {
        if (actionMenu != null && actionMenu.isShowing()) {
            actionMenu.dismiss();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        if (feedAdapter != null){
            feedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if (deleteListener != null) {
            SessionManager.getInstance().events.unregister(deleteListener);
        }
        if (imageCacheTask != null) {
            imageCacheTask.cancel(true);
        }
    }

    public void notifyListChanged() {
        if (feedAdapter != null){
            feedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Feed results redraw only on success; the other event handlers below redraw on every event.
     */
    public void onEventMainThread(FeedRequestEvent event) {
        if (event.request.isSuccess() && (feedAdapter != null)) {
            feedAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(VideoEvent event) {
        if (feedAdapter != null){
            feedAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(VideoDataEvent event) {
        if (feedAdapter != null){
            feedAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(FollowingAddedEvent event) {
        if (feedAdapter != null){
            feedAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(FollowingRemovedEvent event) {
        if (feedAdapter  != null) {
            feedAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(RefreshEvent event) {
        if (feedAdapter  != null) {
            feedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void requestData() {
        if (feedAdapter != null){
            feedAdapter.setOwnProfileMode(false);
            feedAdapter.setCurrentUserUri(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (feedAdapter != null){
            feedAdapter.setOwnProfileMode(false);
            feedAdapter.setCurrentUserUri(null);
        }
    }
}
