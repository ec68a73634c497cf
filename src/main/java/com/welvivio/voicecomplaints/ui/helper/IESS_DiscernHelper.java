/*
 * Streams microphone speech to a remote recognition service with a natural-language stage
 * attached, and passes the growing transcript to an OnResultListener. initDiscern must run before
 * startDiscern or stopDiscern, because it creates mIatIes, attaches the custom NLP helper with its
 * JSON options and turns on real-time results. startDiscern clears the transcript and starts
 * listening. Each recognition result arrives in onIatResult as JSON, is parsed with Gson and is
 * appended when its pgs value is 1, while the NLP, error and wake-up callbacks are only logged.
 */
package com.welvivio.voicecomplaints.ui.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.iessdk.iatNlp.IIatIesListener;
import com.iflytek.iessdk.iatNlp.IatIesHelper;
import com.welvivio.voicecomplaints.bean.DiscernResultBean;

import nlp.IesCustomHelper;

public class IESS_DiscernHelper {
    private IatIesHelper mIatIes;
    private Context context;
    private ProgressDialog loadingDialog;
    private StringBuffer buffer = new StringBuffer();
    /**
     * The transcript built from appended results, cleared by startDiscern.
     */
    private StringBuffer stringBuffer = new StringBuffer();

    /**
     * A single shared instance; nothing resets it, so every later getInstance returns this one.
     */
    private static IESS_DiscernHelper helper;

    public static IESS_DiscernHelper getInstance() {
        if (helper == null) {
            helper = new IESS_DiscernHelper();
        }
        return helper;
    }

    public void startDiscern() {
        stringBuffer.setLength(0);
        mIatIes.startListening();
    }

    public void stopDiscern() {
        mIatIes.stopListening();
    }

    public void initDiscern(Context context) {
        mIatIes = new IatIesHelper(context, "42.62.116.94:1028", iIatIesListener);

        IesCustomHelper mCustomHelper = new IesCustomHelper("203.0.113.10");

        mIatIes.attachIesHelper(mCustomHelper, "{\"resType\":\"mobilesos\",\"nbest\":\"1\",\"encode\":\"gbk\",\"control\":\"nlparser\"}", true);
        // Real-time mode is set last, after the NLP helper is attached.
        mIatIes.setRealTime(true);
    }

    /**
     * Destroys the SDK helper if it was created; the singleton itself is kept.
     */
    public void onDestroy() {
        if (mIatIes != null)
            mIatIes.destroy();
    }

    private OnResultListener onResultListener;

    public interface OnResultListener {
        void onResult(String str);
    }

    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    private IIatIesListener iIatIesListener = new IIatIesListener() {
        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
            Log.d("IatIes", "volume:" + i);
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onIatResult(String result, boolean isLast) {
            LogUtils.d("onIatResult: isLast: " + isLast + "\nresult:" + result);
            try {
                // Parse failures and exceptions from the listener are caught and logged below, so
                // one bad result does not stop later ones.
                DiscernResultBean bean = new Gson().fromJson(result, DiscernResultBean.class);
                // Only results with pgs == 1 are appended to the accumulated text
                if (bean != null && bean.getPgs() == 1) {
                    stringBuffer.append(bean.getResult());
                    LogUtils.d("\u5f97\u5230\u7684\u7ed3\u679c: " + stringBuffer.toString());
                    // The listener gets the whole accumulated text each time, not only the new
                    // piece; for example, results "ab" then "cd" deliver "ab" and then "abcd".
                    onResultListener.onResult(stringBuffer.toString());
                }
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }

        @Override
        public void onNlpResult(String resultString, int code) {
            LogUtils.d("onNlpResult: result: " + resultString + "\n code: " + code);
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(SpeechError error) {
            LogUtils.d("onError: " + error.getErrorDescription());
        }

        @Override
        public void onWakeUp(String s, int code) {
            LogUtils.d("onWakeUp: " + s + "\n" + code);
        }
    };
}
