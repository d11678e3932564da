/*
 * Shows a fixed list of group-buying sites read from string arrays. Tapping a site opens the goods
 * search list and passes the site's name under the site-id extra.
 */
package cn.talrovio.android.wuxituangou;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.talrovio.android.goods.AsyncImageLoader;

public class SitesBookListActivity extends HeaderActivity  implements AdapterView.OnItemClickListener {
	ListView listView;
	SitesBookAdapter adapter;
	AsyncImageLoader imageLoader;
	int[] siteIcons = {R.drawable.lashou, R.drawable.dianping, R.drawable.meituan, R.drawable.tc58, R.drawable.nuomi, R.drawable.tuan55, R.drawable.didatuan};
	String[] siteNames;
	String[] siteUrls;

	@Override
	public void onClick(View v) {
	  // Only the header's back button is handled; other clicks do nothing.
	  if (v.getId() == R.id.header_bar_left_button) {
	    finish();
	  }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.site_book_list);
		initHeader("团购网站大全");
		setLeftButtonText(R.string.back);
		hideRightButton();
		imageLoader = new AsyncImageLoader();
		siteNames = getResources().getStringArray(R.array.site_names);
		siteUrls = getResources().getStringArray(R.array.site_urls);
		listView = (ListView) this.findViewById(android.R.id.list);
		adapter = new SitesBookAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		// Drops image requests that are still pending when the screen closes.
		imageLoader.clearPending();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		if (position <= siteNames.length - 1 || position >= 0) {
			Intent intent = new Intent(this, GoodsSearchListActivity.class);
			// siteNames is indexed by list position, so the row order must match the site_names
			// array.
			intent.putExtra("cn.talrovio.android.wuxituangou.EXTRA_SITE_ID", siteNames[position]);
			startActivity(intent);
		}
	}
	
}
