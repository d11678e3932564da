/*
 * Classifies a picture address by its prefix and strips that prefix off.
 */
package cn.talrovio.android.goods;

/**
 * The kinds of picture address StreamFetcher opens, told apart by their prefix.
 */
public enum UriScheme {
	HTTP("http://"), HTTPS("https://"), FILE("file://"), CONTENT("content://"), ASSETS(
			"assets://"), DRAWABLE("drawable://"), UNKNOWN("");

	private final String prefix;

	UriScheme(String prefix) {
		this.prefix = prefix;
	}

	public static UriScheme of(String uri) {
		if (uri != null) {
			for (UriScheme scheme : values()) {
				if (scheme != UNKNOWN && uri.toLowerCase().startsWith(scheme.prefix)) {
					return scheme;
				}
			}
		}
		return UNKNOWN;
	}

	/**
	 * The address without its prefix, for example "drawable://2130837504" gives "2130837504".
	 */
	public String path(String uri) {
		// Cuts by prefix length from the original address, keeping its case; UNKNOWN returns the
		// address whole.
		return uri.substring(prefix.length());
	}
}
