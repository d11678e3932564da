/*
 * Receives the image loader's completion callback and makes the search screen's goods adapter
 * redraw its images.
 */
package cn.talrovio.android.wuxituangou;

import cn.talrovio.android.goods.LoadListener;

final class GoodsSearchRefreshCallback implements LoadListener {

    GoodsSearchRefreshCallback(final GoodsSearchListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onImagesLoaded() {
        activity.goodsAdapter.refreshImages();
    }

    final GoodsSearchListActivity activity;
}
