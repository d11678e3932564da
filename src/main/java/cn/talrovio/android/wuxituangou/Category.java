/*
 * Holds one grid entry: a top category, a sub-category string and an icon resource name. It is
 * built directly or from JSON, where a missing key becomes an empty string.
 */
package cn.talrovio.android.wuxituangou;

import org.json.JSONObject;

/**
 * A category entry shown on the welcome grid.
 * 
 */
public final class Category {

	public String topCate;
	public String subCate;
	public String icon;

	public Category(String topCate, String subCate) {
		this.topCate = topCate;
		this.subCate = subCate;
	}

	public Category(JSONObject object) {
		topCate = object.optString("top_cate");
		subCate = object.optString("sub_cates");
		icon = object.optString("icon");
	}

}
