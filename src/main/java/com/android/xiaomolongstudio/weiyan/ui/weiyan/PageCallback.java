/*
 * Subscriber for one category list page in WeiYanChildFragment.
 */
package com.android.xiaomolongstudio.weiyan.ui.weiyan;

import com.android.xiaomolongstudio.weiyan.util.CustomToast;

import rx.Subscriber;

/**
 * 分类列表页请求的回调：解析追加，失败时提示；两种情况都结束刷新与加载
 */
class PageCallback extends Subscriber<String> {

    private final WeiYanChildFragment fragment;

    PageCallback(WeiYanChildFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(String html) {
        // The indicators are stopped before parsePage handles the HTML.
        fragment.recyclerView.setPullLoadMoreCompleted();
        fragment.parsePage(html);
    }

    @Override
    public void onError(Throwable e) {
        fragment.recyclerView.setPullLoadMoreCompleted();
        new CustomToast(fragment.getActivity(), "网络不给力").show();
    }

    /**
     * Empty, because onNext and onError cover both outcomes.
     */
    @Override
    public void onCompleted() {
    }
}
