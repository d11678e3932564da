package cn.talrovio.android.wuxituangou;

import android.database.Cursor;
import android.os.Message;

import java.util.ArrayList;

import org.json.JSONObject;

import cn.talrovio.android.goods.DatabaseManager;

final class LoadLikedGoodsRunnable
  implements Runnable
{
	final LikedGoodsActivity activity;

	LoadLikedGoodsRunnable(LikedGoodsActivity param)
	{
      this.activity = param;
	}
	
	@Override
	public void run() {
		Cursor localCursor = null;
	    ArrayList localArrayList = null;
	    try
	    {
	      localArrayList = new ArrayList();
	      StringBuilder localStringBuilder = new StringBuilder();
	      localStringBuilder.append("select json from ").append("tgo_like");
	      localStringBuilder.append(" order by _id desc");
	      localStringBuilder.append(" limit ").append(5);
	      // page is 1-based with 5 rows per page, newest first. Page 3 gives OFFSET 10, which is
	      // rows 11 to 15.
	      localStringBuilder.append(" OFFSET ").append((this.activity.page - 1) * 5);
	      localCursor = DatabaseManager.getDatabase().rawQuery(localStringBuilder.toString(), null);
	      if ((localCursor != null) && (localCursor.getCount() > 0))
	      {
	        // More is assumed whenever a full 5 rows come back. If exactly 5 remain, the next load
	        // returns none.
	        this.activity.hasMore = (localCursor.getCount() >= 5);
	        for (localCursor.moveToFirst(); !localCursor.isAfterLast(); localCursor.moveToNext())
	        {
	          GoodsBean localZTGBean = GoodsBean.fromJson(new JSONObject(localCursor.getString(0)));
	          localArrayList.add(localZTGBean);
	        }
	      }
	      else
	      {
	        this.activity.hasMore = false;
	      }
	    }
	    catch (Exception e)
	    {
	      // On failure no rows are sent, and the handler steps page back so the page is read again.
	      e.printStackTrace();
	      localArrayList = null;
	    }
	    finally
	    {
	      if (localCursor != null)
	        localCursor.close();
	      // The message is always sent, even after an exception, so the handler always clears the
	      // loading state.
	      Message localMessage = new Message();
	      localMessage.obj = localArrayList;
	      this.activity.handler.sendMessage(localMessage);
	    }
	  }
	}
