/*
 * Bean for one feed item, classified by its displayType string as text, video, photo or gif, with
 * counts, author profile, media and linked collections. Beyond plain accessors it reads download
 * state from the DownloadManager singleton and parses the recorded timestamp with Joda-Time. Its
 * identity is defined by UUID plus type. The upload flow turns it into an UploadVideo by a JSON
 * round trip. A type equal to VIDEO_TYPE_UPLOAD marks an upload item, which skips the download
 * lookup.
 */
package net.brilano.funvideo.api.beans.v2;

import android.text.TextUtils;

import com.google.gson.Gson;

import net.brilano.funvideo.cache.DownloadManager;
import net.brilano.funvideo.utils.GsonHolder;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Video2 extends TypedData2 {

    /**
     * Compared case-insensitively against getType() in isUploadVideo().
     */
    public static final String VIDEO_TYPE_UPLOAD = "JoyShare.Client.Video/Upload";

    /**
     * Codes returned by getVideoType() for the four accepted displayType values.
     */
    public static final int TYPEText = 0;
    public static final int TYPEVideo = 1;
    public static final int TYPEImages = 2;
    public static final int TypeGif = 3;

    private String preview;

    private String title;

    private int viewCount;

    private int favoriteCount;

    private int commentCount;

    private int shareCount;

    private int duration;

    private String recordedAt;

    private UserProfile2 profile;

    private Audio2 audio;

    private FideoSize size;

    private VideoFile2 videoFile;

    private TypedData2 comments;

    private TypedData2 favoredBy;

    private TypedData2 view;

    private TypedData2 favorite;

    private String culture;

    private String displayType;

    private String subChannel;

    private String textBgColor;

    private String textBgImage;

    private String channel;

    private boolean adult;

    /**
     * Upload items return the fixed value 2 without consulting DownloadManager; every other item
     * asks the DownloadManager singleton for its state of this video.
     */
    public int getDownLoadStatus() {
        if (isUploadVideo()) {
            return 2;
        }
        return DownloadManager.getInstance().getState(this);
    }

    /**
     * Unlike getDownLoadStatus(), there is no upload shortcut here, so progress always comes from
     * DownloadManager.
     */
    public int getDownLoadProgress() {
        return DownloadManager.getInstance().getProgress(this);
    }

    /**
     * The switch matches displayType exactly and case-sensitively, while isVideo() and its
     * siblings ignore case, so "Video" passes isVideo() but throws here. An unlisted value throws
     * RuntimeException, and a null displayType makes the string switch throw NullPointerException.
     */
    public int getVideoType() {
        int type = TYPEText;
        switch (getDisplayType()) {
            case "text":
                type = TYPEText;
                break;
            case "video":
                type = TYPEVideo;
                break;
            case "photo":
                type = TYPEImages;
                break;
            case "gif":
                type = TypeGif;
                break;
            default:
                throw new RuntimeException("Unknown type");
        }
        return type;
    }

    private boolean followShow=true;
    public boolean isFollowShow() {
        return followShow;
    }
    public void setFollowShow(boolean followShow) {
        this.followShow = followShow;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public FideoSize getSize() {
        return size;
    }

    public void setSize(FideoSize size) {
        this.size = size;
    }

    public Audio2 getAudio() {
        return audio;
    }

    public void setAudio(Audio2 audio) {
        this.audio = audio;
    }

    public VideoFile2 getVideoFile() {
        return videoFile;
    }

    public void setVideoFile(VideoFile2 videoFile) {
        this.videoFile = videoFile;
    }

    /**
     * Creates an empty VideoFile2 on first use so a size can be recorded before any file data is
     * set; an existing videoFile keeps its other fields.
     */
    public void setVideoFileSize(int size) {
        if (videoFile == null) {
            videoFile = new VideoFile2();
        }
        videoFile.setFileSize(size);
    }

    /**
     * Returns null for a null or empty string. Otherwise it parses with Joda's ISO parser and
     * moves the result into the device's default zone, keeping the same instant. A string that is
     * not ISO-8601 makes DateTime.parse throw IllegalArgumentException.
     */
    public DateTime getRecordedAtDateTime() {
        if (TextUtils.isEmpty(recordedAt)) {
            return null;
        }
        return DateTime.parse(recordedAt).withZone(DateTimeZone.getDefault());
    }

    public String getRecordedAt() {
        return recordedAt;
    }

    public void setRecordedAt(String recordedAt) {
        this.recordedAt = recordedAt;
    }

    public UserProfile2 getProfile() {
        return profile;
    }

    public void setProfile(UserProfile2 profile) {
        this.profile = profile;
    }

    public TypedData2 getComments() {
        return comments;
    }

    public void setComments(TypedData2 comments) {
        this.comments = comments;
    }

    public TypedData2 getFavoredBy() {
        return favoredBy;
    }

    public void setFavoredBy(TypedData2 favoredBy) {
        this.favoredBy = favoredBy;
    }

    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public TypedData2 getView() {
        return view;
    }

    public void setView(TypedData2 view) {
        this.view = view;
    }

    public TypedData2 getFavorite() {
        return favorite;
    }

    public void setFavorite(TypedData2 favorite) {
        this.favorite = favorite;
    }

    public String getCulture() {
        return culture;
    }

    public void setCulture(String culture) {
        this.culture = culture;
    }

    public String getDisplayType() {
        return this.displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public String getTextBgColor() {
        return textBgColor;
    }

    public void setTextBgColor(String textBgColor) {
        this.textBgColor = textBgColor;
    }

    public String getTextBgImage() {
        return textBgImage;
    }

    public void setTextBgImage(String textBgImage) {
        this.textBgImage = textBgImage;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean isAdult() {
        return adult;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    /**
     * Identity is UUID plus type: both sides need non-null UUIDs and types, matched ignoring case.
     * The exact runtime classes must also match, so a subclass instance never equals a plain
     * Video2. VideoUploadManager relies on this when it removes a freshly converted copy from its
     * uploading list.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null) return false;
        if (!getClass().equals(object.getClass())) return false;

        Video2 d = (Video2) object;
        return getUUID() != null && d.getUUID() != null
                && getUUID().equalsIgnoreCase(d.getUUID())
                && getType() != null && d.getType() != null
                && getType().equalsIgnoreCase(d.getType());
    }

    /**
     * These four checks ignore case, unlike getVideoType(), and a null displayType simply yields
     * false.
     */
    public boolean isVideo() {
        return "video".equalsIgnoreCase(getDisplayType());
    }

    public boolean isPhoto() {
        return "photo".equalsIgnoreCase(getDisplayType());
    }

    public boolean isGif() {
        return "gif".equalsIgnoreCase(getDisplayType());
    }

    public boolean isText() {
        return "text".equalsIgnoreCase(getDisplayType());
    }

    public boolean isUploadVideo() {
        return VIDEO_TYPE_UPLOAD.equalsIgnoreCase(getType());
    }

    /**
     * The identifier compared by equals() and used by VideoUploadManager as the key for upload
     * state.
     */
    private String UUID;

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String uid) {
        this.UUID = uid;
    }

    /**
     * Copies fields by serializing this object to JSON and reading it back as UploadVideo, so only
     * fields whose JSON names match are carried over. The type is then replaced with the new-video
     * type.
     */
    public UploadVideo toUploadVideo() {
        String json = new Gson().toJson(this);
        UploadVideo uploadVideo = new Gson().fromJson(json, UploadVideo.class);
        uploadVideo.setType("vnd.fideo.video/new");
        return uploadVideo;
    }

    /**
     * Serializes the whole object, nested profile and media included, with the shared Gson
     * instance.
     */
    @Override
    public String toString() {
        return GsonHolder.getGson().toJson(this);
    }
}
