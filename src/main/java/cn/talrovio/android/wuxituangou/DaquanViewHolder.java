/*
 * Keeps the name, URL and image views of one site-book row, so SitesBookAdapter can refill a
 * recycled row without looking them up again.
 */
package cn.talrovio.android.wuxituangou;

import android.widget.ImageView;
import android.widget.TextView;

final class DaquanViewHolder {

    DaquanViewHolder(final SitesBookAdapter adapter) {
        this.adapter = adapter;
    }

    final SitesBookAdapter adapter;


    TextView nameView;
    TextView urlView;
    ImageView imageView;
}
