/*
 * Binds each SiteInfo in the activity's sites list to a recycled row. The row count follows
 * sites.size(), empty text falls back to the nothing_now string, and the logo is reset before
 * imageLoader is asked for the site's image.
 */
package cn.talrovio.android.wuxituangou;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Lists activity.sites, numbering rows from 1 and loading each logo through imageLoader.
 */
final class SitesSearchAdapter extends BaseAdapter {

    SitesSearchAdapter(final SitesSearchListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        // Reads the live list on each call, so pages appended to sites appear once the adapter is
        // notified.
        return activity.sites.size();
    }

    @Override
    public final Object getItem(int i) {
        // Returns the position itself, not the SiteInfo.
        return i;
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        final SiteViewHolder viewHolder;
        // Views are found once per inflated row and kept in a SiteViewHolder tag; recycled rows
        // read them back instead of searching again.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(
                R.layout.sites_list_item, null);
            viewHolder = new SiteViewHolder(this);

            viewHolder.position = ((TextView) view
                .findViewById(R.id.sites_list_item_position));

            viewHolder.title = ((TextView) view
                .findViewById(R.id.sites_list_item_title));

            viewHolder.url = ((TextView) view
                .findViewById(R.id.sites_list_item_url));

            viewHolder.qq = ((TextView) view
                .findViewById(R.id.sites_list_item_qq));

            viewHolder.tel = ((TextView) view
                .findViewById(R.id.sites_list_item_tel));

            viewHolder.logo = ((ImageView) view
                .findViewById(R.id.sites_list_item_logo));

            view.setTag(viewHolder);
        } else {
            viewHolder = (SiteViewHolder) view.getTag();
        }

        // activity.sites must hold only SiteInfo objects, or this cast throws.
        final SiteInfo site = (SiteInfo) activity.sites.get(i);

        // Index 0 shows 1 and index 9 shows 10.
        viewHolder.position.setText(String.valueOf(i + 1));

        setTextOrDefault(viewHolder.title, site.siteName);
        setTextOrDefault(viewHolder.url, site.siteUrl);
        setTextOrDefault(viewHolder.qq, site.qq);
        setTextOrDefault(viewHolder.tel, site.tel);

        // The placeholder goes in first so a recycled row does not keep the previous site's logo;
        // the site id is passed to the loader along with the logo URL.
        viewHolder.logo.setImageResource(R.drawable.main_logo);
        activity.imageLoader.loadImage(viewHolder.logo, site.logo, site.id);

        return view;
    }


    /**
     * Shows nothing_now for a null or empty value, so title, URL, QQ and phone never appear blank.
     */
    private void setTextOrDefault(TextView textview, String string) {
        if (TextUtils.isEmpty(string)) {
            string = activity.getString(R.string.nothing_now);
        }
        textview.setText(string);
    }

    final SitesSearchListActivity activity;

}
