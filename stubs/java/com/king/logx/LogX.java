// Stand-in for com.github.jenly1314:logx (not served by any registry): only the static calls
// zxing-lite 3.2.0 and camera-scan 1.2.0 make, handed on to android.util.Log.
package com.king.logx;

import android.util.Log;

public class LogX {
    private static final String TAG = "LogX";

    public static void d(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void w(Throwable t) {
        Log.w(TAG, t);
    }

    public static void e(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static void e(Throwable t, String msg, Object... args) {
        Log.e(TAG, format(msg, args), t);
    }

    private static String format(String msg, Object... args) {
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }
}
