package com.iflytek.aipsdk.ies;

public abstract interface IIesListener {
	
	
	/**
	 * errorCode 0 means success. On an init failure result is "".
	 */
	public abstract void onResult(String result, int errorCode);
}
