/*
 * Loads the native ies library when the class initialises and declares its entry points, each
 * returning an int: init, fini, and session create, process, interpret, reset and destroy.
 */
package com.iflytek.aipsdk.ies;

public class IES {
	static {
		System.loadLibrary("ies");
	}

	public native int IESInit(String configPath);

	
	public native int IESCreate(char[] sessionId, String params);

	
	public native int IESProcess(char[] sessionId, byte[] input, byte[] output, String params);

	
	public native int IESInterpret(char[] sessionId, byte[] input, byte[] output, String params);

	
	public native int IESReset(char[] sessionId, String params);

	
	public native int IESDestroy(char[] sessionId);

	
	public native int IESFini();
}
