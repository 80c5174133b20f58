/*
 * Tests the setup dialog and the chooser over one local source and two RADAR sources. The setup
 * tests run wholly inside one invokeAndWait: they add a source through the first menu, rename one,
 * remove one, and check the list the dialog holds. The chooser test runs
 * launchServerSuiteChooserDialog on another thread, finds the chooser once it shows, presses its
 * confirm button, and checks both the source returned and the sources kept in Preferences. find is
 * shared with ServerInfoPanelTest.
 */
package mil.peldaren.usace.hec.serversuite.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.serversuite.data.CwmsAuthenticationSource;
import hec.serversuite.data.CwmsLoginUtil;
import hec.serversuite.data.LocalAuthenticationSource;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.prefs.Preferences;
import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import mil.peldaren.usace.hec.serversuite.radar.RadarAuthenticationSource;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The data-source setup dialog and the chooser, over the sources kept in a Preferences node of the test's own.
 */
class ServerSuiteSetupDialogTest {
    private static final String NODE = "hec-test-setup-dialog";
    private static final RadarAuthenticationSource TULSA =
            new RadarAuthenticationSource("Tulsa", "http://127.0.0.1:8091/cwms-data/", "SWT");
    private static final LocalAuthenticationSource LOCAL = LocalAuthenticationSource.getInstance();
    private static final RadarAuthenticationSource OMAHA =
            new RadarAuthenticationSource("Omaha", "http://127.0.0.1:8092/cwms-data/", "NWO");

    @BeforeAll
    static void ownPreferences() {
        System.setProperty("hec.serversuite.preferences", NODE);
    }

    @AfterAll
    static void removePreferences() throws Exception {
        Preferences.userRoot().node(NODE).removeNode();
    }

    /**
     * Returns every component of the given type that passes the test, searching depth first so
     * that a parent comes before its children. The list is empty when nothing matches, and hidden
     * components are not filtered out.
     */
    static <T extends Component> List<T> find(Container container, Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && test.test(type.cast(component))) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(find((Container) component, type, test));
            }
        }
        return found;
    }

    @Test
    void setupDialogAddsAndRemovesASource() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The sources are wrapped in a new ArrayList so the dialog gets a list it can change;
            // List.of alone gives an unmodifiable one.
            CwmsLoginSetupDialog dialog = new CwmsLoginSetupDialog(null, new ArrayList<>(List.of(LOCAL, TULSA)));
            // Presses menu 0, then its first item (a submenu), then that submenu's first item. The
            // three fields that appear are taken in tree order as display name, URL and office id,
            // as the expected source below shows.
            JMenu edit = dialog.getJMenuBar().getMenu(0);
            JMenu add = (JMenu) edit.getItem(0);
            add.getItem(0).doClick();
            List<JTextField> fields = find(dialog.getContentPane(), JTextField.class, f -> true);
            assertEquals(3, fields.size());
            fields.get(0).setText("Here");
            fields.get(1).setText("http://127.0.0.1:18300/cwms-data/");
            fields.get(2).setText("SWT");
            find(dialog.getContentPane(), AbstractButton.class, b -> "Apply".equals(b.getText())).get(0).doClick();
            // Apply appends the new source after the two given, so the order is LOCAL, TULSA, then
            // the new one.
            assertEquals(List.of(LOCAL, TULSA, new RadarAuthenticationSource("Here", "http://127.0.0.1:18300/cwms-data/", "SWT")),
                    dialog.getAuthenticationSources());

            dialog._cwmsAuthenticationSourceJList.setSelectedValue(LOCAL, false);
            // With the local source selected, exactly one CwmsLoginSetupLocalPanel shows. Item 2
            // of the menu, which removes a source below, is disabled for it.
            assertEquals(1, find(dialog.getContentPane(), CwmsLoginSetupLocalPanel.class, p -> true).size());
            assertFalse(edit.getItem(2).isEnabled());
            dialog._cwmsAuthenticationSourceJList.setSelectedValue(TULSA, false);
            // With TULSA selected, item 2 removes it, leaving the local source and the new one,
            // which are checked by display name.
            edit.getItem(2).doClick();
            assertEquals(List.of("Local", "Here"), dialog.getAuthenticationSources().stream()
                    .map(CwmsAuthenticationSource::getDisplayName).collect(Collectors.toList()));
            dialog.dispose();
        });
    }

    @Test
    void renamingASourceAloneEnablesApplyAndKeepsTheNewName() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            CwmsLoginSetupDialog dialog = new CwmsLoginSetupDialog(null, new ArrayList<>(List.of(LOCAL, TULSA)));
            dialog._cwmsAuthenticationSourceJList.setSelectedValue(TULSA, false);
            // Only field 0 of the selected source's panel, its display name, is changed.
            find(dialog.getContentPane(), JTextField.class, f -> true).get(0).setText("Tulsa West");
            AbstractButton apply = find(dialog.getContentPane(), AbstractButton.class, b -> "Apply".equals(b.getText())).get(0);
            assertTrue(apply.isEnabled(), "Apply after the Display Name alone changed");
            apply.doClick();
            // The renamed source keeps TULSA's URL and office and replaces TULSA in place, after
            // LOCAL.
            assertEquals(List.of(LOCAL, new RadarAuthenticationSource("Tulsa West", TULSA.getRadarRootUrl(), "SWT")),
                    dialog.getAuthenticationSources());
            dialog.dispose();
        });
    }

    @Test
    void chooserReturnsTheSelectedSourceAndKeepsTheOthers() throws Exception {
        // Both sources are kept first, so the chooser's filter has two sources to work on.
        CwmsLoginUtil.setLastLoginServerUrls(List.of(TULSA, OMAHA));
        // The chooser blocks until it closes, so it runs in supplyAsync. Its filter keeps only
        // sources whose office is SWT, which leaves TULSA alone.
        CompletableFuture<CwmsAuthenticationSource> chosen = CompletableFuture.supplyAsync(() ->
                ServerSuiteUiFactory.launchServerSuiteChooserDialog(null,
                        s -> "SWT".equals(((RadarAuthenticationSource) s).getOfficeId())));
        ServerSuiteChooserDialog[] dialog = new ServerSuiteChooserDialog[1];
        // The same polling as CwmsLoginDialogTest.showing: up to 100 scans, 100 ms apart, each on
        // the event thread.
        for (int i = 0; i < 100 && dialog[0] == null; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof ServerSuiteChooserDialog && window.isShowing()) {
                        dialog[0] = (ServerSuiteChooserDialog) window;
                    }
                }
            });
        }
        assertNotNull(dialog[0]);
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(List.of(TULSA), dialog[0].getAuthenticationSources());
            assertEquals("Select", dialog[0]._okButton.getText());
            dialog[0]._cwmsAuthenticationSourceJList.setSelectedIndex(0);
            // Pressing the confirm button with row 0 selected must complete the future with that
            // source.
            dialog[0]._okButton.doClick();
        });
        assertEquals(TULSA, chosen.get(10, TimeUnit.SECONDS));
        List<CwmsAuthenticationSource> kept = CwmsLoginUtil.buildPreferenceServers();
        // Choosing must not drop the filtered-out source from Preferences; both sources remain.
        assertTrue(kept.contains(OMAHA) && kept.contains(TULSA), kept.toString());
        dialog[0].dispose();
    }
}
