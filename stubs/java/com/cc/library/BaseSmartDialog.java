/* Stand-in for SmartDialog's dialog class (not served by Maven Central): mView is the inflated layoutRes. */
package com.cc.library;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class BaseSmartDialog extends Dialog {
    public View mView;
    /** Fade length (ms) used by AnimManager.dismissAnimation. */
    int fadeDuration = 300;

    public BaseSmartDialog(Context context) {
        super(context);
    }
}
