package pl.landetia.common.protocol.base.core;

/**
 * Root interface for protocol messages
 */
public interface IMessage {

	/**
	 * @param longDescription
	 *            whether a long description, individuating the message, is
	 *            requested. A compact description should only indicate a type
	 *            and maybe some dominant aspect.
	 * @return message description in requested length
	 */

	public String getDescription(boolean longDescription);

	/**
	 * True when this message marks the start or end of a communication session.
	 */
	public boolean isSessionBoundaryMessage();

}
