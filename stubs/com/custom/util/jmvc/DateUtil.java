// Stand-in for the outside util library com.custom.util.jmvc, which no registry serves: only what the project calls.
package com.custom.util.jmvc;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	/** 按 pattern 格式化日期 */
	public static String getStringByFormat(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}
}
