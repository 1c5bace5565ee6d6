package com.android.xiaomolongstudio.weiyan.event;

/**
 * 描述:读完一篇文章的事件，阅读量随之刷新
 */
public class ArticleRecord {
}
