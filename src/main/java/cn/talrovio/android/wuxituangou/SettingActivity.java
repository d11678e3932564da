/*
 * Settings screen for push notifications, the image cache and the more-apps page. Turning the push
 * switch on or off starts or stops PushService and enables or disables the push-time entry.
 * Tapping the time entry opens a 24-hour picker seeded from the stored "hour:minute" value, and
 * clearing the cache asks for confirmation first.
 */
package cn.talrovio.android.wuxituangou;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.talrovio.android.goods.AppUtil;

public class SettingActivity extends PreferenceActivity implements
    Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
  Preference pushTimePreference;
  /**
   * Shows the given time inside the localized summary text of the push-time entry.
   */
  final void setPushTimeSummary(String curTime) {
    pushTimePreference.setSummary(getString(R.string.setting_current_push_time, curTime));
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppUtil.loadPushSetting(this);
    setContentView(R.layout.setting);
    TextView title = ((TextView) findViewById(R.id.header_bar_title));
    title.setText(R.string.setting);
    findViewById(R.id.header_bar_right_button).setVisibility(View.INVISIBLE);
    findViewById(R.id.header_bar_left_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    addPreferencesFromResource(R.xml.preference);
    findPreference("clear_cache").setOnPreferenceClickListener(this);
    findPreference("more_apps").setOnPreferenceClickListener(this);
    findPreference("need_push").setOnPreferenceChangeListener(this);
    pushTimePreference = findPreference("push_time");
    pushTimePreference.setOnPreferenceClickListener(this);
    
    // pushTime holds the stored time so the picker can be seeded from it later; it falls back to
    // AppUtil.getPushTime when nothing is stored.
    pushTime = AppUtil.getPreferenceString(this, "push_time", AppUtil.getPushTime(this));
    setPushTimeSummary(pushTime);
    boolean needPush = AppUtil.getPreferenceBoolean(this, "need_push");
    // The time entry is usable only while pushing is on, matching what onPreferenceChange sets
    // later.
    pushTimePreference.setEnabled(needPush);
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    String key = preference.getKey();
    boolean processed = false;
    if ("need_push".equals(key)) {
      Intent it = new Intent(this, PushService.class);
      // newValue is the switch's new state; the listener runs before the preference stores that
      // value.
      boolean value = ((Boolean)newValue).booleanValue();
      if (value) {
        startService(it);
      } else {
        stopService(it);
      }
      pushTimePreference.setEnabled(value);
      processed = true;
    }
    // Returning true lets the preference store the new value; any other key returns false and
    // keeps its old value.
    return processed;
  }

  String pushTime;
  @Override
  public boolean onPreferenceClick(Preference preference) {
    String key = preference.getKey();
    boolean processed = false;
    if ("more_apps".equals(key)) {
      startActivity(new Intent(this, MoreActivity.class));
      processed = true;
    } else if ("push_time".equals(key)) {
      // Assumes pushTime has the "hour:minute" form; for example, "21:00" gives hour 21 and minute
      // 0.
      String[] curTime = pushTime.split(":");
      View timeView = getLayoutInflater().inflate(R.layout.time_picker, null);
      TimePicker tPicker = (TimePicker) timeView.findViewById(R.id.time_picker);
      tPicker.setIs24HourView(true);
      tPicker.setCurrentHour(Integer.parseInt(curTime[0]));
      tPicker.setCurrentMinute(Integer.parseInt(curTime[1]));
      // The OK listener receives the picker so it can read the chosen hour and minute.
      new AlertDialog.Builder(this)
          .setTitle(R.string.setting_push_time_title)
          .setView(timeView)
          .setPositiveButton(android.R.string.ok, new PushTimeDialogListener(this, tPicker))
          .setNegativeButton(android.R.string.cancel, null)
          .show();
      processed = true;
    } else if ("clear_cache".equals(key)) {
      new AlertDialog.Builder(this)
          .setTitle(R.string.dlg_pic_cache_title)
          .setIcon(android.R.drawable.ic_dialog_alert)
          .setMessage(getString(R.string.dlg_pic_cache_msg, "/wuxi_tgo/pic_cache/"))
          .setNegativeButton(android.R.string.cancel, null)
          .setPositiveButton(R.string.clean, new ClearCacheListener(this))
          .show();
      processed = true;
    }
    // true marks the click as handled; unknown keys fall through as unhandled.
    return processed;
  }
  
  Handler handler = new CleanCacheHandler(this);

}
