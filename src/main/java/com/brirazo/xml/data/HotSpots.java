/*
 * Pairs a hotspot dict key with the Feature built from that dict.
 */
package com.brirazo.xml.data;

public class HotSpots {
	private String key;
	private Feature feature;
	
	public HotSpots(String k,Feature value)
	{
		key = k;
		feature = value;
	}
	
	public String getKey() 
	{
		return key;
	}
	
	public Feature getFeature()
	{
		return this.feature;
	}
}
