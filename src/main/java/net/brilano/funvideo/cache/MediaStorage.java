/*
 * Resolves and creates the app's media directories and answers whether a video's file is already
 * on disk. Each directory getter prefers the app-specific external folder for its type and falls
 * back to a subfolder of internal storage when that folder is missing or fails the write probe in
 * isWritableDir. Files are named by the MD5 of their URI through toFileKey, the same key
 * DownloadTask uses, and cleanExpiredFiles prunes the music, movies, pictures and gif folders.
 * getInstance goes through the AppMediaStorage singleton.
 */
package net.brilano.funvideo.cache;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import com.torvonex.tracking.util.Md5Util;

import net.brilano.funvideo.ErrorReporter;
import net.brilano.funvideo.FunVideoApplication;
import net.brilano.funvideo.api.beans.v2.Video2;

/**
 * Media file storage.
 */
public class MediaStorage {

    public static MediaStorage getInstance() {
        return AppMediaStorage.getInstanceFor(FunVideoApplication.getAppContext());
    }

    /**
     * Creates .nomedia so the media scanner skips the folder; an existing file is left as is and
     * I/O errors are only printed.
     */
    public static void createNoMediaFile(File directory) {
        try {
            new File(directory, ".nomedia").createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks video, gif and photo by display type in that order; only when none match does an
     * uploaded video count, with its own URI used as a local path.
     */
    public static boolean isDownloaded(Video2 video) {
        String filePath = null;

        if ("video".equalsIgnoreCase(video.getDisplayType())) {
            filePath = DownloadTask.getVideoPath(video);
        } else if ("gif".equalsIgnoreCase(video.getDisplayType())) {
            filePath = DownloadTask.getGifPath(video);
        } else if ("photo".equalsIgnoreCase(video.getDisplayType())) {
            filePath = DownloadTask.getThumbnailPath(video);
        } else if (video.isUploadVideo()) {
            filePath = video.getUri();
        }

        return filePath != null && new File(filePath).exists();
    }

    public static boolean hasPhotoFile(Video2 video) {
        String filePath = null;

        // Only photos can have a share copy; other types return false without touching the disk.
        if("photo".equalsIgnoreCase(video.getDisplayType())) {
            filePath = DownloadTask.getSharePhotoPath(video);
        }
        return filePath != null && new File(filePath).exists();
    }

    /**
     * Create new image file for caching thumbnail.
     * There is no checking whether there is a cached thumbnail for this URI in this function.
     *
     * @return the new thumbnail file.
     */
    public File newThumbnailFile() {
        // The name is the current time in milliseconds, so two calls within the same millisecond
        // get the same file.
        return new File(getThumbnailDir(), System.currentTimeMillis() + ".png");
    }

    public String getThumbnailDir() {
        Context context = FunVideoApplication.getAppContext();
        File dir = context.getExternalFilesDir(null);
        // Falls back to internal storage when external storage is unavailable (null) or fails the
        // write probe.
        File parent = dir == null || !isWritableDir(dir) ? context.getFilesDir() : dir;
        File thumbnailDir = new File(parent, "videoThumbnails");
        thumbnailDir.mkdirs();
        createNoMediaFile(thumbnailDir);
        return thumbnailDir.getAbsolutePath();
    }

    public String getMusicDir() {
        Context context = FunVideoApplication.getAppContext();
        File dir = null;
        try {
            // getExternalFilesDir can throw; if reportOrThrow returns, dir stays null and the
            // internal fallback below is used.
            dir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        } catch (Exception e) {
            ErrorReporter.reportOrThrow(e);
        }
        String path;
        if (dir != null && isWritableDir(dir)) {
            path = dir.getAbsolutePath();
        } else {
            path = context.getFilesDir().getAbsolutePath() + File.separator + Environment.DIRECTORY_MUSIC;
            // mkdir creates only the last level, which is enough because getFilesDir already
            // exists.
            new File(path).mkdir();
        }
        return path;
    }

    public String getMoviesDir() {
        Context context = FunVideoApplication.getAppContext();
        File dir = null;
        try {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        } catch (Exception e) {
            ErrorReporter.reportOrThrow(e);
        }
        String path;
        if (dir != null && isWritableDir(dir)) {
            path = dir.getAbsolutePath();
        } else {
            path = context.getFilesDir().getAbsolutePath() + File.separator + Environment.DIRECTORY_MOVIES;
            new File(path).mkdir();
        }
        return path;
    }

    public String getPicturesDir() {
        Context context = FunVideoApplication.getAppContext();
        File dir = null;
        try {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        } catch (Exception e) {
            ErrorReporter.reportOrThrow(e);
        }
        String path;
        if (dir != null && isWritableDir(dir)) {
            path = dir.getAbsolutePath();
        } else {
            path = context.getFilesDir().getAbsolutePath() + File.separator + Environment.DIRECTORY_PICTURES;
            new File(path).mkdir();
        }
        return path;
    }

    public String getJoyShareDir() {
        // Unlike the other getters this is public shared storage, with no writability check or
        // fallback.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .getAbsolutePath() + File.separator + "JoyShare";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir.getAbsolutePath();
    }

    public String getGifDir() {
        String type = "Gif";
        Context context = FunVideoApplication.getAppContext();
        File dir = null;
        try {
            // A custom type name gives a Gif folder next to the standard media folders.
            dir = context.getExternalFilesDir(type);
        } catch (Exception e) {
            ErrorReporter.reportOrThrow(e);
        }
        String path;
        if (dir != null && isWritableDir(dir)) {
            path = dir.getAbsolutePath();
        } else {
            path = context.getFilesDir().getAbsolutePath() + File.separator + type;
            new File(path).mkdir();
        }
        return path;
    }

    public static String toFileKey(String uri) {
        return Md5Util.md5Hex(uri);
    }

    public static void cleanExpiredFiles() {
        MediaStorage storage = MediaStorage.getInstance();
        // 43200000 ms is 12 hours, so once a folder holds more than 10 entries, its files older
        // than 12 hours are deleted.
        storage.deleteOldFiles(new File(storage.getMusicDir()), 10, 43200000);
        storage.deleteOldFiles(new File(storage.getMoviesDir()), 10, 43200000);
        storage.deleteOldFiles(new File(storage.getPicturesDir()), 10, 43200000);
        storage.deleteOldFiles(new File(storage.getGifDir()), 10, 43200000);
    }

    protected void deleteOldFiles(File dir, int minCount, int maxAge) {
        File[] files = dir.listFiles();
        // The count includes subfolders, .nomedia and the probe file; at 10 or fewer entries
        // nothing is deleted, and above that every old file goes, even if fewer than minCount
        // remain.
        if (files != null && files.length > minCount) {
            for (File file : files) {
                if (file.isFile()) {
                    long modified = file.lastModified();
                    long current = System.currentTimeMillis();
                    // Example: a file modified 13 hours ago gives 46800000 > 43200000 and is
                    // removed.
                    if (current - modified > maxAge) {
                        file.delete();
                    }
                }
            }
        }
    }

    public static boolean isWritableDir(File dir) {
        boolean isWritable = false;
        try {
            //Make the dir in case it does not exist
            dir.mkdirs();

            // The mkdirs result is ignored; these checks decide instead.
            if (dir.isDirectory() && dir.canRead() && dir.canWrite()) {
                //One last check with a dummy file: it either exists already or can be created
                File dummyFile = new File(dir.getPath() + "/available.tmp");
                // createNewFile returns false when the file exists, hence the exists check first;
                // the probe file stays behind, and any exception leaves the result false.
                if (dummyFile.exists() || dummyFile.createNewFile()) {
                    isWritable = true;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isWritable;
    }
}
