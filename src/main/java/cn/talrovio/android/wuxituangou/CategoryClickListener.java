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
    CategoryClickListener(GoodsSearchListActivity param, HashMap paramHashMap, String[] paramArrayOfString, Activity paramActivity)
    {
      this.activity = param;
      this.subCategoriesMap = paramHashMap;
      this.topCateNames = paramArrayOfString;
      this.preActivity = paramActivity;
    }

    @Override
    public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
    {
      activity.setPickerVisibility(2);
      // pickerIndex is set before notifyDataSetChanged so the redraw highlights the clicked row.
      activity.pickerIndex = paramInt;
      ((BaseAdapter)activity.pickerList.getAdapter()).notifyDataSetChanged();
      ArrayList localArrayList = (ArrayList)subCategoriesMap.get(this.topCateNames[paramInt]);
      String[] arrayOfString = new String[localArrayList.size()];
      int i = arrayOfString.length;
      for (int j = 0; j < i; j++)
      {
        Category localCategory = (Category)localArrayList.get(j);
        arrayOfString[j] = localCategory.subCate;
      }
      // The sub list uses the sub-item style without selection highlighting.
      GoodsListAdapter localGoodsListAdapter = new GoodsListAdapter(activity, this.preActivity, arrayOfString, false, true);
      activity.pickerSubList.setAdapter(localGoodsListAdapter);
      // The names array and the list share positions, so a sub click indexes both.
      activity.pickerSubList.setOnItemClickListener(new SubCategoryClickListener(this, localArrayList, arrayOfString));
    }
  }
