/*
 * Looks up the servers behind an authentication source on a SwingWorker background thread and
 * writes their URLs into a caller-supplied map of labels keyed by server name. When the work ends,
 * done runs on the event dispatch thread. It resets every label to Not Found with no icon and
 * makes it opaque, then overwrites each label whose key appears in the result with that server's
 * URL. The local source, cancellation and a failed lookup all leave every label at Not Found.
 */
package mil.peldaren.usace.hec.serversuite.ui;

import hec.serversuite.data.ClientServerInfo;
import hec.serversuite.data.CwmsAuthenticationSource;
import hec.serversuite.data.LocalAuthenticationSource;

import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.function.BiConsumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingWorker;

class GetServerSwingWorker extends SwingWorker<Map<String, ClientServerInfo>, Object> {

    private static final String NOT_FOUND = "Not Found";
    private final CwmsAuthenticationSource _serverInfo;
    private final Map<String, JLabel> _labelMap;

    GetServerSwingWorker(CwmsAuthenticationSource serverInfo, Map<String, JLabel> labelMap) {
        _serverInfo = serverInfo;
        _labelMap = labelMap;
    }

    @Override
    protected void done() {
        try {
            // The reset runs before the cancel check, so stale URLs are cleared even when the
            // worker was cancelled.
            setLabels(NOT_FOUND, null);
            if (!isCancelled()) {
                // get does not block here because the work has finished; an exception from
                // lookupServers arrives as ExecutionException.
                Map<String, ClientServerInfo> serverMap = get();
                if (serverMap != null) {
                    BiConsumer<String, ClientServerInfo> action =
                            (strUrl, serverInfo) -> setServerLabel(strUrl, serverInfo.getUrl());
                    serverMap.forEach(action);
                }
            }
        } catch (InterruptedException e) {
            Logger.getLogger(ServerInfoPanel.class.getName())
                    .log(Level.FINE, "Server Info Panel swing worker interrupted.", e);
            // Restores the interrupt flag that catching InterruptedException cleared.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Logger.getLogger(ServerInfoPanel.class.getName())
                    .log(Level.FINE, "Server Info Panel swing worker server lookup failed.", e);
        }
    }

    @Override
    protected Map<String, ClientServerInfo> doInBackground() throws Exception {
        return getServerMap(_serverInfo);
    }

    private void setLabels(String text, ImageIcon icon) {
        BiConsumer<String, JLabel> action = (string, jLabel) -> {
            jLabel.setText(text);
            jLabel.setIcon(icon);
            jLabel.setOpaque(true);
        };
        _labelMap.forEach(action);
    }

    private Map<String, ClientServerInfo> getServerMap(CwmsAuthenticationSource serverInfo) {
        if (serverInfo.equals(LocalAuthenticationSource.getInstance()))
            return null;
        return serverInfo.lookupServers();
    }

    private void setServerLabel(String serverName, String label) {
        JLabel jLabel = _labelMap.get(serverName);
        if (jLabel != null)
            jLabel.setText(label);
    }

}
