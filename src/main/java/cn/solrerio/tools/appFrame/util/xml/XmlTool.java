/*
 * Parses an XML stream with a fresh SAX parser on each call, passing a handler that fills a new
 * map or list, and returns that collection. A null stream gives null, and parser errors propagate
 * as the declared exceptions.
 */
package cn.solrerio.tools.appFrame.util.xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class XmlTool {

	/**
	 * 解析只有一层标签属性,一层标签中只有一个标签
	 * */
	public static HashMap phraseLv1XmlInputStrem2Object(InputStream is)
			throws IOException, ParserConfigurationException, SAXException {

		// Null input yields null, not an empty map, so callers must check for both.
		if (is == null)
			return null;
		HashMap map = new HashMap();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser = factory.newSAXParser();
		// AttributeMapHandler puts every attribute of every element into the map by qualified
		// name, so a name repeated in a later element overwrites the earlier value.
		parser.parse(is, new AttributeMapHandler(map));

		return map;
	}

	/**
	 * 解析共有两层标签属性，结果放入列表
	 * */
	public static ArrayList phraseLv21XmlInputStrem2Object(InputStream is)
			throws IOException, ParserConfigurationException, SAXException {
		if (is == null)
			return null;
		ArrayList list = new ArrayList();

		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser = factory.newSAXParser();
		parser.parse(is, new AttributeListHandler(list));

		return list;
	}

	/**
	 * 解析共有两层标签属性，结果放入映射表
	 * */
	public static HashMap phraseLv22XmlInputStrem2Object(InputStream is)
			throws IOException, ParserConfigurationException, SAXException {
		if (is == null)
			return null;
		HashMap map = new HashMap();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser = factory.newSAXParser();
		parser.parse(is, new NestedAttributeMapHandler(map));

		return map;
	}

}
