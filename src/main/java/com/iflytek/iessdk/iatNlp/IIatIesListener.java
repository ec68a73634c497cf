package com.iflytek.iessdk.iatNlp;

import com.iflytek.aipsdk.util.SpeechError;

/**
 * Callbacks forwarded from IatIesHelper: recognizer events pass through as-is, and onNlpResult
 * carries the IesHelper reply for accumulated text.
 */
public interface IIatIesListener {

    /**
     * 音量变化回调
     * @param volume 当前音量
     * @param data 音频数据
     */
    void onVolumeChanged(int volume, byte[] data);

    /**
     * 开始录音时回调
     */
    void onBeginOfSpeech();

    /**
     * 录制结束时回调
     */
    void onEndOfSpeech();

    /**
     * 语音识别结果回调, 回调结果与语音识别接口onResult回调一致
     * @param text  语音识别结果字符串
     * @param isLast 是否为最后一包数据
     */
    void onIatResult(String text, boolean isLast);

    /**
     * NLP结果回调
     * @param json JSON格式字符串
     * @param errCode 错误代码
     */
    void onNlpResult(String json, int errCode);

    /**
     * 语音识别遇到错误时回调
     * @param error 语音识别异常时的错误信息，通过该对象获取错误详情
     */
    void onError(SpeechError error);

    /**
     * 监听语音唤醒结果时回调
     * @param keyword 唤醒词
     * @param confidence 唤醒结果的可信度
     */
    void onWakeUp(String keyword, int confidence);
}
