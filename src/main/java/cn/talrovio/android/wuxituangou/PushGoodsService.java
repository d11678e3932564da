/*
 * Runs when the daily push alarm fires. It restarts PushService so the next alarm gets scheduled,
 * fetches the newest goods item over HTTP, and posts a notification with its subject. getRequest
 * supplies the query and onResult handles the reply, after which the service stops itself.
 */
package cn.talrovio.android.wuxituangou;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.talrovio.android.goods.AppUtil;
import cn.talrovio.android.update.HttpTask;
import cn.talrovio.android.update.UpdateCallback;
import cn.talrovio.android.update.UrlBuilder;

public class PushGoodsService extends Service implements UpdateCallback {

  @Override
  public IBinder onBind(Intent arg0) {
    return null;
  }

  @Override
  public void onStart(Intent intent, int startId) {
    super.onStart(intent, startId);
    // PushService schedules the following alarm, which keeps the daily cycle going.
    startService(new Intent(this, PushService.class));
    new HttpTask().execute(this);
  }

  @Override
  public final UrlBuilder getRequest() {
    UrlBuilder request = new UrlBuilder("http://api.example/android_api_2012/zhe800_caiji/src/apps/Caiji/www/");
    // Asks for page 1 of today's new goods with one item per page, so at most the single newest
    // item comes back.
    request.addParam("page", "1");
    request.addParam("today_new", "1");
    request.addParam("perpage", "1");
    return request;
  }

  @Override
  public final void onResult(String html) {
    // Reply texts equal to "500" or "404" are skipped, and no notification is posted.
    if (!"500".equals(html) && !"404".equals(html)) {
      try {
        JSONArray ja = new JSONArray(html);
        if (ja.length() > 0) {
          JSONObject json = ja.getJSONObject(0);
          GoodsBean g = GoodsBean.fromJson(json);
          AppUtil.saveLastPushTitle(g.subject);
          NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
          Notification n = new Notification(
          // 消息图标
              R.drawable.icon,
              getString(R.string.has_newest_goods), System.currentTimeMillis());
          n.defaults = Notification.DEFAULT_ALL;
          // Tapping the notification removes it and opens the goods list filtered to today's new
          // goods.
          n.flags |= Notification.FLAG_AUTO_CANCEL;
          Intent intent = new Intent(this, GoodsSearchListActivity.class);
          intent.putExtra("cn.talrovio.android.wuxituangou.EXTRA_TODAY_NEW", "1");
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          n.setLatestEventInfo(this, getString(R.string.has_newest_goods), g.subject,
              PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
          // A fixed id means a newer notification replaces the previous one instead of stacking.
          nm.notify(1001, n);
        }
      } catch (JSONException e) {} catch (Exception e) {}
    }
    // Reached after every reply, including ones that fail to parse.
    stopSelf();
  }
}
