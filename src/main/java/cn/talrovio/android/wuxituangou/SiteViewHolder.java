package cn.talrovio.android.wuxituangou;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the six child views of one sites_list_item row.
 */
final class SiteViewHolder {
    /* synthetic */ SiteViewHolder(SitesSearchAdapter outerClass, byte b) {
        this(outerClass);
    }

    private SiteViewHolder(final SitesSearchAdapter $ref) {
        adapter = $ref;
    }

    final SitesSearchAdapter adapter;

    TextView position;
    TextView title;
    TextView url;
    TextView qq;
    TextView tel;
    ImageView logo;
}
