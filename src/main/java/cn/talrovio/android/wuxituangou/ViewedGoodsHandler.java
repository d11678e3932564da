package cn.talrovio.android.wuxituangou;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Merges a loaded history page into the list and updates the header button and footer.
 */
final class ViewedGoodsHandler extends Handler {

    ViewedGoodsHandler(ViewedGoodsActivity activityRef) {
        activity = activityRef;
    }

    @Override
    public final void handleMessage(final Message message) {

        if (activity.page == 1) {
            // first page: drop the old list
            activity.goods.clear();
        }
        // A null obj (a failed read) adds nothing and steps page back, so the footer's next tap
        // asks for the same page again. The button, footer and empty view are still updated.
        if (message.obj != null) {
            activity.goods.addAll((ArrayList<GoodsBean>) message.obj);
        } else {
            activity.page -= 1;
        }

        // The right button is shown only while the list has entries.
        if (!activity.goods.isEmpty()) { // we have something
            activity.showRightButton();
        } else { // nothing now
            activity.hideRightButton();
        }

        if (!activity.hasMore) {
            // The footer is removed once no more pages remain, and nothing here adds it back.
            activity.listView.removeFooterView(activity.footerView);
        } else {
            activity.footerView.setVisibility(View.VISIBLE);
            ((TextView) activity.footerView.findViewById(R.id.footer_text)).setText(R.string.next_page);
        }

        activity.adapter.notifyDataSetChanged();
        activity.footerProgress.setVisibility(View.GONE);
        // The empty view is attached only after a load result arrives.
        activity.listView.setEmptyView(activity.findViewById(android.R.id.empty));
    }
    final ViewedGoodsActivity activity;
}
