/*
 * Counts article reads in preferences. On the read that reaches the stored threshold it offers a
 * prompt to rate the app in a store, and shows a message dialog instead when no store app can open
 * the link.
 */
package com.android.xiaomolongstudio.weiyan.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.android.xiaomolongstudio.weiyan.R;

/**
 * 描述:阅读篇数达到inviteCommentTime时，邀请用户去市场评价(只邀请一次)
 */
public class InviteCommentUtil {

    private static final String READ_COUNT_KEY = "readCount";
    private static final String INVITE_COMMENT_TIME_KEY = "inviteCommentTime";

    public void startComment(final Activity activity) {
        // Increments on every call, including after the prompt, so the exact-match check below
        // holds on one read only.
        int readCount = PreferenceUtils.getPreferenceInt(activity, READ_COUNT_KEY, 0) + 1;
        PreferenceUtils.setPreferenceInt(activity, READ_COUNT_KEY, readCount);
        // The threshold is stored as a string and defaults to "10"; a non-numeric stored value
        // makes parseInt throw.
        int inviteTime = Integer.parseInt(PreferenceUtils.getPreferenceString(activity, INVITE_COMMENT_TIME_KEY, "10"));
        // Exact match only: with the default, the 10th call shows the prompt and the 9th and 11th
        // calls do not.
        if (readCount != inviteTime) {
            return;
        }
        new CustomDialog.Builder(activity).setTitle("喜欢微言吗？")
                .setMessage("您已阅读" + readCount + "篇文章，去市场给微言一个评价吧！")
                .setPositiveButton("去评价", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // startActivity throws when no activity can handle the store link; the
                        // catch turns that into a message dialog.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            AppUtil.createCustomDialog(activity, "未找到安卓市场");
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }
}
