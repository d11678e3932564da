/*
 * Callback that ImageLoader2 fires after display requests settle.
 */
package cn.talrovio.android.goods;

public interface LoadListener {
    void onImagesLoaded();
}
