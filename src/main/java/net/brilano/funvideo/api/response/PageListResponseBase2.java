/*
 * A generic page. items stays null, not empty, when the data lacks it, so callers check before
 * iterating.
 */
package net.brilano.funvideo.api.response;

import java.util.List;

import net.brilano.funvideo.api.beans.v2.TypedData2;

/**
 * One page of a list. The next page is named by the response's Next-Page header.
 */
public class PageListResponseBase2<T> extends TypedData2 {
    private List<T> items;

    public List<T> getItems() {
        return items;
    }
}
