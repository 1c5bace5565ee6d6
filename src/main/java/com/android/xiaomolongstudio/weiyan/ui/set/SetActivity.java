/*
 * Settings screen that hosts SetFragment in set_container. It listens on EventBus between onCreate
 * and onDestroy. When an UPDATE_HEADER_IMAGE event arrives, it asks the fragment to refresh its
 * login title.
 */
package com.android.xiaomolongstudio.weiyan.ui.set;

import android.os.Bundle;

import com.android.xiaomolongstudio.weiyan.R;
import com.android.xiaomolongstudio.weiyan.ui.BaseActivity;
import com.android.xiaomolongstudio.weiyan.util.AppConfig;

import de.greenrobot.event.EventBus;

/**
 * 设置界面，内容为SetFragment
 */
public class SetActivity extends BaseActivity {

    private SetFragment setFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        initToolbar("设置");
        // On first start the fragment is added. After a restore the framework has already re-added
        // it, so the existing instance is looked up instead of adding a second one.
        if (savedInstanceState == null) {
            setFragment = new SetFragment();
            // Uses the platform FragmentManager, not the support one, so SetFragment must be a
            // platform fragment.
            getFragmentManager().beginTransaction().replace(R.id.set_container, setFragment).commit();
        } else {
            setFragment = (SetFragment) getFragmentManager().findFragmentById(R.id.set_container);
        }
        EventBus.getDefault().register(this);
    }

    /**
     * 登录或注销后刷新用户中心的标题
     */
    public void onEventMainThread(AppConfig.MainEvent event) {
        if (event == AppConfig.MainEvent.UPDATE_HEADER_IMAGE) {
            setFragment.refreshLoginTitle();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
