/*
 * Static formatter of millisecond counts as zero-padded minutes and seconds, dropping any
 * remainder below a second, so 1999 ms gives "00:01".
 */
package com.dalbenix.videocrop.util;

public class TimeUtils {
    // Formats milliseconds as mm:ss; 3725000 ms gives "62:05".
    public static String toFormattedTime(int ms) {
        return String.format("%02d:%02d", ms / 60000, ms / 1000 % 60);
    }
}
