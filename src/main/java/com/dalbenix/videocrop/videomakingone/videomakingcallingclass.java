/*
 * Loads native library vidcommonone and exposes its string-argument entry point.
 */
package com.dalbenix.videocrop.videomakingone;

public class videomakingcallingclass {
	 public static native int videomakingfunc(String ...str);
	static{
		System.loadLibrary("vidcommonone");
	}
}
