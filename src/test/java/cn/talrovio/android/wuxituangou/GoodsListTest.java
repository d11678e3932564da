/*
 * Drives GoodsSearchListActivity against the local deals server. It checks which deal ids each
 * list source shows and the query each source sends. It also covers paging on scroll, the
 * distance, order and category pickers, the dialogs for network and location failure, and
 * thumbnail caching. The tall screen qualifier lets every row of a reply, plus the footer, be laid
 * out at once, which the paging and thumbnail checks rely on.
 */
package cn.talrovio.android.wuxituangou;

import static cn.talrovio.android.wuxituangou.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.talrovio.android.goods.AppUtil;
import cn.talrovio.android.goods.ImageCache;
import dealsserver.DealsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class GoodsListTest extends WithDealsServer {

    static Intent list(String... extras) {
        // Extras come in name-value pairs, each name prefixed with EXTRA: list("EXTRA_ZONE_ID",
        // "4", "EXTRA_HEADER_TITLE", "滨湖区") puts two extras, and an odd count throws
        // ArrayIndexOutOfBoundsException.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsSearchListActivity.class);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(EXTRA + extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** The ids of the deals the list shows, once a reply has been shown. */
    static String ids(GoodsSearchListActivity activity) {
        // Waits until loading has finished and at least one row exists, then joins the ids with
        // single spaces, for example "109 105 103 101".
        waitFor(() -> !activity.isLoading && !activity.goodsAdapter.isEmpty());
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < activity.goodsAdapter.getCount(); i++) {
            ids.append(i == 0 ? "" : " ").append(((GoodsBean) activity.goodsAdapter.getItem(i)).id);
        }
        return ids.toString();
    }

    static String footer(GoodsSearchListActivity activity) {
        View footer = activity.findViewById(R.id.footer_text);
        // Null when no view with the footer id is in the activity.
        return footer == null ? null : ((TextView) footer).getText().toString();
    }

    @Test
    public void nearbyDealsWaitForLocationAndPageOnScroll() throws Exception {
        setLocation("无锡市中山路1号");
        GoodsSearchListActivity activity = start(GoodsSearchListActivity.class, list());
        assertEquals("112 111 109 107 105", ids(activity));
        assertEquals("无锡市中山路1号", activity.addressView.getText().toString());
        String request = request(server, "page=1");
        // Nearby lists send the fix's coordinates, five deals per page, and extend=2 before any
        // distance is picked.
        assertTrue(request, request.contains("extend=2&mapx=120.3&mapy=31.57&perpage=5"));
        assertEquals("下一页", footer(activity));

        ListView listView = activity.listView;
        // Position 5 is the footer after the five deals; reporting the list idle there loads page
        // 2, bringing the count to 7, after which the footer goes away.
        waitFor(() -> listView.getLastVisiblePosition() == 5);
        shadowOf(listView).getOnScrollListener().onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> activity.goodsAdapter.getCount() == 7);
        assertTrue(request(server, "page=2").contains("extend=2"));
        waitFor(() -> footer(activity) == null);
    }

    @Test
    public void listsEachSourceFromItsExtras() throws Exception {
        setLocation("无锡市中山路1号");
        GoodsSearchListActivity today = start(GoodsSearchListActivity.class, list("EXTRA_TODAY_NEW", "1"));
        assertEquals("109 105 103 101", ids(today));
        assertEquals("每日新单", today.titleView.getText().toString());
        // Today's new deals ignore location, so their request carries no extend.
        assertFalse(request(server, "today_new=1").contains("extend"));

        assertEquals("107 101", ids(start(GoodsSearchListActivity.class, list("EXTRA_SITE_ID", "美团网"))));
        assertEquals("106 103 101", ids(start(GoodsSearchListActivity.class, list("EXTRA_SEARCH_KEYWORDS", "套餐"))));
        assertEquals("102 101", ids(start(GoodsSearchListActivity.class, list("EXTRA_TOP_CATE", "美食"))));
        assertTrue(request(server, "top_tag").contains("extend=2"));
        GoodsSearchListActivity zone = start(GoodsSearchListActivity.class,
                list("EXTRA_ZONE_ID", "4", "EXTRA_HEADER_TITLE", "滨湖区"));
        assertEquals("102", ids(zone));
        assertEquals("滨湖区", zone.titleView.getText().toString());
    }

    @Test
    public void pickersChangeTheRequestAndTheDistanceIsKept() throws Exception {
        setLocation("无锡市中山路1号");
        ActivityController<GoodsSearchListActivity> controller = Robolectric.buildActivity(
                GoodsSearchListActivity.class, list()).setup();
        GoodsSearchListActivity activity = controller.get();
        ids(activity);

        activity.distanceView.performClick();
        // Picker item 2 is the 5 km distance; the ids stay the same, and the later order change
        // sends extend=5, showing that the distance is kept.
        activity.pickerList.performItemClick(null, 2, 2);
        assertEquals("5公里", activity.distanceView.getText().toString());
        assertEquals("112 111 109 107 105", ids(activity));

        activity.orderView.performClick();
        activity.pickerList.performItemClick(null, 1, 1);
        // Order item 1 sorts by ascending price, requested as nowprice_asc.
        assertEquals("109 105 107 104 103", ids(activity));
        assertTrue(request(server, "nowprice_asc").contains("extend=5"));

        activity.categoryView.performClick();
        assertEquals(6, activity.pickerList.getAdapter().getCount());
        // Top item 0 is 美食 and its sub-list's item 1 is 火锅, which narrows the list to deal 101;
        // sub item 0 returns to the whole top category.
        activity.pickerList.performItemClick(null, 0, 0);
        assertEquals("火锅", activity.pickerSubList.getAdapter().getItem(1));
        activity.pickerSubList.performItemClick(null, 1, 1);
        assertEquals("101", ids(activity));
        assertEquals("火锅", activity.categoryView.getText().toString());
        assertTrue(request(server, "sub_tag").contains("top_tag=美食&sub_tag=火锅"));
        activity.categoryView.performClick();
        activity.pickerList.performItemClick(null, 0, 0);
        activity.pickerSubList.performItemClick(null, 0, 0);
        assertEquals("103 101 102", ids(activity));
        assertEquals("美食", activity.categoryView.getText().toString());

        controller.pause().stop();
        // Pausing and stopping store the chosen distance under last_distance.
        assertEquals("5", AppUtil.getPreferenceString(activity, "last_distance", null));
    }

    @Test
    public void networkFailureShowsNetworkDialogAndEmptyViewReloads() throws Exception {
        server.stop();
        // With the server stopped and HTTP routed through a local proxy address, the request
        // fails, which must raise the network dialog and the retry footer.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        GoodsSearchListActivity activity = start(GoodsSearchListActivity.class, list("EXTRA_TODAY_NEW", "1"));
        waitFor(() -> latestDialog() != null);
        assertEquals("网络错误", shadowOf(latestDialog()).getTitle().toString());
        assertEquals("加载失败，点击重试", footer(activity));
        press(DialogInterface.BUTTON_POSITIVE);
        // The dialog's positive button opens wireless settings.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        server = DealsServer.start();
        // Clicking the empty view after the server is back retries the same request and shows
        // today's deals.
        activity.findViewById(android.R.id.empty).performClick();
        assertEquals("109 105 103 101", ids(activity));
    }

    @Test
    public void noLocationFixShowsLocationFailure() {
        GoodsSearchListActivity activity = start(GoodsSearchListActivity.class, list());
        waitFor(() -> latestDialog() != null);
        assertEquals("定位失败", shadowOf(latestDialog()).getTitle().toString());
        assertEquals("定位失败", activity.addressView.getText().toString());
        // Without setLocation there is no fix, so both the dialog and the address read 定位失败 and no
        // request reaches the server.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void rowsShowThumbnailsCachedFromTheServer() {
        GoodsSearchListActivity activity = start(GoodsSearchListActivity.class, list("EXTRA_TODAY_NEW", "1"));
        ids(activity);
        ListView listView = activity.listView;
        // The four children are the four deals of today's list.
        waitFor(() -> listView.getChildCount() == 4);
        for (int i = 0; i < 4; i++) {
            ImageView thumb = listView.getChildAt(i).findViewById(R.id.goods_list_item_thumb);
            waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);
            // Each shown thumbnail must also have left a file at the path ImageCache derives from
            // the bean's thumb URL.
            assertTrue(ImageCache.cacheFile(((GoodsBean) thumb.getTag()).thumb).exists());
        }
    }
}
