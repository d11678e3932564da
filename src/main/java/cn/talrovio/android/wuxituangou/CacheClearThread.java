/*
 * Deletes every entry directly under the pic_cache folder in external storage on its own thread.
 * It then posts message 0 to the setting activity's handler so the UI thread can report that it is
 * done. Each delete() result is ignored.
 */
package cn.talrovio.android.wuxituangou;

import java.io.File;

import cn.talrovio.android.goods.AppUtil;

final class CacheClearThread extends Thread {

    CacheClearThread(final ClearCacheListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final void run() {
        final File[] files = new File(AppUtil.joinPath(
            AppUtil.externalStorageDir, "/wuxi_tgo/pic_cache/"))
            .listFiles();
        // listFiles() returns null when the cache directory does not exist
        if (files != null) {
            for (File file : files) {
                // Only direct children are visited, and File.delete() fails on a directory that
                // still holds files, so such folders stay.
                file.delete();
            }
        }
        listener.activity.handler.sendEmptyMessage(0);
    }

    final ClearCacheListener listener;
}
