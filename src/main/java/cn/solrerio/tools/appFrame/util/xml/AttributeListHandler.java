package cn.solrerio.tools.appFrame.util.xml;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adds one attribute map per second-level element (each child of the root) to the caller's list,
 * in document order.
 */
final class AttributeListHandler extends SecondLevelElementHandler {
	/**
	 * The caller's list, filled while parsing runs. Each entry added is a HashMap of one element's
	 * attributes.
	 */
	private final ArrayList list;

	AttributeListHandler(ArrayList list) {
		super();
		this.list = list;
	}

	@SuppressWarnings("unchecked")
	@Override
	void element(String qName, HashMap attributes) {
		list.add(attributes);
	}
}
