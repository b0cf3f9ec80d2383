package com.fenvator.cardnfc.xmlparse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One element of a parsed XML configuration: its tag, attributes, trimmed text and element
 * children in document order.
 */
public class XmlNode {
	private final String mTag;
	private final HashMap<String, String> mAttrs = new HashMap<String, String>();
	private final List<XmlNode> mChildren = new ArrayList<XmlNode>();
	private String mText = "";

	public XmlNode(String tag) {
		mTag = tag;
	}

	void setAttr(String name, String value) {
		mAttrs.put(name, value);
	}

	void addChild(XmlNode child) {
		mChildren.add(child);
	}

	void setText(String text) {
		mText = text;
	}

	/**
	 * Dot-separated path whose first part is this node's own tag, each further part the first
	 * child with that tag: "city_root.city_code" on the root gives its city_code child. Null when
	 * a part is not found.
	 */
	public XmlNode getXmlNode(String path) {
		String[] parts = path.split("\\.");
		if (!parts[0].equals(mTag)) {
			return null;
		}
		XmlNode node = this;
		for (int i = 1; i < parts.length && node != null; i++) {
			node = node.getChildNode(parts[i]);
		}
		return node;
	}

	/**
	 * The first child element with the given tag, or null.
	 */
	public XmlNode getChildNode(String tag) {
		for (XmlNode child : mChildren) {
			if (child.mTag.equals(tag)) {
				return child;
			}
		}
		return null;
	}

	public XmlNode getChildNode(int index) {
		return mChildren.get(index);
	}

	public int getChildCount() {
		return mChildren.size();
	}

	/**
	 * Null when the attribute is absent.
	 */
	public String getAttrValue(String name) {
		return mAttrs.get(name);
	}

	public String getText() {
		return mText;
	}
}
