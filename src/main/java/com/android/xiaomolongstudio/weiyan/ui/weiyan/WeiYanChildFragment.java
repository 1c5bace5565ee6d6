/*
 * Shows one category's post list and loads it only when its tab is visible. newInstance packs the
 * category's title, url and page count into the arguments. loadIfVisible requests a page only once
 * both the view exists and the tab is visible. Either onViewCreated or setUserVisibleHint can come
 * last and start the request. parsePage scrapes the returned HTML into two lists, titles and
 * summaries, that are paired by position. The first non-empty page creates the adapter, and later
 * pages are appended to it.
 */
package com.android.xiaomolongstudio.weiyan.ui.weiyan;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.xiaomolongstudio.weiyan.R;
import com.android.xiaomolongstudio.weiyan.adapter.WeiYanAdapter;
import com.android.xiaomolongstudio.weiyan.ui.BaseFragment;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WeiYanChildFragment extends BaseFragment {

    private String url;
    private Document doc;
    private List<Map<String, String>> posts;
    private List<Map<String, String>> contents;
    PullLoadMoreRecyclerView recyclerView;
    WeiYanAdapter adapter;
    private boolean isVisibleToUser;
    private boolean isViewCreated;
    /**
     * Overwritten in onViewCreated with a random start page.
     */
    int page = 1;
    /**
     * Replaced by the argument in readArguments; the default only lasts until then.
     */
    String allPage = "10";
    Random random = new Random();

    /**
     * The map must hold non-null "title", "url" and "allPage" values, or toString throws. The
     * title is stored but readArguments does not read it back.
     */
    public static WeiYanChildFragment newInstance(Map<String, String> data) {
        WeiYanChildFragment fragment = new WeiYanChildFragment();
        Bundle args = new Bundle();
        args.putString("title", data.get("title").toString());
        args.putString("url", data.get("url").toString());
        args.putString("allPage", data.get("allPage").toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.by, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        initRecycler(view);
        // The start page is random in 1..allPage; with "10" that is 1 to 10. allPage must parse
        // to a positive integer or this throws.
        page = random.nextInt(Integer.parseInt(allPage)) + 1;

        isViewCreated = true;
        loadIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before the view exists; the flag is then recorded, and onViewCreated does
        // the load.
        if (getUserVisibleHint()) {
            this.isVisibleToUser = true;
            lazyLoad();
        } else {
            this.isVisibleToUser = false;
            onHidden();
        }
    }

    protected void lazyLoad() {
        loadIfVisible();
    }

    protected void loadIfVisible() {
        // Both flags are needed because recyclerView is null until initRecycler runs. Each later
        // return to visibility requests the current page again.
        if (isVisibleToUser && isViewCreated) {
            recyclerView.setRefreshing(true);
            requestPage();
        }
    }

    /**
     * Empty hook called whenever the tab stops being visible.
     */
    protected void onHidden() {

    }


    private void readArguments() {
        Bundle args = getArguments();
        url = args.getString("url");
        allPage = args.getString("allPage");
    }

    private void initRecycler(View view) {
        recyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.ef);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        // Only an exact 1536×2048 display gets a three-column grid; every other size gets a
        // single-column list.
        if (screenWidth == 1536 && screenHeight == 2048) {
            recyclerView.setGridLayout(3);
        }else {
            recyclerView.setLinearLayout();
        }

        recyclerView.setOnPullLoadMoreListener(new LoadMoreListener(this));

    }


    final void requestPage() {
        load(PageFetcher.fetch(url, page), new PageCallback(this));
    }

    /**
     * Titles and summaries come from separate class lookups and are linked only by index. Any
     * exception is printed and swallowed, so a page that fails to parse leaves the displayed list
     * as it was.
     */
    public void parsePage(String html) {
        try {
            doc = Jsoup.parse(html);
            posts = new ArrayList<>();
            Elements elements = doc.getElementsByClass("PostHead");
            for (Element element : elements) {
                Map<String, String> map = new HashMap<>();
                map.put("title", element.getElementsByTag("h3").text());
                // Elements.attr returns the href of the first link in the heading, or an empty
                // string when there is none.
                map.put("href", element.getElementsByTag("a").attr("href"));
                map.put("post_month", element.getElementsByClass("post_month").text());
                map.put("post_day", element.getElementsByClass("post_day").text());
                posts.add(map);
            }

            contents = new ArrayList<>();
            Elements elements2 = doc.getElementsByClass("PostContent1");
            for (Element element : elements2) {
                Map<String, String> map = new HashMap<>();
                map.put("postContent", element.text());
                contents.add(map);
            }

            // A page with no post headings changes nothing, even if it has summaries.
            if (posts.size() > 0) {
                if (adapter == null) {
                    adapter = new WeiYanAdapter(getActivity(), posts, contents);
                    recyclerView.setAdapter(adapter);
                } else {
                    // Summaries are appended even when their count differs from the titles, which
                    // would shift the pairing for later rows.
                    adapter.getListTitle().addAll(posts);
                    adapter.getListPostContent().addAll(contents);
                    adapter.notifyDataSetChanged();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
