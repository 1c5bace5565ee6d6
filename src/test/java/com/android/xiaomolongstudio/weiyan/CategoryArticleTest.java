/*
 * Robolectric tests for the category lists and the article screen, run against a local test site.
 * The site's pages map holds the HTML for each request path, and its requests list records the
 * paths asked for. start opens MainActivity and finds one tab's fragment, spinner and list; serve
 * and page fill the site; rows, row and text read the list. Each test waits for background fetches
 * with TestUtil.waitFor before it asserts.
 */
package com.android.xiaomolongstudio.weiyan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.xiaomolongstudio.weiyan.adapter.WeiYanAdapter;
import com.android.xiaomolongstudio.weiyan.data.DataManager;
import com.android.xiaomolongstudio.weiyan.event.ArticleRecord;
import com.android.xiaomolongstudio.weiyan.ui.MainActivity;
import com.android.xiaomolongstudio.weiyan.ui.weiyan.ContentActivity;
import com.android.xiaomolongstudio.weiyan.ui.weiyan.WeiYanChildFragment;
import com.android.xiaomolongstudio.weiyan.util.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import rx.Subscription;

/** Jobs 1 and 2: a category tab lists its pages; a row opens the article, shown and counted. */
@RunWith(RobolectricTestRunner.class)
public class CategoryArticleTest {

    /**
     * Set by start and read by the helpers, so start must run before rows, row or text in each
     * test.
     */
    private MainActivity main;
    private Fragment fragment;
    private SwipeRefreshLayout swipe;
    private RecyclerView list;

    /** Starts the app, taps a tab and finds its spinner and list. */
    private void start(int index) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.cr)).getChildAt(0)).getChildAt(index).performClick();
        ViewPager pager = (ViewPager) main.findViewById(R.id.cs);
        fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        View tab = fragment.getView();
        // The swipe layout is the first child of R.id.ef. Its spinner circle is also one of its
        // children, so the list may sit at index 0 or 1.
        swipe = (SwipeRefreshLayout) ((ViewGroup) tab.findViewById(R.id.ef)).getChildAt(0);
        View first = swipe.getChildAt(0);
        list = (RecyclerView) (first instanceof RecyclerView ? first : swipe.getChildAt(1));
    }

    /** Serves every start page of each category, its title put for %s. */
    private static void serve(TestSite site, String html) {
        for (Map<String, String> category : AppUtil.getCategories()) {
            for (int page = 1; page <= 10; page++) {
                // Page 1 is path.html and later pages are path-n.html, the same names PageFetcher
                // builds.
                site.pages.put("/" + category.get("url") + (page == 1 ? "" : "-" + page) + ".html",
                        html.replace("%s", category.get("title")));
            }
        }
    }

    /** A list page of n rows titled prefix0.. */
    private static String page(String prefix, int n) {
        String[] titles = new String[n];
        for (int i = 0; i < n; i++) {
            // page("篇", 3) gives rows titled 篇0, 篇1 and 篇2.
            titles[i] = prefix + i;
        }
        return TestSite.listPage(titles);
    }

    private int rows() {
        // Zero while the fragment has set no adapter, as after a failed first fetch.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private View row(int position) {
        // Only rows that are laid out have a holder; any other position gives null here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void tabListsCategoryPageAndRowOpensArticle() throws Exception {
        try (TestSite site = new TestSite()) {
            // "%s" in the titles becomes each category's title, so tab 1 lists 人生感悟0 and 人生感悟1.
            serve(site, page("%s", 2));
            start(1);
            TestUtil.waitFor(() -> rows() == 2);
            assertEquals("人生感悟1", text(row(1), R.id.title));
            // The listed month "Mar" appears as 3月 through AppUtil.getMonth, followed by the day
            // 2.
            assertEquals("发布时间：3月2日\nsummary of 人生感悟1", text(row(1), R.id.content));

            row(1).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
            // The row's link, title, day, month and summary reach ContentActivity as string
            // extras.
            assertEquals("http://www.lz13.cn/a/1.html 人生感悟1 2 Mar summary of 人生感悟1", intent.getStringExtra("href")
                    + " " + intent.getStringExtra("title") + " " + intent.getStringExtra("day_item") + " "
                    + intent.getStringExtra("month_item") + " " + intent.getStringExtra("summary"));
        }
    }

    @Test
    public void articleShowsCleanTextAtChosenSizeCountsItAndPostsRecord() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // LARGE_SIZE maps to 20sp in AppUtil.setFontSize, checked below.
        PreferenceUtils.setPreferenceString(RuntimeEnvironment.getApplication(), AppConfig.FONT_SIZE_KEY,
                AppConfig.LARGE_SIZE);
        List<Object> bus = new ArrayList<>();
        // Collects every event posted to DataManager's observable during the test; the finally
        // block unsubscribes so later tests do not add to this list.
        Subscription subscription = DataManager.getInstance().toObservable().subscribe(bus::add);
        try (TestSite site = new TestSite()) {
            site.pages.put("/a/0.html", "<h1>head</h1><p>ab (cd)</p><p>你可能感兴趣的文章:ef www.lz13.cn</p>");
            serve(site, page("篇", 1));
            start(0);
            TestUtil.waitFor(() -> rows() == 1);
            row(0).performClick();
            // Read before the article screen is built, so the later total differs by this article
            // alone.
            int before = ReadUtil.getReadedTotal();
            ContentActivity article = Robolectric.buildActivity(ContentActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            TextView text = (TextView) article.findViewById(R.id.cg);
            TestUtil.waitFor(() -> text.length() > 0);

            String indent = "\n\n\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0";
            // Expected text: the h1 heading is dropped, "ab" and "cd" are split at the brackets,
            // the 你可能感兴趣的文章: lead-in and the site name are removed, and each piece ends with two
            // newlines and six no-break spaces.
            assertEquals("ab" + indent + "cd" + indent + "ef" + indent, text.getText().toString());
            // Dividing pixels by scaledDensity gives back the sp value that was set.
            assertEquals(20f, text.getTextSize() / article.getResources().getDisplayMetrics().scaledDensity, 0.01f);
            // The read total grows by the character count of the shown text.
            assertEquals(before + text.length(), ReadUtil.getReadedTotal());
            assertEquals(1, bus.size());
            assertTrue(bus.get(0) instanceof ArticleRecord);
            // After a successful load R.id.d7 is shown and the spinner R.id.d4 is off.
            assertEquals(View.VISIBLE, article.findViewById(R.id.d7).getVisibility());
            assertFalse(((SwipeRefreshLayout) article.findViewById(R.id.d4)).isRefreshing());
        } finally {
            subscription.unsubscribe();
        }
    }

    @Test
    public void refreshReplacesLoadMoreAppendsAndPageWithoutHeadsKeepsList() throws Exception {
        try (TestSite site = new TestSite()) {
            serve(site, page("旧", 12));
            start(0);
            TestUtil.waitFor(() -> rows() == 12);
            // Scrolling far past the end shows the last row and triggers load more, which appends
            // a second page of 12 rows.
            list.scrollBy(0, 100000);
            TestUtil.waitFor(() -> rows() == 24);

            // A page with no list heads, served for every category page.
            serve(site, "<div class=\"PostContent1\">body only</div>");
            // Scrolls up first because the list already rests at the bottom; only a real downward
            // scroll reaches onScrolled with dy > 0.
            list.scrollBy(0, -100);
            list.scrollBy(0, 100000);
            // the answer waits for the main looper, so a spinner set now ends only once the page is handled
            swipe.setRefreshing(true);
            TestUtil.waitFor(() -> !swipe.isRefreshing());
            // The page without heads neither clears nor extends the list, in the view or in the
            // adapter's data.
            assertEquals(24, rows());
            assertEquals(24, ((WeiYanAdapter) list.getAdapter()).getListPostContent().size());

            serve(site, page("新", 2));
            // the pull's spinner animation does not run here: call the listener it ends with
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
            TestUtil.waitFor(() -> rows() == 2);
            assertEquals("新1", text(row(1), R.id.title));
            // A refresh asks for page 1 of the tab's category again and replaces the rows.
            assertTrue(site.requests.get(site.requests.size() - 1).endsWith("qingchunlizhi.html"));
        }
    }

    @Test
    public void loadMoreDrawsFromFirstToLastPage() throws Exception {
        try (TestSite site = new TestSite()) {
            serve(site, page("篇", 12));
            start(0);
            TestUtil.waitFor(() -> rows() == 12);
            // The fragment's private random picks the page for load more; a stub that returns a
            // fixed draw makes the page predictable.
            Field random = WeiYanChildFragment.class.getDeclaredField("random");
            random.setAccessible(true);
            // Draw 0 should ask for page 1 and draw 9 for page 10, as the requests checked below
            // show.
            for (int draw : new int[] {0, 9}) {
                random.set(fragment, new Random() {
                    @Override
                    public int nextInt(int bound) {
                        return draw;
                    }
                });
                int before = rows();
                // The same up-then-down scroll as above, so onScrolled sees dy > 0 at the last
                // row.
                list.scrollBy(0, -100);
                list.scrollBy(0, 100000);
                TestUtil.waitFor(() -> rows() == before + 12);
            }
            int n = site.requests.size();
            // The last two requests: page 1 as qingchunlizhi.html and page 10 as
            // qingchunlizhi-10.html.
            assertEquals("/lizhi/qingchunlizhi.html /lizhi/qingchunlizhi-10.html",
                    site.requests.get(n - 2) + " " + site.requests.get(n - 1));
        }
    }

    @Test
    public void failedFetchesStopSpinnersAndArticleSaysSo() throws Exception {
        try (TestSite site = new TestSite()) {
            // Nothing is served, so every fetch fails.
            start(0);
            // The one failed request for the first tab must end with the spinner off and no
            // adapter set.
            TestUtil.waitFor(() -> site.requests.size() == 1 && !swipe.isRefreshing());
            assertNull(list.getAdapter());

            int toasts = ShadowToast.shownToastCount();
            // An article link that the site does not serve.
            Intent intent = new Intent(main, ContentActivity.class).putExtra("href", "http://www.lz13.cn/gone.html");
            ContentActivity article = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
            SwipeRefreshLayout spinner = (SwipeRefreshLayout) article.findViewById(R.id.d4);
            // The second request is the article's; the test waits for it to fail and for the
            // spinner to stop.
            TestUtil.waitFor(() -> site.requests.size() == 2 && !spinner.isRefreshing());
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            // Exactly one new toast, whose R.id.txt view holds the network-failure message.
            assertEquals("网络不给力", text(ShadowToast.getLatestToast().getView(), R.id.txt));
        }
    }
}
