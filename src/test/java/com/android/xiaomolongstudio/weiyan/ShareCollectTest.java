/*
 * Drives the article, collect and my-collections screens under Robolectric, using a local TestSite
 * and the on-device Bmob stub, and checks the toasts, dialogs, saved files and started intents
 * each action produces. setUp clears the static ShareUtil.api, mounts external storage, grants
 * phone-state permission and fixes the device id to ME; the collect tests then treat rows saved
 * under ME as this device's own. open() builds MainActivity, clicks the first list row and starts
 * ContentActivity from the intent that click recorded, leaving a and its controller c for tap(),
 * sent() and toast(). Every tap idles the main looper, so replies the app posts there have landed
 * before an assertion reads them.
 */
package com.android.xiaomolongstudio.weiyan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.os.*;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.*;
import android.widget.*;
import cn.bmob.v3.listener.SaveListener;
import com.android.xiaomolongstudio.weiyan.model.MyCollectTable;
import com.android.xiaomolongstudio.weiyan.ui.MainActivity;
import com.android.xiaomolongstudio.weiyan.ui.mycollect.MyCollectActivity;
import com.android.xiaomolongstudio.weiyan.ui.set.SetActivity;
import com.android.xiaomolongstudio.weiyan.ui.weiyan.ContentActivity;
import com.android.xiaomolongstudio.weiyan.util.*;
import java.io.File;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Jobs 4 and 5: share, save, collect and my collections. */
@RunWith(RobolectricTestRunner.class)
public class ShareCollectTest {
    /**
     * HREF matches the link listPage writes for index 0, so the row open() clicks and every row
     * made by collect() point at the same article.
     */
    static final String HREF = "http://www.lz13.cn/a/0.html", TITLE = "春天", ME = "d1";
    final Application app = RuntimeEnvironment.getApplication();
    Activity a;
    /**
     * Kept so a test can destroy the screen it opened and then check that the saved file is still
     * there.
     */
    org.robolectric.android.controller.ActivityController<? extends Activity> c;

    @Before
    public void setUp() {
        ShareUtil.api = null; // holds an earlier test's application
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Rows saved with ME show up in my collections and rows saved with d2 do not, as
        // collectStoresOnceForThisDevice and myCollectionsPageRefreshDeleteOpen assert.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(ME);
        // Deleting here means a save always starts with no file at that path, so the first save
        // succeeds instead of reporting that the file exists.
        saved().delete();
    }

    // an article opened from its category list
    void open() throws Exception {
        // close() stops the server and clears the base URL properties, so everything open() relies
        // on has to be fetched before this block ends.
        try (TestSite site = new TestSite()) {
            // Ten list pages are registered: page 1 has no suffix and pages 2 to 10 end in
            // -p.html; any other path gives 404. Each page holds TITLE alone, linked to index 0.
            for (int p = 1; p <= 10; p++) site.pages.put("/lizhi/qingchunlizhi" + (p == 1 ? "" : "-" + p) + ".html", TestSite.listPage(TITLE));
            site.pages.put("/a/0.html", "<p>一 二</p>");
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The adapter is only set once the list page's reply reaches the main thread.
            TestUtil.waitFor(() -> rv(main).getAdapter() != null);
            row(rv(main)).performClick();
            // The click only records the intent in the shadow; building an activity from it is
            // what actually starts ContentActivity.
            c = Robolectric.buildActivity(ContentActivity.class, shadowOf(main).getNextStartedActivity()).setup();
            a = c.get();
            // Waiting inside the try keeps the server running until R.id.d7 is visible.
            TestUtil.waitFor(() -> a.findViewById(R.id.d7).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // no image from no file
    public void shareSendsArticleOrSaysAppMissing() throws Exception {
        open();
        // At first only one of the four packages is installed, so the first two targets find no
        // app. One answers with a custom-view toast, read through toast(); the other answers with
        // a plain text toast, read straight from ShadowToast.
        install("com.sina.weibo");
        tap(R.id.d9);
        tap(R.id.btn_friend);
        assertEquals("检测到您未安装微信客户端", toast());
        tap(R.id.btn_qzone);
        assertEquals("未能找到该分享应用", ShadowToast.getTextOfLatestToast());
        install("com.tencent.mm", "com.tencent.mobileqq", "com.tencent.WBlog");
        tap(R.id.btn_friend);
        assertEquals(TITLE + a.getString(R.string.share_info), sent().getStringExtra(Intent.EXTRA_TEXT));
        tap(R.id.btn_quan);
        // The extra holds a file path, and a non-empty file there shows an image was written
        // before the intent was sent.
        assertTrue(new File(sent().getStringExtra("imagePath")).length() > 0);
        tap(R.id.btn_qq);
        assertTrue(new File(sent().getStringExtra("imageLocalUrl")).length() > 0);
        assertEquals("分享成功", toast());
        tap(R.id.btn_tx);
        // This target puts the real intent inside EXTRA_INTENT, so the package is checked on that
        // inner intent.
        assertEquals("com.tencent.WBlog", sent().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getPackage());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        tap(R.id.btn_quan);
        // With storage removed, the expected text ends with no path after " path = ".
        assertEquals(" path = ", ShadowToast.getTextOfLatestToast());
        tap(R.id.btn_cancel);
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void saveWritesImageOrSaysExistsOrFailed() throws Exception {
        open();
        tap(R.id.da);
        // First save: there is no file yet because setUp deleted it, so the toast is string bj
        // followed by the file's path.
        assertEquals(a.getString(R.string.bj) + saved().getPath(), toast());
        assertTrue(saved().length() > 0);
        // The file now exists, so the same tap gives string bh instead.
        tap(R.id.da);
        assertEquals(a.getString(R.string.bh), toast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        tap(R.id.da);
        assertEquals(a.getString(R.string.bi), toast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // This tap runs with storage mounted again and the file present; the check after destroy()
        // shows the file outlives the screen.
        tap(R.id.da);
        c.destroy();
        assertTrue(saved().exists());
        // the older article screens save the same way
        for (Class<? extends Activity> older : java.util.Arrays.asList(com.android.xiaomolongstudio.weiyan.ui.ContentActivity.class,
                com.android.xiaomolongstudio.weiyan.ui.DayTextDetailActivity.class)) {
            // delete() has to succeed, which also proves the previous screen wrote the file, and
            // each older screen then starts with no file.
            assertTrue(saved().delete());
            try (TestSite site = new TestSite()) {
                site.pages.put("/a/0.html", "<div class=\"entry\"><p>一 二</p></div>");
                // These screens are started directly with title and href extras, the href built
                // from the running server's base property, so no list pages are needed.
                c = Robolectric.buildActivity(older, new Intent(app, older).putExtra("title", TITLE)
                        .putExtra("href", System.getProperty("weiyan.article.base") + "a/0.html")).setup();
                a = c.get();
                TestUtil.waitFor(() -> a.findViewById(R.id.right_labels).getVisibility() == View.VISIBLE);
                tap(R.id.btnSave);
                assertEquals(a.getString(R.string.save_success) + saved().getPath(), toast());
                c.destroy();
                assertTrue(saved().exists());
            }
        }
    }

    @Test
    public void collectStoresOnceForThisDevice() throws Exception {
        collect("d2", TITLE);
        // Only the d2 row exists at this point, and the list still counts as empty.
        Robolectric.buildActivity(MyCollectActivity.class).setup();
        assertEquals("暂无收藏", toast());
        open();
        tap(R.id.d_);
        assertEquals("收藏成功", toast());
        tap(R.id.d_);
        // A second collect of the same article is refused with a dialog rather than a toast, so
        // the dialog's message view is read directly.
        assertEquals("已经收藏", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        a = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        // The stub's findObjects posts its reply to the main looper, so the adapter is only filled
        // after idling.
        idle();
        // The table now holds the d2 row and the row from the tap, but the list shows only this
        // device's one.
        assertEquals(1, rv(a).getAdapter().getItemCount());
        assertEquals(TITLE, title(rv(a)));
    }

    @Test
    public void myCollectionsPageRefreshDeleteOpen() throws Exception {
        collect("d2", "x");
        // t0 to t10 are inserted in that order, so t10 is the newest.
        for (int i = 0; i < 11; i++) collect(ME, "t" + i);
        Activity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        ((ListView) set.findViewById(android.R.id.list)).performItemClick(null, 3, 0); // 我的收藏
        a = Robolectric.buildActivity(MyCollectActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
        RecyclerView list = rv(a);
        idle();
        // The first page holds 10 of the 11 rows and starts with t10, which means the list is
        // newest first.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("t10", title(list));
        // Scrolling far past the end loads the next page, which adds t0 as the 11th row.
        list.scrollBy(0, 100000);
        idle();
        assertEquals(11, list.getAdapter().getItemCount());
        View row = row(list);
        // Holding the press for one second on the main looper clock before releasing it counts as
        // a long press, which opens the delete dialog.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        while (dialog.isShowing()) shadowOf(Looper.getMainLooper()).runOneTask(); // sends the delete
        list.layout(0, 0, 480, 100);
        list.scrollBy(0, 100000); // the row's holder goes to another row before the delete returns
        // The delete has to remove the long-pressed row, t10, even though its holder now shows
        // another row: t9 becomes first, 10 rows remain, and the long press opened no article.
        assertEquals("删除成功", toast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("t9", title(list));
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling it
        // directly runs the same refresh the pull gesture would, without simulating a drag.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(list.getParent())).onRefresh();
        idle();
        // The refresh reloads the first page from the store and still shows 10 rows headed by t9,
        // so the deletion persisted.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("t9", title(list));
        row(list).performClick();
        // A plain click opens ContentActivity with the row's href and title as extras.
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(HREF, open.getStringExtra("href"));
        assertEquals("t9", open.getStringExtra("title"));
    }

    // launchable apps that take shared images
    void install(String... packages) throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        for (String p : packages) {
            ComponentName c = new ComponentName(p, p + ".A");
            pm.addActivityIfNotPresent(c);
            IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
            f.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(c, f);
            pm.addIntentFilterForActivity(c, new IntentFilter(Intent.ACTION_SEND, "image/*"));
        }
    }

    // the next share to another app, past WeChat's launch
    Intent sent() {
        Intent i;
        // Launcher (ACTION_MAIN) intents are skipped, and a send has to have been started, because
        // once the queue is empty the loop gets null.
        do i = shadowOf(a).getNextStartedActivity(); while (Intent.ACTION_MAIN.equals(i.getAction()));
        return i;
    }

    // in the article or its share popup
    void tap(int id) {
        View v = a.findViewById(id);
        (v != null ? v : shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id)).performClick();
        idle();
    }

    static File saved() {
        // Follows the path the app builds from ReadUtil: SDCardDir, then SD_ROOT_NAME joined to
        // the title with no separator, then ".png".
        return new File(ReadUtil.SDCardDir, ReadUtil.SD_ROOT_NAME + TITLE + ".png");
    }

    void collect(String device, String title) {
        // Writes straight into the Bmob stub's store under the given device id; every row gets the
        // same HREF as its collect id and link.
        MyCollectTable c = new MyCollectTable();
        c.setCollectUserId(device);
        c.setCollectId(HREF);
        c.setWeiyan_href(HREF);
        c.setWeiyan_title(title);
        c.save(app, new SaveListener() {
            public void onSuccess() {}
            public void onFailure(int i, String m) {}
        });
    }

    static String title(RecyclerView list) {
        return ((TextView) row(list).findViewById(R.id.title)).getText().toString();
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    static String toast() {
        idle();
        // This only reads toasts whose custom view holds R.id.txt, so plain text toasts are read
        // with ShadowToast.getTextOfLatestToast instead; idling first lets a posted toast appear.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt)).getText().toString();
    }

    static RecyclerView rv(Activity activity) {
        // The list is the first child of the first child of R.id.ef, and the refresh test uses the
        // list's parent as the SwipeRefreshLayout.
        ViewGroup swipe = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.ef)).getChildAt(0);
        return (RecyclerView) swipe.getChildAt(0);
    }

    static View row(RecyclerView list) {
        list.scrollToPosition(0);
        // Without a layout pass the RecyclerView binds no holders, and
        // findViewHolderForAdapterPosition(0) would give null.
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }
}
