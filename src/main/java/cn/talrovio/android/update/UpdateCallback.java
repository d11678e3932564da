/*
 * getRequest is called on HttpTask's background thread, while onResult runs on the main thread.
 */
package cn.talrovio.android.update;

/**
 * One request for HttpTask: the URL to fetch, and what to do with the reply on the main thread.
 */
public interface UpdateCallback {

	UrlBuilder getRequest();

	/**
	 * The reply's body, or "500" when the network failed and "404" when the server answered
	 * with an error.
	 */
	void onResult(String result);
}
