/*
 * Runs the home screen. It fills a grid with categories from the welcome.json asset and opens
 * goods search for the tapped one, and it sends header and shortcut taps to other screens. On
 * creation it may start PushService, runs UpdateChecker through an HttpTask, shows a shortcut tip
 * on first launch and saves a newer version code. Back opens an exit dialog instead of closing.
 */
package cn.talrovio.android.wuxituangou;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import org.json.JSONArray;

import cn.talrovio.android.goods.AppUtil;
import cn.talrovio.android.update.HttpTask;
import cn.talrovio.android.update.UpdateChecker;

/**
 * 首页activity
 */
public class WelcomActivity extends HeaderActivity implements
		AdapterView.OnItemClickListener {

	private GridView gridView;
	private WelcomeGridAdapter adapter;
	/**
	 * Holds Category objects in welcome.json order. WelcomeGridAdapter counts and draws from it
	 * and onItemClick indexes it by grid position, so it is filled before the adapter is set.
	 */
	ArrayList items;

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.header_bar_right_button) {
			startActivity(new Intent(this, KeywordsSearchActivity.class));
		} else if (id == R.id.header_bar_left_button) { // left button
			// show setting
			startActivity(new Intent(this, SettingActivity.class));

		} else if (id == R.id.header_bar_right_button) { // right button
			// show liked goods
			startActivity(new Intent(this, LikedGoodsActivity.class));
		} else if (id == R.id.welcome_meirixindan) {
			Intent intent = new Intent(this, GoodsSearchListActivity.class);
			// The flag is sent as the string "1", so the receiving screen must read it as a string
			// extra.
			intent.putExtra("cn.talrovio.android.wuxituangou.EXTRA_TODAY_NEW", "1");
			startActivity(intent);

		} else if (id == R.id.welcome_tuangoudaquan) {
			startActivity(new Intent(this, SitesBookListActivity.class));

		} else if (id == R.id.welcome_wodeshoucang) {
			startActivity(new Intent(this, LikedGoodsActivity.class));
		} else if (id == R.id.welcome_liulanjilu) {
			startActivity(new Intent(this, ViewedGoodsActivity.class));

		} else if (id == R.id.welcome_fujingtuangou) {
			// Opens the search list with no extras, unlike the daily-new entry above.
			startActivity(new Intent(this, GoodsSearchListActivity.class));
		}
	}

	/**
	 * Called when the activity is first created.
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		initHeader(null);

		setLeftButtonText(R.string.setting);
		setRightButtonText(R.string.search);
		setHeaderButtonStyle(leftButton);
		showRightButton();
		// On a missing asset or bad JSON the exception is swallowed, and items keeps only the
		// entries parsed before the failure, possibly none, so the grid shows fewer or no cells.
		try {
			items = new ArrayList();
			String configData = AppUtil.readAssetText(this, "welcome.json");

			JSONArray array = new JSONArray(configData);
			int size = array.length();
			for (int i = 0; i < size; ++i) {
				items.add(new Category(array.optJSONObject(i)));
			}
		} catch (Exception e) {
			// parse json error
		}

		gridView = (GridView) findViewById(R.id.home_grid);

		adapter = new WelcomeGridAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		findViewById(R.id.welcome_meirixindan).setOnClickListener(this);
		findViewById(R.id.welcome_tuangoudaquan).setOnClickListener(this);
		findViewById(R.id.welcome_wodeshoucang).setOnClickListener(this);
		findViewById(R.id.welcome_liulanjilu).setOnClickListener(this);
		findViewById(R.id.welcome_fujingtuangou).setOnClickListener(this);


		// When need_push is true the service is started on every launch of this screen.
		if (AppUtil.getPreferenceBoolean(this, "need_push")) {
			startService(new Intent(this, PushService.class));
		}

		// try to upgrade
		new HttpTask().execute(new UpdateChecker(this));

		//when open app first
		if (AppUtil.getPreferenceBoolean(this, "first_open")) {
			// first_open is cleared right after the tip, so the tip shows once unless the
			// preference is set again.
			AppUtil.showShortcutTip(this);
			AppUtil.putPreference(this, "first_open", false);
		}
        //when version info changed save it
		if (AppUtil.getVersionCode(this) > AppUtil.getSavedVersion(this)) {
            AppUtil.saveVersion(this);
        }

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		// position indexes items directly, matching the order WelcomeGridAdapter draws in.
		Intent intent = new Intent(this, GoodsSearchListActivity.class);

		intent.putExtra("cn.talrovio.android.wuxituangou.EXTRA_TOP_CATE",
				((Category) items.get(position)).topCate);
		intent.putExtra("cn.talrovio.android.wuxituangou.EXTRA_SUB_CATE",
				((Category) items.get(position)).subCate);

		startActivity(intent);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event of a key repeat opens the dialog; repeats and other keys get
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AppUtil.showExitDialog(this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
