/*
 * Reports whether a deal id has a favourites row; String.valueOf turns a null id into the text
 * "null" rather than failing.
 */
package cn.talrovio.android.goods;

import android.database.Cursor;

/**
 * Reads the favourites table.
 */
public final class LikeDao {

	public static boolean isLiked(String goodId) {
		Cursor cursor = DatabaseManager.getDatabase().rawQuery(
				"select _id from tgo_like where goodid=?",
				new String[] { String.valueOf(goodId) });
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}
}
