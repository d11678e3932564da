/*
 * Binds a list of GoodsBean to rows and turns row clicks into detail screens. getView fills a
 * reused or newly inflated row with the site-prefixed subject, the price and a thumbnail request
 * to the shared loader. refreshImages walks the rows now on screen and asks the loader for each
 * one again. The constructor registers the adapter as the list's click listener, and a click opens
 * GoodsDetailActivity with request code 0 so the list screen gets the result.
 */
package cn.talrovio.android.goods;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import cn.talrovio.android.wuxituangou.GoodsBean;
import cn.talrovio.android.wuxituangou.GoodsDetailActivity;
import cn.talrovio.android.wuxituangou.R;

/**
 * Rows of GoodsBean for a list screen. A row click opens the deal's detail screen for a result,
 * and the thumbnails come through the screen's ImageLoader2.
 */
public final class GoodsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private final Activity activity;
	private final ImageLoader2 loader;
	private final ArrayList goods;
	private final ListView listView;

	public GoodsAdapter(Activity activity, ImageLoader2 loader, ArrayList goods, ListView listView) {
		this.activity = activity;
		this.loader = loader;
		this.goods = goods;
		this.listView = listView;
		listView.setOnItemClickListener(this);
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with a null parent yields a standalone row; a convertView handed back by
			// the list is reused, with its texts and tag reset below.
			convertView = activity.getLayoutInflater().inflate(R.layout.goods_list_item, null);
		}
		GoodsBean bean = (GoodsBean) goods.get(position);
		((TextView) convertView.findViewById(R.id.goods_list_item_title)).setText(AppUtil.concat("【",
				bean.groupSite, "】", bean.subject));
		((TextView) convertView.findViewById(R.id.goods_list_item_price)).setText(activity.getString(
				R.string.new_price, bean.nowPrice));
		ImageView thumb = (ImageView) convertView.findViewById(R.id.goods_list_item_thumb);
		// The loader only shows a picture on a view whose tag still equals its bean.
		thumb.setTag(bean);
		loader.displayImage(thumb, bean);
		return convertView;
	}

	/**
	 * Loads the pictures of the rows now on screen; called once the list has settled.
	 */
	public void refreshImages() {
		int first = listView.getFirstVisiblePosition();
		for (int i = 0; i < listView.getChildCount(); i++) {
			// Child indexes count header rows and deal indexes do not: with first visible position
			// 3, one header and child 0, the deal is at 2. The bounds check skips header and
			// footer rows.
			int position = first + i - listView.getHeaderViewsCount();
			if (position >= 0 && position < goods.size()) {
				ImageView thumb = (ImageView) listView.getChildAt(i).findViewById(
						R.id.goods_list_item_thumb);
				loader.loadImageAsync(thumb, goods.get(position));
			}
		}
	}

	/**
	 * Only reloads the on-screen pictures; it does not tell the list that the data changed.
	 */
	public void refresh() {
		refreshImages();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The footer row sits past the last deal and opens nothing.
		if (position < goods.size()) {
			Intent intent = new Intent(activity, GoodsDetailActivity.class);
			intent.putExtra("cn.talrovio.android.wuxituangou.EXTRA_GOODS", (GoodsBean) goods.get(position));
			activity.startActivityForResult(intent, 0);
		}
	}
}
