/*
 * Robolectric test that serves every category list page from the local test site and starts the
 * launcher activity found through the package manager. It waits for the first request and for its
 * handling on the main looper, then checks the tab titles against getCategories in order and
 * writes a PNG of the window. Native graphics mode gives the drawn screenshot real pixels.
 */
package com.android.xiaomolongstudio.weiyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.android.xiaomolongstudio.weiyan.util.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host does: the launcher activity named in the manifest. It shows the category
 * tabs, and a screenshot of that first screen is left at target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherShowsCategoryTabs() throws Exception {
        try (TestSite site = new TestSite()) {
            List<Map<String, String>> categories = AppUtil.getCategories();
            for (Map<String, String> category : categories) {
                // Serving pages 1 to 10 matches each category's page count of "10", so whichever
                // page the app asks for exists; page 2 of the first category is
                // /lizhi/qingchunlizhi-2.html.
                for (int page = 1; page <= 10; page++) {
                    site.pages.put("/" + category.get("url") + (page == 1 ? "" : "-" + page) + ".html",
                            TestSite.listPage(category.get("title") + " 第一篇", category.get("title") + " 第二篇"));
                }
            }
            Context context = RuntimeEnvironment.getApplication();
            // Resolves the launcher the way the host would, so the test follows the manifest
            // instead of a fixed class.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // The request runs on a background thread. Once it appears, the short sleep lets the
            // answer arrive, and idle then runs the main-looper work that handles it.
            TestUtil.waitFor(() -> site.requests.size() > 0);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();

            TabLayout tabs = (TabLayout) activity.findViewById(R.id.cr);
            // One tab per category, with titles in table order.
            assertEquals(categories.size(), tabs.getTabCount());
            for (int i = 0; i < categories.size(); i++) {
                assertEquals(categories.get(i).get("title"), tabs.getTabAt(i).getText().toString());
            }
            saveScreenshot(activity.getWindow().getDecorView(), new File("target/screenshots/start.png"));
        }
    }

    private static void saveScreenshot(View view, File file) throws Exception {
        // Sized from the laid-out decor view, so the view must already have been measured.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
