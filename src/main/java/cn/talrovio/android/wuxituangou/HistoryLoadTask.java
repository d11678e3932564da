package cn.talrovio.android.wuxituangou;

import android.database.Cursor;
import android.os.Message;

import java.util.ArrayList;

import org.json.JSONObject;

import cn.talrovio.android.goods.DatabaseManager;

/**
 * Loads one page of viewing history, newest first, and always posts the result to the activity
 * handler.
 */
final class HistoryLoadTask implements Runnable {

    HistoryLoadTask(final ViewedGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ArrayList<GoodsBean> nowgoods = null;
        Cursor cursor = null;
        try {
            nowgoods = new ArrayList<GoodsBean>();

            // pages are 1-based, 5 items each
            final String sql = "select json from tgo_history order by viewtime desc limit 5 OFFSET "
                + (activity.page - 1) * 5;
            // Page 3 gives OFFSET 10, which returns rows 11 to 15.
            cursor = DatabaseManager.getDatabase().rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                // A full page sets hasMore, so exactly 5 stored rows leave it true after page 1.
                activity.hasMore = (cursor.getCount() >= 5);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // A row with bad JSON throws and ends the loop; the page is then sent as null.
                    nowgoods.add(GoodsBean.fromJson(new JSONObject(cursor.getString(0))));
                    cursor.moveToNext();
                }
            } else {
                activity.hasMore = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // No rows of a failed page are sent; the handler steps page back to read it again.
            nowgoods = null;
        } finally {
            if (cursor != null)
                cursor.close();
            // Sent from finally, so the handler runs even after an error, with a null list.
            final Message message = new Message();
            message.obj = nowgoods;
            activity.handler.sendMessage(message);
        }
    }

    final ViewedGoodsActivity activity;
}
