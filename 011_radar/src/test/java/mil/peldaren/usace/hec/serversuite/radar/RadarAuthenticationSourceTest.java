/*
 * Two tests of RadarAuthenticationSource. One stores a source through CwmsLoginUtil's preference
 * list and through its XML serializer, and checks that each gives back an equal source. The other
 * starts a local RadarServer and reads testServerStatus for a correct root, for a path the server
 * does not serve, and for a server that has stopped. Both tests work in a Preferences node of
 * their own. The node is named by a system property set before any test and is removed after all
 * of them.
 */
package mil.peldaren.usace.hec.serversuite.radar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;
import hec.serversuite.data.CwmsAuthenticationSource;
import hec.serversuite.data.CwmsLoginUtil;
import hec.serversuite.data.CwmsServersStatus.CwmsServersOnline;
import java.util.List;
import java.util.prefs.Preferences;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubs.radar.RadarServer;

/**
 * The RADAR data source kept in Preferences and XML, and its status asked of the RADAR stand-in on 127.0.0.1.
 */
class RadarAuthenticationSourceTest {
    /**
     * The tests rely on the code under test reading the hec.serversuite.preferences property to
     * choose its Preferences node. removePreferences deletes this same node under the user root
     * once every test has run.
     */
    private static final String NODE = "hec-test-radar-source";

    @BeforeAll
    static void ownPreferences() {
        System.setProperty("hec.serversuite.preferences", NODE);
    }

    @AfterAll
    static void removePreferences() throws Exception {
        Preferences.userRoot().node(NODE).removeNode();
    }

    @Test
    void sourceIsKeptInPreferencesAndXml() throws Exception {
        RadarAuthenticationSource source = new RadarAuthenticationSource("Tulsa", "http://127.0.0.1:8091/cwms-data/", "SWT");
        CwmsLoginUtil.setLastLoginServerUrls(List.of(source));
        // buildPreferenceServers reads back what setLastLoginServerUrls wrote, so the equality
        // below checks a round trip through Preferences. The cast that follows also requires the
        // kept source to come back as a RadarAuthenticationSource.
        List<CwmsAuthenticationSource> kept = CwmsLoginUtil.buildPreferenceServers();
        assertEquals(List.of(source), kept);
        RadarAuthenticationSource read = (RadarAuthenticationSource) kept.get(0);
        assertEquals("SWT", read.getOfficeId());
        assertEquals("http://127.0.0.1:8091/cwms-data/", read.getRadarRootUrl());

        RadarAuthenticationSource.RadarAuthenticationSourceSerializer serializer =
                new RadarAuthenticationSource.RadarAuthenticationSourceSerializer();
        Element element = new Element("source");
        // toXml fills the given element. That element is printed to text with XMLOutputter because
        // fromXml takes a string, and orElseThrow fails the test if the text is not read back.
        serializer.toXml(source, element);
        RadarAuthenticationSource fromXml = serializer.fromXml(new XMLOutputter().outputString(element)).orElseThrow();
        assertEquals("Tulsa", fromXml.getDisplayName());
        assertEquals(source, fromXml);
        // A source element carrying version v2 must yield an empty Optional, not a source and not
        // an exception.
        assertEquals(java.util.Optional.empty(), serializer.fromXml("<source version=\"v2\">Tulsa</source>"));
    }

    @Test
    void statusIsOnlineWhileTheServerAnswers() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server's address on
        // the next line.
        HttpServer server = RadarServer.start(0);
        String root = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            RadarAuthenticationSource source = new RadarAuthenticationSource("Here", root + RadarServer.ROOT, "SWT");
            assertEquals(CwmsServersOnline.ALL_ONLINE, source.testServerStatus().getCwmsServersOnline());
            // A path the server does not serve must count as offline. Being offline therefore
            // depends on the answer at the root, not only on the host being up.
            RadarAuthenticationSource wrongPath = new RadarAuthenticationSource("Wrong", root + "/nothing/", "SWT");
            assertEquals(CwmsServersOnline.ALL_OFFLINE, wrongPath.testServerStatus().getCwmsServersOnline());
        } finally {
            server.stop(0);
        }
        // After stop(0) nothing listens on that port any more, so a new source with the same root
        // must report ALL_OFFLINE.
        RadarAuthenticationSource stopped = new RadarAuthenticationSource("Here", root + RadarServer.ROOT, "SWT");
        assertEquals(CwmsServersOnline.ALL_OFFLINE, stopped.testServerStatus().getCwmsServersOnline());
    }
}
