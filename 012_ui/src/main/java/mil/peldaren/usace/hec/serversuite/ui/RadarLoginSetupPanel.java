/*
 * Edits a RADAR authentication source in the setup panel. fillPanel copies the source's root URL
 * and office into two text fields, and edits to those fields are reported through the listener the
 * base class holds. savePanel reads the fields back, trimmed, and builds a new source once the
 * display name, URL and office are all filled and the URL parses. The center panel puts the two
 * labels in the left column and the two stretching fields in the right.
 */
package mil.peldaren.usace.hec.serversuite.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.MalformedURLException;
import java.net.URL;

import mil.peldaren.usace.hec.serversuite.radar.RadarAuthenticationSource;

import rma.swing.RmaInsets;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTextField;

/**
 * The setup panel of a CWMS RADAR data source: its root URL and office. Registered at
 * {@link RadarAuthenticationSource#LOOKUP_PATH} (META-INF/namedservices).
 */
public final class RadarLoginSetupPanel extends CwmsLoginSetupPanel<RadarAuthenticationSource> {
    private final RmaJTextField _urlField = new RmaJTextField();
    private final RmaJTextField _officeField = new RmaJTextField();

    public RadarLoginSetupPanel() {
        super();
        initComponents();
        // Typing in either field reaches the base class's _modifiedListener, the same way as its
        // own fields do.
        _urlField.getDocument().addDocumentListener(_modifiedListener);
        _officeField.getDocument().addDocumentListener(_modifiedListener);
    }

    @Override
    public void fillPanel(RadarAuthenticationSource cwmsAuthenticationSource) {
        // The base class fills its part first, and only then are the two RADAR fields set.
        super.fillPanel(cwmsAuthenticationSource);
        _urlField.setText(cwmsAuthenticationSource.getRadarRootUrl());
        _officeField.setText(cwmsAuthenticationSource.getOfficeId());
    }

    @Override
    public RadarAuthenticationSource savePanel() throws LoginSetupException {
        // Every value is trimmed before the check, so a field holding only spaces counts as empty
        // and is refused.
        String name = getDisplayName().trim();
        String url = _urlField.getText().trim();
        String office = _officeField.getText().trim();
        if (name.isEmpty() || url.isEmpty() || office.isEmpty()) {
            throw new LoginSetupException("Display Name, RADAR URL and Office are needed.");
        }
        try {
            // Only the syntax is checked and nothing is contacted; a bare host name with no scheme
            // fails here for lack of a protocol.
            new URL(url);
        } catch (MalformedURLException e) {
            throw new LoginSetupException("Not a URL: " + url);
        }
        // Each save builds a new source, so the one given to fillPanel is left unchanged here.
        return new RadarAuthenticationSource(name, url, office);
    }

    @Override
    protected String getConnectionType() {
        return "CWMS RADAR";
    }

    @Override
    protected RmaJPanel buildCenterPanel() {
        RmaJPanel retval = new RmaJPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = RmaInsets.INSETS5555;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        // gridx stays RELATIVE, so each label, being first in its row, lands in column 0. The
        // fields added after it take column 1 with weightx 1 and horizontal fill, so only they
        // widen with the dialog.
        gbc.gridy = 0;
        retval.add(new RmaJLabel("RADAR URL:"), gbc);
        gbc.gridy = 1;
        retval.add(new RmaJLabel("Office:"), gbc);
        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridy = 0;
        retval.add(_urlField, gbc);
        gbc.gridy = 1;
        retval.add(_officeField, gbc);
        return retval;
    }
}
