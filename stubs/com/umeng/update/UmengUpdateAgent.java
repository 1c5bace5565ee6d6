/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent: no update server here. update() always
 * reports status 1 ("no update") to the listener; there is never a dialog to show.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static UmengUpdateListener listener;

    public static void setUpdateAutoPopup(boolean autoPopup) {
        // No update is ever found, so there is nothing to pop up either way.
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        final UmengUpdateListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onUpdateReturned(1, null);
            }
        });
    }

    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
        // No update information exists in the stand-in, so there is nothing to show.
    }
}
