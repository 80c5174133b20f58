/*
 * Lets the user pick one ProgramOrderItem from a combo box and shows its description and script in
 * read-only fields. A caller loads the choices with fillForm(Vector), shows the dialog, then
 * checks isCanceled and reads getModel. Selecting an item in the combo refreshes the two read-only
 * fields through fillForm(ProgramOrderItem). OK hides the dialog only when an item is selected,
 * while Cancel and the close box both go through cancelAction.
 */
package mil.peldaren.usace.hec.rmi.client;

import hec.supplemental.model.ProgramOrderItem;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextArea;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;

/**
 * Dialog for selecting a supplemental program.
 */
public class SelectSupplementalModelDialog extends RmaJDialog {
	private RmaJComboBox modelName;
	private RmaJTextArea modelDescription;
	private RmaJTextField modelScript;
	private ButtonCmdPanel cmdPanel;
	/**
	 * Stays false until cancelAction sets it; okAction sets it back to false after hiding the
	 * dialog.
	 */
	private boolean _isCanceled = false;

	/**
	 * @param parent javax.swing.JDialog
	 * @param modal boolean
	 */
	public SelectSupplementalModelDialog(JDialog parent, boolean modal) {
		super(parent, modal);
		GridBagConstraints gbc;
		
		getContentPane().setLayout(new GridBagLayout());
		setSize(400, 200);
		setLocation();
		setTitle("Select Program");
		// Name
		JLabel label = new JLabel("Name:");
		label.setDisplayedMnemonic('n');
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = gbc.NONE;
		gbc.anchor = gbc.NORTHWEST;
		gbc.insets = RmaInsets.insets(5, 5, 0, 0);
		getContentPane().add(label, gbc);

		modelName = new RmaJComboBox();
		modelName.setModel(new RmaListModel(true));
		label.setLabelFor(modelName);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.fill = gbc.HORIZONTAL;
		gbc.anchor = gbc.NORTHWEST;
		gbc.insets = RmaInsets.insets(5, 5, 0, 0);
		gbc.weightx = 1.0;
		getContentPane().add(modelName, gbc);

		// Description
		label = new JLabel("Description:");
		label.setDisplayedMnemonic('d');
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.fill = gbc.NONE;
		gbc.anchor = gbc.NORTHWEST;
		gbc.insets = RmaInsets.insets(5, 5, 0, 0);
		getContentPane().add(label, gbc);
		modelDescription = new RmaJTextArea();
		modelDescription.setEditable(false);
		label.setLabelFor(modelDescription);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.fill = gbc.BOTH;
		gbc.anchor = gbc.NORTHWEST;
		gbc.insets = RmaInsets.insets(5, 5, 0, 0);
		gbc.weightx = 1.0;
		// Gives the description row three times the spare vertical space of the button row, the
		// only other row with vertical weight.
		gbc.weighty = 3.0;
		getContentPane().add(new JScrollPane(modelDescription), gbc);

		// Script
		label = new JLabel("Script:");
		label.setDisplayedMnemonic('s');
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.fill = gbc.NONE;
		gbc.anchor = gbc.NORTHWEST;
		gbc.insets = RmaInsets.insets(5, 5, 0, 0);
		getContentPane().add(label, gbc);

		modelScript = new RmaJTextField();
		label.setLabelFor(modelScript);
		modelScript.setEditable(false);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.fill = gbc.HORIZONTAL;
		gbc.anchor = gbc.NORTHWEST;
		gbc.insets = RmaInsets.insets(5, 5, 0, 0);
		gbc.weightx = 1.0;
		getContentPane().add(modelScript, gbc);
		

		// Buttons (OK and Cancel)
		cmdPanel = new ButtonCmdPanel(12);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.fill = gbc.HORIZONTAL;
		gbc.gridwidth = 3;
		gbc.anchor = gbc.NORTHWEST;
		gbc.insets = RmaInsets.insets(5, 5, 0, 0);
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		getContentPane().add(cmdPanel, gbc);

    // A change of selection fires a deselect for the old item and a select for the new one; only
    // the select event updates the fields.
    modelName.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
				// deselect
				if (e.getStateChange() == e.DESELECTED)
					return;
        fillForm((ProgramOrderItem)modelName.getSelectedItem());
			}
		});

		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
			public void buttonCmdActionPerformed(ActionEvent e) {
				if (e.getID() == 8) // OK
					okAction();
				else
				if (e.getID() == 4) // Cancel
					cancelAction();
			}
		});
		// Routes the close box through cancelAction, so closing the window counts as a cancel.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancelAction();
			}
		});
	}

	/**
	 * Refuses to close without a selected item, showing a message and returning focus to the combo
	 * box.
	 */
	public void okAction() {
		String msg = null;
		RmaJComboBox box = null;
		if (modelName.getSelectedItem() == null) {
			msg = "Please select a model";
			box = modelName;
		}
		if (msg != null) {
			JOptionPane.showMessageDialog(this, msg);
			((JComponent) box).requestFocus();
			return;
		}
		setVisible(false);
		_isCanceled = false;
	}
	public void cancelAction() {
		setVisible(false);
		_isCanceled = true;
	}
	
	public boolean isCanceled() {
		return _isCanceled;
	}
	
	/**
	 * Returns the combo's selection, which can be null when the dialog was canceled with nothing
	 * chosen.
	 */
	public ProgramOrderItem getModel() {
		return (ProgramOrderItem)modelName.getSelectedItem();
	}

  /**
   * Rebuilds the combo from the vector, keeping only ProgramOrderItem elements in their original
   * order and dropping everything else. A null vector yields an empty list and leaves the detail
   * fields as they were.
   */
  public void fillForm(Vector models) {
    Vector v = new Vector();
		if (models == null) {
      modelName.setModel(new RmaListModel(true, v));
			return;
		}
		for (int i = 0; i < models.size(); i++) {
			Object obj = (Object)models.elementAt(i);
			if (obj instanceof ProgramOrderItem) {
				ProgramOrderItem moi = (ProgramOrderItem)obj;
        v.addElement(moi);
			}
		}
    modelName.setModel(new RmaListModel(true, v));
    // Refreshes the detail fields from whatever the new model reports as selected, clearing them
    // when nothing is.
    fillForm((ProgramOrderItem)modelName.getSelectedItem());
	}

	public void clearForm() {
		modelDescription.setText("");
		modelScript.setText("");
	}

	/**
	 * Clears both fields first, so a null item leaves them blank.
	 */
	public void fillForm(ProgramOrderItem moi) {
		clearForm();
		if (moi == null) return;
		modelDescription.setText(moi.getDescription());
		modelScript.setText(moi.getScript());
	}
}
