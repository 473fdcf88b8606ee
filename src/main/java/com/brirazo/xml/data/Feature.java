/*
 * Pairs a feature name with its Details; both are set once in the constructor and then only read
 * through getters.
 */
package com.brirazo.xml.data;

/**
 * Holds one feature's name and its details.
 */
public class Feature {
    private String name;
    private Details details;

    public Feature(String name, Details details) {
        this.name = name;
        this.details = details;
    }

    public String getName() {
        return name;
    }

    public Details getDetails() {
        return details;
    }
}
