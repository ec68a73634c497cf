/*
 * Tests the speech demo screen together with DiscernHelper. Microphone.say queues phrases for the
 * speech stub, and the tests idle in steps to check what has reached the edit box, the highlight
 * spans, the saved PCM file or the helper's listener at each moment. They cover dictation with and
 * without the recognizer dialog, spoken-range highlighting and the PCM file, refusal of empty
 * text, speaking a tapped prompt, the chat link, the double-back exit, and how the helper joins
 * phrases and applies stored pauses.
 */
package com.welvivio.voicecomplaints.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.SharedMemory;
import android.system.ErrnoException;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;

import com.blankj.utilcode.util.SPUtils;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.stub.Microphone;
import com.welvivio.voicecomplaints.AppTest;
import com.welvivio.voicecomplaints.R;
import com.welvivio.voicecomplaints.ui.helper.DiscernHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSharedMemory;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileDescriptor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class SpeechDemoTest extends AppTest {
    /**
     * MainActivity names its MemoryFile by the 1.pcm path; Robolectric's SharedMemory refuses a '/' in a name.
     * Set for every test in robolectric.properties, so that all tests share one sandbox (libies binds to one).
     */
    @Implements(SharedMemory.class)
    public static class PathNamedSharedMemory extends ShadowSharedMemory {
        @Implementation
        protected static FileDescriptor nCreate(String name, int size) throws ErrnoException {
            // Only '/' is changed to '_' before the stock shadow runs, so a path-like name is
            // still unique and the size is passed through unchanged.
            return ShadowSharedMemory.nCreate(name.replace('/', '_'), size);
        }
    }

    /** Nothing in the app opens the demo screen: a run starts it directly. */
    static MainActivity openMain() {
        // Built without an intent, as no caller supplies extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        return main;
    }

    /** The highlighted [start, end) ranges of the edit box's text. */
    static String highlight(MainActivity main) {
        // Each background span adds "start-end " and the trailing space is trimmed, e.g. "0-4";
        // with no spans the result is "".
        Spanned text = main.etContent.getText();
        StringBuilder s = new StringBuilder();
        for (BackgroundColorSpan span : text.getSpans(0, text.length(), BackgroundColorSpan.class)) {
            s.append(text.getSpanStart(span)).append('-').append(text.getSpanEnd(span)).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void dictationIsAppendedToTheBox() {
        MainActivity main = openMain();
        main.etContent.setText("地点：");
        // Dictation appends to the text already there and does not replace it.
        main.tvDiscern.performClick();
        assertEquals("请开始说话…", toast());
        Microphone.say("人民路口", "路灯坏了");
        idle(100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The text is still unchanged after 900 ms in all, then after 200 ms more both phrases are
        // appended, the cursor sits at the end and the listening dialog is closed.
        idle(800);
        assertEquals("地点：", main.etContent.getText().toString());
        idle(200);
        assertEquals("地点：人民路口路灯坏了", main.etContent.getText().toString());
        assertEquals(main.etContent.length(), main.etContent.getSelectionStart());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void dictationDialogResultLandsInTheBoxToo() {
        // With this preference set, the same click opens a RecognizerDialog instead, and its
        // result must reach the box the same way.
        SPUtils.getInstance().put(RuntimeEnvironment.getApplication().getString(R.string.pref_key_iat_show), true);
        MainActivity main = openMain();
        main.etContent.setText("甲");
        main.tvDiscern.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RecognizerDialog && dialog.isShowing());
        Microphone.say("乙丙");
        idle(1200);
        assertEquals("甲乙丙", main.etContent.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void speakingHighlightsTheSpokenRangeAndSavesThePcm() throws Exception {
        File pcm = new File(Environment.getExternalStorageDirectory(), "1.pcm");
        // Deleted first so the later "not yet written" check means something.
        pcm.delete();
        MainActivity main = openMain();
        String text = "请处理门前的噪音问题";
        main.etContent.setText(text);
        main.tvCompound.performClick();
        idle(100);
        assertEquals(text, main.etContent.getText().toString());
        // The highlight moves in chunks over the 10-character text: 0-4 at about 100 ms, 4-8 at
        // 700 ms and 8-10 at 1300 ms.
        assertEquals("0-4", highlight(main));
        idle(600);
        assertEquals("4-8", highlight(main));
        idle(600);
        assertEquals("8-10", highlight(main));
        // The PCM file appears only after speaking ends, and then holds exactly the stub's bytes
        // for the text.
        assertFalse(pcm.exists());
        idle(300);
        assertArrayEquals(Microphone.pcm(text), Files.readAllBytes(pcm.toPath()));
        SynthesizerListener listener = ReflectionHelpers.getField(main, "mTtsListener");
        // A progress callback with begin 8 and end 10 (the text's length) leaves the highlight at
        // 8-10.
        listener.onSpeakProgress(100, 8, text.length());
        assertEquals("8-10", highlight(main));

        String again = "噪音已处理";
        main.etContent.setText(again);
        main.tvCompound.performClick();
        idle(again.length() * 150L + 100);
        // Speaking new text overwrites 1.pcm with that text's bytes.
        assertArrayEquals(Microphone.pcm(again), Files.readAllBytes(pcm.toPath()));
    }

    @Test
    public void emptyTextIsRefusedAndATappedPromptIsSpoken() {
        MainActivity main = openMain();
        // With an empty box, a toast refuses the request and nothing is highlighted.
        main.tvCompound.performClick();
        idle(100);
        assertEquals("文本不能为空", toast());
        assertEquals("", highlight(main));
        // Tapping the third prompt puts its text in the box and speaks it, so the first chunk is
        // highlighted.
        main.recycle_view.getChildAt(2).performClick();
        idle(100);
        assertEquals("请在上面选择事情发生地？", main.etContent.getText().toString());
        assertEquals("0-4", highlight(main));
    }

    @Test
    public void chatLinkOpensThePlaceholderChatAndBackTwiceWithinTwoSecondsLeaves() throws Exception {
        MainActivity main = openMain();
        // The chat link starts ChatActivity; with no user passed it shows the default name, and
        // the location lookup fails with a toast.
        main.findViewById(R.id.tv_chat).performClick();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("张三", ChatFlowTest.rows(chat).get(0).getName());
        assertEquals(ChatFlowTest.PLACE, ChatFlowTest.last(chat));
        await(() -> "位置信息获取失败".equals(toast()));
        // The first back press only shows a toast and records firstTime.
        main.onBackPressed();
        assertEquals("再按一次后退键，退出应用程序", toast());
        assertFalse(main.isFinishing());
        long first = ReflectionHelpers.getField(main, "firstTime");
        // Moving firstTime 2100 ms into the past makes the next press older than the two-second
        // window, so it counts as a new first press; the press after that, within the window,
        // finishes.
        ReflectionHelpers.setField(main, "firstTime", first - 2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void discernHelperJoinsTheResultAndUsesTheStoredPauses() {
        // As LoginActivity's settings dialog stores 3 s and 2.5 s.
        SPUtils.getInstance().put("pre_time", "3000.0");
        SPUtils.getInstance().put("last_time", "2500.0");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DiscernHelper helper = DiscernHelper.getInstance();
        helper.initDiscern(activity);
        final List<String> results = new ArrayList<>();
        helper.setOnResultListener(results::add);
        Microphone.say("我要投诉", "噪音扰民");
        helper.startDiscern();
        // Nothing has arrived after 2400 ms; by 2600 ms both phrases have come back as a single
        // joined result.
        idle(2400);
        assertTrue(results.isEmpty());
        idle(200);
        assertEquals("[我要投诉噪音扰民]", results.toString());

        // With no phrases queued, the no-speech error toast (code 10118) appears only after 2900
        // ms, which straddles the stored 3000 ms pause, and no second result is added.
        helper.startDiscern();
        idle(2900);
        assertFalse(toast().contains("10118"));
        idle(200);
        assertEquals("您好像没有说话哦(错误码:10118)", toast());
        assertEquals(1, results.size());
    }
}
