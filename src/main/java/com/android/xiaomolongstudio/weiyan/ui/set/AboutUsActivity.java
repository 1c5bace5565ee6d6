/*
 * About screen. It puts the app name and the installed version name, read from PackageManager,
 * into the about_version text.
 */
package com.android.xiaomolongstudio.weiyan.ui.set;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.android.xiaomolongstudio.weiyan.R;
import com.android.xiaomolongstudio.weiyan.ui.BaseActivity;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initToolbar("关于我们");
        try {
            // Flag 0 asks only for basic package info. If NameNotFoundException is thrown, the
            // text keeps its layout value.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.app_name) + " " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
