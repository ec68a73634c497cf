/*
 * Runs a scripted voice-complaint conversation. The screen opens with the complaint topic as the
 * user's bubble and the first scripted question from the bot, which is handed to CompoundHelper
 * for playback. The user answers either by holding the record button, which fills a draft box with
 * IESS_DiscernHelper's recognition text, or by typing. sendMsg then appends the answer and, after
 * one second, posts the next prompt chosen by chatPosition. Between the first and second questions
 * the flow waits for an area chosen in a three-level picker, whose data getOkhttp loads
 * asynchronously; answers given after that are gathered into reason and passed with the area and
 * topic to ComplainConfirmActivity.
 */
package com.welvivio.voicecomplaints.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.welvivio.voicecomplaints.R;
import com.welvivio.voicecomplaints.adapter.ChatAdapter;
import com.welvivio.voicecomplaints.adapter.PhotoAdapter;
import com.welvivio.voicecomplaints.base.BaseMvpActivity;
import com.welvivio.voicecomplaints.bean.LinkageVO;
import com.welvivio.voicecomplaints.bean.VoiceComplaintBean;
import com.welvivio.voicecomplaints.contants.Config;
import com.welvivio.voicecomplaints.event.EventMessage;
import com.welvivio.voicecomplaints.greendao.ChatTableDao;
import com.welvivio.voicecomplaints.greendao.table.ChatTable;
import com.welvivio.voicecomplaints.http.AddrChildren;
import com.welvivio.voicecomplaints.http.AddrChildrenX;
import com.welvivio.voicecomplaints.http.AddressVO;
import com.welvivio.voicecomplaints.mvp.contract.MainContract;
import com.welvivio.voicecomplaints.mvp.presenter.MainPresenter;
import com.welvivio.voicecomplaints.ui.helper.CompoundHelper;
import com.welvivio.voicecomplaints.ui.helper.IESS_DiscernHelper;
import com.welvivio.voicecomplaints.ui.helper.QuestionData;
import com.welvivio.voicecomplaints.utils.DialogTools;
import com.welvivio.voicecomplaints.utils.SoftKeyBoardListener;
import com.welvivio.voicecomplaints.view.WaveViewByBezier;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class ChatActivity extends BaseMvpActivity<MainContract.View, MainContract.Presenter> implements MainContract.View {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.recycle_view)
    RecyclerView recycleView;
    @BindView(R.id.iv_record)
    ImageView ivRecord;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.wave_bezier)
    WaveViewByBezier wave_bezier;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.rl_audio_record)
    RelativeLayout rlAudioRecord;

    @BindView(R.id.et_content2)
    EditText etContent2;
    @BindView(R.id.tv_reset)
    TextView tvReset;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.iv_record2)
    ImageView ivRecord2;
    @BindView(R.id.rl_send)
    RelativeLayout rl_send;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swiperefresh;

    /**
     * Speech recognizer obtained as a singleton. It is initialised in initView, started only after
     * the audio permission is granted, stopped by stopRecord and released in onDestroy.
     */
    private IESS_DiscernHelper discernHelper;

    private ChatAdapter adapter;
    /**
     * Backing list of the chat adapter. Every bubble is appended here and followed by
     * notifyDataSetChanged, and toRvBottom uses the adapter's count of it to find the last
     * position.
     */
    private List<ChatTable> datas = new ArrayList<>();
    private int page = 0;
    private int pageSize = 5;
    private ChatTableDao chatTableDao;
    private String userId;
    private PhotoAdapter photoAdapter;
    List<String> photos = new ArrayList<>();
    private String rightName = "张三";
    private String leftName = "系统小Q";
    private String hint1 = "请确认,刚才反映的事情内容是否描述清楚，如果您还想增加其他材料，可以选择附件拍照，并提交给我们。";
    private String hint2 = "系统小Q温馨提示,本次投诉成功，我们在收到网上投诉件之日起,15日内决定是否受理，并会书面或者短信告知您。在此期间，不应重复来访或越级上访。王先生，祝您生活愉快！再见！";
    private VoiceComplaintBean complaintBean;
    /**
     * Scripted prompts built by QuestionData from the bot name and the question extra;
     * chatPosition indexes into this list.
     */
    private List<ChatTable> question;
    private CompoundHelper compoundHelper;
    CountDownTimer countDownTimer;
    private String questionStr;
    private String title;
    private String address;
    private final String address_hint = "请在上面选择事情所在地？";
    private final String submit_hint = "您还有什么需要补充的吗？请全部说完后，点击左下角提交按钮。";
    /**
     * Id of the deepest picker level present for the chosen area, or empty when the picker had no
     * top-level items; it is forwarded to the confirm screen.
     */
    private String addressCode;
    /**
     * Picker data filled by getOkhttp. The second and third levels stay null until a zone is
     * added, and they are reset to null when no zone at that level had real children. Each level
     * is therefore either null or parallel by index to the level above it.
     */
    private List<LinkageVO> options1Items = new ArrayList<>();
    private List<List<LinkageVO>> options2Items;
    private List<List<List<LinkageVO>>> options3Items;
    /**
     * Becomes true only after a non-empty address tree has been parsed; until then the address
     * event is ignored.
     */
    private boolean hasAddressClick = false;
    /**
     * Index of the next scripted question to post. initChat sets it to 1. It stays 1 while the
     * address prompt is pending and reaches 2 when autoReply posts question 1 after the area is
     * chosen.
     */
    private int chatPosition;
    /**
     * Answers sent while chatPosition is 2, joined with line breaks; for example, answers A and
     * then B give A, a line break, then B.
     */
    private String reason;

    @Override
    protected MainContract.Presenter createPresenter() {
        return mPresenter;
    }

    /**
     * Presenter instance that createPresenter hands to the base class.
     */
    MainPresenter mPresenter = new MainPresenter();

    /**
     * Reads the complaint bean, topic and question extras, then wires the list, both text boxes,
     * the playback and recognition helpers and the record button, and starts the conversation with
     * initChat.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        String value = getIntent().getStringExtra("value");
        questionStr = getIntent().getStringExtra("question");
        title = getIntent().getStringExtra("title");
        // A missing or malformed value extra falls into the catch block. Gson returns null for a
        // null string, which requireNonNull turns into an exception, so the screen continues with
        // a default bean and a toast instead of a null complaintBean.
        try {
            complaintBean = Objects.requireNonNull(new Gson().fromJson(value, VoiceComplaintBean.class));
        } catch (Exception e) {
            complaintBean = new VoiceComplaintBean("", "", "张三");
            ToastUtils.showShort("解析错误");
        }
        rightName = complaintBean.getName();
        userId = complaintBean.getId();


        tvName.setText("语音投诉");
        hasAddressClick = false;

        swiperefresh.setEnabled(false);
        swiperefresh.setRefreshing(false);
        swiperefresh.setOnRefreshListener(() -> {

        });
        //设置LayoutManager
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        //初始化适配器
        adapter = new ChatAdapter(this, datas);
        //设置适配器
        recycleView.setAdapter(adapter);
        // When the list's bottom edge moves up, as when the soft keyboard opens, the list scrolls
        // to the newest bubble after 100 ms so that the scroll uses the new height.
        recycleView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom < oldBottom) {
                    recycleView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toRvBottom();
                        }
                    }, 100);
                }
            }
        });

        setListenerToRootView();

        // Both boxes only warn past 2000 characters; the text itself is not cut.
        etContent2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 2000) {
                    ToastUtils.showShort("最多2000字");
                }
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 2000) {
                    ToastUtils.showShort("最多2000字");
                }
            }
        });

        // Starts with the voice panel shown and the typing row hidden; the iv_record, tv_ok and
        // tv_reset clicks return the screen to this state.
        rl_send.setVisibility(View.GONE);
        rlAudioRecord.setVisibility(View.VISIBLE);

        compoundHelper = CompoundHelper.getInstance(this);
        compoundHelper.initCompound();
        // While a prompt is playing, the hold-to-record button is disabled and greyed so that
        // recording cannot overlap playback; it is re-enabled when playback stops.
        compoundHelper.setOnCompoundListener(new CompoundHelper.OnCompoundListener() {
            @Override
            public void onStart() {
                LogUtils.d("语音播放开始");
                ivRecord2.setEnabled(false);
                ivRecord2.setBackgroundResource(R.drawable.oval_eeeeee);
                ivRecord2.setImageResource(R.mipmap.icon_yuyin_normal);
            }

            @Override
            public void onStop() {
                LogUtils.d("语音播放结束");
                ivRecord2.setEnabled(true);
                ivRecord2.setBackgroundResource(R.drawable.round_cee4f8);
                ivRecord2.setImageResource(R.mipmap.icon_yuyin);
            }
        });

        discernHelper = IESS_DiscernHelper.getInstance();
        discernHelper.initDiscern(this);
        // Recognition text is appended to tempStr, the draft captured when recording was granted,
        // so text already in the box is kept; the cursor then moves to the end.
        discernHelper.setOnResultListener(new IESS_DiscernHelper.OnResultListener() {
            @Override
            public void onResult(String str) {
                etContent2.setText(tempStr + str);
                etContent2.setSelection(etContent2.getText().length());
            }
        });


        question = QuestionData.initQuestion(leftName, questionStr);

        chatPosition = 0;

        // Posts the topic and the first question. This must run after question is built, because
        // initChat reads question at chatPosition 0.
        initChat();

        toRvBottom();
        photos.add("");
        photoAdapter = new PhotoAdapter(this, photos);

        // The submit button stays disabled until sendMsg posts the closing hint after an answer
        // given at chatPosition 2.
        tvReset.setEnabled(false);
        tvReset.setBackgroundResource(R.drawable.round_eeeeee_20);

        // Pressing starts recording and releasing stops it. Returning false leaves the event to
        // the view itself, so the click bound in onViewClicked still fires on release; there it
        // only hides the keyboard, because no case matches iv_record2.
        ivRecord2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startRecord();
                        break;
                    case MotionEvent.ACTION_UP:
                        stopRecord();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Scrolls to the last bubble. An empty list is skipped because position -1 is not valid.
     */
    private void toRvBottom() {
        if (adapter.getItemCount() > 0) {
            recycleView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * Adds the topic as the user's bubble and question 0 as the bot's bubble, advances
     * chatPosition to 1 and plays that question.
     */
    private void initChat() {
        ChatTable t1 = new ChatTable();
        t1.setContent(title);
        t1.setContentType(1);
        t1.setHeader("");
        t1.setItemType(ChatAdapter.RIGHT);
        t1.setUserId(userId);
        t1.setName(rightName);
        t1.setTime(System.currentTimeMillis());
        datas.add(t1);
        ChatTable t2 = question.get(chatPosition);
        datas.add(t2);

        chatPosition++;

        compoundHelper.startCompound(t2.getContent());
        adapter.notifyDataSetChanged();

    }

    /**
     * Loads the area tree, using the complainant's zone as the parent id.
     */
    @Override
    protected void start() {
        getOkhttp(complaintBean.getAppZone());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

    }

    /**
     * Every click first hides the soft keyboard and then acts according to the view id.
     */
    @OnClick({R.id.iv_back, R.id.iv_record, R.id.iv_record2, R.id.tv_send, R.id.tv_ok, R.id.tv_reset, R.id.iv_close, R.id.tv_right})
    public void onViewClicked(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //隐藏软键盘
        imm.hideSoftInputFromWindow(etContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                // Opens the confirm screen with the current reason, area and code. The title joins
                // today's date, the complainant's name, a fixed phrase and the topic with hyphens.
                // Nothing is posted to the chat here.
                startActivity(new Intent(this, ComplainConfirmActivity.class)
                        .putExtra("reason", reason)
                        .putExtra("address", address)
                        .putExtra("addressCode", addressCode)
                        .putExtra("userId", userId)
                        .putExtra("rightName", rightName)
                        .putExtra("title", TimeUtils.millis2String(System.currentTimeMillis(), new SimpleDateFormat("yyyy年MM月dd日")) + "-"
                                + complaintBean.getName() + "-通过网上语音投诉-" + title)
                );
                break;
            case R.id.iv_record:
                rlAudioRecord.setVisibility(View.VISIBLE);
                rl_send.setVisibility(View.GONE);
                break;
            case R.id.tv_send://发送
                sendMsg(1);
                break;
            case R.id.iv_close:
                stopRecord();
                break;
            case R.id.tv_reset:
                // Submits the draft as type 2, which gives no empty-text toast and no closing
                // hint, then opens the same confirm screen as tv_right. A blank draft adds no
                // bubble, but the screen still opens.
                rlAudioRecord.setVisibility(View.VISIBLE);
                rl_send.setVisibility(View.GONE);
                etContent.setText(etContent2.getText().toString());
                etContent2.setText("");
                sendMsg(2);

                startActivity(new Intent(this, ComplainConfirmActivity.class)
                        .putExtra("reason", reason)
                        .putExtra("address", address)
                        .putExtra("addressCode", addressCode)
                        .putExtra("userId", userId)
                        .putExtra("rightName", rightName)
                        .putExtra("title", TimeUtils.millis2String(System.currentTimeMillis(), new SimpleDateFormat("yyyy年MM月dd日")) + "-"
                                + complaintBean.getName() + "-通过网上语音投诉-" + title)
                );
                break;
            case R.id.tv_ok:
                // Moves the draft into the typing box, where sendMsg reads it, and sends it as a
                // normal answer (type 1).
                etContent2.setHint(R.string.edit_hint);
                rlAudioRecord.setVisibility(View.VISIBLE);
                rl_send.setVisibility(View.GONE);
                //刷新到键盘
                etContent.setText(etContent2.getText().toString());
                etContent2.setText("");
                sendMsg(1);
                break;
        }
    }

    /**
     * Ends recording. Pending callbacks are dropped, so a release within the first second never
     * shows the wave view. Recognition then stops and the buttons hidden by startRecord come back.
     */
    private void stopRecord() {
        handler.removeCallbacksAndMessages(null);
        discernHelper.stopDiscern();
        ivRecord2.setVisibility(View.VISIBLE);
        tvReset.setVisibility(View.VISIBLE);
        tvOk.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.GONE);
        tvTime.setVisibility(View.GONE);
        wave_bezier.setVisibility(View.GONE);
        DialogTools.getInstance(ChatActivity.this).dismissDialog();
    }

    /**
     * Draft text present when recording was granted; onResult prefixes every recognition result
     * with it.
     */
    private String tempStr = "";
    /**
     * Main-thread handler that carries the delayed wave display posted by startRecord.
     */
    private Handler handler = new Handler();

    /**
     * Clears the hint and tempStr and shows a loading dialog for one second before the wave view
     * appears. It hides the action buttons and starts recognition only once RECORD_AUDIO is
     * granted.
     */
    private void startRecord() {
        etContent2.setHint("");
        tempStr = "";

        DialogTools.getInstance(ChatActivity.this).showDialog(ChatActivity.this, "加载中...");

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogTools.getInstance(ChatActivity.this).dismissDialog();
                wave_bezier.setVisibility(View.VISIBLE);
                wave_bezier.startAnimation();
            }
        }, 1000);

        tvReset.setVisibility(View.INVISIBLE);
        tvOk.setVisibility(View.INVISIBLE);
        ivRecord2.setVisibility(View.INVISIBLE);

        String[] permission = {Manifest.permission.RECORD_AUDIO};
        RxPermissions rxPermissions = new RxPermissions(ChatActivity.this);
        // requestEach emits one result per permission. A denial leaves recognition off and only
        // shows a toast, whose text depends on whether the system will ask again.
        rxPermissions.requestEach(permission).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {
                    // Captured before recognition starts, so results are appended after what was
                    // already in the box.
                    tempStr = etContent2.getText().toString();
                    // 用户已经同意该权限
                    discernHelper.startDiscern();
                } else if (permission.shouldShowRequestPermissionRationale) {
                    // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                    ToastUtils.showShort("请打开录音相关权限");
                } else {
                    // 用户拒绝了该权限，并且选中『不再询问』
                    ToastUtils.showShort("请手动打开录音相关权限");
                }
            }

        });

    }

    /**
     * Two-minute timer with one-second ticks. When it ends it clicks the close icon, which routes
     * to stopRecord.
     */
    private void startCountTime() {
        countDownTimer = new CountDownTimer(2 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                ivClose.performClick();
            }
        };
        countDownTimer.start();
    }

    /**
     * Posts the typed answer as the user's bubble, then advances the script according to
     * chatPosition: at 1 it posts the address prompt, otherwise it posts the next question while
     * any remain. The follow-up is delayed one second, so chatPosition is read when the delayed
     * action runs, not when the message is sent.
     */
    private void sendMsg(int type) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //隐藏软键盘
        imm.hideSoftInputFromWindow(etContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // An empty or whitespace-only message stops here, before anything is added or cleared.
        if (!CheckArgs(type)) {
            return;
        }
        String msg = etContent.getText().toString().trim();

        ChatTable msgBean = new ChatTable();
        msgBean.setContent(msg);
        msgBean.setContentType(1);
        msgBean.setHeader("");
        msgBean.setItemType(ChatAdapter.RIGHT);
        msgBean.setName(rightName);
        msgBean.setUserId(userId);
        msgBean.setTime(System.currentTimeMillis());
        datas.add(msgBean);
        adapter.notifyDataSetChanged();
        etContent.setText("");
        toRvBottom();
        // At position 2 the answer joins reason. Type 1 also schedules the closing hint and
        // enables the submit button.
        if (chatPosition == 2) {
            reason = TextUtils.isEmpty(reason) ? msg : reason + "\n" + msg;
            if (type == 1)
                new Handler().postDelayed(() -> {
                    compoundHelper.startCompound(submit_hint);
                    ChatTable t3 = new ChatTable();
                    t3.setContent(submit_hint);
                    t3.setContentType(1);
                    t3.setHeader("");
                    t3.setItemType(ChatAdapter.LEFT);
                    t3.setName(leftName);
                    t3.setUserId(userId);
                    t3.setTime(System.currentTimeMillis());
                    datas.add(t3);
                    adapter.notifyDataSetChanged();
                    toRvBottom();

                    tvReset.setEnabled(true);
                    tvReset.setBackgroundResource(R.drawable.round_1579d7_20);
                }, 1000);
        }

        // If chatPosition is 2 and questions remain, this also posts question 2 alongside the
        // closing hint. At position 1 it posts the address prompt without advancing, so the script
        // waits for autoReply after an area is picked.
        new Handler().postDelayed(() -> {
            if (chatPosition == 1) {

                compoundHelper.startCompound(address_hint);
                ChatTable t3 = new ChatTable();
                t3.setContent(address_hint);
                t3.setContentType(1);
                t3.setHeader("");
                t3.setItemType(ChatAdapter.LEFT);
                t3.setName(leftName);
                t3.setUserId(userId);
                t3.setTime(System.currentTimeMillis());
                datas.add(t3);
            } else if (chatPosition < question.size()) {
                compoundHelper.startCompound(question.get(chatPosition).getContent());
                datas.add(question.get(chatPosition));
                chatPosition++;
            } else {
                return;
            }

            adapter.notifyDataSetChanged();
            toRvBottom();
        }, 1000);

    }

    /**
     * Returns false for blank text. Only type 1 shows the empty-message toast, so the submit path
     * stays silent.
     */
    private boolean CheckArgs(int type) {
        if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
            if (type == 2) {
                return false;
            }
            ToastUtils.showShort("消息不能为空");
            return false;
        }
        return true;
    }

    /**
     * Handles bus events on the main thread. The finish key closes the screen; the other key opens
     * the area picker, which is built on first use and reused afterwards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        switch (message.getKey()) {
            case "finish":
                finish();
                break;
            case "选择地址":
                // Ignored until getOkhttp has filled the picker data.
                if (!hasAddressClick) return;
                if (pvOptions == null) {
                    selectArea(null);
                }
                pvOptions.show();
                break;
        }
    }

    /**
     * Area picker built lazily by selectArea and kept for later events.
     */
    private OptionsPickerView<LinkageVO> pvOptions = null;

    /**
     * Builds the bottom-aligned three-level picker. When mSelect is null, as in onEvent, a choice
     * is posted as the user's bubble and the script moves on through autoReply; otherwise the text
     * only goes into that view.
     */
    private void selectArea(TextView mSelect) {
        //条件选择器初始化
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                SPUtils.getInstance().put("HasSelectAddress", true);
                // Joins the names of each level present with no separator. If the third level is
                // absent it adds nothing; for example, names A and B give AB.
                String tx = (options1Items.size() == 0 ? "" : options1Items.get(options1).getPickerViewText()) +
                        (options2Items == null ? "" : options2Items.get(options1).get(option2).getPickerViewText()) +
                        (options3Items == null ? "" : options3Items.get(options1).get(option2).get(options3).getPickerViewText());
                LogUtils.d("选择的位置: " + tx);
                address = tx;
                // Takes the code of the deepest loaded level: the third, else the second, else the
                // first, else empty. Because a childless zone gets an unnamed child that carries
                // its own id, choosing that zone still yields its id.
                addressCode = options3Items != null ? options3Items.get(options1).get(option2).get(options3).getId() :
                        options2Items != null ? options2Items.get(options1).get(option2).getId() :
                                options1Items.size() != 0 ? options1Items.get(options1).getId() : "";
                LogUtils.d("addressCode: " + addressCode);
                if (mSelect != null) {
                    mSelect.setText(tx);
                } else {
                    ChatTable msgBean = new ChatTable();
                    msgBean.setContent(tx);
                    msgBean.setContentType(1);
                    msgBean.setHeader("");
                    msgBean.setItemType(ChatAdapter.RIGHT);
                    msgBean.setUserId(userId);
                    msgBean.setName(rightName);
                    msgBean.setTime(System.currentTimeMillis());
                    datas.add(msgBean);
                    adapter.notifyDataSetChanged();
                    toRvBottom();
                    autoReply();
                }
            }
        }).setSubmitText("确定")
                .setCancelText("取消")
                .setTitleText("城市选择")
                .setSubCalSize(18)
                .setTitleSize(20)
                .setTitleColor(getResources().getColor(R.color.c333333))
                .setSubmitColor(getResources().getColor(R.color.c7082B8))
                .setCancelColor(getResources().getColor(R.color.c7082B8))
                .setTitleBgColor(getResources().getColor(R.color.white))
                .setBgColor(getResources().getColor(R.color.white))
                .setCancelColor(getResources().getColor(R.color.c7082B8))
                .setContentTextSize(18)
                .setLabels("", "", "")
                .isCenterLabel(false)
                .setCyclic(false, false, false)
                .setSelectOptions(0, 0, 0)
                .setOutSideCancelable(false)
                .isDialog(true)//是否显示为对话框样式
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .build();

        // Stretches the dialog's content to full width at the bottom of a bottom-gravity window.
        Window window = pvOptions.getDialog().getWindow();
        if (window != null) {
            ViewGroup outMost = pvOptions.getDialog().findViewById(R.id.content_container);
            FrameLayout.LayoutParams contentBottomParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            contentBottomParams2.leftMargin = 0;
            contentBottomParams2.rightMargin = 0;
            outMost.setLayoutParams(contentBottomParams2);

            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }

        // The picker takes the lists as they are at this point. onEvent only builds it after
        // hasAddressClick is set, which happens once loading has finished.
        pvOptions.setPicker(options1Items, options2Items, options3Items);
    }

    /**
     * After one second, posts the next scripted question if any remain and advances chatPosition;
     * past the end it does nothing.
     */
    private void autoReply() {
        new Handler().postDelayed(() -> {
            if (chatPosition < question.size()) {
                compoundHelper.startCompound(question.get(chatPosition).getContent());
                datas.add(question.get(chatPosition));
                chatPosition++;
            } else {
                return;
            }

            adapter.notifyDataSetChanged();
            toRvBottom();
        }, 1000);
    }

    /**
     * Saves how far the script got under chat_position, then releases both speech helpers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        discernHelper.onDestroy();
        LogUtils.d("onStop    chatPosition : " + chatPosition);
        SPUtils.getInstance().put("chat_position", chatPosition);

        compoundHelper.onDestory();
    }

    @Override
    protected void onStop() {
        super.onStop();
        compoundHelper.onStop();
    }

    /**
     * Fetches the zone tree under parentId from the configured server. On a non-empty reply it
     * fills the picker levels and stores the parsed list in preferences under addressData; loading
     * is shown first and hidden in both callbacks.
     */
    private void getOkhttp(String parentId) {
        showLoading();
        String urlBase = Config.URL + "service/rest/system.zoneService/collection/buildTree?parentId=" + parentId;
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();//日志,所有的请求响应度看到
        //可以设置请求过滤的水平,body,basic,headers
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        Request request = new Request.Builder()
                .url(urlBase)
                .get()
                .build();
        // Creates a new client for each call, with logging off, a 15-second connect timeout and
        // retry on connection failure.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .addInterceptor(httpLoggingInterceptor)
                .connectTimeout(15, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)//错误重连
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            // A network failure only hides loading and logs the error. The picker stays
            // unavailable, because hasAddressClick remains false.
            @Override
            public void onFailure(Call call, IOException e) {
                hideLoading();
                LogUtils.d("onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                hideLoading();
                // This runs on an OkHttp worker thread, not the main thread; the body is read once
                // as a string and parsed as a list of AddressVO. A body that is no such list counts
                // as none.
                List<AddressVO> addressList;
                try {
                    addressList = new Gson().fromJson(response.body().string(), new TypeToken<List<AddressVO>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    addressList = null;
                }
                // Invalid JSON, an empty body or an empty array all stop here with a toast and no
                // picker data.
                if (addressList == null || addressList.size() <= 0) {
                    ToastUtils.showShort("位置信息获取失败");
                    return;
                }
                // A zone without children gets one unnamed child carrying its id, so that each list
                // below stays at its parent's index and the code is the deepest named zone's; a
                // level that no zone reaches stays null.
                boolean named2 = false, named3 = false;
                // For example, take zone A with children B1 and B2 that have no children, and zone
                // C with no children. Level 1 becomes [A, C] and level 2 becomes [[B1, B2], [C']],
                // where C' carries C's id. Level 3 would be [[B1', B2'], [C'']] but is dropped
                // because named3 stays false. Picking C then gives the text C and C's id as the
                // code.
                for (AddressVO addressVO : addressList) {
//            第一层:id,name,parentId
                    LinkageVO item = new LinkageVO(addressVO.getId(), addressVO.getName(), addressVO.getParentId());
                    options1Items.add(item);
//            第二层:id,name,parentId
                    List<AddrChildren> children0 = addressVO.getChildren();
                    if (children0 == null || children0.size() == 0) {
                        children0 = Collections.singletonList(new AddrChildren(Collections.emptyList(), addressVO.getId(), "", addressVO.getId(), ""));
                    } else {
                        named2 = true;
                    }
                    if (children0 != null && children0.size() != 0) {
                        List<LinkageVO> options2ItemsTemp = new ArrayList<>();
                        List<List<LinkageVO>> options3ItemsTemp0 = new ArrayList<>();
                        for (AddrChildren childVO1 : children0) {
                            LinkageVO item1 = new LinkageVO(childVO1.getId(), childVO1.getName(), childVO1.getParentId());
                            options2ItemsTemp.add(item1);
//                第三层:id,name,parentId
                            List<AddrChildrenX> children1 = childVO1.getChildren();
                            if (children1 == null || children1.size() == 0) {
                                children1 = Collections.singletonList(new AddrChildrenX(childVO1.getId(), "", childVO1.getId(), ""));
                            } else {
                                named3 = true;
                            }
                            if (children1 != null && children1.size() != 0) {
                                List<LinkageVO> options3ItemsTemp1 = new ArrayList<>();
                                for (AddrChildrenX childVO2 : children1) {
                                    LinkageVO item2 = new LinkageVO(childVO2.getId(), childVO2.getName(), childVO2.getParentId());
                                    options3ItemsTemp1.add(item2);
                                }
                                options3ItemsTemp0.add(options3ItemsTemp1);
                            }
                        }
                        if (options2ItemsTemp.size() > 0) {
                            if (options2Items == null) {
                                options2Items = new ArrayList<>();
                            }
                            options2Items.add(options2ItemsTemp);
                        }
                        if (options3ItemsTemp0.size() > 0) {
                            if (options3Items == null) {
                                options3Items = new ArrayList<>();
                            }
                            options3Items.add(options3ItemsTemp0);
                        }
                    }
                }
                // Levels made only of substituted children carry no names, so they are discarded,
                // and selectArea then treats that level as absent.
                if (!named2) options2Items = null;
                if (!named3) options3Items = null;
                // Set only after all lists are filled; this is what lets onEvent open the picker.
                hasAddressClick = true;
                // Stores the parsed list, children included, as JSON under addressData.
                SPUtils.getInstance().put("addressData", new Gson().toJson(addressList));
            }
        });
    }

    /**
     * Clears the draft box hint whenever the soft keyboard opens; closing the keyboard only logs.
     */
    private void setListenerToRootView() {
        SoftKeyBoardListener.setListener(ChatActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                LogUtils.d("键盘: " + "显示了");
                etContent2.setHint("");
            }

            @Override
            public void keyBoardHide(int height) {
                LogUtils.d("键盘: " + "隐藏了");
            }
        });
    }

    @Override
    public void onSuccess(@NotNull Object data) {

    }

    @Override
    protected int setMainView() {
        return 0;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_chat;
    }
}
