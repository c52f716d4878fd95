package cn.solrerio.tools.appFrame.util.xml;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Hands each second-level element (each child of the root), in document order, to element() with
 * the map of its attributes.
 */
abstract class SecondLevelElementHandler extends DefaultHandler {
	/**
	 * The root is at depth 1 and its children at depth 2. Deeper elements are counted but not
	 * handed on.
	 */
	private int depth = 0;

	abstract void element(String qName, HashMap attributes);

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Raised before the test, so the root itself sees 1.
		depth++;
		if (depth == 2) {
			HashMap map = new HashMap();
			new AttributeMapHandler(map).startElement(uri, localName, qName, attributes);
			element(qName, map);
		}
	}

	@Override
	public final void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		// Each end balances its start, so depth is back to 0 after the document.
		depth--;
	}
}
