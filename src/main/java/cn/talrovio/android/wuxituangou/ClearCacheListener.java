/*
 * Starts a new CacheClearThread on every click, whatever button was pressed. It hands itself to
 * the thread so the thread can reach the setting activity's handler.
 */
package cn.talrovio.android.wuxituangou;

import android.content.DialogInterface;

final class ClearCacheListener implements DialogInterface.OnClickListener {

    ClearCacheListener(final SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final CacheClearThread thread = new CacheClearThread(this);
        thread.start();
    }

    final SettingActivity activity;
}
