// Stand-in for HEC's hec.serversuite.data.CwmsLoginUtil (not served): keeps the list of data sources, the last user
// and the last server in java.util.prefs, under the user node -Dhec.serversuite.preferences names (default
// hec/serversuite/login). Each source is a child node "0", "1", ... of "servers", written and read by the
// serializer registered for its type (the "Local" source is written as its type alone).
package hec.serversuite.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

public final class CwmsLoginUtil {

    private static final Logger LOGGER = Logger.getLogger(CwmsLoginUtil.class.getName());
    private static final String SERVERS = "servers";
    private static final String SOURCE_TYPE = "cwms_source_type";
    private static final String LOCAL = "local";
    private static final String LAST_USER = "last_user";
    private static final String LAST_LOGIN_SERVER = "last_login_server";

    private CwmsLoginUtil() {
    }

    private static Preferences getPreferences() {
        return Preferences.userRoot().node(System.getProperty("hec.serversuite.preferences", "hec/serversuite/login"));
    }

    /** the data sources kept, in their order; a new list the caller may change */
    public static List<CwmsAuthenticationSource> buildPreferenceServers() {
        List<CwmsAuthenticationSource> retval = new ArrayList<>();
        try {
            Preferences servers = getPreferences().node(SERVERS);
            String[] names = servers.childrenNames();
            Arrays.sort(names, Comparator.comparingInt(Integer::parseInt));
            for (String name : names) {
                Preferences node = servers.node(name);
                if (LOCAL.equals(node.get(SOURCE_TYPE, ""))) {
                    retval.add(LocalAuthenticationSource.getInstance());
                } else {
                    fromPreferences(node).ifPresent(retval::add);
                }
            }
        } catch (BackingStoreException | NumberFormatException e) {
            LOGGER.log(Level.WARNING, "Cannot read the CWMS data sources", e);
        }
        return retval;
    }

    @SuppressWarnings("unchecked")
    private static Optional<CwmsAuthenticationSource> fromPreferences(Preferences node) {
        for (CwmsAuthenticationSourceSerializer<?> serializer
                : Lookup.getDefault().lookupAll(CwmsAuthenticationSourceSerializer.class)) {
            Optional<? extends CwmsAuthenticationSource> source = serializer.fromPreferences(node);
            if (source.isPresent()) {
                return (Optional<CwmsAuthenticationSource>) source;
            }
        }
        LOGGER.log(Level.FINE, "No serializer reads {0}", node);
        return Optional.empty();
    }

    /** the data source an XML element of its type gives (its serializer reads it), empty when none reads it */
    @SuppressWarnings("unchecked")
    public static Optional<CwmsAuthenticationSource> fromXml(String xml) {
        for (CwmsAuthenticationSourceSerializer<?> serializer
                : Lookup.getDefault().lookupAll(CwmsAuthenticationSourceSerializer.class)) {
            Optional<? extends CwmsAuthenticationSource> source = serializer.fromXml(xml);
            if (source.isPresent()) {
                return (Optional<CwmsAuthenticationSource>) source;
            }
        }
        return Optional.empty();
    }

    /** the source as one line of XML (a "source" element its type's serializer fills), empty without a serializer */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Optional<String> toXml(CwmsAuthenticationSource source) {
        CwmsAuthenticationSourceSerializer serializer =
                Lookups.forPath(source.getLookup()).lookup(CwmsAuthenticationSourceSerializer.class);
        if (serializer == null) {
            return Optional.empty();
        }
        Element element = new Element("source");
        serializer.toXml(source, element);
        return Optional.of(new XMLOutputter(Format.getCompactFormat().setOmitDeclaration(true)).outputString(element));
    }

    /** keeps these data sources, in this order, in place of those kept before */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void setLastLoginServerUrls(List<CwmsAuthenticationSource> authenticationSources) {
        try {
            Preferences servers = getPreferences().node(SERVERS);
            servers.removeNode();
            servers = getPreferences().node(SERVERS);
            int index = 0;
            for (CwmsAuthenticationSource source : authenticationSources) {
                if (source.equals(LocalAuthenticationSource.getInstance())) {
                    servers.node(Integer.toString(index++)).put(SOURCE_TYPE, LOCAL);
                    continue;
                }
                CwmsAuthenticationSourceSerializer serializer =
                        Lookups.forPath(source.getLookup()).lookup(CwmsAuthenticationSourceSerializer.class);
                if (serializer == null) {
                    LOGGER.log(Level.WARNING, "No serializer for {0} at {1}", new Object[]{source, source.getLookup()});
                } else {
                    serializer.toPreference(source, servers.node(Integer.toString(index++)));
                }
            }
            getPreferences().flush();
        } catch (BackingStoreException e) {
            LOGGER.log(Level.WARNING, "Cannot keep the CWMS data sources", e);
        }
    }

    /** the display name of the source last logged in to, "" before any login */
    public static String getLastLoginServer() {
        return getPreferences().get(LAST_LOGIN_SERVER, "");
    }

    public static void setLastLoginServer(CwmsAuthenticationSource source) {
        getPreferences().put(LAST_LOGIN_SERVER, source.getDisplayName());
    }

    public static String getLastUser() {
        return getPreferences().get(LAST_USER, "");
    }

    public static void setLastUser(String user) {
        getPreferences().put(LAST_USER, user);
    }

    /** whether an RMI server suite may be logged in to with user name and password (-Dhec.serversuite.rmiWithoutCac) */
    public static boolean isRmiWithoutCacSupported() {
        return Boolean.getBoolean("hec.serversuite.rmiWithoutCac");
    }

    /** the same source, possibly as another copy (read again from the preferences) */
    public static boolean matches(CwmsAuthenticationSource source, CwmsAuthenticationSource other) {
        return source != null && source.equals(other);
    }
}
