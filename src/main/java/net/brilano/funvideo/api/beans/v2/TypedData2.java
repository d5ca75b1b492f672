/*
 * type plus uri identify an entity. Subclasses add fields, and cloneFrom drops them so that a full
 * bean can be sent as a plain reference.
 */
package net.brilano.funvideo.api.beans.v2;

import java.io.Serializable;

/**
 * Base of every bean and of every link: a type string and the entity's absolute uri.
 */
public class TypedData2 implements Serializable {
    private String type;
    private String uri;

    public TypedData2() {
    }

    /**
     * A bare link to the same entity: only type and uri are copied.
     */
    public static TypedData2 cloneFrom(TypedData2 data) {
        // Returns a plain TypedData2 even when given a subclass, so only type and uri survive. A
        // null argument throws.
        TypedData2 copy = new TypedData2();
        copy.setType(data.getType());
        copy.setUri(data.getUri());
        return copy;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
