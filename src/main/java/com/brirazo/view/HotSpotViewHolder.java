/*
 * Plain holder for one LinearLayout, one TextView and two ImageView references, all public fields
 * callers set directly.
 */
package com.brirazo.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HotSpotViewHolder {
	
	public LinearLayout rowLayout;
	public TextView text;
	public ImageView arrow;
	public ImageView number;
}
