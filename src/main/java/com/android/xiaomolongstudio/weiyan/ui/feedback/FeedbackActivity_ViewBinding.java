/*
 * Connects FeedbackActivity's three view fields to views found by id inside a given root, and
 * clears them again. findRequiredViewAsType fails when a view is missing or has another type,
 * putting the quoted field name in its message. unbind nulls the fields and the target, so it can
 * run only once.
 */
package com.android.xiaomolongstudio.weiyan.ui.feedback;

import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.xiaomolongstudio.weiyan.R;

public class FeedbackActivity_ViewBinding<T extends FeedbackActivity> implements Unbinder {
  protected T target;

  public FeedbackActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.titleEditText = Utils.findRequiredViewAsType(source, R.id.dy, "field 'titleEditText'", TextInputEditText.class);
    target.contentEditText = Utils.findRequiredViewAsType(source, R.id.dz, "field 'contentEditText'", TextInputEditText.class);
    target.activityFeedback = Utils.findRequiredViewAsType(source, R.id.dx, "field 'activityFeedback'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleEditText = null;
    target.contentEditText = null;
    target.activityFeedback = null;

    this.target = null;
  }
}
