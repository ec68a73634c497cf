package com.welvivio.voicecomplaints.view.varyviewhepler;

import android.content.Context;

/**
 * State-view and progress callbacks shared by the base screens.
 */
public interface CallViewHelper {

    void showFail(String msg);

    void endProgress();

    /**
     * Implementations must override this exact spelling, starProgress.
     */
    void starProgress(String msg);

    String getSimpleName();

    VaryViewHelper getViewHeleper();

    Context getActivityContext();
}
