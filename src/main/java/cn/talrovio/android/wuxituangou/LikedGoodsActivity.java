package cn.talrovio.android.wuxituangou;

import android.app.Activity;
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
 * Paged list of favourite goods. Pages are read by LoadLikedGoodsRunnable on a worker thread, and
 * the results are handed to the UI thread through handler.
 */
public class LikedGoodsActivity extends HeaderActivity {
  ListView listView;
  View footerView;
  ProgressBar footerProgress;
  ArrayList goods;
  GoodsAdapter adapter;
  ImageLoader2 imageLoader;

  int page = 0;
  boolean hasMore = true;
  /**
   * page holds the 1-based page being requested. loadPage(0) asks for page 1, and the footer's
   * loadPage(page) asks for the next one; after page 2 has loaded, page is 2 and a footer tap
   * requests page 3.
   */
  final void loadPage(int pageid) {
    page = pageid + 1;
    TextView tvf = (TextView) footerView.findViewById(R.id.footer_text);
    tvf.setText(R.string.please_wait_loading);
    footerView.setVisibility(View.VISIBLE);
    footerProgress.setVisibility(View.VISIBLE);
    new Thread(loader).start();
  }

  private Runnable loader = new LoadLikedGoodsRunnable(this);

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

  Handler handler = new LikedGoodsHandler(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.good_list);
    initHeaderRes(R.string.liked_goods);
    setLeftButtonText(R.string.back);
    hideRightButton();
    goods = new ArrayList();
    imageLoader = ImageLoader2.create(this);
    imageLoader.setDrawableProvider(GoodsBean.createDrawableProvider());
    imageLoader.setListener(new LikedGoodsRefreshListener(this));
    findViewById(R.id.good_list_header_pickerview).setVisibility(View.GONE);
    footerView = getLayoutInflater().inflate(R.layout.footer, null);
    footerProgress = (ProgressBar) footerView.findViewById(R.id.footer_progress_bar);
    footerView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The spinner shows while a page loads; a tap then starts no second load.
        if (hasMore && footerProgress.getVisibility() != View.VISIBLE) {
          loadPage(page);
        }
      }
    });

    listView = (ListView) this.findViewById(android.R.id.list);
    adapter = new GoodsAdapter(this, imageLoader, goods, listView);
    // The footer is added before setAdapter, because older ListView versions reject addFooterView
    // after an adapter is set.
    listView.addFooterView(footerView);
    listView.setAdapter(adapter);
    ((TextView) findViewById(android.R.id.empty)).setText(R.string.nothing_here);
    loadPage(page);
  }

  @Override
  protected void onDestroy() {
    // Drops the cached images along with the screen.
    imageLoader.clearCache();
    super.onDestroy();
  }
}
