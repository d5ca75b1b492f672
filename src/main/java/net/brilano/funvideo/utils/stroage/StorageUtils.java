/*
 * Converts the StatFs block figures for a directory into total and available byte counts held in a
 * StorageInfo.
 */
package net.brilano.funvideo.utils.stroage;

import android.os.StatFs;

import java.io.File;

public class StorageUtils {

    public static StorageInfo getStorageInfo(File externalStorageDir) {
        StorageInfo info = new StorageInfo();

        StatFs storage;
        try {
            // StatFs throws for a path it cannot read; the all-zero StorageInfo returned in that
            // case makes hasSpace false.
            storage = new StatFs(externalStorageDir.getPath());
        } catch (Exception e) {
            return info;
        }
        long availableBlocks = StatFsCompat.getAvailableBlockCount(storage);
        long totalBlocks = StatFsCompat.getBlockCount(storage);
        long blockSizeInBytes = StatFsCompat.getBlockSize(storage);
        // For example, 1000 blocks of 4096 bytes give 4,096,000 total bytes.
        info.totalBytes = totalBlocks * blockSizeInBytes;
        info.availableBytes = availableBlocks * blockSizeInBytes;
        if (info.totalBytes < info.availableBytes) { // Available space never exceeds the total
            info.availableBytes = info.totalBytes;
        }
        return info;
    }

    public static class StorageInfo {
        public long totalBytes = 0;
        public long availableBytes = 0;

        public boolean hasSpace() {
            // True if either figure is positive, so a reading with zero available but nonzero
            // total still counts.
            return totalBytes > 0 || availableBytes > 0;
        }
    }

}
