/*
 * Kind of media passed to Utils.extractMediaList; VIDEO is its only value.
 */
package com.dalbenix.videocrop.model;

public enum MediaType {
    VIDEO
}
