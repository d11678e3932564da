/*
 * Keeps one wake-up alarm that starts PushGoodsService at the user's daily push time, or stops
 * itself when pushing is turned off. Each start cancels the old alarm and sets a new one, so
 * repeated starts leave a single alarm.
 */
package cn.talrovio.android.wuxituangou;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Calendar;

import cn.talrovio.android.goods.AppUtil;

public class PushService extends Service {

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	PendingIntent pendingIntent;
	AlarmManager alarmManager;
	@Override
	public void onCreate() {
		super.onCreate();
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
	    pendingIntent = PendingIntent.getService(this, 0, new Intent(this,
	          PushGoodsService.class), 0);
	    startForeground(0, null);
	}
	
	@Override
	public void onDestroy() {
	  alarmManager.cancel(pendingIntent);
	  if (!AppUtil.getPreferenceBoolean(this, "need_push")) {
	    stopSelf();
	  }
	  super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);	

	    alarmManager.cancel(pendingIntent);
		if (AppUtil.getPreferenceBoolean(this, "need_push")) {
	        // The stored value is read as "hour:minute" in 24-hour form, and the default comes
	        // from AppUtil.getPushTime.
	        String timeStr = AppUtil.getPreferenceString(this, "push_time", AppUtil.getPushTime(this));
	        String[] timeParts = timeStr.split(":");
	        Calendar c = Calendar.getInstance();
	        int hour = c.get(Calendar.HOUR_OF_DAY);
	        int minute = c.get(Calendar.MINUTE);
	        // If the push time has already been reached today, the alarm moves to tomorrow. With
	        // "09:30", a start at 10:15 schedules tomorrow at 09:30 and a start at 09:00 schedules
	        // today at 09:30; equal times count as passed.
	        if (hour > Integer.parseInt(timeParts[0]) ||
	            (hour == Integer.parseInt(timeParts[0]) && minute >= Integer.parseInt(timeParts[1]))) {
	          c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) + 1);
	        }
	        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeParts[0]));
	        c.set(Calendar.MINUTE, Integer.parseInt(timeParts[1]));
	        alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
		} else {
			stopSelf();
		}
	}
}
