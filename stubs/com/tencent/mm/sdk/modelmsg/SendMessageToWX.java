/*
 * Stand-in for the WeChat SDK's SendMessageToWX: only the Req holder the app fills in.
 */
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

    public static class Req extends BaseReq {

        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;
        public static final int WXSceneFavorite = 2;

        public WXMediaMessage message;
        public int scene;
    }
}
