/*
 * Drives the home screen through its three search tabs against the deals server that
 * WithDealsServer provides. The first tab shows a category grid. The second tab shows a site grid.
 * The third tab hides the grid, shows a zone list and disables the search button. Each click is
 * checked in one of two ways: by reading the next started intent from the activity's shadow, or by
 * launching that screen with follow and comparing the deal ids it loaded. The keyword screen's
 * soft keyboard is not visible right after start and appears only once the main looper has run.
 */
package cn.talrovio.android.wuxituangou;

import static cn.talrovio.android.wuxituangou.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.talrovio.android.goods.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends WithDealsServer {

    /**
     * Marks the app as opened before, so every test starts past any handling that reads the
     * first_open preference.
     */
    @Before
    public void setUp() throws Exception {
        AppUtil.putPreference(RuntimeEnvironment.getApplication(), "first_open", false);
    }

    @Test
    public void tabsSwapGridAndZonesAndClicksOpenDeals() throws Exception {
        setLocation("无锡市中山路1号");
        HomeActivity activity = start(HomeActivity.class);
        assertEquals(View.VISIBLE, activity.gridView.getVisibility());
        assertEquals(View.GONE, activity.listView.getVisibility());
        // The click passes a null view and position 0, so the grid's listener has to work from the
        // position alone; position 0 is the first top category.
        activity.gridView.performItemClick(null, 0, 0);
        GoodsSearchListActivity food = follow(activity, GoodsSearchListActivity.class);
        assertEquals("美食", food.titleView.getText().toString());
        // ids joins the loaded deal ids in list order, so 102 before 101 checks the order the
        // server returns for this category.
        assertEquals("102 101", GoodsListTest.ids(food));

        activity.findViewById(R.id.home_search_tab2).performClick();
        View site = activity.gridView.getAdapter().getView(0, null, activity.gridView);
        assertEquals("美团网", ((TextView) site.findViewById(R.id.home_grid_item_name)).getText().toString());
        activity.gridView.performItemClick(null, 0, 0);
        GoodsSearchListActivity siteDeals = follow(activity, GoodsSearchListActivity.class);
        assertEquals("107 101", GoodsListTest.ids(siteDeals));
        // request waits until a decoded URI containing getsitegroup has arrived and returns the
        // last one, which must carry the first site's id as the site parameter.
        assertTrue(request(server, "getsitegroup").contains("site=130"));

        activity.findViewById(R.id.home_search_tab3).performClick();
        assertEquals(View.GONE, activity.gridView.getVisibility());
        assertEquals(View.VISIBLE, activity.listView.getVisibility());
        // Switching to the zone tab must turn the search button off as well as swap the grid for
        // the list.
        assertFalse(activity.searchButton.isEnabled());
        // The click goes to the row view itself, so the zone rows carry their own listener; row 3
        // must start a screen with zone id 4 and its name as the header title.
        activity.listView.getAdapter().getView(3, null, activity.listView).performClick();
        Intent zone = shadowOf(activity).getNextStartedActivity();
        assertEquals("4", zone.getStringExtra(EXTRA + "EXTRA_ZONE_ID"));
        assertEquals("滨湖区", zone.getStringExtra(EXTRA + "EXTRA_HEADER_TITLE"));
    }

    @Test
    public void searchOpensDealsOrSitesAndBackAsksBeforeExit() {
        HomeActivity activity = start(HomeActivity.class);
        // With the first tab active, search starts the deal list carrying the keyword; after
        // switching to the second tab the same button starts the site search instead.
        activity.keywordsEdit.setText("团");
        activity.searchButton.performClick();
        Intent deals = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsSearchListActivity.class.getName(), deals.getComponent().getClassName());
        assertEquals("团", deals.getStringExtra(EXTRA + "EXTRA_SEARCH_KEYWORDS"));
        activity.findViewById(R.id.home_search_tab2).performClick();
        activity.searchButton.performClick();
        assertEquals(SitesSearchListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        backAsksBeforeExit(activity);
    }

    @Test
    public void keywordSearchShowsKeyboardAfterResumeAndSearches() {
        KeywordsSearchActivity activity = start(KeywordsSearchActivity.class);
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        // The keyboard request is posted after resume, so waitFor has to run the main looper
        // before the keyboard becomes visible.
        waitFor(() -> shadowOf(keyboard).isSoftInputVisible());

        ((EditText) activity.findViewById(R.id.home_keywords_edittext)).setText("火锅");
        activity.findViewById(R.id.home_search_btn).performClick();
        GoodsSearchListActivity list = follow(activity, GoodsSearchListActivity.class);
        assertEquals("火锅", list.titleView.getText().toString());
        // On the server only deal 101 matches this keyword.
        assertEquals("101", GoodsListTest.ids(list));
    }
}
