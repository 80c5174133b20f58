package mil.peldaren.usace.hec.rmi.csinterface;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This interface defines the requirements for a RemoteFile callback interface.
 *
 */
public interface RmiFileCallBack extends Remote {
    //~ Methods
    // ----------------------------------------------------------------

    /**
     * This function is called by the server to notify the client of something.
     * @param command The command to tell what happened.
     * @throws RemoteException For connection problems
     */
    void notify(String command) throws RemoteException;

    /**
     * The remove this Call back from the server callback list.
     * 
     * @throws RemoteException For connection problems
     */
    void removeCallbackInterface() throws RemoteException;

    /**
     * Required interface method to check for equality.
     * 
     * @param other Needs to an object of this class.
     * @throws RemoteException For connection problems
     * @return boolean
     */
    boolean equals(RmiFileCallBack other) throws RemoteException;

    /**
     * Required interface method to return hashcode.
     * 
     * @throws RemoteException For connection problems
     * @return the hash code
     */
    int getCBHashCode() throws RemoteException;
}
