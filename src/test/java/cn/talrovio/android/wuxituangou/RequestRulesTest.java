/*
 * Checks rules shared by the network and image code. It covers how UrlBuilder encodes query
 * parameters, how HttpTask reports a failed request to its callback, how AppUtil.showErrorDialog
 * reacts to that reply, and which URI schemes StreamFetcher opens. The HTTP test runs the task to
 * completion with get, then pumps the main looper until onResult has stored the reply.
 */
package cn.talrovio.android.wuxituangou;

import static cn.talrovio.android.wuxituangou.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;

import cn.talrovio.android.goods.AppUtil;
import cn.talrovio.android.goods.StreamFetcher;
import cn.talrovio.android.update.HttpTask;
import cn.talrovio.android.update.UpdateCallback;
import cn.talrovio.android.update.UrlBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest extends WithDealsServer {

    @Test
    public void requestEncodesValuesAndSendsEmptyOnes() {
        UrlBuilder request = new UrlBuilder(AppUtil.siteGroupUrl);
        request.addParam("keyword", "火锅 & 烤肉");
        request.addParam("site", null);
        // Values are form-encoded as UTF-8, with the space as plus and the ampersand as %26. A
        // null value still adds its key, with an empty value.
        assertEquals(AppUtil.siteGroupUrl + "?keyword=%E7%81%AB%E9%94%85+%26+%E7%83%A4%E8%82%89&site=",
                request.toString());
    }

    @Test
    public void serverErrorIsReportedAs404AndShowsTheServerDialog() throws Exception {
        String[] result = new String[1];
        new HttpTask().execute(new UpdateCallback() {
            public UrlBuilder getRequest() {
                return new UrlBuilder("http://deals.example/no/such/api/");
            }

            public void onResult(String reply) {
                result[0] = reply;
            }
        }).get();
        // get only waits for the background part; onResult is delivered through the main looper,
        // which waitFor runs.
        waitFor(() -> result[0] != null);
        assertEquals("404", result[0]);
        // For the 404 reply showErrorDialog returns false and shows the server-error dialog; for
        // an empty JSON array reply it returns true.
        assertFalse(AppUtil.showErrorDialog(start(SitesBookListActivity.class), result[0]));
        assertEquals("服务器错误", shadowOf(latestDialog()).getTitle().toString());
        assertTrue(AppUtil.showErrorDialog(start(SitesBookListActivity.class), "[]"));
    }

    @Test
    public void streamFetcherOpensKnownSchemesOnly() throws Exception {
        StreamFetcher fetcher = new StreamFetcher(RuntimeEnvironment.getApplication());
        InputStream asset = fetcher.openStream("assets://cates.json");
        assertEquals('[', asset.read());
        asset.close();
        assertNotNull(fetcher.openStream("drawable://" + R.drawable.icon));
        // An unsupported scheme gives null rather than an exception.
        assertNull(fetcher.openStream("ftp://deals.example/pic/deal1.png"));
    }
}
