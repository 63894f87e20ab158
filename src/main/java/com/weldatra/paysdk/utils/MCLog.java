package com.weldatra.paysdk.utils;

import android.util.Log;

/**
 * The platform part's log, written to android's log.
 */
public class MCLog {
    /**
     * Thin passthroughs: the tag is the caller's own, not a fixed one.
     */
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
