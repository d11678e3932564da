/*
 * Shows the web page whose URL arrives in the intent extra, with JavaScript and zoom enabled, and
 * closes itself when no URL is given.
 */
package cn.talrovio.android.wuxituangou;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class WebViewActivity extends HeaderActivity {
    private WebView webView;
    ProgressBar progressBar;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content);
        initHeader(null);
        showLeftButton();
        hideRightButton();
        String url = getIntent().getStringExtra("cn.talrovio.android.wuxituangou.EXTRA_WEB_URL");
        if (TextUtils.isEmpty(url)) {
        	finish();
        	// finish() does not end onCreate, so returning here keeps an empty URL from reaching
        	// the WebView.
        	return;
        }
        progressBar = (ProgressBar) findViewById(R.id.content_main_progress);
        webView = (WebView) findViewById(R.id.content_main_content);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Pages are always fetched from the network rather than the HTTP cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(true);
        // Progress and page events go to helper clients that receive this activity.
        webView.setWebChromeClient(new WebViewProgressClient(this));
        webView.setWebViewClient(new WebViewPageClient(this));
        webView.loadUrl(url);
    }

}
