/*
 * Keeps each queued TrackingMessage as its own UTF-8 JSON file, so save and remove each touch a
 * single file. save writes the file named by the message's logId, remove deletes it, and load
 * parses every file back, discarding the ones that fail. migrateLegacy reads the old single-file
 * queue, resaves each message through save and then deletes that file. Its messages join the queue
 * only if it runs before load.
 */
package com.torvonex.tracking;

import android.content.Context;

import com.torvonex.tracking.bean.TrackingMessage;
import com.torvonex.tracking.util.TrackingUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The on-disk queue of CachedTracker: one JSON file per message in files/tracking, named by its
 * logId, removed once the server took it. Earlier versions kept the whole queue in one
 * TrackingMessages file, files/tracking.json, which migrateLegacy moves over.
 */
public class DiskStorage implements EventStore {

    private final File dir;
    private final File legacyFile;

    /** The timeout is not used by this store. */
    public DiskStorage(Context context, int globalTimeout) {
        dir = new File(context.getFilesDir(), "tracking");
        legacyFile = new File(context.getFilesDir(), "tracking.json");
        // The result of mkdirs is ignored: if the directory is missing, save fails inside its
        // catch and load reads a null listing as an empty queue.
        dir.mkdirs();
    }

    @Override
    public void save(TrackingMessage message) {
        // Two messages with the same logId share one file, so the later save replaces the earlier
        // one.
        try (FileOutputStream out = new FileOutputStream(new File(dir, message.logId))) {
            out.write(TrackingUtils.toJson(message).getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void remove(TrackingMessage message) {
        // The result of delete is ignored, so removing a message with no file is not an error.
        new File(dir, message.logId).delete();
    }

    @Override
    public List<TrackingMessage> load() {
        List<TrackingMessage> list = new ArrayList<>();
        // listFiles returns null when dir is not a readable directory, and that case is treated as
        // an empty list.
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            try {
                TrackingMessage message = parse(new JSONObject(TrackingUtils.readFile(file.getPath())));
                // A null from parse means checkCorrectness rejected the message; such a file is
                // skipped but stays on disk.
                if (message != null) {
                    list.add(message);
                }
            } catch (Exception e) {
                // Unreadable or malformed files are deleted so they are not parsed again on every
                // load.
                file.delete();
            }
        }
        return list;
    }

    public void migrateLegacy() {
        if (!legacyFile.exists()) {
            return;
        }
        try {
            // The legacy layout is one object whose "messages" array holds all queued messages.
            JSONArray messages = new JSONObject(TrackingUtils.readFile(legacyFile.getPath())).getJSONArray("messages");
            for (int i = 0; i < messages.length(); i++) {
                TrackingMessage message = parse(messages.getJSONObject(i));
                if (message != null) {
                    save(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The file is deleted whether or not every entry could be read, so the migration runs at
        // most once.
        legacyFile.delete();
    }

    /** org.json keeps the numbers Integer or Long, as they were queued. */
    private static TrackingMessage parse(JSONObject json) throws Exception {
        // "event" is required: a missing key throws, and the caller drops the entry. The other
        // fields fall back to the org.json defaults, 0 for tmpId and the empty string for the
        // strings.
        TrackingMessage message = new TrackingMessage(json.getString("event"));
        message.tmpId = json.optInt("tmpId");
        message.clientTime = json.optString("clientTime");
        message.logId = json.optString("logId");
        message.params = new HashMap<>();
        JSONObject params = json.optJSONObject("params");
        // A missing params object gives an empty map rather than null.
        for (Iterator<String> keys = params == null ? new ArrayList<String>().iterator() : params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            message.params.put(key, params.get(key));
        }
        // Whatever checkCorrectness returns, null included, goes back to the caller.
        return message.checkCorrectness();
    }
}
