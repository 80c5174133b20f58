/*
 * Placeholder setup panel for the no-op source: when built it shows a prompt to select or add a
 * CWMS data source. Once filled, it swaps that prompt for the source's description centred on a
 * flow row. It has an empty connection type and saves nothing.
 */
package mil.peldaren.usace.hec.serversuite.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;

import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;

final class CwmsLoginSetupNoopPanel extends CwmsLoginSetupPanel<NoopAuthenticationSource> {
    private final RmaJPanel _panel = new RmaJPanel();

    CwmsLoginSetupNoopPanel() {
        super();
        // Lays itself out directly rather than through initComponents, so no display name field or
        // Status button is shown.
        this.setLayout(new BorderLayout());
        this.add(buildCenterPanel(), BorderLayout.CENTER);
    }

    @Override
    public void fillPanel(NoopAuthenticationSource cwmsAuthenticationSource) {
        _panel.removeAll();
        _panel.setLayout(new BorderLayout());
        RmaJPanel center = new RmaJPanel(new FlowLayout(FlowLayout.CENTER));
        center.add(new RmaJLabel(cwmsAuthenticationSource.getDescription()));
        _panel.add(center, BorderLayout.CENTER);
        removeAll();
        add(_panel, BorderLayout.CENTER);
    }

    @Override
    public NoopAuthenticationSource savePanel() {
        return null;
    }

    @Override
    protected String getConnectionType() {
        return "";
    }

    @Override
    protected RmaJPanel buildCenterPanel() {
        RmaJPanel center = new RmaJPanel(new BorderLayout());
        RmaJPanel topLeft = new RmaJPanel(new FlowLayout(FlowLayout.CENTER));
        topLeft.add(new JLabel("Select or add a CWMS Data Source"), BorderLayout.CENTER);
        center.add(topLeft, BorderLayout.CENTER);
        return center;
    }
}
