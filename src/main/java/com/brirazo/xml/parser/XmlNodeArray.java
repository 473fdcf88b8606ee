/*
 * Keeps the dicts of one plist array in document order, with a parent link for climbing back up.
 */
package com.brirazo.xml.parser;

import java.util.Vector;

/**
 * Special container to store arrays
 * 
 */
public class XmlNodeArray implements XmlNodeContainer {
    private XmlNodeContainer parent;
    private Vector<XmlNode> elements;

    public XmlNodeArray(XmlNodeContainer parent) {
        elements = new Vector<XmlNode>();
        this.parent = parent;
    }

    public XmlNodeContainer getParent() {
        return parent;
    }

    public void add(XmlNode data) {
        elements.addElement(data);
    }

    /**
     * Copies the elements into a new array of exactly their count, so changes to the returned
     * array do not touch this list.
     */
    public XmlNode[] toArray() {
        XmlNode[] parsed = new XmlNode[elements.size()];
        elements.copyInto(parsed);
        return parsed;
    }

}
