/*
 * Handles a tap in the sub-category list that CategoryClickListener filled. It closes the picker,
 * takes topCate from the tapped Category, and sets the label and subCate for that position. Then
 * it reloads the list. subCates and subCateNames are parallel and built from the same list, so a
 * position picks matching entries in both.
 */
package cn.talrovio.android.wuxituangou;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

final class SubCategoryClickListener implements AdapterView.OnItemClickListener
{
       /**
        * The parent gives access to the shared GoodsSearchListActivity.
        */
       final CategoryClickListener parent;
       private final ArrayList subCates;
       private final String[] subCateNames; 

       
       SubCategoryClickListener(CategoryClickListener parent, ArrayList subCates, String[] subCateNames)
       {
         this.parent = parent;
         this.subCates = subCates;
         this.subCateNames = subCateNames;
       }

       @Override
       public void onItemClick(AdapterView adapterView, View view, int position, long id)
       {
    	 parent.activity.setPickerVisibility(0);
    	 // topCate comes from the tapped entry for every position, including 0.
    	 parent.activity.topCate = ((Category)subCates.get(position)).topCate;
         // Position 0 is the whole top category: it shows the top category's name and clears
         // subCate. Any other position sets both the label and subCate.
         if (position != 0) {
             parent.activity.categoryView.setText(subCateNames[position]);
             parent.activity.subCate = ((Category)subCates.get(position)).subCate;
         }
         else
         {
               parent.activity.categoryView.setText(parent.activity.topCate);
               parent.activity.subCate = null;
         }
         // The reload runs after topCate and subCate are both set, so it sees the new pair.
         parent.activity.reloadList();
       }
}
