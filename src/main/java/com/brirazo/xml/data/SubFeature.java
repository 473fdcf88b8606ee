/*
 * Describes one tappable sub feature: an id, a scaled area, an optional second area, a
 * description, a URL and, for group entries, nested Details.
 */
package com.brirazo.xml.data;

import android.graphics.Rect;

public class SubFeature {
    private int itemId;
    private Rect area;
    private Rect area2;
    private String description;
    private String url;
    private Details details;

    /**
     * area may be null when the area string was missing or failed to parse.
     */
    public SubFeature(int id, Rect rect, String descr, String sURL) {
        itemId = id;
        area = rect;
        area2 = null;
        description = descr;
        url = sURL;
    }
    
    /**
     * Group entry form with id 0, no areas and an empty URL. The parser then attaches the nested
     * Details with setDetails.
     */
    public SubFeature(String descr) {
        itemId = 0;
        area = null;
        area2 = null;
        description = descr;
        url = "";
    }

    public int getItemId() {
        return itemId;
    }

    public Rect getArea() {
        return area;
    }
    
    /**
     * Only called for plain entries whose dict has an area2 key.
     */
    public void setArea2(Rect rect) {
        area2 = rect;
    }

    public Rect getArea2() {
        return area2;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
    
    public void setDetails(Details dv)
    {
    	details = dv;
    }
    
    public Details getDetails()
    {
    	return this.details;
    }
}
