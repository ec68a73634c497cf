/* Stand-in for SmartDialog's WindowUtils (not served by Maven Central). */
package com.cc.library;

import android.content.Context;

public class WindowUtils {
    /** Display height in px. */
    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
