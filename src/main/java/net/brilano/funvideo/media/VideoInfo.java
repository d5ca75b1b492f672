/*
 * An immutable value passed along when a video is chosen. The constructor fixes all three values
 * and the getters only read them back; there are no checks on null paths or negative durations.
 */
package net.brilano.funvideo.media;

/**
 * A video picked for a post: the file, the PNG written as its preview, and its duration in ms.
 */
public class VideoInfo {
    private final String filePath;
    private final String previewPath;
    private final int duration;

    public VideoInfo(String filePath, String previewPath, int duration) {
        this.filePath = filePath;
        this.previewPath = previewPath;
        this.duration = duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public int getDuration() {
        return duration;
    }
}
