/*
 * Holds one TabType, set only by the constructor and read back through getTabType; a null type is
 * stored as given.
 */
package net.brilano.funvideo.main.b;

import com.zenjoy.events.Event;

import net.brilano.funvideo.main.d.TabResources;

/**
 * Bus event that carries the tab type it was constructed with.
 */
public class TabChangeEvent extends Event {
    private TabResources.TabType tabType;

    public TabChangeEvent(TabResources.TabType tabType) {
        this.tabType = tabType;
    }

    public TabResources.TabType getTabType() {
        return tabType;
    }
}
