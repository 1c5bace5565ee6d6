/*
 * Bmob record for one feedback entry. It holds a title, content text, a sender id string and a
 * reference to a user record, each with a plain getter and setter.
 */
package com.android.xiaomolongstudio.weiyan.model;

import cn.bmob.v3.BmobObject;

/**
 * One feedback entry. feedbackId holds the device id, which the "my feedback" tab filters on.
 */
public class FeedbackTable extends BmobObject {
	String feedbackId;
	String feedbackTitle;
	String feedbackContent;
	/**
	 * Reference to the UserTable record of the user who sent the feedback.
	 */
	UserTable userTable;

	public String getFeedbackId() {
		return feedbackId;
	}

	public void setFeedbackId(String feedbackId) {
		this.feedbackId = feedbackId;
	}

	public String getFeedbackTitle() {
		return feedbackTitle;
	}

	public void setFeedbackTitle(String feedbackTitle) {
		this.feedbackTitle = feedbackTitle;
	}

	public String getFeedbackContent() {
		return feedbackContent;
	}

	public void setFeedbackContent(String feedbackContent) {
		this.feedbackContent = feedbackContent;
	}

	public UserTable getUserTable() {
		return userTable;
	}

	public void setUserTable(UserTable userTable) {
		this.userTable = userTable;
	}
}
