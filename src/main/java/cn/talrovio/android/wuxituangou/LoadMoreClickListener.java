/*
 * Passes the activity's current page value to loadPage. After a failed read, the handler has
 * already stepped page back by one.
 */
package cn.talrovio.android.wuxituangou;

import android.view.View;

final class LoadMoreClickListener
  implements View.OnClickListener
{
	final LikedGoodsActivity activity;
   
    LoadMoreClickListener(LikedGoodsActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
      this.activity.loadPage(this.activity.page);
    }
  }
