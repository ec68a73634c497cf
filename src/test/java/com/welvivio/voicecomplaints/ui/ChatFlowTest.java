/*
 * Drives ChatActivity, the complaint chat, end to end in Robolectric. A user opens it from the
 * guide, picks a place in a three-column picker fed by the zone tree stored under addressData,
 * answers the question by typing or through the stub Microphone, and submits to
 * ComplainConfirmActivity. Static helpers read the screen through the activity's views, the chat
 * adapter's rows, and private fields of the speech helpers reached by reflection. idle advances
 * simulated time on the main looper and await waits for work on real threads, so each step allows
 * for the delays the screen uses before its next message. NlpTap sits between the dictation helper
 * and the app's listener to record NLP replies.
 */
package com.welvivio.voicecomplaints.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.widget.ListView;


import com.blankj.utilcode.util.SPUtils;
import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.iessdk.iatNlp.IIatIesListener;
import com.iflytek.iessdk.iatNlp.IatIesHelper;
import com.iflytek.stub.Microphone;
import com.welvivio.voicecomplaints.AppTest;
import com.welvivio.voicecomplaints.R;
import com.welvivio.voicecomplaints.adapter.ChatAdapter;
import com.welvivio.voicecomplaints.greendao.table.ChatTable;
import com.welvivio.voicecomplaints.ui.helper.CompoundHelper;
import com.welvivio.voicecomplaints.ui.helper.IESS_DiscernHelper;
import com.welvivio.voicecomplaints.ui.helper.QuestionData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatFlowTest extends AppTest {
    /**
     * PLACE is the first question, PLACE_HINT the line repeated when text comes before a place,
     * and SUBMIT_HINT the line after a reason. TITLE is a regex for the confirm title: a date in
     * year, month, day form, then the user's name and fixed words.
     */
    static final String PLACE = "您反映的事发生在哪里？请选择", PLACE_HINT = "请在上面选择事情所在地？",
            SUBMIT_HINT = "您还有什么需要补充的吗？请全部说完后，点击左下角提交按钮。",
            QUESTION = QuestionData.QUESTION_TYPE_CHILD_4, MIC = Manifest.permission.RECORD_AUDIO, USER = GuideFlowTest.USER,
            TITLE = "\\d{4}年\\d\\d月\\d\\d日-李明-通过网上语音投诉-提出意见建议";
    /** A zone tree where a province and a city have no children. */
    static final String UNEVEN = "[{\"id\":\"1\",\"name\":\"甲省\",\"children\":[]},{\"id\":\"2\",\"name\":\"乙省\",\"children\":["
            + "{\"id\":\"21\",\"name\":\"乙市\",\"children\":[]},{\"id\":\"22\",\"name\":\"丙市\",\"children\":[{\"id\":\"221\",\"name\":\"丙区\"}]}]}]";

    /** Opens the chat from the guide's fourth option, after the guide has finished speaking. */
    static ActivityController<ChatActivity> openChat(String user) throws Exception {
        GuideActivity guide = GuideFlowTest.openGuide(user).get();
        // 20 s of simulated time lets the guide finish speaking before its fourth option, index 3,
        // is tapped.
        idle(20000);
        GuideFlowTest.tapOption(guide, 3);
        // The chat is built from the intent the guide started, so it carries the guide's extras,
        // such as the user JSON.
        return Robolectric.buildActivity(ChatActivity.class, shadowOf(guide).getNextStartedActivity()).setup();
    }

    static List<ChatTable> rows(ChatActivity chat) {
        return ((ChatAdapter) chat.recycleView.getAdapter()).getData();
    }

    static String last(ChatActivity chat) {
        List<ChatTable> rows = rows(chat);
        return rows.get(rows.size() - 1).getContent();
    }

    static String box(ChatActivity chat) {
        return chat.etContent2.getText().toString();
    }

    static String spoken() {
        // Reads CompoundHelper's private texts field; the tests compare it with the latest chat
        // line to show that line was handed to speech.
        return ReflectionHelpers.getField(CompoundHelper.getInstance(null), "texts");
    }

    static void tapPlace(ChatActivity chat) {
        // The place row is adapter position 1, after the user's option row. Scrolling and a 10 ms
        // idle lay it out; otherwise findViewHolderForAdapterPosition would return null.
        chat.recycleView.scrollToPosition(1);
        idle(10);
        chat.recycleView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_address).performClick();
    }

    /** Chooses the given row in each column of the showing picker and confirms. */
    static void pick(int... choice) {
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        int[] ids = {R.id.pickerview_options1, R.id.pickerview_options2, R.id.pickerview_options3};
        // performItemClick selects a row by position in each wheel's ListView; with fewer choices
        // than columns, the later columns keep their selection.
        for (int i = 0; i < choice.length; i++) {
            ((ListView) picker.findViewById(ids[i])).performItemClick(null, choice[i], choice[i]);
        }
        picker.findViewById(R.id.pickerview_submit).performClick();
    }

    static void choosePlace(ChatActivity chat, int... choice) throws InterruptedException {
        // The picker needs the zone tree, which arrives over HTTP on a real thread and is stored
        // under addressData. The 1 s idle afterwards lets the next chat message appear.
        await(() -> !SPUtils.getInstance().getString("addressData").isEmpty());
        tapPlace(chat);
        pick(choice);
        idle(1000);
    }

    /** Presses (true) or releases the mic button. */
    static void mic(ChatActivity chat, boolean down) {
        int action = down ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP;
        // The event goes through dispatchTouchEvent, so the button's touch handling sees it as it
        // would a real press.
        chat.ivRecord2.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    static void send(ChatActivity chat, String text) {
        chat.etContent2.setText(text);
        chat.tvOk.performClick();
        idle(10);
    }

    static IatIesHelper iat() {
        // The dictation helper is the private mIatIes field of the IESS_DiscernHelper singleton,
        // which AppTest clears before each test.
        return ReflectionHelpers.getField(IESS_DiscernHelper.getInstance(), "mIatIes");
    }

    /** Put between IatIesHelper and the app's listener: records NLP replies, forwards every call. */
    static class NlpTap implements IIatIesListener {
        final List<String> replies = new CopyOnWriteArrayList<>();
        /**
         * Field initializers run before the constructor body, so the app's listener is saved
         * before the constructor replaces it with this tap.
         */
        final IIatIesListener app = ReflectionHelpers.getField(iat(), "mIIatIesListener");

        NlpTap() {
            ReflectionHelpers.setField(iat(), "mIIatIesListener", this);
        }

        public void onVolumeChanged(int volume, byte[] data) { app.onVolumeChanged(volume, data); }
        public void onBeginOfSpeech() { app.onBeginOfSpeech(); }
        public void onEndOfSpeech() { app.onEndOfSpeech(); }
        public void onIatResult(String text, boolean isLast) { app.onIatResult(text, isLast); }
        public void onError(SpeechError error) { app.onError(error); }
        public void onWakeUp(String keyword, int confidence) { app.onWakeUp(keyword, confidence); }
        public void onNlpResult(String json, int code) {
            // Stored as code then JSON, the same form IesHelperTest uses.
            replies.add(code + json);
            app.onNlpResult(json, code);
        }
    }

    @Test
    public void userGivesPlaceAndReasonByVoiceAndReachesTheConfirmScreen() throws Exception {
        ChatActivity chat = openChat(USER).get();
        assertEquals(QuestionData.QUESTION_TYPE_4, rows(chat).get(0).getContent());
        assertEquals(ChatAdapter.RIGHT, rows(chat).get(0).getItemType());
        assertEquals(PLACE, last(chat));
        assertEquals(PLACE, spoken());
        // The mic stays disabled, with the grey background, while the first question is being
        // spoken.
        assertFalse(chat.ivRecord2.isEnabled());
        assertEquals(R.drawable.oval_eeeeee, shadowOf(chat.ivRecord2.getBackground()).getCreatedFromResId());
        await(() -> !SPUtils.getInstance().getString("addressData").isEmpty());
        assertTrue(SPUtils.getInstance().getString("addressData").contains("\"大武口区\""));
        // 150 ms of simulated time per character of PLACE is the time allowed for speaking it;
        // after that the mic must be enabled.
        idle(PLACE.length() * 150L);
        assertTrue(chat.ivRecord2.isEnabled());

        tapPlace(chat);
        // Rows 0, 1, 0 are province, city and district. The names join into one chat line, and the
        // district's code, 640202, later goes into the confirm intent.
        pick(0, 1, 0);
        assertEquals("宁夏回族自治区石嘴山市大武口区", last(chat));
        idle(1000);
        assertEquals(QUESTION, last(chat));
        assertEquals(QUESTION, spoken());
        idle(QUESTION.length() * 150L);
        List<byte[]> chunks = ReflectionHelpers.getField(CompoundHelper.getInstance(null), "container");
        // The chunk lengths must add up to the stub's PCM length for QUESTION, so every piece of
        // the spoken question reached the container.
        assertEquals(Microphone.pcm(QUESTION).length, chunks.stream().mapToInt(chunk -> chunk.length).sum());

        // The tap must wrap the listener before the mic is pressed, so the NLP reply of this
        // session is recorded.
        NlpTap nlp = new NlpTap();
        chat.etContent2.setText("我建议：");
        mic(chat, true);
        // The first press only asks for RECORD_AUDIO. Granting it and passing the result by hand
        // stands in for the system dialog.
        PermissionsRequest ask = shadowOf(chat).getLastRequestedPermission();
        assertEquals(MIC, ask.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MIC);
        chat.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Microphone.say("路灯坏了。", "请尽快修理。");
        idle(1500);
        // Dictated text is appended after what the box already held, so the typed and spoken parts
        // form one reason.
        String said = "我建议：路灯坏了。请尽快修理。";
        assertEquals(said, box(chat));
        mic(chat, false);
        idle(100);
        assertFalse(iat().isListening());
        await(() -> !nlp.replies.isEmpty());
        // The NLP reply carries code 0 and one entry per spoken sentence, without the closing
        // punctuation.
        assertEquals("0[{\"id\":\"\",\"name\":\"\",\"content\":\"路灯坏了\"},{\"id\":\"\",\"name\":\"\",\"content\":\"请尽快修理\"}]",
                nlp.replies.get(0));

        // tvOk sends the box as a chat line. A second later the submit hint follows, and tvReset
        // opens the confirm screen with reason, place, code, user id, name and title extras.
        chat.tvOk.performClick();
        assertEquals(said, last(chat));
        idle(1000);
        assertEquals(SUBMIT_HINT, last(chat));
        assertEquals(SUBMIT_HINT, spoken());
        assertTrue(chat.tvReset.isEnabled());
        chat.tvReset.performClick();
        Intent confirm = shadowOf(chat).getNextStartedActivity();
        assertEquals(ComplainConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(said, confirm.getStringExtra("reason"));
        assertEquals("宁夏回族自治区石嘴山市大武口区", confirm.getStringExtra("address"));
        assertEquals("640202", confirm.getStringExtra("addressCode"));
        assertEquals("10001", confirm.getStringExtra("userId"));
        assertEquals("李明", confirm.getStringExtra("rightName"));
        assertTrue(confirm.getStringExtra("title").matches(TITLE));
    }

    @Test
    public void placeButtonNeedsTheTreeAndWorksOnlyUntilAPlaceIsChosen() throws Exception {
        ActivityController<ChatActivity> first = openChat(USER);
        ChatActivity chat = first.get();
        choosePlace(chat, 0, 0, 0);
        assertEquals(QUESTION, last(chat));
        tapPlace(chat);
        // Once a place is chosen, tapping the place row no longer opens a picker.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        first.pause().stop().destroy();

        // This user's appZone yields no tree: loading ends in a failure toast, pvOptions stays
        // null, and tapping the row adds no message, so 2 rows remain.
        String noTree = "{\"id\":\"10002\",\"name\":\"王芳\",\"appZone\":\"999999\"}";
        // The copied intent keeps the old extras, with value replaced by this user JSON.
        chat = Robolectric.buildActivity(ChatActivity.class, new Intent(chat.getIntent()).putExtra("value", noTree)).setup().get();
        await(() -> "位置信息获取失败".equals(toast()));
        tapPlace(chat);
        assertNull(ReflectionHelpers.getField(chat, "pvOptions"));
        assertEquals(2, rows(chat).size());
    }

    @Test
    public void zonesWithoutChildrenKeepThePickerInLineAndATreeThatIsNoJsonIsRefused() throws Exception {
        // Every request now gets UNEVEN. Choosing 1, 1, 0 must still land on 丙区 with code 221, so
        // provinces and cities with empty children must not shift the later columns.
        portal(UNEVEN);
        ChatActivity chat = openChat(USER).get();
        choosePlace(chat, 1, 1, 0);
        assertEquals("乙省丙市丙区", rows(chat).get(2).getContent());
        assertEquals("221", ReflectionHelpers.getField(chat, "addressCode"));

        // A body that is not JSON must be refused with the same toast and must leave
        // hasAddressClick false.
        portal("<html>502 Bad Gateway</html>");
        chat = Robolectric.buildActivity(ChatActivity.class, chat.getIntent()).setup().get();
        await(() -> "位置信息获取失败".equals(toast()));
        assertFalse(ReflectionHelpers.getField(chat, "hasAddressClick"));
    }

    @Test
    public void blankMessageIsRefusedAndBeforeThePlaceTheHintIsRepeated() throws Exception {
        ChatActivity chat = openChat(USER).get();
        // Whitespace-only text is refused with a toast and adds no row, even after the 1 s idle.
        send(chat, "  ");
        assertEquals("消息不能为空", toast());
        idle(1000);
        assertEquals(2, rows(chat).size());
        send(chat, "路灯坏了");
        assertEquals("路灯坏了", last(chat));
        assertEquals("", box(chat));
        idle(1000);
        // Each message before a place is chosen gets PLACE_HINT one second later. Two user lines
        // and two hints on top of the first 2 rows give 6.
        assertEquals(PLACE_HINT, last(chat));
        assertEquals(PLACE_HINT, spoken());
        send(chat, "在路口");
        idle(1000);
        assertEquals(PLACE_HINT, last(chat));
        assertEquals(6, rows(chat).size());
    }

    @Test
    public void eachTextAfterTheQuestionIsAReasonLineAndSubmitOpensASecondLater() throws Exception {
        ChatActivity chat = openChat(USER).get();
        // Text sent before the place is chosen is not part of the reason; only lines after the
        // question count.
        send(chat, "早先的话");
        idle(1000);
        choosePlace(chat, 1, 0, 1);
        assertFalse(chat.tvReset.isEnabled());
        send(chat, "第一行");
        idle(900);
        // tvReset turns on exactly 1000 ms after the first reason line: it is still off at 900 ms
        // and on at 1000 ms.
        assertFalse(chat.tvReset.isEnabled());
        idle(100);
        assertTrue(chat.tvReset.isEnabled());
        send(chat, "第二行");
        idle(1000);
        assertEquals(SUBMIT_HINT, last(chat));
        chat.tvReset.performClick();
        // Reason lines are joined with a newline.
        assertEquals("第一行\n第二行", shadowOf(chat).getNextStartedActivity().getStringExtra("reason"));
        idle(100);
        // tv_right must open the confirm screen with a title matching TITLE.
        chat.findViewById(R.id.tv_right).performClick();
        assertTrue(shadowOf(chat).getNextStartedActivity().getStringExtra("title").matches(TITLE));
    }

    @Test
    public void micNeedsPermissionAndQuietAndPutsFinalTextAfterTheBox() throws Exception {
        ChatActivity chat = openChat(USER).get();
        // A press while the first question is still being spoken asks for no permission.
        mic(chat, true);
        assertNull(shadowOf(chat).getLastRequestedPermission());
        idle(PLACE.length() * 150L);
        // A denial, with or without a rationale, shows its own toast and never starts listening.
        for (boolean rationale : new boolean[]{false, true}) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(MIC, rationale);
            mic(chat, true);
            PermissionsRequest ask = shadowOf(chat).getLastRequestedPermission();
            chat.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            assertEquals(rationale ? "请打开录音相关权限" : "请手动打开录音相关权限", toast());
            assertFalse(iat().isListening());
            mic(chat, false);
        }

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MIC);
        chat.etContent2.setText("你好");
        mic(chat, true);
        assertTrue(iat().isListening());
        idle(1000); // the user speaks once the wave shows (the loading spinner's frames move the clock ~3 s)
        Microphone.say("路灯坏了。");
        idle(400);
        // 400 ms after speaking, the final text has not arrived yet; by 700 ms it is appended
        // after the typed text.
        assertEquals("你好", box(chat));
        idle(300);
        assertEquals("你好路灯坏了。", box(chat));
        mic(chat, false);
        // A second press starts a new session, and its text is appended after the first session's
        // text.
        mic(chat, true);
        Microphone.say("请修理。");
        idle(700);
        mic(chat, false);
        idle(100);
        assertEquals("你好路灯坏了。请修理。", box(chat));

        // Two presses then one release must leave no dialog holding tipTextView on screen.
        mic(chat, true);
        mic(chat, true);
        mic(chat, false);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.findViewById(R.id.tipTextView) != null && dialog.isShowing());
        }
    }
}
