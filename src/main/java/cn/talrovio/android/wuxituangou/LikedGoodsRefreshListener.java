/*
 * Asks the liked-goods adapter to refresh once images finish loading, so rows redraw with them.
 */
package cn.talrovio.android.wuxituangou;

import cn.talrovio.android.goods.LoadListener;

final class LikedGoodsRefreshListener
  implements LoadListener
{
	final LikedGoodsActivity activity;

	LikedGoodsRefreshListener(LikedGoodsActivity activity)
	{
     this.activity = activity;
	}

	@Override
	public void onImagesLoaded() {
		this.activity.adapter.refresh();
	}
}
