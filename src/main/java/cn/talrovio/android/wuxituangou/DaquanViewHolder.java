package cn.talrovio.android.wuxituangou;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the three child views of one daquan_item row.
 */
final class DaquanViewHolder {

    /* synthetic */ DaquanViewHolder(SitesBookAdapter outerClass, byte b) {
        this(outerClass);
    }

    private DaquanViewHolder(final SitesBookAdapter $ref) {
        adapter = $ref;
    }

    final SitesBookAdapter adapter;


    TextView nameView;
    TextView urlView;
    ImageView imageView;
}
