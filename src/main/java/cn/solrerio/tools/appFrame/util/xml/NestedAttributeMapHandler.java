package cn.solrerio.tools.appFrame.util.xml;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Puts each second-level element (each child of the root) into the caller's map under its tag
 * name, with the map of its attributes as the value; a repeated tag name keeps the later element.
 */
final class NestedAttributeMapHandler extends DefaultHandler {
	private final HashMap map;
	private int depth = 0;

	NestedAttributeMapHandler(HashMap map) {
		super();
		this.map = map;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		depth++;
		if (depth == 2) {
			HashMap attrs = new HashMap();
			for (int i = 0; i < attributes.getLength(); i++) {
				attrs.put(attributes.getLocalName(i), attributes.getValue(i));
			}
			map.put(qName, attrs);
		}
	}

	@Override
	public final void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		depth--;
	}
}
