/*
 * Makes PNG thumbnails from image files. Both public methods decode a bitmap and pass it to save,
 * which writes it to a new file from MediaStorage and returns that file's path. Any failure to
 * decode or write falls back to the source path, so a caller always gets a path back: the new
 * thumbnail or the original.
 */
package net.brilano.funvideo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

import net.brilano.funvideo.cache.MediaStorage;

public class BitmapUtils {

    /**
     * Writes the image scaled down to fit maxWidth × maxHeight into a new thumbnail file and returns
     * its path, or the given path if the image cannot be read.
     */
    public static String decodeScaledImage(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        o.inJustDecodeBounds = false;
        o.inSampleSize = 1;
        // Doubles the sample size while the next halving still meets both limits: 4000×3000 with
        // limits 800×600 goes 1→2→4 (1000×750), since halving again to 500×375 would fall below.
        while (o.outWidth / (o.inSampleSize * 2) >= maxWidth && o.outHeight / (o.inSampleSize * 2) >= maxHeight) {
            o.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, o);
        if (bitmap == null) {
            return path;
        }
        // Capped at 1 so small images are never enlarged; 1000×750 then scales by 0.8 to 800×600.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        return save(scaled, path);
    }

    /**
     * The first frame of a GIF as a PNG thumbnail; returns its path.
     */
    public static String saveGifFrameAsPng(String gifPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(gifPath);
        return bitmap == null ? gifPath : save(bitmap, gifPath);
    }

    private static String save(Bitmap bitmap, String fallback) {
        File file = MediaStorage.getInstance().newThumbnailFile();
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return fallback;
        }
    }
}
