/*
 * Remembers URIs of videos already viewed, saved as a string set in preferences, and filters them
 * out of video lists. load must be called to merge the stored set into memory; until then only
 * URIs marked during this run are known.
 */
package net.brilano.funvideo.data;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.androidannotations.api.sharedpreferences.StringSetPrefField;

import net.brilano.funvideo.FunVideoApplication;
import net.brilano.funvideo.api.beans.v2.Video2;
import net.brilano.funvideo.data.events.VideoViewedEvent;
import net.brilano.funvideo.preference.AppPreferences;

public class VideoUriCache {

    private static VideoUriCache instance;

    private HashSet<String> uris = new HashSet<>();

    StringSetPrefField store = new AppPreferences(FunVideoApplication.getAppContext())
            .getVideoFilterList();

    public static synchronized VideoUriCache getInstance() {
        if (instance == null) {
            instance = new VideoUriCache();
        }
        return instance;
    }

    /**
     * Removes the matching videos from the given list itself and returns that same list.
     */
    public List<Video2> removeViewed(List<Video2> videos) {
        for (Iterator<Video2> iterator = videos.iterator(); iterator.hasNext();) {
            Video2 v = iterator.next();
            if (uris.contains(v.getUri())) {
                iterator.remove();
            }
        }

        return videos;
    }

    /**
     * A repeated URI returns false, with no event and no write; a new URI sends a VideoViewedEvent
     * and rewrites the whole set.
     */
    public boolean markViewed(String videoUri) {
        boolean added = uris.add(videoUri);
        if (added) {
            new VideoViewedEvent(videoUri).send();
            save();
        }
        return added;
    }

    public void load() {
        Set<String> stored = store.get();
        // Merges rather than replaces, so URIs marked before load are kept.
        if (stored != null) {
            uris.addAll(stored);
        }
    }

    private void save() {
        store.put(uris);
    }

}
