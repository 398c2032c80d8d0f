// Stand-in for the outside util library com.custom.util.jmvc, which no registry serves: only what the project calls.
package com.custom.util.jmvc;

import android.content.Context;

public class ViewUtil {
	/** dp 按屏幕密度换算为像素，四舍五入 */
	public static int Dip2Pixels(Context context, int dip) {
		return Math.round(dip * context.getResources().getDisplayMetrics().density);
	}
}
