/*
 * Holds one shared SQLite helper for the app. getInstance creates it from the application context
 * so no activity is held, and getDatabase hands out its writable database. close drops the
 * instance, so the next getInstance builds a fresh helper.
 */
package cn.talrovio.android.goods;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one database: favourites in tgo_like and the viewing history in tgo_history, both
 * holding each deal's raw JSON.
 */
public final class DatabaseManager extends SQLiteOpenHelper {

	private static DatabaseManager instance;

	private DatabaseManager(Context context) {
		super(context, "wuxi_tgo.db", null, 1);
	}

	public static synchronized DatabaseManager getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Valid once getInstance has run, which AgentApplication does at start.
	 */
	public static SQLiteDatabase getDatabase() {
		return instance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table tgo_like (_id integer primary key autoincrement, goodid text, json text)");
		// Unlike tgo_like, history rows carry no id column; each holds a deal's id, its JSON and
		// the time it was viewed.
		db.execSQL("create table tgo_history (goodid text, json text, viewtime integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public synchronized void close() {
		super.close();
		instance = null;
	}
}
