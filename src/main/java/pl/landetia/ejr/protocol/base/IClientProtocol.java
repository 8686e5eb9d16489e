package pl.landetia.ejr.protocol.base;

import pl.landetia.ejr.protocol.base.core.IMessage;

/**
 * Client side of a message exchange: open, then send/receive pairs, then close.
 */
public interface IClientProtocol
{

	/**
	 * Initiates connection using given Address object
	 * 
	 * @param i_address
	 *            Address object can be an instance of InetSocketAddress for use with NioSocketConnector
	 *            or SerialAddress to connect using SerialConnector
	 * @param i_connectionTimeOutSec
	 *            Connection timeout in seconds
	 * @throws ProtocolException
	 * @throws InterruptedException
	 */
	void open(Object i_address, int i_connectionTimeOutSec) throws ProtocolException, InterruptedException;

	/**
	 * 
	 * @return Perform basic check of connection status
	 */
	boolean isConnected();

	/**
	 * 
	 * @param i_message
	 *            Send a single message using underlying protocol
	 * @throws ProtocolException
	 */
	void send(IMessage i_message) throws ProtocolException;

	/**
	 * 
	 * @param i_readTimeoutMilliSec
	 * @return Read a single message using underlying protocol.
	 * @throws ProtocolException
	 * @throws InterruptedException
	 */
	IMessage receive(int i_readTimeoutMilliSec) throws ProtocolException, InterruptedException;

	/**
	 * @throws InterruptedException
	 */
	void close() throws InterruptedException;

	/**
	 * Wakes a receive that is waiting. Until cleared, each later read fails with "Read operation
	 * cancelled".
	 */
	void interrupt();

	boolean isInterrupted();

	/**
	 * Must be called before reading again after interrupt(), because the flag stays set.
	 */
	void clearInterrupted();

}
