/*
 * Caller hook that ImageLoader2 uses in place of its own Uri loading.
 */
package cn.talrovio.android.goods;

import android.graphics.drawable.Drawable;

public interface DrawableProvider {
    Drawable getDrawable(Object bean);
}
