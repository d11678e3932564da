/*
 * Keeps the icon view of one home grid cell so WelcomeGridAdapter can reuse recycled cells.
 */
package cn.talrovio.android.wuxituangou;

import android.widget.ImageView;

final class WelcomeGridViewHolder {

    WelcomeGridViewHolder(final WelcomeGridAdapter adapter) {
        this.adapter = adapter;
    }

    final WelcomeGridAdapter adapter;

    ImageView icon;
}
