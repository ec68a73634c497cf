/*
 * Registers and unregisters subscribers on the default EventBus only when needed, so repeated
 * onStart or onStop calls are harmless no-ops.
 */
package com.welvivio.voicecomplaints.utils;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtil {

    public static void onStart(Object subscriber) {
        // register throws if the subscriber is already registered, so the check keeps a second
        // onStart from failing.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void onStop(Object subscriber) {
        // The matching check makes onStop safe to call on a subscriber that was never registered.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
