/*
 * Base for the app's fragments. It keeps the attached Context, holds the ButterKnife Unbinder that
 * a subclass sets after binding, and runs Rx requests through load. In onDestroyView it clears
 * pending requests and releases the bindings before calling the superclass.
 */
package com.android.xiaomolongstudio.weiyan.ui;

import android.content.Context;
import android.support.v4.app.Fragment;

import butterknife.Unbinder;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 描述:Fragment基类：context、ButterKnife的unbinder，以及随视图销毁而取消的Rx订阅
 */
public class BaseFragment extends Fragment {

    protected Context context;
    protected Unbinder unbinder;
    /**
     * Cleared with clear rather than unsubscribe, so the same composite accepts new requests when
     * the view is created again.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * 在io线程请求，主线程回调
     */
    protected <T> void load(Observable<T> observable, Observer<T> observer) {
        subscriptions.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer));
    }

    @Override
    public void onDestroyView() {
        // 视图销毁后回调不能再操作视图
        subscriptions.clear();
        if (unbinder != null) {
            unbinder.unbind();
            // Nulled so that a second onDestroyView does not unbind twice.
            unbinder = null;
        }
        super.onDestroyView();
    }
}
