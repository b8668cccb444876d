package com.pelrinor.weloopbtnotifition.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date steps of the day screens (yyyy-MM-dd).
 */
public class DateTimePickDialogUtil {

	/** The day after date. */
	public static String dealDateUp(String date) {
		return addDays(date, 1);
	}

	/** The day before date. */
	public static String dealDateDown(String date) {
		return addDays(date, -1);
	}

	private static String addDays(String date, int days) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(date));
		} catch (ParseException e) {
			return date;
		}
		c.add(Calendar.DAY_OF_MONTH, days);
		return format.format(c.getTime());
	}
}
