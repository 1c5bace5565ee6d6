/*
 * A Bmob-stored comment record holding an id, a title, the content text and the UserTable object
 * it is attached to, read and written only through plain getters and setters.
 */
package com.android.xiaomolongstudio.weiyan.model;

import cn.bmob.v3.BmobObject;

public class CommentTable extends BmobObject {
	String CommentId;
	String CommentTitle;
	String CommentContent;
	UserTable userTable;

	public String getCommentId() {
		return CommentId;
	}

	/**
	 * The parameter has the same name as the field, so this. is needed to assign the field rather
	 * than the parameter.
	 */
	public void setCommentId(String CommentId) {
		this.CommentId = CommentId;
	}

	public String getCommentTitle() {
		return CommentTitle;
	}

	public void setCommentTitle(String commentTitle) {
		this.CommentTitle = commentTitle;
	}

	public String getCommentContent() {
		return CommentContent;
	}

	public void setCommentContent(String commentContent) {
		this.CommentContent = commentContent;
	}

	public UserTable getUserTable() {
		return userTable;
	}

	public void setUserTable(UserTable userTable) {
		this.userTable = userTable;
	}

}
