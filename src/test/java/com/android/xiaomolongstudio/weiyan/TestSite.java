package com.android.xiaomolongstudio.weiyan;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

/**
 * A local HTTP server standing in for the article sites: it serves the pages a test put in {@link #pages}
 * (path -> html; any other path is a 404) and records the paths asked for. Starting it points the app's
 * site settings (weiyan.article.base, weiyan.random.base) at it.
 */
public class TestSite implements AutoCloseable {
    public final Map<String, String> pages = new ConcurrentHashMap<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public TestSite() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            String page = pages.get(path);
            byte[] body = (page == null ? "not found" : page).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("weiyan.article.base", base);
        System.setProperty("weiyan.random.base", base);
    }

    /** A category list page with the given titles, as the article site lays them out. */
    public static String listPage(String... titles) {
        StringBuilder html = new StringBuilder("<html><body>");
        for (int i = 0; i < titles.length; i++) {
            html.append("<div class=\"PostHead\"><span class=\"post_month\">Mar</span><span class=\"post_day\">")
                    .append(i + 1).append("</span><h3><a href=\"http://www.lz13.cn/a/").append(i)
                    .append(".html\">").append(titles[i]).append("</a></h3></div>")
                    .append("<div class=\"PostContent1\">summary of ").append(titles[i]).append("</div>");
        }
        return html.append("</body></html>").toString();
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty("weiyan.article.base");
        System.clearProperty("weiyan.random.base");
    }
}
