package com.brirazo.xml.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one category's name and its features, kept in the order they were added.
 */
public class Category {
    private String name;
    private List<Feature> features;

    public Category(String name) {
        features = new ArrayList<Feature>();
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addFeature(Feature feature) {
        features.add(feature);
    }

    public List<Feature> getFeatures() {
        return features;
    }
}
