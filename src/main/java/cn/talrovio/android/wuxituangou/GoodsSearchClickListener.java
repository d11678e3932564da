/*
 * Reloads the goods search list whenever the bound view is clicked, using whatever order and
 * filters the activity holds at that moment.
 */
package cn.talrovio.android.wuxituangou;

import android.view.View;

final class GoodsSearchClickListener implements View.OnClickListener {

    GoodsSearchClickListener(final GoodsSearchListActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void onClick(final View view) {
        activity.reloadList();
    }

    final GoodsSearchListActivity activity;
}
