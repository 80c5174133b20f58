// Stand-in for HEC's hec.serversuite.CwmsLoginDialogService (not served): the login dialog as a service, found
// with Lookup.getDefault() (012_ui registers its implementation in META-INF/services).
package hec.serversuite;

import hec.serversuite.data.CwmsAuthenticationSource;

public interface CwmsLoginDialogService {

    /**
     * Shows the login dialog (modal) with the data sources kept in the preferences.
     *
     * @param cwmsAuthenticationSource the source selected first (added to the list when it is not in it)
     * @param useLocal                 whether "Local" (no server) is offered
     */
    void authenticateWithDialog(String appName, CwmsAuthenticationSource cwmsAuthenticationSource, boolean useLocal,
                                LoginHandler loginHandler);
}
