/*
 * Bottom share sheet. Constructing it inflates share_popup, wires its buttons and at once shows it
 * at the bottom of the parent's window, so no separate show call is made and the parent view must
 * already be attached. Seven share buttons go through one listener that switches on the view id
 * and hands the stored title and bitmap to ShareUtil. The WeChat targets first need openWXApp to
 * return true, QQ uses the Tencent SDK, and Qzone, Sina Weibo and Tencent Weibo go through a
 * system share intent matched by package. Cancel, or a tap above the content panel, dismisses it.
 */
package com.android.xiaomolongstudio.weiyan.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.android.xiaomolongstudio.weiyan.R;

/**
 * 描述:分享弹出的popupWindow
 */
public class SharePopupWindow extends PopupWindow {

    private Activity mActivity;
    private String mTitle;
    private View mParent;
    private View mMenuView;
    /**
     * Image shared by every target except WeChat friends, which receives text only.
     */
    private Bitmap mGetSaveBitmap;

    public SharePopupWindow(Activity activity, String title, View parent, Bitmap getSaveBitmap) {
        super(activity);
        this.mActivity = activity;
        this.mTitle = title;
        this.mParent = parent;
        this.mGetSaveBitmap = getSaveBitmap;
        // shareItemsOnClick is a field initializer, so it is already assigned when initView runs
        // from here.
        initView();
    }

    private void initView() {
        mMenuView = View.inflate(mActivity, R.layout.share_popup, null);
        //朋友
        mMenuView.findViewById(R.id.btn_friend).setOnClickListener(shareItemsOnClick);
        //朋友圈
        mMenuView.findViewById(R.id.btn_quan).setOnClickListener(shareItemsOnClick);
        //收藏
        mMenuView.findViewById(R.id.btn_collection).setOnClickListener(shareItemsOnClick);
        //QQ
        mMenuView.findViewById(R.id.btn_qq).setOnClickListener(shareItemsOnClick);
        //QQ空间
        mMenuView.findViewById(R.id.btn_qzone).setOnClickListener(shareItemsOnClick);
        //新浪微博
        mMenuView.findViewById(R.id.btn_sina).setOnClickListener(shareItemsOnClick);
        //腾讯微博
        mMenuView.findViewById(R.id.btn_tx).setOnClickListener(shareItemsOnClick);
        mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes key and touch input; the transparent drawable gives it a
        // background without painting anything behind the inflated layout.
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);//背景
        this.setBackgroundDrawable(dw);
        //显示至底部
        this.showAtLocation(mParent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Compares touches in the root view's coordinates: with pop_layout's top at 400 and a
        // finger lifted at y = 120 the popup closes, while lifting at 500 does nothing. Returning
        // true consumes every touch that reaches the root view.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * 设置点击item的监听
     */
    private View.OnClickListener shareItemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_friend:
                    //微信朋友
                    if (ShareUtil.getWXApi(mActivity).openWXApp()) {
                        // Friends get text only: the title followed by the share_info string.
                        ShareUtil.shareTextToWX(mActivity, mTitle + mActivity.getString(R.string.share_info), ShareUtil.WXSCENE_SESSION);
                    } else {
                        new CustomToast(mActivity, "检测到您未安装微信客户端").show();
                    }
                    break;
                case R.id.btn_quan:
                    //微信朋友圈
                    if (ShareUtil.getWXApi(mActivity).openWXApp()) {
                        // Timeline and favorites receive the bitmap as an image; the two cases
                        // differ only in the scene code passed.
                        ShareUtil.shareImageToWX(mActivity, mTitle, mGetSaveBitmap, ShareUtil.WXSCENE_TIMELINE);
                    } else {
                        new CustomToast(mActivity, "检测到您未安装微信客户端").show();
                    }
                    break;
                case R.id.btn_collection:
                    //微信收藏
                    if (ShareUtil.getWXApi(mActivity).openWXApp()) {
                        ShareUtil.shareImageToWX(mActivity, mTitle, mGetSaveBitmap, ShareUtil.WXSCENE_FAVORITE);
                    } else {
                        new CustomToast(mActivity, "检测到您未安装微信客户端").show();
                    }
                    break;
                case R.id.btn_qq://QQ
                    ShareUtil.shareToQQ(mActivity, mTitle, mGetSaveBitmap);
                    break;
                case R.id.btn_sina://新浪微博
                    // The last argument is matched as a substring of installed share targets'
                    // package or activity names by ShareUtil.initShareIntent; Qzone also goes this
                    // way rather than through ShareUtil.shareToQzone.
                    ShareUtil.initShareIntent(mActivity, mTitle, mGetSaveBitmap, "com.sina.weibo");
                    break;
                case R.id.btn_qzone://QQ空间
                    ShareUtil.initShareIntent(mActivity, mTitle, mGetSaveBitmap, "com.qzone");
                    break;
                case R.id.btn_tx://腾讯微博
                    ShareUtil.initShareIntent(mActivity, mTitle, mGetSaveBitmap, "com.tencent.WBlog");
                    break;
                default:
                    break;
            }
        }

    };
}
