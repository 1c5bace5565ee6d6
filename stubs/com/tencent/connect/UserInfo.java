/*
 * Stand-in for the QQ SDK's UserInfo: no QQ server here. While the token holds the stand-in
 * session it reports a fixed local profile, otherwise a "not logged in" error.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final boolean loggedIn = token != null && token.getAccessToken() != null;
        final JSONObject info = new JSONObject();
        try {
            info.put("nickname", "QQ用户");
            info.put("figureurl_qq_2", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loggedIn) {
                    listener.onComplete(info);
                } else {
                    listener.onError(new UiError(-1, "not logged in", null));
                }
            }
        });
    }
}
