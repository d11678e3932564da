/*
 * Feeds the home grid from HomeActivity's static arrays. When the activity's searchMode is 1 it
 * uses the category arrays; for any other value it uses the site arrays. getCount and getView both
 * test searchMode the same way, so the row count and the bound data come from the same pair of
 * arrays. Each icons array is indexed by positions counted from its titles array, so it needs at
 * least as many entries.
 */
package cn.talrovio.android.wuxituangou;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

final class HomeGridAdapter extends BaseAdapter
{
    final HomeActivity activity;
    
    HomeGridAdapter(HomeActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public int getCount()
    {
      if (this.activity.searchMode == 1)
        return HomeActivity.categoryTitles.length;
      return HomeActivity.siteTitles.length;
    }

    @Override
    public Object getItem(int position)
    {
      // The item is only the boxed position; the row data is read straight from the arrays.
      return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position)
    {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      GridItemHolder holder;
      // A freshly inflated cell gets a holder stored in its tag. A recycled cell reuses the holder
      // from its tag and skips findViewById.
      if (convertView == null)
      {
    	convertView = this.activity.getLayoutInflater().inflate(R.layout.home_grid_item, null);
        holder = new GridItemHolder(this);
        holder.icon = ((ImageView)convertView.findViewById(R.id.home_grid_item_icon));
        holder.label = ((TextView)convertView.findViewById(R.id.home_grid_item_name));
        convertView.setTag(holder);
      }
      else
      {
        holder = (GridItemHolder)convertView.getTag();
      }
      
      // This repeats getCount's test, so the positions bound here stay within the chosen titles
      // array.
      if (this.activity.searchMode == 1)
      {
        holder.icon.setImageResource(HomeActivity.categoryIcons[position]);
        holder.label.setText(HomeActivity.categoryTitles[position]);
      }
      else
      {
          holder.icon.setImageResource(HomeActivity.siteIcons[position]);
          holder.label.setText(HomeActivity.siteTitles[position]);
      }

      return convertView;
    }
  }
