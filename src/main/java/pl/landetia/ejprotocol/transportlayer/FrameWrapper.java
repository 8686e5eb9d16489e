/*
 * Contract for a framing scheme: how long a response header is, how many bytes follow it, and how
 * to wrap and unwrap frames.
 */
package pl.landetia.ejprotocol.transportlayer;

import pl.landetia.ejprotocol.EJException;

public interface FrameWrapper {

    int getResponseHeaderLength();

    int getResponseLength(byte[] header);

    ByteSequence wrapRequestFrame(ByteSequence frameData);

    ByteSequence unwrapResponseFrame(ByteSequence frameData) throws EJException;
}
