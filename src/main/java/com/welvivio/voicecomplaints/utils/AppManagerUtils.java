package com.welvivio.voicecomplaints.utils;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * Stack of the open activities, so that all of them can be closed at once.
 */
public class AppManagerUtils {

    private static AppManagerUtils instance;
    private final Stack<Activity> activityStack = new Stack<>();

    /**
     * Created lazily; synchronized so two threads cannot each create an instance.
     */
    public static synchronized AppManagerUtils getInstance() {
        if (instance == null) {
            instance = new AppManagerUtils();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Activities already closed are dropped here, so the stack does not keep them alive.
        Iterator<Activity> it = activityStack.iterator();
        while (it.hasNext()) {
            if (it.next().isFinishing()) it.remove();
        }
        // Adding the same activity twice puts it in the stack twice. finishAllActivity skips the
        // second entry because it is then finishing.
        activityStack.add(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            if (!activity.isFinishing()) activity.finish();
        }
        activityStack.clear();
    }
}
