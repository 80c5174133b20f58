/*
 * Tests ServerInfoPanel after a real login through ServerSuiteUtil to a local RadarServer. One
 * test collects the text of every JLabel in the panel and looks for the source's URL. The other
 * shows the panel in a dialog, presses its Properties button and checks the two tables of the
 * Server Properties dialog. Each test logs off before the server is stopped in finally, using
 * helpers from ServerSuiteSetupDialogTest and CwmsLoginDialogTest to find components and wait for
 * the dialog.
 */
package mil.peldaren.usace.hec.serversuite.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import hec.serversuite.ServerSuiteUtil;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import mil.peldaren.usace.hec.serversuite.radar.RadarAuthenticationSource;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubs.radar.RadarServer;

/**
 * The server-info panel after a login to the RADAR stand-in on 127.0.0.1 (and the PostgreSQL database behind it).
 */
class ServerInfoPanelTest {
    private static final String NODE = "hec-test-server-info";

    @BeforeAll
    static void ownPreferences() {
        System.setProperty("hec.serversuite.preferences", NODE);
    }

    @AfterAll
    static void removePreferences() throws Exception {
        Preferences.userRoot().node(NODE).removeNode();
    }

    /**
     * Adds the text of every JLabel at any depth, in tree order. A JLabel is itself a Container,
     * so its children are searched as well.
     */
    private static void texts(Container container, List<String> texts) {
        for (Component component : container.getComponents()) {
            if (component instanceof JLabel) {
                texts.add(((JLabel) component).getText());
            }
            if (component instanceof Container) {
                texts((Container) component, texts);
            }
        }
    }

    @Test
    void panelShowsTheUrlOfTheSourceLoggedIn() throws Exception {
        HttpServer server = RadarServer.start(0);
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + RadarServer.ROOT;
            RadarAuthenticationSource source = new RadarAuthenticationSource("Here", url, "SWT");
            // Logs in with an empty user name and an empty password to the RADAR source at the
            // running server's URL.
            ServerSuiteUtil.login("ServerInfoPanelTest", source, "", new char[0]);
            List<String> texts = new ArrayList<>();
            // The panel is built and read on the event thread, and the collected texts are checked
            // only after invokeAndWait returns.
            SwingUtilities.invokeAndWait(() -> {
                ServerInfoPanel panel = new ServerInfoPanel();
                // The panel must give back the source it was given, compared with equals.
                panel.setSelectedServer(source);
                assertEquals(source, panel.getSelectedServer());
                texts(panel, texts);
            });
            assertTrue(texts.contains(url), texts.toString());
            ServerSuiteUtil.getServerSuite().logoff();
        } finally {
            server.stop(0);
        }
    }

    @Test
    void propertiesAfterARadarLoginShowTheRmiServersNotConnected() throws Exception {
        HttpServer server = RadarServer.start(0);
        JDialog host = new JDialog();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + RadarServer.ROOT;
            ServerSuiteUtil.login("ServerInfoPanelTest", new RadarAuthenticationSource("Here", url, "SWT"), "", new char[0]);
            SwingUtilities.invokeAndWait(() -> {
                host.add(new ServerInfoPanel());
                host.pack();
                host.setVisible(true);
            });
            // the Properties dialog is modal: pressed later, so that the test goes on while it shows
            SwingUtilities.invokeLater(() -> ServerSuiteSetupDialogTest.find(host, AbstractButton.class,
                    b -> "Properties".equals(b.getText())).get(0).doClick());
            // showing waits up to about 10 s and gives null if the dialog never shows, which
            // assertNotNull then reports.
            ServerPropertiesDlg properties = CwmsLoginDialogTest.showing(ServerPropertiesDlg.class);
            assertNotNull(properties, "the Server Properties dialog");
            SwingUtilities.invokeAndWait(() -> {
                List<JTable> tables = ServerSuiteSetupDialogTest.find(properties, JTable.class, t -> true);
                // Exactly two tables are expected, and after a RADAR login row 0, column 1 of each
                // must read Not connected.
                assertEquals(2, tables.size(), "FileManager and DssFileManager");
                tables.forEach(t -> assertEquals("Not connected", t.getValueAt(0, 1)));
                properties.dispose();
            });
            ServerSuiteUtil.getServerSuite().logoff();
        } finally {
            // The host dialog is disposed on the event thread before the server stops, even when
            // an assertion has failed.
            SwingUtilities.invokeAndWait(host::dispose);
            server.stop(0);
        }
    }
}
