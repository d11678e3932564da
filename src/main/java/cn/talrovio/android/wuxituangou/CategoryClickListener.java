/*
 * Handles a tap in the top-category picker list. It marks the tapped row through the activity's
 * pickerIndex, looks up that category's sub-categories, and fills pickerSubList with their names.
 * It then hands the same list and names to a SubCategoryClickListener, so a later tap on the sub
 * list can resolve its position back to a Category.
 */
package cn.talrovio.android.wuxituangou;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

final class CategoryClickListener implements AdapterView.OnItemClickListener
{
      final GoodsSearchListActivity activity;
      private final HashMap subCategoriesMap;
      private final String[] topCateNames;
      private final Activity preActivity;
    
    /**
     * Every name in topCateNames must be a key in subCategoriesMap, mapped to an
     * ArrayList of Category.
     */
    CategoryClickListener(GoodsSearchListActivity activity, HashMap subCategoriesMap, String[] topCateNames, Activity preActivity)
    {
      this.activity = activity;
      this.subCategoriesMap = subCategoriesMap;
      this.topCateNames = topCateNames;
      this.preActivity = preActivity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
      activity.setPickerVisibility(2);
      activity.pickerIndex = position;
      ((BaseAdapter)activity.pickerList.getAdapter()).notifyDataSetChanged();
      // HashMap.get returns null for a missing key, so a name in topCateNames with no entry would
      // make size() throw here.
      ArrayList subCates = (ArrayList)subCategoriesMap.get(this.topCateNames[position]);
      String[] subCateNames = new String[subCates.size()];
      int i = subCateNames.length;
      for (int j = 0; j < i; j++)
      {
        Category category = (Category)subCates.get(j);
        subCateNames[j] = category.subCate;
      }
      // highlightSelected false and subItemStyle true give every sub row picker_item_sub_bg, with
      // no selected highlight.
      GoodsListAdapter adapter = new GoodsListAdapter(activity, this.preActivity, subCateNames, false, true);
      activity.pickerSubList.setAdapter(adapter);
      // subCates and subCateNames share positions, so index j in one matches index j in the other.
      activity.pickerSubList.setOnItemClickListener(new SubCategoryClickListener(this, subCates, subCateNames));
    }
  }
