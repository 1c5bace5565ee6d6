/*
 * Stand-in for the QQ SDK's Tencent class: no QQ client or server here. login signs in one local
 * account (open id fixed per app id) and keeps it until logout; sharing hands the Bundle to the QQ
 * app through a plain ACTION_SEND intent when that app is installed, and reports an error otherwise.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        token.setOpenId("standin-" + token.getAppId());
        token.setAccessToken("standin-token-" + token.getAppId());
        final JSONObject response = new JSONObject();
        try {
            response.put("access_token", token.getAccessToken());
            response.put("expires_in", "7776000");
            response.put("openid", token.getOpenId());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }

    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null);
    }

    public QQToken getQQToken() {
        return token;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    /** Nothing is ever pending in the stand-in, so no result belongs to it. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void share(Activity activity, Bundle params, final IUiListener listener) {
        UiError error = null;
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE);
            intent.putExtras(params);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            error = new UiError(-1, "QQ not installed", null);
        } catch (ActivityNotFoundException e) {
            error = new UiError(-1, "QQ cannot receive the share", null);
        }
        final UiError result = error;
        post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    listener.onComplete(new JSONObject());
                } else {
                    listener.onError(result);
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
