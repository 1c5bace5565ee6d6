/*
 * Pull listener for a category list in WeiYanChildFragment. It sets the fragment's page field and
 * calls requestPage.
 */
package com.android.xiaomolongstudio.weiyan.ui.weiyan;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

/**
 * 下拉刷新回到第一页并替换列表；加载更多随机取一页追加
 */
class LoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {

    private final WeiYanChildFragment fragment;

    LoadMoreListener(WeiYanChildFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        if (fragment.adapter != null) {
            fragment.adapter.getListTitle().clear();
            fragment.adapter.getListPostContent().clear();
            fragment.adapter.notifyDataSetChanged();
        }
        // Pages here start at 1, unlike the zero-based comment and favourite pages.
        fragment.page = 1;
        fragment.requestPage();
    }

    @Override
    public void onLoadMore() {
        // allPage is the page count as text. nextInt(n)+1 gives 1 to n, e.g. "5" yields a page
        // from 1 to 5, so the same page can come up again.
        fragment.page = fragment.random.nextInt(Integer.parseInt(fragment.allPage)) + 1;
        fragment.requestPage();
    }
}
