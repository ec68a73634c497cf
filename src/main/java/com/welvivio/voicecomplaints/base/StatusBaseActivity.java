/*
 * Inflates the layout in onCreate. When setMainView() names a view in that layout, the view is
 * wrapped with loading, empty, error and fail views through VaryViewHelper, and the fail view's
 * refresh click calls netError(). The activity also owns one lazily created ProgressDialog, which
 * starProgress shows and endProgress cancels, reused across calls.
 */
package com.welvivio.voicecomplaints.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welvivio.voicecomplaints.R;
import com.welvivio.voicecomplaints.view.varyviewhepler.CallViewHelper;
import com.welvivio.voicecomplaints.view.varyviewhepler.VaryViewHelper;

/**
 * Sets the content view before BaseActivity binds, and builds the state views around
 * setMainView() the way BaseFragment does (0 means none).
 */
public abstract class StatusBaseActivity extends AppCompatActivity implements CallViewHelper {

    private VaryViewHelper mVaryViewHelper;
    /**
     * Created on the first starProgress call and kept for the activity's life.
     */
    private ProgressDialog loginPd;
    private TextView tv_fail; //失败view

    protected abstract int getContentViewId();

    //为0时不处理
    protected abstract int setMainView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        // setMainView() is called twice here, so it must return the same id both times. An id that
        // is not in the layout gives null and, like 0, skips the helper.
        View mainView = setMainView() == 0 ? null : findViewById(setMainView());
        // Returning early leaves mVaryViewHelper and tv_fail null, so getViewHeleper returns null
        // for such screens.
        if (mainView == null) return;
        LayoutInflater inflater = LayoutInflater.from(this);
        // The fail layout is inflated without a parent, and only its tv_fail child is kept and
        // handed to the helper as the fail view, so showFail can later set its text.
        tv_fail = inflater.inflate(R.layout.layout_fail, null).findViewById(R.id.tv_fail);
        mVaryViewHelper = new VaryViewHelper.Builder()
                .setLoadingView(inflater.inflate(R.layout.layout_loading, null))
                .setDataView(mainView)
                .setEmptyView(inflater.inflate(R.layout.layout_no_data, null))
                .setErrorView(inflater.inflate(R.layout.layout_error, null))
                .setFailView(tv_fail)
                .setRefreshListener(v -> netError())
                .build();
    }

    //网络请求失败，点击刷新
    public void netError() {
    }

    @Override
    public void showFail(String msg) {
        // Both null checks are needed because onCreate may have returned before either field was
        // set.
        if (mVaryViewHelper != null)
            mVaryViewHelper.showFailView();
        if (tv_fail != null)
            tv_fail.setText(msg);
    }

    @Override
    public void endProgress() {
        // A dialog that was never created or is already hidden is left alone.
        if (loginPd != null && loginPd.isShowing())
            loginPd.cancel();
    }

    @Override
    public void starProgress(String msg) {
        // Created once and reused, so repeated calls update one dialog instead of stacking
        // several.
        if (loginPd == null) {
            loginPd = new ProgressDialog(this);
            loginPd.setCanceledOnTouchOutside(false);
        }
        // A null or empty msg falls back to the default waiting text; a second call while showing
        // only changes the message.
        loginPd.setMessage(TextUtils.isEmpty(msg) ? "请求中,请稍后..." : msg);
        if (!loginPd.isShowing()) {
            loginPd.show();
        }
    }

    @Override
    public String getSimpleName() {
        return getClass().getSimpleName();
    }

    @Override
    public VaryViewHelper getViewHeleper() {
        return mVaryViewHelper;
    }

    @Override
    public Context getActivityContext() {
        return this;
    }
}
