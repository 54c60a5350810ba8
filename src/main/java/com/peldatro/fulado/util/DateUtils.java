package com.peldatro.fulado.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。
 */
public final class DateUtils {

	/**
	 * Parses the service's "yyyy-MM-dd HH:mm:ss" time; null when the text does not match.
	 */
	public static Date parse(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
