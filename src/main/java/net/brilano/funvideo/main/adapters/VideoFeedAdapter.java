/*
 * Binds a feed of Video2 items into four row layouts chosen by video type: 0 is text, 1 is video,
 * 2 is image and 3 is gif. getView inflates or reuses a row of the matching type and caches a
 * FeedViewHolder subclass in the view's tag. bindFeedItem then fills the parts every type shares
 * (upload state, author, time, counts, follow button, hashtag title, click handlers) before the
 * type's own content is set. The previewMode, followHidden, ownProfileMode and currentUserUri
 * setters change what is shown, so they should be set before rows are drawn. All taps go to one
 * VideoFeedListener, which also receives download state events from the video and gif previews.
 */
package net.brilano.funvideo.main.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.india.joyshare.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import net.brilano.funvideo.FunVideoApplication;
import net.brilano.funvideo.api.beans.v2.UserProfile2;
import net.brilano.funvideo.api.beans.v2.Video2;
import net.brilano.funvideo.data.SessionManager;
import net.brilano.funvideo.data.VideoManager;
import net.brilano.funvideo.login.auth.LoginSession;
import net.brilano.funvideo.main.ui.BgTextView;
import net.brilano.funvideo.main.d.VideoUtils;
import net.brilano.funvideo.preview.ui.TagClickSpan;
import net.brilano.funvideo.preview.util.TimeFormatter;
import net.brilano.funvideo.relationship.FollowManager;
import net.brilano.funvideo.utils.HashtagParser;
import net.brilano.funvideo.views.DownloadStateLayout;
import net.brilano.funvideo.views.GifPreviewLayout;
import net.brilano.funvideo.views.VideoPreviewLayout;

/**
 * Feed adapter showing text, video, image and gif posts.
 */

public class VideoFeedAdapter extends VideoBaseAdapter {

    /**
     * Read at click time by every handler, so a null value makes taps do nothing. The video and
     * gif holders also hand it to their preview layouts when they are constructed, so setListener
     * should run before rows are inflated.
     */
    protected VideoFeedListener listener;
    /**
     * When true, bindFeedItem shows the comments count, hides the more button and the divider, and
     * makes the content selectable. Text rows use PREVIEW mode, the see-more bar stays hidden, and
     * a followed author keeps the following image.
     */
    private boolean previewMode;
    /**
     * Replaced with a new list in each bindTitle call that has a title, so it holds only the spans
     * of the most recently bound title.
     */
    private ArrayList<Object> mentionSpans;
    /**
     * Compared with the author's uri in own-profile mode, to tell the profile owner's rows from
     * other authors' rows.
     */
    private String currentUserUri;
    /**
     * When a user is logged in and the row has an author profile, true hides the follow button
     * before any follow state is checked.
     */
    private boolean followHidden;
    private boolean ownProfileMode;

    public boolean isFollowHidden() {
        return followHidden;
    }

    public void setFollowHidden(boolean followHidden) {
        this.followHidden = followHidden;
    }

    public void setCurrentUserUri(String currentUserUri) {
        this.currentUserUri = currentUserUri;
    }

    public void setOwnProfileMode(boolean ownProfileMode) {
        this.ownProfileMode = ownProfileMode;
    }

    public boolean isOwnProfileMode() {
        return ownProfileMode;
    }

    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    public VideoFeedAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value that getVideoType returns. ListView requires each type to lie in
        // the range 0 to count minus 1, here 0 to 3.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        return getVideo(position).getVideoType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Video2 video = getVideo(position);
        ImageFeedViewHolder imageFeedViewHolder = null;
        VideoFeedViewHolder videoFeedViewHolder = null;
        GifFeedViewHolder gifFeedViewHolder = null;
        TextFeedViewHolder textFeedViewHolder = null;
        // For a null video nothing is inflated or bound, and convertView is returned exactly as it
        // was passed in.
        if (video != null) {
            int type = getItemViewType(position);
            // init the ViewHolder according to the video type
            if (convertView == null) {
                switch (type) {
                    case 2:
                        convertView = inflater.inflate(R.layout.main_info_image, parent, false);
                        imageFeedViewHolder = new ImageFeedViewHolder(convertView);
                        convertView.setTag(imageFeedViewHolder);
                        break;
                    case 1:
                        convertView = inflater.inflate(R.layout.main_info_video, parent, false);
                        videoFeedViewHolder = new VideoFeedViewHolder(convertView, video);
                        convertView.setTag(videoFeedViewHolder);
                        break;
                    case 3:
                        convertView = inflater.inflate(R.layout.main_info_gif, parent, false);
                        gifFeedViewHolder = new GifFeedViewHolder(convertView, video);
                        convertView.setTag(gifFeedViewHolder);
                        break;
                    case 0:
                        convertView = inflater.inflate(R.layout.main_info_text, parent, false);
                        textFeedViewHolder = new TextFeedViewHolder(convertView);
                        convertView.setTag(textFeedViewHolder);
                        break;
                }
            } else {
                // ListView only passes back a recycled view that has the same item view type, so
                // the tag cast matches the holder class created for that type.
                switch (type) {
                    case 2:
                        imageFeedViewHolder = (ImageFeedViewHolder) convertView.getTag();
                        break;
                    case 1:
                        videoFeedViewHolder = (VideoFeedViewHolder) convertView.getTag();
                        break;
                    case 3:
                        gifFeedViewHolder = (GifFeedViewHolder) convertView.getTag();
                        break;
                    case 0:
                        textFeedViewHolder = (TextFeedViewHolder) convertView.getTag();
                        break;
                }
            }
            // The shared fields are bound first and the type's own content second, for each of the
            // four types.
            switch (type) {
                case 2:
                    bindFeedItem(video, imageFeedViewHolder);
                    Glide.with(context).load(video.getPreview()).into(imageFeedViewHolder.imageGrid);
                    imageFeedViewHolder.imageGrid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onImageClick(video);
                            }
                        }
                    });
                    break;
                case 1:
                    bindFeedItem(video, videoFeedViewHolder);
                    // Set on every bind, because the holder's constructor gave the preview only
                    // the video it was first inflated for.
                    videoFeedViewHolder.videoPreview.setData(video);
                    break;
                case 3:
                    bindFeedItem(video, gifFeedViewHolder);
                    gifFeedViewHolder.gifPreview.setData(video);
                    break;
                case 0:
                    // The mode is set before setVideo, so the text view draws the video in the
                    // chosen mode.
                    if (previewMode) {
                        textFeedViewHolder.textView.setMode(BgTextView.Mode.PREVIEW);
                    } else {
                        textFeedViewHolder.textView.setMode(BgTextView.Mode.HOT);
                    }
                    bindFeedItem(video, textFeedViewHolder);
                    textFeedViewHolder.textView.setVideo(video);
                    textFeedViewHolder.textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onTextClick(video);
                            }
                        }
                    });

                    break;
            }
        }
        return convertView;
    }

    /**
     * Recycled rows keep the previous item's state, so each visibility, icon and listener here is
     * set on every bind instead of only for special cases.
     */
    private void bindFeedItem(final Video2 video, FeedViewHolder holder) {

        // Upload items hide the more and follow buttons. An uploading item shows the uploading layout,
        // a failed item shows the failed layout with retry, and any other item shows neither.
        // bindFollowButton runs later in this method and sets the follow button's visibility
        // again.
        if (VideoUtils.isUpload(video)) {
            holder.moreButton.setVisibility(View.GONE);
            holder.followButton.setVisibility(View.GONE);
            if (VideoUtils.isUploading(video)) {
                holder.uploadingLayout.setVisibility(View.VISIBLE);
                holder.uploadFailedLayout.setVisibility(View.GONE);

            } else if (VideoUtils.isUploadFailed(video)) {
                holder.uploadingLayout.setVisibility(View.GONE);
                holder.uploadFailedLayout.setVisibility(View.VISIBLE);
            } else {
                holder.uploadingLayout.setVisibility(View.GONE);
                holder.uploadFailedLayout.setVisibility(View.GONE);
            }
        } else {
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.followButton.setVisibility(View.VISIBLE);
            holder.uploadingLayout.setVisibility(View.GONE);
            holder.uploadFailedLayout.setVisibility(View.GONE);
        }

        // Builds text such as "12" followed by the video_preview_comments string. The view is
        // hidden straight after and only showCommentsOnly makes it visible again, in preview mode.
        holder.commentsCountView.setText(video.getCommentCount() + context.getResources().getString(R.string.video_preview_comments));

        holder.commentsCountView.setVisibility(View.GONE);
        if (previewMode) {
            showCommentsOnly(holder);
            // Content text is selectable only in preview mode, and is turned off again otherwise
            // so a reused row does not keep it.
            holder.contentView.setTextIsSelectable(true);
        } else {
            holder.contentView.setTextIsSelectable(false);
        }

        // Reset to the normal icon first, so a row recycled from a liked video does not keep the
        // selected icon. The liked check runs only when a profile exists, so a video without a
        // profile always shows the normal icon.
        holder.likeIcon.setImageResource(R.drawable.ic_like_feed_homepage_normal);
        // Reset too, so a row reused for an author without an avatar keeps no earlier picture.
        holder.avatarView.setImageResource(R.drawable.main_default_avatar);
        UserProfile2 profile = video.getProfile();
        if (profile != null) {
            String avatar = profile.getAvatar();
            if (!TextUtils.isEmpty(avatar)) {
                Glide.with(FunVideoApplication.getAppContext()).load(avatar).into(holder.avatarView);
            }
            holder.nameView.setText(profile.getName());

            // True when the video's uri is recorded as liked. This selects the highlighted icon.
            boolean liked = VideoManager.getFavoriteVideoManager().isFavored(video.getUri());
            if (liked) {
                holder.likeIcon.setImageResource(R.drawable.ic_like_feed_homepage_selected);
            }
        }
        //Set time ago
        holder.timeView.setText(TimeFormatter.formatElapsed(context, video.getRecordedAtDateTime()) + context.getResources().getString(R.string.time_ago));

        bindFollowButton(holder.followButton, video);
        bindTitle(holder, video);

        holder.likeCountView.setText(String.valueOf(video.getFavoriteCount()));
        holder.shareCountView.setText(String.valueOf(video.getShareCount()));
        holder.commentCountView.setText(String.valueOf(video.getCommentCount()));

        // Set on every row, although only an upload-failed item has a visible layout to tap.
        holder.uploadFailedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUploadRetryClick(video);
                }
            }
        });

        bindClickListeners(video, holder);
    }

    /**
     * All handlers are replaced on each bind, so a recycled row reports its current video. Each
     * one checks the listener field when tapped, so a later setListener call also covers rows
     * already shown.
     */
    private void bindClickListeners(final Video2 video, final FeedViewHolder holder) {
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAvatarClick(video);
                }

            }
        });
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the button as well as the video, so the receiver can change the
                    // button directly.
                    listener.onFollowClick(holder.followButton, video);
                }

            }
        });
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick(holder.moreButton, video);
                }

            }
        });
        holder.likeArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLikeClick(video);
                }

            }
        });
        holder.commentArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommentClick(video);
                }

            }
        });
        holder.shareArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareClick(video);
                }

            }
        });
        holder.textContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTextClick(video);
                }
            }
        });
    }

    /**
     * Called after the upload block in bindFeedItem, so it also hides the more button that
     * non-upload items had just made visible.
     */
    public void showCommentsOnly(FeedViewHolder holder) {

        holder.moreButton.setVisibility(View.GONE);
        holder.videoDivider.setVisibility(View.GONE);
        holder.commentsCountView.setVisibility(View.VISIBLE);
    }

    public void setListener(VideoFeedListener listener) {
        this.listener = listener;
    }

    private void bindFollowButton(ImageView view, Video2 video) {
        // A logged-out user always sees the follow image, whatever followHidden, previewMode or
        // the item's author is.
        if (!LoginSession.isLoggedIn()) {
            view.setVisibility(View.VISIBLE);
            view.setImageResource(R.drawable.btn_follow);
        } else {
            // Own videos, null videos and videos without an author profile hide the button.
            if (!SessionManager.getInstance().isOwnVideo(video) && video != null && video.getProfile() != null) {
                // When followHidden is true, the button is hidden.
                if (isFollowHidden()) {
                    view.setVisibility(View.GONE);
                } else {
                    UserProfile2 profile = video.getProfile();
                    // FollowManager looks up the state by the author's uri and compares it with
                    // FOLLOW_DISABLED and FOLLOWING below.
                    int followState = FollowManager.getInstance().getFollowState(profile.getUri());

                    // FOLLOW_DISABLED hides the button, and any other state shows it first. The
                    // branches below may hide it again.
                    if (followState == FollowManager.FOLLOW_DISABLED) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(View.VISIBLE);
                    }

                    // Outside preview and own-profile mode, an author who is already followed has
                    // the button hidden, and the video's followShow flag is cleared.
                    if (followState == FollowManager.FOLLOWING && !previewMode && !isOwnProfileMode()) {
                        view.setImageResource(R.drawable.btn_following);
                        view.setVisibility(View.GONE);
                        video.setFollowShow(false);
                    } else if (followState == FollowManager.FOLLOWING && !previewMode && isOwnProfileMode() && video.getProfile().getUri().equals(currentUserUri)) {
                        view.setImageResource(R.drawable.btn_following);
                        video.setFollowShow(true);
                    } else if (followState == FollowManager.FOLLOWING && !previewMode && isOwnProfileMode() && !video.getProfile().getUri().equals(currentUserUri)) {
                        if (!video.isFollowShow()) {
                            view.setImageResource(R.drawable.btn_following);
                            view.setVisibility(View.GONE);
                            video.setFollowShow(false);
                        }
                    }

                    // Sets the final image. The following image goes to own-profile rows by
                    // another author whose followShow is true, and to followed authors in preview
                    // mode. Every other case gets the follow image, including rows the branches
                    // above hid. For example, own profile, not preview, following, another author
                    // and followShow true gives a visible following image.
                    if (followState == FollowManager.FOLLOWING && !previewMode && isOwnProfileMode() && !video.getProfile().getUri().equals(currentUserUri) && video.isFollowShow()) {
                        view.setImageResource(R.drawable.btn_following);
                        video.setFollowShow(true);
                    } else if (followState == FollowManager.FOLLOWING && previewMode) {
                        view.setImageResource(R.drawable.btn_following);
                    } else {
                        view.setImageResource(R.drawable.btn_follow);
                    }
                }

            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Marks each hashtag in the title with a TagClickSpan. Outside preview mode it also caps long
     * titles at six lines behind a see-more bar.
     */
    private void bindTitle(final FeedViewHolder holder, final Video2 video) {
        String title = video.getTitle();
        if (!TextUtils.isEmpty(title)) {
            holder.contentView.setVisibility(View.VISIBLE);
            mentionSpans = new ArrayList<>();
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(title);
            for (HashtagParser.Span s : HashtagParser.parseHashtags(title)) {
                // Treats s.end as the index of the tag's last character and skips the character at
                // s.start. In "hi #fun" with start 3 and end 6, tagName is substring(4, 7), which
                // is "fun", and the span covers indices 3 to 6.
                String tagName = title.substring(s.start + 1, s.end + 1);
                TagClickSpan tagClickSpan = new TagClickSpan(context, tagName);
                mentionSpans.add(tagClickSpan);
                // With INCLUSIVE_EXCLUSIVE, text inserted at the span's start joins the span and
                // text inserted at its end does not.
                stringBuilder.setSpan(tagClickSpan, s.start, s.end + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            holder.contentView.setText(stringBuilder);
        } else {
            holder.contentView.setVisibility(View.GONE);
        }

        if (!previewMode) {
            if (TextUtils.isEmpty(title)) {
                holder.seeMoreLayout.setVisibility(View.GONE);
            } else {
                // The line count is known only after layout, so it is checked in a global layout
                // callback. The callback removes itself on its first call, so it runs once per
                // bind.
                holder.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        holder.contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Six or more laid-out lines cap the view at six lines and show the
                        // see-more bar. Fewer lines hide the bar.
                        if (holder.contentView.getLineCount() >= 6) {
                            holder.contentView.setMaxLines(6);
                            holder.seeMoreLayout.setVisibility(View.VISIBLE);
                        } else {
                            holder.seeMoreLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        } else {
            holder.seeMoreLayout.setVisibility(View.GONE);
        }

    }

    private class ImageFeedViewHolder extends FeedViewHolder {
        ImageView imageGrid;

        ImageFeedViewHolder(View convertView) {
            super(convertView);
            imageGrid = convertView.findViewById(R.id.images);
        }
    }

    private class VideoFeedViewHolder extends FeedViewHolder {
        VideoPreviewLayout videoPreview;

        /**
         * Gives the preview its first video and the adapter's current listener at creation. Later
         * binds update only the data.
         */
        VideoFeedViewHolder(View convertView, Video2 video) {
            super(convertView);
            videoPreview = convertView.findViewById(R.id.video_preview_layout);
            videoPreview.setData(video);
            videoPreview.setDownloadStateListener(listener);
        }
    }

    private class GifFeedViewHolder extends FeedViewHolder {
        GifPreviewLayout gifPreview;

        GifFeedViewHolder(View convertView, final Video2 video) {
            super(convertView);
            gifPreview = convertView.findViewById(R.id.gif_preview_layout);
            gifPreview.setData(video);
            gifPreview.setDownloadStateListener(listener);
        }
    }

    private class TextFeedViewHolder extends FeedViewHolder {
        BgTextView textView;
        RelativeLayout textArea;

        TextFeedViewHolder(View convertView) {
            super(convertView);
            textArea = convertView.findViewById(R.id.text_area);
            // text_area is the same view that FeedViewHolder holds as textContainer, so text rows
            // hide it and show their text through the BgTextView instead.
            textArea.setVisibility(View.GONE);
            textView = convertView.findViewById(R.id.bg_text_view);
        }
    }

    /**
     * findViewById returns null for an id that is missing from the layout, and bindFeedItem uses
     * these fields without null checks. Every one of the four row layouts therefore has to contain
     * each of these ids.
     */
    public class FeedViewHolder {

        CircleImageView avatarView;
        TextView nameView;
        TextView timeView;
        ImageView followButton;
        ImageView moreButton;
        TextView contentView;
        ImageView likeIcon;
        TextView likeCountView;
        TextView shareCountView;
        ImageView commentIcon;
        TextView commentCountView;
        LinearLayout likeArea;
        LinearLayout commentArea;
        LinearLayout shareArea;
        RelativeLayout textContainer;
        View videoDivider;
        TextView commentsCountView;
        LinearLayout seeMoreLayout;

        RelativeLayout uploadingLayout;
        RelativeLayout uploadFailedLayout;

        public FeedViewHolder(View convertView) {
            avatarView = convertView.findViewById(R.id.avatar);
            nameView = convertView.findViewById(R.id.name);
            timeView = convertView.findViewById(R.id.publish_time);
            followButton = convertView.findViewById(R.id.follow);
            moreButton = convertView.findViewById(R.id.more);
            contentView = convertView.findViewById(R.id.content);
            likeIcon = convertView.findViewById(R.id.like_icon);
            likeCountView = convertView.findViewById(R.id.like_count);
            shareCountView = convertView.findViewById(R.id.share_count);
            commentIcon = convertView.findViewById(R.id.comment_icon);
            commentCountView = convertView.findViewById(R.id.comment_count);
            likeArea = convertView.findViewById(R.id.likeArea);
            commentArea = convertView.findViewById(R.id.comment_area);
            shareArea = convertView.findViewById(R.id.shareArea);

            textContainer = convertView.findViewById(R.id.text_area);
            videoDivider = convertView.findViewById(R.id.video_view_divider);

            commentsCountView = convertView.findViewById(R.id.comments_count);

            seeMoreLayout = convertView.findViewById(R.id.see_more_layout);

            uploadingLayout = convertView.findViewById(R.id.uploading_layout);
            uploadFailedLayout = convertView.findViewById(R.id.upload_failed_layout);
        }
    }


    /**
     * Extends DownloadStateListener so that the same object can be passed to the video and gif
     * preview layouts for download events.
     */
    public interface VideoFeedListener extends DownloadStateLayout.DownloadStateListener {

        void onFollowClick(ImageView imageView, Video2 video);

        void onLikeClick(Video2 video);

        void onMoreClick(ImageView view, Video2 video);

        void onCommentClick(Video2 video);

        void onShareClick(Video2 video);

        void onImageClick(Video2 video);

        void onAvatarClick(Video2 video);

        void onTextClick(Video2 video);

        void onUploadRetryClick(Video2 video);
    }
}
