/*
 * Applies the result of one liked-goods page load to LikedGoodsActivity. message.obj is a list of
 * goods, or null when the read failed. Page 1 replaces the goods, while later pages append to
 * them. The footer is then removed or reset depending on hasMore, which the loader set before
 * posting this message.
 */
package cn.talrovio.android.wuxituangou;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

final class LikedGoodsHandler extends Handler {
    final LikedGoodsActivity activity;
    LikedGoodsHandler(LikedGoodsActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public void handleMessage(Message message)
  	{
      // Clearing on page 1 stops a reload from the first page duplicating goods already shown.
      if (this.activity.page == 1)
        this.activity.goods.clear();
      
      if (message.obj != null)
        this.activity.goods.addAll((ArrayList)message.obj);
      else
        // The read failed: the footer's next tap asks for the same page again.
        this.activity.page -= 1;
      
      // With no more rows the footer is removed for good. Otherwise it shows the next-page text
      // again.
      if (!this.activity.hasMore)
      {
        this.activity.listView.removeFooterView(this.activity.footerView);
      }
      else
      {
        this.activity.footerView.setVisibility(View.VISIBLE);
        ((TextView)this.activity.footerView.findViewById(R.id.footer_text)).setText(R.string.next_page);
      }
      this.activity.adapter.notifyDataSetChanged();
      // The progress indicator is hidden once results arrive.
      this.activity.footerProgress.setVisibility(View.GONE);
      // The empty view is attached only after a load has finished.
      this.activity.listView.setEmptyView(this.activity.findViewById(android.R.id.empty));
    }
  }
