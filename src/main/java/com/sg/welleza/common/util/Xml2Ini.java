/*
 * Converts an XML policy string into INI-style text. The string is parsed into a DOM, then
 * removeBlankNodes strips comments and whitespace-only text. After that, the root's child elements
 * are read by position: root attributes go under [Info], the second child under [Algorithm], the
 * third under [Client], and each child of the fourth becomes its own [Resource] section. Because
 * the reads are positional, removeBlankNodes must run before any item(n) lookup. Any Exception or
 * FactoryConfigurationError raised while parsing or walking makes getIni return null instead of
 * partial text.
 */
package com.sg.welleza.common.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Xml2Ini {

	public static String getIni(String data) {
		// [Info]로 시작
		// 혐재는 [Info]가 정해져 있지만
		// 앞으로에대한 확장성을 생각해서 태그를 파싱해서
		// 이름을 정하는 것도 좋은 방법일것 같습니다.
		
		StringBuffer sbData = new StringBuffer();
		
		try {
			//빌더 객체 생성	
			DocumentBuilder builder;
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// These flags turn off external entity expansion and external DTD fetching. setFeature
			// throws on the first flag a parser rejects, which skips the remaining calls in the
			// block.
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (ParserConfigurationException e) {
				// Android's parser has none of these features and loads no external entities.
			}
			factory.setXIncludeAware(false);
		 		builder = factory.newDocumentBuilder();
			
			// 매개변수 data에서 xml데이터를 읽어 document객체를 생성합니다.
			StringReader bais = new StringReader(data);
	
			// 파싱 돌입
			Document doc = builder.parse(new InputSource(bais));
			bais.close();


			// 문서의 부모노드를 얻어옵니다.
			Node pNode = doc.getDocumentElement();
			// Whitespace between tags would otherwise be a text node at the front of each child
			// list. For example, item(1) would then be the newline after the first element rather
			// than the second element.
			removeBlankNodes(pNode);
			sbData.append("[Info]\n");
	
			// 문서의 부모노드의 속성들에 접근합니다.
			printNodeAttribute(sbData, pNode);
			
			// 자식요소를 얻어냅니다.
			Node pNode2 = pNode.getChildNodes().item(0);
			sbData.append("[Algorithm]\n");
	
			// Each child of the second element emits "tagName=" plus the name attribute of its own
			// first child, so <Hash><Alg name="SHA256"/></Hash> gives "Hash=SHA256". If that
			// attribute is absent, getNodeAttribute returns null and the text "null" is appended.
			NodeList algNode = pNode.getChildNodes().item(1).getChildNodes();
			for (int i = 0; i < algNode.getLength(); i++) {
				Node mNode = algNode.item(i);
				String algType = mNode.getNodeName();
				sbData.append(algType+"=");
				Node node = mNode.getChildNodes().item(0);
				String algID = getNodeAttribute(node, "name");
				sbData.append(algID+"\n"); // algorithm입력
			}
			
			sbData.append("[Client]\n");
	
			// [Client] 항목 추가
			Node clientNode = pNode.getChildNodes().item(2);
			for (int i = 0; i < clientNode.getChildNodes().getLength(); i++) {
				String key = clientNode.getChildNodes().item(i).getNodeName();
				// A client entry with no content has no item(0), so the lookup throws
				// NullPointerException. The general catch then turns the whole result into null.
				String val = clientNode.getChildNodes().item(i).getChildNodes().item(0).getNodeValue();
				sbData.append(key+"="+val+"\n");
			}
			
			
			NodeList pageNodes = pNode.getChildNodes().item(3).getChildNodes();
			for (int i = 0; i < pageNodes.getLength(); i++) {
				// Each child of the fourth element opens a new [Resource] header, so the INI
				// output can hold repeated sections with the same name.
				sbData.append("[Resource]\n");
				Node resourceNode = pageNodes.item(i);
				//타입에 따라 데이터의 값이 다를 경우(적용)
				for(int j = 0; j < resourceNode.getChildNodes().getLength();j++){
					
					if(resourceNode.getChildNodes().item(j).getNodeName().equals("Action")){
						// Action elements carry their data in attributes, so every attribute is
						// written as key="value". The type handling below is then skipped.
						printNodeAttribute(sbData, resourceNode.getChildNodes().item(j));
						continue;
					}
					// If the type attribute is missing, type is null and equals throws, which
					// makes the whole conversion return null. Only "pattern" and "page" get a key
					// prefix; any other type writes its text value with no key.
					String type = getNodeAttribute(resourceNode.getChildNodes().item(j), "type");
					if(type.equals("pattern")){
						sbData.append(type+"=");					
					}else if(type.equals("page")){
						sbData.append(type+"=");
					}
					Node valueNode = resourceNode.getChildNodes().item(j).getChildNodes().item(0);
					// Only a leading text child is written. An empty element or one whose first
					// child is an element adds nothing, not even a line break.
					if(valueNode != null && valueNode.getNodeType()==Node.TEXT_NODE){
						String data2 = valueNode.getNodeValue();
						sbData.append(data2+"\n");
					}
				
				}
				
				

			} // end for
		} catch (final ParserConfigurationException e) {
			System.out.println("The underlying parser does not support the requested features.");
			sbData.setLength(0);
			return null;
		}
		// system이 실행불가능한 상태시
		catch (final FactoryConfigurationError e) {
			System.out.println("Error occurred obtaining Document Builder Factory.");
			sbData.setLength(0);
			return null;
		}
		// 파싱 에러시 
		catch (Exception e) {
			e.printStackTrace();
			sbData.setLength(0);
			return null;
		}
		String finish = sbData.toString();
		sbData.setLength(0);
		
		return finish;
	}
	
	
	public static void main(String args[]){
		try{
			// Reads a file from a relative path one line at a time and rejoins the lines with
			// newlines before converting and printing.
			BufferedReader reader = new BufferedReader(new FileReader("./src/com/sg/ews/common/util/policy.xml"));
			String readData = null;
			StringBuffer reader2 = new StringBuffer();
			while((readData=reader.readLine())!=null){
				reader2.append(readData+"\n");
			}
				
			
			String readerGetIni = Xml2Ini.getIni(reader2.toString());
			System.out.println(readerGetIni);
			
		}catch(Exception e){
			System.out.println(e);
		}
	}

	/**
	 * Comments are always removed. Whitespace-only text is removed only when the parent also has
	 * an element child, so a text-only element such as <Name> </Name> keeps its value. The loop
	 * runs backward because removeChild shifts the live NodeList; kept children are processed
	 * recursively.
	 */
	private static void removeBlankNodes(Node node) {
		NodeList children = node.getChildNodes();
		boolean hasElement = false;
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
				hasElement = true;
			}
		}
		for (int i = children.getLength() - 1; i >= 0; i--) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.COMMENT_NODE
					|| (hasElement && child.getNodeType() == Node.TEXT_NODE
							&& child.getNodeValue().trim().length() == 0)) {
				node.removeChild(child);
			} else {
				removeBlankNodes(child);
			}
		}
	}

	/**
	 * @param sbData
	 * @param pNode
	 */
	private static void printNodeAttribute(StringBuffer sbData,Node pNode) {
		// 노드의 속성(attribute)값을 얻습니다.
		NamedNodeMap attrMap = pNode.getAttributes();

		for (int i = 0; i < attrMap.getLength(); i++) {
			Node attrNode = attrMap.item(i);

			// Each attribute becomes a line such as key="value", in the order the NamedNodeMap
			// returns them.
			sbData.append(attrNode.getNodeName()+ "=\""
					+ attrNode.getNodeValue() + "\"\n");

		}
	}
	/**
	 * @param pNode
	 * @param key
	 * @return
	 */
	private static String getNodeAttribute(Node pNode,String key) {
		// Returns the first attribute whose name equals key, or null if there is none. DOM returns
		// null from getAttributes for non-element nodes, so passing a text node throws here.
		String returnValue = null;
		// 노드의 속성(attribute)값을 얻습니다.
		NamedNodeMap attrMap = pNode.getAttributes();
		for (int i = 0; i < attrMap.getLength(); i++) {
			
			Node attrNode = attrMap.item(i);
			if(attrNode.getNodeName().equals(key)){
				returnValue= attrNode.getNodeValue();
				break;
			}
		}
		return returnValue;
	}
}
