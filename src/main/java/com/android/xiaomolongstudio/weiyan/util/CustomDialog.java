/*
 * AlertDialog built through a fluent Builder that creates the dialog at once and applies each
 * setter to it straight away. create hands back that same instance, so calling it twice gives one
 * dialog, and a setter called after create still changes it.
 */
package com.android.xiaomolongstudio.weiyan.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * 描述:提示对话框，标题、内容、确定与取消按钮
 */
public class CustomDialog extends AlertDialog {

    protected CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private final CustomDialog dialog;

        /**
         * The dialog exists from here on; create adds nothing to it.
         */
        public Builder(Context context) {
            this.context = context;
            this.dialog = new CustomDialog(context);
        }

        public Builder setTitle(String title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        /**
         * Resolves the string resource with the builder's context, then uses the text overload.
         */
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(textId), listener);
        }

        /**
         * The negative button can only be set from a string resource id.
         */
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, context.getString(textId), listener);
            return this;
        }

        public CustomDialog create() {
            return dialog;
        }
    }
}
