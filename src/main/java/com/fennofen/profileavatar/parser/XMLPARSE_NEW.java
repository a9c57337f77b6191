/*
 * Turns an XML string into a DOM Document and reads the text of named elements from it.
 */
package com.fennofen.profileavatar.parser;

import android.util.Log;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XMLPARSE_NEW {

    public Document getDomElement(String xml) {
        try {
            // Any parsing or setup failure is logged and turned into null, so callers must check
            // the result.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            Log.e("XMLPARSE_NEW", "Error: " + e.getMessage());
            return null;
        }
    }

    public String getValue(Element item, String name) {
        NodeList nodeList = item.getElementsByTagName(name);
        // This takes the first element with that tag at any depth below the item. A missing tag
        // gives an empty string, not null.
        return nodeList.getLength() > 0 ? nodeList.item(0).getTextContent() : "";
    }
}
