// Stand-in for HEC's hec.serversuite.LoginHandler (not served): what the host program does when the login dialog
// logs in to a data source or is cancelled.
package hec.serversuite;

import hec.lang.LoginException;
import hec.serversuite.data.CwmsAuthenticationSource;

public interface LoginHandler {

    void login(CwmsAuthenticationSource cwmsAuthenticationSource, String userName, char[] password) throws LoginException;

    void cancel();
}
