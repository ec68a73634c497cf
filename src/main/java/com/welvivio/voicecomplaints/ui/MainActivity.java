/*
 * Runs a voice-complaint screen on the iFlytek speech SDK: dictation fills the edit field, and
 * synthesis reads back either the typed text or a tapped prompt from the list. A tap on the
 * dictate view clears earlier results, sets recognizer parameters and starts listening, either
 * through the SDK dialog or through the bare recognizer, whose callbacks show and dismiss a
 * progress dialog. JSON results are gathered by sequence number and appended to the field when the
 * last one arrives. Synthesis stops any playback, resets the chunk list and byte count, and
 * highlights the spoken range as progress comes in. Audio chunks from buffer events are copied
 * into a shared memory region on completion and saved as PCM. A handler message can feed a bundled
 * WAV file to the recognizer in paced pieces.
 */
package com.welvivio.voicecomplaints.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.MemoryFile;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvent;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.msc.util.FileUtil;
import com.iflytek.cloud.msc.util.log.DebugLog;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.welvivio.voicecomplaints.R;
import com.welvivio.voicecomplaints.adapter.TextAdapter;
import com.welvivio.voicecomplaints.base.BaseMvpActivity;
import com.welvivio.voicecomplaints.mvp.contract.MainContract;
import com.welvivio.voicecomplaints.mvp.presenter.MainPresenter;
import com.welvivio.voicecomplaints.utils.FucUtil;
import com.welvivio.voicecomplaints.utils.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseMvpActivity<MainContract.View, MainContract.Presenter> implements MainContract.View {

    @BindView(R.id.tv_discern)
    TextView tvDiscern;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_compound)
    TextView tvCompound;
    @BindView(R.id.recycle_view)
    RecyclerView recycle_view;
    /**
     * Collects raw result strings only when resultType is "plain"; the JSON path uses mIatResults
     * instead. Both are emptied before each dictation session.
     */
    private final StringBuffer buffer = new StringBuffer();
    /**
     * The LinkedHashMap keeps keys in insertion order, so joining the values in printResult
     * rebuilds the sentence in arrival order. A repeated sn replaces its text but keeps the
     * earlier position.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    private ProgressDialog loadingDialog;
    private SpeechRecognizer mIat;
    private RecognizerDialog mIatDialog;
    private SpeechSynthesizer mTts;
    private String mEngineType = "cloud";
    private String resultType = "json";
    private String language = "zh_cn";
    private boolean cyclic = false;
    /**
     * Created lazily by writeToFile on the first non-empty chunk, then reused by later syntheses,
     * which start writing again at offset 0. It is closed in onDestroy.
     */
    MemoryFile memFile;
    /**
     * Holds the last startListening code, which decides between the failure toast and the begin
     * toast.
     */
    int ret = 0; // 函数调用返回值

    /**
     * Created on the thread that builds the activity, so executeStream runs there. Only what == 1
     * is handled; onResult posts it 100 ms after the last result when cyclic is set.
     */
    Handler han = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                executeStream();
            }
        }
    };

    private int mPercentForBuffering = 0;
    private int mPercentForPlaying = 0;
    /**
     * Shared text for synthesis. It is set from the edit field or a list item before
     * startCompound, and onSpeakProgress rebuilds the highlighted text from it, so both must see
     * the same string.
     */
    String texts = "";

    /**
     * Synthesized audio chunks of the current synthesis, kept in arrival order until playback
     * completes.
     */
    private Vector<byte[]> container = new Vector<byte[]>();
    /**
     * This is the number of bytes of the current synthesis written into memFile so far. It serves
     * both as the next write offset and as the length saved in onCompleted.
     */
    public volatile long mTotalSize = 0;

    // 发音人
    private String voicer = "xiaoyan";

    private boolean hasPermissions = false;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected int setMainView() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initDiscern();
        // 初始化合成对象
        mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);

        requestPermissions();

        //语音识别对话框
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("正在说话...");
        // Outside touches don't close the dialog. It stays up until onEndOfSpeech or onError
        // dismisses it.
        loadingDialog.setCanceledOnTouchOutside(false);

        // Prompt texts shown in the list. The click position indexes this same list, so items and
        // adapter data stay aligned only while it is not changed.
        final List<String> strs = new ArrayList<>();
        strs.add("王先生,您好！欢迎使用语音投诉功能，您可以点击底部语音按钮，用普通话反映问题，也可以输入文字方式反映问题。\n\n您反映的事发生在哪里？请选择");
        strs.add("请说,您反映的主要事实和理由有哪些，期望帮您解决什么事情，或者满足什么要求呢？");
        strs.add("请在上面选择事情发生地？");
        strs.add("请确认,刚才反映的事情，如果您还有其他材料，可以拍照,并上传给我们。");
        strs.add("系统小Q提示您,投诉成功，我们收到网上投诉件之日起,15日内决定是否受理，并书面告知您。在此期间，不应重复来访或越级上访。王先生，祝您生活愉快！再见！");
        recycle_view.setLayoutManager(new LinearLayoutManager(this));
        TextAdapter adapter = new TextAdapter(strs);
        recycle_view.setAdapter(adapter);

        // A tapped prompt is spoken directly. It bypasses the edit field, although onSpeakProgress
        // later writes that prompt into the field with its highlight.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                texts = strs.get(position);
                startCompound();
            }
        });
    }

    /**
     * Runs only on API 23 and later, where runtime permissions exist. Any exception is printed and
     * ignored, so startup continues either way.
     */
    private void requestPermissions() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasStr = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasStr != PackageManager.PERMISSION_GRANTED) {
                    // Code 0x0010 (16) tags both requests. onRequestPermissionsResult only passes
                    // results to the superclass, so nothing here reacts to a denial.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.LOCATION_HARDWARE,
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.WRITE_SETTINGS,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.READ_CONTACTS,
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION}, 0x0010);
                } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Only one request can be pending: location goes with the storage request
                    // above, and is asked alone only while storage is already granted.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                            0x0010);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void start() {

    }

    @Override
    public void onSuccess(@Nullable Object o) {

    }

    /**
     * Both recognizer objects report initialisation to mInitListener, so a failure of either shows
     * the same toast.
     */
    private void initDiscern() {
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
        // 使用UI听写功能
        mIatDialog = new RecognizerDialog(this, mInitListener);
    }

    private long firstTime = 0;

    /**
     * Two presses within 2000 ms exit. For example, a press at 10000 ms with firstTime 0 differs
     * by 10000, so it only toasts and stores 10000; a press at 11500 differs by 1500 and calls
     * through to leave. A gap of exactly 2000 also exits, since only a larger gap is rejected.
     */
    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime > 2000) { //如果两次按键时间间隔大于2000毫秒，则不退出
            ToastUtils.showShort("再按一次后退键，退出应用程序");
            firstTime = secondTime;//更新firstTime
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected MainPresenter createPresenter() {
        return null;
    }

    @OnClick({R.id.tv_discern, R.id.tv_compound, R.id.tv_chat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Resetting buffer and mIatResults keeps segments of an earlier session out of the
            // next join. The edit field itself is not cleared, because printResult appends to it.
            case R.id.tv_discern:
                //每次识别前都清空之前的数据
                buffer.setLength(0);
                mIatResults.clear();

                setIatParam();   //设置听写参数
                //是否显示听写对话框
                boolean isShowDialog = SPUtils.getInstance().getBoolean(getString(R.string.pref_key_iat_show), false);
                // The preference defaults to false, so the bare recognizer with
                // mRecognizerListener is used unless the dialog option was turned on.
                if (isShowDialog) {
                    // 显示听写对话框
                    mIatDialog.setListener(mRecognizerDialogListener);
                    mIatDialog.show();
                    ToastUtils.showShort(R.string.text_begin);
                } else {
                    // 不显示听写对话框
                    ret = mIat.startListening(mRecognizerListener);
                    // A non-success code means listening never started, so no recognizer callbacks
                    // follow for this tap.
                    if (ret != ErrorCode.SUCCESS) {
                        ToastUtils.showShort("听写失败,错误码：" + ret + ",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
                    } else {
                        ToastUtils.showShort(getString(R.string.text_begin));
                    }
                }
                break;
            // The current field text becomes the synthesis text. An empty field is rejected inside
            // startCompound.
            case R.id.tv_compound:
                //每次获取对话框内容
                texts = etContent.getText().toString();
                startCompound();
                break;
            case R.id.tv_chat:
                startActivity(new Intent(this, ChatActivity.class));
                break;
        }
    }

    /**
     * Stopping first means a new request interrupts the old playback. The empty check runs after
     * that stop, so an empty request still silences current speech.
     */
    private void startCompound() {
        if (mTts.isSpeaking()) {
            mTts.stopSpeaking();
        }

        if (TextUtils.isEmpty(texts)) {
            ToastUtils.showShort("文本不能为空");
            return;
        }
        setTtsParam();
        // The reset happens before startSpeaking because buffer events for the new session may
        // arrive at once. Otherwise chunks of the previous text would be mixed into the saved PCM
        // and offset its write position.
        container.clear();
        mTotalSize = 0;
        int code = mTts.startSpeaking(texts, mTtsListener);
        if (code != ErrorCode.SUCCESS) {
            ToastUtils.showShort("语音合成失败,错误码: " + code + ",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
        }
    }

    /**
     * 合成回调监听。
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        public void onSpeakBegin() {
            ToastUtils.showShort("开始播放");
        }

        public void onSpeakPaused() {
            ToastUtils.showShort("暂停播放");
        }

        public void onSpeakResumed() {
            ToastUtils.showShort("继续播放");
        }

        // Only logs and stores the buffering percentage; the chunk data itself arrives through
        // onEvent.
        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // 合成进度
            Log.e("MscSpeechLog_", "percent =" + percent);
            mPercentForBuffering = percent;
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
            Log.e("MscSpeechLog_", "percent =" + percent);
            mPercentForPlaying = percent;
            // The callback replaces the whole edit field with texts plus the new span. This also
            // overwrites what the user typed when a list prompt is being spoken.
            SpannableStringBuilder style = new SpannableStringBuilder(texts);
            LogUtils.e("beginPos = " + beginPos + "  endPos = " + endPos);

            // The end index passed is endPos + 1, so the character at endPos is highlighted too.
            // For example, beginPos 2 and endPos 5 colour characters 2 to 5, four in all; an
            // endPos at the end of the text stops there. The span is rebuilt from texts on every
            // callback, so only the current range stays red.
            style.setSpan(new BackgroundColorSpan(Color.RED), beginPos, Math.min(endPos + 1, texts.length()),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            etContent.setText(style);
        }

        // Chunks are copied into memFile only here, after playback ends without error. A failed
        // session leaves container filled until the next startCompound clears it.
        public void onCompleted(SpeechError error) {
            if (error == null) {
                DebugLog.LogD("播放完成," + container.size());
                try {
                    // The chunks are written in the order the buffer events delivered them, so the
                    // saved PCM keeps the playback order.
                    for (int i = 0; i < container.size(); i++) {
                        writeToFile(container.get(i));
                    }

                } catch (IOException e) {
                }
                // mTotalSize is passed as the length, so only the bytes written for this synthesis
                // are saved. This matters because a reused memFile may still hold a longer earlier
                // result.
                FileUtil.saveFile(memFile, mTotalSize,
                        Environment.getExternalStorageDirectory() + "/1.pcm");// 存储pcm
            } else if (error != null) {
                // Any non-null error only produces a toast; nothing is written or saved.
                ToastUtils.showShort(error.getPlainDescription(true));
            }
        }

        // The session id is only logged. The buffer event fires because setTtsParam sets
        // tts_data_notify to "1" for the cloud engine.
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // 获取与云端的会话id
            if (SpeechEvent.EVENT_SESSION_ID == eventType) {
                String sid = obj.getString(SpeechEvent.KEY_EVENT_SESSION_ID);
                LogUtils.d("session id =" + sid);
            }

            // 当设置tts_data_notify为1时，抛出buf数据
            if (SpeechEvent.EVENT_TTS_BUFFER == eventType) {
                byte[] buf = obj.getByteArray(SpeechEvent.KEY_EVENT_TTS_BUFFER);
                Log.e("MscSpeechLog_", "bufis =" + buf.length);
                // Chunks are appended as delivered and kept in memory until onCompleted, so memory
                // grows with the length of the text.
                container.add(buf);

            }
        }
    };

    /**
     * 参数设置
     */
    private void setTtsParam() {
        // 清空参数
        mTts.setParameter("params", null);
        // 根据合成引擎设置相应参数
        if (mEngineType.equals("cloud")) {
            // tts_data_notify here enables the buffer events; the local branch does not set it, so
            // container stays empty for local synthesis.
            mTts.setParameter("engine_type", "cloud");
            // 支持实时音频返回
            mTts.setParameter("tts_data_notify", "1");
            // 设置在线合成发音人
            mTts.setParameter("voice_name", voicer);

            //设置合成语速
            mTts.setParameter("speed", SPUtils.getInstance().getString("speed_preference", "50"));
            //设置合成音调
            mTts.setParameter("pitch", SPUtils.getInstance().getString("pitch_preference", "50"));
            //设置合成音量
            mTts.setParameter("volume", SPUtils.getInstance().getString("volume_preference", "50"));
        } else {
            // An empty voice name is set for the local engine, which uses none of the speed, pitch
            // or volume preferences.
            mTts.setParameter("engine_type", "local");
            // 设置本地合成发音人为空
            mTts.setParameter("voice_name", "");
        }
        //设置播放器音频流类型
        mTts.setParameter("stream_type", SPUtils.getInstance().getString("stream_preference", "3"));
        // 设置播放合成音频时不打断音乐播放
        mTts.setParameter("request_audio_focus", "false");

        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mTts.setParameter("audio_format", "pcm");
        // The SDK is also asked to write its own PCM copy under msc/tts.pcm. That copy is separate
        // from the 1.pcm file assembled from buffer events.
        mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts" + ".pcm");
    }

    /********************************语音播放到文件*********************************************/

    private void writeToFile(byte[] buffer) throws IOException {
        // Null or empty chunks are skipped, so they neither allocate memFile nor move mTotalSize.
        if (null == buffer || buffer.length == 0) {

            return;
        }
        // The path string is only the name of the shared memory region; the bytes stay in memory
        // until FileUtil.saveFile writes them out.
        if (memFile == null) {
            Log.e("MscSpeechLog_", "ffffffffff");
            File homeDirectory = Environment.getExternalStorageDirectory();
            File file = new File(homeDirectory, "/1.pcm");
            // Capacity is 960 × 1000 × 2 = 1,920,000 bytes. allowPurging(false) keeps the system
            // from discarding the region under memory pressure before it is saved.
            memFile = new MemoryFile(file.getPath(), 960 * 1000 * 2);
            memFile.allowPurging(false);
        }

        // Each chunk goes right after the previous ones. For example, chunks of 3200 and 1600
        // bytes land at offsets 0 and 3200, leaving mTotalSize at 4800.
        memFile.writeBytes(buffer, 0, (int) mTotalSize, buffer.length);
        mTotalSize += buffer.length;

    }

    //初始化监听
    private InitListener mTtsInitListener = new InitListener() {
        // Only reports the result: a failed init shows a toast, and later startSpeaking calls
        // report their own error code.
        @Override
        public void onInit(int code) {
            LogUtils.d("InitListener init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                ToastUtils.showShort("初始化失败,错误码：" + code + ",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
            }
        }
    };

    /***********************************语音识别*****************************************/
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            LogUtils.d("SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                ToastUtils.showShort("初始化失败，错误码：" + code + ",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
            }
        }
    };

    /**
     * 听写监听器。
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        // Called when the microphone opens. The progress dialog shown here is closed by
        // onEndOfSpeech or onError.
        @Override
        public void onBeginOfSpeech() {
            // mic已打开
            ToastUtils.showShort("开始说话");
            if (loadingDialog != null) {//显示语音说话对话框
                loadingDialog.show();
            }
        }

        @Override
        public void onError(SpeechError error) {
            // 当MSC server端发生异常或错误，通知一次
            ToastUtils.showShort(error.getPlainDescription(true));
            // 当创建SpeechRecognizer或者RecognizerDialog的时候，loadingDialog为空。
            if (loadingDialog != null) {// 销毁语音说话对话框
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onEndOfSpeech() {
            // 当检测到音频数据停止接收超过MSC server设置的无输入最大忍耐时长后，通知一次
            ToastUtils.showShort("结束说话");
            // 当创建SpeechRecognizer或者RecognizerDialog的时候，loadingDialog为空。
            if (loadingDialog != null) {// 销毁语音说话对话框
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // 获取识别结果，通常这个方法会被调用多次，
            // 直到isLast为true，表示结束。对于非UI识别，
            // 需要用如下方式等待最后一次的结果，从而进行完整的数据还原。
            LogUtils.d(results.getResultString() + "   isLast: " + isLast);
            // resultType is "json" here, so results go through printResult and are joined by
            // sequence number. The plain branch rewrites the field from buffer on every partial
            // result.
            if (resultType.equals("json")) {//json类型数据
                printResult(results, isLast);
            } else if (resultType.equals("plain")) {//纯文本
                buffer.append(results.getResultString());
                etContent.setText(buffer.toString());
                etContent.setSelection(etContent.length());
            }

            // 测试循环读取音频流功能
            if (cyclic & isLast) {
                // The 100 ms delay lets this callback return before executeStream starts a new
                // listening session on the same recognizer.
                Message message = Message.obtain();
                message.what = 1;
                han.sendMessageDelayed(message, 100);
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            LogUtils.d("返回音频数据：" + data.length);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };


    /**
     * Dialog results use the same printResult path as the bare recognizer, so both modes append to
     * the field the same way.
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results, isLast);
        }

        public void onError(SpeechError error) {
            ToastUtils.showShort(error.getPlainDescription(true));
        }
    };

    /**
     * 初始化语音识别参数类
     */
    public void setIatParam() {
        // 清空参数
        mIat.setParameter("params", null);

        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", resultType);

        // For Chinese, the language stays zh_cn and the preference chooses the accent, defaulting
        // to mandarin. Other languages are passed through without an accent.
        if (language.equals("zh_cn")) {
            String lag = SPUtils.getInstance().getString("iat_language_preference",
                    "mandarin");
            LogUtils.e("language:" + language);// 设置语言
            mIat.setParameter("language", "zh_cn");
            // 设置语言区域
            mIat.setParameter("accent", lag);
        } else {
            mIat.setParameter("language", language);
        }
        LogUtils.e("last language:" + mIat.getParameter("language"));

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", SPUtils.getInstance().getString("iat_vadbos_preference", "4000"));

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", SPUtils.getInstance().getString("iat_vadeos_preference", "1000"));

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", SPUtils.getInstance().getString("iat_punc_preference", "1"));

        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mIat.setParameter("audio_format", "wav");
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }


    /**
     * Clears the field and both result stores first, because the recognized text of the file
     * replaces earlier content instead of being appended to it.
     */
    private void executeStream() {
        buffer.setLength(0);
        etContent.setText(null);
        mIatResults.clear();
        // 设置参数
        setIatParam();

        // 设置音频来源为外部文件
        mIat.setParameter("audio_source", "-1");
        // audio_source is set after setIatParam, because that method starts by clearing all
        // parameters and would drop it. It must also precede startListening to take effect for
        // this session.
        ret = mIat.startListening(mRecognizerListener);
        if (ret != ErrorCode.SUCCESS) {
            ToastUtils.showShort("识别失败,错误码：" + ret + ",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
            return;
        }

        byte[] audioData = FucUtil.readAudioFile(this, "iattest.wav");

        if (null != audioData) {
            ToastUtils.showShort(getString(R.string.text_begin_recognizer));
            // 将音频数据分三段写入
            ArrayList<byte[]> buffers = FucUtil.splitBuffer(audioData, audioData.length, audioData.length / 3);
            // Each piece is written, then a one-second pause follows, so the recognizer receives
            // the audio at roughly speaking pace. stopListening after the loop marks the end of
            // input.
            for (int i = 0; i < buffers.size(); i++) {
                mIat.writeAudio(buffers.get(i), 0, buffers.get(i).length);
                try {
                    Thread.sleep(1000);//模拟人说话时间间隔。
                } catch (Exception e) {
                }
            }
            LogUtils.d("关闭语音合成");
            mIat.stopListening();
        } else {
            // The session was already started above, so it is cancelled when the file can't be
            // read; otherwise it would wait for audio that never comes.
            mIat.cancel();
            ToastUtils.showShort("读取音频流失败");
        }
    }

    /**
     * 结果显示
     *
     * @param results 听写结果
     * @param isLast  是否是最后一个包
     */
    private void printResult(RecognizerResult results, boolean isLast) {
        // Each call parses one partial result. The text is stored under its sn, and only the last
        // call writes anything to the field.
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // If the JSON fails to parse, sn stays null and the text is stored under a null key,
            // which the LinkedHashMap accepts.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d("printResult: " + text);
        mIatResults.put(sn, text);
        // Joining happens once, on the last packet, so partial results never show up half-finished
        // in the field.
        if (isLast) {
            StringBuffer resultBuffer = new StringBuffer();
            for (String key : mIatResults.keySet()) {
                resultBuffer.append(mIatResults.get(key));
            }

            // Results are appended to the current field text, so a second dictation adds to the
            // first.
            etContent.setText(etContent.getText().toString() + resultBuffer.toString());
            etContent.setSelection(etContent.length());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recognizer is cancelled before it is destroyed and speech is stopped before the
        // synthesizer is destroyed, so no session is running when each object is released.
        if (mIat != null) {
            // 退出时释放连接
            mIat.cancel();
            mIat.destroy();
        }
        if (mTts != null) {
            mTts.stopSpeaking();
            mTts.destroy();
        }
        // memFile exists only if a synthesis finished with at least one non-empty chunk, hence the
        // null check.
        if (memFile != null) {
            memFile.close();
        }
    }

}
