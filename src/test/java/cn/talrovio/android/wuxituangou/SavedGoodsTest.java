/*
 * Tests the favourites and history screens, which page saved deals out of the local database five
 * at a time. Rows are inserted straight into tgo_like and tgo_history from the server's deal data.
 * Favourites come back in reverse insertion order, and history comes back by descending viewtime.
 * Each test waits for the background load to fill the activity's goods list. It then checks the
 * paging footer, the detail round trip that drops a favourite, or the clear action.
 */
package cn.talrovio.android.wuxituangou;

import static cn.talrovio.android.wuxituangou.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import cn.talrovio.android.goods.DatabaseManager;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavedGoodsTest extends WithDealsServer {
    /**
     * The server's deal objects in server order; save takes them from the front, so deal 101 is
     * row one.
     */
    JSONArray deals;

    @Before
    public void setUp() throws Exception {
        deals = server.data.getJSONArray("deals");
    }

    /** Saves the first count deals in the table, deal 101 first. */
    void save(String table, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            ContentValues values = new ContentValues();
            values.put("goodid", deals.getJSONObject(i).getString("id"));
            values.put("json", deals.getJSONObject(i).toString());
            if (table.equals("tgo_history")) {
                // Only history rows carry a view time, and it rises with i: deal 101 gets 1000 and
                // the sixth deal gets 1005, so the last inserted is the most recently viewed.
                values.put("viewtime", 1000 + i);
            }
            DatabaseManager.getDatabase().insert(table, null, values);
        }
    }

    /**
     * Joins the GoodsBean ids with single spaces, for example 107 106 105, so a whole page can be
     * compared in one assert.
     */
    static String ids(ArrayList goods) {
        StringBuilder ids = new StringBuilder();
        for (Object bean : goods) {
            ids.append(ids.length() == 0 ? "" : " ").append(((GoodsBean) bean).id);
        }
        return ids.toString();
    }

    /**
     * Returns null when the list has no footer and the footer's text otherwise, so "no more pages"
     * reads as null.
     */
    static String footer(ListView listView, View footerView) {
        return listView.getFooterViewsCount() == 0 ? null
                : ((TextView) footerView.findViewById(R.id.footer_text)).getText().toString();
    }

    @Test
    public void favouritesPageNewestFirstAndReloadAfterDetailChange() throws Exception {
        save("tgo_like", 7);
        LikedGoodsActivity activity = start(LikedGoodsActivity.class);
        // Seven rows with a page size of five: the first page holds 107 down to 103, and the
        // footer offers the next page.
        waitFor(() -> activity.goods.size() == 5);
        assertEquals("107 106 105 104 103", ids(activity.goods));
        assertEquals("下一页", footer(activity.listView, activity.footerView));
        activity.footerView.performClick();
        waitFor(() -> activity.goods.size() == 7);
        // The second page appends 102 and 101 at indices 5 and 6; nothing is left after that, so
        // the footer is removed.
        assertEquals("102", ((GoodsBean) activity.goods.get(5)).id);
        assertNull(footer(activity.listView, activity.footerView));

        activity.listView.performItemClick(null, 0, 0);
        GoodsDetailActivity detail = follow(activity, GoodsDetailActivity.class);
        ((CheckBox) detail.findViewById(R.id.goods_detail_like)).performClick();
        detail.finish();
        // The detail screen's result is handed back through the list's shadow, which makes the
        // list reload its first page: 107 is gone, so 106 leads a page of five.
        shadowOf(activity).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
        waitFor(() -> activity.goods.size() == 5 && ((GoodsBean) activity.goods.get(0)).id.equals("106"));
    }

    @Test
    public void noFavouritesShowsTheEmptyText() {
        LikedGoodsActivity activity = start(LikedGoodsActivity.class);
        // With no rows the empty view is set only after the load finishes, so the test waits for
        // that view rather than for goods.
        waitFor(() -> activity.listView.getEmptyView() != null);
        assertTrue(activity.goods.isEmpty());
        assertEquals("这里还没有团购", ((TextView) activity.listView.getEmptyView()).getText().toString());
    }

    @Test
    public void historyPagesNewestViewedFirstAndClears() throws Exception {
        save("tgo_history", 6);
        ViewedGoodsActivity activity = start(ViewedGoodsActivity.class);
        waitFor(() -> activity.goods.size() == 5);
        assertEquals("106 105 104 103 102", ids(activity.goods));
        assertEquals(View.VISIBLE, activity.rightButton.getVisibility());
        assertEquals("清除", activity.rightButton.getText().toString());

        activity.rightButton.performClick();
        // The clear button asks first. OK empties both the table and the list, and hides the
        // button with INVISIBLE rather than GONE.
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> activity.goods.isEmpty());
        assertEquals(0, DatabaseManager.getDatabase().rawQuery("select * from tgo_history", null).getCount());
        assertEquals(View.INVISIBLE, activity.rightButton.getVisibility());
    }
}
