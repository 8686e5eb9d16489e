/*
 * Builds the request for the next chunk of a running file dump: "LeC" followed by ESC inside the
 * frame markers. Its body has no arguments, and unpackMessage does nothing.
 */
package pl.landetia.ejr.communication.protocol.fp210.messages;

import java.nio.charset.Charset;

import pl.landetia.common.protocol.base.IRequest;
import pl.landetia.ejr.communication.protocol.fp210.FP210Params;
import pl.landetia.ejr.communication.protocol.fp210.FP210RequestBase;
import pl.landetia.ejr.communication.protocol.fp210.FrameMessage;
import pl.landetia.ejr.communication.protocol.fp210.FrameMessageData;
import pl.landetia.ejr.protocol.base.ProtocolException;
import pl.landetia.ejprotocol.utils.ESCDefs;

public class FileDumpContinueRequest extends FP210RequestBase implements IRequest
{
	public FileDumpContinueRequest(Charset charset, FP210Params.PrinterCountry printerCountry)
	{
		super(charset, printerCountry);

		createRequest();
	}

	/**
	 * This is the same marker, command, ESC, end-marker order as the other requests. It is built
	 * once in the constructor, so each packMessage returns the same bytes.
	 */
	private void createRequest()
	{
		addMFB();
		add("LeC");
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
