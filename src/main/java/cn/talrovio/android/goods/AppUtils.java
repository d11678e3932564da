/*
 * Holds process-wide shared data objects and small helpers for reading text, joining values,
 * toasts, logging and tracking the app's version code. saveVersion stores the current code from
 * getVersionCode under the key "version" in the default shared preferences. getSavedVersion reads
 * that key back, so comparing the two shows whether the installed version changed since the last
 * save.
 */
package cn.talrovio.android.goods;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import cn.talrovio.android.wuxituangou.CategoryData;
import cn.talrovio.android.wuxituangou.CityData;
import cn.talrovio.android.wuxituangou.DealData;
import cn.talrovio.android.wuxituangou.HomeData;
import cn.talrovio.android.wuxituangou.OrderData;
import cn.talrovio.android.wuxituangou.SettingData;
import cn.talrovio.android.wuxituangou.UserData;

/**
 * 通用工具类.
 */
public class AppUtils {
    /**
     * Build.VERSION.SDK holds the API level as a string, so it is parsed once at class load into
     * an int.
     */
    public static final int SDK_VERSION = Integer.parseInt(Build.VERSION.SDK);
    public static final String MODEL_NAME = Build.MODEL;
    /**
     * Single shared instances for the whole process; reassigning one replaces it for every reader.
     */
    public static HomeData homeData = new HomeData();
    public static CityData cityData = new CityData();
    public static CategoryData categoryData = new CategoryData();
    public static DealData dealData = new DealData();
    public static UserData userData = new UserData();
    public static OrderData orderData = new OrderData();
    public static SettingData settingData = new SettingData();

    public static String getText(TextView view) {
        return view.getText().toString();
    }

    /**
     * Appends each argument's string form in order: a null argument appears as "null", and no
     * arguments give an empty string.
     */
    public static String concat(Object... values) {
        StringBuffer buffer = new StringBuffer();
        for (Object value : values) {
            buffer.append(value);
        }
        return buffer.toString();
    }

    public static void saveVersion(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("version", getVersionCode(context));
        // commit writes synchronously, so the stored code is in place when the method returns.
        editor.commit();
    }

    public static final void showToastResource(Context context, int text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static final void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static final void logInfo(Object value) {
        // value must be non-null, because toString is called on it directly.
        Log.i("WuxiTuan", value.toString());
    }

    public static int getSavedVersion(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 when nothing has been saved yet.
        return pref.getInt("version", 0);
    }

    public static int getVersionCode(Context context) {
        int code = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            code = info.versionCode;
        } catch (Exception e) {
        }
        // Any lookup failure is swallowed and leaves 0, the same value getSavedVersion gives when
        // nothing is stored.
        return code;
    }
}
