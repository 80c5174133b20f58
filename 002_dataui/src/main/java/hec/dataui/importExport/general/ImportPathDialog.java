/*
 * Collects a DSS pathname, units, record type and first time for an import by wrapping a
 * PathnameDefinitionPanel above a row of buttons. Callers seed the panel through the setters, show
 * the dialog, and after it hides read isCanceled and importNow to learn which button closed it;
 * the getters read back from the same panel. Each close path hides the dialog and sets both flags
 * together, and until then they hold their defaults, which read the same as OK.
 */
package hec.dataui.importExport.general;

import hec.dataui.tx.PathnameDefinitionPanel;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;

public class ImportPathDialog extends JDialog {
	
	/**
	 * Created in build; every getter and setter delegates straight to this panel.
	 */
	protected PathnameDefinitionPanel _pathDialog;

	/**
	 * OK leaves both flags false, Cancel sets only _canceled and Import Now sets only _importNow.
	 */
	protected boolean _canceled = false;
	protected boolean _importNow = false;

	/**
	 * Constructor for ImportPathDialog<br>
	 */
	public ImportPathDialog() {
		super();
		build();
	}
	
	/**
	 * Method getDSSPathname<br>
	 * @return hec.heclib.dss.DSSPathname
	 */
	public DSSPathname getDSSPathname() {
		return _pathDialog.getPathname();
	}
	
	public String getPathname() {
		return getDSSPathname().pathname();
	}

	/**
	 * Method getUnits<br>
	 * @return String
	 */
	public String getUnits() {
		return _pathDialog.getUnits();
	}

	public void setUnits(String theUnits) {
		_pathDialog.setUnits(theUnits);
	}

	public String getRecordType() {
		return _pathDialog.getRecordType();
	}

	public HecTime getFirstTime() {
		return _pathDialog.getFirstTime();
	}

	public void setFirstTime(HecTime firstTime) {
		_pathDialog.setFirstTime(firstTime);
	}

	/**
	 * Method setEPart<br>
	 */
	public void setEPart(String ePart) {
		_pathDialog.setEPart(ePart);
	}

	protected  void build() {
		setLayout(new GridBagLayout());
		
		_pathDialog = new PathnameDefinitionPanel();

		/* Pathname Panel */
		GridBagConstraints gb = new GridBagConstraints();
		gb.gridx      = 0;
		gb.gridy      = 0;
		gb.gridwidth  = 3;
		gb.weightx    = 1.0;
		gb.weighty    = 1.0;
		gb.anchor     = GridBagConstraints.SOUTHWEST;
		gb.fill       = GridBagConstraints.HORIZONTAL;
		gb.insets     = RmaInsets.insets(5, 5, 0, 5);
		this.add(_pathDialog,gb);

		// button flags 2 | 4 | 8: "APPLY" (relabeled OK), "CANCEL" and "OK" (relabeled Import Now)
		ButtonCmdPanel _cmdPanel = new ButtonCmdPanel(14);
		// Buttons are looked up by their original keys, so the labels change but the event ids
		// below still follow the keys.
		_cmdPanel.getButton("OK").setText("Import Now");
		_cmdPanel.getButton("APPLY").setText("OK");
		
		gb = new GridBagConstraints();
		gb.gridx      = 0;
		gb.gridy      = 1;
		gb.gridwidth  = 1;
		gb.weightx    = 1.0;
		gb.anchor     = GridBagConstraints.SOUTHWEST;
		gb.fill       = GridBagConstraints.HORIZONTAL;
		gb.insets     = RmaInsets.insets(20, 5, 10, 5);
		this.add(_cmdPanel, gb);
		// Dispatch is on the button's flag id, not its label, so the relabeling above does not
		// change which handler runs.
		_cmdPanel.addCmdPanelListener(e->{
			switch( e.getID()) {
			case 2: // "APPLY" button, shown as OK
				OKButton_ActionPerformed();
				break;
			case 4: // "CANCEL" button
				CancelButton_ActionPerformed();
				break;
			case 8: // "OK" button, shown as Import Now
				importNow_ActionPerformed();
				break;
			}
		});
		// Closing the window is handled as Cancel, so the caller sees isCanceled true rather than
		// the default flags.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				CancelButton_ActionPerformed();
			}
		});
		
		this.setSize(550, 320);
	}

	public boolean isCanceled() {
		return _canceled;
	}

	/**
	 * Method importNow_ActionPerformed<br>
	 */
	protected void importNow_ActionPerformed() {
		HecTime firstTime = getFirstTime();
		// An undefined first time blocks Import Now and keeps the dialog open; the OK path does
		// not check it, so callers reading getFirstTime after OK may get an undefined time.
		if (!firstTime.isDefined()) {
			JOptionPane.showMessageDialog(
				this,
				"No date/time defined, or date/time cannot be determined",
				"Import",
				JOptionPane.WARNING_MESSAGE);
			return;
		}
		_canceled = false;
		_importNow = true;
		setVisible(false);
	}

	/**
	 * Method OKButton_ActionPerformed<br>
	 */
	protected void OKButton_ActionPerformed() {
		_canceled = false;
		_importNow = false;
		setVisible(false);
	}

	/**
	 * Method CancelButton_ActionPerformed<br>
	 */
	protected void CancelButton_ActionPerformed() {
		_canceled = true;
		_importNow = false;
		setVisible(false);
	}
	
	public boolean importNow() {
		return _importNow;
	}

	/**
	 * Indexes 0 to 5 map to parts A to F; null entries and indexes past the array's end leave
	 * those parts unchanged, so {"X", null} sets only the A part, and entries past index 5 are
	 * ignored.
	 */
	public void setPathnameParts(String[] pathnameParts) {
		if (pathnameParts.length > 0 && pathnameParts[0] != null) {
			this._pathDialog.setAPart(pathnameParts[0]);
		}
		if (pathnameParts.length > 1 && pathnameParts[1] != null) {
			this._pathDialog.setBPart(pathnameParts[1]);
		}
		if (pathnameParts.length > 2 && pathnameParts[2] != null) {
			this._pathDialog.setCPart(pathnameParts[2]);
		}
		if (pathnameParts.length > 3 && pathnameParts[3] != null) {
			this._pathDialog.setDPart(pathnameParts[3]);
		}
		if (pathnameParts.length > 4 && pathnameParts[4] != null) {
			this._pathDialog.setEPart(pathnameParts[4]);
		}
		if (pathnameParts.length > 5 && pathnameParts[5] != null) {
			this._pathDialog.setFPart(pathnameParts[5]);
		}
	}
}
