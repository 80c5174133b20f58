/*
 * Lets the user choose where a preference is saved and under what name. Location radio buttons
 * share one ButtonGroup and one action listener: the two built-in buttons plus any added by
 * addUserDefinedLocation. That listener calls updateList, which asks the RmiFileManager for the
 * files in the chosen location's directory and fills the list. Clicking a list entry copies it
 * into the name field. After the dialog hides, callers check isCanceled and then read
 * getPreferenceLocation, getPreferenceName or getIdentifier. setFileManager must be called before
 * setVisible(true), or the file list is hidden.
 */
package mil.peldaren.usace.hec.rmi.client;

import hec.lang.Identifier;
import hec.lang.PreferencesConstants;
import hec.lang.UserId;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import mil.peldaren.usace.hec.rmi.csinterface.RmiFileManager;
import mil.peldaren.usace.hec.rmi.model.PreferencesManager;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJList;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

/**
 * Dialog for choosing the location and name under which a preference is saved.
 */
public class SavePreferencesDialog extends RmaJDialog implements PreferencesConstants {
	/**
	 * Set true by Cancel or the window close box, and reset to false only by an OK that passes
	 * validForm; isCanceled reports it once the dialog hides.
	 */
	private boolean _canceled = false;
	/**
	 * Filters passed to the file manager on every listing; setFileFilters refills this same vector
	 * instead of replacing it.
	 */
	private Vector _filters = new Vector();
	private RmiFileManager _fileManager;
	private String _subDir = null;
	private String _defaultName = null;
	protected RmaJRadioButton allWatershedsLocRB;
	protected RmaJRadioButton thisWatershedLocRB;
	protected RmaJRadioButton thisWatershedThisAppRB;
	/**
	 * Buttons added by addUserDefinedLocation, kept in insertion order, which is also the order
	 * the selection lookups search them.
	 */
	protected Vector _userDefinedRadioButtons = new Vector();
	/**
	 * One listener shared by every location button, so any change of location refreshes the file
	 * list.
	 */
	private ActionListener _radioActionListener;
	/**
	 * Next free grid row in the radio panel; the built-in buttons take rows 0 and 1, so
	 * buildControls leaves it at 2.
	 */
	private int _nextRadioButtonPanelRow = 0;
	private JPanel radioButtonPanel;
	private RmaJList filesList;
	protected JLabel nameLabel;
	protected RmaJTextField nameTxt;
	protected JScrollPane filesListSP;
	protected ButtonCmdPanel cmdPanel;
	protected ButtonGroup _buttonGroup;
	protected boolean _showFileExtensions = false;

	/**
	 * @param parent java.awt.Frame
	 * @param modal boolean
	 */
	public SavePreferencesDialog(Frame parent, boolean modal) {
		super(parent, modal);
		buildControls();
	}

	/**
	 * @param parent java.awt.Dialog
	 * @param modal boolean
	 */
	public SavePreferencesDialog(Dialog parent, boolean modal) {
		super(parent, modal);
		buildControls();
	}

	/**
	 * Lays out four content rows (location panel, scrolling file list, name label and field,
	 * OK/Cancel panel), then wires the listeners and sizes the dialog from its packed preferred
	 * size.
	 */
	protected void buildControls() {
		GridBagConstraints gbc;

		getContentPane().setLayout(new GridBagLayout());
		setTitle("Save Preference");
		_buttonGroup = new ButtonGroup();
		//Radio Buttons
		radioButtonPanel = new JPanel(new GridBagLayout());
		radioButtonPanel.setBorder(new TitledBorder("Availability"));
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.gridwidth = 2;
		gbc.anchor = gbc.NORTHWEST;
		gbc.fill = gbc.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		getContentPane().add(radioButtonPanel, gbc);
		allWatershedsLocRB = new RmaJRadioButton("All Applications");
		// An empty action command means no subdirectory until setSubDirectory supplies one;
		// getSubDir returns this command.
		allWatershedsLocRB.setActionCommand("");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.anchor = gbc.NORTHWEST;
		gbc.fill = gbc.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 5, 0, 5);
		radioButtonPanel.add(allWatershedsLocRB, gbc);
		thisWatershedLocRB = new RmaJRadioButton("This Watershed only");
		thisWatershedLocRB.setActionCommand("");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.anchor = gbc.NORTHWEST;
		gbc.fill = gbc.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 5, 0, 5);
		radioButtonPanel.add(thisWatershedLocRB, gbc);
		_nextRadioButtonPanelRow = 2;
		//  File Name List
		filesList = new RmaJList(new RmaListModel(true));
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 2;
		gbc.anchor = gbc.NORTHWEST;
		gbc.fill = gbc.BOTH;
		gbc.insets = RmaInsets.insets(0, 5, 0, 5);
		filesListSP = new JScrollPane(filesList);
		getContentPane().add(filesListSP, gbc);
		// Name
		nameLabel = new JLabel("Name:", SwingConstants.RIGHT);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.anchor = gbc.NORTHWEST;
		gbc.fill = gbc.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		getContentPane().add(nameLabel, gbc);
		nameTxt = new RmaJTextField(20);
		nameTxt.setTrimWhiteSpace(true);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.anchor = gbc.NORTHWEST;
		gbc.fill = gbc.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		getContentPane().add(nameTxt, gbc);
		// Buttons (OK and Cancel)
		cmdPanel = new ButtonCmdPanel(12);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.gridwidth = 2;
		gbc.anchor = gbc.NORTHWEST;
		gbc.fill = gbc.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		getContentPane().add(cmdPanel, gbc);
		//Add Listeners
		_radioActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateList();
			}
		};
		allWatershedsLocRB.addActionListener(_radioActionListener);
		thisWatershedLocRB.addActionListener(_radioActionListener);
		filesList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Skips the intermediate events fired while a drag is still changing the
				// selection, so the name field is set once per final choice.
				if (e.getValueIsAdjusting()) return;
				listItemSelected();
			}
		});
		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
			public void buttonCmdActionPerformed(ActionEvent e) {
				switch (e.getID()) {
					case 4: // Cancel
						_canceled = true;
						setVisible(false);
						break;
					case 8: // OK
						// When validation fails the dialog stays open, so the user can correct the
						// location or name.
						if (validForm()) {
							_canceled = false;
							setVisible(false);
						}
						break;
				}
			}
		});
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// The close box does not call setVisible here; it only marks the result as
				// canceled.
				_canceled = true;
			}
		});
		_buttonGroup.add(allWatershedsLocRB);
		_buttonGroup.add(thisWatershedLocRB);
		// Set default radio button to watershed
		thisWatershedLocRB.setSelected(true);
		pack();
		setDefaultSize(getPreferredSize().height, getPreferredSize().width);
		setLocation();
	}

	protected boolean validForm() {
		if (_buttonGroup.getSelection() == null) {
			JOptionPane.showMessageDialog(this, "Please select a location to save to.", "No Location Selected", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		// check name
		if (nameTxt.isVisible() && (nameTxt.getText().length() < 1)) {
			JOptionPane.showMessageDialog(this, "Please enter a preference name.", "No Name Specified", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Checks the built-in buttons first, then the user-defined ones in the order added, and
	 * returns null if none is selected.
	 */
	private JRadioButton getSelectedRadioButton() {
		if (allWatershedsLocRB.isSelected()) {
			return allWatershedsLocRB;
		} else if (thisWatershedLocRB.isSelected()) {
			return thisWatershedLocRB;
		} else {
			int size = _userDefinedRadioButtons.size();
			for (int i = 0; i < size; i++) {
				JRadioButton rb = (JRadioButton) _userDefinedRadioButtons.get(i);
				if (rb.isSelected()) return rb;
			}
		}
		return null;
	}

	/**
	 * All Applications maps to 1 and This Watershed to 0; a user-defined button yields the
	 * location stored in its component name; -1 means no button is selected.
	 */
	public int getPreferenceLocation() {
		if (allWatershedsLocRB.isSelected()) {
			return 1;
		} else if (thisWatershedLocRB.isSelected()) {
			return 0;
		} else {
			int size = _userDefinedRadioButtons.size();
			for (int i = 0; i < size; i++) {
				JRadioButton rb = (JRadioButton) _userDefinedRadioButtons.get(i);
				// user defined buttons carry their location as the component name
				if (rb.isSelected()) return RMAIO.parseInt(rb.getName(), -2);
			}
		}
		return -1;
	}

	public String getPreferenceName() {
		return RMAIO.userNameToFileName(nameTxt.getText());
	}

	public void setFileManager(RmiFileManager fm) {
		_fileManager = fm;
	}

	public void setVisible(boolean b) {
		// Without a file manager there is nothing to list, so the list is hidden and the dialog
		// repacked before it is shown.
		if (b && _fileManager == null) {
			filesListSP.setVisible(false);
			pack();
		}
		super.setVisible(b);
	}

	protected void listItemSelected() {
		Object selected = filesList.getSelectedValue();
		// A cleared selection leaves the name field as it is.
		if (selected == null) return;
		String fileId = selected.toString();
		nameTxt.setText(fileId);
	}

	public boolean isCanceled() {
		return _canceled;
	}

	/**
	 * Joins the selected button's subdirectory and the raw field text, not getPreferenceName's
	 * converted form. For example, subDir "plots" and name "daily" give "plots/daily", which
	 * PreferencesManager then resolves against the selected location.
	 */
	public Identifier getIdentifier() {
		String subDir = getSubDir();
		String fileName = (subDir != null ? subDir + "/" : "") + nameTxt.getText();
		String filePath = PreferencesManager.getFileName(getPreferenceLocation(), fileName);
		return new Identifier(filePath);
	}

	/**
	 * Does nothing without a file manager. Otherwise it lists the selected location's directory,
	 * with the subdirectory appended only when it is non-empty.
	 */
	public void updateList() {
		if (_fileManager == null) return;
		String path = PreferencesManager.getDirectoryForLocation(getPreferenceLocation());
		String subDir = getSubDir();
		if (subDir != null && subDir.length() > 0) path = path + "/" + subDir;
		System.out.println("updateList: getting listing for " + path);
		Vector idList = null;
		// On a remote failure idList stays null; the model is still cleared, so the list shows
		// nothing rather than the previous location's files.
		try {
			idList = _fileManager.getRemoteFileIDList(UserId.getUserId(), path, _filters);
		} catch (RemoteException re) {
			System.out.println("updateList: RMI error getting list of files from FileManager " + re);
		}
		RmaListModel model = (RmaListModel) filesList.getModel();
		model.clear();
		if (idList != null) {
			// Walks backward so removing a directory entry does not shift the indexes still to be
			// visited.
			for (int i = idList.size() - 1; i >= 0; i--) {
				Identifier id = (Identifier) idList.get(i);
				if (id._directory) {
					idList.remove(i);
				} else if (!_showFileExtensions) {
					String name = id.getName();
					// Cuts at the last dot only, e.g. "flow.v2.pref" becomes "flow.v2"; a name
					// with no dot is kept whole. This renames the Identifier objects returned by
					// the file manager themselves.
					int idx = name.lastIndexOf(".");
					if (idx != -1) {
						id.setName(name.substring(0, idx));
					}
				}
			}
		}
		if (idList != null) model.addAll(idList);
	}

	/**
	 * Copies the given filters into the existing vector; they take effect on the next updateList
	 * call.
	 */
	public void setFileFilters(Vector filters) {
		_filters.clear();
		_filters.addAll(filters);
	}

	/**
	 * Sets the subdirectory on the two built-in buttons only; user-defined buttons keep the one
	 * given to addUserDefinedLocation.
	 */
	public void setSubDirectory(String subDir) {
		_subDir = subDir;
		allWatershedsLocRB.setActionCommand(subDir);
		thisWatershedLocRB.setActionCommand(subDir);
	}

	/**
	 * Shows or hides the file list and the name field together, then repacks so the dialog resizes
	 * to fit.
	 */
	public void setNameSelectable(boolean b) {
		filesListSP.setVisible(b);
		nameTxt.setVisible(b);
		pack();
	}

	/**
	 * A null name leaves the current field text unchanged.
	 */
	public void setDefaultName(String name) {
		_defaultName = name;
		if (_defaultName != null) {
			nameTxt.setText(_defaultName);
		}
	}

	/**
	 * Adds a location button below the existing ones, e.g. the first call lands on row 2. The
	 * location is stored as the button's name and the subdirectory as its action command (null
	 * becomes empty), where getPreferenceLocation and getSubDir read them back.
	 */
	public void addUserDefinedLocation(String label, String subDir, int location) {
		RmaJRadioButton userDefinedRadio = new RmaJRadioButton(label);
		userDefinedRadio.setActionCommand(subDir == null ? "" : subDir);
		userDefinedRadio.setName("" + location);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = _nextRadioButtonPanelRow++;
		gbc.weightx = 1.0;
		gbc.anchor = gbc.NORTHWEST;
		gbc.fill = gbc.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 5, 0, 5);
		radioButtonPanel.add(userDefinedRadio, gbc);
		_userDefinedRadioButtons.add(userDefinedRadio);
		userDefinedRadio.addActionListener(_radioActionListener);
		_buttonGroup.add(userDefinedRadio);
		pack();
	}

	/**
	 * Returns the selected button's action command, or an empty string when no button is selected.
	 */
	public String getSubDir() {
		JRadioButton rb = getSelectedRadioButton();
		if (rb == null) {
			return "";
		} else {
			return rb.getActionCommand();
		}
	}

	public void setShowFileExtensions(boolean showEm) {
		_showFileExtensions = showEm;
	}

	/**
	 * allows ui design prototyping
	 * @param args java.lang.String[]
	 */
	public static void main(String[] args) {
		(new SavePreferencesDialog(new java.awt.Frame(), false)).setVisible(true);
	}

}
