/*
 * Dialog button listener that broadcasts the launcher's install-shortcut action, carrying the app
 * name, the icon resource and the package's own launch intent. It ignores which button was
 * pressed, so it acts on whatever button it is attached to, and it sends the request without
 * waiting for any answer.
 */
package cn.talrovio.android.goods;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.talrovio.android.wuxituangou.R;

/**
 * Asks the launcher for a home-screen shortcut that starts this app, with its name and icon.
 */
final class ShortcutListener implements DialogInterface.OnClickListener {

	private final Context context;

	ShortcutListener(Context context) {
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, R.drawable.icon));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		// The launcher creates one shortcut even when asked again.
		shortcut.putExtra("duplicate", false);
		context.sendBroadcast(shortcut);
	}
}
