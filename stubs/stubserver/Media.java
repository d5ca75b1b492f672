/*
 * Everything keys on the lower-cased text after a name's last dot, so a name without a dot has the
 * empty extension, which displayTypeOf maps to null and contentType to application/octet-stream.
 * Colours come from the seed: each step of it turns the hue by 0.137 of the wheel, and ImageIO
 * writes the filled image as PNG or GIF.
 */
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in server (see StubServer): media types, image sizes, and the placeholder
 * images (avatars, seeded posts without files): one solid colour each.
 */
class Media {

    static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    static boolean isImage(String name) {
        String e = extension(name);
        return e.equals("jpg") || e.equals("jpeg") || e.equals("png");
    }

    /** The displayType of a seed file, or null when it is none of photo, gif, video and text. */
    static String displayTypeOf(String name) {
        String e = extension(name);
        if (isImage(name)) {
            return "photo";
        }
        switch (e) {
            case "gif":
                return "gif";
            case "mp4":
            case "3gp":
            case "webm":
                return "video";
            case "txt":
                return "text";
        }
        return null;
    }

    static String contentType(String name) {
        switch (extension(name)) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "mp4":
                return "video/mp4";
            case "3gp":
                return "video/3gpp";
            case "webm":
                return "video/webm";
            case "txt":
                return "text/plain; charset=utf-8";
        }
        return "application/octet-stream";
    }

    /** A served file name: the uploaded name when it is plain, else one made from the type. */
    static String fileName(String given, String displayType, String stem) {
        if (given != null && given.matches("[A-Za-z0-9._-]+") && !given.startsWith(".")) {
            return given;
        }
        return stem + "." + (displayType.equals("gif") ? "gif" : displayType.equals("video") ? "mp4" : "png");
    }

    static String placeholderName(String displayType) {
        return fileName(null, displayType, "media");
    }

    static byte[] placeholder(String displayType, long seed) {
        if (displayType.equals("video")) {
            // a bare ISO base media "ftyp" box: a file of the right type, with no frames
            return new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0};
        }
        return image(seed, 320, 320, displayType.equals("gif") ? "gif" : "png");
    }

    static byte[] png(long seed, int w, int h) {
        return image(seed, w, h, "png");
    }

    private static byte[] image(long seed, int w, int h, String format) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((seed * 0.137f) % 1f, 0.5f, 0.8f);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, format, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Width and height of an image, or 720x720 when it cannot be read. */
    static int[] imageSize(byte[] data) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
            if (img != null) {
                return new int[]{img.getWidth(), img.getHeight()};
            }
        } catch (Exception ignored) {
        }
        return new int[]{720, 720};
    }
}
