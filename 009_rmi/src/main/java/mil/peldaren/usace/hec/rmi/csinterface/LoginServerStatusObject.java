/*
 * StatusObject that carries a login server's status as a JSON string; only that string is
 * meaningful, and the other interface methods do nothing.
 */
package mil.peldaren.usace.hec.rmi.csinterface;

import hec.io.StatusObject;

import java.awt.Frame;

public final class LoginServerStatusObject implements StatusObject {
	private static final long serialVersionUID = -5040029787399295656L;

	private final String _serviceStatusJson;
	
	public LoginServerStatusObject(String serviceStatusJson) {
		_serviceStatusJson = serviceStatusJson;
	}

	@Override
	public String getClassName() {
		// Returns null, so callers get no class name from this object.
		return null;
	}

	@Override
	public void displayStatus(Frame callerFrame) {

	}

	@Override
	public void setStartTime(String startTime) {

	}
	
	public String getServerStatusJson() {
		return _serviceStatusJson;
	}
}
