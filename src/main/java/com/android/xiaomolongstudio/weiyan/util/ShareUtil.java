/*
 * Sends content to WeChat, QQ, Qzone and other apps. WeChat requests go through one IWXAPI cached
 * in the static api by getWXApi; the text and image senders map this class's scene codes to SDK
 * constants and tag each request with a string from buildTransaction. The image paths first save
 * the bitmap through StringToPhotoUtil.saveToSdCard and then read its static savePhotoPath, so
 * that save must set the path before the next line reads it. QQ and Qzone share a Tencent instance
 * cached in the static mTencent, separate from LoginUtil's, and initShareIntent sends an
 * ACTION_SEND intent aimed at one installed app.
 */
package com.android.xiaomolongstudio.weiyan.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.xiaomolongstudio.weiyan.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述:分享
 */
public class ShareUtil {

    //缩略图尺寸
    private static final int THUMB_SIZE = 150;
    //微信api
    public static IWXAPI api = null;
    /**
     * Codes checked by shareTextToWX and shareImageToWX, which turn each into the matching
     * SendMessageToWX.Req constant; any other value leaves req.scene unassigned there.
     */
    public static int WXSCENE_SESSION = 1;
    public static int WXSCENE_TIMELINE = 2;
    public static int WXSCENE_FAVORITE = 3;
    //QQ-Tencent
    public static Tencent mTencent = null;


    /**
     * 获取IWXAPI
     */
    public static IWXAPI getWXApi(Activity activity) {
        // Created once from the first caller's Activity; later calls return the same instance
        // whatever Activity they pass.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
        }
        return api;
    }

    /**
     * 分享网页到微信
     */
    public static void shareWebToWX(Activity activity, String text, int WXSCENE) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = "http://app.mi.com/detail/25323";
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = "WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long";
        msg.description = "WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description Very Long Very Long Very Long Very Long Very Long Very Long Very Long";
        Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
        // The thumbnail is the launcher icon encoded as PNG bytes; bmpToByteArray recycles the
        // decoded bitmap.
        msg.thumbData = bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = WXSCENE;
        getWXApi(activity).sendReq(req);
    }

    /**
     * 文本
     */
    public static void shareTextToWX(Activity activity, String text, int WXSCENE) {
        // 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        // Text over 5 * 1024 = 5120 chars keeps its first 5100 plus an ellipsis, so a 6000-char
        // input becomes 5102 chars; exactly 5120 chars passes unchanged. A null text throws here.
        if (text.length() > 5 * 1024) {
            textObj.text = text.substring(0, 5100) + "……";
        } else {
            textObj.text = text;
        }
        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The description has its own cap: over 512 chars keeps the first 500 plus an ellipsis, so
        // a 600-char text gives a 502-char description.
        if (text.length() > 512) {
            msg.description = text.substring(0, 500) + "……";
        } else {
            msg.description = text;
        }
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        if (WXSCENE == WXSCENE_SESSION) {//朋友
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (WXSCENE == WXSCENE_TIMELINE) {//朋友圈
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else if (WXSCENE == WXSCENE_FAVORITE) {//收藏
            req.scene = SendMessageToWX.Req.WXSceneFavorite;
        }
        getWXApi(activity).sendReq(req);
    }

    private static String buildTransaction(final String type) {
        // Appends the current millisecond count to the type, e.g. "text" followed by the digits;
        // two calls with the same type in the same millisecond give the same string, and a null
        // type yields the digits alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 图片
     */
    public static void shareImageToWX(Activity activity, String title, Bitmap getSaveBitmap, int WXSCENE) {
        // 保存图片到SD卡
        StringToPhotoUtil.saveToSdCard(activity, getSaveBitmap, title);
        // Reads the path set by the save above; if no file exists there, a long toast shows the
        // path and nothing is sent.
        String path = StringToPhotoUtil.savePhotoPath;
        File file = new File(path);
        if (!file.exists()) {
            String tip = " path = " + path;
            Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
            return;
        }
        WXImageObject imgObj = new WXImageObject();
        // The full image travels as a file path; only the thumbnail is sent as bytes.
        imgObj.setImagePath(path);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // 压缩成微信要求的大小
        Bitmap bmp = BitmapFactory.decodeFile(path);
        // The thumbnail is forced to 150 by 150 whatever the aspect ratio; the full decode is
        // recycled right after scaling and bmpToByteArray recycles the thumbnail, so neither
        // bitmap can be reused.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        bmp.recycle();
        msg.thumbData = bmpToByteArray(thumbBmp, true);
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        // 分享范围
        if (WXSCENE == WXSCENE_SESSION) {//朋友
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (WXSCENE == WXSCENE_TIMELINE) {//朋友圈
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else if (WXSCENE == WXSCENE_FAVORITE) {//收藏
            req.scene = SendMessageToWX.Req.WXSceneFavorite;
        }
        getWXApi(activity).sendReq(req);
    }


    /**
     * 图片转换字节数组
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        // Encodes as PNG; with needRecycle true the bitmap is recycled after encoding, so the
        // caller must not use it afterwards. Closing a ByteArrayOutputStream has no effect, so the
        // catch only covers the declared exception.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 分享到QQ
     */
    public static void shareToQQ(final Activity activity, String title, Bitmap getSaveBitmap) {

        StringToPhotoUtil.saveToSdCard(activity, getSaveBitmap, title);
        String savePhotoPath = StringToPhotoUtil.savePhotoPath;
        // An empty or null path after the save counts as failure and shows a toast; otherwise the
        // image is shared by its local path.
        boolean shareStatus = TextUtils.isEmpty(savePhotoPath);
        if (shareStatus) {
            new CustomToast(activity, "分享失败").show();
        } else {
            // Created lazily with AppConfig.QQ_SHARE_APPID and shared with shareToQzone; the first
            // caller's Activity is the one passed to createInstance.
            if (mTencent == null) {
                mTencent = Tencent.createInstance(AppConfig.QQ_SHARE_APPID, activity);
            }
            Bundle params = new Bundle();
            params.putString("imageLocalUrl", savePhotoPath);
            params.putString("appName", activity.getString(R.string.app_name));//应用名称
            params.putInt("req_type", 5);
            // Each SDK outcome maps only to its own toast; nothing is stored or posted.
            mTencent.shareToQQ(activity, params, new IUiListener() {
                @Override
                public void onError(UiError uiError) {
                    new CustomToast(activity, "分享失败").show();
                }

                @Override
                public void onComplete(Object o) {
                    new CustomToast(activity, "分享成功").show();
                }

                @Override
                public void onCancel() {
                    new CustomToast(activity, "分享取消").show();
                }
            });
        }
    }

    /**
     * 分享到QQ空间:图文
     */
    public static void shareToQzone(final Activity activity, String title, Bitmap getSaveBitmap) {
        StringToPhotoUtil.saveToSdCard(activity, getSaveBitmap, title);
        String savePhotoPath = StringToPhotoUtil.savePhotoPath;
        boolean shareStatus = TextUtils.isEmpty(savePhotoPath);
        if (shareStatus) {
            new CustomToast(activity, "分享失败").show();
        } else {
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            // The title gets a fixed hashtag prefix and the summary a fixed lead-in plus
            // share_info; the single saved image goes in the imageUrl list.
            params.putString("title", "#微言，言不微#" + title);
            params.putString("summary", "来自微言的分享" + activity.getString(R.string.share_info));
            params.putString("targetUrl", "http://app.mi.com/detail/25323");
            ArrayList<String> imageUrls = new ArrayList<String>();
            imageUrls.add(savePhotoPath);
            params.putStringArrayList("imageUrl", imageUrls);
            if (mTencent == null) {
                mTencent = Tencent.createInstance(AppConfig.QQ_SHARE_APPID, activity);
            }
            mTencent.shareToQzone(activity, params, new IUiListener() {
                @Override
                public void onError(UiError uiError) {
                    new CustomToast(activity, "分享失败").show();
                }

                @Override
                public void onComplete(Object o) {
                    new CustomToast(activity, "分享成功").show();
                }

                @Override
                public void onCancel() {
                    new CustomToast(activity, "分享取消").show();
                }
            });
        }

    }


    /**
     * 通过系统分享到指定应用
     */
    public static void initShareIntent(Activity activity, String title, Bitmap getSaveBitmap, String _packageName) {
        StringToPhotoUtil.saveToSdCard(activity, getSaveBitmap, title);
        String savePhotoPath = StringToPhotoUtil.savePhotoPath;

        // share_tip, title and share_info joined; sent as EXTRA_TEXT once a target app matches.
        String shareTitle = activity.getString(R.string.share_tip) + title + activity.getString(R.string.share_info);

        boolean shareStatus = TextUtils.isEmpty(savePhotoPath);

        if (shareStatus) {
            new CustomToast(activity, "分享失败").show();
        } else {

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(shareIntent, 0);
            if (!resInfo.isEmpty()) {
                boolean include = false;
                for (ResolveInfo info : resInfo) {
                    // Case-insensitive substring match on package or activity class name, first
                    // match wins: "com.sina.weibo" matches any target whose package contains it.
                    // The subject extra is the literal word subject.
                    if (info.activityInfo.packageName.toLowerCase().contains(_packageName.toLowerCase()) ||
                            info.activityInfo.name.toLowerCase().contains(_packageName.toLowerCase())) {
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "subject");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
                        if (!"".equals(savePhotoPath)) {
                            shareIntent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.fromFile(new File(savePhotoPath)));
                        }
                        // Setting the package limits the chooser to activities of the matched app.
                        shareIntent.setPackage(info.activityInfo.packageName);
                        include = true;
                        break;
                    }
                }
                // With no matching app a long toast is shown and the chooser is skipped.
                if (!include) {
                    Toast.makeText(activity, "未能找到该分享应用", Toast.LENGTH_LONG).show();
                    return;
                }

                activity.startActivity(Intent.createChooser(shareIntent, "选择"));
            }
        }
    }
}
