/*
 * Presenter that only holds the view between attachView and detachView and makes no calls of its
 * own.
 */
package com.welvivio.voicecomplaints.mvp.presenter;

import com.welvivio.voicecomplaints.mvp.contract.MainContract;

public class MainPresenter implements MainContract.Presenter {

    /**
     * Null before attachView and after detachView.
     */
    private MainContract.View mView;

    @Override
    public void attachView(MainContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void detachView() {
        mView = null;
    }
}
