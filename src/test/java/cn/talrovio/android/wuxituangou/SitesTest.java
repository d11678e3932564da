/*
 * Tests the two site screens and, for each, that opening a site leads to its deals. The site book
 * is an adapter of seven sites with bundled logo drawables. The site search pages results from the
 * server, refreshes from the header button, and loads logos through AsyncImageLoader with
 * main_logo shown until the logo arrives. Opening a site must send its id to the server and list
 * that site's deals under its name.
 */
package cn.talrovio.android.wuxituangou;

import static cn.talrovio.android.wuxituangou.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talrovio.android.goods.AsyncImageLoader;
import cn.talrovio.android.goods.ImageCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SitesTest extends WithDealsServer {

    /**
     * The shadow records which resource a drawable was created from, so comparing ids shows which
     * picture an ImageView holds.
     */
    static int resourceOf(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void siteBookListsSitesAndOpensTheirDeals() {
        SitesBookListActivity activity = start(SitesBookListActivity.class);
        assertEquals(7, activity.adapter.getCount());
        View row = activity.adapter.getView(2, null, activity.listView);
        assertEquals("美团网", ((TextView) row.findViewById(R.id.daquan_item_name)).getText().toString());
        assertEquals("http://meituan.example", ((TextView) row.findViewById(R.id.daquan_item_url)).getText().toString());
        // Row 2's logo is a bundled drawable, not a downloaded image.
        assertEquals(R.drawable.meituan, resourceOf(((ImageView) row.findViewById(R.id.daquan_item_image)).getDrawable()));

        // Clicking row 2 opens the deal list titled with that site's name, listing deals 107 and
        // 101.
        activity.listView.performItemClick(row, 2, 2);
        GoodsSearchListActivity deals = follow(activity, GoodsSearchListActivity.class);
        assertEquals("美团网", deals.titleView.getText().toString());
        assertEquals("107 101", GoodsListTest.ids(deals));
    }

    @Test
    public void siteSearchPagesRefreshesAndOpensASite() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SitesSearchListActivity.class)
                .putExtra(EXTRA + "EXTRA_SEARCH_KEYWORDS", "团");
        SitesSearchListActivity activity = start(SitesSearchListActivity.class, intent);
        // The first page of results for this keyword holds five sites, plus a footer for more.
        waitFor(() -> activity.sites.size() == 5);
        assertEquals("嘀嗒团", ((SiteInfo) activity.sites.get(1)).siteName);
        assertEquals(1, activity.listView.getFooterViewsCount());
        activity.footerView.performClick();
        // The second-page request, matched by pageid=2 and the keyword, brings no sites, so the
        // footer is removed and the list stays at five.
        waitFor(() -> activity.listView.getFooterViewsCount() == 0);
        assertTrue(request(server, "pageid=2").contains("keyword=团"));
        assertEquals(5, activity.sites.size());

        // Refresh disables the button while it reloads and enables it again when done; the list is
        // back to one page of five with its footer.
        activity.rightButton.performClick();
        assertFalse(activity.rightButton.isEnabled());
        waitFor(() -> activity.rightButton.isEnabled());
        assertEquals(5, activity.sites.size());
        assertEquals(1, activity.listView.getFooterViewsCount());

        // A new loader and no cached file: the row shows main_logo until the site's logo arrives.
        activity.imageLoader = new AsyncImageLoader();
        // delete returning true requires the logo to be cached already; removing it forces the new
        // loader to fetch it from the server.
        assertTrue(ImageCache.cacheFile("http://deals.example/pic/site.png").delete());
        View row = activity.adapter.getView(1, null, activity.listView);
        assertEquals("嘀嗒团", ((TextView) row.findViewById(R.id.sites_list_item_title)).getText().toString());
        ImageView logo = row.findViewById(R.id.sites_list_item_logo);
        assertEquals(R.drawable.main_logo, resourceOf(logo.getDrawable()));
        // The fetched logo replaces the placeholder through the main looper, which waitFor keeps
        // running until the drawable changes.
        waitFor(() -> resourceOf(logo.getDrawable()) != R.drawable.main_logo);

        activity.listView.performItemClick(row, 1, 1);
        GoodsSearchListActivity deals = follow(activity, GoodsSearchListActivity.class);
        assertEquals("嘀嗒团", deals.titleView.getText().toString());
        assertEquals("105", GoodsListTest.ids(deals));
        // Opening the site must send its id 173 to the site deal API and list deal 105.
        assertTrue(request(server, "getsitegroup").contains("site=173"));
    }
}
