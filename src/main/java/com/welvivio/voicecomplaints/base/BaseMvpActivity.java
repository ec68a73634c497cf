/*
 * Ties a presenter's lifetime to the activity: initView creates and attaches it, and onDestroy
 * detaches it. The IView callbacks map to BaseActivity's progress dialog, to finish() and to short
 * toasts. Subclasses supply the presenter in createPresenter and may return null to go without
 * one.
 */
package com.welvivio.voicecomplaints.base;

import android.os.Bundle;

import com.blankj.utilcode.util.ToastUtils;
import com.welvivio.voicecomplaints.http.IPresenter;
import com.welvivio.voicecomplaints.http.IView;

/**
 * Activity with a presenter: attached in initView when createPresenter() gives one, detached in
 * onDestroy. showLoading/hideLoading may be called from any thread.
 */
public abstract class BaseMvpActivity<V extends IView, P extends IPresenter<V>> extends BaseActivity implements IView {

    /**
     * Null when createPresenter returned null, and before initView has run.
     */
    private P presenter;

    protected abstract P createPresenter();

    @Override
    @SuppressWarnings("unchecked")
    protected void initView(Bundle savedInstanceState) {
        presenter = createPresenter();
        if (presenter != null) {
            // Precondition: the concrete activity must itself implement V. The cast is unchecked,
            // so nothing is checked at this point.
            presenter.attachView((V) this);
        }
    }

    @Override
    protected void start() {
    }

    @Override
    public void showLoading() {
        // Posting to the UI thread lets presenters call this from a network callback thread. The
        // null message makes starProgress show its default waiting text.
        runOnUiThread(() -> starProgress(null));
    }

    @Override
    public void hideLoading() {
        runOnUiThread(this::endProgress);
    }

    @Override
    public void out() {
        finish();
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void showDefaultMsg(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void showError(String errorMsg) {
        ToastUtils.showShort(errorMsg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against createPresenter having returned null.
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
