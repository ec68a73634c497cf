/*
 * Callback that receives a result string and its error code.
 */
package com.iflytek.aipsdk.ies;

public interface IIesListener {
	
	
	void onResult(String result, int errorCode);
}
