/*
 * Stand-in for the WeChat SDK's WXAPIFactory: no WeChat SDK here. The IWXAPI it returns opens
 * the WeChat app, or hands a message to it through a plain ACTION_SEND intent, when it is installed.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelmsg.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;

/**
 * Sends requests through ordinary intents; the appId given to createWXAPI is ignored, while the
 * WeChat SDK uses it to identify the app to WeChat.
 */
public class WXAPIFactory {

    private static final String WX_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context.getApplicationContext());
    }

    private static class StandInApi implements IWXAPI {

        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean openWXApp() {
            Intent i = context.getPackageManager().getLaunchIntentForPackage(WX_PACKAGE);
            if (i == null) {
                return false;
            }
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            try {
                context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WX_PACKAGE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("transaction", req.transaction);
            if (req instanceof SendMessageToWX.Req) {
                SendMessageToWX.Req sendReq = (SendMessageToWX.Req) req;
                intent.putExtra("scene", sendReq.scene);
                WXMediaMessage msg = sendReq.message;
                if (msg != null) {
                    intent.putExtra("description", msg.description);
                    // The message title, thumbData and any WXWebpageObject URL are not passed on,
                    // unlike the WeChat SDK, which sends the whole message to WeChat.
                    if (msg.mediaObject instanceof WXTextObject) {
                        intent.putExtra(Intent.EXTRA_TEXT, ((WXTextObject) msg.mediaObject).text);
                    } else if (msg.mediaObject instanceof WXImageObject) {
                        intent.putExtra("imagePath", ((WXImageObject) msg.mediaObject).imagePath);
                    }
                }
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                return false;
            }
            return true;
        }
    }
}
