/*
 * Feeds the site-book list from three parallel arrays on the activity. siteNames sets the row
 * count, and row i shows siteNames[i], siteUrls[i] and the drawable siteIcons[i]. Rows are
 * recycled through a DaquanViewHolder kept as the view's tag.
 */
package cn.talrovio.android.wuxituangou;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

final class SitesBookAdapter extends BaseAdapter {

    SitesBookAdapter(final SitesBookListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return activity.siteNames.length;
    }

    @Override
    public final Object getItem(int i) {
        // Returns the boxed position, not a site entry.
        return i;
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        final DaquanViewHolder viewHolder;
        // A new row is inflated and its views looked up once, while a recycled row gets them back
        // from its tag, so every row from this adapter carries a DaquanViewHolder.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(
                R.layout.daquan_item, null);
            viewHolder = new DaquanViewHolder(this);
            viewHolder.nameView = (TextView) view
                .findViewById(R.id.daquan_item_name);
            viewHolder.urlView = (TextView) view
                .findViewById(R.id.daquan_item_url);
            viewHolder.imageView = (ImageView) view
                .findViewById(R.id.daquan_item_image);
            view.setTag(viewHolder);
        } else {
            viewHolder = (DaquanViewHolder) view.getTag();
        }

        setTextOrDefault(viewHolder.nameView, activity.siteNames[i]);
        // siteUrls and siteIcons need at least as many entries as siteNames, or indexing by i
        // throws.
        setTextOrDefault(viewHolder.urlView, activity.siteUrls[i]);
        viewHolder.imageView.setImageResource(activity.siteIcons[i]);

        return view;
    }

    /**
     * Shows the nothing_now string in place of a null or empty value, so no text field is left
     * blank.
     */
    private void setTextOrDefault(TextView textview, String string) {
        if (TextUtils.isEmpty(string)) {
            string = activity.getString(R.string.nothing_now);
        }
        textview.setText(string);
    }

    final SitesBookListActivity activity;
}
