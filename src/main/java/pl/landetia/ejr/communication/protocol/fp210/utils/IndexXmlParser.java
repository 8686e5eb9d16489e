package pl.landetia.ejr.communication.protocol.fp210.utils;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import pl.landetia.ejr.communication.protocol.fp210.data.FileInfo;
import pl.landetia.ejr.communication.protocol.fp210.data.FileType;

/**
 * Reads the file items of the SD card's index.xml:
 * <pre>
 * &lt;index&gt;
 *   &lt;file path="A:\EJ\0001\00000001.DAT" sign="..."/&gt;
 *   &lt;file path="A:\EJ\0001\00000001.XML" sign="..."/&gt;
 * &lt;/index&gt;
 * </pre>
 * Each {@code file} element is one file: {@code path} is its printer path (with the 3-character
 * drive prefix, e.g. {@code A:\}), {@code sign} its signature as the printer verifies it.
 */
public class IndexXmlParser {

	private final Document document;

	public IndexXmlParser(String xml) throws ParserConfigurationException, SAXException, IOException {
		// The whole index is parsed once here, so a malformed index fails in the constructor.
		document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	/**
	 * Returns one FILE item per {@code file} element, in document order.
	 */
	public FileInfo[] getFileItems() {
		// Matches file elements at any depth, not only direct children of index.
		NodeList nodes = document.getElementsByTagName("file");
		FileInfo[] items = new FileInfo[nodes.getLength()];
		for (int i = 0; i < items.length; i++) {
			Element element = (Element) nodes.item(i);
			// getAttribute gives "" for a missing attribute, never null, so path and sign here are
			// never null.
			String path = element.getAttribute("path");
			items[i] = new FileInfo(FileType.FILE, getFileDataType(path), path, FileInfo.convertPathToRefPath(path), element.getAttribute("sign"));
		}
		return items;
	}

	private static FileInfo.FileDataType getFileDataType(String path) {
		// Upper-casing makes the extension test ignore case: "a.dat" counts as DAT.
		String pathUpperCase = path.toUpperCase();
		if (pathUpperCase.endsWith(".DAT")) {
			return FileInfo.FileDataType.DAT;
		} else if (pathUpperCase.endsWith(".XML")) {
			return FileInfo.FileDataType.XML;
		}
		return FileInfo.FileDataType.OTHER;
	}
}
