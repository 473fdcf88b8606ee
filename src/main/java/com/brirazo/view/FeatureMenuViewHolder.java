/*
 * Plain holder for one TextView reference, a public field callers set directly.
 */
package com.brirazo.view;

import android.widget.TextView;

public class FeatureMenuViewHolder {
	public TextView text;
}
