/*
 * Wraps message bytes in a transport frame, extracts the payload from a frame, and reports whether
 * accumulated bytes form a complete frame.
 */
package pl.landetia.ejr.protocol.base.core;

import pl.landetia.ejr.protocol.base.ProtocolException;

public interface ITransportLayer
{
   byte[] createFrame(byte[] i_msg) throws ProtocolException;

   byte[] extractFrame(byte[] i_frame) throws ProtocolException;

   boolean isFrameCompleted(byte[] aMsg);
}
