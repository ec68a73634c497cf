/*
 * Base fragment for pager pages or switched tabs. It inflates a layout and, by default, reuses
 * that root view when the view is recreated. It tracks visibility to call onLazyInitView on first
 * visibility, onFragmentVisibleChange on changes, and lazyLoad once the fragment is both visible
 * and has a view. If setMainView names a view, that view is wrapped in a VaryViewHelper with
 * loading, empty, error and fail views, so CallViewHelper callers can switch states. The class
 * also owns a progress dialog. It registers through EventBusUtil in onCreate; onDestroy calls
 * EventBusUtil.onStop and resets the flags.
 */
package com.welvivio.voicecomplaints.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welvivio.voicecomplaints.R;
import com.welvivio.voicecomplaints.utils.EventBusUtil;
import com.welvivio.voicecomplaints.view.varyviewhepler.CallViewHelper;
import com.welvivio.voicecomplaints.view.varyviewhepler.VaryViewHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base fragment with two visibility schemes: setUserVisibleHint callbacks and the lazyLoad path
 * run once, when the fragment is visible and its view has been created.
 */
public abstract class BaseFragment extends Fragment implements CallViewHelper {

    /**
     * 视图是否加载完毕
     */
    private boolean isViewPrepare = false;
    /**
     * 数据是否加载过了
     */
    private boolean hasLoadData = false;

    /***
     * 加载页面
     *
     * @return 布局id
     */
    protected abstract int getContentLayout();

    /**
     * 初始化view
     *
     * @param view
     * @param savedInstanceState
     */
    protected abstract void init(View view, Bundle savedInstanceState);

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is detached.
     */
    protected Activity context;

    // View
    protected View rootView;
    // isfrist
    private boolean isFirstVisible;
    /**
     * Remembers the last visibility reported, so onFragmentVisibleChange(false) fires only after a
     * true report and never twice in a row.
     */
    private boolean isFragmentVisible;
    // isReuseView
    private boolean isReuseView;

    protected String simple_name; // 获取类名

    /**
     * 状态view切换控制器
     */
    VaryViewHelper mVaryViewHelper;
    /**
     * Created lazily by starProgress and reused for later calls.
     */
    ProgressDialog loginPd;
    TextView tv_fail; //失败view
    /***
     * 创建mainview
     *
     * @return 为0时不处理
     */
    public abstract int setMainView();

    /**
     * ui显示隐藏
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before any view exists; it is ignored here, and setView catches up
        // later by reading getUserVisibleHint.
        if (rootView == null) {
            return;
        }
        if (isFirstVisible && isVisibleToUser) {
            onLazyInitView();
            isFirstVisible = false;
        }
        if (isVisibleToUser) {
            // Covers a view that was created while hidden and becomes visible later.
            // onFragmentVisibleChange(true) fires on every true hint, even when the fragment is
            // already visible.
            lazyLoadDataIfPrepared();
            onFragmentVisibleChange(true);
            isFragmentVisible = true;
            return;
        }
        if (isFragmentVisible) {
            isFragmentVisible = false;
            onFragmentVisibleChange(false);
        }
    }

    /**
     * 第一次加载，初始化变量
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initVariable resets isReuseView to true, so reuseView only takes effect if a subclass
        // calls it after super.onCreate.
        initVariable();
        simple_name = this.getClass().getSimpleName();
        EventBusUtil.onStart(this);
    }

    /**
     * 加载layout，判断isReuseView，是否重用view
     * 优先进行判断该fragment是否已经可见且数据是否初始化
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With reuse on and a view already held, that view is returned again. ButterKnife.bind and
        // init still run on every onCreateView.
        if (isReuseView) {
            if (rootView == null) {
                setView(inflater, container);
            }
        } else {
            setView(inflater, container);
        }
        ButterKnife.bind(this, rootView);
        init(rootView, savedInstanceState);
        return rootView;
    }

    private void setView(LayoutInflater inflater, @Nullable ViewGroup container) {
        rootView = inflater.inflate(getContentLayout(), container, false);
        createMainView(rootView);

        // 由于fragment中view懒加载，view更新时调用
        if (getUserVisibleHint()) {
            // Mirrors setUserVisibleHint for a fragment that was already visible when its view was
            // inflated, so the first-visible callback is not missed.
            if (isFirstVisible) {
                onLazyInitView();
                isFirstVisible = false;
            }
            onFragmentVisibleChange(true);
            isFragmentVisible = true;
        }
    }

    /**
     * 重写onViewCreated()
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // lazyLoad runs here if the fragment is already visible; otherwise it runs later from
        // setUserVisibleHint.
        isViewPrepare = true;
        lazyLoadDataIfPrepared();
    }

    /**
     * 懒加载：判断数据是否加载过了
     */
    private void lazyLoadDataIfPrepared() {
        // Fragment对用户可见 && View已经初始化完毕 && 视图没有加载过 才懒加载
        if (getUserVisibleHint() && isViewPrepare && !hasLoadData) {
            lazyLoad();
            // hasLoadData is never reset, including in initVariable, so lazyLoad runs at most once
            // per fragment instance.
            hasLoadData = true;
        }
    }


    /**
     * 创建MainView
     */
    private void createMainView(View view) {
        // Returning 0 means no state views. If the id is not found in the layout, mVaryViewHelper
        // stays null and showFail only sets text if tv_fail exists.
        if (setMainView() == 0) return;
        View mainView = view.findViewById(setMainView());
        if (mainView != null) {
            // The state views are inflated without a parent; VaryViewHelper receives them together
            // with the data view.
            View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_no_data, null);
            View errorView = LayoutInflater.from(getContext()).inflate(R.layout.layout_error, null);
            View failView = LayoutInflater.from(getContext()).inflate(R.layout.layout_fail, null);
            tv_fail = failView.findViewById(R.id.tv_fail);
            View loadingView = LayoutInflater.from(getContext()).inflate(R.layout.layout_loading, null);
            mVaryViewHelper = new VaryViewHelper.Builder()
                    .setLoadingView(loadingView)
                    .setDataView(mainView)
                    .setEmptyView(emptyView)
                    .setErrorView(errorView)
                    .setFailView(tv_fail)
                    .setRefreshListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The refresh click on a state view is routed to netError, which
                            // subclasses override to retry their request.
                            netError();
                        }
                    }).build();
        }
    }

    //网络请求失败，点击刷新
    public void netError() {

    }

    //样式：加载失败
    @Override
    public void showFail(String msg) {
        if (mVaryViewHelper != null)
            mVaryViewHelper.showFailView();
        if (tv_fail != null)
            tv_fail.setText(msg);

    }

    /**
     * 结束加载进度条
     */
    @Override
    public void endProgress() {
        if (loginPd != null && loginPd.isShowing())
            loginPd.cancel();
    }

    /**
     * 打开进度条
     */
    @Override
    public void starProgress(String msg) {
        if (loginPd == null) {
            loginPd = new ProgressDialog(getContext());
            loginPd.setCanceledOnTouchOutside(false);
        }
        loginPd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        // A null or empty message falls back to the default "please wait" text.
        loginPd.setMessage(TextUtils.isEmpty(msg) ? "请求中,请稍后..." : msg);
        loginPd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        // Checking isShowing avoids showing the same dialog twice when starProgress is called
        // repeatedly.
        if (!loginPd.isShowing()) {
            loginPd.show();
        }
    }

    /**
     * 获取当前fragment类名
     *
     * @return
     */
    @Override
    public String getSimpleName() {
        return simple_name;
    }

    @Override
    public VaryViewHelper getViewHeleper() {
        return mVaryViewHelper;
    }

    @Override
    public Context getActivityContext() {
        return getContext();
    }

    /**
     * 是否重用view
     *
     * @param isReuse
     */
    protected void reuseView(boolean isReuse) {
        isReuseView = isReuse;
    }

    /**
     * EventBus订阅方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTest(String msg) {
    }

    /**
     * 获取数据，第一次可见时执行，在onViewCreated后
     */
    protected abstract void lazyLoad();

    /**
     * 初始化相关变量
     */
    private void initVariable() {
        // Also called from onDestroy. Clearing rootView there means the next onCreateView inflates
        // a fresh layout even with reuse on.
        isFirstVisible = true;
        isFragmentVisible = false;
        rootView = null;
        isReuseView = true;
    }

    /***
     * 界面第一次可见（用于ViewPaper+Fragment）
     */
    protected void onLazyInitView() {

    }

    /***
     * 界面可见状态发生变化
     *
     * @param isVisibleToUser
     */
    protected void onFragmentVisibleChange(boolean isVisibleToUser) {

    }

    // fragment与Activity产生关联是调用
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    // fragment与Activity取消关联是调用
    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }

    public void openActivity(Class clazz) {
        Intent intent = new Intent();
        intent.setClass(getContext(), clazz);
        startActivity(intent);
    }

    public void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(getContext(), pClass);
        if (pBundle != null) {
            // The bundle goes under "data", the key BaseActivity.onCreate reads with
            // getBundleExtra.
            intent.putExtra("data", pBundle);
        }
        startActivity(intent);
    }

    public void openActivityForResult(Class<?> pClass, Bundle pBundle, int requestCode) {
        Intent intent = new Intent(getContext(), pClass);
        if (pBundle != null) {
            intent.putExtra("data", pBundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public void openActivityForResult(Class<?> pClass, int requestCode) {
        Intent intent = new Intent(getContext(), pClass);
        startActivityForResult(intent, requestCode);
    }


    //销毁时，eventBus注销

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.onStop(this);

        initVariable();
    }

}
