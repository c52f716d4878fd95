package cn.solrerio.tools.appFrame.util.xml;

import java.util.HashMap;

/**
 * Puts each second-level element (each child of the root) into the caller's map under its tag
 * name, with the map of its attributes as the value; a repeated tag name keeps the later element.
 */
final class NestedAttributeMapHandler extends SecondLevelElementHandler {
	/**
	 * The caller's map, filled while parsing runs. It is not cleared first, so earlier keys stay
	 * unless a tag name repeats them.
	 */
	private final HashMap map;

	NestedAttributeMapHandler(HashMap map) {
		super();
		this.map = map;
	}

	@SuppressWarnings("unchecked")
	@Override
	void element(String qName, HashMap attributes) {
		map.put(qName, attributes);
	}
}
