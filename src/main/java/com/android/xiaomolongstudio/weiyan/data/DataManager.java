/*
 * App-wide event bus. A single static instance wraps a PublishSubject: post pushes an event to
 * everyone subscribed at that moment, and toObservable lets callers subscribe.
 */
package com.android.xiaomolongstudio.weiyan.data;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 描述:应用内的数据总线，发送的事件推给所有订阅者
 */
public class DataManager {

    private static final DataManager INSTANCE = new DataManager();

    /**
     * SerializedSubject lets post be called from several threads. A PublishSubject does not replay
     * earlier events to late subscribers.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static DataManager getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public Observable<Object> toObservable() {
        return bus;
    }
}
