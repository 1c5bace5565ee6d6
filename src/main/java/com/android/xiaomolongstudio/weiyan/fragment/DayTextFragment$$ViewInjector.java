/*
 * Looks up three views of DayTextFragment through a ButterKnife Finder and stores them in its
 * package-visible fields, then clears them again. inject casts each found view to its field's
 * type, and reset sets the same three fields back to null so the fragment stops holding views.
 */
package com.android.xiaomolongstudio.weiyan.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.android.xiaomolongstudio.weiyan.R;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.wuxiaolong.xscrollviewlibrary.XScrollView;
import com.yalantis.phoenix.PullToRefreshView;

public class DayTextFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.android.xiaomolongstudio.weiyan.fragment.DayTextFragment target, Object source) {
    View view;
    // The quoted field name is the description that findRequiredView puts in the error it raises
    // when the id is not found in the source.
    view = finder.findRequiredView(source, R.id.right_labels, "field 'mFloatingActionsMenu'");
    target.mFloatingActionsMenu = (FloatingActionsMenu) view;
    view = finder.findRequiredView(source, R.id.mPullToRefreshView, "field 'mPullToRefreshView'");
    target.mPullToRefreshView = (PullToRefreshView) view;
    view = finder.findRequiredView(source, R.id.mXScrollView, "field 'mXScrollView'");
    target.mXScrollView = (XScrollView) view;
  }

  /**
   * Clears exactly the fields that inject assigned, in the same order.
   */
  public static void reset(com.android.xiaomolongstudio.weiyan.fragment.DayTextFragment target) {
    target.mFloatingActionsMenu = null;
    target.mPullToRefreshView = null;
    target.mXScrollView = null;
  }
}
