/*
 * Main screen. A drawer switches the container between the article categories and the daily random
 * article, or opens settings. Each page fragment passes its own Toolbar to initToolbar, which
 * rebuilds the drawer toggle for it. The activity stays registered on EventBus from onCreate to
 * onDestroy, and a CHANGE_THEME event makes it recreate so BaseActivity applies the new theme.
 */
package com.android.xiaomolongstudio.weiyan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.android.xiaomolongstudio.weiyan.R;
import com.android.xiaomolongstudio.weiyan.ui.random.RandomFragment;
import com.android.xiaomolongstudio.weiyan.ui.set.SetActivity;
import com.android.xiaomolongstudio.weiyan.ui.weiyan.WeiYanFragment;
import com.android.xiaomolongstudio.weiyan.util.AppConfig;

import de.greenrobot.event.EventBus;

/**
 * 主界面：侧滑菜单切换一言一行与每日推荐，进入设置
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setNavigationItemSelectedListener(this);
        EventBus.getDefault().register(this);
        // 重建时由FragmentManager恢复当前页
        if (savedInstanceState == null) {
            // Marks the first menu item so the drawer matches the page shown on first start.
            navigationView.setCheckedItem(R.id.nav_weiyan);
            showFragment(new WeiYanFragment());
        }
    }

    /**
     * 每个页面有自己的Toolbar，交给侧滑菜单的开关
     */
    public void initToolbar(Toolbar toolbar) {
        // Removes the previous page's toggle so only one toggle reacts to drawer movement.
        if (drawerToggle != null) {
            drawerLayout.removeDrawerListener(drawerToggle);
        }
        // The app name string serves as both the open and the close description.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState sets the toggle icon to the drawer's current open or closed state.
        drawerToggle.syncState();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer closes before the switch, for the settings item as well.
        drawerLayout.closeDrawers();
        switch (item.getItemId()) {
            case R.id.nav_weiyan:
                showFragment(new WeiYanFragment());
                return true;
            case R.id.nav_random:
                showFragment(new RandomFragment());
                return true;
            case R.id.nav_set:
                startActivity(new Intent(this, SetActivity.class));
                overridePendingTransition(R.anim.r, R.anim.s);
                // Returning false leaves the settings item unchecked, so the checked item still
                // names the page on screen.
                return false;
            default:
                return false;
        }
    }

    private void showFragment(Fragment fragment) {
        // replace removes whatever fragment was in the container. No back stack entry is added, so
        // Back leaves the activity instead of returning to the earlier page.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * EventBus calls this on the main thread for each MainEvent posted; values other than
     * CHANGE_THEME are ignored here.
     */
    public void onEventMainThread(AppConfig.MainEvent event) {
        if (event == AppConfig.MainEvent.CHANGE_THEME) {
            // recreate runs onCreate again, where BaseActivity reads the theme that the settings
            // screen stored.
            recreate();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
