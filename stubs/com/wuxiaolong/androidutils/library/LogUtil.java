/*
 * Replacement for the app maker's LogUtil (library not available): writes a debug log line.
 */
package com.wuxiaolong.androidutils.library;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
