/*
 * Stand-in for the WeChat SDK's WXWebpageObject: a plain holder for a shared page URL.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
