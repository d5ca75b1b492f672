/*
 * Launches system pickers for videos or images and turns the Intent they return into small value
 * objects. pickVideo pairs with parseVideoFromIntent, which queries the MediaStore for path, size
 * and duration and builds a thumbnail. The image pickers pair with parseImageFromIntent, which
 * reads a path and MIME type either straight from a file Uri or from a content query. Results
 * arrive through the activity's onActivityResult with the request code the caller passed. Image is
 * Parcelable so a parsed result can travel between components; PickedVideo is not.
 */
package net.brilano.funvideo.utils.stroage;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import net.brilano.funvideo.ErrorReporter;
import net.brilano.funvideo.FunVideoApplication;

/**
 * Provide utility functions to access external storage
 */
public class MediaStorageUtils {

    /**
     * Display storage browser to user. Caller is notified with result of {@link Activity#onActivityResult(int, int, Intent)}
     */
    public static void pickVideo(Activity activity, int requestCode) {
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("video/*");

        activity.startActivityForResult(pickIntent, requestCode);
    }

    /**
     * Display storage browser to user, allowing user to select an image
     */
    public static void pickImage(Activity activity, int requestCode) {
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        activity.startActivityForResult(pickIntent, requestCode);
    }

    /**
     * Builds the same intent as pickImage, so the two behave the same.
     */
    public static void pickImageAlternate(Activity activity, int requestCode) {
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        activity.startActivityForResult(pickIntent, requestCode);
    }

    /**
     * Hande the result intent from {@link Activity#onActivityResult(int, int, Intent)} requested by calling {@link #pickVideo(Activity, int)}
     */
    public static PickedVideo parseVideoFromIntent(Intent data) {
        // A null data Intent fails here, before the try, so that exception reaches the caller.
        Uri uri = data.getData();
        String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION};

        Cursor cursor = null;
        try {
            // Any failure in the query or in the column reads below is printed, and the method
            // falls through to return null.
            cursor = FunVideoApplication.getAppContext().getContentResolver().query(uri, columns, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
                int durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                // The result of moveToFirst is not checked; on an empty cursor the reads below
                // throw, and the catch turns that into a null result.
                cursor.moveToFirst();
                PickedVideo info = new PickedVideo();
                // Duration is read as text and parsed; a null or non-numeric value throws
                // NumberFormatException and also ends in null.
                info.setDuration(Integer.valueOf(cursor.getString(durationIndex)));
                info.setPath(cursor.getString(columnIndex));
                info.setSize(cursor.getLong(sizeIndex));
                // MICRO_KIND asks for the smallest thumbnail; createVideoThumbnail can return
                // null, which is stored as is.
                info.setThumbnail(ThumbnailUtils.createVideoThumbnail(info.getPath(), MediaStore.Video.Thumbnails.MICRO_KIND));
                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the return from inside the try, so the cursor is
            // always released.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when the resolver returns no cursor or any step threw.
        return null;
    }

    /**
     * Parse path and mime type of an image from a newly start activity intent.
     * The intent had been passed onto {@link Activity#onActivityResult(int, int, Intent)}
     */
    public static Image parseImageFromIntent(Intent data) {
        // These empty defaults are what comes back when the content query yields no row, or when
        // the scheme is not absent, file or content.
        String path = "";
        String mimeType = "";

        Uri uri = data.getData();
        String scheme = uri.getScheme();
        // A Uri without a scheme is treated as a plain file path, with a generic image MIME type
        // since none can be looked up.
        if (scheme == null) {
            path = uri.getPath();
            mimeType = "image/*";
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
            mimeType = "image/*";
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {

            String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.MIME_TYPE};
            Cursor cursor = null;
            try {
                cursor = FunVideoApplication.getAppContext().getContentResolver().query(uri, projection, null, null, null);
                // moveToFirst guards against an empty cursor, which leaves the empty defaults in
                // place.
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE));
                }
            } catch (Exception e) {
                // If reportOrThrow returns instead of throwing, an Image is still built from
                // whatever was read before the failure.
                ErrorReporter.reportOrThrow(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // When no exception escapes, an Image is returned even if nothing was found, and an empty
        // path marks that case.
        Image image = new Image();
        image.setPath(path);
        image.setMimeType(mimeType);
        return image;
    }

    /**
     * Plain holder filled by parseVideoFromIntent; size comes from the MediaStore SIZE column in
     * bytes and duration from DURATION in milliseconds.
     */
    public static class PickedVideo {
        private String path;
        private long size;
        private Bitmap thumbnail;
        private int duration;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public Bitmap getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(Bitmap thumbnail) {
            this.thumbnail = thumbnail;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }

    public static class Image implements Parcelable {
        private String path;
        private String mimeType;

        /**
         * Package-private, so code outside this package gets instances only from
         * parseImageFromIntent or the CREATOR.
         */
        Image() {
        }

        /**
         * Reads fields in the same order writeToParcel writes them; changing one order without the
         * other would swap path and MIME type.
         */
        private Image(Parcel in) {
            path = in.readString();
            mimeType = in.readString();
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getMimeType() {
            return mimeType;
        }

        public void setMimeType(String type) {
            this.mimeType = type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(path);
            dest.writeString(mimeType);
        }

        /**
         * Required by Parcelable so the framework can rebuild single Images and arrays of them
         * from a Parcel.
         */
        public static final Creator<Image> CREATOR = new Creator<Image>() {
            @Override
            public Image createFromParcel(Parcel source) {
                return new Image(source);
            }

            @Override
            public Image[] newArray(int size) {
                return new Image[size];
            }
        };
    }
}
