package com.dorletec.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.WindowManager;

/**
 * The app's stored settings, and the folder that downloaded videos go to.
 */
public class UserData {
	public static String VIDEO_PATH = Environment.getExternalStorageDirectory().getPath() + "/tbshou/video";

	private Context context;
	private SharedPreferences preferences;

	public UserData(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences("userdata", Context.MODE_PRIVATE);
	}

	public int getInt(String key) {
		return preferences.getInt(key, 0);
	}

	public void saveInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public String getKey(String key) {
		return preferences.getString(key, "");
	}

	public void saveKey(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	/**
	 * Makes the status bar of the activity that this was made with translucent.
	 */
	public void setTran() {
		((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}
}
