/*
 * Setup panel for the local authentication source: it shows the source's description in a label
 * and keeps the display name field disabled. On save it returns the single shared local instance,
 * whatever the panel holds.
 */
package mil.peldaren.usace.hec.serversuite.ui;

import hec.serversuite.data.LocalAuthenticationSource;

import java.awt.BorderLayout;

import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;

public final class CwmsLoginSetupLocalPanel extends CwmsLoginSetupPanel<LocalAuthenticationSource> {
    private final RmaJLabel _rmaJLabel = new RmaJLabel();

    public CwmsLoginSetupLocalPanel() {
        super();
        // _rmaJLabel is already set here because field initialisers run after super(), so
        // buildCenterPanel, called from initComponents, can add it.
        initComponents();
        disableDisplayName();
    }

    @Override
    public void fillPanel(LocalAuthenticationSource cwmsAuthenticationSource) {
        super.fillPanel(cwmsAuthenticationSource);
        _rmaJLabel.setText(cwmsAuthenticationSource.getDescription());
    }

    @Override
    public LocalAuthenticationSource savePanel() {
        return LocalAuthenticationSource.getInstance();
    }

    @Override
    protected String getConnectionType() {
        return "Local";
    }

    @Override
    protected RmaJPanel buildCenterPanel() {
        RmaJPanel retval = new RmaJPanel(new BorderLayout());
        retval.add(_rmaJLabel, BorderLayout.CENTER);
        return retval;
    }
}
