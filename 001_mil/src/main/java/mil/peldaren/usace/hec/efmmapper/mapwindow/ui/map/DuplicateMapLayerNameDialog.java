/*
 * Shows a warning icon and a message naming the layer, with two buttons that each record a choice
 * and hide the dialog; modality is the caller's choice. When the dialog is shown modally, the
 * caller reads getSelectionType after setVisible returns: RENAME (0) means prompt for another
 * name, and CANCELED (-1) means give up.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.text.MessageFormat;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Tells that a map layer of the name asked for already exists; "Choose Another Name" (selection 0) lets the
 * caller ask again, "Cancel" or closing (-1) gives up.
 */
public class DuplicateMapLayerNameDialog extends javax.swing.JDialog
{
	String _layerName;

	public DuplicateMapLayerNameDialog(java.awt.Window parent, String title, java.awt.Dialog.ModalityType modalityType, String layerName)
	{
		super(parent, title, modalityType);
		_layerName = layerName;
		initComponents();
	}

	private void initComponents()
	{
		setLayout(new java.awt.GridBagLayout());
		Icon icon = UIManager.getDefaults().getIcon("OptionPane.warningIcon");
		GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new java.awt.Insets(5, 5, 5, 5), 0, 0);
		getContentPane().add(new JLabel(icon), gbc);
		String msg = "A map layer named \"{0}\" already exists.";
		gbc = new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new java.awt.Insets(5, 5, 5, 5), 0, 0);
		// The name is a MessageFormat argument, not part of the pattern, so quotes or braces in it
		// appear as typed.
		getContentPane().add(new JLabel(MessageFormat.format(msg, _layerName)), gbc);
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		// The button panel spans both columns of the second row and takes the spare width.
		gbc = new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 0, 0, 0), 0, 0);
		getContentPane().add(panel, gbc);

		JButton renameButton = new JButton("Choose Another Name");
		renameButton.addActionListener(e -> {_buttonSelection = RENAME; setVisible(false);});
		panel.add(renameButton);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(e -> {_buttonSelection = CANCELED; setVisible(false);});
		panel.add(cancelButton);
	}

	public int getSelectionType() {
		return _buttonSelection;
	}

	/**
	 * Starts at CANCELED, so closing the dialog from its title bar without pressing a button
	 * reports -1.
	 */
	int _buttonSelection = -1;
	public final static int RENAME   = 0;
	public final static int CANCELED = -1;
}
