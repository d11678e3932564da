package cn.talrovio.android.wuxituangou;

import cn.talrovio.android.goods.AppUtil;

final class SaveKeywordRunnable
  implements Runnable
{
	final KeywordsSearchActivity activity;
 
	SaveKeywordRunnable(KeywordsSearchActivity param)
	{
      this.activity = param;
	}

    @Override
    public void run() 
    {
      // Passes the activity's keywordsEdit to AppUtil.getPreferenceBoolean; the returned value is
      // not used.
      AppUtil.getPreferenceBoolean(this.activity.getBaseContext(), this.activity.keywordsEdit);
    }
  }
