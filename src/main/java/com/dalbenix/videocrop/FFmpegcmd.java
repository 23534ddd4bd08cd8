/*
 * Loads the native ffmpegvideocrop library and exposes its varargs entry point.
 */
package com.dalbenix.videocrop;

public class FFmpegcmd {
	static{
	System.loadLibrary("ffmpegvideocrop");
	}
	public native static int vidprovideocrop(String... args);
}
