package cn.solrerio.tools.appFrame.util.xml;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects attributes from all elements into the shared map given by the caller. Keys are the
 * names as written, which a parser that is not namespace aware also gives.
 */
final class AttributeMapHandler extends DefaultHandler {
	private final HashMap	map;

	AttributeMapHandler(HashMap map) {
		super();
		this.map = map;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		int len = attributes.getLength();

		for (int i = 0; i < len; i++) {
			map.put(attributes.getQName(i), attributes.getValue(i));
		}
	}
}
