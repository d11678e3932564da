/*
 * Shows site logos on image views, fetching at most one missing picture at a time. loadImage notes
 * the key each view waits for and shows the picture at once when memory or its cache file has it.
 * Otherwise it queues a {url, key, file} triple, and loadNext starts a DownloadThread on the
 * queue's head unless busy is set. The handler, bound to the creating thread's looper, shows the
 * key and file carried by each message and then starts the next queued load.
 */
package cn.talrovio.android.goods;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Loads site logos one at a time through DownloadThread into the picture-cache folder, and puts
 * each on the view still waiting for its key. Create it on the main thread.
 */
public final class AsyncImageLoader {

	volatile boolean busy = false;
	// Shared with DownloadThread.
	final Map cache = Collections.synchronizedMap(new HashMap());
	final List pending = Collections.synchronizedList(new ArrayList());
	/**
	 * Keyed by view, so a reused view asked for a new key forgets its old one and gets only the
	 * latest picture.
	 */
	private final Map waiting = new HashMap();

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				Object[] params = (Object[]) msg.obj;
				// Slots 1 and 2 are the key and file of the triple built in loadImage.
				show((String) params[1], (String) params[2]);
			}
			loadNext();
		}
	};

	public void loadImage(ImageView view, String url, String key) {
		if (url == null || url.length() == 0) {
			return;
		}
		waiting.put(view, key);
		String file = ImageCache.cacheFile(url).getPath();
		if (show(key, file)) {
			return;
		}
		pending.add(new Object[] { url, key, file });
		loadNext();
	}

	public void clearPending() {
		pending.clear();
		waiting.clear();
	}

	/**
	 * Puts the picture of key, from memory or its file, on every view waiting for that key.
	 */
	private boolean show(String key, String file) {
		SoftReference ref = (SoftReference) cache.get(key);
		Bitmap bitmap = ref == null ? null : (Bitmap) ref.get();
		if (bitmap == null && new File(file).exists()) {
			bitmap = BitmapFactory.decodeFile(file);
			cache.put(key, new SoftReference(bitmap));
		}
		if (bitmap == null) {
			return false;
		}
		for (Iterator it = waiting.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (key.equals(entry.getValue())) {
				((ImageView) entry.getKey()).setImageBitmap(bitmap);
				it.remove();
			}
		}
		return true;
	}

	private void loadNext() {
		if (!busy && !pending.isEmpty()) {
			busy = true;
			new DownloadThread(this, (Object[]) pending.get(0)).start();
		}
	}
}
