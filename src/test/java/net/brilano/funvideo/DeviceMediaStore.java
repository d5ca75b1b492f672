/*
 * Serves media-store rows for files that tests put on the device. add records a file's path, size,
 * duration and MIME type under a new content URI, and query and getType read those rows back when
 * the app asks its content resolver. The rows sit in one static map that every test in the JVM
 * shares, so URI numbers keep counting up across tests. Inserts, deletes and updates through the
 * provider change nothing.
 */
package net.brilano.funvideo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The device's media store (authority "media"), which Robolectric lacks: AppHost registers it, with a row for each file it put on the device. */
public class DeviceMediaStore extends ContentProvider {
    /**
     * Keyed by the URI that add returns; each value holds its cells in the order of COLUMNS.
     */
    static final Map<Uri, Object[]> files = new HashMap<>();
    static final List<String> COLUMNS = Arrays.asList(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DURATION, MediaStore.MediaColumns.MIME_TYPE);

    public static Uri add(String kind, File file, String mimeType, long durationMs) {
        Uri uri = Uri.parse("content://media/external/" + kind + "/media/" + (files.size() + 1));
        // The duration is stored as a string, so the cursor returns it as text, as it does the
        // path and MIME type.
        files.put(uri, new Object[]{file.getPath(), file.length(), String.valueOf(durationMs), mimeType});
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        Object[] file = files.get(uri);
        // An unknown URI still gets a cursor with the requested columns, but with no rows.
        if (file != null) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Maps each requested column to its cell by name; a column missing from COLUMNS
                // gives index -1 and this throws ArrayIndexOutOfBoundsException.
                row[i] = file[COLUMNS.indexOf(projection[i])];
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Cell 3 is the MIME type given to add.
        return files.containsKey(uri) ? (String) files.get(uri)[3] : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
