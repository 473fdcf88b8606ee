package com.brirazo.xml.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This Handler can parse plist xml files according to the pattern.
 * 
 * 
 */
public class PlistSaxHandler extends DefaultHandler {
    /**
     * One root node for each car
     */
    private XmlNode[] roots;
    /**
     * Text of the most recent key element. It stays in effect until the next key, so a dict inside
     * an array ignores it.
     */
    private String currentKeyName;
    private XmlNodeContainer currentContainer;
    private String lastText;
    private boolean recordChars;

    /**
     * Gets the root nodes.
     * 
     * @return the root nodes
     */
    public XmlNode[] getRoots() {
	return roots;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
	// Only the text of key, string and integer elements is collected, so whitespace between tags
	// is never captured.
	recordChars = false;

	// possible text nodes
	if (localName.equalsIgnoreCase("key") || localName.equalsIgnoreCase("string")
		|| localName.equalsIgnoreCase("integer")) {
	    recordChars = true;
	}

	// array start: add a new node array to the current container and set
	// this one to current container
	if (localName.equalsIgnoreCase("array")) {
	    XmlNodeArray temp = new XmlNodeArray(currentContainer);
	    // An array inside an array is linked only upward to its parent and is never stored in it.
	    if (currentContainer != null && currentContainer instanceof XmlNode) {
		((XmlNode) currentContainer).putNodeArray(currentKeyName, temp);
	    }
	    currentContainer = temp;
	}
	// dictionary start
	if (localName.equalsIgnoreCase("dict")) {
	    // we have to create a new node and add it to either the current
	    // array or the node as next object
	    XmlNode temp = new XmlNode(currentContainer);
	    // The outermost dict or array has a null parent and is attached to nothing.
	    if (currentContainer != null) {
		if (currentContainer instanceof XmlNode) {
		    ((XmlNode) currentContainer).putNode(currentKeyName, temp);
		} else {
		    ((XmlNodeArray) currentContainer).add(temp);
		}
	    }
	    currentContainer = temp;
	}
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
	if (localName.equalsIgnoreCase("key")) {
	    currentKeyName = lastText;
	}

	// Only string and integer elements directly inside a dict are kept; arrays hold dicts only. An
	// empty string element stores null.
	if (localName.equalsIgnoreCase("string") && currentContainer instanceof XmlNode) {
	    ((XmlNode) currentContainer).putString(currentKeyName, lastText);
	}

	// An empty or non-numeric integer element makes parseInt throw, which ends the parse.
	if (localName.equalsIgnoreCase("integer") && currentContainer instanceof XmlNode) {
	    ((XmlNode) currentContainer).putInt(currentKeyName, Integer.parseInt(lastText));
	}

	if (localName.equalsIgnoreCase("array")) {
	    // Only the outermost array sets roots. A dict at the top level leaves roots null.
	    if (currentContainer.getParent() == null) {
		roots = ((XmlNodeArray) currentContainer).toArray();
	    }
	    currentContainer = currentContainer.getParent();
	}

	if (localName.equalsIgnoreCase("dict")) {
	    currentContainer = currentContainer.getParent();
	}

	// Reset here so one element's text never carries over into the next element.
	lastText = null;
	recordChars = false;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
	if (recordChars) {
	    if (lastText == null) {
		// SAX may deliver one text node in several chunks, so the chunks are joined together.
		lastText = new String(ch, start, length);
	    } else {
		lastText += new String(ch, start, length);
	    }
	}
    }

}
