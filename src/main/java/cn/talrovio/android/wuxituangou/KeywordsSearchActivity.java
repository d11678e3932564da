/*
 * Keyword search screen. The search button opens GoodsSearchListActivity with the typed text as
 * EXTRA_SEARCH_KEYWORDS and hides the soft keyboard first; the left button finishes, and onCreate
 * hides the right button. GoodsSearchListActivity opens this screen when its right button is
 * pressed on a list without keywords.
 */
package cn.talrovio.android.wuxituangou;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import cn.talrovio.android.goods.AppUtil;

public class KeywordsSearchActivity extends HeaderActivity {
    
    
    EditText keywordsEdit;
    
    private Button searchButton;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.header_bar_left_button:
            finish();
            break;
        case R.id.header_bar_right_button:
            startActivity(new Intent(this, LikedGoodsActivity.class));
            break;
        case R.id.home_search_btn:
            Intent intent = new Intent(this, GoodsSearchListActivity.class);
            intent.putExtra("cn.talrovio.android.wuxituangou.EXTRA_SEARCH_KEYWORDS", AppUtil.getText(keywordsEdit));
            // The keyboard is hidden before the list activity starts, while keywordsEdit still has
            // focus.
            AppUtil.hideSoftInput(this, keywordsEdit);
            startActivity(intent);
            break;
        default:
            break;
        }

    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.keywords_search);

        initHeader("团购搜索");
        hideRightButton();
        RadioGroup tabGroup = (RadioGroup) findViewById(R.id.home_search_tabs);
        // Tab 1 (goods) is checked to match the search, which always opens the goods list.
        tabGroup.check(R.id.home_search_tab1);

        keywordsEdit = (EditText) findViewById(R.id.home_keywords_edittext);
        searchButton = (Button)findViewById(R.id.home_search_btn);
        searchButton.setOnClickListener(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // SaveKeywordRunnable runs 500 ms after every resume, not only the first one.
        new Handler().postDelayed(new SaveKeywordRunnable(this), 500L);
    }
}
