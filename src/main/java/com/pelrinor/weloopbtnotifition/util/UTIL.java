package com.pelrinor.weloopbtnotifition.util;

import java.util.Locale;

public class UTIL {

	/** The default locale's language code, such as "zh". */
	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/** The default locale's country code, such as "CN". */
	public static String getCountry() {
		return Locale.getDefault().getCountry();
	}
}
