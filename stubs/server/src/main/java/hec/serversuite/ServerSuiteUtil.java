// Stand-in for HEC's hec.serversuite.ServerSuiteUtil (the CWMS client's, not served): logs in to a data source
// through the server suite its type registers (ServerSuiteBuilder at Lookups.forPath(source.getLookup())) and
// keeps the suite the program's login made.
package hec.serversuite;

import hec.lang.LoginException;
import hec.security.UserProfile;
import hec.serversuite.data.CwmsAuthenticationSource;
import hec.serversuite.data.CwmsLoginUtil;

import java.awt.Image;

import mil.peldaren.usace.hec.rmi.csinterface.DSSManager;
import mil.peldaren.usace.hec.rmi.csinterface.RmiFileManager;

import rma.util.lookup.Lookups;

public final class ServerSuiteUtil {

    private static volatile ServerSuite _serverSuite;

    private ServerSuiteUtil() {
    }

    /**
     * The program's login: logs in to the source and keeps its suite as the program's.
     *
     * @return the suite logged in
     */
    public static ServerSuite login(String appName, CwmsAuthenticationSource source, String userName, char[] password)
            throws LoginException {
        ServerSuite serverSuite = buildServerSuite(source);
        serverSuite.login(userName.toCharArray(), password, appName);
        _serverSuite = serverSuite;
        return serverSuite;
    }

    /** a login to another source (or again to the program's), beside the program's own */
    public static ServerSuite loginSecondary(String appName, CwmsAuthenticationSource source) throws LoginException {
        ServerSuite serverSuite = buildServerSuite(source);
        serverSuite.login(appName);
        return serverSuite;
    }

    private static ServerSuite buildServerSuite(CwmsAuthenticationSource source) throws LoginException {
        ServerSuiteBuilder builder = Lookups.forPath(source.getLookup()).lookup(ServerSuiteBuilder.class);
        if (builder == null) {
            throw new LoginException("No server suite for " + source.getDescription() + " at " + source.getLookup(), null);
        }
        try {
            return builder.build(source);
        } catch (ClientAuthenticationException e) {
            throw new LoginException("Cannot reach " + source.getDisplayName(), e);
        }
    }

    /** whether the program has logged in (its suite is kept) */
    public static boolean isConnected() {
        return _serverSuite != null;
    }

    /**
     * The source kept in the user's preferences (the login dialog's list) under the same type and name as this one,
     * read e.g. from a file: its settings may have changed since; the source itself when none is kept.
     */
    public static CwmsAuthenticationSource replaceWithPreferences(CwmsAuthenticationSource source) {
        return CwmsLoginUtil.buildPreferenceServers().stream()
                .filter(s -> s.getClass() == source.getClass() && s.getDisplayName().equals(source.getDisplayName()))
                .findFirst().orElse(source);
    }

    /** the suite of the program's login, null before it */
    public static ServerSuite getServerSuite() {
        return _serverSuite;
    }

    public static CwmsAuthenticationSource getCwmsAuthenticationSource() {
        ServerSuite serverSuite = _serverSuite;
        return serverSuite == null ? null : serverSuite.getServer();
    }

    public static UserProfile getUserProfile() {
        ServerSuite serverSuite = _serverSuite;
        return serverSuite == null ? null : serverSuite.getUserProfile();
    }

    public static RmiFileManager getFileManager() {
        ServerSuite serverSuite = _serverSuite;
        try {
            return serverSuite == null ? null : serverSuite.getFileManager();
        } catch (UnsupportedOperationException e) { // a suite without one (RADAR's)
            return null;
        }
    }

    public static DSSManager getDssManager() {
        ServerSuite serverSuite = _serverSuite;
        try {
            return serverSuite == null ? null : serverSuite.getDSSManager();
        } catch (UnsupportedOperationException e) { // a suite without one (RADAR's)
            return null;
        }
    }

    /** the CWMS icon of the login windows: none here (the windows keep the default icon) */
    public static Image getImageIcon() {
        return null;
    }
}
