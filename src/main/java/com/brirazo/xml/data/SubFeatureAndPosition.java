/*
 * Bundles a sub feature with an int position in public fields.
 */
package com.brirazo.xml.data;

public class SubFeatureAndPosition {
	public SubFeature subFeature;
	public int position;
}
