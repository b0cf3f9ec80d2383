package com.dalsavel.tsm.blecitycard.xmlparse;

import android.content.res.XmlResourceParser;

/**
 * Reads the Bluetooth card configuration with the card library's parser into XmlNode.
 */
public class XmlParser extends com.fenvator.cardnfc.xmlparse.XmlParser {

	@Override
	protected XmlNode newNode(String tag) {
		return new XmlNode(tag);
	}

	/** Returns the root element, or null when the document cannot be read. */
	public static XmlNode parse(XmlResourceParser parser) {
		return (XmlNode) new XmlParser().read(parser);
	}
}
