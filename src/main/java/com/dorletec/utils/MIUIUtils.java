package com.dorletec.utils;

public class MIUIUtils {

	/**
	 * The MIUI version name, such as "V6", from the system property ro.miui.ui.version.name; ""
	 * when it is unset or can't be read.
	 */
	public static String getMIUIvname() {
		try {
			Class<?> properties = Class.forName("android.os.SystemProperties");
			Object name = properties.getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
			return name == null ? "" : (String) name;
		} catch (Exception e) {
			return "";
		}
	}
}
