/*
 * Static helpers shared across the app, built on AppUtils: endpoint URLs built from one base
 * prefix, reads and writes to the default SharedPreferences, JSON field access that turns absent
 * or null keys into null, and dialogs. It also covers the soft keyboard, share, browse and dial
 * intents, and small formatting and drawable helpers. State lives in static fields (lastPushTitle,
 * pushEnabled), so every caller in the process sees the same values. getPushTime reads with
 * getPreferenceString and, on first use, stores its pick with putPreference, so later calls return
 * the same time.
 */
package cn.talrovio.android.goods;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.talrovio.android.wuxituangou.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppUtil extends AppUtils {

	/**
	 * The path is fixed once, when the class is first loaded.
	 */
	public final static String externalStorageDir = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	private final static String api_url = "http://deals.example/android_api_2012/open_api/index.php/";

	/**
	 * Every endpoint is fixed at class load by appending a path to api_url, so changing the base
	 * changes all of them.
	 */
	public final static String searchSiteUrl = concat(api_url,
			"Search/searchsite/");

	public static final String siteUrl = concat(api_url, "site/getsite/");

	public static final String siteGroupUrl = concat(api_url,
			"Group/getsitegroup/");

	public static final String searchGroupUrl = concat(api_url,
			"Search/searchgroup/");

	public static final String groupUrl = concat(api_url, "Group/getgroup/");

	public static final String versionUrl = concat(api_url, "Version/getversion/");

	/**
	 * The subject of the newest deal that PushGoodsService announced.
	 */
	public static String lastPushTitle;

	/**
	 * Kept only in memory and never written to preferences, so it is null again after the process
	 * restarts.
	 */
	public static void saveLastPushTitle(String title) {
		lastPushTitle = title;
	}

	/**
	 * Joins a folder and a child path with one separator between them, for example
	 * joinPath("/sdcard", "/wuxi_tgo/pic_cache/") gives "/sdcard/wuxi_tgo/pic_cache".
	 */
	public static String joinPath(String parent, String child) {
		return new java.io.File(parent, child).getPath();
	}

	/**
	 * Scales by the density of the context's display metrics and truncates toward zero: 10 dip at
	 * density 1.5 gives 15, and 3 dip at 1.5 gives 4 (4.5 cut down).
	 */
	public static int dipToPx(Context context, float dipValue) {

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dipValue, metrics);
	}

	/**
	 * Draws a darkened copy into a new ARGB_8888 bitmap of the same size. It returns a selector
	 * that shows the copy while pressed or focused and the original bitmap otherwise.
	 */
	public static Drawable createGrayStateDrawable(Bitmap bitmap) {
		Bitmap greyBitmap = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(greyBitmap);
		Paint paint = new Paint();
		ColorMatrix colorMatrix = new ColorMatrix();

		// darkens every color channel by a quarter of its range
		float translate = -63.75f;

		// Each color row adds translate to its own channel and the alpha row leaves alpha as is.
		// Results clamp to 0..255, so a red of 200 becomes 136 and any channel under 64 ends at 0.
		colorMatrix.set(new float[] { 1, 0, 0, 0, translate, 0, 1, 0,
				0, translate, 0, 0, 1, 0, translate, 0, 0, 0, 1, 0 });

		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
		paint.setColorFilter(filter);
		canvas.drawBitmap(bitmap, 0, 0, paint);

		StateListDrawable sd = new StateListDrawable();
		sd.addState(new int[] { android.R.attr.state_pressed },
				new BitmapDrawable(Resources.getSystem(), greyBitmap));
		sd.addState(new int[] { android.R.attr.state_focused },
				new BitmapDrawable(Resources.getSystem(), greyBitmap));
		// The wildcard matches every state and a StateListDrawable uses the first match, so it
		// must be added last or the grey states would never show.
		sd.addState(StateSet.WILD_CARD,
				new BitmapDrawable(Resources.getSystem(), bitmap));

		return sd;
	}

	/**
	 * remainTime is in milliseconds and leftover seconds are dropped: 93,780,000 ms gives 1563
	 * minutes, so day 1, hour 2, minute 3, passed on as 1, "02", "03". Zero gives 0, "00", "00".
	 */
	public static String formatRemainTime(Context context, long remainTime) {
		// Any negative time yields the "none" string instead of a countdown.
		if (remainTime < 0) {
			return context.getString(R.string.remain_time_none);
		}
		long remainSeconds = remainTime / 1000;
		long remainMinutes = remainSeconds / 60;
		long day = remainMinutes / 60 / 24;
		long hour = (remainMinutes / 60) % 24;
		long minute = remainMinutes % 60;

		Object hours;

		if (hour < 10) {
			hours = concat("0", hour);
		} else {
			hours = hour;
		}
		Object minutes;
		if (minute < 10) {
			minutes = concat("0", minute);
		} else {
			minutes = minute;
		}

		return context
				.getString(R.string.remain_time_format, day, hours, minutes);
	}

	public static String getPreferenceString(Context context, String key,
			String defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(key, defValue);
	}

	public static String getJsonString(JSONObject jsonObj, String key)
			throws JSONException {
		// Returns null both for a missing key and for an explicit JSON null, so callers cannot
		// tell the two apart.
		return jsonObj.has(key) && !jsonObj.isNull(key) ? jsonObj
				.getString(key) : null;
	}

	public static JSONArray getJsonArray(JSONObject jsonObj, String key)
			throws JSONException {
		return jsonObj.has(key) && !jsonObj.isNull(key) ? jsonObj
				.getJSONArray(key) : null;
	}

	/**
	 * OK finishes the given activity through FinishActivityListener; Cancel has no listener and
	 * only dismisses the dialog.
	 */
	public static void showExitDialog(Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.exit_title)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(
						activity.getString(R.string.exit_msg,
								activity.getString(R.string.app_name)))
				.setPositiveButton(android.R.string.ok,
						new FinishActivityListener(activity))
				.setNegativeButton(android.R.string.cancel, null).show();
	}

	public static void hideSoftInput(Context context, View view) {
		// Any exception, such as one from a null view, is swallowed and the call simply does
		// nothing.
		try {
			((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} catch (Exception e) {
		}
	}

	public static void putPreference(Context context, String key, Object value) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		// Only Boolean, Integer, String and Long are stored. Any other type, or null, is skipped,
		// yet commit still runs and writes nothing new.
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		}
		// commit writes synchronously before returning; its success flag is ignored.
		editor.commit();
	}

	/**
	 * Returns false after showing the network dialog for "500" or the server dialog for "404", and
	 * true with no dialog for any other code. A null code, or any error while showing, is caught
	 * and also returns false.
	 */
	public static boolean showErrorDialog(Activity activity, String errorCode) {
		try {
			if (errorCode.equals("500")) {
				new AlertDialog.Builder(activity)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.alert_network_error_title)
						.setMessage(R.string.alert_network_error_msg)
						.setPositiveButton(R.string.network_setting,
								new WirelessSettingsListener(activity))
						.setNegativeButton(android.R.string.cancel, null)
						.create().show();
			} else if (errorCode.equals("404")) {
				new AlertDialog.Builder(activity)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.alert_server_error_title)
						.setMessage(R.string.alert_server_error_msg)
						.setPositiveButton(android.R.string.ok, null)
						.setInverseBackgroundForced(true).create().show();
			} else {
				return true;
			}

		} catch (Exception e) {
		}
		return false;
	}

	public static void showSoftInput(Context context, View view) {
		try {
			((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
					.showSoftInput(view, 0);
		} catch (Exception e) {
		}
	}

	public static void shareText(Context context, String subject, String content) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(Intent.EXTRA_TEXT, content);
		shareIntent.setType("text/plain");
		// The chooser lets the user pick the receiving app; if starting it fails, a toast is shown
		// instead.
		shareIntent = Intent.createChooser(shareIntent,
				context.getString(R.string.share_by));
		try {
			context.startActivity(shareIntent);
		} catch (Exception e) {
			showToastResource(context, R.string.no_share_app);
		}
	}

	public static boolean getPreferenceBoolean(Context context, String key) {
		// A key that was never written reads as true.
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(key, true);
	}

	public static void openUrl(Context context, String url) {
		// A null or empty URL is ignored. NEW_TASK lets a non-activity context start the viewer,
		// and a missing handler shows a toast.
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				showToastResource(context, R.string.alert_no_browser);
			}
		}
	}

	public static String readAssetText(Context context, String name) {
		String str = "";
		// readLine drops line endings and lines are appended with nothing between them, so "a\nb"
		// reads as "ab". On any failure the text read so far, possibly empty, is returned. Bytes
		// are decoded with the platform default charset.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(
					name)))) {
			String line;
			while ((line = reader.readLine()) != null) {
				str += line;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Stays true until loadPushSetting copies the "need_push" preference, which itself defaults to
	 * true.
	 */
	public static boolean pushEnabled = true;

	public static void loadPushSetting(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		pushEnabled = sp.getBoolean("need_push", true);
	}

	public static int getVersionCode2(Context context) {
		int versionCode = 0;
		try {
			// Returns 0 when the package lookup fails.
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static void dialPhone(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL);
		// ACTION_DIAL only opens the dialer with the number filled in, so no call is placed. A
		// failure to start is not caught here.
		intent.setData(Uri.parse(concat("tel:", phone)));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void showShortcutTip(Context context) {
		// OK hands off to ShortcutListener; Cancel only dismisses.
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage("在主界面创建快捷方式，以便下次快速打开")
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok,
						new ShortcutListener(context)).show();
	}

	/**
	 * With no stored value, picks a random hour from 09 to 12 and a minute in ten-minute steps, so
	 * indexes 2 and 3 give "11:30". It saves that under "push_time", so later calls return the
	 * same string.
	 */
	public static String getPushTime(Context context) {
		String key = "push_time";
		String time = getPreferenceString(context, key, null);
		if (TextUtils.isEmpty(time)) {
			Random random = new Random();
			String[] hours = new String[] { "09", "10", "11", "12", };
			String hour = hours[random.nextInt(hours.length)];
			String minute = new String[] { "00", "10", "20", "30", "40", "50" }[random
					.nextInt(6)];
			time = concat(hour, ":", minute);
			putPreference(context, key, time);
		}
		return time;
	}
}
