package cn.solrerio.tools.appFrame.util.xml;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Adds one attribute map per second-level element (each child of the root) to the caller's list,
 * in document order.
 */
final class AttributeListHandler extends DefaultHandler {
	private final ArrayList list;
	private int depth = 0;

	AttributeListHandler(ArrayList list) {
		super();
		this.list = list;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		depth++;
		if (depth == 2) {
			HashMap map = new HashMap();
			for (int i = 0; i < attributes.getLength(); i++) {
				map.put(attributes.getLocalName(i), attributes.getValue(i));
			}
			list.add(map);
		}
	}

	@Override
	public final void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		depth--;
	}
}
