/*
 * Handles a tap in a picker whose rows show display names. It closes the picker, puts the tapped
 * name in distanceView, stores the paired value in the activity's distance and reloads the list.
 * displayNames and values are parallel arrays.
 */
package cn.talrovio.android.wuxituangou;

import android.view.View;
import android.widget.AdapterView;

final class KeywordItemClickListener implements AdapterView.OnItemClickListener
{
	final GoodsSearchListActivity activity;
	private final String[] mDisplayNameArray;
    private final String[] mValuesArray;


    KeywordItemClickListener(GoodsSearchListActivity activity, String[] displayNames, String[] values)
    {
      this.activity = activity;
      this.mDisplayNameArray = displayNames;
      this.mValuesArray = values;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
      activity.setPickerVisibility(0);
      activity.distanceView.setText(this.mDisplayNameArray[position]);
      // The value is read at the same position as the name, so values must be at least as long as
      // displayNames.
      activity.distance = this.mValuesArray[position];
      activity.reloadList();
    }
  }
