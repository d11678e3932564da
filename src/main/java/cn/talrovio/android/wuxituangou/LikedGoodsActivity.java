package cn.talrovio.android.wuxituangou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import cn.talrovio.android.goods.AppUtil;
import cn.talrovio.android.goods.GoodsAdapter;
import cn.talrovio.android.goods.ImageLoader2;

/**
 * Paged list of favourite goods. Pages are read from GoodsDB on a worker thread, and the results
 * are handed to the UI thread through handler.
 */
public class LikedGoodsActivity extends HeaderActivity {
  ListView listView;
  View footerView;
  ProgressBar footerProgress;
  ArrayList goods;
  GoodsAdapter adapter;
  ImageLoader2 goodsStore;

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

  private Runnable loader = new Runnable() {
    @Override
    public void run() {
      try {
        ArrayList<GoodsBean> list = GoodsDB.getFavouriteGoodsList(LikedGoodsActivity.this,
            AppUtil.PAGE_SIZE, page);
        int count = list == null ? 0 : list.size();
        // A null or short page (fewer than PAGE_SIZE rows) is taken as the last one, and footer
        // taps then do nothing.
        hasMore = count >= AppUtil.PAGE_SIZE;
        if (page == 1) {
          // what 1 replaces the list and what 2 appends to it. arg1 is the row count and arg2 the
          // page size, so the handler can decide whether to show the footer.
          handler.obtainMessage(1, count, AppUtil.PAGE_SIZE, list).sendToTarget();
        } else {
          handler.obtainMessage(2, count, AppUtil.PAGE_SIZE, list).sendToTarget();
        }
      } catch (Exception e) {
        // Any failure in the read is reported as what 3.
        handler.sendEmptyMessage(3);
      }
    }
  };

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK) {
      // Reload from the first page when a started screen returns RESULT_OK.
      loadPage(0);
    }
  }

  Handler handler = new Handler() {

    @Override
    public void dispatchMessage(Message msg) {
      switch (msg.what) {
      case 1:
        goods.clear();
        goods.addAll((ArrayList) msg.obj);
        adapter.notifyDataSetChanged();
        // The footer is removed, then added back only after a full page. This keeps it from being
        // added twice and hides it after the last page.
        listView.removeFooterView(footerView);
        if (msg.arg1 >= msg.arg2) {
          listView.addFooterView(footerView);
          TextView btn = (TextView)footerView.findViewById(R.id.footer_text);
          btn.setText(R.string.more_to_load);
        }
        break;
      case 2:
        goods.addAll((ArrayList) msg.obj);
        adapter.notifyDataSetChanged();
        listView.removeFooterView(footerView);
        if (msg.arg1 >= msg.arg2) {
          listView.addFooterView(footerView);
          TextView btn = (TextView)footerView.findViewById(R.id.footer_text);
          btn.setText(R.string.more_to_load);
        }
        break;
      case 3:
        if (page == 1) {
          goods.clear();
          adapter.notifyDataSetChanged();
          listView.removeFooterView(footerView);
        }
        footerView.setVisibility(View.VISIBLE);
        TextView tv = (TextView) footerView.findViewById(R.id.footer_text);
        tv.setText(R.string.loading_error);
        break;
      }
      // Runs after every case, so the spinner stops on success and on error alike.
      footerProgress.setVisibility(View.GONE);
    }

  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.good_list);
    initHeaderRes(R.string.liked_goods);
    setLeftButtonText(R.string.back);
    hideRightButton();
    goods = new ArrayList();
    goodsStore = ImageLoader2.create(this);
    goodsStore.setDrawableProvider(GoodsBean.createFactory());
    goodsStore.setListener(new ImageLoader2.ImagesLoadedListener() {
      @Override
      public void onImagesLoaded() {
        if (adapter != null) {
          adapter.notifyDataSetChanged();
        }
      }
    });
    findViewById(R.id.good_list_header_pickerview).setVisibility(View.GONE);
    footerView = getLayoutInflater().inflate(R.layout.footer, null);
    footerProgress = (ProgressBar) footerView.findViewById(R.id.footer_progress_bar);
    footerView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (hasMore) {
          loadPage(page);
        }
      }
    });

    listView = (ListView) this.findViewById(android.R.id.list);
    adapter = new GoodsAdapter(this, goodsStore, goods, listView);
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
    goodsStore.clearCache();
    super.onDestroy();
  }
}
