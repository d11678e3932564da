/*
 * Drives GoodsDetailActivity against the local deals server. It checks the texts and spans shown
 * for a deal, and that history keeps one row per deal with a refreshed time. It checks that the
 * picture file is closed and the countdown message is dropped with the screen, and that a deal
 * without a shop hides that block. It also checks that the like, share, buy, dial and back buttons
 * do their work. Helpers from TestSupport start activities, follow started intents and wait for
 * conditions.
 */
package cn.talrovio.android.wuxituangou;

import static cn.talrovio.android.wuxituangou.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import cn.talrovio.android.goods.DatabaseManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest extends WithDealsServer {

    /** Opens the detail screen from the first row of today's new deals (deal 109). */
    GoodsDetailActivity openFirstRow() {
        GoodsSearchListActivity list = start(GoodsSearchListActivity.class,
                GoodsListTest.list("EXTRA_TODAY_NEW", "1"));
        GoodsListTest.ids(list);
        list.listView.performItemClick(null, 0, 0);
        // Request code 0 is what GoodsAdapter.onItemClick passes when a row opens the detail
        // screen.
        assertEquals(0, shadowOf(list).peekNextStartedActivityForResult().requestCode);
        return follow(list, GoodsDetailActivity.class);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Cursor history() {
        // Column 0 is the deal id and column 1 the view time, as read below.
        return DatabaseManager.getDatabase().rawQuery("select goodid, viewtime from tgo_history", null);
    }

    @Test
    public void showsTheDealAndRecordsItOnceInHistory() throws Exception {
        GoodsDetailActivity activity = openFirstRow();
        CharSequence title = ((TextView) activity.findViewById(R.id.goods_detail_title)).getText();
        assertEquals("【58团购】精洗汽车一次", title.toString());
        ForegroundColorSpan red = ((Spanned) title).getSpans(0, title.length(), ForegroundColorSpan.class)[0];
        assertEquals(0xffff0000, red.getForegroundColor());
        // The red span covers "【58团购】", the six characters of the bracketed site name.
        assertEquals(6, ((Spanned) title).getSpanEnd(red));
        assertEquals("现价：19.9元", text(activity, R.id.goods_detail_now_price));
        CharSequence old = ((TextView) activity.findViewById(R.id.goods_detail_old_price)).getText();
        assertEquals("原价：50元", old.toString());
        assertEquals(1, ((Spanned) old).getSpans(0, old.length(), StrikethroughSpan.class).length);
        // 4.0折 is 19.9 / 50 = 0.398 shown in tenths, and 30.1 is 50 − 19.9.
        assertEquals("4.0折", text(activity, R.id.goods_detail_discount));
        assertEquals("节省：30.1 元", text(activity, R.id.goods_detail_save));
        assertTrue(text(activity, R.id.goods_detail_remain_time).matches("剩余\\d+天\\d\\d小时\\d\\d分"));
        assertEquals("58团购合作商户", text(activity, R.id.goods_detail_shopname));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.goods_detail_shopinfo).getVisibility());

        Cursor first = history();
        first.moveToFirst();
        long viewed = first.getLong(1);
        first.close();
        // Sleeping 5 ms makes the second visit's millisecond time strictly larger, so the
        // assertion below can tell a refreshed row from the old one.
        Thread.sleep(5);
        start(GoodsDetailActivity.class, activity.getIntent());
        Cursor again = history();
        // Opening the same deal again must still leave exactly one history row, for deal 109, with
        // the newer time.
        assertEquals(1, again.getCount());
        again.moveToFirst();
        assertEquals("109", again.getString(0));
        assertTrue(again.getLong(1) > viewed);
        again.close();

        ImageView pic = activity.findViewById(R.id.goods_detail_pic);
        // The picture arrives asynchronously, so the check waits for a BitmapDrawable instead of
        // asserting at once.
        waitFor(() -> pic.getDrawable() instanceof BitmapDrawable);
    }

    /** Whether this process still holds the file open. */
    static boolean open(File file) throws Exception {
        // Each entry under /proc/self/fd is a symlink to an open file, so this only works on
        // Linux; entries closed during the listing throw and count as not open.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.anyMatch(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(file.toPath());
                } catch (Exception gone) {
                    return false;
                }
            });
        }
    }

    @Test
    public void pictureFileIsClosedAndCountdownEndsWithTheScreen() throws Exception {
        File picture = File.createTempFile("deal", ".png");
        Files.write(picture.toPath(), Files.readAllBytes(Paths.get("stubs/server/pics/deal1.png")));
        JSONObject deal = server.data.getJSONArray("deals").getJSONObject(0).put("thumb", "file://" + picture);
        ActivityController<GoodsDetailActivity> controller = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent().putExtra(EXTRA + "EXTRA_GOODS", GoodsBean.fromJson(deal))).setup();
        ImageView pic = controller.get().findViewById(R.id.goods_detail_pic);
        waitFor(() -> pic.getDrawable() instanceof BitmapDrawable);
        assertFalse(open(picture));

        // A message with what 0 is pending while the screen lives; destroying the screen must
        // remove it so the countdown stops.
        assertTrue(controller.get().handler.hasMessages(0));
        controller.pause().stop().destroy();
        assertFalse(controller.get().handler.hasMessages(0));
    }

    @Test
    public void dealWithoutShopHidesTheShopBlock() throws Exception {
        Intent intent = new Intent().putExtra(EXTRA + "EXTRA_GOODS",
                GoodsBean.fromJson(server.data.getJSONArray("deals").getJSONObject(4)));
        GoodsDetailActivity activity = start(GoodsDetailActivity.class, intent);
        assertEquals("【嘀嗒团】3D电影票一张", text(activity, R.id.goods_detail_title));
        assertEquals(View.GONE, activity.findViewById(R.id.goods_detail_shopinfo).getVisibility());
        // INVISIBLE, not GONE: the dial button keeps its space in the layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.goods_detail_dialphone).getVisibility());
    }

    @Test
    public void favouriteShareBuyDialAndBack() {
        GoodsDetailActivity activity = openFirstRow();
        CheckBox like = activity.findViewById(R.id.goods_detail_like);
        assertFalse(like.isChecked());
        like.performClick();
        Cursor liked = DatabaseManager.getDatabase().rawQuery("select goodid from tgo_like", null);
        assertEquals(1, liked.getCount());
        liked.close();
        // The second click must delete the row the first one inserted, leaving the table empty.
        like.performClick();
        Cursor unliked = DatabaseManager.getDatabase().rawQuery("select goodid from tgo_like", null);
        assertEquals(0, unliked.getCount());
        unliked.close();

        activity.findViewById(R.id.header_bar_right_button).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the deal's subject, a space and its deal URL.
        assertEquals("精洗汽车一次 http://site58.example/deal/109", text.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.goods_detail_buy).performClick();
        WebViewActivity web = follow(activity, WebViewActivity.class);
        assertFalse(web.isFinishing());
        // A WebViewActivity started with no extras finishes at once, while the one started from
        // buy stays open.
        assertTrue(start(WebViewActivity.class).isFinishing());

        activity.findViewById(R.id.goods_detail_dialphone).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0510-80000109", dial.getDataString());

        activity.findViewById(R.id.header_bar_left_button).performClick();
        assertTrue(activity.isFinishing());
        // Back finishes with RESULT_OK, which the list receives through request code 0.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
