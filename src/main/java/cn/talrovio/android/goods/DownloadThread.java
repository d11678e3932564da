/*
 * Downloads one image described by a three-element array: source URL, cache key and local file
 * path. If the key is already in the loader's cache or the file already exists, it only clears the
 * pending entry and signals the handler. Otherwise it fetches the URL, decodes the bitmap, caches
 * it behind a soft reference and saves a JPEG copy at quality 80 to the path. Either way the
 * loader's busy flag is cleared and message 0 reaches the handler, carrying the params only after
 * a download attempt.
 */
package cn.talrovio.android.goods;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadThread extends Thread {
    private final Object[] params;
    final AsyncImageLoader loader;

    DownloadThread(AsyncImageLoader caller, Object[] data) {
        loader = caller;
        params = data;
    }

    @Override
    public final void run() {
        // busy stays true from here until one of the two branches below resets it.
        loader.busy = true;
        if (loader.cache.containsKey(((String) params[1])) || (new File((String) params[2])).exists()) {
            loader.pending.remove(params);
            loader.handler.sendEmptyMessage(0);
            loader.busy = false;
        } else {
            InputStream ins = null;
            FileOutputStream fos = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) (new URL((String) params[0])).openConnection();
                ins = conn.getInputStream();
                if (null != ins) {
                    // A null bitmap is neither cached nor written to disk, so a later call
                    // downloads it again.
                    Bitmap bitmap = BitmapFactory.decodeStream(ins);
                    if (bitmap != null) {
                        SoftReference ref = new SoftReference(bitmap);
                        loader.cache.put(((String) params[1]), ref);
                        File file = new File((String) params[2]);
                        // Creates missing parent directories so that createNewFile does not fail
                        // on a new cache path.
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        file.createNewFile();
                        fos = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                        fos.flush();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    ins.close();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Runs after the finally block, so busy is cleared and the handler is notified even
            // when the download threw.
            loader.pending.remove(params);
            loader.busy = false;
            Message msg = loader.handler.obtainMessage(0);
            msg.obj = params;
            loader.handler.sendMessage(msg);
        }
    }
}
