package cn.talrovio.android.wuxituangou;

import android.view.View;

final class LoadMoreClickListener
  implements View.OnClickListener
{
	final LikedGoodsActivity activity;
   
    LoadMoreClickListener(LikedGoodsActivity param)
    {
      this.activity = param;
    }

    @Override
    public void onClick(View paramView)
    {
      // Loads the page number as it currently stands; nothing here advances it.
      this.activity.loadPage(this.activity.page);
    }
  }
