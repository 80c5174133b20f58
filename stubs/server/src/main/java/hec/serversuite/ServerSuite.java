// Stand-in for HEC's hec.serversuite.ServerSuite (the CWMS client's, not served): the servers a login to one
// CWMS data source gives: its data-access factory and, for an RMI server suite, its remote servers.
package hec.serversuite;

import hec.appInterface.FileOpener;
import hec.db.DataAccessFactory;
import hec.lang.LoginException;
import hec.security.UserProfile;
import hec.serversuite.data.CwmsAuthenticationSource;

import mil.peldaren.usace.hec.rmi.csinterface.ControllableServer;
import mil.peldaren.usace.hec.rmi.csinterface.DSSManager;
import mil.peldaren.usace.hec.rmi.csinterface.RMIScheduler;
import mil.peldaren.usace.hec.rmi.csinterface.RmiFileManager;
import mil.peldaren.usace.hec.rmi.csinterface.RmiLogin;

public interface ServerSuite {

    void login(char[] userId, char[] passwd, String appName) throws LoginException;

    void login(String appName) throws LoginException;

    void logoff() throws LoginException;

    CwmsAuthenticationSource getServer();

    void updateStatus();

    UserProfile getUserProfile();

    String getCWMSHome();

    RmiFileManager getFileManager();

    FileOpener getRemoteFileOpener();

    RmiLogin getLoginServer();

    /** @throws ClientAuthenticationException when the suite has no data access (not logged in) */
    DataAccessFactory getDataAccessFactory() throws ClientAuthenticationException;

    DSSManager getDSSManager();

    RMIScheduler getScheduler();

    <T extends ControllableServer> T getServerInstance(Class<T> clazz, String serverName, Integer portOffsetFromLoginServer);
}
