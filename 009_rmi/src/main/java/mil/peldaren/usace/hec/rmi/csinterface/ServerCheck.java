package mil.peldaren.usace.hec.rmi.csinterface;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This interface is used to periodically check if the server is running.
 */
public interface ServerCheck extends Remote {
	/**
	 * Checks whether the server is running.
	 * @return true if the server is alive
	 * @throws RemoteException for connection problems.
	 */
	boolean isAlive() throws RemoteException;
}
