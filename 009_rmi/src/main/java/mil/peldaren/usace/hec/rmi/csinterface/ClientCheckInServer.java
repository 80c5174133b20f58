/*
 * Remote call a client makes, passing its id, to report that it is alive.
 */
package mil.peldaren.usace.hec.rmi.csinterface;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ClientCheckInServer extends Remote {
	void setClientAlive(String clientId) throws RemoteException;
}
