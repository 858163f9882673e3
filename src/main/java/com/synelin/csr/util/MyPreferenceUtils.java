package com.synelin.csr.util;

import android.content.Context;

/**
 * String values in the named SharedPreferences file.
 */
public class MyPreferenceUtils {

	public static void putString(Context context, String prefName, String key, String value) {
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String prefName, String key) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, null);
	}
}
