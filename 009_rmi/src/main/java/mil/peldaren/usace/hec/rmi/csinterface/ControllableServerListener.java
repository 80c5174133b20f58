package mil.peldaren.usace.hec.rmi.csinterface;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The server calls fireEvent on an object exported by the client. A listener that is unreachable
 * surfaces as RemoteException on the server side.
 */
public interface ControllableServerListener extends Remote  {
    
    /**
     * callback entry point to notify new event.
     * @param evt
     */
    public void fireEvent( ControllableServerEvent evt) throws RemoteException;
}
