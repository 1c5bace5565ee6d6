package com.android.xiaomolongstudio.weiyan.model;

import cn.bmob.v3.BmobUser;

/**
 * Bmob user signed in through QQ: the QQ nickname and avatar address are kept with the account.
 */
public class UserTable extends BmobUser {
	String nickname;
	String headUrl;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
}
