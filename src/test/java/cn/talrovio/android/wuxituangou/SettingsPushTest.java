/*
 * Tests the settings screen and the two push services. Preference clicks and changes are driven by
 * calling the listeners the screen set on each Preference. PushService reads need_push and
 * push_time, then either schedules the next alarm or stops itself. PushGoodsService asks the
 * server for today's newest deal, posts one notification, stops and starts PushService again.
 * Service starts and stops are read back from the application's shadow in the order they were
 * recorded, and dialogs are answered with press.
 */
package cn.talrovio.android.wuxituangou;

import static cn.talrovio.android.wuxituangou.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.widget.ListView;
import android.widget.TimePicker;

import java.io.File;
import java.util.Calendar;

import cn.talrovio.android.goods.AppUtil;
import cn.talrovio.android.goods.ImageCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsPushTest extends WithDealsServer {
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Calls the click listener the screen set on the preference with this key and returns its
     * result; a missing preference or listener fails with a NullPointerException.
     */
    static boolean click(SettingActivity activity, String key) {
        Preference preference = activity.findPreference(key);
        return preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    @Test
    public void settingsShowPushTimeAndMoreAppsOpenDownloads() {
        SettingActivity activity = start(SettingActivity.class);
        // The summary must show whatever push time getPushTime returns, default included.
        assertEquals("当前推送时间：" + AppUtil.getPushTime(app), activity.findPreference("push_time").getSummary().toString());
        assertTrue(click(activity, "more_apps"));
        MoreActivity more = follow(activity, MoreActivity.class);
        ListView apps = more.findViewById(R.id.more_listview);
        assertEquals(3, apps.getAdapter().getCount());
        // Of the three app rows, position 1 starts a view of its download link, carried as the
        // intent's data.
        apps.performItemClick(null, 1, 1);
        Intent download = shadowOf(more).getNextStartedActivity();
        assertEquals("http://api.example/bus/mobile/android/WXBus.apk", download.getDataString());
    }

    /**
     * Saves the time, runs a single PushService start, and returns the alarm the alarm manager's
     * shadow reports as next.
     */
    ShadowAlarmManager.ScheduledAlarm pushAlarm(String time) {
        AppUtil.putPreference(app, "push_time", time);
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    @Test
    public void pushServiceSetsTheAlarmAtThePushTime() {
        Calendar now = Calendar.getInstance();
        Calendar alarm = Calendar.getInstance();
        // At any moment after midnight, 00:00 today has already passed, so the alarm must fall at
        // 00:00 on the next day of the year.
        alarm.setTimeInMillis(pushAlarm("00:00").triggerAtTime);
        assertEquals(0, alarm.get(Calendar.HOUR_OF_DAY) * 60 + alarm.get(Calendar.MINUTE));
        now.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(now.get(Calendar.DAY_OF_YEAR), alarm.get(Calendar.DAY_OF_YEAR));

        // For 23:59 the alarm lands today or tomorrow depending on when the test runs, so only its
        // distance is checked: after now and at most one day ahead.
        long in = pushAlarm("23:59").triggerAtTime - System.currentTimeMillis();
        assertTrue(in > 0 && in <= 24 * 3600 * 1000L);

        // With push turned off, a start schedules nothing and the service stops itself.
        AppUtil.putPreference(app, "need_push", false);
        ServiceController<PushService> off = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        assertTrue(shadowOf(off.get()).isStoppedBySelf());
    }

    @Test
    public void pushSwitchAndTimeRestartThePushService() {
        SettingActivity activity = start(SettingActivity.class);
        Preference push = activity.findPreference("need_push");
        // Turning the switch off accepts the change, stops PushService and disables the time row;
        // turning it back on starts the service again.
        assertTrue(push.getOnPreferenceChangeListener().onPreferenceChange(push, false));
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(activity.findPreference("push_time").isEnabled());
        push.getOnPreferenceChangeListener().onPreferenceChange(push, true);
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        click(activity, "push_time");
        // Picking 8 and 5 must be saved zero-padded as 08:05, update the summary and restart
        // PushService so it reschedules.
        TimePicker picker = latestDialog().findViewById(R.id.time_picker);
        picker.setCurrentHour(8);
        picker.setCurrentMinute(5);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("08:05", AppUtil.getPreferenceString(app, "push_time", null));
        assertEquals("当前推送时间：08:05", activity.findPreference("push_time").getSummary().toString());
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void pushGoodsServiceNotifiesTodaysNewestDealThenStops() throws Exception {
        ServiceController<PushGoodsService> controller = Robolectric.buildService(PushGoodsService.class).create()
                .startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service does its work in the background and stops itself at the end, so the test
        // waits for that stop before checking the request and the notification.
        waitFor(() -> shadowOf(controller.get()).isStoppedBySelf());
        // Today's newest deal is requested as page 1 with one item per page.
        assertTrue(request(server, "api.example").contains("page=1&today_new=1&perpage=1"));
        // The notification is posted under id 1001, its text comes from the returned deal, and
        // tapping it opens the today-new deal list.
        Notification notification = shadowOf(notifications).getNotification(1001);
        assertEquals("精洗汽车一次", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(GoodsSearchListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra(EXTRA + "EXTRA_TODAY_NEW"));
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void clearCacheRemovesThePictures() throws Exception {
        // cacheFile maps the picture URL to a file in the picture cache folder; creating that file
        // by hand gives the clear action something to delete.
        File picture = ImageCache.cacheFile("http://deals.example/pic/deal1.png");
        picture.getParentFile().mkdirs();
        picture.createNewFile();
        assertTrue(picture.exists());
        SettingActivity activity = start(SettingActivity.class);
        click(activity, "clear_cache");
        assertEquals("确定要清除存储卡上/wuxi_tgo/pic_cache/中的图片吗？", shadowOf(latestDialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        // The toast marks the end of the clearing, so the file is checked only after the toast has
        // shown.
        waitFor(() -> "图片缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(picture.exists());
    }
}
