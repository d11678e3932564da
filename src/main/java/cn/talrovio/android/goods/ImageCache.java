/*
 * Resolves a picture URL to a Bitmap in three tiers: a soft-referenced map keyed by URL, a file
 * named by the URL's MD5 hash, and an HTTP download into that file. Memory access is synchronized
 * because several background threads call getBitmap. The collector may clear soft references,
 * which sends a later call back to the file.
 */
package cn.talrovio.android.goods;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Pictures by URL: from memory, else from the picture-cache folder that settings clears, else
 * downloaded into that folder. Called on background threads.
 */
public final class ImageCache {

	private static final Map memory = new HashMap();

	/**
	 * The cache file of a picture URL, named by its hash.
	 */
	public static File cacheFile(String url) {
		return new File(AppUtil.joinPath(AppUtil.externalStorageDir, "/wuxi_tgo/pic_cache/"),
				Md5Hasher.md5(url));
	}

	/**
	 * Returns null for an empty URL or a picture that can't be fetched or decoded.
	 */
	public static Bitmap getBitmap(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		synchronized (memory) {
			SoftReference ref = (SoftReference) memory.get(url);
			if (ref != null && ref.get() != null) {
				return (Bitmap) ref.get();
			}
		}
		File file = cacheFile(url);
		if (!file.exists()) {
			download(url, file);
		}
		// After a failed download the file is gone, so decoding yields null and nothing is
		// remembered.
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap != null) {
			synchronized (memory) {
				memory.put(url, new SoftReference(bitmap));
			}
		}
		return bitmap;
	}

	private static void download(String url, File file) {
		try {
			// The cache folder may not exist yet, for example after settings cleared it.
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Five seconds to connect and twenty to read; a timeout lands in the catch and removes
			// the file.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(20000);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
		} catch (Exception e) {
			// A broken download must not stand as a cached picture.
			file.delete();
		}
	}
}
