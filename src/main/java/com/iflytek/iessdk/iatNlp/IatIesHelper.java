/*
 * Wraps a speech recognizer so that recognized text is collected and handed to an attached NLP
 * helper, while every recognizer callback is passed on to the caller's IIatIesListener and NLP
 * replies return through onNlpResult. Audio comes either from startListening or from a PCM file
 * streamed by writeAudio, and both first rebuild the recognizer parameters from the setters'
 * current values. In non-real-time mode the collected text is sent once, when the last result
 * arrives. In real-time mode a background thread sends it whenever a countdown, reset by new
 * results or loud audio, runs out. Without attachIesHelper the text is still collected, but only a
 * warning is logged.
 */
package com.iflytek.iessdk.iatNlp;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.aipsdk.asr.RecognizerListener;
import com.iflytek.aipsdk.asr.RecognizerResult;
import com.iflytek.aipsdk.asr.SpeechRecognizer;
import com.iflytek.aipsdk.common.InitListener;
import com.iflytek.aipsdk.ies.IIesListener;
import com.iflytek.aipsdk.ies.IesHelper;
import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.iessdk.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONObject;
import org.json.JSONTokener;

public final class IatIesHelper {
    private String mIatUrl;
    private SpeechRecognizer mIat;
    private WeakReference<Context> mCtx;
    /**
     * Set to false by the constructor; chooses between one send on the last result and the timed
     * flush thread.
     */
    private Boolean mIsRealTime;
    /**
     * Seconds of quiet before a real-time flush. It is copied into the countdown only on a reset,
     * so a new value from setTimeOut applies from the next result or volume jump.
     */
    private float mTimeOut = 1.0f;
    private Boolean mVadEnable = false;
    /**
     * Written into extend_params by every ReloadParams call, so changes take effect on the next
     * startListening or writeAudio.
     */
    private int mBos = 60000, mEos = 60000;
    private IesHelper mIesHelper;
    private String mIesParam;
    /**
     * Picks postProcess over getResult for every send; read only when an IesHelper is attached.
     */
    private Boolean mPostProcess;

    private IIatIesListener mIIatIesListener;

    /**
     * Failures are only logged; the recognizer is used afterwards regardless.
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != 0) {
                Log.d("Log", "初始化失败,错误码：" + code);
            }
        }
    };
    /**
     * Shared by startListening and writeAudio. It forwards each event to the caller and
     * accumulates recognized text in builder for the NLP send.
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {
        // Appends and real-time flushes lock this builder's monitor so that neither sees half of
        // the other.
        private StringBuilder builder = new StringBuilder(); // 存放听写结果
        private Thread accumulatThread = null;
        // Countdown shared with the flush thread and reset on loud audio or new results; it is a
        // boxed Float that each assignment swaps, so updates lock on the IatIesHelper instead.
        private Float timeOut = mTimeOut;
        // Starts at zero, so the first positive volume of a session always resets the countdown.
        private float pastVolumeAvg = .0f;
        private float ratio = .9f;
        // Set to true by the flush thread itself and cleared on the last result or an error. While
        // it is true, onResult starts no second thread.
        private boolean running = false;

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            mIIatIesListener.onVolumeChanged(volume, data);

            // 当音量突然增大（超过平均音量的1.3倍）时，重置超时计时
            if (volume > pastVolumeAvg * 1.3f) {
                synchronized (IatIesHelper.this) {
                    timeOut = mTimeOut;
                }
            }
            // update moving average of volume
            pastVolumeAvg = pastVolumeAvg * ratio + volume * (1.0f - ratio);
        }

        @Override
        public void onBeginOfSpeech() {
            mIIatIesListener.onBeginOfSpeech();
        }

        @Override
        public void onEndOfSpeech() {
            mIIatIesListener.onEndOfSpeech();
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            // The thread is started on the first result of a real-time session. It keeps running
            // until the last result or an error clears running and builder is empty.
            if (mIsRealTime && !running) { // 如果还要实时处理，运行另一个线程用于中途判停及处理
                accumulatThread = new Thread(new Runnable() {
                    private float interval = 0.5f;
                    @Override
                    public void run() {
                        running = true;
                        // After running is cleared the loop still continues until a flush empties
                        // builder, so text from the final result is sent before the thread ends.
                        while (running || !builder.toString().isEmpty()) {
                            // 判停处理
                            if (timeOut <= 0) {
                                synchronized (builder) {
                                    String tmp = builder.toString().trim(); // 去掉首尾空白
                                    if (!tmp.isEmpty()) {
                                        // Each piece around the marker word goes out as its own
                                        // NLP request, and the marker is dropped. For example
                                        // "A结束B" is sent as "A" and then "B".
                                        String[] segments = tmp.split("结束");
                                        for (String item : segments) {
                                            if (mIesHelper != null) {
                                                if (mPostProcess) {
                                                    mIesHelper.postProcess(mIesParam, item, mIIesListener);
                                                } else {
                                                    mIesHelper.getResult(mIesParam, item, mIIesListener);
                                                }
                                            } else {
                                                Log.w("IatIesHelper", "mIesHelper may not initialize");
                                            }
                                        }
                                    }
                                    // Emptied in place whether or not anything was sent, so a timeout
                                    // never resends the same text and an append waiting on this lock
                                    // is kept.
                                    builder.setLength(0);
                                }
                            }

                            // Once below zero the countdown stops falling (0 becomes -0.5 and
                            // stays there), so each pass keeps flushing until a reset.
                            synchronized (IatIesHelper.this) {
                                if (timeOut >= 0) {
                                    timeOut -= interval;
                                }
                            }
                            // Nothing else holds this Runnable, so no notify can come and the wait
                            // works as a 500 ms sleep between passes.
                            synchronized (this) {
                                try {
                                    wait((int) (interval * 1000));
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
                accumulatThread.start();
            }
            // Ends the real-time thread after its final flush; the else branch below still
            // restarts the countdown for this last text.
            if (isLast) {
                running = false;
            }
            // The raw packet is forwarded before parsing, so the listener receives every packet,
            // including ones not appended and ones that fail to parse.
            mIIatIesListener.onIatResult(result.getResultString(), isLast);
            try {
                JSONTokener tokener = new JSONTokener(result.getResultString());
                JSONObject joResult = new JSONObject(tokener);
                synchronized (builder) {
                    // Packets with pgs equal to 1 are appended and other pgs values are skipped;
                    // packets without pgs are always appended. A missing "result" key throws, and
                    // the catch drops only that packet's text.
                    if (joResult.has("pgs")) {
                        if (joResult.getInt("pgs") == 1) {
                            String tmp = joResult.getString("result");
                            Log.d("result", tmp);
                            builder.append(tmp);
                        }
                    } else {
                        String tmp = joResult.getString("result");
                        Log.d("result", tmp);
                        builder.append(tmp);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Non-real-time send: all text of the session goes out in one request, and only if it
            // is not blank.
            if (!mIsRealTime && isLast) {
                if (!builder.toString().trim().isEmpty()) {
                    if (mIesHelper != null) {
                        if (mPostProcess) {
                            mIesHelper.postProcess(mIesParam, builder.toString(), mIIesListener);
                        } else {
                            mIesHelper.getResult(mIesParam, builder.toString(), mIIesListener);
                        }
                    } else {
                        Log.w("IatIesHelper", "mIesHelper may not initialize");
                    }
                }
                // Replaced rather than cleared so that the next session starts empty.
                builder = new StringBuilder();
            } else {
                // Every non-final result in either mode, and every result in real-time mode,
                // restarts the quiet countdown.
                synchronized (IatIesHelper.this) {
                    timeOut = mTimeOut;
                }
            }
        }

        @Override
        public void onError(SpeechError error) {
            // Lets a running flush thread send what remains and exit.
            running = false;
            mIIatIesListener.onError(error);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        @Override
        public void onWakeUp(String keyword, int confidence) {
            mIIatIesListener.onWakeUp(keyword, confidence);
        }
    };
    /**
     * Passes NLP replies from either send path straight to onNlpResult.
     */
    private IIesListener mIIesListener = new IIesListener() {
        @Override
        public void onResult(String s, int errorCode) {
            mIIatIesListener.onNlpResult(s, errorCode);
        }

    };

    /**
     * 构造方法
     * @param ctx 上下文
     * @param iatUrl 语音识别接口url
     * @param listener 回调
     */
    public IatIesHelper(Context ctx, String iatUrl, IIatIesListener listener) {
        mCtx = new WeakReference<>(ctx);
        mIatUrl = iatUrl;
        mIat = SpeechRecognizer.createRecognizer(ctx, mInitListener);
        mIIatIesListener = listener;
        mIsRealTime = false;

        // Parameters are built once here and rebuilt on each start, so setter calls made between
        // starts are picked up.
        ReloadParams();
    }

    /**
     * 设置语音识别参数
     */
    private void ReloadParams() {
        // If the context has been collected, no parameters are set and the recognizer keeps
        // whatever it had.
        Context ctx = mCtx.get();
        if (ctx == null) {
            Log.d("Log", "弱引用mCtx已被释放");
            return;
        }

        // The file is checked again below after the copy, so an asset copied here is used in the
        // same call.
        File vadFile = new File(ctx.getExternalCacheDir() + "/meta_vad_16k.jet");
        if (mVadEnable && !vadFile.exists()) {
            utils.copyAssets(ctx.getAssets(), "meta_vad_16k.jet", ctx.getExternalCacheDir().getPath());
        }

        // With default values this yields
        // "extend_params={"params":"eos=60000,bos=60000"},appid=...", followed by the URL and the
        // fixed audio format.
        String param = "extend_params={\"params\":\"eos=" + mEos + ",bos=" + mBos +
                "\"},appid=pc20onli,hotword=mobilesos.txt,url=" + mIatUrl
                + ",svc=iat,auf=audio/L16;rate=16000,aue=speex-wb";

        if (mVadEnable && vadFile.exists()) {
            param += ",vad_res=" + vadFile.toString();
        }

        mIat.setParameter("param", param);
    }

    /**
     * 添加NLP处理结构
     * @param iesHelper IesHelper对象
     * @param iesParam NLP解析参数
     * @param postProcess 是否使用后处理接口
     */
    public void attachIesHelper(IesHelper iesHelper, String iesParam, Boolean postProcess) {
        mIesHelper = iesHelper;
        mIesParam = iesParam;
        mPostProcess = postProcess;
    }

    /**
     * 设置是否以实时方式发送数据
     * @param bRealTime true：以实时方式发送数据
     */
    public void setRealTime(boolean bRealTime) {
        mIsRealTime = bRealTime;
    }

    /**
     * 设置连续跟读触发判断时长，当 mIsRealTime 为true时有效
     * @param timeout 连续跟读触发判断时长，默认1.0
     */
    public void setTimeOut(float timeout) {
        mTimeOut = timeout;
    }

    /**
     * 设置是否启用 vad
     * @param bln true：启用 vad
     */
    public void setVadEnable(boolean bln) {
        mVadEnable = bln;
    }

    /**
     * 设置语音识别开始等待时长
     * @param bos 前端点超时时间
     */
    public void setBos(int bos) {
        mBos = bos;
    }

    /**
     * 设置语音识别结束等待时长
     * @param eos 后端点超时时间
     */
    public void setEos(int eos) {
        mEos = eos;
    }

    /** 开始语音识别 */
    public void startListening() {
        ReloadParams();
        // Clears the value that writeAudio sets to -2, so each entry point sets its own source
        // before starting.
        mIat.setParameter("audio_source", null);
        mIat.startListening(recognizerListener);
    }

    /** 停止录音，等待识别结果 */
    public void stopListening() {
        mIat.stopListening();
    }

    /**
     * 是否正在识别
     * @return true: 正在识别，false：空闲
     */
    public boolean isListening() {
        return mIat.isListening();
    }

    /** 释放语音识别及NLP资源 */
    public void destroy() {
        if (mIat != null) {
            mIat.destroy();
        }

        if (mIesHelper != null) {
            // The helper given to attachIesHelper is destroyed here as well.
            mIesHelper.destroy(true);
        }
    }

    /**
     * 写入音频数据(pcm格式音频流)
     * @param filePath pcm文件路径
     */
    public void writeAudio(final String filePath) {
        ReloadParams();

        // Runs on its own thread, so the read loop and its sleeps don't block the caller; results
        // arrive through recognizerListener.
        new Thread(new Runnable() {

            @Override
            public void run() {
                mIat.setParameter("audio_source", Integer.toString(-2));
                mIat.startListening(recognizerListener);
                BufferedInputStream bufferedInputStream;
                try {
                    bufferedInputStream = new BufferedInputStream(new FileInputStream(filePath));
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                    mIat.stopListening(); //通知结束
                    return;
                }
                // At 16-bit 16000 Hz as the auf parameter says, 2048 bytes of mono audio is 64 ms,
                // sent every 10 ms.
                byte[] audio = new byte[2048]; //读取音频流
                int len;
                try {
                    while ((len=bufferedInputStream.read(audio)) != -1 ){
                        mIat.writeAudio(audio,0, len);
                        Thread.sleep(10); //模拟人说话时间间隔。10ms发送一帧数据
                    }
                    bufferedInputStream.close();
                } catch(IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Runs after a read error or interrupt as well, and a missing file stops above, so
                // the session always ends.
                mIat.stopListening(); //通知结束
            }
        }).start();
    }
}
