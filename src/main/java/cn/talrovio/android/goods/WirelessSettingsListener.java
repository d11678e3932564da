/*
 * Dialog click listener that opens the system wireless settings screen from the held activity on
 * any button. showErrorDialog attaches it to the network error dialog's positive button.
 */
package cn.talrovio.android.goods;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class WirelessSettingsListener implements DialogInterface.OnClickListener {

	private final Activity activity;

	WirelessSettingsListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

}
