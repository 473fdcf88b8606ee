package com.brirazo.xml.parser;

/**
 * Container is a hierarchical structure which can have a parent container to
 * step up in xml hierarchy
 * 
 */
public interface XmlNodeContainer {
    /**
     * Returns null for the outermost array or dict. The handler steps up through it.
     */
    public XmlNodeContainer getParent();
}
