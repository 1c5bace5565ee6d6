/*
 * Toolbar menu handler for the random article page. The refresh item asks RandomFragment for
 * another article and reports the click as handled. Other items return false, so the default
 * handling goes on.
 */
package com.android.xiaomolongstudio.weiyan.ui.random;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.android.xiaomolongstudio.weiyan.R;

/**
 * 每日推荐Toolbar菜单：换一篇
 */
class RandomMenuItemClickListener implements Toolbar.OnMenuItemClickListener {

    private final RandomFragment fragment;

    RandomMenuItemClickListener(RandomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            fragment.refreshArticle();
            return true;
        }
        return false;
    }
}
