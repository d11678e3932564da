/*
 * Receives the image loader's completion callback and makes the viewed-goods adapter redraw its
 * images.
 */
package cn.talrovio.android.wuxituangou;

import cn.talrovio.android.goods.LoadListener;

final class ViewedGoodsRefreshCallback implements LoadListener {

    ViewedGoodsRefreshCallback(final ViewedGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onImagesLoaded() {
        activity.adapter.refreshImages();
    }

    final ViewedGoodsActivity activity;
}
