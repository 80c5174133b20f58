package mil.peldaren.usace.hec.rmi.csinterface;

import hec.server.LoginHistory;
import hec.server.UnknownUserItem;

import java.rmi.RemoteException;
import java.security.PublicKey;
import java.util.List;
import java.util.Map;

import mil.peldaren.usace.hec.rmi.model.UserLoginStatus;
import mil.peldaren.usace.hec.rmi.security.EncryptedPayload;

/**
 * Login service exported under LOGINSERVER_NAME. The int status codes below are compile-time
 * constants copied into every class that reads them, so a changed value reaches a client only once
 * it is recompiled. The codes are not contiguous, since 2 and 3 are unused. Compare a status with
 * the named constants rather than treating the codes as a range or an index.
 * getServiceUserCredentials takes the client's public key so the returned payload is encrypted for
 * that key; only the holder of the matching private key can read it. The Map and List results are
 * serialized copies, so editing them on the client leaves the server's login records unchanged.
 */
public interface RmiLogin extends ControllableServer, ClientCheckInServer {
    //~ Static fields/initializers
    // ---------------------------------------------

    String APPLICATION_DIR = "CWMS";

    /** the name of the object exported via RMI */
    String LOGINSERVER_NAME = "LoginServer";

    /** passed if user login thru out the passed in profile */
    int SUCCESS = 0;

    /** return success code argument is null */
    int NULL_ARGUMENT = 1;

    /** return success code if user already loggin and client is different */
    int DUPLICATE_USER = 4;

    /** return success code user alread logged in from another machine */
    int USER_LOGGED_IN = 5;

    /** return UNKNOWN USER if user is not know by server */
    int UNKNOWN_USER = 6;

    //~ Methods
    // ----------------------------------------------------------------

    /**
     * @param publicKey The encoded public key of the client
     * @return If the password authenticates with the profile then the server returns
     * an object encrypted with the publicKey.  The object contains the service userid and password
     * @throws RemoteException
     */
    EncryptedPayload<String> getServiceUserCredentials(PublicKey publicKey) throws RemoteException;
    
    /**
     * This method allows a user or someone with permission to remove the user
     * from having a name/login. It does not requires a password but the client
     * must match what was used to login. If no user was found the a
     * <code>new hec.rmi.UserAlreadyLoggedInException</code> is thrown.
     * @param profileName The login profile to use.
     * @param userClientId the user client id
     * @throws RemoteException
     * @return boolean
     */
    boolean clearUser(String profileName, String userClientId) throws RemoteException;
    
    /**
     * gets a list of the logged in users
     * @return the login status of each logged in user
     * @throws RemoteException
     */
    List<UserLoginStatus> getLoggedInUsersInfo() throws RemoteException;

    /**
     * @return the user IDs of the currently logged in users
     * @throws RemoteException
     */
    String[] getLoggedInUsers() throws RemoteException;

    /**
     * Reload the login files.
     * @throws RemoteException
     */
    void reload() throws RemoteException;

    /**
     * Returns the full name of the user logged into the site from the carma database.
     * @param clientID 
     * @return The full name of the user or null
     * @throws RemoteException
     */
    String getUserFullName(String clientID) throws RemoteException;

    /**
     * Returns a list of valid profile names.
     * @return The list.
     * @throws RemoteException
     */
    List<String> getProfiles() throws RemoteException;

    /**
     * @return the login history data structure
     * @throws RemoteException
     */
    Map<String,LoginHistory> getLoginHistory() throws RemoteException;

    /**
     * returns the login history of unknown users against corresponding clientID
     * @return the unknown user login history
     * @throws RemoteException
     */
    List<UnknownUserItem> getUnknownLoginHistory() throws RemoteException;

    /** Adds a login listener for propagating login info to client
     * @param remoteLoginListenerName name of listener 
     * @throws RemoteException
     */
    void addRmiLoginListener(String remoteLoginListenerName) throws RemoteException; 
    
    /** Removes a login listener for propagating login info to client
     * @param remoteLoginListenerName name of listener 
     * @throws RemoteException
     */
    void removeRmiLoginListener(String remoteLoginListenerName) throws RemoteException; 
    
    /**
     * Gets the database URL for display in client
     * @return the database URL
     * @throws RemoteException
     */
    String getDatabaseUrl() throws RemoteException;

    /** gets the Cwms version from the server
     * @return the json string
     * @throws RemoteException
     */
    String getCwmsServerVersionJson() throws RemoteException;
    
    /**
     * Whether or not a user is logged in
     * @param clientId
     * @return true if the user is logged in
     */
    boolean isLoggedIn(String clientId) throws RemoteException;
}
