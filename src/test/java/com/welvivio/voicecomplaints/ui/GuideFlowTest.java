/*
 * Drives the path from the portal page to the guide screen and on to the chat screen. openGuide
 * opens BaseWebViewActivity on the portal URL, calls the page's "android" JavaScript bridge with
 * user JSON, and builds GuideActivity from the intent that starts. The tests check the three
 * opening rows and how they are spoken, that an option opens ChatActivity with its question and
 * the user, that only the first option tap counts, the fallback when the value is not JSON or
 * missing, and that the finish event closes the guide and saves its position.
 */
package com.welvivio.voicecomplaints.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.blankj.utilcode.util.SPUtils;
import com.iflytek.cloud.SpeechSynthesizer;
import com.welvivio.voicecomplaints.AppTest;
import com.welvivio.voicecomplaints.R;
import com.welvivio.voicecomplaints.adapter.ChatAdapter;
import com.welvivio.voicecomplaints.event.EventMessage;
import com.welvivio.voicecomplaints.greendao.table.ChatTable;
import com.welvivio.voicecomplaints.ui.helper.CompoundHelper;
import com.welvivio.voicecomplaints.ui.helper.QuestionData;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class GuideFlowTest extends AppTest {
    /**
     * User JSON sent through the bridge as the "value" extra; its id starts the first guide row.
     */
    static final String USER = "{\"id\":\"10001\",\"name\":\"李明\",\"appZone\":\"100000\"}";

    /** Opens the guide screen as the portal page's bridge does. */
    static ActivityController<GuideActivity> openGuide(String user) throws Exception {
        String url = server().url() + "app_slave/index.html?siteCode=hyx";
        // The started intent is taken from the application shadow, then the page is built from it.
        BaseWebViewActivity.jumpto(RuntimeEnvironment.getApplication(), url, "");
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BaseWebViewActivity page = Robolectric.buildActivity(BaseWebViewActivity.class, web).setup().get();
        WebView webView = page.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // The bridge is looked up under the name "android" and called by reflection, as the page's
        // script would call it.
        Object bridge = shadowOf(webView).getJavascriptInterface("android");
        bridge.getClass().getMethod("startVoiceComplaint", String.class).invoke(bridge, user);
        Intent guide = shadowOf(page).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        // The user string must reach the guide unchanged.
        assertEquals(user, guide.getStringExtra("value"));
        // The controller is returned, not the activity, so a test can drive the rest of the
        // lifecycle.
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class, guide).setup();
        idle(100);
        return controller;
    }

    /** Taps the option at index in the guide's options row. */
    static void tapOption(GuideActivity guide, int index) {
        RecyclerView rows = guide.findViewById(R.id.recycle_view);
        // Adapter position 2 is the options row (content type 2); its nested recycler holds the
        // options, and getChildAt matches the option index only while all options are laid out.
        RecyclerView options = rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.recycle_view);
        options.getChildAt(index).performClick();
        idle(100);
    }

    @Test
    public void portalHandsTheUserToTheGuideAndAnOptionOpensTheChat() throws Exception {
        GuideActivity guide = openGuide(USER).get();
        List<ChatTable> rows = ((ChatAdapter) ((RecyclerView) guide.findViewById(R.id.recycle_view)).getAdapter()).getData();
        assertEquals(3, rows.size());
        assertTrue(rows.get(0).getContent().startsWith("10001 :"));
        assertEquals("您反映的问题属于哪个类别？请在以下选项中选择。", rows.get(1).getContent());
        assertEquals(2, rows.get(2).getContentType());

        CompoundHelper helper = CompoundHelper.getInstance(guide);
        SpeechSynthesizer tts = ReflectionHelpers.getField(helper, "mTts");
        // Only the first two rows are spoken, joined by a newline; the options row is not.
        String spoken = rows.get(0).getContent() + "\n" + rows.get(1).getContent();
        assertEquals(spoken, ReflectionHelpers.getField(helper, "texts"));
        assertTrue(tts.isSpeaking());
        // 150 ms per character plus 500 ms is long enough for speaking to end, after which
        // progress reads 100.
        idle(spoken.length() * 150L + 500);
        assertFalse(tts.isSpeaking());
        assertEquals(100, (int) ReflectionHelpers.getField(helper, "mPercentForPlaying"));

        // Option index 3 maps to QUESTION_TYPE_4 and QUESTION_TYPE_CHILD_4 in the chat intent.
        tapOption(guide, 3);
        Intent chat = shadowOf(guide).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(QuestionData.QUESTION_TYPE_4, chat.getStringExtra("title"));
        assertEquals(QuestionData.QUESTION_TYPE_CHILD_4, chat.getStringExtra("question"));
        assertEquals(USER, chat.getStringExtra("value"));
    }

    @Test
    public void onlyTheFirstOptionTapCounts() throws Exception {
        GuideActivity guide = openGuide(USER).get();
        tapOption(guide, 0);
        assertEquals(QuestionData.QUESTION_TYPE_1, shadowOf(guide).getNextStartedActivity().getStringExtra("title"));
        tapOption(guide, 1);
        // A second tap starts no activity at all.
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void valueThatIsNotJsonOrMissingFallsBackToTheDefaultUser() throws Exception {
        // A value that is not JSON gives a parse-error toast and the default name, yet the same
        // three rows are still shown.
        GuideActivity guide = openGuide("not json").get();
        assertEquals("解析错误", toast());
        assertEquals("张三", ReflectionHelpers.getField(guide, "rightName"));
        assertEquals(3, ((RecyclerView) guide.findViewById(R.id.recycle_view)).getAdapter().getItemCount());
        // With no intent extras at all, the same default name is used.
        guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals("张三", ReflectionHelpers.getField(guide, "rightName"));
    }

    @Test
    public void finishEventClosesTheGuideAndItsPositionIsSaved() throws Exception {
        ActivityController<GuideActivity> controller = openGuide(USER);
        // A "finish" message on the default EventBus must finish the guide.
        EventBus.getDefault().post(new EventMessage("finish", ""));
        idle(100);
        assertTrue(controller.get().isFinishing());
        // The lifecycle is run down to destroy so the saved position can be read; 3 equals the
        // number of rows shown.
        controller.pause().stop().destroy();
        assertEquals(3, SPUtils.getInstance().getInt("chat_position"));
    }
}
