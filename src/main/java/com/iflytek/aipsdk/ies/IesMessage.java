/*
 * Carries one request from IesHelper's callers to its worker: parameter string, text to send,
 * result listener, charset, result buffer size, and a type of Interpret, Process or destroy. The
 * worker uses the setters to replace a negative buffer size or an unsupported charset before
 * calling the engine.
 */
package com.iflytek.aipsdk.ies;

final class IesMessage {
	private String params;
	private String sent;
	private IIesListener iIesListener;
	private String charset;
	private int buffSize;
	private String type;

	/**
	 * Used for destroy requests, which set only the type.
	 */
	public IesMessage() {
	}

	public IesMessage(String params, String sent, IIesListener iIesListener,
			String charset, int buffSize, String type) {
		this.params = params;
		this.sent = sent;
		this.iIesListener = iIesListener;
		this.charset = charset;
		this.buffSize = buffSize;
		this.type = type;
	}

	public int getBuffSize() {
		return this.buffSize;
	}

	public String getCharset() {
		return this.charset;
	}

	public String getParams() {
		return this.params;
	}

	public String getSent() {
		return this.sent;
	}

	public String getType() {
		return this.type;
	}

	public IIesListener getiIesListener() {
		return this.iIesListener;
	}

	public void setBuffSize(int buffSize) {
		this.buffSize = buffSize;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public void setSent(String sent) {
		this.sent = sent;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setiIesListener(IIesListener iIesListener) {
		this.iIesListener = iIesListener;
	}
}
