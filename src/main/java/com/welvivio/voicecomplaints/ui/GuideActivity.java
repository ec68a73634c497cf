/*
 * Shows a guided chat screen for a voice complaint. initView reads the complaint JSON from the
 * "value" intent extra, builds the guide question list from the user's id, and adds the first
 * three entries to the RecyclerView. It passes the text of the first two entries to compoundHelper
 * to be spoken. EventMessage events on the main thread either close the screen or open
 * ChatActivity with the original JSON, a prompt and a title. onDestroy saves how far the guide got
 * under "chat_position" and releases the helper.
 */
package com.welvivio.voicecomplaints.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.welvivio.voicecomplaints.R;
import com.welvivio.voicecomplaints.adapter.ChatAdapter;
import com.welvivio.voicecomplaints.base.BaseMvpActivity;
import com.welvivio.voicecomplaints.bean.VoiceComplaintBean;
import com.welvivio.voicecomplaints.event.EventMessage;
import com.welvivio.voicecomplaints.greendao.table.ChatTable;
import com.welvivio.voicecomplaints.mvp.contract.MainContract;
import com.welvivio.voicecomplaints.mvp.presenter.MainPresenter;
import com.welvivio.voicecomplaints.ui.helper.CompoundHelper;
import com.welvivio.voicecomplaints.ui.helper.QuestionData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class GuideActivity extends BaseMvpActivity<MainContract.View, MainContract.Presenter> implements MainContract.View {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.recycle_view)
    RecyclerView recycleView;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swiperefresh;

    /**
     * createPresenter returns this same field instance instead of building a new presenter.
     */
    MainPresenter mPresenter = new MainPresenter();
    /**
     * Backing list for ChatAdapter; initChat appends to it and then notifies the adapter.
     */
    private List<ChatTable> datas = new ArrayList<>();
    private ChatAdapter adapter;
    private int page = 0; // 页码
    private int pageSize = 5;    // 存取数目
    private String userId;
    List<String> photos = new ArrayList<>();
    private VoiceComplaintBean complaintBean;

    private String rightName = "张三";
    private String leftName = "系统小Q";
    /**
     * The raw JSON is kept unchanged so each ChatActivity launch in onEvent can forward it as its
     * own "value" extra.
     */
    private String value;
    /**
     * chatPosition is the index of the next question entry to show, and initChat leaves it at 3.
     */
    private List<ChatTable> question;
    private int chatPosition;
    private CompoundHelper compoundHelper;


    @Override
    protected int setMainView() {
        return 0;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_guide;
    }

    @Override
    protected MainContract.Presenter createPresenter() {
        return mPresenter;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        //接收数据
        value = getIntent().getStringExtra("value");
        try {
            // The "value" extra is parsed as JSON into VoiceComplaintBean. If it is missing or
            // cannot be parsed, a fallback bean named "张三" is used so that rightName and userId
            // are still read from a bean below.
            complaintBean = Objects.requireNonNull(new Gson().fromJson(value, VoiceComplaintBean.class));
        } catch (Exception e) {
            complaintBean = new VoiceComplaintBean("", "", "张三");
            ToastUtils.showShort("解析错误");
        }
        rightName = complaintBean.getName();
        userId = complaintBean.getId();
        // The title is fixed and does not depend on the bean.
        tvName.setText("语音投诉");
        //下拉刷新
        swiperefresh.setEnabled(false);//禁用下拉功能
        swiperefresh.setRefreshing(false);
        // The listener does nothing, and pull-to-refresh is disabled just above.
        swiperefresh.setOnRefreshListener(() -> {
        });
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChatAdapter(this, datas);
        recycleView.setAdapter(adapter);
        // 软键盘弹起，防止底部错位显示
        recycleView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // bottom shrinking means the list got shorter, for example 1800 to 1100 when the
                // soft keyboard opens. Only then is the list scrolled, after 100 ms so the new
                // layout has settled; growth is ignored.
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

        //初始化语音合成工具类
        compoundHelper = CompoundHelper.getInstance(this);
        // The helper is initialised and given its listener before initChat calls startCompound on
        // it; the callbacks only log.
        compoundHelper.initCompound();
        compoundHelper.setOnCompoundListener(new CompoundHelper.OnCompoundListener() {
            @Override
            public void onStart() {
                LogUtils.d("语音播放开始");
            }

            @Override
            public void onStop() {
                LogUtils.d("语音播放结束");
            }
        });
        // This must run after userId is taken from the bean: the greeting starts with the user's id.
        question = QuestionData.initGuideQuestion(leftName, userId);
        // Reset so initChat starts reading from the first question.
        chatPosition = 0;

        // initChat() reads question indexes 0, 1 and 2, so the guide list must hold at least three
        // entries.
        initChat();

        // After initChat adds three entries, this scrolls to position 2, the last one.
        toRvBottom();

    }

    private void toRvBottom() {
        // Without this guard an empty adapter would give position -1.
        if (adapter.getItemCount() > 0) {
            recycleView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    private void initChat() {
        // Each read is followed by an increment, so the entries come from indexes 0, 1 and 2 in
        // order.
        ChatTable chatTable = question.get(chatPosition);
        datas.add(chatTable);
        chatPosition++;
        ChatTable chatTable2 = question.get(chatPosition);
        datas.add(chatTable2);
        chatPosition++;
        ChatTable chatTable3 = question.get(chatPosition);
        datas.add(chatTable3);
        chatPosition++;
        // Only the first two entries are joined with a newline and spoken; the third is shown but
        // not passed to the helper.
        String text = chatTable.getContent() + "\n" + chatTable2.getContent();
        compoundHelper.startCompound(text);
        // A single full refresh after all three adds.
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife fills the @BindView fields and wires onViewClicked through
        // GuideActivity_ViewBinding.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.iv_back})
    public void onViewClicked(View view) {
        // Only the back icon is bound, and it closes this screen.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        // The switch compares string keys; any other key is ignored.
        switch (eventMessage.getKey()) {
            case "finish":
                finish();
                break;
            case "选项内容":

                // The local value shadows the field, so the launches below use this.value to
                // forward the original JSON.
                String value = (String) eventMessage.getValue();
                String key = (String) eventMessage.getValue();//标题
                // Each of the five option titles maps to its own prompt, sent as the "question"
                // extra. A title that matches none of them opens nothing.
                switch (key) {
                    case "反映其他情况":
                        startActivity(new Intent(this, ChatActivity.class).putExtra("value", this.value).putExtra("question", "主要反映哪个方面哪些情况？ ").putExtra("title", value));
                        break;
                    case "提出意见建议":
                        startActivity(new Intent(this, ChatActivity.class).putExtra("value", this.value).putExtra("question", "对哪个方面提出哪些建议？ ").putExtra("title", value));
                        break;
                    case "反映某人或单位违法违纪问题":
                        startActivity(new Intent(this, ChatActivity.class).putExtra("value", this.value).putExtra("question", "要求查处哪个单位，哪一级干部，哪个方面的问题？并详细描述主要事实和理由？").putExtra("title", value));
                        break;
                    case "对某个决定（处理）不服":
                        startActivity(new Intent(this, ChatActivity.class).putExtra("value", this.value).putExtra("question", "对哪个地方或哪个部门作出的决定或处理不服？并详细描述主要事实和理由？").putExtra("title", value));
                        break;
                    case "要求解决某事":
                        startActivity(new Intent(this, ChatActivity.class).putExtra("value", this.value).putExtra("question", "要求哪个地方或哪个部门解决什么事情？并详细描述主要事实和理由？").putExtra("title", value));
                        break;
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LogUtils.d("onStop    chatPosition : " + chatPosition);
        // chatPosition is written to SharedPreferences through SPUtils; after initChat it is 3.
        SPUtils.getInstance().put("chat_position", chatPosition);

        // Releases the helper that initView set up.
        compoundHelper.onDestory();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void start() {

    }

    @Override
    public void onSuccess(@NotNull Object o) {

    }

}
