/*
 * Builds an XML index in memory and writes it out with save. Under the root "xml" element, each
 * 'I' line adds an Info element, and an ActionList collects Action elements. A 'b' line starts an
 * action with its printout name and begin position. 'i' lines add child elements to it. A matching
 * 'e' or 'c' line then sets its end position and Canceled flag and appends it to the list. Only
 * one action can be open at a time, and out-of-order lines raise DATA_ERROR.
 */
package pl.landetia.ejprotocol.applicationlayer.file;

import java.io.File;
import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import pl.landetia.common.utils.ExtendedLogger;
import pl.landetia.ejprotocol.EJException;
import pl.landetia.ejprotocol.applicationlayer.messages.EJResponse_Data.DataLine;

public class EJFileIndex
{
	private final File file;
	private final Charset charset;
	private final ExtendedLogger logger;

	/**
	 * The document, root and action list are created once in the constructor and live for the
	 * whole index.
	 */
	private final Document document;
	private final Node rootNode;
	private final Node actionList;

	/**
	 * This is the action currently open between a 'b' line and its 'e'/'c' line. It is attached to
	 * the tree only when closed, so an action never ended is absent from the saved XML.
	 */
	private Element action = null;

	private static final String NODE_ROOT = "xml";
	private static final String NODE_ACTION_LIST = "ActionList";
	private static final String NODE_ACTION = "Action";
	private static final String NODE_INFO = "Info";

	private static final String ATTRIBUTE_PRINTOUT_NAME = "PrintoutName";
	private static final String ATTRIBUTE_BEGIN_POSITION = "BeginPosition";
	private static final String ATTRIBUTE_END_POSITION = "EndPosition";
	private static final String ATTRIBUTE_CANCELED = "Canceled";

	/**
	 * The arguments are checked for null. A parser configuration failure is rethrown without its
	 * original cause.
	 */
	public EJFileIndex(File file, Charset charset, ExtendedLogger logger) throws EJException
	{
		if(file == null) throw new IllegalArgumentException("file == null");
		if(charset == null) throw new IllegalArgumentException("charset == null");
		if(logger == null) throw new IllegalArgumentException("logger == null");

		this.file = file;
		this.charset = charset;
		this.logger = logger;

		try
		{
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch(ParserConfigurationException e)
		{
			throw new EJException(EJException.ExceptionReason.EJ_FILE_WRITE_ERROR, "XmlParserConfiguration exception");
		}

		rootNode = document.createElement(NODE_ROOT);
		document.appendChild(rootNode);

		actionList = document.createElement(NODE_ACTION_LIST);
		rootNode.appendChild(actionList);
	}

	/**
	 * Line bytes are decoded with the dump charset, and line types other than the five handled
	 * ones are ignored without error.
	 */
	public void write(DataLine dataLine, long dataFilePosition) throws EJException
	{
		final byte lineType = dataLine.getLineType();
		final String lineData = new String(dataLine.getLineData(), charset);
		logger.finest("Line type: %c, line data: %s", (char) lineType, lineData);

		if(lineType == DataLine.LINE_TYPE_I)
		{
			processLineI(lineData);
		}
		else if(lineType == DataLine.LINE_TYPE_i)
		{
			processLinei(lineData);
		}
		else if(lineType == DataLine.LINE_TYPE_b)
		{
			processLineb(lineData, dataFilePosition);
		}
		else if(lineType == DataLine.LINE_TYPE_e)
		{
			processLineec(lineData, dataFilePosition, false);
		}
		else if(lineType == DataLine.LINE_TYPE_c)
		{
			processLineec(lineData, dataFilePosition, true);
		}
	}

	public File getFile()
	{
		return file;
	}

	/**
	 * Each argument becomes an attribute of a new Info element. setAttribute replaces a repeated
	 * key, so the last value wins, and an invalid XML name as key causes a DOMException.
	 */
	private void processLineI(String lineData)
	{
		final IndexLineArgs indexLine = IndexLineArgs.parse(lineData);
		final Element node = document.createElement(NODE_INFO);

		for(IndexArgument infoArgument : indexLine.getArguments()) {
			node.setAttribute(infoArgument.getKey(), infoArgument.getValue());
		}

		rootNode.appendChild(node);
	}

	/**
	 * An 'i' line is accepted only inside an open action, and each argument becomes a child
	 * element named by its key, holding its value as text.
	 */
	private void processLinei(String lineData) throws EJException
	{
		if(action == null) throw new EJException(EJException.ExceptionReason.DATA_ERROR, "Received line 'i' when no action processed ( action == null)");

		final IndexLineArgs indexLine = IndexLineArgs.parse(lineData);

		for(IndexArgument infoArgument : indexLine.getArguments())
		{
			final Element node = document.createElement(infoArgument.getKey());
			node.setTextContent(infoArgument.getValue());
			action.appendChild(node);
		}
	}

	/**
	 * A second 'b' before the current action ends is rejected, which means actions cannot nest.
	 */
	private void processLineb(String lineData, long dataFilePosition) throws EJException
	{
		if(action != null) throw new EJException(EJException.ExceptionReason.DATA_ERROR, "Received line 'b' while action already processed (action!=null)");

		final IndexLineArgsTitle indexLine = IndexLineArgsTitle.parseWithTitle(lineData);
		action = document.createElement(NODE_ACTION);
		action.setAttribute(ATTRIBUTE_PRINTOUT_NAME, indexLine.getTitle());
		action.setAttribute(ATTRIBUTE_BEGIN_POSITION, Long.valueOf(dataFilePosition).toString());

		for(IndexArgument infoArgument : indexLine.getArguments())
		{
			final Element subNode = document.createElement(infoArgument.getKey());
			subNode.setTextContent(infoArgument.getValue());
			action.appendChild(subNode);
		}
	}

	/**
	 * The ending title must match the opening title ignoring case. EndPosition is the position
	 * minus one, the last byte of the action. For example, begin 120 and data position 300 at the
	 * end line give EndPosition 299, so the action covers bytes 120 to 299 inclusive.
	 */
	private void processLineec(String lineData, long dataFilePosition, boolean isCanceled) throws EJException
	{
		if(action == null) throw new EJException(EJException.ExceptionReason.DATA_ERROR, "Received line 'e' or 'c' when no action processed ( action == null)");

		final IndexLineArgsTitle indexLine = IndexLineArgsTitle.parseWithTitle(lineData);

		final String title = action.getAttribute(ATTRIBUTE_PRINTOUT_NAME);
		if(!title.equalsIgnoreCase(indexLine.getTitle())) throw new EJException(EJException.ExceptionReason.DATA_ERROR,
				"Bad action received in ending line (different from current):expected %s but received %s", title, indexLine.getTitle()
		);

		action.setAttribute(ATTRIBUTE_END_POSITION, Long.valueOf(dataFilePosition - 1).toString());
		action.setAttribute(ATTRIBUTE_CANCELED, isCanceled ? "Y" : "N");

		for(IndexArgument infoArgument : indexLine.getArguments())
		{
			final Element subNode = document.createElement(infoArgument.getKey());
			subNode.setTextContent(infoArgument.getValue());
			action.appendChild(subNode);
		}

		actionList.appendChild(action);

		// Clearing the field lets the next 'b' line start a new action.
		action = null;
	}

	/**
	 * Each call serializes the whole document and overwrites the file, so it can be repeated as
	 * the index grows. The encoding property follows the dump charset, so the XML declaration
	 * matches the bytes.
	 */
	public void save() throws EJException
	{
		try
		{
			final Transformer transformer = TransformerFactory.newInstance().newTransformer();

			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			transformer.setOutputProperty(OutputKeys.VERSION, "1.0");
			transformer.setOutputProperty(OutputKeys.ENCODING, charset.name());
			transformer.setOutputProperty(OutputKeys.STANDALONE, "no");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");

			final StreamResult xmlOutput = new StreamResult(file);
			transformer.transform(new DOMSource(document), xmlOutput);
		}
		catch(TransformerConfigurationException e)
		{
			throw new EJException(EJException.ExceptionReason.EJ_FILE_WRITE_ERROR, "Configuration error while composing XML", e);
		}
		catch(TransformerException e)
		{
			throw new EJException(EJException.ExceptionReason.EJ_FILE_WRITE_ERROR, "Error during XML serialization", e);
		}
	}
}
