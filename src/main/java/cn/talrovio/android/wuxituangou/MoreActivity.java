/*
 * Lists recommended apps and, when a row is tapped, opens that row's download link in a browser.
 */
package cn.talrovio.android.wuxituangou;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class MoreActivity extends HeaderActivity implements
		AdapterView.OnItemClickListener {
	String[] appNames;
	String[] appDetails;
	/**
	 * appIcons and appUrls are indexed by list position, so their order has to match the rows the
	 * adapter shows.
	 */
	int[] appIcons = new int[] { R.drawable.icon_dis, R.drawable.icon_bus,
			R.drawable.icon_waimai };

	String[] appUrls = {
			"http://discount.example/mobile/android/dazhe.apk",
			"http://api.example/bus/mobile/android/WXBus.apk",
			"http://takeout.example/apps/wxwm.apk" };

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		initHeader("更多推荐");
		showLeftButton();
		hideRightButton();
		appNames = getResources().getStringArray(R.array.apps_name);
		appDetails = getResources().getStringArray(R.array.apps_detail);

		ListView listView = (ListView) this.findViewById(R.id.more_listview);
		listView.setOnItemClickListener(this);
		listView.setAdapter(new MoreMenuAdapter(this));
	}

	@Override
	public void onItemClick(AdapterView arg0, View arg1, int position, long arg3) {
		String url = appUrls[position];
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// Setting the package asks for the stock browser first; if that app is absent,
			// startActivity throws and the catch below retries with no package, so any app that
			// views the URL can handle it.
			intent.setPackage("com.android.browser");
			startActivity(intent);
		} catch (Exception e) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception ex) {
			}
		}
	}

}
