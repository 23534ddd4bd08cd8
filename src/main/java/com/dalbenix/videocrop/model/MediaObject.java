/*
 * Immutable holder of three strings fixed at construction: the grid shows the duration text, loads
 * the thumbnail by id and passes the path on to the crop screen.
 */
package com.dalbenix.videocrop.model;

/**
 * One video of an album: its media store _ID, its file path and its length as text.
 */
public class MediaObject {
    private final String id, path, duration;

    public MediaObject(String id, String path, String duration) {
        this.id = id;
        this.path = path;
        this.duration = duration;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getDuration() {
        return duration;
    }
}
