/*
 * A Bmob record for one favourite article: its title, link, day and month labels and summary text,
 * plus two ids that key it. ContentActivity fills every field before saving and looks records up
 * by collectUserId and collectId together to decide whether an article is already a favourite.
 */
package com.android.xiaomolongstudio.weiyan.model;

import cn.bmob.v3.BmobObject;

public class MyCollectTable extends BmobObject {
	/**
	 * A fixed serialization version id, so serialized copies stay compatible when fields are added
	 * or removed.
	 */
	private static final long serialVersionUID = -4911463608282470480L;
	private String weiyan_title;
	private String weiyan_href;
	private String weiyan_day_item;
	private String weiyan_month_item;
	private String weiyan_content;
	/**
	 * ContentActivity sets this to the article link, the same value as weiyan_href, and queries on
	 * it.
	 */
	private String collectId;
	/**
	 * Holds the device id; paired with collectId it keeps one favourite per device and article.
	 */
	private String collectUserId;

	public String getCollectId() {
		return collectId;
	}

	public void setCollectId(String collectId) {
		this.collectId = collectId;
	}

	public String getWeiyan_title() {
		return weiyan_title;
	}

	public void setWeiyan_title(String weiyan_title) {
		this.weiyan_title = weiyan_title;
	}

	public String getWeiyan_href() {
		return weiyan_href;
	}

	public void setWeiyan_href(String weiyan_href) {
		this.weiyan_href = weiyan_href;
	}

	public String getWeiyan_day_item() {
		return weiyan_day_item;
	}

	public void setWeiyan_day_item(String weiyan_day_item) {
		this.weiyan_day_item = weiyan_day_item;
	}

	public String getWeiyan_month_item() {
		return weiyan_month_item;
	}

	public void setWeiyan_month_item(String weiyan_month_item) {
		this.weiyan_month_item = weiyan_month_item;
	}

	public String getWeiyan_content() {
		return weiyan_content;
	}

	public void setWeiyan_content(String weiyan_content) {
		this.weiyan_content = weiyan_content;
	}

	public String getCollectUserId() {
		return collectUserId;
	}

	public void setCollectUserId(String collectUserId) {
		this.collectUserId = collectUserId;
	}
}
