/*
 * Shows, in a modal dialog, one tab for each server of the login, pairing the given names with the
 * file manager and the DSS manager in that order. Each tab holds a two-column table that
 * buildModel fills from the server's properties, sorted by name. A null server or a failed remote
 * call becomes a single explanatory row, so the dialog still opens.
 */
package mil.peldaren.usace.hec.serversuite.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import mil.peldaren.usace.hec.rmi.csinterface.ControllableServer;
import mil.peldaren.usace.hec.rmi.csinterface.DSSManager;
import mil.peldaren.usace.hec.rmi.csinterface.RmiFileManager;

import rma.swing.RmaJButton;
import rma.swing.RmaJDialog;
import rma.swing.RmaJPanel;

/**
 * The system properties of the servers of the current login, one tab per server (the file manager, then the DSS
 * file manager), as their {@code getServerProperties()} give them.
 */
final class ServerPropertiesDlg extends RmaJDialog {
    private static final Logger LOGGER = Logger.getLogger(ServerPropertiesDlg.class.getName());

    ServerPropertiesDlg(JDialog parent, String[] names, RmiFileManager fileManager, DSSManager dssManager) {
        super(parent, true);
        setTitle("Server Properties");
        JTabbedPane tabs = new JTabbedPane();
        // Names and servers pair by index: names[0] titles the file manager's tab and names[1] the
        // DSS manager's. The loop stops at the shorter array, so extra names are ignored and a
        // short names array leaves a server with no tab.
        ControllableServer[] servers = {fileManager, dssManager};
        for (int i = 0; i < names.length && i < servers.length; i++) {
            tabs.addTab(names[i], new JScrollPane(new JTable(buildModel(servers[i]))));
        }
        getContentPane().add(tabs, BorderLayout.CENTER);
        RmaJPanel south = new RmaJPanel(new FlowLayout(FlowLayout.RIGHT));
        RmaJButton close = new RmaJButton("Close");
        // Close only hides the dialog; nothing here disposes it.
        close.addActionListener(e -> setVisible(false));
        south.add(close);
        getContentPane().add(south, BorderLayout.SOUTH);
        setSize(600, 400);
        setLocationRelativeTo(parent);
    }

    private static DefaultTableModel buildModel(ControllableServer server) {
        DefaultTableModel model = new DefaultTableModel(new Object[]{"Property", "Value"}, 0);
        // With no server (not connected), the table gets this one row instead of staying empty.
        if (server == null) {
            model.addRow(new Object[]{"", "Not connected"});
            return model;
        }
        try {
            Properties properties = server.getServerProperties();
            // The TreeMap orders the rows by property name. stringPropertyNames also takes in
            // default properties and leaves out any entry whose key or value is not a String.
            Map<String, String> sorted = new TreeMap<>();
            properties.stringPropertyNames().forEach(n -> sorted.put(n, properties.getProperty(n)));
            sorted.forEach((name, value) -> model.addRow(new Object[]{name, value}));
        } catch (RemoteException e) {
            LOGGER.log(Level.WARNING, "Cannot read the server's properties", e);
            model.addRow(new Object[]{"", "Error: " + e.getMessage()});
        }
        return model;
    }
}
