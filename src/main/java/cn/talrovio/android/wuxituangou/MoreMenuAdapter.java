/*
 * Builds the rows of the More screen from three parallel arrays on MoreActivity. appIcons sets the
 * row count and each row's icon, while appNames and appDetails fill its two text lines. Because
 * positions run up to appIcons.length, the other two arrays must be at least that long.
 */
package cn.talrovio.android.wuxituangou;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

final class MoreMenuAdapter extends BaseAdapter
{
         final MoreActivity activity;
 
         MoreMenuAdapter(MoreActivity activity)
         {
          this.activity = activity;
         }

        @Override
        public int getCount()
        {
          return this.activity.appIcons.length;
        }

        @Override
        public Object getItem(int position)
        {
          return position;
        }

      @Override
      public long getItemId(int position)
      {
        return position;
      }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
           // Only a missing view is inflated; recycled rows are rebound in place.
           if (convertView == null)
           {
           	convertView = this.activity.getLayoutInflater().inflate(R.layout.more_items, null);
           }
          // The three views are looked up on every bind because no holder is cached.
          ImageView iconView = (ImageView) convertView.findViewById(android.R.id.icon);
          TextView nameView = (TextView) convertView.findViewById(android.R.id.text1);
          TextView detailView = (TextView) convertView.findViewById(android.R.id.text2);
          // The icon is applied as the view's background rather than as its image source.
          iconView.setBackgroundResource(this.activity.appIcons[position]);
          nameView.setText(this.activity.appNames[position]);
          detailView.setText(this.activity.appDetails[position]);
          
          return convertView;
        }
        
}
