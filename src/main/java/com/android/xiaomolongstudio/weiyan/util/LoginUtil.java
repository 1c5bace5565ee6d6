/*
 * Drives QQ sign-in into a Bmob account. qqLogin reopens QQ authorization and passes the openid to
 * getUserInfo, whose profile response goes to bmobRegister; that signs up and falls back to
 * bmobLogin when the account already exists. Every Bmob outcome ends in bmobLoginSuccess or
 * bmobLoginFailure, which store or blank the nickname and avatar URL in preferences and post
 * UPDATE_HEADER_IMAGE on the default EventBus. getTencent caches one Tencent instance in the
 * static mTencent, and login, the profile fetch and logOut all share it, so the profile request
 * uses the token left by the preceding login.
 */
package com.android.xiaomolongstudio.weiyan.util;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.SaveListener;

import com.android.xiaomolongstudio.weiyan.model.UserTable;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:登录工具类
 */
public class LoginUtil {

    /**
     * Lazily set by getTencent and never reset, so whichever Activity first calls getTencent is
     * the one passed to createInstance.
     */
    public static Tencent mTencent;

    /**
     * The local mTencent shadows the static field but refers to the same cached instance returned
     * by getTencent; the logout before login clears any session that instance still holds.
     */
    public static void qqLogin(final Activity activity) {
        //初始化
        Tencent mTencent = getTencent(activity);
        //先注销
        mTencent.logout(activity);
        mTencent.login(activity, "get_simple_userinfo", new IUiListener() {
            @Override
            public void onComplete(Object o) {
                // getString throws JSONException for any absent key, so a reply lacking
                // access_token, expires_in or openid never reaches getUserInfo and is only logged;
                // the token and expiry values themselves are discarded.
                JSONObject jsonObject = (JSONObject) o;
                try {
                    jsonObject.getString("access_token");//我们需要的授权码
                    jsonObject.getString("expires_in");//凭证有效时间
                    String openId = jsonObject.getString("openid");//用户openid
                    //获取用户信息
                    getUserInfo(activity, openId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("wxl", "qqLogin=" + e.getMessage());
                }
            }

            @Override
            public void onError(UiError uiError) {
                // Errors and cancellations only show a toast; nothing is stored or posted, so the
                // header keeps its previous state.
                Toast.makeText(activity, "授权失败了，请重试.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(activity, "授权取消.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static Tencent getTencent(Activity activity) {
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        }
        return mTencent;
    }

    /**
     * A profile without figureurl_qq_2 or nickname throws before any network call and goes
     * straight to bmobLoginFailure. The openid becomes the Bmob username with the same fixed
     * password bmobLogin uses, so bmobLogin can rebuild the credentials from the openid alone.
     */
    public static void bmobRegister(final Activity activity, JSONObject jsonObject, final String openid) {
        try {
            final String headerImageUrl = jsonObject.getString("figureurl_qq_2");
            final String nickname = jsonObject.getString("nickname");
            final UserTable bmobUser = new UserTable();
            bmobUser.setUsername(openid);
            bmobUser.setPassword("123456");
            bmobUser.setNickname(nickname);
            bmobUser.setHeadUrl(headerImageUrl);
            bmobUser.signUp(activity, new SaveListener() {
                @Override
                public void onSuccess() {
                    bmobLoginSuccess(activity, nickname, headerImageUrl);
                }

                @Override
                public void onFailure(int i, String s) {
                    // Every failure code other than 202 ends in bmobLoginFailure; 202 retries as a
                    // login carrying the same nickname and avatar.
                    if (i == 202) {//用户存在，登录即可
                        bmobLogin(activity, nickname, headerImageUrl, openid);
                    } else {
                        bmobLoginFailure(activity);
                    }
                }
            });
        } catch (JSONException e) {
            bmobLoginFailure(activity);
        }
    }

    /**
     * Stores nickname and avatar URL under USER_NAME and HEADER_IMAGE_URL before posting the
     * event, so subscribers that reread those preferences see the new values.
     */
    public static void bmobLoginSuccess(Activity activity, String nickname, String headerImageUrl) {
        PreferenceUtils.setPreferenceString(activity, AppConfig.USER_NAME, nickname);
        PreferenceUtils.setPreferenceString(activity, AppConfig.HEADER_IMAGE_URL, headerImageUrl);
        EventBus.getDefault().post(AppConfig.MainEvent.UPDATE_HEADER_IMAGE);
        Toast.makeText(activity, "登录成功.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes empty strings rather than removing the keys, then posts the same event as success, so
     * listeners tell the two apart only by the stored values.
     */
    public static void bmobLoginFailure(Activity activity) {
        PreferenceUtils.setPreferenceString(activity, AppConfig.USER_NAME, "");
        PreferenceUtils.setPreferenceString(activity, AppConfig.HEADER_IMAGE_URL, "");
        EventBus.getDefault().post(AppConfig.MainEvent.UPDATE_HEADER_IMAGE);
        Toast.makeText(activity, "登录失败了，请重试.", Toast.LENGTH_SHORT).show();
    }

    /**
     * The nickname and avatar come from the QQ profile, not from the Bmob user, and are stored
     * only if this login succeeds.
     */
    public static void bmobLogin(final Activity activity, final String nickname, final String headerImageUrl, String openid) {
        final BmobUser bmobUser = new BmobUser();
        bmobUser.setUsername(openid);
        bmobUser.setPassword("123456");
        bmobUser.login(activity, new SaveListener() {
            @Override
            public void onSuccess() {
                bmobLoginSuccess(activity, nickname, headerImageUrl);
            }

            @Override
            public void onFailure(int i, String s) {
                bmobLoginFailure(activity);
            }
        });

    }

    /**
     * Needs the QQ token from a completed qqLogin on the same cached instance. An error is only
     * logged and a cancel does nothing, so in those cases no toast or event reaches the user.
     */
    public static void getUserInfo(final Activity activity, final String openid) {
        Tencent tencent = getTencent(activity);
        final UserInfo userInfo = new UserInfo(activity, tencent.getQQToken());
        userInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object o) {
                JSONObject jsonObject = (JSONObject) o;
                //数据请求成功，去服务器进行注册
                bmobRegister(activity, jsonObject, openid);
            }

            @Override
            public void onError(UiError uiError) {
                Log.d("wxl", "uiError======" + uiError);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Clears the cached Bmob user, the QQ session and both preferences, then posts the same header
     * event as bmobLoginFailure.
     */
    public static void logOut(Activity activity) {
        BmobUser.logOut(activity);   //清除缓存用户对象
        Tencent mTencent = getTencent(activity);
        mTencent.logout(activity);
        PreferenceUtils.setPreferenceString(activity, AppConfig.USER_NAME, "");
        PreferenceUtils.setPreferenceString(activity, AppConfig.HEADER_IMAGE_URL, "");
        EventBus.getDefault().post(AppConfig.MainEvent.UPDATE_HEADER_IMAGE);
        Toast.makeText(activity, "注销成功.", Toast.LENGTH_SHORT).show();
    }
}
