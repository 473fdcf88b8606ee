/*
 * Represents one parsed plist dict. Its values are split by type into four maps keyed by the dict
 * key, with a parent link so the SAX handler can climb back up when the dict closes. Only the
 * array map keeps insertion order. Strings, ints and child dicts sit in hash maps, so their key
 * order is not fixed, which is why the parser sorts sub feature keys.
 */
package com.brirazo.xml.parser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class XmlNode implements XmlNodeContainer {
    private XmlNodeContainer parent;
    private Map<String, String> stringValues = new HashMap<String, String>();
    private Map<String, Integer> intValues = new HashMap<String, Integer>();
    // linked for better loading of categories
    private Map<String, XmlNodeArray> arrayValues = new LinkedHashMap<String, XmlNodeArray>();
    private Map<String, XmlNode> nodeValues = new HashMap<String, XmlNode>();

    public XmlNode() {
        // intentionaly left blank
    }

    public XmlNode(XmlNodeContainer parent) {
        this.parent = parent;
    }

    public XmlNodeContainer getParent() {
        return parent;
    }

    /**
     * A repeated key replaces the earlier value.
     */
    public void putString(String key, String value) {
        stringValues.put(key, value);
    }

    public void putInt(String key, int value) {
        intValues.put(key, value);
    }

    public void putNodeArray(String key, XmlNodeArray array) {
        arrayValues.put(key, array);
    }

    public void putNode(String key, XmlNode array) {
        nodeValues.put(key, array);
    }

    public XmlNodeArray getNodeArray(String key) {
        return arrayValues.get(key);
    }

    public int getNodeArraySize() {
        return arrayValues.size();
    }
    
    public Iterator<String> getArrayKeysIterator() {
        return arrayValues.keySet().iterator();
    }
    
    public int getNodeSize()
    {
    	return nodeValues.size();
    }
    
    /**
     * Returns the map's live key view, which the parser copies into a list before sorting.
     */
    public Set<String> getNodeKeysSet()
    {
    	return nodeValues.keySet();
    }
    
    public XmlNode getNode(String key)
    {
    	return nodeValues.get(key);
    }
    
    /**
     * Returns -1 for an absent key, so a missing item_id or TemplateID reads as -1 instead of
     * failing.
     */
    public int getInt(String key) {
    	Integer i = intValues.get(key);
    	return i == null ? -1 : i.intValue();
    }
    
    public String getString(String key) {
    	return stringValues.get(key);
    }

}
