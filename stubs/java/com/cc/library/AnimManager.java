/* Stand-in for SmartDialog's AnimManager (not served by Maven Central): closes a dialog after fading
 * its view out. */
package com.cc.library;

import android.app.Dialog;
import android.view.View;

public class AnimManager {
    private static final AnimManager INSTANCE = new AnimManager();

    public static AnimManager getInstance() {
        return INSTANCE;
    }

    public void dismissAnimation(View view, final Dialog dialog) {
        int duration = dialog instanceof BaseSmartDialog ? ((BaseSmartDialog) dialog).fadeDuration : 300;
        view.animate().alpha(0f).setDuration(duration).withEndAction(dialog::dismiss);
    }
}
