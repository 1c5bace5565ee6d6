/*
 * Binds and clears RandomFragment's four view fields. The constructor looks up each view by id in
 * the inflated layout and casts it, throwing an exception that names the field if a view is
 * missing; unbind sets the fields back to null.
 */
package com.android.xiaomolongstudio.weiyan.ui.random;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.xiaomolongstudio.weiyan.R;
import com.wuxiaolong.xscrollviewlibrary.XScrollView;

public class RandomFragment_ViewBinding<T extends RandomFragment> implements Unbinder {
  protected T target;

  public RandomFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.fab = Utils.findRequiredViewAsType(source, R.id.ea, "field 'fab'", FloatingActionButton.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.d4, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mXScrollView = Utils.findRequiredViewAsType(source, R.id.e_, "field 'mXScrollView'", XScrollView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.cp, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind ends here, because the first call sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fab = null;
    target.swipeRefreshLayout = null;
    target.mXScrollView = null;
    target.toolbar = null;

    this.target = null;
  }
}
