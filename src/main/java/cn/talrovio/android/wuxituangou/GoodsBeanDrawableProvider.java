package cn.talrovio.android.wuxituangou;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import cn.talrovio.android.goods.DrawableProvider;
import cn.talrovio.android.goods.ImageCache;

/**
 * Provides the cached thumbnail bitmap of a GoodsBean as a drawable.
 */
final class GoodsBeanDrawableProvider implements DrawableProvider {

    @Override
    public final Drawable getDrawable(Object obj) {
        // Returns null when obj is not a GoodsBean, its thumb is empty, or its thumb has no cached
        // bitmap.
        if (obj != null && obj instanceof GoodsBean) {
            final GoodsBean bean = (GoodsBean) obj;
            if (!TextUtils.isEmpty(bean.thumb)) {
                final Bitmap bitmap = ImageCache.getBitmap(bean.thumb);
                if (bitmap != null) {
                    return new BitmapDrawable(bitmap);
                }
            }
        }

        return null;
    }
}
