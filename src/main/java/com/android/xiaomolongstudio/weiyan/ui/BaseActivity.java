/*
 * Base for the app's activities. It applies the saved theme before the Activity is created, sets
 * up a Toolbar whose up arrow acts like Back, and shows short Snackbars. Rx requests started
 * through load or addSubscription go into one CompositeSubscription, which onDestroy unsubscribes
 * so their callbacks stop reaching a destroyed activity.
 */
package com.android.xiaomolongstudio.weiyan.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.android.xiaomolongstudio.weiyan.R;
import com.android.xiaomolongstudio.weiyan.util.ThemeUtils;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 描述:Activity基类：主题、带返回的Toolbar、Snackbar，以及随界面销毁而取消的Rx订阅
 */
public class BaseActivity extends AppCompatActivity {

    protected Context context;
    /**
     * Created on the first addSubscription, so activities that never subscribe allocate nothing;
     * onDestroy checks it for null.
     */
    private CompositeSubscription subscriptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 主题须在setContentView之前设置
        ThemeUtils.changeTheme(this, ThemeUtils.getCurrentTheme(this));
        super.onCreate(savedInstanceState);
        // Subclasses and inner callbacks use this as a Context tied to the activity.
        context = this;
    }

    /**
     * 布局中id为cp的Toolbar作为ActionBar，带返回键
     */
    public void initToolbar(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.cp);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled by initToolbar reports android.R.id.home. Handling it as Back
        // leaves the activity the same way the system key does.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    public void addSubscription(Subscription subscription) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    /**
     * 在io线程请求，主线程回调
     */
    protected <T> void load(Observable<T> observable, Observer<T> observer) {
        // The subscription is kept so that onDestroy can cancel the request.
        addSubscription(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer));
    }

    @Override
    protected void onDestroy() {
        if (subscriptions != null) {
            // unsubscribe is final: the composite then rejects new subscriptions, which is fine
            // because the activity is ending.
            subscriptions.unsubscribe();
        }
        super.onDestroy();
    }
}
