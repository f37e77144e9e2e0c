package com.obvizo.v2.core.common.utils;

import android.util.Log;

/**
 * The app's log, written through android.util.Log.
 */
public final class GBLog {

    private GBLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    /**
     * Logged at info level, so it shows in release builds where debug lines are filtered out.
     */
    public static void important(String tag, String msg) {
        Log.i(tag, msg);
    }
}
