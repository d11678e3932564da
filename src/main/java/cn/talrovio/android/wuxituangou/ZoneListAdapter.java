/*
 * Lists zones from the zones_name and zones_id string-array resources and opens
 * GoodsSearchListActivity for the tapped zone. Each row is tagged with its position. The adapter
 * is also the rows' click listener: it reads the tag back to pick the zone's id and name, then
 * starts the search with type 3.
 */
package cn.talrovio.android.wuxituangou;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class ZoneListAdapter extends BaseAdapter implements View.OnClickListener
{
    final HomeActivity activity;
    private String[] zoneIds;
    private String[] zoneNames;
	
    public ZoneListAdapter(HomeActivity activity, Context context)
    {
    	this.activity = activity;
    	this.zoneNames = context.getResources().getStringArray(R.array.zones_name);
    	// Names and ids are matched by index. The count comes from the names, so the ids array
    	// must be at least as long.
    	this.zoneIds = context.getResources().getStringArray(R.array.zones_id);
    }
    
    @Override
	public int getCount()
    {
      return this.zoneNames.length;
    }

    @Override
	public Object getItem(int position)
    {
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
      if (convertView == null)
      {
    	convertView = this.activity.getLayoutInflater().inflate(R.layout.home_list_item, null);
        // The listener is attached once, on inflation.
        convertView.setOnClickListener(this);
      }
      // The tag is reset on every bind so a recycled row reports its new position when clicked.
      convertView.setTag(Integer.valueOf(position));
      ((TextView)convertView.findViewById(android.R.id.title)).setText(this.zoneNames[position]);
      // The backgrounds form one rounded group. A single row gets circle_bg, the first row the top
      // piece, the last row the bottom piece, and the rest the middle piece. With four rows, for
      // example, row 0 is top, rows 1 and 2 are middle and row 3 is bottom.
      if (getCount() == 1)
        convertView.setBackgroundResource(R.drawable.circle_bg);
      else if (position == 0)
        convertView.setBackgroundResource(R.drawable.circle_top_bg);
      else if (getCount() - 1 == position)
        convertView.setBackgroundResource(R.drawable.circle_bot_bg);
      else
        convertView.setBackgroundResource(R.drawable.circle_mid_bg);
      
      return convertView;
    }

    @Override
	public void onClick(View view) 
    {
      // A view without a tag has no position to resolve, so the click is ignored.
      if (view.getTag() == null)
        return;
      int i = ((Integer)view.getTag()).intValue();
      Intent intent = new Intent(this.activity, GoodsSearchListActivity.class);
      // Search type 3 is sent along with the zone id and, as the header title, the zone's name.
      intent.putExtra("cn.talrovio.android.wuxituangou.EXTRA_GOODS_SEARCH_TYPE", 3);
      intent.putExtra("cn.talrovio.android.wuxituangou.EXTRA_ZONE_ID", this.zoneIds[i]);
      intent.putExtra("cn.talrovio.android.wuxituangou.EXTRA_HEADER_TITLE", this.zoneNames[i]);
      this.activity.startActivity(intent);
    }
}
