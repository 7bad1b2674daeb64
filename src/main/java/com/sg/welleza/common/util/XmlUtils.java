/*
 * Provides XML helpers for two models. For W3C DOM, it loads documents, finds direct child
 * elements, reads text and looks up the encoding. For nanoxml XMLElement, it follows dot-separated
 * paths and builds key→value maps. Both path walkers use getNodePathLen to know when the last
 * segment is reached, and getAttributeMap(XMLElement) uses getXMLElement to reach
 * Response.Session.SessionValues.
 */
package com.sg.welleza.common.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import nanoxml.XMLElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlUtils {

	public static Map getAttributeMap(Enumeration adds) {
		Map havMap = new HashMap();
		String dic = null;
		while(adds.hasMoreElements()) {
			XMLElement des = (XMLElement) adds.nextElement();
			String key = des.getStringAttribute("Name");
			dic = null;
			Enumeration attriutes = des.enumerateChildren();
			while(attriutes.hasMoreElements()) {
				des = (XMLElement) attriutes.nextElement();
				key += "@" + des.getStringAttribute("type");
				dic = des.getContent();
			}
			havMap.put(key, dic);
		}
		return havMap;
	}

	public static String getChildElementValue(Element e, String strChildName) {
		Element ee = getFirstChildElement(e, strChildName);
		if (ee != null) {
			return getNodeValue(ee);
		}
		else {
			return null;
		}
	}

	/**
	 * Only direct element children whose name matches exactly are collected. The result is an
	 * empty list, never null, when nothing matches.
	 */
	public static List getChildElements(Element e, String strChildName) {
		List ret_list = new ArrayList();

		if (!e.hasChildNodes())
			return ret_list;

		NodeList nodelist = e.getChildNodes();
		for (int i = 0; i < nodelist.getLength(); i++) {
			Node node = nodelist.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element element = (Element) node;
				if (element.getNodeName().equals(strChildName)) {
					ret_list.add(element);
				}
			}
		}
		return ret_list;
	}

	public static String getDocumentEncoding(Document doc) {
		NodeList elements = doc.getChildNodes();
		for (int i = 0; i < elements.getLength(); i++) {
			Node element = elements.item(i);
			if (element.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE && element.getAttributes() != null) {
				NamedNodeMap atts = element.getAttributes();
				for (int j = 0; j < atts.getLength(); j++) {
					Node an = atts.item(j);
					if (an.getNodeName().equals("encoding")) {
						return an.getNodeValue();
					}
				}
			}
		}
		// This fallback applies when no top-level processing instruction exposes an encoding
		// attribute.
		return "UTF-8";
	}

	/**
	 * Searches direct children only and returns the first name match, or null.
	 */
	public static Element getFirstChildElement(Element e, String strChildName) {

		if (!e.hasChildNodes())
			return null;

		NodeList nodelist = e.getChildNodes();

		for (int i = 0; i < nodelist.getLength(); i++) {
			Node node = nodelist.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element element = (Element) node;
				if (element.getNodeName().equals(strChildName)) {
					return element;
				}
			}
		}
		return null;
	}

	/**
	 * Counts dots, which is one less than the number of segments: "a.b.c" gives 2.
	 */
	public static int getNodePathLen(String val) {
		int len = 0;

		for (int i = 0; i < val.length(); i++) {
			if (val.charAt(i) == '.') {
				len++;
			}
		}
		return len;
	}

	public static String getNodeValue(Element e) {
		// 원소의 자식원소를 가져온다
		NodeList child = e.getChildNodes();

		// 자식노드가 없을때
		if (child == null || child.getLength() < 0) {
			return null;
		}
		// Returns only the first text child, so text after an inner element is ignored. The result
		// is null when there is no text child.
		for (int i = 0; i < child.getLength(); i++) {
			Node temp = child.item(i);
			if (temp.getNodeType() == Document.TEXT_NODE)
				return temp.getNodeValue();
		}
		return null;
	}

	/**
	 * The first segment must equal the target's own name, and each later segment is searched among
	 * the current element's children. For "Response.Session.SessionValues", pathLen starts at 2,
	 * Session drops it to 1, and SessionValues is returned. A one-segment path returns the target
	 * itself.
	 */
	public static XMLElement getXMLElement(XMLElement targets, String paths) {
		StringTokenizer st = new StringTokenizer(paths, ".");
		XMLElement target = targets;
		XMLElement temp = target;

		String r1 = null;
		String r2 = null;

		int pathLen = getNodePathLen(paths);

		// An empty path has no tokens, so nextToken throws NoSuchElementException.
		r1 = st.nextToken();

		if (!r1.equals(target.getName()))
			return null;

		while (st.hasMoreTokens()) {
			r1 = st.nextToken();
			Enumeration deps = temp.enumerateChildren();
			while (deps.hasMoreElements()) {
				temp = (XMLElement) deps.nextElement();
				r2 = temp.getName();
				if (r1.equals(r2)) {
					break;
				}
			}

			// After an unsuccessful search, r2 holds the last child's name, so a missing segment
			// makes the walk return null.
			if (!r1.equals(r2))
				return null;

			if (pathLen == 1) {
				return temp;
			}
			else {
				pathLen--;
			}
		}
		return temp;
	}

	public static Document loadDocument(InputStream in) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();// 팩토리객체생성
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			// Android's parser has none of these features and loads no external entities.
		}
		DocumentBuilder builder = factory.newDocumentBuilder();// 빌더객체생성
		// The factory has external entities and DTD loading turned off, when the parser supports
		// those flags, before the stream is parsed.
		Document doc = builder.parse(in); // document객체 생성
		return doc;
	}

	public static Document loadDocument(String inp) throws ParserConfigurationException, SAXException, IOException {

		// getBytes uses the platform default charset. The parser then reads those bytes according
		// to the document's own declaration.
		ByteArrayInputStream in = new ByteArrayInputStream(inp.getBytes());
		return loadDocument(in);

	}
	
	/**
	 * Walks the path the same way as getXMLElement and returns the content of the final element.
	 * Because data is only set inside the loop, a one-segment path such as "Response" returns
	 * null.
	 */
	public static String getNodeValue(XMLElement target, String paths) {

		StringTokenizer st = new StringTokenizer(paths, ".");
		
		XMLElement temp = target;

		String r1 = null;
		String r2 = null;

		int pathLen = getNodePathLen(paths);

		r1 = st.nextToken();

		if (!r1.equals(target.getName()))
			return null;
		String data = null;
		while (st.hasMoreTokens()) {
			r1 = st.nextToken();
			Enumeration enu = temp.enumerateChildren();
			while (enu.hasMoreElements()) {
				temp = (XMLElement) enu.nextElement();
				r2 = temp.getName();
				if (r1.equals(r2)) {
					break;
				}
			}

			if (!r1.equals(r2))
				return null;

			if (pathLen == 1) {
				data = temp.getContent();

			}
			else {
				pathLen--;

			}
		}
		return data;
	}
	

	public static Map getAttributeMap(XMLElement root) {
		// If any segment of this fixed path is missing, getXMLElement returns null and this call
		// throws NullPointerException.
		Enumeration enu = getXMLElement(root, "Response.Session.SessionValues").enumerateChildren();

		Map map = new HashMap();
		String data = null;
		while (enu.hasMoreElements()) {
			XMLElement xml = (XMLElement) enu.nextElement();
			String key = xml.getStringAttribute("Name");
			data = null;
			Enumeration en = xml.enumerateChildren();
			while (en.hasMoreElements()) {
				XMLElement enm = (XMLElement) en.nextElement();
				// When an entry has several children, the last child's content wins. An entry with
				// no children maps to null.
				data = enm.getContent();
			}
			map.put(key, data);
		}
		return map;

	}

}
