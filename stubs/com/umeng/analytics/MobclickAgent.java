/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent: no analytics service here, nothing is
 * recorded; each call only writes a debug log line.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getSimpleName() + " (stand-in, not recorded)");
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getSimpleName() + " (stand-in, not recorded)");
    }
}
