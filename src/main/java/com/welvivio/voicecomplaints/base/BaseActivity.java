/*
 * Base activity that fixes the order of setup in onCreate. The order is: beforeViewCreate,
 * super.onCreate, restore the "data" bundle, ButterKnife binding, initView, registration with
 * AppManagerUtils, initViewLinstener, a white status bar, start, then EventBus registration. The
 * "data" bundle is written back in onSaveInstanceState so it survives recreation. onDestroy
 * unregisters from EventBus. The String onEvent subscriber gives every subclass a @Subscribe
 * method, which EventBus requires of any class it registers.
 */
package com.welvivio.voicecomplaints.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.welvivio.voicecomplaints.utils.AppManagerUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 描  述：Activity基类
 */

public abstract class BaseActivity extends StatusBaseActivity {

    public Context context;
    private Bundle bundle;//用于接收intent传递的数据

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // When there is no bundle, the "data" key is left absent, so the next onCreate falls back
        // to the intent again.
        if (bundle == null) return;
        outState.putBundle("data", bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        beforeViewCreate();
        super.onCreate(savedInstanceState);

        // Saved state wins over the intent, so a recreated activity keeps the bundle it was saved
        // with. The intent key "data" is the one BaseFragment.openActivity writes.
        if (savedInstanceState != null) {
            bundle = savedInstanceState.getBundle("data");
        } else {
            bundle = getIntent().getBundleExtra("data");
        }

        context = this;

        //绑定布局
        ButterKnife.bind(this);

        initView(savedInstanceState);

        //添加Activity到堆栈
        AppManagerUtils.getInstance().addActivity(this);

        //点击事件
        initViewLinstener();

        //设置状态栏背景色
        setWindowStatusBarColor(Color.WHITE);

        //初始化数据
        start();

        // Registration comes after start(), so events posted while start() runs do not reach this
        // activity.
        EventBus.getDefault().register(this);


    }

    public Bundle getBundle() {
        return bundle;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        LogUtils.d("测试");
    }

    /*Activity生命周期中的回调*/
    //用于完成findViewById
    protected abstract void initView(Bundle savedInstanceState);

    //开始加载数据
    protected abstract void start();

    /**
     * 设置点击事件
     */
    protected void initViewLinstener() {
    }

    /**
     * 设置状态栏背景
     */
    public void setWindowStatusBarColor(int color) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
                setStatusBar(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setStatusBar(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // White has luminance 1.0, so the default call sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR,
            // which draws dark icons. Colours below 0.5 reset the flags to VISIBLE.
            // setSystemUiVisibility replaces all flags rather than adding to them.
            boolean dark = ColorUtils.calculateLuminance(color) >= 0.5;
            if (dark) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }

    /**
     * 确保这个Activity在start()之前调用
     * 默认不做实现，有需要特殊处理的子类可以重写该方法
     */
    protected void beforeViewCreate() {
    }

    @Override
    public void recreate() {
        super.recreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d("onDestroy" + getSimpleName());
        EventBus.getDefault().unregister(this);

    }
}
