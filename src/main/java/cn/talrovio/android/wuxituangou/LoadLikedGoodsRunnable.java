/*
 * Reads one page of liked goods from tgo_like: five rows per page, newest _id first. It parses
 * each row's json column into a GoodsBean. It sets the activity's hasMore, then posts a message to
 * the activity's handler with the list, or with null if anything threw.
 */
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

	LoadLikedGoodsRunnable(LikedGoodsActivity activity)
	{
      this.activity = activity;
	}
	
	@Override
	public void run() {
		Cursor cursor = null;
	    ArrayList goods = null;
	    try
	    {
	      goods = new ArrayList();
	      StringBuilder sql = new StringBuilder();
	      sql.append("select json from ").append("tgo_like");
	      sql.append(" order by _id desc");
	      sql.append(" limit ").append(5);
	      // The offset skips the earlier pages. For example, page 3 gives OFFSET 10, which reads
	      // rows 11 to 15.
	      sql.append(" OFFSET ").append((this.activity.page - 1) * 5);
	      cursor = DatabaseManager.getDatabase().rawQuery(sql.toString(), null);
	      if ((cursor != null) && (cursor.getCount() > 0))
	      {
	        // A full page of five rows leaves hasMore true. If exactly five rows remained, the
	        // next page comes back empty and sets it false.
	        this.activity.hasMore = (cursor.getCount() >= 5);
	        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
	        {
	          goods.add(GoodsBean.fromJson(new JSONObject(cursor.getString(0))));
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
	      goods = null;
	    }
	    finally
	    {
	      if (cursor != null)
	        cursor.close();
	      // Posting from finally means the handler gets a message on success and on failure alike,
	      // after the cursor is closed.
	      Message message = new Message();
	      message.obj = goods;
	      this.activity.handler.sendMessage(message);
	    }
	  }
	}
