/*
 * Main-thread handler that ImageLoader2 posts to from displayImage; every message simply calls the
 * loader's listener, if one is set.
 */
package cn.talrovio.android.goods;

import android.os.Handler;
import android.os.Message;

final class CallbackHandler extends Handler {
    final ImageLoader2 loader;

    CallbackHandler(ImageLoader2 caller) {
        loader = caller;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (loader.listener != null) {
            loader.listener.onImagesLoaded();
        }
    }
}
