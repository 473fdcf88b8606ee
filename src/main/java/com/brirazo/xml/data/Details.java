/*
 * Holds a feature's template id, hotspot image, image and HTML text, plus a sub feature array that
 * is set after construction.
 */
package com.brirazo.xml.data;

public class Details {
    private int templateId;
    private String hotSpotImage;
    private String image;
    private String html;
    private SubFeature[] subFeatures;

    /**
     * The parser passes -1 for the id when the TemplateID key is missing.
     */
    public Details(int id, String hotspot, String img, String htm) {
        templateId = id;
        hotSpotImage = hotspot;
        html = htm;
        image = img;
    }

    public int getTemplateId() {
        return templateId;
    }

    public String getImage() {
        return image;
    }

    public String getHotSpotImage() {
        return hotSpotImage;
    }

    public String getHtml() {
        return html;
    }

    public void setSubFeatures(SubFeature[] subfeature) {
    	subFeatures = subfeature;
    }

    /**
     * Stays null unless setSubFeatures is called, which the parser does only when a SubFeatures
     * dict exists.
     */
    public SubFeature[] getSubFeatures() {
        return subFeatures;
    }
}
