package com.pelrinor.weloopbtnotifition.util;

import android.content.Context;

/**
 * Reads and writes one string in a named preferences file. readPre gives "" for an absent key.
 */
public class SharedPreUtil {

	public static void savePre(Context context, String file, String key, String value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String readPre(Context context, String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}
}
