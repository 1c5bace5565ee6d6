/*
 * Rx action for an event stream in the settings fragment. On each ArticleRecord event it retitles
 * the read-count preference with ReadUtil's total.
 */
package com.android.xiaomolongstudio.weiyan.ui.set;

import com.android.xiaomolongstudio.weiyan.R;
import com.android.xiaomolongstudio.weiyan.event.ArticleRecord;
import com.android.xiaomolongstudio.weiyan.util.ReadUtil;

import rx.functions.Action1;

/**
 * 每读完一篇文章刷新设置中的阅读量
 */
class ReadingCountCallback implements Action1<Object> {

    private final SetFragment fragment;

    ReadingCountCallback(SetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object event) {
        // isAdded skips the update when the fragment is not attached, where getString needs an
        // activity. Other event types are ignored.
        if (event instanceof ArticleRecord && fragment.isAdded()) {
            fragment.findPreference(fragment.getString(R.string.bf)).setTitle("阅读量：" + ReadUtil.getReadedTotal());
        }
    }
}
