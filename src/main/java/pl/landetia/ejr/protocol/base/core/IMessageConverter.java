/*
 * Converts protocol messages to and from byte arrays, with encoding and padding or tag options
 * chosen by the caller; failures surface as ProtocolException.
 */
package pl.landetia.ejr.protocol.base.core;

import pl.landetia.ejr.protocol.base.ProtocolException;

public interface IMessageConverter
{
   byte[] pack(IMessage i_msg, String aEncoding, boolean aShouldPadDynamicFields) throws ProtocolException;

   IMessage unpack(byte[] i_packedMsg, boolean aEnableVariableTags) throws ProtocolException;
}
