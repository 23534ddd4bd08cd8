package com.dalbenix.videocrop;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
