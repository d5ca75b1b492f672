/*
 * totalCount is filled only by deserialization and stays 0 when the data lacks it.
 */
package net.brilano.funvideo.api.beans.v2;

/**
 * A link that also carries the number of entities behind it.
 */
public class TotalCountTyped extends TypedData2 {
    private int totalCount;

    public int getTotalCount() {
        return totalCount;
    }
}
