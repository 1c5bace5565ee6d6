/*
 * Runnable that sets the activity's refreshLayout spinner and its pull gesture together from one
 * flag. True shows the spinner and allows pulling; false hides the spinner and also turns pulling
 * off, so a loaded article cannot be pulled again.
 */
package com.android.xiaomolongstudio.weiyan.ui.weiyan;

/**
 * 文章只加载一次：加载中显示刷新，结束后关闭下拉刷新
 */
class RefreshTask implements Runnable {

    private final ContentActivity activity;
    private final boolean refreshing;

    RefreshTask(ContentActivity activity, boolean refreshing) {
        this.activity = activity;
        this.refreshing = refreshing;
    }

    @Override
    public void run() {
        activity.refreshLayout.setRefreshing(refreshing);
        activity.refreshLayout.setEnabled(refreshing);
    }
}
