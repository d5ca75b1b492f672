/*
 * A plain holder for the created entity's location string, read through getLocation after the body
 * is parsed.
 */
package net.brilano.funvideo.api.response;

/**
 * Body of a 201 or 202 answer: the Location of the created entity.
 */
public class LocationResponse {
    private String location;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
