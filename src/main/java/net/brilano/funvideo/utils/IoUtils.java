/*
 * Small static helpers for lists, files and URLs. The file helpers read or write a whole file in
 * one go and turn IOException into RuntimeException; copyFile builds on them and reports failure
 * as false instead.
 */
package net.brilano.funvideo.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class IoUtils {

    /**
     * Removes, in place and by index, every item the predicate accepts.
     */
    public static <T> void removeIfRandomAccess(List<T> list, Predicate<T> predicate) {
        // Walks backwards so removing index i does not shift the items still to be tested.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (predicate.test(list.get(i))) {
                list.remove(i);
            }
        }
    }

    public static byte[] readFileBytes(File file) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                // Sized from the file's length when opened; if the file shrinks, the tail stays
                // zero, and nothing past that length is read.
                byte[] bytes = new byte[(int) file.length()];
                int off = 0;
                int n;
                while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) != -1) {
                    off += n;
                }
                return bytes;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void writeFileBytes(File file, byte[] bytes) {
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * "http://host:80/v2/videos?a=1" gives "/v2/videos?a=1".
     */
    public static String stripUrlHost(String url) {
        int start = url.indexOf("://");
        int path = url.indexOf('/', start < 0 ? 0 : start + 3);
        return path < 0 ? "/" : url.substring(path);
    }

    public static <T> void addAllTo(Collection<T> collection, T[] items) {
        if (items != null) {
            Collections.addAll(collection, items);
        }
    }

    public static boolean copyFile(File from, File to) {
        try {
            // Creates the target's folders first; a target with no parent gives a null from
            // getParentFile and ends in the catch as false.
            to.getParentFile().mkdirs();
            writeFileBytes(to, readFileBytes(from));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
