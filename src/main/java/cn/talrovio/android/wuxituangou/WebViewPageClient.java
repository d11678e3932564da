/*
 * Drives the web screen's progress bar from page events: it shows and resets the bar when a load
 * starts and hides it when loading finishes. URL handling is left to the default WebViewClient.
 */
package cn.talrovio.android.wuxituangou;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebViewPageClient extends WebViewClient {

    WebViewPageClient(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(final WebView view, final String url) {

        super.onPageFinished(view, url);
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onPageStarted(final WebView view, final String url,
                                    final Bitmap favicon) {

        super.onPageStarted(view, url, favicon);
        activity.progressBar.setVisibility(View.VISIBLE);
        // A max of 100 matches the 0 to 100 progress that WebViewProgressClient writes, and
        // starting at 1 shows movement before the first report.
        activity.progressBar.setMax(100);
        activity.progressBar.setProgress(1);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }



    final WebViewActivity activity;
}
