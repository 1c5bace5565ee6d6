/*
 * Result of the duplicate check that ContentActivity runs before adding a favourite. It first
 * closes the activity's progress dialog. If any matching record came back it shows a dialog;
 * otherwise it builds a MyCollectTable from ContentActivity's article fields, with the device id
 * as owner, saves it and reports the outcome in a toast.
 */
package com.android.xiaomolongstudio.weiyan.ui.weiyan;

import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;

import com.android.xiaomolongstudio.weiyan.model.MyCollectTable;
import com.android.xiaomolongstudio.weiyan.util.AppUtil;
import com.android.xiaomolongstudio.weiyan.util.CustomToast;

import java.util.List;

/**
 * 收藏前的查重：本设备已收藏该文章则提示，否则保存
 */
class CollectQueryCallback extends FindListener<MyCollectTable> {

    private final ContentActivity activity;
    private final String deviceId;

    CollectQueryCallback(ContentActivity activity, String deviceId) {
        this.activity = activity;
        this.deviceId = deviceId;
    }

    @Override
    public void onSuccess(List<MyCollectTable> list) {
        dismissProgress();
        // Any non-empty result counts as already saved; only the size is checked.
        if (list.size() > 0) {
            AppUtil.createCustomDialog(activity, "已经收藏");
            return;
        }
        MyCollectTable collect = new MyCollectTable();
        collect.setCollectUserId(deviceId);
        // The link is stored twice: as the collect id used for matching, and as weiyan_href, which
        // the favourites list reads back as href.
        collect.setCollectId(activity.href);
        collect.setWeiyan_content(activity.summary);
        collect.setWeiyan_day_item(activity.dayItem);
        collect.setWeiyan_href(activity.href);
        collect.setWeiyan_month_item(activity.monthItem);
        collect.setWeiyan_title(activity.title);
        collect.save(activity, new SaveListener() {
            @Override
            public void onSuccess() {
                new CustomToast(activity, "收藏成功").show();
            }

            @Override
            public void onFailure(int code, String msg) {
                new CustomToast(activity, "收藏失败").show();
            }
        });
    }

    @Override
    public void onError(int code, String msg) {
        // The progress dialog also closes on failure, so it does not stay up after the query.
        dismissProgress();
        new CustomToast(activity, "网络不给力").show();
    }

    private void dismissProgress() {
        // The null and isShowing checks let both paths call this, even when the dialog was never
        // created or is already gone.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
