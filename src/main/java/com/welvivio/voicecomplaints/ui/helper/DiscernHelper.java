/*
 * Turns speech into text through a cloud recognizer and hands the final text to an
 * OnResultListener. initDiscern must run on the singleton before startDiscern, because it stores
 * the context and creates both the recognizer and its built-in dialog. startDiscern resets the
 * collected results and applies parameters from shared preferences. It then either shows the
 * dialog or listens directly, depending on a stored preference, and both paths feed printResult,
 * which joins the partial texts once the last one arrives. executeStream feeds a bundled audio
 * file to the recognizer in chunks and runs when the handler gets message 1, which onResult posts
 * after the last result while cyclic is set.
 */
package com.welvivio.voicecomplaints.ui.helper;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.welvivio.voicecomplaints.R;
import com.welvivio.voicecomplaints.utils.FucUtil;
import com.welvivio.voicecomplaints.utils.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscernHelper {

    private SpeechRecognizer mIat;
    private RecognizerDialog mIatDialog;
    // Partial results keyed by their "sn" sequence number, in arrival order
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();

    /**
     * Unlike CompoundHelper's, this getInstance takes no context; initDiscern supplies it.
     */
    private static DiscernHelper helper;
    private Context context;

    /**
     * When set, it is shown at the start of speech and dismissed at the end of speech or on error.
     */
    private ProgressDialog loadingDialog;

    private String mEngineType = SpeechConstant.TYPE_CLOUD;
    /**
     * Decides how onResult treats each result: "json" goes through printResult, and "plain" is
     * appended to buffer.
     */
    private String resultType = "json";
    /**
     * With "zh_cn", setIatParam takes the accent from preferences; any other value is passed on as
     * the language.
     */
    private String language = "zh_cn";

    private OnResultListener onResultListener;

    public interface OnResultListener {
        void onResult(String result);
    }

    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    public static DiscernHelper getInstance() {
        if (helper == null) {
            helper = new DiscernHelper();
        }
        return helper;
    }

    /**
     * Both result stores are cleared first, so text from an earlier session is not joined onto the
     * new one.
     */
    public void startDiscern() {
        buffer.setLength(0);
        mIatResults.clear();
        setIatParam();
        // The preference key comes from a string resource and defaults to false, so the direct
        // listener path is used unless the dialog was enabled.
        boolean isShowDialog = SPUtils.getInstance().getBoolean(context.getString(R.string.pref_key_iat_show), false);
        if (isShowDialog) {
            // The dialog path reports through mRecognizerDialogListener, which skips the
            // plain-text branch and the cyclic restart.
            mIatDialog.setListener(mRecognizerDialogListener);
            mIatDialog.show();
            ToastUtils.showShort(R.string.text_begin);
        } else {
            // The code goes into the shared ret field; failure shows a toast containing it, and
            // success shows the start message.
            ret = mIat.startListening(mRecognizerListener);
            if (ret != ErrorCode.SUCCESS) {
                ToastUtils.showShort("\u542c\u5199\u5931\u8d25,\u9519\u8bef\u7801\uff1a" + ret + ",\u8bf7\u70b9\u51fb\u7f51\u5740https://www.xfyun.cn/document/error-code\u67e5\u8be2\u89e3\u51b3\u65b9\u6848");
            } else {
                ToastUtils.showShort(context.getString(R.string.text_begin));
            }
        }
    }


    public void initDiscern(Context context) {
        this.context = context;
        // The recognizer and the dialog share mInitListener, so each reports its own init code to
        // it.
        mIat = SpeechRecognizer.createRecognizer(context, mInitListener);
        mIatDialog = new RecognizerDialog(context, mInitListener);
    }

    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            LogUtils.d("SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                ToastUtils.showShort("\u521d\u59cb\u5316\u5931\u8d25\uff0c\u9519\u8bef\u7801\uff1a" + code + ",\u8bf7\u70b9\u51fb\u7f51\u5740https://www.xfyun.cn/document/error-code\u67e5\u8be2\u89e3\u51b3\u65b9\u6848");
            }
        }
    };
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            ToastUtils.showShort("\u5f00\u59cb\u8bf4\u8bdd");
            if (loadingDialog != null)
                loadingDialog.show();
        }

        @Override
        public void onError(SpeechError error) {
            // The loading dialog is dismissed here as it is at the end of speech, so an error does
            // not leave it showing.
            ToastUtils.showShort(error.getPlainDescription(true));
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onEndOfSpeech() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {

            LogUtils.d(results.getResultString() + "   isLast: " + isLast);
            if (resultType.equals("json"))
                printResult(results, isLast);
            else if (resultType.equals("plain")) {
                // In plain mode, results are joined in arrival order and delivered only with the
                // last one.
                buffer.append(results.getResultString());
                if (isLast) {
                    ToastUtils.showShort("\u7ed3\u675f\u8bf4\u8bdd");
                    if (onResultListener != null) {
                        onResultListener.onResult(buffer.toString());
                    }
                }
            }

            // In cyclic mode, schedule the next stream recognition
            if (cyclic & isLast) {
                // han acts only on message 1; the 100 ms delay makes executeStream run after this
                // callback has returned rather than inside it.
                Message msg = Message.obtain();
                msg.what = 1;
                han.sendMessageDelayed(msg, 100);
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            LogUtils.d("\u8fd4\u56de\u97f3\u9891\u6570\u636e\uff1a" + data.length);

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };
    /**
     * Plain-mode text, cleared by startDiscern and executeStream.
     */
    private StringBuffer buffer = new StringBuffer();
    /**
     * Starts false, and while it stays false onResult never schedules executeStream.
     */
    private boolean cyclic = false;

    /**
     * Stores each piece of text under its "sn" value and joins them all once the last result
     * arrives.
     */
    private void printResult(RecognizerResult results, boolean isLast) {
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtils.d("printResult: " + text);
        // A repeated sn replaces the earlier text but keeps its original position, because
        // re-inserting a key leaves a LinkedHashMap's order unchanged. If the JSON fails to parse,
        // sn stays null and the text goes under the null key.
        mIatResults.put(sn, text);

        // The pieces are joined in insertion order; for example sn 1 "hello" then sn 2 ",world"
        // gives "hello,world".
        if (isLast) {
            StringBuffer resultBuffer = new StringBuffer();
            for (String key : mIatResults.keySet()) {
                resultBuffer.append(mIatResults.get(key));
            }
            if (onResultListener != null)
                onResultListener.onResult(resultBuffer.toString());
        }
    }

    /**
     * Resets all parameters, then sets the engine, result type and language. The speech begin and
     * end timeouts come from preferences, falling back to the values stored under pre_time and
     * last_time, and punctuation defaults to "1". The recorded audio is also saved as a WAV file
     * in external storage.
     */
    private void setIatParam() {
        mIat.setParameter(SpeechConstant.PARAMS, null);

        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        mIat.setParameter(SpeechConstant.RESULT_TYPE, resultType);

        if (language.equals("zh_cn")) {
            String lag = SPUtils.getInstance().getString("iat_language_preference", "mandarin");
            LogUtils.e("language:" + language);
            mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            mIat.setParameter(SpeechConstant.ACCENT, lag);
        } else {
            mIat.setParameter(SpeechConstant.LANGUAGE, language);
        }
        LogUtils.e("last language:" + mIat.getParameter(SpeechConstant.LANGUAGE));

        String preTime = SPUtils.getInstance().getString("pre_time");
        String lastTime = SPUtils.getInstance().getString("last_time");

        LogUtils.d("preTime: " + preTime + "   lastTime: " + lastTime);

        mIat.setParameter(SpeechConstant.VAD_BOS, SPUtils.getInstance().getString("iat_vadbos_preference", preTime));
        mIat.setParameter(SpeechConstant.VAD_EOS, SPUtils.getInstance().getString("iat_vadeos_preference", lastTime));
        mIat.setParameter(SpeechConstant.ASR_PTT, SPUtils.getInstance().getString("iat_punc_preference", "1"));

        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the helper, so
     * executeStream runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    Handler han = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                executeStream();
            }
        }
    };
    /**
     * The latest startListening return code, shared by startDiscern and executeStream.
     */
    int ret = 0;

    // Recognizes the bundled audio file by writing it to the recognizer in chunks
    private void executeStream() {
        buffer.setLength(0);
        mIatResults.clear();
        setIatParam();
        // Set after setIatParam, which clears all parameters; the audio is then supplied through
        // writeAudio below.
        mIat.setParameter(SpeechConstant.AUDIO_SOURCE, "-1");

        ret = mIat.startListening(mRecognizerListener);
        if (ret != ErrorCode.SUCCESS) {
            ToastUtils.showShort("\u8bc6\u522b\u5931\u8d25,\u9519\u8bef\u7801\uff1a" + ret + ",\u8bf7\u70b9\u51fb\u7f51\u5740https://www.xfyun.cn/document/error-code\u67e5\u8be2\u89e3\u51b3\u65b9\u6848");
        } else {
            byte[] audioData = FucUtil.readAudioFile(context, "iattest.wav");
            if (null != audioData) {
                ToastUtils.showShort(context.getString(R.string.text_begin_recognizer));
                // The chunk size is one third of the file length, for example 3000 bytes for a
                // 9000-byte file.
                ArrayList<byte[]> list = FucUtil.splitBuffer(audioData, audioData.length, audioData.length / 3);
                for (int i = 0; i < list.size(); i++) {
                    mIat.writeAudio(list.get(i), 0, list.get(i).length);
                    // Each chunk is followed by a one-second sleep on the handler's thread, which
                    // blocks that thread for the whole feed.
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }
                }

                LogUtils.d("\u5173\u95ed\u8bed\u97f3\u5408\u6210");
                // Ends input after every chunk is written; results still arrive through
                // mRecognizerListener.
                mIat.stopListening();
            } else {
                // If the file cannot be read, the session that has already started is cancelled
                // rather than left listening.
                mIat.cancel();
                ToastUtils.showShort("\u8bfb\u53d6\u97f3\u9891\u6d41\u5931\u8d25");
            }
        }
    }

    /**
     * Dialog results always go through printResult, whatever resultType is.
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results, isLast);

        }

        @Override
        public void onError(SpeechError error) {
            ToastUtils.showShort(error.getPlainDescription(true));
        }
    };

    /**
     * Any session is cancelled before the recognizer is destroyed. helper is not cleared, so
     * getInstance keeps returning this instance.
     */
    public void onDestroy() {
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
    }
}
