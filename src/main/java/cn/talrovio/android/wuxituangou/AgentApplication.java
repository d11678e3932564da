/*
 * Application object that, on creation, reads the "cates.json" asset into a map from each top
 * category name to its Category list, plus a list of top names in asset order. It then sets up
 * locationClient and opens the shared database. Activities reach this state through from(context).
 * onTerminate closes the database and checks locationClient before calling into it. Parsing and
 * database errors are swallowed so they do not stop startup.
 */
package cn.talrovio.android.wuxituangou;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.talrovio.android.goods.AppUtil;
import cn.talrovio.android.goods.DatabaseManager;

public class AgentApplication extends Application {

	public static AgentApplication from(Context context) {
		return (AgentApplication) context.getApplicationContext();
	}

	private DatabaseManager database;

	private HashMap categoryMap;

	public final HashMap getCategoryMap() {
		return categoryMap;
	}

	private ArrayList topCateNames = new ArrayList();

	public final ArrayList getTopCateNames() {
		return topCateNames;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// A parse error stops the loop silently, and so does a top entry without "sub_cates",
		// where optJSONArray gives null. Categories already read stay in the map.
		try {
			categoryMap = new HashMap();
			String json = AppUtil.readAssetText(this, "cates.json");
			JSONArray topCates = new JSONArray(json);
			int topCateCount = topCates.length();
			for (int i = 0; i < topCateCount; i++) {
				JSONObject topCateObj = topCates.getJSONObject(i);
				String topCate = topCateObj.optString("top_cate");
				ArrayList subCates = new ArrayList();
				JSONArray subCateArray = topCateObj.optJSONArray("sub_cates");
				int subCateCount = subCateArray.length();
				for (int j = 0; j < subCateCount; j++) {
					JSONObject subCateObj = subCateArray.getJSONObject(j);
					subCates.add(new Category(topCate, subCateObj
							.optString("title")));
				}
				categoryMap.put(topCate, subCates);
				topCateNames.add(topCate);
			}
		} catch (Exception e) {
		}
		locationClient = new com.baidu.location.e(this);
		com.baidu.location.k option=new com.baidu.location.k();
		option.c();
		option.b();
		option.e();
		option.a("all");
		option.a();
		option.d();
		locationClient.a(option);
		try {
			// If opening fails, database stays null and onTerminate's close throws inside its own
			// try.
			database = DatabaseManager.getInstance(this);
			DatabaseManager.getDatabase().getVersion();
		} catch (Exception e) {
		}

	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		try {
			database.close();
		} catch (Exception e) {
		}
		if (locationClient != null) {
			try {
				if (locationClient.c()) {
					locationClient.e();
				}
			} catch (Exception e) {
			}
		}
	}

	public com.baidu.location.e locationClient = null;
}
