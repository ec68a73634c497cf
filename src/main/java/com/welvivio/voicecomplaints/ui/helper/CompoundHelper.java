/*
 * Wraps a cloud text-to-speech synthesizer behind one process-wide instance. getInstance stores
 * the context on the first call, and initCompound must run before startCompound because it creates
 * mTts. startCompound applies parameters from shared preferences and then starts speaking. An
 * OnCompoundListener hears onStart when synthesis is requested, and onStop when it fails to start,
 * when it completes or when it is stopped through onStop. With data notify turned on, synthesized
 * audio chunks come back through the event callback and collect in container, and onDestory resets
 * the singleton so the next getInstance builds a fresh helper.
 */
package com.welvivio.voicecomplaints.ui.helper;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.MemoryFile;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvent;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import java.io.IOException;
import java.util.Vector;

public class CompoundHelper {

    /**
     * The context passed to the first getInstance call is kept, and later calls ignore their
     * argument until onDestory nulls helper.
     */
    private static CompoundHelper helper;
    private SpeechSynthesizer mTts;

    /**
     * Static, so it outlives the instance; initCompound uses it to create the synthesizer.
     */
    private static Context context;

    private OnCompoundListener onCompoundListener;
    /**
     * Updated by onBufferProgress and onSpeakProgress with the latest percentages.
     */
    private int mPercentForBuffering = 0;
    private int mPercentForPlaying = 0;

    public void setOnCompoundListener(OnCompoundListener onCompoundListener) {
        this.onCompoundListener = onCompoundListener;
    }

    public static CompoundHelper getInstance(Context context) {
        if (helper == null) {
            CompoundHelper.context = context;
            helper = new CompoundHelper();
        }
        return helper;
    }

    /**
     * setTtsParam passes this as the voice name only on the cloud branch.
     */
    private String voicer = "xiaoyan";
    private String mEngineType = "cloud";

    // Reports the result of synthesizer initialization
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            LogUtils.d("InitListener init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                // Failure shows a short toast containing the code; success is only logged.
                ToastUtils.showShort("\u521d\u59cb\u5316\u5931\u8d25,\u9519\u8bef\u7801\uff1a" + code + ",\u8bf7\u70b9\u51fb\u7f51\u5740https://www.xfyun.cn/document/error-code\u67e5\u8be2\u89e3\u51b3\u65b9\u6848");
            }
        }
    };

    /**
     * mTts stays null until this runs, so it must come before startCompound, onStop or onDestory
     * use the synthesizer.
     */
    public void initCompound() {
        mTts = SpeechSynthesizer.createSynthesizer(context, mTtsInitListener);
    }

    /**
     * Holds the text from the latest startCompound call, including empty text that is then
     * rejected.
     */
    String texts = "";

    /**
     * A synthesis still playing is stopped first, so a new call interrupts it rather than queueing
     * behind it. Null or empty text is rejected with a toast before any listener callback.
     */
    public void startCompound(String texts) {
        if (mTts.isSpeaking()) {
            mTts.stopSpeaking();
        }
        this.texts = texts;
        if (TextUtils.isEmpty(this.texts)) {
            ToastUtils.showShort("\u6587\u672c\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }

        // onStart fires before synthesis is attempted; if startSpeaking returns an error code
        // onStop follows at once.
        if (onCompoundListener != null) onCompoundListener.onStart();

        // Parameters are reapplied on every call, so preference changes take effect at the next
        // synthesis.
        setTtsParam();
        // Cleared before startSpeaking, so no chunk from the new session can arrive before the
        // reset.
        container.clear();
        int code = mTts.startSpeaking(texts, mTtsListener);

        if (code != ErrorCode.SUCCESS) {
            if (onCompoundListener != null) onCompoundListener.onStop();
            ToastUtils.showShort("\u8bed\u97f3\u5408\u6210\u5931\u8d25,\u9519\u8bef\u7801: " + code + ",\u8bf7\u70b9\u51fb\u7f51\u5740https://www.xfyun.cn/document/error-code\u67e5\u8be2\u89e3\u51b3\u65b9\u6848");
        }
    }

    /**
     * Receives the synthesizer callbacks for the current startSpeaking call; onCompleted is where
     * both normal and failed endings reach the listener.
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            LogUtils.d("\u5f00\u59cb\u64ad\u653e");
        }

        @Override
        public void onSpeakPaused() {
            LogUtils.d("\u6682\u505c\u64ad\u653e");
        }

        @Override
        public void onSpeakResumed() {
            LogUtils.d("\u7ee7\u7eed\u64ad\u653e");
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            Log.e("MscSpeechLog_", "percent =" + percent);
            mPercentForBuffering = percent;
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            Log.e("MscSpeechLog_", "percent =" + percent);
            mPercentForPlaying = percent;

        }

        @Override
        public void onCompleted(SpeechError error) {
            // onStop is reported before the error is examined, so listeners get it on success and
            // on failure.
            if (onCompoundListener != null) onCompoundListener.onStop();
            if (error == null) {
                LogUtils.d("\u64ad\u653e\u5b8c\u6210");
            } else if (error != null) {
                ToastUtils.showShort(error.getPlainDescription(true));
            }

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            if (SpeechEvent.EVENT_SESSION_ID == eventType) {
                LogUtils.d("session id =" + obj.getString(SpeechEvent.KEY_EVENT_SESSION_ID));
            }
            // Synthesized audio chunks arrive here because tts_data_notify is enabled
            if (SpeechEvent.EVENT_TTS_BUFFER == eventType) {
                byte[] buf = obj.getByteArray(SpeechEvent.KEY_EVENT_TTS_BUFFER);
                Log.e("MscSpeechLog_", "bufis =" + buf.length);
                // Chunks of the current synthesis are appended; startCompound empties the vector.
                container.add(buf);

            }

        }
    };

    /**
     * Clearing PARAMS first drops every parameter from an earlier call, so each session uses only
     * what follows. Speed, pitch and volume are read as strings from shared preferences, each
     * defaulting to "50", and the stream type defaults to "3". Audio focus is not requested, and
     * the output is also saved as a PCM file in external storage.
     */
    private void setTtsParam() {
        mTts.setParameter(SpeechConstant.PARAMS, null);
        // mEngineType is "cloud", which selects this branch; the else branch picks the local
        // engine with an empty voice name.
        if (mEngineType.equals(SpeechConstant.TYPE_CLOUD)) {
            mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
            mTts.setParameter(SpeechConstant.TTS_DATA_NOTIFY, "1");
            mTts.setParameter(SpeechConstant.VOICE_NAME, voicer);
            mTts.setParameter(SpeechConstant.SPEED, SPUtils.getInstance().getString("speed_preference", "50"));

            mTts.setParameter(SpeechConstant.PITCH, SPUtils.getInstance().getString("pitch_preference", "50"));

            mTts.setParameter(SpeechConstant.VOLUME, SPUtils.getInstance().getString("volume_preference", "50"));
        } else {
            mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_LOCAL);
            mTts.setParameter(SpeechConstant.VOICE_NAME, "");
        }

        mTts.setParameter(SpeechConstant.STREAM_TYPE, SPUtils.getInstance().getString("stream_preference", "3"));
        mTts.setParameter(SpeechConstant.REQUEST_AUDIO_FOCUS, "false");

        mTts.setParameter(SpeechConstant.AUDIO_FORMAT, "pcm");
        mTts.setParameter(SpeechConstant.TTS_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/tts.pcm");
    }


    /**
     * Raw PCM chunks from the event callback, in arrival order.
     */
    private Vector<byte[]> container = new Vector<>();
    MemoryFile memFile;
    /**
     * Running count of bytes written to memFile, used as the next write offset so chunks sit back
     * to back.
     */
    public volatile long mTotalSize = 0;

    /**
     * Creates a 1,920,000-byte MemoryFile on the first non-empty chunk, with purging disabled so
     * the system keeps its contents, then copies the chunk at offset mTotalSize. For example,
     * chunks of 1000 and 500 bytes land at offsets 0 and 1000, leaving mTotalSize at 1500. Null or
     * empty arrays are ignored.
     */
    private void writeToFile(byte[] bytes) throws IOException {
        if (bytes != null && bytes.length != 0) {
            if (memFile == null) {
                Log.e("MscSpeechLog_", "ffffffffff");
                String path = Environment.getExternalStorageDirectory() + "/1.pcm";
                memFile = new MemoryFile(path, 1920000);
                memFile.allowPurging(false);
            }
            memFile.writeBytes(bytes, 0, (int) mTotalSize, bytes.length);
            mTotalSize += bytes.length;
        }
    }

    /**
     * Once mTts exists, the listener gets onStop even when nothing was playing.
     */
    public void onStop() {
        if (mTts != null) {
            if (mTts.isSpeaking()) mTts.stopSpeaking();
            if (onCompoundListener != null) onCompoundListener.onStop();
        }
    }


    /**
     * Stop and destroy run only while the synthesizer is speaking, but helper is cleared either
     * way, so a later getInstance builds a new instance and keeps that call's context.
     */
    public void onDestory() {
        if (mTts != null && mTts.isSpeaking()) {
            mTts.stopSpeaking();
            mTts.destroy();
        }
        helper = null;
    }

    /**
     * Start and end callbacks for a synthesis request; onStop also fires from the helper's public
     * onStop.
     */
    public interface OnCompoundListener {
        void onStart();

        void onStop();
    }
}
