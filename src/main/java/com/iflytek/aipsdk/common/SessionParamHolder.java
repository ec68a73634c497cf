/*
 * Keeps a session's parameters in one HashParam and routes updates into it. The key params clears
 * the set on an empty value and otherwise hands the value to putMultiParam. For any other key, an
 * empty value removes that key and any other value stores it.
 */
package com.iflytek.aipsdk.common;

import android.text.TextUtils;

import com.iflytek.aipsdk.param.HashParam;

public abstract class SessionParamHolder {
	protected HashParam mSessionParams;

	protected String newParams = "";

	public SessionParamHolder() {
		this.mSessionParams = new HashParam();
	}

	public boolean setParameter(String key, String value) {
		if (TextUtils.isEmpty(key))
			return false;

		if (key.equals("params")) {
			if (TextUtils.isEmpty(value))
				this.mSessionParams.clear();
			else {
				this.mSessionParams.putMultiParam(value);
			}
			return true;
		}

		if (TextUtils.isEmpty(value)) {
			return this.mSessionParams.removeParam(key);
		}
		this.mSessionParams.putParam(key, value);
		return true;
	}

	public void setNewParams(String newParams) {
		this.newParams = newParams;
	}

	public boolean setParameter(HashParam params) {
		this.mSessionParams = params.clone();
		return true;
	}

	public String getParameter(String key) {
		// Reading params returns the whole set in its string form.
		if ("params".equals(key))
			return this.mSessionParams.toString();
		return this.mSessionParams.getString(key);
	}
}
