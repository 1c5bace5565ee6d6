/*
 * Connects a feedback row's avatar and four text views, all taken from one inflated row layout, to
 * the fields of FeedbackFragment.DataAdapter.ViewHolder, and clears them again. Each lookup fails
 * when the view is missing or has another type, and the failure message names the field.
 */
package com.android.xiaomolongstudio.weiyan.ui.feedback;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.xiaomolongstudio.weiyan.R;
import com.android.xiaomolongstudio.weiyan.util.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class FeedbackFragment$DataAdapter$ViewHolder_ViewBinding<T extends FeedbackFragment.DataAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public FeedbackFragment$DataAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.headerImage = Utils.findRequiredViewAsType(source, R.id.e0, "field 'headerImage'", CircleImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.du, "field 'userName'", FontTextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.bb, "field 'title'", FontTextView.class);
    target.createTime = Utils.findRequiredViewAsType(source, R.id.e1, "field 'createTime'", FontTextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.cg, "field 'content'", FontTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a second call to unbind throws here instead
    // of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.headerImage = null;
    target.userName = null;
    target.title = null;
    target.createTime = null;
    target.content = null;

    this.target = null;
  }
}
