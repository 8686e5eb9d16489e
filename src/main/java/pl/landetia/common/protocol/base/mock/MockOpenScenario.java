package pl.landetia.common.protocol.base.mock;

/**
 * MockScenario indicates simulated activity done by
 * a client upon opening session.
 */
public enum MockOpenScenario {
	OK,

	REFUSAL,

	/**
	 * The client does not answer in time when the session opens.
	 */
	CONNECTION_TIMEOUT
}
