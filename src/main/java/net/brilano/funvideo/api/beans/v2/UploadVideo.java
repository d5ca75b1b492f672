/*
 * A post to upload, filled through setters. Each instance draws a random UUID when it is created,
 * and the instance initializer fixes its type. toVideo turns it into the Video2 shown while the
 * upload runs, using a Gson round trip that carries over the fields whose names match.
 */
package net.brilano.funvideo.api.beans.v2;

import net.brilano.funvideo.utils.GsonHolder;

/**
 * A post on its way to the server: the "video" part of the upload. preview and videoFile hold
 * local paths. Each new post gets a fresh UUID, which keys its upload state.
 */
public class UploadVideo extends TypedData2 {
    /**
     * The field is named UUID, so the class must be written out as java.util.UUID here. An
     * instance read back by Gson takes the stored value when the data has one.
     */
    private String UUID = java.util.UUID.randomUUID().toString();
    private String title;
    private String displayType;
    private String preview;
    private VideoFile2 videoFile;
    private String textBgColor;
    private String textBgImage;
    private int duration;
    private String format;
    /**
     * An int, so sizes are limited to 2^31 − 1 bytes.
     */
    private int fileSize;
    private String md5;
    private FideoSize size;

    // The protocol's type for a new post's upload body, as Video2.toUploadVideo gives a retry.
    { setType("vnd.fideo.video/new"); }

    /**
     * The local copy shown in lists while uploading: type Video2.VIDEO_TYPE_UPLOAD, uri the local
     * media path.
     */
    public Video2 toVideo() {
        // A JSON round trip rather than a copy constructor: every field whose name matches in
        // Video2 is carried over, and the rest are dropped.
        Video2 video = GsonHolder.getGson().fromJson(GsonHolder.getGson().toJson(this), Video2.class);
        // Set after the copy, replacing the new-post type that came over with the other fields.
        video.setType(Video2.VIDEO_TYPE_UPLOAD);
        // This replaces any uri the bean held with the local media path; without a video file the
        // uri is null.
        video.setUri(videoFile != null ? videoFile.getUri() : null);
        return video;
    }

    public String getUUID() {
        return UUID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public VideoFile2 getVideoFile() {
        return videoFile;
    }

    public void setVideoFile(VideoFile2 videoFile) {
        this.videoFile = videoFile;
    }

    public void setTextBgColor(String textBgColor) {
        this.textBgColor = textBgColor;
    }

    public void setTextBgImage(String textBgImage) {
        this.textBgImage = textBgImage;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setSize(FideoSize size) {
        this.size = size;
    }
}
