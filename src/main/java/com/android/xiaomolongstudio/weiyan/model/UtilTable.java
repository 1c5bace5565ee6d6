/*
 * A Bmob record of app-wide settings: invite-comment time, ad flag, welcome image URL, notice
 * message and code. All are strings, and with no setters, code outside this package can only read
 * them.
 */
package com.android.xiaomolongstudio.weiyan.model;

import cn.bmob.v3.BmobObject;

public class UtilTable extends BmobObject {
	String inviteCommentTime;
	String hasAd;
	String welcomeImageUrl;
	String noticeMsg;
	String noticeCode;

	public String getInviteCommentTime() {
		return inviteCommentTime;
	}

	public String getHasAd() {
		return hasAd;
	}

	public String getWelcomeImageUrl() {
		return welcomeImageUrl;
	}

	public String getNoticeMsg() {
		return noticeMsg;
	}

	public String getNoticeCode() {
		return noticeCode;
	}

}
