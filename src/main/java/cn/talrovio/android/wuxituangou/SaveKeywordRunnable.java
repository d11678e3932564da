package cn.talrovio.android.wuxituangou;

import cn.talrovio.android.goods.AppUtil;

final class SaveKeywordRunnable
  implements Runnable
{
	final KeywordsSearchActivity activity;
 
	SaveKeywordRunnable(KeywordsSearchActivity activity)
	{
      this.activity = activity;
	}

    @Override
    public void run() 
    {
      // Asks for the soft keyboard on the activity's keywordsEdit.
      AppUtil.showSoftInput(this.activity.getBaseContext(), this.activity.keywordsEdit);
    }
  }
