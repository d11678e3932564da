package cn.talrovio.android.wuxituangou;

import android.view.View;

final class ViewedGoodsRetryListener implements View.OnClickListener {

    ViewedGoodsRetryListener(final ViewedGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        // Retries the current page without moving to the next one.
        activity.loadPage(activity.page);
    }
    final ViewedGoodsActivity activity;
}
