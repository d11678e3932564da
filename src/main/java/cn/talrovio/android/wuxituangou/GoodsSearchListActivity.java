/*
 * Shows a paged list of deals from a web endpoint, filtered by the start extras and by the
 * distance, category and order pickers. onCreate reads the extras and the saved distance, builds
 * the list with a footer row and ends by calling reloadList. reloadList clears the list and calls
 * loadPage(0), except when a distance is set but a map coordinate is missing; then it leaves
 * loadPage(0) to showLocationResult, which calls it for states 1 and 2. loadPage runs an HttpTask
 * with this activity as its UpdateCallback: getRequest builds the query from the shared filter
 * fields, and onResult appends the parsed goods, sets hasMore and updates the footer.
 */
package cn.talrovio.android.wuxituangou;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.talrovio.android.goods.AppUtil;
import cn.talrovio.android.goods.GoodsAdapter;
import cn.talrovio.android.goods.ImageLoader2;
import cn.talrovio.android.update.HttpTask;
import cn.talrovio.android.update.UpdateCallback;
import cn.talrovio.android.update.UrlBuilder;

public class GoodsSearchListActivity extends HeaderActivity implements
        UpdateCallback {

    /**
     * resizePicker multiplies this by the number of rows, so each picker row is taken to be 48 dp
     * tall.
     */
    public static int pickerRowHeight(Context context) {
        return AppUtil.dipToPx(context, 48.0F);
    }

    /**
     * True from the moment getRequest builds a query until onResult runs; reloadList also sets it
     * back to false.
     */
    boolean isLoading = false;
    /**
     * Raw list of the GoodsBean objects parsed by onResult, shared with goodsAdapter; it only
     * changes on screen after notifyDataSetChanged, and reloadList empties it.
     */
    private ArrayList goodsList;

    TextView orderView;

    /**
     * Sent as the "order" parameter whenever it is non-empty.
     */
    String order = "id_desc";
    TextView distanceView;
    /**
     * Radius sent as "extend"; null or empty means the whole city (全城), and then mapx and mapy are
     * not sent either. onCreate replaces the default with the saved preference.
     */
    String distance = "2";

    TextView categoryView;
    ListView pickerList;
    ListView pickerSubList;
    /**
     * Reset to -1 on every setPickerVisibility call.
     */
    int pickerIndex = -1;

    /**
     * Page number sent to the server, starting at 1: loadPage(n) sets it to n + 1, and a failed
     * reply lowers it again.
     */
    int page;
    boolean hasMore = true;
    /**
     * Read from EXTRA_GOODS_SEARCH_TYPE with default 1; only the value 2 changes the request, in
     * getRequest.
     */
    private int searchType;
    private String siteId;
    String topCate;
    String subCate;
    private String keywords;
    private String zoneId;

    TextView addressView;
    private String todayNew;

    private ImageLoader2 imageLoader;
    private View footerView;
    private ProgressBar footerProgressBar;

    private HttpTask requestTask;

    /**
     * Opens the two-level picker (level 2 also shows the sub list), fills the top list with the
     * top category names, clears the sub list and lets CategoryClickListener handle clicks using
     * the category map. For example, 6 top categories give resizePicker(6).
     */
    private void showCategoryMenu(final Activity activity) {
        setPickerVisibility(2);
        HashMap<String, ArrayList<Category>> categoryMap = AgentApplication.from(this)
                .getCategoryMap();
        categoryView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.app_arrow_up, 0);
        ArrayList<String> topCateNames = AgentApplication
                .from(this).getTopCateNames();
        // The array length comes from categoryMap, but it is filled from topCateNames, so the
        // two must hold the same number of top categories.
        String[] arr = new String[categoryMap.size()];
        int size = topCateNames.size();
        for (int i = 0; i < size; i++) {
            arr[i] = topCateNames.get(i);
        }
        pickerSubList.setAdapter(null);
        resizePicker(arr.length);
        pickerList.setAdapter(new GoodsListAdapter(this, this, arr));
        pickerList
                .setOnItemClickListener(new CategoryClickListener(this, categoryMap, arr,activity));
    }

    // 定位结束后更新地址显示并加载列表，失败时提示
    static void showLocationResult(GoodsSearchListActivity activity, int state) {
        // Exceptions from dismiss are swallowed so that the address text and the switch below
        // still run.
        try {
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
        // States 1 (shows 未知地点) and 2 (shows currentAddress) both load the first page; any other
        // state shows 定位失败 with an alert and loads nothing.
        switch (state) {
        case 1:
            activity.addressView.setText("未知地点");
            activity.loadPage(0);
            break;
        case 2:
            activity.addressView.setText(activity.currentAddress);
            activity.loadPage(0);
            break;
        default:
            activity.addressView.setText("定位失败");
            new AlertDialog.Builder(activity).setTitle("定位失败")
                    .setMessage(R.string.location_error_message)
                    .setPositiveButton(android.R.string.ok, null)
                    .setCancelable(true).show();
            break;
        }
    }

    /**
     * Both lists get the same height: length rows of pickerRowHeight, capped at 240 dp. For
     * example, 3 rows give 144 dp, while 6 rows (288 dp) are cut to 240 dp.
     */
    private void resizePicker(int length) {
        int max = AppUtil.dipToPx(this, 240.0F);
        ViewGroup.LayoutParams lp1 = pickerList.getLayoutParams();
        ViewGroup.LayoutParams lp2 = pickerSubList.getLayoutParams();
        lp1.height = Math.min(max,GoodsSearchListActivity.pickerRowHeight(this) *  length);
        lp2.height = lp1.height;
        pickerList.setLayoutParams(lp1);
        pickerSubList.setLayoutParams(lp2);
    }

    private AgentApplication app;
    private Resources resources;

    private LocationCallback locationListener;
    private com.baidu.location.e locationClient;
    
    /**
     * Level 0 hides the zone and both lists and turns every arrow down; 1 shows the zone and top
     * list; 2 or more also shows the sub list. Callers pass 0 first, so the arrow of the previous
     * picker resets before the new one turns up.
     */
    final void setPickerVisibility(int level) {
        pickerIndex = -1;
        if (level == 0) {
            orderView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.app_arrow_down, 0);
            distanceView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.app_arrow_down, 0);
            categoryView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.app_arrow_down, 0);
        }

        findViewById(R.id.good_list_picker_zone).setVisibility(
                level > 0 ? View.VISIBLE : View.GONE);
        pickerList.setVisibility(level > 0 ? View.VISIBLE : View.GONE);
        pickerSubList.setVisibility(level >= 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the loading text and spinner in the footer, then starts a new HttpTask with this as
     * its callback. The task is kept in requestTask so that reloadList can cancel it.
     */
    final void loadPage(int pageIndex) {
        page = pageIndex + 1;
        ((TextView) footerView.findViewById(R.id.footer_text))
                .setText(R.string.please_wait_loading);
        footerView.setVisibility(View.VISIBLE);
        footerProgressBar.setVisibility(View.VISIBLE);
        requestTask = new HttpTask();
        requestTask.execute(this);
    }

    @Override
    public final UrlBuilder getRequest() {
        isLoading = true;
        UrlBuilder request = new UrlBuilder("http://deals.example/android_api_2012/zhe800_caiji/src/apps/Caiji/www/");
        request.addParam("page", String.valueOf(page));
        if (!TextUtils.isEmpty(order)) {
            request.addParam("order", order);
        }

        if (!TextUtils.isEmpty(todayNew)) {
            request.addParam("today_new", todayNew);
        }

        // Coordinates are sent only together with a distance; a city-wide search ignores position.
        if (!TextUtils.isEmpty(distance)) {
            request.addParam("extend", distance);
            if (!TextUtils.isEmpty(mapX)) {
                request.addParam("mapx", mapX);
            }
            if (!TextUtils.isEmpty(mapY)) {
                request.addParam("mapy", mapY);
            }
        }
        // Five per page matches the check in onResult that treats a shorter page as the last one.
        request.addParam("perpage", "5");
        switch (searchType) {
        // Type 2 switches to AppUtil.siteGroupUrl, adds site without an emptiness check, and skips
        // the keyword, category and zone filters.
        case 2:
            request.baseUrl = AppUtil.siteGroupUrl;
            request.addParam("site", siteId);
            break;
        default:
            if (!TextUtils.isEmpty(siteId)) {
                request.addParam("site", siteId);
            }
            if (!TextUtils.isEmpty(keywords)) {
                request.addParam("keyword", keywords);
            }
            if (!TextUtils.isEmpty(topCate)) {
                request.addParam("top_tag", topCate);
            }
            if (!TextUtils.isEmpty(subCate)) {
                request.addParam("sub_tag", subCate);
            }
            if (!TextUtils.isEmpty(zoneId)) {
                request.addParam("location", zoneId);
            }
            break;
        }
        AppUtil.logInfo(request.toString());
        return request;
    }

    @Override
    public final void onResult(String result) {
        isLoading = false;

        // On failure the footer shows loading_error, while goodsList and hasMore stay as they
        // were, so the list can be retried.
        if (!AppUtil.showErrorDialog(this, result)
                || "error".equals(result)) {
            ((TextView) footerView.findViewById(R.id.footer_text))
                    .setText(R.string.loading_error);
            // The failed page is asked for again by the next loadPage(page).
            page -= 1;
            rightButton.setEnabled(true);
            goodsAdapter.notifyDataSetChanged();
            footerProgressBar.setVisibility(View.GONE);
            
            listView.setEmptyView(findViewById(android.R.id.empty));
            return;
        }

        try {
            try {
                // hasMore starts true for every reply other than "max", and the checks below can
                // then lower it.
                if("max".equals(result)) {
                    hasMore = false;
                }else {
                    hasMore = true;
                }
                JSONArray response = new JSONArray(result);
                // A page shorter than perpage is the last one. For example, 3 items are appended
                // and hasMore becomes false; exactly 5 keeps the footer, and an empty next page
                // then ends the list.
                if (response.length() < 5) {
                    hasMore = false;
                }
                if (response.length() > 0) {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jo = response.getJSONObject(i);
                        goodsList.add(GoodsBean.fromJson(jo));
                    }
                }
            } catch (JSONException e) {
                // Any reply that is not a JSON array ends the list, as "max" does.
                hasMore = false;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Without the footer no further page is offered; reloadList adds it back.
        if (!hasMore) {
            listView.removeFooterView(footerView);
        } else {
            footerView.setVisibility(View.VISIBLE);
            ((TextView) footerView.findViewById(R.id.footer_text))
                    .setText(R.string.next_page);
        }

        goodsAdapter.notifyDataSetChanged();
        rightButton.setEnabled(true);
        footerProgressBar.setVisibility(View.GONE);
        // The empty view is set only once a reply arrives, so it does not show while the first
        // page is loading.
        listView.setEmptyView(findViewById(android.R.id.empty));
    }

    /**
     * Sent as mapx and mapy. If a distance is set and either one is empty, reloadList waits for a
     * location instead of loading.
     */
    String mapX;
    String mapY;
    /**
     * Shown in addressView by showLocationResult for state 2.
     */
    String currentAddress;
    ListView listView;
    GoodsAdapter goodsAdapter;

    /**
     * Shown by reloadList while the location is requested, and dismissed in showLocationResult.
     */
    Dialog progressDialog;

    /**
     * Restarts the list from page 1 after any filter change. The request in flight is cancelled
     * before the list is cleared, so that the old query's goods are not added to the new list.
     */
    public final void reloadList() {
        if (requestTask != null) {
            requestTask.cancel(true);
        }
        boolean needLoad = true;
        isLoading = false;

        // 清除等待内容
        listView.setEmptyView(null);

        goodsList.clear();
        goodsAdapter.notifyDataSetChanged();
        // The last page removed the footer; it comes back for the reloaded pages.
        listView.removeFooterView(footerView);
        listView.addFooterView(footerView);
        // A distance search needs both coordinates. If either is missing, the location client
        // calls below run and a progress dialog is shown in place of loading.
        if (!TextUtils.isEmpty(distance)
                && (TextUtils.isEmpty(mapY) || TextUtils.isEmpty(mapX))) {
            needLoad = false;
            if (!locationClient.c()) {
                locationClient.d();
            }
            locationClient.b();
            progressDialog = ProgressDialog.show(this, null, "正在获取地理位置...");
            progressDialog.setCancelable(true);
        }

        if (needLoad) {
            loadPage(0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_bar_left_button) {
            if (!TextUtils.isEmpty(todayNew)) {
                startActivity(new Intent(this, WelcomActivity.class));
            }
            finish();
            return;
        }
        if (v.getId() == R.id.header_bar_right_button) {
            if (TextUtils.isEmpty(keywords)) {
                startActivityForResult(new Intent(this,
                        KeywordsSearchActivity.class), 100);
            } else {
                finish();
            }
            return;
        }

        // Tapping the shaded picker zone closes whatever picker is open.
        if (v.getId() == R.id.good_list_picker_zone) {
            setPickerVisibility(0);
            return;
        }

        if (v == distanceView) {
            // Calling 0 and then 1 turns the other arrows down and shows only the top list. The
            // labels and values from distance_entries and distance_values are matched by index for
            // KeywordItemClickListener.
            setPickerVisibility(0);
            setPickerVisibility(1);
            String[] labels = resources.getStringArray(R.array.distance_entries);
            String[] values = resources.getStringArray(R.array.distance_values);
            distanceView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.app_arrow_up, 0);
            pickerList
                    .setAdapter(new GoodsListAdapter(this, this, getResources()
                            .getStringArray(R.array.distance_entries)));
            resizePicker(pickerList.getAdapter().getCount());
            pickerList.setOnItemClickListener(new KeywordItemClickListener(
                    this, labels, values));
            return;
        }

        if (v == categoryView) {
            setPickerVisibility(0);
            showCategoryMenu(this);
            return;
        }

        if (v == orderView) {
            setPickerVisibility(0);
            setPickerVisibility(1);
            // labels and values are matched by index.
            String[] labels = resources.getStringArray(R.array.order_entries);
            String[] values = resources.getStringArray(R.array.order_values);
            orderView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.app_arrow_up, 0);
            pickerList.setAdapter(new GoodsListAdapter(this, this, labels));
            resizePicker(pickerList.getAdapter().getCount());
            pickerList.setOnItemClickListener(new CategoryItemClickListener(
                    this, labels, values));
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.good_list);
        
        initHeader(null);
        setLeftButtonText(R.string.back);
        setRightButtonText(R.string.search);

        resources = getResources();
        app = (AgentApplication) getApplication();
        locationClient = app.locationClient;
        if(locationListener == null) {
            locationListener = new LocationCallback(this);
        }
        addressView = (TextView) findViewById(R.id.good_list_address);
        pickerList = (ListView) findViewById(R.id.good_list_picker_zone1);
        pickerSubList = (ListView) findViewById(R.id.good_list_picker_zone2);
        distanceView = (TextView) findViewById(R.id.good_list_distance);
        categoryView = (TextView) findViewById(R.id.good_list_category);
        orderView = (TextView) findViewById(R.id.good_list_order);

        findViewById(R.id.good_list_picker_zone).setOnClickListener(this);
        distanceView.setOnClickListener(this);
        categoryView.setOnClickListener(this);
        orderView.setOnClickListener(this);

        searchType = getIntent().getIntExtra(
                "cn.talrovio.android.wuxituangou.EXTRA_GOODS_SEARCH_TYPE", 1);
        siteId = getIntent().getStringExtra(
                "cn.talrovio.android.wuxituangou.EXTRA_SITE_ID");
        topCate = getIntent().getStringExtra(
                "cn.talrovio.android.wuxituangou.EXTRA_TOP_CATE");
        subCate = getIntent().getStringExtra(
                "cn.talrovio.android.wuxituangou.EXTRA_SUB_CATE");
        zoneId = getIntent().getStringExtra("cn.talrovio.android.wuxituangou.EXTRA_ZONE_ID");
        keywords = getIntent().getStringExtra("cn.talrovio.android.wuxituangou.EXTRA_SEARCH_KEYWORDS");
        todayNew = getIntent().getStringExtra("cn.talrovio.android.wuxituangou.EXTRA_TODAY_NEW");
        // The distance saved by onStop is restored; "" means a city-wide search.
        distance = AppUtil.getPreferenceString(this, "last_distance",
                "2");
        if (TextUtils.isEmpty(distance)) {
            distanceView.setText("全城");
        } else {
            distanceView.setText(distance + "公里");
        }

        // A today_new, site or keyword list is always city-wide: distance becomes null, so
        // getRequest sends no extend and reloadList skips the location step. The header title
        // comes from the first of these that is set.
        if (!TextUtils.isEmpty(todayNew)) {
            distance = null;
            setHeaderTitle("每日新单");
            distanceView.setText("全城");
        } else if (!TextUtils.isEmpty(siteId)) {
            distance = null;
            setHeaderTitle(siteId);
            distanceView.setText("全城");
        } else if (!TextUtils.isEmpty(keywords)) {
            distance = null;
            setHeaderTitle(keywords);
            distanceView.setText("全城");
        }

        if (!TextUtils.isEmpty(subCate)) {
            categoryView.setText(subCate);
        } else if (!TextUtils.isEmpty(topCate)) {
            categoryView.setText(topCate);
        } else {
            categoryView.setText("不限");
        }

        // If a header title extra is given, it overrides any title set above.
        String extra = getIntent().getStringExtra("cn.talrovio.android.wuxituangou.EXTRA_HEADER_TITLE");
        if (!TextUtils.isEmpty(extra)) {
            setHeaderTitle(extra);
        }

        goodsList = new ArrayList();
        imageLoader = ImageLoader2.create(this);
        imageLoader.setDrawableProvider(GoodsBean.createDrawableProvider());
        imageLoader.setListener(new GoodsSearchRefreshCallback(this));

        footerView = getLayoutInflater().inflate(R.layout.footer, null);
        footerProgressBar = (ProgressBar) footerView
                .findViewById(R.id.footer_progress_bar);
        listView = (ListView) findViewById(android.R.id.list);
        goodsAdapter = new GoodsAdapter(this, imageLoader, goodsList,
                listView);
        // The footer is added before setAdapter, as older Android ListView requires.
        listView.addFooterView(footerView);
        listView.setAdapter(goodsAdapter);
        findViewById(android.R.id.empty).setOnClickListener(
                new GoodsSearchClickListener(this));
        listView.setOnScrollListener(new GoodsSearchScrollListener(this));

        locationClient.b(locationListener);

        reloadList();
    }

    @Override
    protected void onDestroy() {
        // Drops the images that imageLoader cached for this list.
        imageLoader.clearCache();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean key;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (!TextUtils.isEmpty(todayNew)) {
                startActivity(new Intent(this, WelcomActivity.class));
                finish();
                key = true;
            } else {
                key = super.onKeyDown(keyCode, event);
            }
        } else {
            key = super.onKeyDown(keyCode, event);
        }
        return key;
    }

    @Override
    protected void onStart() {
        super.onStart();
        locationClient.b(locationListener);
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Mirrors onStart: locationListener is passed to locationClient.c here after being passed
        // to b there.
        locationClient.c(locationListener);
        locationClient.e();
        // today_new, site and keyword lists drop the distance and never save it. A null distance
        // is saved as "", which onCreate shows as 全城.
        if (TextUtils.isEmpty(todayNew) && TextUtils.isEmpty(siteId) && TextUtils.isEmpty(keywords)) {
            if (TextUtils.isEmpty(distance)) {
                AppUtil.putPreference(this, "last_distance", "");
            } else {
                AppUtil.putPreference(this, "last_distance", distance);
            }
        }
    }

}
