/*
 * Inflates a complete gzip byte array in memory, copying up to 1024 bytes per read into a growing
 * buffer and returning all decompressed bytes at once.
 */
package net.brilano.funvideo.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipUtils {

    public static byte[] gunzip(byte[] compressedData) {
        try {
            GZIPInputStream gi = new GZIPInputStream(new ByteArrayInputStream(compressedData));

            ByteArrayOutputStream os = new ByteArrayOutputStream();

            byte buffer[] = new byte[1024];
            int bytesRead = 0;
            while (bytesRead != -1) {
                bytesRead = gi.read(buffer);
                if (bytesRead != -1) {
                    os.write(buffer, 0, bytesRead);
                }
            }
            gi.close();
            os.close();

            // Reading the bytes after close is fine because closing a ByteArrayOutputStream does
            // not discard its contents.
            return os.toByteArray();

        } catch (IOException e) {
            // Corrupt or non-gzip input is rethrown unchecked, so a caller gets either the whole
            // result or an exception, never partial data.
            throw new RuntimeException(e);
        }
    }
}
