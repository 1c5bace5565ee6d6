/*
 * Robolectric tests for the daily random article screen, opened through MainActivity's drawer. A
 * test site answers /random with HTML built by page, and tests swap that page between steps so
 * each load shows a new title. Every load is triggered by a drag, a toolbar refresh or a scroll to
 * the end, and waitTitle blocks until the title view changes. Helpers count /random requests and
 * read the refresh spinner. Preferences are written before the screen opens, so they control font
 * size, the ad and the review invitation.
 */
package com.android.xiaomolongstudio.weiyan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.*;
import android.os.*;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.*;
import android.widget.*;

import com.android.xiaomolongstudio.weiyan.data.DataManager;
import com.android.xiaomolongstudio.weiyan.event.ArticleRecord;
import com.android.xiaomolongstudio.weiyan.ui.MainActivity;
import com.android.xiaomolongstudio.weiyan.ui.comment.CommentActivity;
import com.android.xiaomolongstudio.weiyan.util.AppConfig;
import com.android.xiaomolongstudio.weiyan.util.ReadUtil;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import rx.Subscription;

/** Job 6: 每日推荐 (ui.random.RandomFragment), reached from MainActivity's drawer. */
@RunWith(RobolectricTestRunner.class)
public class RandomArticleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Default shared preferences; tests set the font size, inviteCommentTime and hasAd here before
     * the screen opens, and read readCount back.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private static String page(String title, String author, String text) {
        // Uses the element id and classes the screen parses: div article_show, h1 for the title, p
        // article_author and p article_text.
        return "<div id=article_show><h1>" + title + "</h1><p class=article_author>" + author
                + "</p><p class=article_text>" + text + "</p></div>";
    }

    private static MainActivity openRandom() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) a.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.nav_random, 0);
        // Runs the fragment switch that the drawer action posted.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitTitle(MainActivity a, String title) throws InterruptedException {
        TestUtil.waitFor(() -> text(a, R.id.fn).equals(title));
    }

    /** Finger drag on the SwipeRefreshLayout: down refreshes, up pulls the XScrollView. */
    private static void drag(MainActivity a, float fromY, float toY) {
        View v = a.findViewById(R.id.d4);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 50, fromY + (toY - fromY) * Math.min(i, 10) / 10, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Robolectric never calls the spinner's View.onAnimationEnd, which tells the refresh listener. */
    private static void endSpinnerAnimation(MainActivity a) throws Exception {
        ViewGroup swipe = (ViewGroup) a.findViewById(R.id.d4);
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i) instanceof ImageView) end.invoke(swipe.getChildAt(i));
        }
    }

    private static long random(TestSite site) {
        // Counts requests whose path is exactly /random.
        return site.requests.stream().filter("/random"::equals).count();
    }

    private static boolean refreshing(MainActivity a) {
        return ((SwipeRefreshLayout) a.findViewById(R.id.d4)).isRefreshing();
    }

    @Test
    public void articleShowsAndSwipeMenuPullUpLoadOthersAndCommentOpens() throws Exception {
        // Mounted storage lets the read total be saved; with LARGE_SIZE the body text should
        // measure 20sp.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        prefs.edit().putString(AppConfig.FONT_SIZE_KEY, AppConfig.LARGE_SIZE).commit();
        int readBefore = ReadUtil.getReadedTotal();
        List<Object> events = new ArrayList<>();
        // Collects everything posted on the DataManager stream so the test can count ArticleRecord
        // events; the subscription is released in finally.
        Subscription bus = DataManager.getInstance().toObservable().subscribe(events::add);
        try (TestSite site = new TestSite()) {
            site.pages.put("/random", page("春天", "张三", "一二三四五"));
            MainActivity a = openRandom();
            waitTitle(a, "春天");
            assertEquals("文/张三", text(a, R.id.fo));
            assertEquals("一二三四五", text(a, R.id.fp).trim());
            assertEquals(20 * app.getResources().getDisplayMetrics().scaledDensity,
                    ((TextView) a.findViewById(R.id.fp)).getTextSize(), 0.01f);
            // The read total grows by the untrimmed length of the shown body.
            assertEquals(readBefore + text(a, R.id.fp).length(), ReadUtil.getReadedTotal());
            assertEquals(View.VISIBLE, a.findViewById(R.id.ea).getVisibility());
            assertEquals(View.VISIBLE, a.findViewById(R.id.close).getVisibility());
            a.findViewById(R.id.close).performClick();
            assertEquals(View.GONE, a.findViewById(R.id.adLayout).getVisibility());

            site.pages.put("/random", page("夏天", "李四", "六"));
            // Pulls down by 390 px; the spinner stays on until endSpinnerAnimation lets the
            // refresh start.
            drag(a, 10, 400);
            assertTrue(refreshing(a));
            endSpinnerAnimation(a);
            waitTitle(a, "夏天");
            assertFalse(refreshing(a));

            // Sixty lines joined by <br> give the body enough height for the scroll view to move.
            String lines = String.join("<br>", Collections.nCopies(60, "七"));
            site.pages.put("/random", page("秋天", "王五", lines));
            ((Toolbar) a.findViewById(R.id.cp)).getMenu().performIdentifierAction(R.id.action_refresh, 0);
            waitTitle(a, "秋天");

            site.pages.put("/random", page("冬天", "赵六", lines));
            View scroll = a.findViewById(R.id.e_);
            // Scrolling to the end loads the next article, which then resets the scroll to the
            // top.
            scroll.scrollTo(0, 100000);
            assertTrue(scroll.getScrollY() > 0);
            waitTitle(a, "冬天");
            assertEquals(0, scroll.getScrollY());
            // One record for each of the four articles loaded: 春天, 夏天, 秋天 and 冬天.
            assertEquals(4, events.stream().filter(e -> e instanceof ArticleRecord).count());

            a.findViewById(R.id.ea).performClick();
            Intent comment = shadowOf(a).getNextStartedActivity();
            assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
            // The comment screen receives the fixed random-page address and the current title.
            assertEquals("http://meiriyiwen.com/random", comment.getStringExtra("textHref"));
            assertEquals("冬天", comment.getStringExtra("title"));
            assertFalse(Robolectric.buildActivity(CommentActivity.class, comment).setup().get().isFinishing());
        } finally {
            bus.unsubscribe();
        }
    }

    @Test
    public void failedFetchStopsSpinnerSaysNetworkAndPullUpStillRetries() throws Exception {
        try (TestSite site = new TestSite()) {
            MainActivity a = openRandom();
            // No page is served, so the first fetch fails; waiting until exactly one request has
            // been made and the spinner is off.
            TestUtil.waitFor(() -> random(site) == 1 && !refreshing(a));
            int shown = ShadowToast.shownToastCount();
            // Dragging upward from 350 to 10 pulls the scroll view up, which retries; the failure
            // toast uses a custom layout with R.id.txt.
            drag(a, 350, 10);
            TestUtil.waitFor(() -> ShadowToast.shownToastCount() == shown + 1);
            assertEquals("网络不给力", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt)).getText());
            site.pages.put("/random", page("春天", "张三", "一"));
            drag(a, 350, 10);
            waitTitle(a, "春天");
        }
    }

    @Test
    public void inviteOnlyAtReadThresholdMarketMissingAndAdOff() throws Exception {
        // The invitation fires at a read count of 2, and hasAd "0" hides the ad.
        // checkActivities(true) makes starting an unresolvable intent fail, so the market cannot
        // open.
        prefs.edit().putString("inviteCommentTime", "2").putString("hasAd", "0").commit();
        shadowOf(app).checkActivities(true);
        try (TestSite site = new TestSite()) {
            site.pages.put("/random", page("春天", "张三", "一"));
            MainActivity a = openRandom();
            waitTitle(a, "春天");
            // After the first article the count is 1, so no invitation has shown yet.
            assertNull(ShadowDialog.getLatestDialog());
            assertEquals(View.GONE, a.findViewById(R.id.adLayout).getVisibility());

            Menu menu = ((Toolbar) a.findViewById(R.id.cp)).getMenu();
            menu.performIdentifierAction(R.id.action_refresh, 0);
            TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null);
            AlertDialog invite = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(((TextView) invite.findViewById(android.R.id.message)).getText().toString().contains("2篇"));
            // Accepting tries to open the market, and the failure shows a second dialog.
            invite.getButton(Dialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog notFound = ShadowDialog.getLatestDialog();
            assertNotSame(invite, notFound);
            assertEquals("未找到安卓市场", ((TextView) notFound.findViewById(android.R.id.message)).getText().toString());

            menu.performIdentifierAction(R.id.action_refresh, 0);
            // The third article brings readCount to 3, and no new dialog opens, so the invitation
            // is tied to the threshold count.
            TestUtil.waitFor(() -> prefs.getInt("readCount", 0) == 3);
            assertSame(notFound, ShadowDialog.getLatestDialog());
        }
    }
}
