package com.android.citylink.syncnetwork.request;

import java.util.ArrayList;

/**
 * Builds the XML of a request from name/value elements: build() gives the elements alone (a SOAP
 * call's parameters), wrap() a whole document with every name prefixed under one root element.
 */
public class XmlBuilder {
	private final String mRoot;
	private final ArrayList<String[]> mParams = new ArrayList<String[]>();

	public XmlBuilder() {
		mRoot = "request";
	}

	public void reset() {
		mParams.clear();
	}

	public XmlBuilder addParam(String name, String value) {
		mParams.add(new String[] { name, value });
		return this;
	}

	/** The elements, in the order they were added, e.g. {@code <UserName>u</UserName>}. */
	public String build() {
		return elements("");
	}

	/**
	 * The document: {@code <prefix+root rootAttributes>} holding every element with the prefix on
	 * its name; rootAttributes is put as given (starting with a space).
	 */
	public String wrap(String prefix, String rootAttributes) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + prefix + mRoot + rootAttributes + ">"
				+ elements(prefix) + "</" + prefix + mRoot + ">";
	}

	private String elements(String prefix) {
		StringBuilder xml = new StringBuilder();
		for (String[] param : mParams) {
			xml.append('<').append(prefix).append(param[0]).append('>');
			xml.append(escape(param[1]));
			xml.append("</").append(prefix).append(param[0]).append('>');
		}
		return xml.toString();
	}

	static String escape(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '&':
				out.append("&amp;");
				break;
			case '"':
				out.append("&quot;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}
}
