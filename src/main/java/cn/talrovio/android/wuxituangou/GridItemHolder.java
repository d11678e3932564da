/*
 * Caches one home grid cell's icon and label views, so HomeGridAdapter looks them up once per
 * inflated view.
 */
package cn.talrovio.android.wuxituangou;

import android.widget.ImageView;
import android.widget.TextView;

final class GridItemHolder{
	final HomeGridAdapter adapter;
	ImageView icon;
	TextView label;
	
	GridItemHolder(HomeGridAdapter adapter) 
	{
	  super();
	  this.adapter = adapter;
	}
}
