/*
 * Creates a connector for a given protocol definition.
 */
package pl.landetia.common.protocol.base;

public interface IMinaConnectorFactory {
	IMinaConnector createMinaConnector(IProtocolDefinition protocolDefinition);
}
