/*
 * Connects FeedbackFragment's list field to the view with its id inside the fragment's root view,
 * failing when that view is missing or has another type. unbind clears the field, and a second
 * unbind throws because target is already null.
 */
package com.android.xiaomolongstudio.weiyan.ui.feedback;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.xiaomolongstudio.weiyan.R;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

public class FeedbackFragment_ViewBinding<T extends FeedbackFragment> implements Unbinder {
  protected T target;

  public FeedbackFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.loadMoreRecyclerView = Utils.findRequiredViewAsType(source, R.id.e5, "field 'loadMoreRecyclerView'", PullLoadMoreRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.loadMoreRecyclerView = null;

    this.target = null;
  }
}
