package net.brilano.funvideo.main.b;

import com.zenjoy.events.Event;

import net.brilano.funvideo.main.d.TabResources;

/**
 * Bus event that carries the tab type it was constructed with.
 */
public class EventHolder extends Event {
    private TabResources.TabType event;

    public EventHolder(TabResources.TabType event) {
        this.event = event;
    }

    public TabResources.TabType getTabType() {
        return event;
    }
}
