/*
 * Saves the push time picked in a TimePicker. It builds an HH:mm string, and only if that string
 * differs from the current setting does it store it in the push_time preference, update the
 * summary and start PushService.
 */
package cn.talrovio.android.wuxituangou;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TimePicker;

import cn.talrovio.android.goods.AppUtil;

final class PushTimeDialogListener implements DialogInterface.OnClickListener {

    PushTimeDialogListener(final SettingActivity activity, final TimePicker picker) {
        this.activity = activity;
        this.picker = picker;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        int hour = picker.getCurrentHour();
        int minute = picker.getCurrentMinute();
        // zero-pad single digit values, e.g. "08:05"
        final String time = AppUtil.concat(
            (hour >= 10) ? Integer.valueOf(hour) : ("0" + hour), ":",
            (minute >= 10) ? Integer.valueOf(minute) : ("0" + minute));
        // An unchanged time skips the write and the service start, so confirming without moving
        // the picker has no effect.
        if (!TextUtils.equals(time, activity.pushTime)) {
            activity.pushTime = time;
            AppUtil.putPreference(activity, "push_time",
                activity.pushTime);
            activity.setPushTimeSummary(activity.pushTime);
            activity.startService(new Intent(activity, PushService.class));
        }
    }

    private final TimePicker picker;
    final SettingActivity activity;
}
