/*
 * A single-field body whose field name is also its key when serialized.
 */
package net.brilano.funvideo.api.beans.v2;

/**
 * Body that changes the profile's culture (language code).
 */
public class Culture {
    private String culture;

    public Culture(String culture) {
        this.culture = culture;
    }
}
