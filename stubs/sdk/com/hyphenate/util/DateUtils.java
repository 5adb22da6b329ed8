// Stand-in for the Hyphenate chat SDK's DateUtils (the time text shown above chat messages).
package com.hyphenate.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * 今天："HH:mm"；昨天："昨天 HH:mm"；今年："M月d日 HH:mm"；更早："yyyy年M月d日 HH:mm"
	 */
	public static String getTimestampString(Date messageDate) {
		Calendar now = Calendar.getInstance();
		Calendar msg = Calendar.getInstance();
		msg.setTime(messageDate);
		String pattern;
		if (msg.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			int days = now.get(Calendar.DAY_OF_YEAR) - msg.get(Calendar.DAY_OF_YEAR);
			if (days == 0) {
				pattern = "HH:mm";
			} else if (days == 1) {
				pattern = "昨天 HH:mm";
			} else {
				pattern = "M月d日 HH:mm";
			}
		} else {
			pattern = "yyyy年M月d日 HH:mm";
		}
		// Always uses Chinese patterns, while the SDK's DateUtils switches to English patterns
		// when the device language is not Chinese.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(messageDate);
	}
}
