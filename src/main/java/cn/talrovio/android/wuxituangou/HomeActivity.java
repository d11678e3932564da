/*
 * Home screen with three search tabs that share one keyword box. Tabs 1 (goods) and 2 (sites) show
 * the grid, while tab 3 shows the zone list and disables the search box and button. searchMode,
 * set in onCheckedChanged, chooses which list the search button opens and which extras a grid
 * click passes to GoodsSearchListActivity. onCreate also starts the push service when enabled,
 * runs an update check, shows a shortcut tip on the first open and saves the version code when it
 * has gone up.
 */
package cn.talrovio.android.wuxituangou;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.talrovio.android.goods.AppUtil;
import cn.talrovio.android.update.UpdateChecker;
import cn.talrovio.android.update.HttpTask;

public class HomeActivity extends HeaderActivity implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
   

    /**
     * The three category arrays are matched by index, so entry i uses the icon, title and id at i;
     * they must stay the same length.
     */
    public static int[] categoryIcons = {R.drawable.cat1, R.drawable.cat2, R.drawable.cat3, R.drawable.cat4, R.drawable.cat5, R.drawable.cat6};
    public static int[] categoryTitles = {R.string.cart1_title, R.string.cart2_title, R.string.cart3_title, R.string.cart4_title, R.string.cart5_title, R.string.cart6_title};
    public static String[] categoryIds = { "1", "5", "10", "7", "6", "11" };
    
    /**
     * Matched by index like the category arrays; onItemClick sends siteIds[position] as
     * EXTRA_SITE_ID and siteTitles[position] as the header title.
     */
    public static int[] siteIcons = {R.drawable.ic_meituan, R.drawable.ic_lashou, R.drawable.ic_manzuo, R.drawable.ic_dianping, R.drawable.ic_dida, R.drawable.ic_wowo};
    public static int[] siteTitles = {R.string.site1_title, R.string.site2_title, R.string.site3_title, R.string.site4_title, R.string.site5_title, R.string.site6_title};
    public static String[] siteIds = {"130", "12", "154", "192", "173", "251"};
    GridView gridView;

    ListView listView;

    HomeGridAdapter gridAdapter;
    Button searchButton;

    EditText keywordsEdit;
    
    /**
     * 1 is goods, 2 is sites and 3 is zones; onCreate checks tab 1 to match the default.
     */
    int searchMode = 1;
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only checked events act, because a RadioGroup also reports the tab being left as
        // unchecked. In modes 1 and 2 the grid adapter is refreshed so the grid redraws for the
        // new mode.
        if(isChecked) {
            switch (buttonView.getId()) {
            case R.id.home_search_tab1:
                searchMode = 1;
                gridAdapter.notifyDataSetChanged();
                break;
            case R.id.home_search_tab2:
                searchMode = 2;
                gridAdapter.notifyDataSetChanged();
                break;
            case R.id.home_search_tab3:
                searchMode = 3;
                hideKeyboard(keywordsEdit);
                break;
            default:
                break;
            }
            
            boolean zoneMode = searchMode == 3;
            listView.setVisibility(zoneMode ? View.VISIBLE : View.GONE);
            gridView.setVisibility(zoneMode ? View.GONE : View.VISIBLE);
            searchButton.setEnabled(!zoneMode);
            keywordsEdit.setEnabled(!zoneMode);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.header_bar_left_button:
            startActivity(new Intent(this, SettingActivity.class));
            break;
        case R.id.header_bar_right_button:
            startActivity(new Intent(this, LikedGoodsActivity.class));
            break;
        case R.id.home_search_btn:
            Intent intent;
            // Mode 1 opens the goods list and any other mode opens the site list, both with the
            // typed keywords.
            if(searchMode == 1) {
                intent = new Intent(this, GoodsSearchListActivity.class);
            }else {
                intent = new Intent(this, SitesSearchListActivity.class);
            }
            intent.putExtra("cn.talrovio.android.wuxituangou.EXTRA_SEARCH_KEYWORDS", AppUtil.getText(keywordsEdit));
            startActivity(intent);
            break;
        default:
            break;
        }

    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.home);

        initHeader(null);
        setLeftButtonText(R.string.setting);
        setRightButtonText(R.string.liked_goods);
        setHeaderButtonStyle(leftButton);
        RadioGroup tabGroup = (RadioGroup) findViewById(R.id.home_search_tabs);
        // Each child of the tab group is cast to RadioButton, so the group must contain only radio
        // buttons.
        for(int i=tabGroup.getChildCount()-1; i>=0; i--) {
            RadioButton radio = ((RadioButton) tabGroup.getChildAt(i));
            radio.setOnCheckedChangeListener(this);
        }

        keywordsEdit = (EditText) findViewById(R.id.home_keywords_edittext);
        searchButton = (Button)findViewById(R.id.home_search_btn);
        searchButton.setOnClickListener(this);
        
        gridView = (GridView) findViewById(R.id.home_grid);
        gridAdapter = new HomeGridAdapter(this);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);

        listView = (ListView) findViewById(R.id.home_list);
        listView.setAdapter(new ZoneListAdapter(this, this));
        listView.setOnItemClickListener(this);

        // Runs only after the listeners, grid, list and edit box exist, since any resulting
        // onCheckedChanged uses all of them.
        tabGroup.check(R.id.home_search_tab1);
        // 判断是否应该运行推送服务
        if (AppUtil.getPreferenceBoolean(this, "need_push")) {
            startService(new Intent(this, PushService.class));
        }
        
        // 检查应用更新
        HttpTask task = new HttpTask();
        task.execute(new UpdateChecker(this));
        
        // 第一次打开应用程序时，提示安装为快捷方式
        if(AppUtil.getPreferenceBoolean(this, "first_open")) {
            AppUtil.showShortcutTip(this);
            AppUtil.putPreference(this, "first_open", false);
        }
        
        if(AppUtil.getVersionCode(this) > AppUtil.getSavedVersion(this)) {
            AppUtil.saveVersion(this);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // position indexes the arrays directly; for example, position 1 in mode 2 sends type 2
        // with site id "12" and the title from site2_title.
        Intent intent = new Intent(this, GoodsSearchListActivity.class);
        // Mode 1 sends type 3 with the category title as its top category, and mode 2 sends type 2
        // with a site id. In mode 3, zone list clicks start the goods list with no extras, so it
        // uses type 1.
        if(searchMode == 1) {
            if(position > categoryTitles.length - 1 && position < 0) {
                return;
            }
            intent.putExtra("cn.talrovio.android.wuxituangou.EXTRA_GOODS_SEARCH_TYPE", 3);
            intent.putExtra("cn.talrovio.android.wuxituangou.EXTRA_HEADER_TITLE", getString(categoryTitles[position]));
            intent.putExtra("cn.talrovio.android.wuxituangou.EXTRA_TOP_CATE", getString(categoryTitles[position]));
        }else if(searchMode == 2) {
            if(position > siteTitles.length - 1 && position < 0) {
                return;
            }
            intent.putExtra("cn.talrovio.android.wuxituangou.EXTRA_GOODS_SEARCH_TYPE", 2);
            intent.putExtra("cn.talrovio.android.wuxituangou.EXTRA_HEADER_TITLE", getString(siteTitles[position]));
            intent.putExtra("cn.talrovio.android.wuxituangou.EXTRA_SITE_ID", siteIds[position]);
        }
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean key;
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            AppUtil.showExitDialog(this);
            key = true;
        } else {
            key = super.onKeyDown(keyCode, event);
        }
        return key;
    }
}
