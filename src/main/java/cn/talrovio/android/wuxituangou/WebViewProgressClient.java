/*
 * Copies the WebView's load progress, from 0 to 100, into the web screen's progress bar, which
 * WebViewPageClient sizes and hides.
 */
package cn.talrovio.android.wuxituangou;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebViewProgressClient extends WebChromeClient {

    WebViewProgressClient(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(final WebView view, final int newProgress) {

        super.onProgressChanged(view, newProgress);
        activity.progressBar.setProgress(newProgress);
    }

    final WebViewActivity activity;
}
