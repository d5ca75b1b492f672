/*
 * Deletes a file, returning false for null or when the deletion fails.
 */
package net.brilano.funvideo.utils;

import java.io.File;

public class FileUtils {
    public static boolean delete(File file) {
        return file != null && file.delete();
    }
}
