package cn.talrovio.android.wuxituangou;

import android.view.View;
import android.widget.AdapterView;

/**
 * The two arrays are parallel: a clicked position indexes both the shown label and the distance
 * value, so they need equal lengths.
 */
final class KeywordItemClickListener implements AdapterView.OnItemClickListener
{
	final GoodsSearchListActivity activity;
	private final String[] mDisplayNameArray;
    private final String[] mValuesArray;


    KeywordItemClickListener(GoodsSearchListActivity param, String[] paramArrayOfString1, String[] paramArrayOfString2)
    {
      this.activity = param;
      this.mDisplayNameArray = paramArrayOfString1;
      this.mValuesArray = paramArrayOfString2;
    }

    @Override
    public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
    {
      activity.setPickerVisibility(0);
      activity.distanceView.setText(this.mDisplayNameArray[paramInt]);
      // The distance is set before reloadList so the reload uses the new value.
      activity.distance = this.mValuesArray[paramInt];
      activity.reloadList();
    }
  }
