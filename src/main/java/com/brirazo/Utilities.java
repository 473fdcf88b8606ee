/*
 * Converts dp to pixels from the display metrics; at density 2.0, 10dp gives 20px.
 */
package com.brirazo;

import android.content.Context;
import android.util.TypedValue;

public class Utilities {
	public static float convertDptoPx(Context context, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}
}
