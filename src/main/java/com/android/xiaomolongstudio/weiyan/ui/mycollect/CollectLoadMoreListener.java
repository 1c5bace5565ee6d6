/*
 * Pull listener for the favourites list. It drives MyCollectActivity's page counter and
 * loadCollects directly through the activity's fields.
 */
package com.android.xiaomolongstudio.weiyan.ui.mycollect;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

/**
 * 下拉刷新从第一页重新加载，加载更多取下一页
 */
class CollectLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {

    private final MyCollectActivity activity;

    CollectLoadMoreListener(MyCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // Resets the page to 0 and empties both adapter lists together, keeping them the same
        // length, then reloads.
        activity.page = 0;
        activity.adapter.getListTitle().clear();
        activity.adapter.getListPostContent().clear();
        activity.adapter.notifyDataSetChanged();
        activity.loadCollects();
    }

    @Override
    public void onLoadMore() {
        // Advanced before loading; the query callback steps it back on error.
        activity.page++;
        activity.loadCollects();
    }
}
