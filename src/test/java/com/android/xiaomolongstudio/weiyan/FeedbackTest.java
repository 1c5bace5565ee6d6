/*
 * Robolectric tests for the feedback screens: the two-tab list, the submit form, an older form and
 * long-press delete. Each test seeds FeedbackTable rows through save, opens an activity with open
 * or by following the intent its predecessor started, and then drives it with the static helpers.
 * tab selects a ViewPager page and locates its RecyclerView. rows and text read the list back.
 * pull, delete and submit act on the list or the form, and the results arrive only after idle runs
 * the main looper. newUser runs before every test and grants the phone-state permission, fixes the
 * device id and signs up the user.
 */
package com.android.xiaomolongstudio.weiyan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.Preference;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.*;
import android.widget.*;

import cn.bmob.v3.listener.SaveListener;

import com.android.xiaomolongstudio.weiyan.model.*;
import com.android.xiaomolongstudio.weiyan.ui.MainActivity;
import com.android.xiaomolongstudio.weiyan.ui.feedback.*;
import com.android.xiaomolongstudio.weiyan.ui.set.FeekbookActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

/** Settings → 意见反馈: the list (all / mine), the form, and delete of mine. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Signed up fresh before each test; tests attach it as the owner of rows they expect under
     * 我的反馈 with a nickname.
     */
    private UserTable user;
    /**
     * Results are ignored here; each test checks outcomes later through the screens, not through
     * this callback.
     */
    private final SaveListener done = new SaveListener() {
        public void onSuccess() {}
        public void onFailure(int code, String msg) {}
    };

    @Before
    public void newUser() {
        // The device id can be read only with this permission; the id "me" is what tests pass as
        // the device for rows they treat as their own.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("me");
        user = new UserTable();
        user.setUsername("qq");
        user.setNickname("小龙");
        user.signUp(app, done);
    }

    /**
     * The device string is stored as the feedback id; by may be null for rows without a user.
     */
    private void save(String device, String title, UserTable by) {
        FeedbackTable f = new FeedbackTable();
        f.setFeedbackId(device);
        f.setFeedbackTitle(title);
        f.setUserTable(by);
        f.save(app, done);
    }

    /**
     * Builds whatever activity the last click started, passing along that intent's extras, so a
     * test can walk menu → settings → list.
     */
    static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
    }

    static Activity open(Class<? extends Activity> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    /**
     * Runs main-looper tasks due within the next second, which covers posted callbacks and short
     * delays.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Tab 0: 大家反馈, 1: 我的反馈. */
    static RecyclerView tab(Activity a, int tab) {
        // R.id.cs is the pager; the page is selected and idled before its fragment's view is
        // searched, so that view exists.
        ViewPager pager = a.findViewById(R.id.cs);
        pager.setCurrentItem(tab);
        idle();
        return find(((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView(), RecyclerView.class);
    }

    /**
     * Depth-first search that checks the view itself before its children in order; returns the
     * first match or null.
     */
    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    /**
     * Reads the adapter's backing list, so it counts rows that were loaded, not only those on
     * screen.
     */
    static List<FeedbackTable> rows(RecyclerView list) {
        return ((FeedbackFragment.DataAdapter) list.getAdapter()).getItems();
    }

    static String text(RecyclerView list, int row, int id) {
        // row is a child index of the RecyclerView, meaning a visible position, so it matches
        // adapter order only while the list is scrolled to the top.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** What a pull-down calls; the answer comes with the next idle. */
    static void pull(RecyclerView list) throws Exception {
        // SwipeRefreshLayout keeps its listener in a private field; calling onRefresh starts a
        // reload without a touch gesture, and the list's parent must be that layout.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(list.getParent())).onRefresh();
    }

    /** Long press, then 删除; false: no dialog. */
    static boolean delete(RecyclerView list, int row) {
        // The long press should open a confirm dialog only on rows the user may delete; confirming
        // it and idling lets the delete finish.
        list.getChildAt(row).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog != null) dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return dialog != null;
    }

    /**
     * R.id.dy holds the title, R.id.dz the content, and menu item R.id.gm submits; the form is
     * returned so callers can check isFinishing or the snackbar.
     */
    static Activity submit(Activity form, String title, String content) {
        ((TextView) form.findViewById(R.id.dy)).setText(title);
        ((TextView) form.findViewById(R.id.dz)).setText(content);
        shadowOf(form).clickMenuItem(R.id.gm);
        idle();
        return form;
    }

    static String snackbar(Activity a) {
        ViewGroup c = a.findViewById(android.R.id.content);
        // The snackbar is added as the last child of the content frame, and its first TextView
        // holds the message.
        return find(c.getChildAt(c.getChildCount() - 1), TextView.class).getText().toString();
    }

    @Test
    public void settingsOpenAllNewestFirstAndMine() throws Exception {
        // Eleven unowned rows and one owned row total twelve; the owned row is saved last, so
        // newest-first puts it at row 0 with the nickname, and row 1 falls back to 用户 plus its
        // object id.
        for (int i = 0; i < 11; i++) save("other", "t" + i, null);
        save("me", "mine", user);
        try (TestSite site = new TestSite()) {
            Activity main = open(MainActivity.class);
            ((NavigationView) main.findViewById(R.id.navigation)).getMenu()
                    .performIdentifierAction(R.id.nav_set, 0);
            Activity set = follow(main);
            ListView prefs = set.findViewById(android.R.id.list);
            // Finds the settings entry whose key is R.string.av and clicks it, which starts the
            // feedback list.
            for (int i = 0; i < prefs.getCount(); i++)
                if (app.getString(R.string.av).equals(((Preference) prefs.getItemAtPosition(i)).getKey()))
                    prefs.performItemClick(null, i, i);
            Activity list = follow(set);
            TabLayout tabs = list.findViewById(R.id.cr);
            assertEquals("大家反馈", tabs.getTabAt(0).getText());
            assertEquals("我的反馈", tabs.getTabAt(1).getText());
            RecyclerView all = tab(list, 0);
            // Twelve rows exist but only ten arrive, so a page holds ten.
            assertEquals(10, rows(all).size());
            assertEquals("小龙", text(all, 0, R.id.du));
            assertEquals("用户" + rows(all).get(1).getObjectId(), text(all, 1, R.id.du));
            RecyclerView mine = tab(list, 1);
            assertEquals(1, rows(mine).size());
        }
    }

    @Test
    public void loadMoreRefreshAndTabSwitchRepeatNoRow() throws Exception {
        // Twelve rows make one page of ten plus two more after a scroll to the bottom; the last
        // row is t0, the oldest.
        for (int i = 0; i < 12; i++) save("other", "t" + i, null);
        Activity list = open(FeedbackListActivity.class);
        RecyclerView all = tab(list, 0);
        all.scrollBy(0, 100000);
        idle();
        assertEquals(12, rows(all).size());
        assertEquals("t0", rows(all).get(11).getFeedbackTitle());
        // Leaving the tab and returning must not reload or duplicate rows, so the count stays
        // twelve.
        tab(list, 1);
        tab(list, 0);
        assertEquals(12, rows(all).size());
        // The refresh answer replaces the list with the first page, and a scroll issued before it
        // arrives adds no second page, so ten rows remain.
        pull(all);
        all.scrollBy(0, 100000); // before the answer
        idle();
        assertEquals(10, rows(all).size());
    }

    @Test
    public void submitStoresDeviceUserAndDefaultTitle() throws Exception {
        Activity list = open(FeedbackListActivity.class);
        shadowOf(list).clickMenuItem(R.id.gn);
        // Exactly one hundred characters, accepted by the form, while the next test shows that one
        // hundred and one are rejected.
        String hundred = new String(new char[100]).replace('\0', '好');
        assertTrue(submit(follow(list), "", hundred).isFinishing());
        shadowOf(list).clickMenuItem(R.id.gn);
        assertTrue(submit(follow(list), "标题", "再来").isFinishing());

        // A fresh list activity reloads from the store; 我的反馈 lists newest first, so the form sent
        // with an empty title is row 1 with the default title 意见反馈.
        List<FeedbackTable> mine = rows(tab(open(FeedbackListActivity.class), 1));
        assertEquals(2, mine.size());
        assertEquals("标题", mine.get(0).getFeedbackTitle());
        assertEquals("意见反馈", mine.get(1).getFeedbackTitle());
        assertEquals(hundred, mine.get(1).getFeedbackContent());
        assertEquals("小龙", mine.get(1).getUserTable().getNickname());
    }

    @Test
    public void formChecksContentAndShowsFailure() {
        Activity form = open(FeedbackActivity.class);
        assertEquals("请输入反馈内容", snackbar(submit(form, "标题", "")));
        String long101 = new String(new char[101]).replace('\0', '长');
        assertEquals("反馈内容输入太长", snackbar(submit(form, "", long101)));
        // Making a directory at the path of the stored table makes the save fail; the snackbar
        // then carries that path and the form stays open.
        File table = new File(app.getFilesDir(), "bmob/FeedbackTable.json");
        assertTrue(table.mkdirs());
        assertTrue(snackbar(submit(form, "", "好")).contains(table.getPath()));
        assertFalse(form.isFinishing());
    }

    @Test
    public void olderFormAsksForNetworkOnDeviceWithoutMobileRadio() {
        // With no mobile network info, the older form's R.id.right button shows a dialog instead
        // of sending.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Activity form = open(FeekbookActivity.class);
        form.findViewById(R.id.right).performClick();
        assertEquals("网络不给力！", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
    }

    @Test
    public void deleteOnlyMineAndOnlyOnSuccess() throws Exception {
        // Two rows carry the device id "me" without a user, and one belongs to another device.
        save("me", "first", null);
        save("other", "theirs", null);
        save("me", "second", null);
        Activity list = open(FeedbackListActivity.class);
        RecyclerView all = tab(list, 0);
        // Rows in 大家反馈 offer no delete, so no dialog opens.
        assertFalse(delete(all, 0));

        RecyclerView mine = tab(list, 1);
        // Row 0 is "second", the newest of mine; after the delete and a reload only "first"
        // remains.
        assertTrue(delete(mine, 0));
        assertEquals(1, rows(mine).size());
        pull(mine);
        idle();
        assertEquals("first", rows(mine).get(0).getFeedbackTitle());

        // Removing the stored table makes the next delete fail, and the row stays in the list.
        assertTrue(new File(app.getFilesDir(), "bmob/FeedbackTable.json").delete());
        assertTrue(delete(mine, 0));
        assertEquals(1, rows(mine).size());
    }
}
