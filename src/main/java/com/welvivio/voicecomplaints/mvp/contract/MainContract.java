package com.welvivio.voicecomplaints.mvp.contract;

import com.welvivio.voicecomplaints.http.IPresenter;
import com.welvivio.voicecomplaints.http.IView;

/**
 * Pairs the main screen's view, which receives results through onSuccess, with a presenter that
 * adds nothing to IPresenter's attach and detach.
 */
public interface MainContract {

    interface View extends IView {
        void onSuccess(Object o);
    }

    interface Presenter extends IPresenter<View> {
    }
}
