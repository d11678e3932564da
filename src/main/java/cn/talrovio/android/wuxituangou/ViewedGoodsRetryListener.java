package cn.talrovio.android.wuxituangou;

import android.view.View;

final class ViewedGoodsRetryListener implements View.OnClickListener {

    ViewedGoodsRetryListener(final ViewedGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        // Retries the failed page without moving to the next one: ViewedGoodsHandler stepped page
        // back after the failed read.
        activity.loadPage(activity.page);
    }
    final ViewedGoodsActivity activity;
}
