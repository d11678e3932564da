/*
 * Shows the viewed-goods history a page at a time and lets the user clear it. loadPage marks the
 * footer as loading and runs the shared HistoryLoadTask on a fresh thread, and the results come
 * back through handler. The footer row serves as the next-page button. onActivityResult restarts
 * from the first page, and the header's right button asks for confirmation before clearing the
 * history.
 */
package cn.talrovio.android.wuxituangou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import cn.talrovio.android.goods.GoodsAdapter;
import cn.talrovio.android.goods.ImageLoader2;

/**
 * Paged list of viewed goods, read by HistoryLoadTask on a worker thread and passed to the UI
 * thread through handler.
 */
public class ViewedGoodsActivity extends HeaderActivity {
	ListView listView;
	View footerView;
	ProgressBar footerProgress;
	ArrayList goods;
	GoodsAdapter adapter;
	ImageLoader2 imageLoader;
	
	int page = 0;
	boolean hasMore = true;
	/**
	 * Stores the page being requested as pageid + 1, so loadPage(0) asks for page 1 and a footer
	 * tap with page 1 asks for page 2.
	 */
	final void loadPage(int pageid) {
		page = pageid + 1;
		TextView tvf = (TextView) footerView.findViewById(R.id.footer_text);
		tvf.setText(R.string.please_wait_loading);
		footerView.setVisibility(View.VISIBLE);
		footerProgress.setVisibility(View.VISIBLE);
		new Thread(loader).start();
	}

	/**
	 * One Runnable instance is reused; each load wraps it in a new Thread.
	 */
	private Runnable loader = new HistoryLoadTask(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Reload from the first page when a started screen returns RESULT_OK. The last page
			// removed the footer; it comes back for the reloaded pages.
			listView.removeFooterView(footerView);
			listView.addFooterView(footerView);
			loadPage(0);
		}
	}

	Handler handler = new ViewedGoodsHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.good_list);
		initHeaderRes(R.string.viewed_goods);
		setLeftButtonText(R.string.back);
		rightButton.setText("清除");
		hideRightButton();
		goods = new ArrayList();
		imageLoader = ImageLoader2.create(this);
		imageLoader.setDrawableProvider(GoodsBean.createDrawableProvider());
		imageLoader.setListener(new ViewedGoodsRefreshCallback(this));
		findViewById(R.id.good_list_header_pickerview).setVisibility(View.GONE);
		footerView = getLayoutInflater().inflate(R.layout.footer, null);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.footer_progress_bar);
		footerView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The spinner shows while a page loads; a tap then starts no second load.
				if (hasMore && footerProgress.getVisibility() != View.VISIBLE) {
					loadPage(page);
				}
			}
		});
		
		listView = (ListView) this.findViewById(android.R.id.list);
		// The adapter is given the goods list created above, together with the image loader.
		adapter = new GoodsAdapter(this, imageLoader, goods, listView);
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		((TextView) findViewById(android.R.id.empty)).setText(R.string.nothing_here);
		// page is still 0 here, so the first load requests page 1.
		loadPage(page);
	}
	
	@Override
	protected void onDestroy() {
		// Frees the image loader's cache when the screen closes.
		imageLoader.clearCache();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
	  // Clearing the history needs confirmation; ClearHistoryListener runs only when OK is
	  // pressed.
	  if (v == rightButton) {
      new AlertDialog.Builder(this)
      .setTitle("清除浏览记录")
      .setMessage("确定要清除所有历史浏览记录吗？")
      .setPositiveButton(android.R.string.ok, new ClearHistoryListener(this))
      .setNegativeButton(android.R.string.cancel, null)
      .show();
	  } else {
	    // All other clicks go to HeaderActivity's handling.
	    super.onClick(v);
	  }
	}
	
}
