/*
 * Builds the random article address from a system property base, or the built-in default, and
 * returns PageFetcher's observable for it.
 */
package com.android.xiaomolongstudio.weiyan.ui.random;

import com.android.xiaomolongstudio.weiyan.ui.weiyan.PageFetcher;

import rx.Observable;

/**
 * 随机文章页。站点地址可用系统属性weiyan.random.base指向别的服务器(如本机的测试服务器)
 */
class RandomArticleSource {

    static Observable<String> fetch() {
        // The base must end with a slash, since random is appended directly.
        return PageFetcher.get(System.getProperty("weiyan.random.base", "http://meiriyiwen.com/") + "random");
    }
}
