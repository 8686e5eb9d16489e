/*
 * Builds the request that starts a file dump. It validates the file name and start position, then
 * writes the command and its LF-separated arguments between frame begin and end markers.
 * packMessage wraps the bytes collected so far in a FrameMessage. Because the request is assembled
 * in the constructor, a packMessage call must come after construction.
 */
package pl.landetia.ejr.communication.protocol.fp210.messages;

import java.nio.charset.Charset;

import pl.landetia.common.protocol.base.IRequest;
import pl.landetia.common.utils.ByteArrayHelper;
import pl.landetia.ejr.communication.protocol.fp210.FP210Params;
import pl.landetia.ejr.communication.protocol.fp210.FP210RequestBase;
import pl.landetia.ejr.communication.protocol.fp210.FrameMessage;
import pl.landetia.ejr.communication.protocol.fp210.FrameMessageData;
import pl.landetia.ejr.protocol.base.ProtocolException;
import pl.landetia.ejprotocol.utils.ESCDefs;

public class FileDumpBeginRequest extends FP210RequestBase implements IRequest
{
	public static enum CompressionMethod
	{ RAW };
	
	public FileDumpBeginRequest(Charset charset, FP210Params.PrinterCountry printerCountry, CompressionMethod compressMethod, String fileName, int position)
	{
		super(charset, printerCountry);
		
		createRequest(compressMethod, fileName, position);
	}
	
	/**
	 * Order on the wire: begin marker, "LeB", compression name, LF, file name, LF, hex position,
	 * ESC, end marker. An empty name or a negative position throws before anything is added.
	 */
	private void createRequest(CompressionMethod compressMethod, String fileName, int position)
	{
		if(fileName == null || fileName.length() == 0)
			throw new IllegalArgumentException("fileName == null || fileName.length() == 0");
		
		if(position < 0)
			throw new IllegalArgumentException("position < 0");
		
		addMFB();
		add("LeB");
		// The enum has only RAW, and Enum.toString gives the constant name, so this always writes
		// "RAW".
		add(compressMethod.toString());
		add(ESCDefs.LF);
		add(fileName);
		add(ESCDefs.LF);
		// The position is turned into int bytes, then into hex text, so it goes out as text rather
		// than raw bytes.
		add(ByteArrayHelper.asHexString(ByteArrayHelper.fromInt(position)));
		add(ESCDefs.ESC);
		addMFE();
	}
	
	@Override
	public void unpackMessage(FrameMessage params) throws ProtocolException
	{

	} 

	@Override
	public boolean isSessionBoundaryMessage()
	{
		return false;
	}

	@Override
	public FrameMessage packMessage() throws ProtocolException
	{
		return new FrameMessage(new FrameMessageData(getFrameMessageData()));
	}
}
