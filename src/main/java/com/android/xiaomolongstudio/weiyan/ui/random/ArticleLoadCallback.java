/*
 * Subscriber for RandomFragment's random article request. Both outcomes stop the pull refresh
 * through postRefreshing and end load more on the scroll view. Success hands the page HTML to
 * showArticle.
 */
package com.android.xiaomolongstudio.weiyan.ui.random;

import com.android.xiaomolongstudio.weiyan.util.CustomToast;

import rx.Subscriber;

/**
 * 随机文章请求的回调：显示文章，失败时提示；两种情况都结束刷新与加载
 */
class ArticleLoadCallback extends Subscriber<String> {

    private final RandomFragment fragment;

    ArticleLoadCallback(RandomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(String html) {
        // Both indicators are stopped before showArticle runs.
        RandomFragment.postRefreshing(fragment, false);
        fragment.mXScrollView.stopLoadMore();
        fragment.showArticle(html);
    }

    @Override
    public void onError(Throwable e) {
        RandomFragment.postRefreshing(fragment, false);
        fragment.mXScrollView.stopLoadMore();
        new CustomToast(fragment.getActivity(), "网络不给力").show();
    }

    /**
     * Empty, because onNext and onError do all the work.
     */
    @Override
    public void onCompleted() {
    }
}
