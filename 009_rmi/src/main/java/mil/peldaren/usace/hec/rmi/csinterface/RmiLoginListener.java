package mil.peldaren.usace.hec.rmi.csinterface;

import hec.lang.UserIdKey;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** interface to notify clients of login/logout activity */
public interface RmiLoginListener extends Remote {
    /**
     * Method sent to client to announce a user login.
     * @param userIdKey The object to be broadcast to client.
     * @throws RemoteException
     */
    void userLoggedIn(UserIdKey userIdKey) throws RemoteException;
    
    /**
     * Method sent to client to announce a user logout.
     * @param clientId ID of client that was logged out
     * @throws RemoteException
     */
    void userLoggedOut(String clientId) throws RemoteException;
 
    /**
     * @return the server identification used on client side
     * @throws RemoteException
     */
    String getServerUrl() throws RemoteException;
}
