package com.dalsavel.tsm.blecitycard.xmlparse;

/**
 * An element of the Bluetooth card configuration; the card library's XmlNode, giving nodes of
 * this type.
 */
public class XmlNode extends com.fenvator.cardnfc.xmlparse.XmlNode {

	public XmlNode(String tag) {
		super(tag);
	}

	@Override
	public XmlNode getXmlNode(String path) {
		return (XmlNode) super.getXmlNode(path);
	}

	@Override
	public XmlNode getChildNode(String tag) {
		return (XmlNode) super.getChildNode(tag);
	}

	@Override
	public XmlNode getChildNode(int index) {
		return (XmlNode) super.getChildNode(index);
	}
}
