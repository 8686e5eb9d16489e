/*
 * Provides the shared setup and request/response handling for EJ dump protocols. The constructor
 * checks its arguments and builds a presentation-layer protocol over the serial connection, using
 * a frame wrapper chosen by the configured protocol type. It also puts a do-nothing handler in
 * place when the caller passes none. Subclasses send messages through sendWithoutResponse or
 * sendWithResponse, and both take the receive timeout from params. sendWithResponse reports a NAK
 * to the handler and throws, and it also rejects responses of the wrong class, so callers can cast
 * what it returns. TransmittedBlockInfo pairs a block description with a SHA string.
 */
package pl.landetia.ejprotocol.applicationlayer;

import java.nio.charset.Charset;
import java.util.logging.Level;

import pl.landetia.common.communication.serialport.SerialConnection;
import pl.landetia.common.utils.ExtendedLogger;
import pl.landetia.ejprotocol.BlockInfo;
import pl.landetia.ejprotocol.EJDefs;
import pl.landetia.ejprotocol.EJException;
import pl.landetia.ejprotocol.EJHandler;
import pl.landetia.ejprotocol.EJParams;
import pl.landetia.ejprotocol.applicationlayer.messages.EJRequest;
import pl.landetia.ejprotocol.applicationlayer.messages.EJResponse;
import pl.landetia.ejprotocol.presentationlayer.PresentationProtocol;
import pl.landetia.ejprotocol.transportlayer.FrameWrapper;
import pl.landetia.ejprotocol.transportlayer.FrameWrapperEJ;
import pl.landetia.ejprotocol.transportlayer.FrameWrapperFP210;

public abstract class EJDumpProtocolBase implements EJDumpProtocol {
	//.. specific trace level ............................................................................................
	private static final Level logLevel = Level.FINER;
	//.. immutables ......................................................................................................
	protected final PresentationProtocol protocol;
	protected final EJParams params;
	protected final EJHandler handler;
	protected final ExtendedLogger logger;
	//....................................................................................................................
	public EJDumpProtocolBase(SerialConnection aSerialConnection, EJParams aEJParams, EJHandler aEJHandler, ExtendedLogger aLogger)
	{
		if(aSerialConnection == null) throw new IllegalArgumentException("aSerialConnection == null");
		if(aEJParams == null) throw new IllegalArgumentException("aEJParams == null");
		// The handler is not checked because a null one is replaced below. The logger must be
		// non-null before createProtocol runs, since it is passed on to the protocol.
		if(aLogger == null) throw new IllegalArgumentException("logger == null");
		//...............................................................................................................
		this.params = aEJParams;
		// createProtocol runs inside the constructor, before this.logger and this.handler are
		// assigned. It must therefore use its own parameters, not those fields. A subclass
		// override also runs before that subclass's own instance fields are initialized.
		this.protocol =
				createProtocol
						(
								aSerialConnection
								, aEJParams.getProtocolType()
								, aEJParams.getCharset()
								, aLogger
						);
		// Replacing null with EJHandlerDummy lets sendWithResponse call handler callbacks without
		// a null check.
		if(aEJHandler != null) this.handler = aEJHandler;
		else this.handler = new EJHandlerDummy();
		this.logger = aLogger;
	}
	//....................................................................................................................
	protected PresentationProtocol createProtocol
	(
			SerialConnection serialConnection
			, EJDefs.ProtocolType protocolType
			, Charset charset
			, ExtendedLogger logger
	)
	{
		return new PresentationProtocol(serialConnection, createFrameWrapper(protocolType), charset, logger);
	}
	//....................................................................................................................
	protected FrameWrapper createFrameWrapper(EJDefs.ProtocolType protocolType)
	{
		// Switching on a null protocolType throws NullPointerException rather than reaching the
		// IllegalArgumentException below.
		switch(protocolType)
		{
		case EJ:
			return new FrameWrapperEJ();
		case FP210:
			return new FrameWrapperFP210();
		}

		// Reached only for an enum constant with no case above.
		throw new IllegalArgumentException(String.format("Unknown protocol type: %s", protocolType));
	}
	//====================================================================================================================
	protected void sendWithoutResponse(EJRequest request) throws EJException
	{
		logger.log(logLevel, "Sends message [%s] without response", request.getClass().getSimpleName());
		// Any value sendRequest returns is discarded, and unlike sendWithResponse no handler
		// callback is made on this path.
		protocol.sendRequest(request, params.getReceiveTimeout());
	}
	//....................................................................................................................
	protected EJResponse sendWithResponse(EJRequest sent, Class<?> expectedResponse) throws EJException, InterruptedException
	{
		// The response is checked in a fixed order. A NAK is reported first, whatever its class,
		// and only a successful response is then checked against expectedResponse.
		logger.log(logLevel, "Sends request [%s], expects response [%s]"
				, sent.getClass().getSimpleName()
				, expectedResponse.getSimpleName()
		);

		// 1. receive response
		EJResponse response = protocol.sendRequestReceiveResponse(sent, params.getReceiveTimeout());
		logger.log(logLevel, "Received response [%s]", response.getClass().getSimpleName());

		// 2. check if NAK
		if(!response.isSuccess())
		{
			logger.warning("Received NAK [%s]", response.getEJError().toString());
			// user interface callback
			handler.onPrinterNAK(response.getEJError());
			// The handler is told before the throw, so the user interface sees the printer error
			// even if the caller catches the EJException.
			throw new EJException(response.getEJError());
		}
		// 3. check if response has expected type
		else if(!expectedResponse.isInstance(response))
		{
			logger.warning("Received unexpected response [%s]", response.getClass().getSimpleName());
			// isInstance also accepts subclasses. For example, passing EJResponse.class accepts
			// any successful response, while a narrower class rejects a successful reply of
			// another type with PROTOCOL_ERROR.
			throw new EJException(EJException.ExceptionReason.PROTOCOL_ERROR, "Unexpected response class: %s"
					, response.getClass().getSimpleName());
		}

		// 4. return response
		return response;
	}
	//====================================================================================================================
	public static class TransmittedBlockInfo {

		private final BlockInfo blockInfo;
		private final String printerSHA;

		/**
		 * The constructor is package-private, so only code in this package creates instances.
		 * Neither argument is checked for null.
		 */
		TransmittedBlockInfo(BlockInfo blockInfo, String printerSHA) {
			this.blockInfo = blockInfo;
			this.printerSHA = printerSHA;
		}

		public BlockInfo getBlockInfo() {
			return blockInfo;
		}

		public String getPrinterSHA() {
			return printerSHA;
		}

	}
}
