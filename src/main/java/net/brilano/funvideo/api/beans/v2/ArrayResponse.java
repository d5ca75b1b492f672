/*
 * A generic page of API results: an items array plus cursor strings for the previous and next
 * pages. Through PageResponse, paging code can read and set these cursors without knowing the item
 * type.
 */
package net.brilano.funvideo.api.beans.v2;

import java.util.Arrays;

import net.brilano.funvideo.api.response.PageResponse;

public class ArrayResponse<D> extends TypedData2 implements PageResponse {
    private D[] items;

    public D[] getItems() {
        return items;
    }

    public void setItems(D[] items) {
        this.items = items;
    }

    @Override
    public void setPrevPage(String prevPage) {
        this.prevPage = prevPage;
    }

    @Override
    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    @Override
    public String getNextPage() {
        return nextPage;
    }

    @Override
    public String getPrevPage() {
        return prevPage;
    }

    private String prevPage;
    private String nextPage;


    /**
     * Prints only the items, not the page cursors. Arrays.toString prints "null" when items was
     * never set.
     */
    @Override
    public String toString() {
        return "items{" +
                "item=" + Arrays.toString(items) +
                '}';
    }
}
