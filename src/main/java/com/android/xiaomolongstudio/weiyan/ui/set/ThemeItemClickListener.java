/*
 * Item click on the theme colour dialog in settings. The grid position is the theme's index. If it
 * differs from the current theme, it is stored in preferences, CHANGE_THEME is posted so
 * MainActivity recreates, and the settings activity finishes.
 */
package com.android.xiaomolongstudio.weiyan.ui.set;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.android.xiaomolongstudio.weiyan.R;
import com.android.xiaomolongstudio.weiyan.util.AppConfig;
import com.android.xiaomolongstudio.weiyan.util.PreferenceUtils;
import com.android.xiaomolongstudio.weiyan.util.ThemeUtils;

import de.greenrobot.event.EventBus;

/**
 * 主题面板的点击：保存新主题的位置，通知主界面重建并关闭设置
 */
class ThemeItemClickListener implements AdapterView.OnItemClickListener {

    private final SetFragment fragment;
    private final AlertDialog dialog;

    ThemeItemClickListener(SetFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog closes on every click, including a click on the current theme.
        dialog.dismiss();
        Activity activity = fragment.getActivity();
        // 选中当前主题只关闭对话框
        if (activity != null && ThemeUtils.getCurrentTheme(activity).getIntValue() != position) {
            // Storing the raw position assumes the colour list follows the same order as the theme
            // values compared above.
            PreferenceUtils.setPreferenceInt(activity, activity.getString(R.string.af), position);
            EventBus.getDefault().post(AppConfig.MainEvent.CHANGE_THEME);
            // A null activity, meaning the fragment is detached, skips the whole update.
            activity.finish();
        }
    }
}
