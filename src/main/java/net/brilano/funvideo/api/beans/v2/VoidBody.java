/*
 * Request body holding just a type string set at construction.
 */
package net.brilano.funvideo.api.beans.v2;

public class VoidBody {
    private String type;

    public VoidBody(String type) {
        this.type = type;
    }

}
