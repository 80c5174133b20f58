/*
 * Tests CwmsLoginDialog as opened by CwmsLoginDialogServiceImpl on a background thread. The test
 * finds the showing dialog and presses its login button twice through the event thread. It checks
 * that the handler's first refusal appears in the status while the dialog stays open, and that the
 * second press lets authenticateWithDialog return. The showing helper is shared with
 * ServerInfoPanelTest, which uses it to wait for another dialog.
 */
package mil.peldaren.usace.hec.serversuite.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.lang.LoginException;
import hec.serversuite.LoginHandler;
import hec.serversuite.data.CwmsAuthenticationSource;
import hec.serversuite.data.CwmsLoginUtil;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import mil.peldaren.usace.hec.serversuite.radar.RadarAuthenticationSource;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The login dialog, opened by its service on a source, handing the login to the host's handler.
 */
class CwmsLoginDialogTest {
    private static final String NODE = "hec-test-login-dialog";

    @BeforeAll
    static void ownPreferences() {
        System.setProperty("hec.serversuite.preferences", NODE);
    }

    @AfterAll
    static void removePreferences() throws Exception {
        Preferences.userRoot().node(NODE).removeNode();
    }

    /**
     * Searches the component tree depth first for the button named jButtonLogin and returns null
     * if there is none. When a nested container holds the button, that container is searched a
     * second time to return the result.
     */
    private static JButton loginButton(Container container) {
        for (Component component : container.getComponents()) {
            if ("jButtonLogin".equals(component.getName())) {
                return (JButton) component;
            }
            if (component instanceof Container && loginButton((Container) component) != null) {
                return loginButton((Container) component);
            }
        }
        return null;
    }

    /** @return the window of the type shown within 10 s, else null */
    static <T extends Window> T showing(Class<T> type) throws Exception {
        Window[] dialog = new Window[1];
        // Polls up to 100 times, 100 ms apart, so it waits about 10 s at most. Each scan of
        // Window.getWindows runs on the event thread through invokeAndWait, and the one-element
        // array carries the found window out of the lambda. If several windows match, the last one
        // listed wins.
        for (int i = 0; i < 100 && dialog[0] == null; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                for (Window window : Window.getWindows()) {
                    if (type.isInstance(window) && window.isShowing()) {
                        dialog[0] = window;
                    }
                }
            });
        }
        return type.cast(dialog[0]);
    }

    @Test
    void failedLoginIsShownAndALoginClosesTheDialog() throws Exception {
        // The handler below never connects, so the source's URL does not need to answer.
        RadarAuthenticationSource source = new RadarAuthenticationSource("Tulsa", "http://127.0.0.1:1/cwms-data/", "SWT");
        List<CwmsAuthenticationSource> tried = new CopyOnWriteArrayList<>();
        LoginHandler handler = new LoginHandler() {
            @Override
            public void login(CwmsAuthenticationSource s, String userName, char[] password) throws LoginException {
                tried.add(s);
                // The list also counts the calls: the first login throws LoginException and every
                // later one succeeds.
                if (tried.size() == 1) {
                    throw new LoginException("refused the first time", null);
                }
            }

            @Override
            public void cancel() {
            }
        };
        // authenticateWithDialog runs off the test thread because it is expected to block until
        // the dialog is done; the future completes when it returns.
        CompletableFuture<Void> shown = CompletableFuture.runAsync(() ->
                new CwmsLoginDialogServiceImpl().authenticateWithDialog("Test", source, false, handler));
        CwmsLoginDialog dialog = showing(CwmsLoginDialog.class);
        assertNotNull(dialog);
        SwingUtilities.invokeAndWait(() -> loginButton(dialog).doClick());
        // Waits up to about 5 s (100 × 50 ms) for the status to show the refusal, because the
        // click does not guarantee that the login has finished.
        for (int i = 0; i < 100 && !dialog.getStatus().contains("refused"); i++) {
            Thread.sleep(50);
        }
        assertTrue(dialog.getStatus().contains("refused the first time"), dialog.getStatus());
        assertTrue(dialog.isShowing());

        SwingUtilities.invokeAndWait(() -> loginButton(dialog).doClick());
        // The second, successful login must let authenticateWithDialog return within 10 s;
        // otherwise get throws TimeoutException.
        shown.get(10, TimeUnit.SECONDS);
        assertEquals(List.of(source, source), tried);
        // After the successful login, the source's display name is expected to be recorded as the
        // last login server.
        assertEquals("Tulsa", CwmsLoginUtil.getLastLoginServer());
        dialog.dispose();
    }
}
