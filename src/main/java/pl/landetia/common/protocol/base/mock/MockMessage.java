/*
 * Test message holding one string, empty by default; its description is fixed and it always
 * reports itself as a session boundary message.
 */
package pl.landetia.common.protocol.base.mock;

import pl.landetia.common.protocol.base.core.IMessage;

public class MockMessage implements IMessage {
	private String data = "";

	public String getDescription(boolean longDescription) {
		return "MockMessageNotUp2";
	}

	public void setData(String dataToSet) {
		this.data = dataToSet;
	}

	public String getData() {
		return this.data;
	}

	public boolean isSessionBoundaryMessage() {
		return true;
	}
}
