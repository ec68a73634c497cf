/*
 * Runs text requests against the native engine on one background thread. The constructor writes a
 * temporary config file, initialises the engine from it, and starts the worker only if init
 * returned 0. getResult, postProcess and destroy queue interpret, process and destroy requests and
 * wake the worker through the queue's monitor. The worker takes requests in order and encodes the
 * text. It calls the engine under the session id's lock, retrying once on a new session after a
 * failure, and passes each result to the request's listener on the worker thread.
 */
package com.iflytek.aipsdk.ies;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class IesHelper {
	private IES ies = new IES();

	/**
	 * One array is passed to every session call, and each such call runs while holding its lock.
	 */
	private char[] sessionId = new char[32];

	/**
	 * Holds IESInit's result, which is -1 before init. A nonzero value makes getResult and
	 * postProcess answer the listener at once with it instead of queueing.
	 */
	private int init_ret = -1;

	/**
	 * Pending requests in arrival order. The concurrent queue holds the data; its monitor serves
	 * only the wait and notify between callers and the worker.
	 */
	private Queue<IesMessage> queue = new ConcurrentLinkedQueue<>();

	/**
	 * Result buffer size for the overloads that give none and for requests that give a negative
	 * size.
	 */
	private int DEFAUlT_BUFF_SIZE = 10240;

	/**
	 * Charset for the overloads that give none, and in place of any charset other than gbk or
	 * utf-8.
	 */
	private String DEFAULT_CHARSET = "gbk";

	private Thread workThread = new Thread(new Runnable() {

		@Override
		public void run() {
			while (IesHelper.this.workThreadFlag.booleanValue()) {

				// The wait releases the monitor. The queue is looked at again under it, so a request
				// offered after the first look is not slept through.
				if (IesHelper.this.queue.isEmpty())
					synchronized (IesHelper.this.queue) {
						try {
							Log.d("IES_LOG", "workThread sleep");
							if (IesHelper.this.queue.isEmpty())
								IesHelper.this.queue.wait();
							Log.d("IES_LOG", "workThread alive");
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				else {
					IesMessage ies_msg = IesHelper.this.queue
							.poll();

					int ret = -1;
					if (ies_msg.getType().equals("destroy")) {
						synchronized (IesHelper.this.sessionId) {
							ret = IesHelper.this.ies
									.IESDestroy(IesHelper.this.sessionId);
							// A fresh buffer follows destroy, so the id is left blank. The worker
							// ends here, so a dropped helper does not stay reachable from it.
							IesHelper.this.sessionId = new char[32];
							IesHelper.this.workThreadFlag = Boolean.valueOf(false);
						}
					} else {
						// A negative size becomes 10240; zero is kept, which gives an empty buffer
						// and so an empty result.
						if (ies_msg.getBuffSize() < 0) {
							ies_msg.setBuffSize(IesHelper.this.DEFAUlT_BUFF_SIZE);
						}

						// The test ignores case, so UTF-8 is kept, while a name such as utf8 is
						// replaced by gbk.
						if ((!ies_msg.getCharset().toLowerCase().equals("gbk"))
								&& (!ies_msg.getCharset().toLowerCase()
										.equals("utf-8"))) {
							ies_msg.setCharset(IesHelper.this.DEFAULT_CHARSET);
						}

						byte[] rn = new byte[ies_msg.getBuffSize()];
						byte[] sn = null;
						if (ies_msg.getSent() != null) {
							try {
								sn = ies_msg.getSent().getBytes(
										ies_msg.getCharset());
							} catch (UnsupportedEncodingException e) {
								sn = ies_msg.getSent().getBytes();
								e.printStackTrace();
							}
						}
						synchronized (IesHelper.this.sessionId) {
							// Interpret requests go to IESInterpret, and all others, that is
							// Process, go to IESProcess.
							if (ies_msg.getType() == "Interpret") {
								ret = IesHelper.this.ies.IESInterpret(
										IesHelper.this.sessionId, sn, rn,
										ies_msg.getParams());
							} else {
								ret = IesHelper.this.ies.IESProcess(
										IesHelper.this.sessionId, sn, rn,
										ies_msg.getParams());
							}

							// On a nonzero code the session is destroyed, created again with this
							// request's params, and the call repeated once; a failed create leaves
							// its code as the result.
							if (ret != 0) {
								IesHelper.this
										.ies.IESDestroy(IesHelper.this.sessionId);
								ret = IesHelper.this
										.ies.IESCreate(
												IesHelper.this.sessionId,
												ies_msg.getParams());

								if (ret == 0) {
									if (ies_msg.getType() == "Interpret") {
										ret = IesHelper.this.ies
												.IESInterpret(
														IesHelper.this.sessionId,
														sn, rn,
														ies_msg.getParams());
									} else {
										ret = IesHelper.this.ies.IESProcess(
												IesHelper.this.sessionId, sn,
												rn, ies_msg.getParams());
									}

								}
							}

						}

						String rl = null;
						int len = 0;
						// With no zero byte the whole buffer is used, e.g. all 10240 bytes by
						// default.
						while (len < rn.length && rn[len] != 0)
							len++;
						try {
							rl = new String(rn, 0, len, ies_msg.getCharset());
						} catch (UnsupportedEncodingException e) {
							rl = new String(rn, 0, len);
							e.printStackTrace();
						}
						if (ret != 0) {
							// After a failure, every message still queued is answered with it and
							// dropped.
							for (IesMessage queued : IesHelper.this.queue) {
								if (queued.getiIesListener() != null)
									queued.getiIesListener().onResult("", ret);
							}
							IesHelper.this.queue.clear();
						}
						// The result string ends at the first zero byte the engine left in the
						// buffer.
						ies_msg.getiIesListener().onResult(rl, ret);
					}
				}
			}
		}
	});

	/**
	 * Keeps the worker looping; it is set true just before the worker starts and cleared by a
	 * destroy request or finalize. It stays null when init fails, and the worker never starts
	 * then.
	 */
	private Boolean workThreadFlag;

	public IesHelper(String url) {
		this(url, null);
	}

	
	public IesHelper(String url, String storageDir) {
		this(url, 3, storageDir);
	}

	
	public IesHelper(String url, int timeout, String storageDir) {
		if (url == null)
			url = new String();
		if (storageDir == null) {
			storageDir = Environment.getExternalStorageDirectory().toString();
		}
		ConfigFile cf = new ConfigFile(url, timeout);
		String cfg_filename = cf.getConfigFilePath(storageDir);
		this.init_ret = this.ies.IESInit(cfg_filename);
		File f = new File(cfg_filename);
		if (f.exists()) {
			f.delete();
		}
		if (this.init_ret == 0) {
			this.workThreadFlag = Boolean.valueOf(true);
			this.workThread.start();
		}
	}

	public void destroy() {
		destroy(false);
	}

	
	/**
	 * clearqueue drops pending requests first, so destroy runs next. Otherwise destroy runs after
	 * the queued requests. The worker ends after destroy, so later requests are not run.
	 */
	public void destroy(boolean clearqueue) {
		if (clearqueue) {
			this.queue.clear();
		}
		IesMessage ies_msg = new IesMessage();
		ies_msg.setType("destroy");
		this.queue.offer(ies_msg);
		synchronized (this.queue) {
			try {
				this.queue.notify();
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// Runs once the worker has ended (it holds this helper until then), or when init failed and
		// it never started, so no request overlaps Fini.
		this.ies.IESFini();
		this.workThreadFlag = Boolean.valueOf(false);
		synchronized (this.queue) {
			try {
				this.queue.notify();
			} catch (Exception e) {
			}
		}
		super.finalize();
	}

	public void getResult(String params, String sent, IIesListener listener) {
		getResult(params, sent, listener, this.DEFAULT_CHARSET,
				this.DEFAUlT_BUFF_SIZE);
	}

	public void getResult(String params, String sent, IIesListener listener,
			int buff_size) {
		getResult(params, sent, listener, this.DEFAULT_CHARSET, buff_size);
	}

	public void getResult(String params, String sent, IIesListener listener,
			String charset) {
		getResult(params, sent, listener, charset, this.DEFAUlT_BUFF_SIZE);
	}

	
	/**
	 * Queues an Interpret request and returns before it runs. If init failed, the listener is
	 * called at once on the caller's thread with an empty result and the init code.
	 */
	public void getResult(String params, String sent, IIesListener listener,
			String charset, int buff_size) {
		if (init_ret != 0) {
			listener.onResult("", init_ret);
			return;
		}
		IesMessage ies_msg = new IesMessage(params, sent, listener, charset,
				buff_size, "Interpret");
		this.queue.offer(ies_msg);
		synchronized (this.queue) {
			try {
				this.queue.notify();
			} catch (Exception e) {
			}
		}
	}

	public void postProcess(String params, String text, IIesListener listener) {
		postProcess(params, text, listener, this.DEFAULT_CHARSET,
				this.DEFAUlT_BUFF_SIZE);
	}

	public void postProcess(String params, String text, IIesListener listener,
			int buff_size) {
		postProcess(params, text, listener, this.DEFAULT_CHARSET, buff_size);
	}

	public void postProcess(String params, String text, IIesListener listener,
			String charset) {
		postProcess(params, text, listener, charset, this.DEFAUlT_BUFF_SIZE);
	}

	/**
	 * Takes the same path as getResult, but the request is typed Process and goes to IESProcess.
	 */
	public void postProcess(String params, String text, IIesListener listener,
			String charset, int buff_size) {
		if (init_ret != 0) {
			listener.onResult("", init_ret);
			return;
		}
		IesMessage ies_msg = new IesMessage(params, text, listener, charset,
				buff_size, "Process");
		this.queue.offer(ies_msg);
		synchronized (this.queue) {
			try {
				this.queue.notify();
			} catch (Exception e) {
			}
		}
	}
}
