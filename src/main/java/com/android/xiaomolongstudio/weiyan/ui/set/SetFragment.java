/*
 * Drives the settings screen from a preference XML resource. onCreate builds the list and writes
 * the saved reading total into one title. onViewCreated takes the host as a SetActivity, sets the
 * login title and subscribes ReadingCountCallback to DataManager's event stream, keeping the
 * subscription in the activity. Taps are routed by preference key to login or logout, the
 * collection list, the theme grid, fonts, feedback, the market page, a share image and the about
 * page. The share bitmap and its saved file are kept until onDestroy.
 */
package com.android.xiaomolongstudio.weiyan.ui.set;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.bmob.v3.BmobUser;

import com.android.xiaomolongstudio.weiyan.R;
import com.android.xiaomolongstudio.weiyan.adapter.ColorsListAdapter;
import com.android.xiaomolongstudio.weiyan.data.DataManager;
import com.android.xiaomolongstudio.weiyan.model.UserTable;
import com.android.xiaomolongstudio.weiyan.ui.feedback.FeedbackListActivity;
import com.android.xiaomolongstudio.weiyan.ui.mycollect.MyCollectActivity;
import com.android.xiaomolongstudio.weiyan.util.AppConfig;
import com.android.xiaomolongstudio.weiyan.util.AppUtil;
import com.android.xiaomolongstudio.weiyan.util.LoginUtil;
import com.android.xiaomolongstudio.weiyan.util.PreferenceUtils;
import com.android.xiaomolongstudio.weiyan.util.ReadUtil;
import com.android.xiaomolongstudio.weiyan.util.SharePopupWindow;
import com.android.xiaomolongstudio.weiyan.util.ShareUtil;
import com.android.xiaomolongstudio.weiyan.util.StringToPhotoUtil;
import com.android.xiaomolongstudio.weiyan.util.ThemeUtils;
import com.wuxiaolong.androidutils.library.LogUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SetFragment extends PreferenceFragment {

    /**
     * Set in onViewCreated; the click handlers use it, so they depend on the view having been
     * created first.
     */
    Activity activity;
    private SetActivity setActivity;

    /**
     * Built on the first share tap and reused afterwards, so later shares show the reading total
     * from the moment it was first made.
     */
    private Bitmap shareBitmap = null;

    private Preference userPref;
    private Preference readingPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.a);
        userPref = findPreference(getString(R.string.bq));
        readingPref = findPreference(getString(R.string.bf));
        int readingTotal = ReadUtil.getReadedTotal();
        LogUtil.d("nowReadingTotal=" + readingTotal);
        readingPref.setTitle("阅读量：" + readingTotal);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.b2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        // The host must be a SetActivity, because loadReadingCount calls its addSubscription.
        setActivity = (SetActivity) activity;
        refreshLoginTitle();
        loadReadingCount();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, final Preference preference) {
        // Clicks while the fragment is not resumed, or with a null preference, go straight to the
        // default handling. Each key is tested in its own if rather than an else-if, so every
        // matching branch runs, and both paths return the default handler's result.
        if (isResumed() && preference != null) {
            String key = preference.getKey();
            if (TextUtils.equals(key, getString(R.string.bq))) {
                // This branch toggles: if a current user is stored it logs out, otherwise it calls
                // LoginUtil.qqLogin.
                UserTable bmobUser = BmobUser.getCurrentUser(getActivity(), UserTable.class);
                Log.d("dev", "bmobUser=" + bmobUser);
                if (bmobUser != null) {
                    LoginUtil.logOut(getActivity());//取消登录
                } else {
                    LoginUtil.qqLogin(getActivity());//进行登录操作
                }
            }
            if (TextUtils.equals(key, getString(R.string.b5))) {
                startActivity(new Intent(activity, MyCollectActivity.class));
                activity.overridePendingTransition(R.anim.r, R.anim.s);
            }
            if (TextUtils.equals(key, getString(R.string.af))) {
                showThemeDialog();
            }
            if (TextUtils.equals(key, getString(R.string.b6))) {
                startActivity(new Intent(activity, MyFontActivity.class));
                activity.overridePendingTransition(R.anim.r, R.anim.s);
            }
            if (TextUtils.equals(key, getString(R.string.av))) {
                startActivity(new Intent(activity, FeedbackListActivity.class));
                activity.overridePendingTransition(R.anim.r, R.anim.s);
            }
            if (TextUtils.equals(key, getString(R.string.ay))) {
                // If no app can open the market URI, startActivity throws and a dialog says no
                // market was found instead of the app crashing.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.android.xiaomolongstudio.weiyan"));
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.r, R.anim.s);
                } catch (Exception e) {
                    AppUtil.createCustomDialog(activity, "未找到安卓市场");
                }
            }
            if (TextUtils.equals(key, getString(R.string.bg))) {
                if (shareBitmap == null) {
                    // The prefix is joined to the resource text before formatting, so the whole
                    // string becomes the format pattern and the reading total fills its
                    // placeholder.
                    String content = String.format("#微言# " + getResources().getString(R.string.ab), ReadUtil.getReadedTotal());
                    shareBitmap = StringToPhotoUtil.getSaveBitmap(activity, "", content);
                }
                // The popup is anchored to the activity's view whose id is cm.
                new SharePopupWindow(activity, "推荐好友", activity.findViewById(R.id.cm), shareBitmap);
            }
            if (TextUtils.equals(key, getString(R.string.a7))) {
                startActivity(new Intent(activity, AboutUsActivity.class));
                activity.overridePendingTransition(R.anim.r, R.anim.s);
            }
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        } else {
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }
    }

    /**
     * Shows twelve theme swatches in a grid inside a dialog, and passes the current theme's
     * integer value to the adapter as the checked item.
     */
    private void showThemeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.em);
        builder.setTitle("更换主题");
        List<Integer> coverRes = Arrays.asList(R.drawable.be, R.drawable.ad,
                R.drawable.ab, R.drawable.aa, R.drawable.bn,
                R.drawable.al, R.drawable.bc, R.drawable.ar,
                R.drawable.ak, R.drawable.a_, R.drawable.aj,
                R.drawable.a9);
        final ColorsListAdapter adapter = new ColorsListAdapter(getActivity(), coverRes);
        adapter.setCheckItem(ThemeUtils.getCurrentTheme(getActivity()).getIntValue());
        GridView gridView = (GridView) View.inflate(getActivity(), R.layout.a_, null);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setCacheColorHint(Color.TRANSPARENT);
        gridView.setAdapter(adapter);
        builder.setView(gridView);
        final AlertDialog alertDialog = builder.show();
        // The listener is attached after show() because it takes the shown dialog, which exists
        // only once builder.show() returns.
        gridView.setOnItemClickListener(new ThemeItemClickListener(this, alertDialog));
    }

    /**
     * Events are subscribed on the IO scheduler and delivered on the main thread. The subscription
     * is handed to SetActivity rather than kept in this fragment.
     */
    private void loadReadingCount() {
        setActivity.addSubscription(DataManager.getInstance().toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ReadingCountCallback(this)));
    }

    /**
     * An empty stored name means logged out; a missing key also reads as the empty string because
     * that is the default passed here.
     */
    final void refreshLoginTitle() {
        String userName = PreferenceUtils.getPreferenceString(activity, AppConfig.USER_NAME, "");
        if (TextUtils.isEmpty(userName)) {
            userPref.setTitle("未登录");
        } else {
            // The name is HTML-escaped before it is wrapped in markup, so a name such as a<b shows
            // literally as a&lt;b rather than being read as a tag.
            userPref.setTitle(Html.fromHtml(TextUtils.htmlEncode(userName) + "—" + "<font color=#F44336>注销</font>"));
        }
    }

    @Override
    public void onDestroy() {
        // The saved image file is deleted only if this fragment created a bitmap.
        // StringToPhotoUtil.savePhotoPath is static and shared.
        if (shareBitmap != null) {
            shareBitmap.recycle();
            if (!TextUtils.isEmpty(StringToPhotoUtil.savePhotoPath)) {
                new File(StringToPhotoUtil.savePhotoPath).delete();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only when the shared ShareUtil.mTencent instance exists; the
        // superclass handler is not called.
        if (ShareUtil.mTencent != null) {
            ShareUtil.mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }
}
