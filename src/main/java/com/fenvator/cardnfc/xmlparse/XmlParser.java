package com.fenvator.cardnfc.xmlparse;

import android.content.res.XmlResourceParser;

import com.fenvator.cardnfc.ZLog;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayDeque;

/**
 * Reads a compiled XML resource into a tree of XmlNode.
 */
public class XmlParser {

	/**
	 * Makes the node for one element; a subclass parser builds its own node type.
	 */
	protected XmlNode newNode(String tag) {
		return new XmlNode(tag);
	}

	/**
	 * Returns the root element, or null when the document cannot be read. The parser is closed.
	 */
	public static XmlNode parse(XmlResourceParser parser) {
		return new XmlParser().read(parser);
	}

	protected XmlNode read(XmlResourceParser parser) {
		XmlNode root = null;
		ArrayDeque<XmlNode> open = new ArrayDeque<XmlNode>();
		ArrayDeque<StringBuilder> texts = new ArrayDeque<StringBuilder>();
		try {
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					XmlNode node = newNode(parser.getName());
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						node.setAttr(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					if (open.isEmpty()) {
						root = node;
					} else {
						open.peek().addChild(node);
					}
					open.push(node);
					texts.push(new StringBuilder());
				} else if (event == XmlPullParser.TEXT && !texts.isEmpty()) {
					texts.peek().append(parser.getText());
				} else if (event == XmlPullParser.END_TAG) {
					open.pop().setText(texts.pop().toString().trim());
				}
				event = parser.next();
			}
		} catch (Exception e) {
			ZLog.e("XmlParser " + e.getMessage());
			root = null;
		} finally {
			parser.close();
		}
		return root;
	}
}
