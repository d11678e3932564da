/*
 * Runs one UpdateCallback's GET off the main thread: doInBackground builds the URL from getRequest
 * and reads the whole body as UTF-8. It maps any non-200 status to "404" and any exception,
 * including timeouts and malformed URLs, to "500". The callback is kept in a field so that
 * onPostExecute, which AsyncTask runs on the main thread after the background work, can pass the
 * result on.
 */
package cn.talrovio.android.update;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the request of one UpdateCallback in the background and hands the reply to its
 * onResult on the main thread: the body, "500" when the network fails, or "404" when the server
 * answers with an error. A cancelled task hands on nothing.
 */
public class HttpTask extends AsyncTask<UpdateCallback, Void, String> {

	private UpdateCallback callback;

	@Override
	protected String doInBackground(UpdateCallback... callbacks) {
		callback = callbacks[0];
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(callback.getRequest().toString()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "404";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			return "500";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		callback.onResult(result);
	}
}
