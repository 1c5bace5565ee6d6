/*
 * Builds page addresses for the article site and fetches them as Observables of the decoded page
 * text. fetch(path, page) turns a category path and page number into a file name, fetch(path) puts
 * the site base in front, and get does the request. The request runs only when the Observable is
 * subscribed, so each subscription makes its own request and any failure reaches the subscriber as
 * onError.
 */
package com.android.xiaomolongstudio.weiyan.ui.weiyan;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * 文章站点的页面请求。站点地址可用系统属性weiyan.article.base指向别的服务器(如本机的测试服务器)
 */
public class PageFetcher {

    /**
     * @param path 相对站点的地址
     */
    public static Observable<String> fetch(String path) {
        // The base is read again on every call, so setting the system property before a fetch
        // redirects that fetch and later ones. It is joined to the path without a separator, so a
        // base must end with a slash, as the default does.
        return get(System.getProperty("weiyan.article.base", "http://www.lz13.cn/") + path);
    }

    /**
     * 分类列表页：第1页为path.html，第n页为path-n.html
     */
    public static Observable<String> fetch(String path, int page) {
        // Page 1 gives "path.html" and page 3 gives "path-3.html"; every other number, 0 and
        // negatives included, takes the dash form.
        return fetch(page != 1 ? path + "-" + page + ".html" : path + ".html");
    }

    /**
     * GET整页，按UTF-8解码；非200的响应作为错误
     */
    public static Observable<String> get(final String url) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws IOException {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    // Any code other than 200, such as 404, becomes an IOException carrying the
                    // URL and the code.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException(url + ": " + connection.getResponseCode());
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    // The whole body is copied into memory in 8 KB chunks before decoding, so a
                    // multibyte character split across two chunks still decodes whole.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    return out.toString("UTF-8");
                } finally {
                    // Runs on both the success and the error path.
                    connection.disconnect();
                }
            }
        });
    }
}
