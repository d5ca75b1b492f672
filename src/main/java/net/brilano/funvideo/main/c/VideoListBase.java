/*
 * Base for the video lists: a paged controller of Video2 that listens on the event bus and keeps
 * viewed and repeated videos out of its items. The constructor registers with the bus and destroy
 * unregisters, so an instance keeps getting events until destroy is called. Events about a single
 * video remove it by uri. General change events only call onChanged.
 */
package net.brilano.funvideo.main.c;

import com.zenjoy.events.Bus;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import net.brilano.funvideo.api.beans.v2.Video2;
import net.brilano.funvideo.base.PagedListController;
import net.brilano.funvideo.data.VideoUriCache;
import net.brilano.funvideo.data.events.RefreshEvent;
import net.brilano.funvideo.data.events.VideoViewedEvent;
import net.brilano.funvideo.data.events.VideoDataEvent;
import net.brilano.funvideo.data.events.VideoDetailEvent;
import net.brilano.funvideo.data.events.VideoEvent;

public abstract class VideoListBase extends PagedListController<Video2> {

    /**
     * Holds every uri passed through addItems since the last refresh, including uris that were
     * kept because duplicates were allowed.
     */
    private HashSet<String> loadedUris = new HashSet<String>();

    protected VideoListBase() {
        Bus.register(this);
    }

    public void onEventMainThread(VideoDetailEvent event) {
        if (event.request.isSuccess()) {
            removeVideo(event.data);
        }
    }

    public void onEventMainThread(VideoViewedEvent event) {
        if (event.getVideoUri() != null) {
            // Only the uri is set, because removeVideo compares uris alone.
            Video2 video = new Video2();
            video.setUri(event.getVideoUri());
            removeVideo(video);
        }
    }

    protected void removeVideo(Video2 video) {
        List<Video2> items = getItems();
        // Only the first item with a matching uri is removed. The break also stops the loop before
        // len goes stale after the removal.
        for (int i = 0, len = items.size(); i < len; i++) {
            Video2 item = items.get(i);
            if (video.getUri().equals(item.getUri())) {
                items.remove(i);
                break;
            }
        }
        // 数据为空时重新设置空页面
        if (items.isEmpty()) {
            onItemsLoaded(getItems());
        }
    }

    public void onEventMainThread(RefreshEvent event) {
        onChanged();
    }

    public void onEventMainThread(VideoEvent event) {
        onChanged();
    }

    public void onEventMainThread(VideoDataEvent event) {
        onChanged();
    }

    // when true, items whose uri was already loaded are dropped
    public boolean dropsDuplicates() {
        return true;
    }

    @Override
    protected void addItems(List<Video2> items) {
        // Viewed videos are removed first. Then, when dropsDuplicates() is true, uris already
        // loaded are dropped; for example, pages [a,b] and [b,c] add only c.
        List<Video2> unviewed = VideoUriCache.getInstance().removeViewed(items);
        for (Iterator<Video2> iterator = unviewed.iterator(); iterator.hasNext(); ) {
            Video2 input = iterator.next();
            // add returns false when the uri is already recorded. Records are kept even when
            // dropsDuplicates is false.
            if (!loadedUris.add(input.getUri())) {
                if (dropsDuplicates()) {
                    iterator.remove();
                }
            }
        }
        super.addItems(unviewed);
    }

    @Override
    public void destroy() {
        super.destroy();
        Bus.unregister(this);
    }

    @Override
    public void refresh() {
        // Clearing first means a refreshed page is not filtered against uris from before the
        // refresh.
        loadedUris.clear();
        super.refresh();
    }

    @Override
    public void onItemsLoaded(List<Video2> items) {
        // Old items are cleared only when the refresh brings at least one item, so an empty or
        // null result leaves the current list shown.
        if (refreshing && items != null && !items.isEmpty()) {
            clearItems();
        }
        super.onItemsLoaded(items);
    }
}
