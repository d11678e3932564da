/*
 * Searches group-buying sites by keyword and shows the results a page at a time. loadPage marks
 * the footer as loading and starts an HttpTask. getRequest builds the query from page and keyword,
 * and onResult appends the parsed sites, decides whether more pages exist, and resets the footer,
 * the refresh button and the empty view. The footer row doubles as a next-page button, and the
 * refresh button clears the list and starts again from the first page.
 */
package cn.talrovio.android.wuxituangou;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.talrovio.android.goods.AppUtil;
import cn.talrovio.android.goods.AsyncImageLoader;
import cn.talrovio.android.update.HttpTask;
import cn.talrovio.android.update.UpdateCallback;
import cn.talrovio.android.update.UrlBuilder;

public class SitesSearchListActivity extends HeaderActivity implements AdapterView.OnItemClickListener, UpdateCallback {
  ListView listView;
  View footerView;
  ProgressBar footerProgress;
  ArrayList sites;
  SitesSearchAdapter adapter;
  AsyncImageLoader imageLoader;
  /**
   * Number of the page last requested; loadPage(0) sets it to 1, and a failed request sets it back
   * by one.
   */
  int page;
  /**
   * Cleared when a reply holds fewer than five sites or cannot be parsed; after that, a footer tap
   * loads nothing.
   */
  boolean hasMore = true;
  String keyword;

  /**
   * The footer tap passes the current page, so after page 1 it calls loadPage(1) and asks for page
   * 2.
   */
  final void loadPage(int pageid) {
    page = pageid + 1;
    TextView tvf = (TextView) footerView.findViewById(R.id.footer_text);
    tvf.setText(R.string.please_wait_loading);
    footerView.setVisibility(View.VISIBLE);
    footerProgress.setVisibility(View.VISIBLE);
    new HttpTask().execute(this);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.header_bar_left_button) {
      finish();
    } else if (v.getId() == R.id.header_bar_right_button) {
      // The refresh button stays disabled until onResult runs, so it cannot start a second reload.
      v.setEnabled(false);
      // Removing the empty view while the list is cleared keeps the no-results text from showing
      // before the reply arrives.
      listView.setEmptyView(null);
      sites.clear();
      adapter.notifyDataSetChanged();
      // The last page removed the footer; it comes back so the new pages can load.
      listView.removeFooterView(footerView);
      listView.addFooterView(footerView);
      loadPage(0);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.good_list);
    initHeader(null);
    setLeftButtonText(R.string.back);
    setRightButtonText(R.string.refresh);
    sites = new ArrayList();
    imageLoader = new AsyncImageLoader();
    keyword = getIntent().getStringExtra("cn.talrovio.android.wuxituangou.EXTRA_SEARCH_KEYWORDS");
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
    listView.addFooterView(footerView);
    adapter = new SitesSearchAdapter(this);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);

    loadPage(0);
  }

  @Override
  protected void onDestroy() {
    imageLoader.clearPending();
    super.onDestroy();
  }

  @Override
  public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
    // The bounds check excludes the footer row, whose position equals sites.size(), so tapping it
    // opens nothing here.
    if (position <= sites.size() - 1 && position >= 0) {
      Intent intent = new Intent(this, GoodsSearchListActivity.class);
      intent.putExtra("cn.talrovio.android.wuxituangou.EXTRA_GOODS_SEARCH_TYPE", 2);
      intent.putExtra("cn.talrovio.android.wuxituangou.EXTRA_SITE_ID", ((SiteInfo) sites.get(position)).id);
      intent.putExtra("cn.talrovio.android.wuxituangou.EXTRA_HEADER_TITLE", ((SiteInfo) sites.get(position)).siteName);
      startActivity(intent);
    }
  }

  @Override
  public final UrlBuilder getRequest() {
    UrlBuilder request = new UrlBuilder(AppUtil.searchSiteUrl);
    // loadPage has already increased page, so the first request sends pageid=1.
    request.addParam("pageid", String.valueOf(page));
    request.addParam("keyword", keyword);
    return request;
  }

  @Override
  public final void onResult(String html) {
    // A false return marks the reply as a failed request and takes the error branch.
    boolean requestOk = AppUtil.showErrorDialog(this, html);
    String responseString = "";
    if (!requestOk) {
      responseString = "error";
    } else {
      responseString = html;
    }
    if ("error".equals(responseString)) {
      TextView tv = (TextView) footerView.findViewById(R.id.footer_text);
      tv.setText(R.string.loading_error);
      // A footer tap asks for the failed page again.
      page -= 1;
      rightButton.setEnabled(true);
      adapter.notifyDataSetChanged();
      footerProgress.setVisibility(View.GONE);
      // The empty view comes back so an empty list shows its no-results text.
      listView.setEmptyView(findViewById(android.R.id.empty));
    } else {
      try {
        if ("max".equals(responseString)) {
          hasMore = false;
        } else {
          hasMore = true;
        }
        JSONArray ja = AppUtil.getJsonArray(new JSONObject(responseString), "item");
        // Fewer than five sites means the last page: a reply with 3 sites adds them and removes
        // the footer, while 5 or more keep it.
        if (ja.length() < 5) {
          hasMore = false;
        }
        if (ja != null && ja.length() > 0) {
          for (int i = 0; i < ja.length(); i++) {
            JSONObject jobj = ja.getJSONObject(i);
            SiteInfo site = new SiteInfo();
            site.id = AppUtil.getJsonString(jobj, "id");
            site.siteName = AppUtil.getJsonString(jobj, "sitename");
            site.siteUrl = AppUtil.getJsonString(jobj, "siteurl");
            site.logo = AppUtil.getJsonString(jobj, "logo");
            site.qq = AppUtil.getJsonString(jobj, "qq");
            site.tel = AppUtil.getJsonString(jobj, "tel");
            site.email = AppUtil.getJsonString(jobj, "email");
            sites.add(site);
          }
        }
      } catch (Exception e) {
        // A reply that is not a page of sites ends the list, as "max" does.
        hasMore = false;
      }
      if (!hasMore) {
        // With no more pages the footer row is removed; the refresh button adds it back.
        listView.removeFooterView(footerView);
      } else {
        footerView.setVisibility(View.VISIBLE);
        TextView tv = (TextView) footerView.findViewById(R.id.footer_text);
        tv.setText(R.string.next_page);
      }
      rightButton.setEnabled(true);
      adapter.notifyDataSetChanged();
      footerProgress.setVisibility(View.GONE);
      listView.setEmptyView(findViewById(android.R.id.empty));
    }
  }

}
