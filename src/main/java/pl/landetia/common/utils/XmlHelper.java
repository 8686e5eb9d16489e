package pl.landetia.common.utils;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Pomocnicze metody do obsługi XML (DOM).
 */
public final class XmlHelper {

    private static final String INCORRECT_XML_FORMAT_MSG = "Incorrect XML format. ";

    private XmlHelper() {
    }

    /**
     * Parsuje napis i zwraca główny element dokumentu.
     * @param xml - XML do sparsowania
     * @param extraMsg - tekst dopisywany do komunikatu wyjątku, może być null
     */
    public static Node getXmlRootNode(String xml, String extraMsg) throws XmlHelperException {
	// A null xml is a caller error, not bad XML, so it is not wrapped in XmlHelperException.
	if (xml == null) {
	    throw new IllegalArgumentException("xml is null");
	}

	try {
	    return DocumentBuilderFactory.newInstance().newDocumentBuilder()
		    .parse(new InputSource(new StringReader(xml))).getDocumentElement();
	} catch (SAXException | IOException | ParserConfigurationException e) {
	    // extraMsg follows the fixed text "Incorrect XML format. " directly, so it should read as
	    // a sentence of its own.
	    throw new XmlHelperException(INCORRECT_XML_FORMAT_MSG + (extraMsg != null ? extraMsg : ""), e);
	}
    }

    /**
     * Zwraca węzeł razem z jego znacznikami, bez deklaracji XML; dla null zwraca pusty napis.
     */
    public static String getOuterXml(Node node) throws XmlHelperException {
	if (node == null) {
	    return "";
	}

	try {
	    Transformer transformer = TransformerFactory.newInstance().newTransformer();
	    // Without this every serialized node would start with an XML declaration, and getInnerXml
	    // would repeat it once per child.
	    transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
	    StringWriter writer = new StringWriter();
	    transformer.transform(new DOMSource(node), new StreamResult(writer));
	    return writer.toString();
	} catch (TransformerException e) {
	    throw new XmlHelperException("XML serialization error", e);
	}
    }

    /**
     * Zwraca zawartość węzła, bez jego własnych znaczników.
     */
    public static String getInnerXml(Node node) throws XmlHelperException {
	if (node == null) {
	    throw new IllegalArgumentException("node is null");
	}

	StringBuilder result = new StringBuilder();
	NodeList children = node.getChildNodes();
	for (int i = 0; i < children.getLength(); ++i) {
	    // Each child, text nodes included, is serialized on its own and appended in document
	    // order; a node without children gives "".
	    result.append(getOuterXml(children.item(i)));
	}
	return result.toString();
    }

    /**
     * Otacza zawartość znacznikami otwierającym i zamykającym o podanej nazwie.
     */
    public static String appendParentNode(String nodeName, String content) {
	if (nodeName == null) {
	    throw new IllegalArgumentException("nodeName is null");
	}
	if (content == null) {
	    throw new IllegalArgumentException("content is null");
	}

	// Nothing is escaped: content is inserted as markup, and nodeName must be a valid tag name for
	// the result to parse.
	return "<" + nodeName + ">" + content + "</" + nodeName + ">";
    }

    /**
     * Zwraca wartość atrybutu lub defaultValue, gdy atrybutu nie ma. Pusty atrybut daje pusty napis.
     */
    public static String getAttributeString(Node node, String attributeName, String defaultValue) {
	if (node == null) {
	    throw new IllegalArgumentException("node is null");
	}
	if (attributeName == null) {
	    throw new IllegalArgumentException("attributeName is null");
	}

	NamedNodeMap attributes = node.getAttributes();
	// Only element nodes have attributes; other node types give null here and so get the default.
	if (attributes == null) {
	    return defaultValue;
	}

	Node attribute = attributes.getNamedItem(attributeName);
	if (attribute == null) {
	    return defaultValue;
	}

	return attribute.getNodeValue();
    }

    /**
     * Zwraca atrybut jako datę lub defaultValue, gdy atrybutu nie ma albo jest pusty.
     */
    public static Date getAttributeDateTime(Node node, String attributeName, Date defaultValue, DateFormat format)
	    throws ParseException {
	if (format == null) {
	    throw new IllegalArgumentException("format is null");
	}

	// A null node or attributeName still throws IllegalArgumentException from getAttributeString.
	String value = getAttributeString(node, attributeName, null);
	if (value == null || value.isEmpty()) {
	    return defaultValue;
	}

	// DateFormat.parse reads from the start and may ignore text after a valid date.
	return format.parse(value);
    }

    /**
     * Zwraca atrybut jako liczbę lub defaultValue, gdy atrybutu nie ma albo jest pusty.
     */
    public static Integer getAttributeInt(Node node, String attributeName, Integer defaultValue) {
	// A null node or attributeName throws IllegalArgumentException, like the other getters.
	String value = getAttributeString(node, attributeName, null);
	if (value == null || value.isEmpty()) {
	    return defaultValue;
	}

	// A value that is present but not a number throws NumberFormatException rather than giving the
	// default.
	return Integer.valueOf(value);
    }
}
