/*
 * Base for the per-connection-type setup panels. A subclass constructor calls initComponents,
 * which puts a display name row on top and, below it, a box titled with getConnectionType that
 * holds the subclass's buildCenterPanel and a Status button. Edits to the display name, or to any
 * field a subclass hooks to _modifiedListener, call setModified(true). Pressing Status fires an
 * UPDATE_STATUS property change for listeners to act on. fillPanel loads the source's display name
 * into the field and getDisplayName reads it back.
 */
package mil.peldaren.usace.hec.serversuite.ui;

import hec.serversuite.data.CwmsAuthenticationSource;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTextField;

public abstract class CwmsLoginSetupPanel<T extends CwmsAuthenticationSource> extends RmaJPanel implements LoginSetupPanel<T> {

    static final String UPDATE_STATUS_PROPERTY_CHANGED = "UPDATE_STATUS";

    private final RmaJTextField _displayNameField = new RmaJTextField();

    /** marks the panel modified when the text of a field it listens to changes */
    protected final DocumentListener _modifiedListener = new DocumentListener() {
        @Override
        public void insertUpdate(DocumentEvent e) {
            setModified(true);
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            setModified(true);
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            setModified(true);
        }
    };

    /**
     * Returns the panel itself, so a lookup result typed as LoginSetupPanel also yields its Swing
     * component.
     */
    @Override
    public final CwmsLoginSetupPanel<T> getPanel() {
        return this;
    }

    /**
     * Overrides that skip super, as the no-op panel's does, leave the display name field
     * untouched.
     */
    @Override
    public void fillPanel(T cwmsAuthenticationSource) {
        _displayNameField.setText(cwmsAuthenticationSource.getDisplayName());
    }

    /**
     * Calls the abstract getConnectionType and buildCenterPanel, so any subclass fields they use
     * must already be set; field initialisers have run by the time a subclass constructor body
     * calls this.
     */
    protected final void initComponents() {
        setLayout(new BorderLayout());
        add(buildNamePanel(), BorderLayout.NORTH);
        _displayNameField.getDocument().addDocumentListener(_modifiedListener);

        RmaJPanel center = new RmaJPanel(new BorderLayout());
        center.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createStrokeBorder(new BasicStroke(0.4f), Color.BLACK),
                "<html><b>Connection Type: </b>" + getConnectionType() + "</html>"));
        center.add(buildCenterPanel(), BorderLayout.CENTER);

        RmaJPanel status = new RmaJPanel(new FlowLayout(FlowLayout.RIGHT));
        RmaJButton statusButton = new RmaJButton("Status");
        status.add(statusButton);
        // firePropertyChange still notifies with null old and new values, because Swing only drops
        // the event when both are non-null and equal.
        statusButton.addActionListener(e -> firePropertyChange(UPDATE_STATUS_PROPERTY_CHANGED, null, null));

        center.add(status, BorderLayout.SOUTH);

        add(center, BorderLayout.CENTER);
    }

    protected abstract String getConnectionType();

    protected abstract RmaJPanel buildCenterPanel();

    private RmaJPanel buildNamePanel() {
        RmaJPanel retval = new RmaJPanel(new FlowLayout(FlowLayout.LEFT));
        RmaJPanel namePanel = new RmaJPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.insets = RmaInsets.INSETS5555;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        namePanel.add(new RmaJLabel("<html><b>Display Name: </b></html>"), gbc);

        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.insets = RmaInsets.INSETS0555;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        namePanel.add(_displayNameField, gbc);
        // Preferred width is fixed at 300 pixels with the field's natural height; the left-aligned
        // FlowLayout wrapper sizes the row to its preferred size, so the field keeps that width.
        _displayNameField.setPreferredSize(new Dimension(300, _displayNameField.getPreferredSize().height));

        retval.add(namePanel);

        return retval;
    }

    public final void disableDisplayName() {
        _displayNameField.setEnabled(false);
    }

    public final String getDisplayName() {
        return _displayNameField.getText();
    }

}
