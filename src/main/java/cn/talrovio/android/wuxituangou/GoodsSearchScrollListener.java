/*
 * Loads the next page of search results when scrolling stops or changes state while the row just
 * after the last goods item is visible. It ignores plain scroll events.
 */
package cn.talrovio.android.wuxituangou;

import android.widget.AbsListView;

final class GoodsSearchScrollListener implements AbsListView.OnScrollListener {

    GoodsSearchScrollListener(final GoodsSearchListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScroll(final AbsListView view, final int firstVisibleItem,
                               final int visibleItemCount, final int totalItemCount) {
        // do nothing
    }

    @Override
    public final void onScrollStateChanged(final AbsListView view, final int scrollState) {

        final int lastIndex = activity.goodsAdapter.getCount();
        // load the next page once the footer becomes visible
        if (activity.listView.getLastVisiblePosition() == lastIndex
            && !activity.isLoading) {
            // The isLoading check keeps a second request from starting while one is running; for
            // example, with 20 goods the row at position 20 must be the last visible one.
            activity.loadPage(activity.page);
        }

    }

    final GoodsSearchListActivity activity;

}
