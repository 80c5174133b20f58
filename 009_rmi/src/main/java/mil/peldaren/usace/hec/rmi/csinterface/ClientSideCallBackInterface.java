/*
 * Remote callback a server can invoke to tell a client its data changed.
 */
package mil.peldaren.usace.hec.rmi.csinterface;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ClientSideCallBackInterface extends Remote {

	void dataChanged() throws RemoteException;

	
}
