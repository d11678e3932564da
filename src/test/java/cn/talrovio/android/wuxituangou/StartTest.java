/*
 * Tests start-up. It covers the application's category data and empty tables, the welcome screen's
 * entries, the first-open shortcut offer, and the update check. The welcome screen reads
 * first_open, so every test that is not about the first open clears it before starting the screen.
 * The update dialog appears only when the server's version is above the saved one; it does not
 * appear for the same version.
 */
package cn.talrovio.android.wuxituangou;

import static cn.talrovio.android.wuxituangou.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import cn.talrovio.android.goods.AppUtil;
import cn.talrovio.android.goods.DatabaseManager;
import cn.talrovio.android.update.HttpTask;
import cn.talrovio.android.update.UpdateChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends WithDealsServer {
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void applicationLoadsCategoriesAndOpensDatabase() {
        // from returns the running AgentApplication, which already holds the category names and
        // map.
        AgentApplication application = AgentApplication.from(app);
        assertEquals(Arrays.asList("美食", "娱乐", "丽人", "生活", "购物", "酒店"), application.getTopCateNames());
        // The map is keyed by top category name; each Category in a list also carries that top
        // name, and index 1 is the second sub-category.
        ArrayList food = (ArrayList) application.getCategoryMap().get("美食");
        assertEquals("火锅", ((Category) food.get(1)).subCate);
        assertEquals("美食", ((Category) food.get(1)).topCate);
        // Both tables exist and start empty.
        assertEquals(0, DatabaseUtils.queryNumEntries(DatabaseManager.getDatabase(), "tgo_like"));
        assertEquals(0, DatabaseUtils.queryNumEntries(DatabaseManager.getDatabase(), "tgo_history"));
    }

    @Test
    public void welcomeOpensEveryEntryAndAsksBeforeExit() {
        AppUtil.putPreference(app, "first_open", false);
        WelcomActivity activity = start(WelcomActivity.class);
        assertEquals("设置", ((TextView) activity.findViewById(R.id.header_bar_left_button)).getText().toString());
        assertEquals("搜索", ((TextView) activity.findViewById(R.id.header_bar_right_button)).getText().toString());
        // Starting the welcome screen also starts a service.
        assertNotNull(shadowOf(activity).getNextStartedService());

        GridView grid = activity.findViewById(R.id.home_grid);
        assertEquals(6, grid.getAdapter().getCount());
        // Grid position 1 starts the deal list for the second top category, passed as
        // EXTRA_TOP_CATE.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent category = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsSearchListActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("娱乐", category.getStringExtra(EXTRA + "EXTRA_TOP_CATE"));

        // entries and screens are paired by index: clicking entries[i] must start screens[i].
        int[] entries = { R.id.welcome_meirixindan, R.id.welcome_tuangoudaquan, R.id.welcome_wodeshoucang,
                R.id.welcome_liulanjilu, R.id.welcome_fujingtuangou, R.id.header_bar_left_button,
                R.id.header_bar_right_button };
        Class[] screens = { GoodsSearchListActivity.class, SitesBookListActivity.class, LikedGoodsActivity.class,
                ViewedGoodsActivity.class, GoodsSearchListActivity.class, SettingActivity.class,
                KeywordsSearchActivity.class };
        for (int i = 0; i < entries.length; i++) {
            activity.findViewById(entries[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Only the first entry sets EXTRA_TODAY_NEW to 1; index 4 opens the same list without
            // it.
            assertEquals(i == 0 ? "1" : null, next.getStringExtra(EXTRA + "EXTRA_TODAY_NEW"));
        }

        backAsksBeforeExit(activity);
    }

    @Test
    public void firstOpenOffersShortcutOnceAndSavesVersion() {
        WelcomActivity activity = start(WelcomActivity.class);
        // first_open is left at its default here, so the welcome screen shows the shortcut tip
        // straight away.
        AlertDialog tip = latestDialog();
        assertEquals("在主界面创建快捷方式，以便下次快速打开", shadowOf(tip).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        // Accepting sends the launcher's install-shortcut broadcast, whose launch intent reopens
        // the welcome screen, and saves version 1.
        Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("无锡团购", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(WelcomActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(1, AppUtil.getSavedVersion(activity));

        // reset forgets the earlier dialog, so a null latest dialog shows the second start offered
        // nothing.
        ShadowAlertDialog.reset();
        start(WelcomActivity.class);
        assertNull(latestDialog());
    }

    @Test
    public void newerVersionOnServerIsOffered() throws Exception {
        AppUtil.putPreference(app, "first_open", false);
        // Raising the server's version to 2 puts it above the app's 1, so the check shows the
        // new-version dialog, and OK opens the download link.
        server.data.getJSONObject("version").put("version", 2);
        WelcomActivity activity = start(WelcomActivity.class);
        waitFor(() -> latestDialog() != null);
        assertEquals("发现新版本", shadowOf(latestDialog()).getTitle().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://deals.example/download/wuxituangou.apk", download.getDataString());
    }

    @Test
    public void sameVersionOffersNothing() throws Exception {
        HttpTask task = new HttpTask();
        task.execute(new UpdateChecker(start(SitesBookListActivity.class)));
        task.get();
        // waitFor with an always-true condition still idles the main looper once, which delivers
        // any dialog the checker posted.
        waitFor(() -> true);
        assertNull(latestDialog());
    }
}
