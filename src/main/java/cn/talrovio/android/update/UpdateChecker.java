/*
 * Plays both roles that HttpTask and the dialog need: it supplies the version URL, reads the
 * reply, and remembers the download link for the OK button.
 */
package cn.talrovio.android.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import org.json.JSONObject;

import cn.talrovio.android.goods.AppUtil;

/**
 * Asks the server for the newest version and offers it when it is newer than the installed one.
 * The reply is {"version": code, "url": download link}.
 */
public final class UpdateChecker implements UpdateCallback, DialogInterface.OnClickListener {

	private final Context context;
	private String downloadUrl;

	public UpdateChecker(Context context) {
		this.context = context;
	}

	@Override
	public UrlBuilder getRequest() {
		return new UrlBuilder(AppUtil.versionUrl);
	}

	/**
	 * Errors and replies that can't be read offer nothing: the check is tried again at the next
	 * start.
	 */
	@Override
	public void onResult(String result) {
		try {
			JSONObject reply = new JSONObject(result);
			// Only a strictly higher code offers an update. The "500" and "404" results are not
			// JSON objects, so they throw and land in the empty catch, as does a reply that lacks
			// either field.
			if (reply.getInt("version") > AppUtil.getVersionCode(context)) {
				downloadUrl = reply.getString("url");
				new AlertDialog.Builder(context).setTitle("发现新版本")
						.setMessage("有新版本可以下载，是否现在更新？")
						.setPositiveButton(android.R.string.ok, this)
						.setNegativeButton(android.R.string.cancel, null).show();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtil.openUrl(context, downloadUrl);
	}
}
