/*
 * Stand-in for the WeChat SDK's IWXAPI: the two calls the app makes (see WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.BaseReq;

public interface IWXAPI {

    boolean openWXApp();

    boolean sendReq(BaseReq req);
}
