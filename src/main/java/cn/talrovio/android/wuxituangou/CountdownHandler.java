/*
 * Refreshes the remaining-time text of the detail screen. On message 0 it turns lastTime from
 * seconds into milliseconds, subtracts now, formats the result and then queues message 0 again.
 */
package cn.talrovio.android.wuxituangou;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import cn.talrovio.android.goods.AppUtil;

final class CountdownHandler extends Handler {

    CountdownHandler(final GoodsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {

        if (msg.what == 0) {
            ((TextView) activity.findViewById(R.id.goods_detail_remain_time)).setText(AppUtil.formatRemainTime(
                activity.getBaseContext(),
                activity.goodsBean.lastTime * 1000L - System.currentTimeMillis()));
            // Queues message 0 on activity.handler 500 ms later, so the text updates twice a
            // second while those messages keep arriving; with lastTime 1000 s the shown span is
            // 1,000,000 ms minus the current time.
            activity.handler.sendEmptyMessageDelayed(0, 500L);
        }

    }

    final GoodsDetailActivity activity;
}
