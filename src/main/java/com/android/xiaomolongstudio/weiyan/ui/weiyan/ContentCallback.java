/*
 * Subscriber for ContentActivity's article page request. Both outcomes post a RefreshTask with
 * false to the refresh layout. Success then hands the HTML to showContent, and failure shows a
 * toast.
 */
package com.android.xiaomolongstudio.weiyan.ui.weiyan;

import com.android.xiaomolongstudio.weiyan.util.CustomToast;

import rx.Subscriber;

/**
 * 文章页请求的回调
 */
class ContentCallback extends Subscriber<String> {

    private final ContentActivity activity;

    ContentCallback(ContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(String html) {
        // Posted rather than called directly, so the change runs through the layout's message
        // queue.
        activity.refreshLayout.post(new RefreshTask(activity, false));
        activity.showContent(html);
    }

    @Override
    public void onError(Throwable e) {
        activity.refreshLayout.post(new RefreshTask(activity, false));
        new CustomToast(activity, "网络不给力").show();
    }

    @Override
    public void onCompleted() {
    }
}
