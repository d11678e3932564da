/*
 * Collects query parameters in insertion order and renders them onto the base URL in toString,
 * encoding names and values with URLEncoder.
 */
package cn.talrovio.android.update;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * A GET request: a base URL and its query parameters, encoded as UTF-8.
 */
public final class UrlBuilder {

	public String baseUrl;

	private final ArrayList params = new ArrayList();

	public UrlBuilder(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * A null value is sent empty, as "name=".
	 */
	public void addParam(String name, String value) {
		params.add(new String[] { name, value == null ? "" : value });
	}

	@Override
	public String toString() {
		StringBuilder url = new StringBuilder(baseUrl);
		for (int i = 0; i < params.size(); i++) {
			String[] param = (String[]) params.get(i);
			url.append(i == 0 ? '?' : '&');
			url.append(encode(param[0])).append('=').append(encode(param[1]));
		}
		return url.toString();
	}

	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
