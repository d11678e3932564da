/*
 * Keeps the position, title, URL, QQ, phone and logo views of one site search row, so
 * SitesSearchAdapter can refill recycled rows without repeated lookups.
 */
package cn.talrovio.android.wuxituangou;

import android.widget.ImageView;
import android.widget.TextView;

final class SiteViewHolder {

    SiteViewHolder(final SitesSearchAdapter adapter) {
        this.adapter = adapter;
    }

    final SitesSearchAdapter adapter;

    TextView position;
    TextView title;
    TextView url;
    TextView qq;
    TextView tel;
    ImageView logo;
}
