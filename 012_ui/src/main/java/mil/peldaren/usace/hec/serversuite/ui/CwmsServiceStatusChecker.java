/*
 * Runs server status checks for an authentication source off the caller's thread and maps a status
 * to a 16x16 icon. Checks go to one dedicated worker thread, so they run one at a time in
 * submission order. A null source yields UNKNOWN, and a ClientAuthenticationException yields
 * ALL_OFFLINE with the exception's message.
 */
package mil.peldaren.usace.hec.serversuite.ui;

import hec.serversuite.ClientAuthenticationException;
import hec.serversuite.data.CwmsAuthenticationSource;
import hec.serversuite.data.CwmsServersStatus;

import java.awt.Image;
import java.net.URL;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

final class CwmsServiceStatusChecker {
    private static final Logger LOGGER = Logger.getLogger(CwmsServiceStatusChecker.class.getName());

    private final ExecutorService _serverStatusExecutor = Executors.newSingleThreadExecutor(r -> new Thread(r, "CWMS Server Status Thread"));

    CompletableFuture<CwmsServersStatus> checkServerStatus(CwmsAuthenticationSource cwmsAuthenticationSource) {
        return CompletableFuture.supplyAsync(() -> {
            CwmsServersStatus retval = new CwmsServersStatus(CwmsServersStatus.CwmsServersOnline.UNKNOWN, "");
            try {
                if (cwmsAuthenticationSource != null) {
                    retval = cwmsAuthenticationSource.testServerStatus();
                }
            } catch (ClientAuthenticationException e) {
                LOGGER.log(Level.FINE, "Error attempting unauthenticated connection to the server", e);
                // Other runtime exceptions escape the supplier and complete the future
                // exceptionally.
                retval = new CwmsServersStatus(CwmsServersStatus.CwmsServersOnline.ALL_OFFLINE, e.getMessage());
            }
            return retval;
        }, _serverStatusExecutor);
    }

    void shutdown() {
        // Interrupts a running check and drops queued ones, whose futures then never complete;
        // later checkServerStatus calls are rejected with RejectedExecutionException.
        _serverStatusExecutor.shutdownNow();
    }

    static Image getStatusImage(CwmsServersStatus cwmsServersStatus) {
        // The unknown icon is also used for a null status.
        String iconPath = "hec/login/gui/setup/connection_unknown.png";

        if (cwmsServersStatus != null) {
            switch (cwmsServersStatus.getCwmsServersOnline()) {
                case UNKNOWN:
                    iconPath = "hec/login/gui/setup/connection_unknown.png";
                    break;
                case ALL_OFFLINE:
                    iconPath = "hec/login/gui/setup/connection_invalid.png";
                    break;
                case ALL_ONLINE:
                    iconPath = "hec/login/gui/setup/connection_valid.png";
                    break;
                case SOME_ONLINE:
                    iconPath = "hec/login/gui/setup/connection_missing_servers.png";
                    break;
            }
        }

        // Loaded through the context class loader; a missing resource gives a null image rather
        // than an error.
        URL resource = Thread.currentThread().getContextClassLoader().getResource(iconPath);
        Image image = null;
        if (resource != null) {
            image = new ImageIcon(resource).getImage();
            // Every icon that is found is scaled to 16 by 16 pixels.
            image = image.getScaledInstance(16, 16, Image.SCALE_SMOOTH);
        }
        return image;
    }
}
