package net.brilano.funvideo.data;

/**
 * Owns one FavoriteVideoManager, created with the holder and returned by getEvents.
 */
public class EventBusHolder {

    private FavoriteVideoManager events = new FavoriteVideoManager();

    public FavoriteVideoManager getEvents() {
        return events;
    }

}
