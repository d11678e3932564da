/*
 * Deletes all rows of the tgo_history table on the calling thread when its dialog button is
 * pressed, then asks the viewed-goods activity to load page 0.
 */
package cn.talrovio.android.wuxituangou;

import android.content.DialogInterface;

import cn.talrovio.android.goods.DatabaseManager;

final class ClearHistoryListener implements DialogInterface.OnClickListener {

    ClearHistoryListener(final ViewedGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        DatabaseManager.getDatabase().delete("tgo_history", null, null);
        activity.loadPage(0);
    }

    final ViewedGoodsActivity activity;
}
