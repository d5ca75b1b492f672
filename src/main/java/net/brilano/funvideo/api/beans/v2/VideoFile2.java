/*
 * fileSize has a setter for local files before upload. md5 has none, so it comes from deserialized
 * data. Sizes above 2^31 − 1 bytes do not fit.
 */
package net.brilano.funvideo.api.beans.v2;

/**
 * The media file of a video: its uri (a URL from the server, a local path before upload), size
 * in bytes and Base64 MD5.
 */
public class VideoFile2 extends TypedData2 {
    private int fileSize;
    private String md5;

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getMd5() {
        return md5;
    }
}
