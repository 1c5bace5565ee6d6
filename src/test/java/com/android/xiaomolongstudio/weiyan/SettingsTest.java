/*
 * Robolectric tests for the settings screen, reached from MainActivity's drawer. openSettings
 * clears the default EventBus, builds MainActivity and opens SetActivity from the intent it
 * started. click then finds a preference by its key string, clicks it and idles, and each test
 * checks the preference title, the dialog, the popup or the next intent. readArticle opens an
 * article page, which lets the font and read-count settings be seen in effect.
 */
package com.android.xiaomolongstudio.weiyan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.os.*;
import android.preference.Preference;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.*;
import android.widget.*;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.SaveListener;
import com.android.xiaomolongstudio.weiyan.ui.MainActivity;
import com.android.xiaomolongstudio.weiyan.ui.set.*;
import com.android.xiaomolongstudio.weiyan.ui.weiyan.ContentActivity;
import com.android.xiaomolongstudio.weiyan.util.*;
import de.greenrobot.event.EventBus;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The controller is kept so main.get() shows whether a theme change replaced MainActivity.
     */
    private ActivityController<MainActivity> main;
    private SetActivity set;

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private void openSettings() throws Exception {
        // Clearing the static default instance makes the next EventBus a new one, so activities
        // from earlier tests receive no events.
        field(EventBus.class, "defaultInstance").set(null, null); // no activities of earlier tests on the bus
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((NavigationView) main.get().findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.nav_set, 0);
        set = Robolectric.buildActivity(SetActivity.class, next(main.get())).setup().get();
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the list from position 0 to the first Preference whose key equals the string for key,
     * then clicks it and idles. The preference is returned so its title can be read after the
     * click.
     */
    private Preference click(int key) {
        ListView list = (ListView) set.findViewById(android.R.id.list);
        for (int i = 0; ; i++) {
            Object p = list.getItemAtPosition(i);
            if (p instanceof Preference && set.getString(key).equals(((Preference) p).getKey())) {
                list.performItemClick(null, i, i);
                idle();
                return (Preference) p;
            }
        }
    }

    private static GridView grid() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The theme dialog's custom frame holds the grid as its first child.
        return (GridView) ((ViewGroup) d.findViewById(R.id.custom)).getChildAt(0);
    }

    private TextView readArticle(TestSite site) throws Exception {
        // The test site serves two paragraphs for the article, and the text view R.id.cg fills in
        // once the page has loaded; the view is returned so font and size can be checked.
        site.pages.put("/a/1.html", "<p>one</p><p>two</p>");
        Intent i = new Intent(app, ContentActivity.class).putExtra("href", "http://www.lz13.cn/a/1.html");
        TextView text = (TextView) Robolectric.buildActivity(ContentActivity.class, i).setup().get().findViewById(R.id.cg);
        TestUtil.waitFor(() -> text.length() > 0);
        return text;
    }

    @Test
    public void loginShowsNameLogoutClearsItAndATakenNameLogsIn() throws Exception {
        try (TestSite site = new TestSite()) {
            openSettings();
            // Three clicks: log in, log out, log in again; the second login finds the username
            // already registered and still succeeds.
            Preference login = click(R.string.bq);
            assertEquals("QQ用户—注销", login.getTitle().toString());
            click(R.string.bq);
            assertEquals("未登录", login.getTitle().toString());
            click(R.string.bq);
            assertEquals("QQ用户—注销", login.getTitle().toString());
        }
    }

    @Test
    public void loginFailsWhenTheTakenNameHasAnotherPassword() throws Exception {
        try (TestSite site = new TestSite()) {
            openSettings();
            // Registers that username with a different password and logs out, so the next login
            // hits the taken name and fails.
            BmobUser other = new BmobUser();
            other.setUsername("standin-" + AppConfig.QQ_APP_ID);
            other.setPassword("other");
            other.signUp(app, new SaveListener() { public void onSuccess() {} public void onFailure(int c, String m) {} });
            BmobUser.logOut(app);
            assertEquals("未登录", click(R.string.bq).getTitle().toString());
            assertEquals("登录失败了，请重试.", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void readingCountFollowsArticlesRead() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try (TestSite site = new TestSite()) {
            File file = new File(ReadUtil.SDCardDir, ReadUtil.SD_ROOT_NAME + ReadUtil.SD_FILE_NAME);
            file.getParentFile().mkdirs();
            // With an empty store file the reading count must show 0 rather than fail.
            new FileOutputStream(file).close(); // empty, as a failed write leaves it
            openSettings();
            int before = ReadUtil.getReadedTotal();
            Preference count = click(R.string.bf);
            assertEquals("阅读量：0", count.getTitle().toString());
            readArticle(site);
            assertTrue(ReadUtil.getReadedTotal() > before);
            // The preference title follows the new total without reopening settings.
            assertEquals("阅读量：" + ReadUtil.getReadedTotal(), count.getTitle().toString());
        }
    }

    @Test
    public void themeChoiceIsStoredAndMainComesBackInIt() throws Exception {
        try (TestSite site = new TestSite()) {
            openSettings();
            click(R.string.af);
            GridView grid = grid();
            assertEquals(12, grid.getCount());
            // Twelve themes; position 2 is checked as the current one, and position 0 is not.
            assertEquals(View.VISIBLE, grid.getAdapter().getView(2, null, grid).findViewById(R.id.check).getVisibility());
            assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.check).getVisibility());
            // Choosing another theme stores RED and closes settings, and MainActivity then
            // resolves colorPrimary to 0xFFF44336.
            grid.performItemClick(null, 0, 0);
            idle();
            assertTrue(set.isFinishing());
            assertEquals(ThemeUtils.Theme.RED, ThemeUtils.getCurrentTheme(app));
            TypedValue color = new TypedValue();
            main.get().getTheme().resolveAttribute(R.attr.colorPrimary, color, true);
            assertEquals(0xFFF44336, color.data);
        }
    }

    @Test
    public void currentThemeOnlyClosesTheDialog() throws Exception {
        try (TestSite site = new TestSite()) {
            openSettings();
            MainActivity before = main.get();
            click(R.string.af);
            // Clicking the checked theme only dismisses the dialog; settings stay open and
            // MainActivity remains the same instance.
            grid().performItemClick(null, 2, 2);
            idle();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(set.isFinishing());
            assertSame(before, main.get());
        }
    }

    @Test
    public void fontAndSizeAreStoredAndArticlesShowInThem() throws Exception {
        try (TestSite site = new TestSite()) {
            openSettings();
            click(R.string.b6);
            Activity font = Robolectric.buildActivity(MyFontActivity.class, next(set)).setup().get();
            // Choosing kaiti asks for confirmation before it is stored; large size needs no
            // dialog.
            font.findViewById(R.id.kaiti_layout).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            font.findViewById(R.id.large_size_layout).performClick();
            FontTextView.FONT_NAME = null; // as on the next start of the app
            // The article loads the stored typeface into the static field and shows text at 20sp.
            TextView text = readArticle(site);
            assertNotNull(FontTextView.FONT_NAME);
            assertSame(FontTextView.FONT_NAME, text.getTypeface());
            assertEquals(20 * app.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
        }
    }

    @Test
    public void rateOpensTheMarketOrSaysNoneFound() throws Exception {
        try (TestSite site = new TestSite()) {
            openSettings();
            click(R.string.ay);
            // The first click starts the market intent for this package; once unresolvable intents
            // fail, the same click shows a dialog instead.
            assertEquals("market://details?id=" + app.getPackageName(), next(set).getDataString());
            shadowOf(app).checkActivities(true);
            click(R.string.ay);
            assertEquals("未找到安卓市场", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        }
    }

    @Test
    public void recommendSharesTheImageWithTheReadingCount() throws Exception {
        try (TestSite site = new TestSite()) {
            openSettings();
            click(R.string.bg);
            PopupWindow share = shadowOf(app).getLatestPopupWindow();
            assertTrue(share.isShowing());
            // The shared image is rendered from this text with the current read total; the popup's
            // private bitmap must equal one drawn from the same text.
            String text = "#微言# 我在微言已阅读" + ReadUtil.getReadedTotal() + "字，一起来读吧！";
            assertTrue(StringToPhotoUtil.getSaveBitmap(set, "", text).sameAs((Bitmap) field(SharePopupWindow.class, "mGetSaveBitmap").get(share)));
        }
    }

    @Test
    public void aboutUsOpens() throws Exception {
        try (TestSite site = new TestSite()) {
            openSettings();
            click(R.string.a7);
            Activity about = Robolectric.buildActivity(AboutUsActivity.class, next(set)).setup().get();
            // The version line reads 微言 1.0.
            assertEquals("微言 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        }
    }
}
