/*
 * Mutable holder of the crop screen's file and its times in ms. The setters store values as given,
 * and getDuration derives the trimmed length as stop minus start, so a start of 1000 and a stop of
 * 3000 give 2000.
 */
package com.dalbenix.videocrop.model;

/**
 * The crop screen's video and its times in ms: the playing position and the trimmed span.
 */
public class VideoPlayerState {
    private String filename;
    private int currentTime, start, stop;

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }

    public int getDuration() {
        return stop - start;
    }
}
