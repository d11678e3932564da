/*
 * Handles messages on the thread whose looper it was created on. Message 0, which CacheClearThread
 * sends after deleting, shows the cache-cleaned toast, and any other code is ignored.
 */
package cn.talrovio.android.wuxituangou;

import android.os.Handler;
import android.os.Message;

import cn.talrovio.android.goods.AppUtil;

final class CleanCacheHandler extends Handler {

    CleanCacheHandler(final SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        if (msg.what == 0) {
            AppUtil.showToastResource(activity.getBaseContext(),
                R.string.alert_clean_sucess);
        }
    }

    final SettingActivity activity;
}
