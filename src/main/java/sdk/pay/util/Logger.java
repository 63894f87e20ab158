package sdk.pay.util;

import android.util.Log;

/**
 * The payment library's log levels, from the plain trace (base) to the step markers (fifth).
 */
public final class Logger {
    private static final String TAG = "PaySdk";

    public static void logBase(String msg) {
        // Verbose level, so it is filtered out unless the tag's log level allows it.
        Log.v(TAG, msg);
    }

    public static void logFirst(String msg) {
        Log.d(TAG, msg);
    }

    public static void logSecond(String msg) {
        Log.i(TAG, msg);
    }

    public static void logThird(String msg) {
        Log.w(TAG, msg);
    }

    public static void logFourth(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Same priority as logSecond: info, not a higher level.
     */
    public static void logFifth(String msg) {
        Log.i(TAG, msg);
    }
}
