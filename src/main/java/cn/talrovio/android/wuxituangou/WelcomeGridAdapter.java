/*
 * Draws the home grid from the activity's items list. Each cell shows its category's icon, found
 * by resource name and passed through AppUtil.createGrayStateDrawable, and the ImageView is cached
 * in a WelcomeGridViewHolder tag.
 */
package cn.talrovio.android.wuxituangou;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.talrovio.android.goods.AppUtil;

final class WelcomeGridAdapter extends BaseAdapter {

    public WelcomeGridAdapter(final WelcomActivity activity) {
        super();
        this.activity = activity;
        this.resources = activity.getResources();
    }

    @Override
    public final int getCount() {
        return activity.items.size();
    }

    @Override
    public final Object getItem(int i) {
        // Returns the boxed position, not the Category.
        return i;
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup viewgroup) {

        final WelcomeGridViewHolder viewHolder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.welcome_grid_item, null);
            viewHolder = new WelcomeGridViewHolder(this);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.welcome_grid_item_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WelcomeGridViewHolder) convertView.getTag();
        }

        // the icon is given as a resource name in welcome.json
        final int resourceId = resources.getIdentifier(((Category) activity.items.get(position)).icon, null, activity.getPackageName());
        // The cast requires a bitmap resource, so a drawable of another kind, such as an XML
        // shape, fails here.
        final Bitmap bitmap = ((BitmapDrawable) resources.getDrawable(resourceId)).getBitmap();
        viewHolder.icon.setImageDrawable(AppUtil.createGrayStateDrawable(bitmap));

        return convertView;
    }

    Resources resources;
    final WelcomActivity activity;

}
