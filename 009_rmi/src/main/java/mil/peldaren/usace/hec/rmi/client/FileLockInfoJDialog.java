/*
 * Shows the locks held on one file and lets the user release them through a remote RmiFileManager.
 * fillForm stores the file's Identifier and turns each FileLock into a table row. unlock rebuilds
 * a FileLock from the selected row, asks the manager to release it, and then reloads the table
 * from getLockers. F5 reloads the table the same way. The Unlock button appears only if
 * setFileManager was called before fillForm, and wasUnlocked reports whether an unlock left no
 * locks.
 */
package mil.peldaren.usace.hec.rmi.client;

import hec.io.FileLock;
import hec.lang.Identifier;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import mil.peldaren.usace.hec.rmi.csinterface.RmiFileManager;

import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;

/**
 *  FileLockInfoJDialog allows user to view or unlock
 *  file locks that are openned by users.
 */
public class FileLockInfoJDialog extends RmaJDialog {

  /** Vector of file locks to display */
  private Vector _fileList = null;
  /**
   * Identifier of the file whose locks are shown; fillForm sets it, and both refresh and unlock
   * send it to the file manager.
   */
  private Identifier _id = null;

  /** Stores file name being unlocked */
  private JLabel fileName;

  /** Stores userId that locked the file */
  private JLabel userId;

  /** Table of locks for this file */
  private RmaJTable fileTable;

  /** For unlocking locks */
  private RmiFileManager _fileManager;

  /** Unlocks the selected locks */
  private JButton unlockButton;

  /** Dismisses the dialog */
  private JButton okButton;

  /** Set to true if UnlockFile was called and worked */
  private boolean _wasUnlocked;

  /**
   * Both constructors build the same controls; they differ only in the kind of owner window.
   */
  public FileLockInfoJDialog(Frame parent) {
    super(parent);
    buildControls();
  }

  public FileLockInfoJDialog(Dialog parent) {
    super(parent);
    buildControls();
  }

  /**
   *  Internal method to create GUI
   */
  private void buildControls() {
    GridBagConstraints gbc;
    JLabel label;
    JPanel tpanel;
    // Grid rows: row 0 holds the file name, row 1 the user id, row 2 the table spanning both
    // columns, and row 3 the button panel in column 1.
    getContentPane().setLayout(new GridBagLayout());
    setTitle("File Lock Information");
    setSize(200, 200);
    setLocation();


    label = new JLabel("File Name:");
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.insets = new Insets(5, 5, 5, 5);
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    getContentPane().add(label, gbc);


    // file name label
    fileName = new JLabel("");

    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.insets = new Insets(5, 5, 5, 5);
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    getContentPane().add(fileName, gbc);

    // userId
    label = new JLabel("UserId:");

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 1;
    gbc.insets = new Insets(5, 5, 5, 5);
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    getContentPane().add(label, gbc);


    userId = new JLabel("");

    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.weightx = 1;
    gbc.insets = new Insets(5, 5, 5, 5);
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    getContentPane().add(userId, gbc);


    // Table of fileLocks
    String headers[] = { "UserId", "Type", "Ref Cnt", "Date" };

    // Fixes the viewport's preferred height at 100 pixels so the dialog does not grow with the
    // number of lock rows.
    fileTable = new RmaJTable(this, headers) {
      public Dimension getPreferredScrollableViewportSize() {
        Dimension d = super.getPreferredScrollableViewportSize();
        d.height = 100;
        return d;
      }

    };
    // Four widths, one for each of the four headers, in the same order.
    fileTable.setColumnWidths(new int[] { 113, 76, 59, 202 });
    fileTable.setDoubleCellEditor(2);
    fileTable.setEnabled(false);
    fileTable.setCellSelectionEnabled(false);
    // Single selection means unlock normally receives at most one row index.
    fileTable.setRowSelectionAllowed(true);
    fileTable.getSelectionModel().setSelectionMode(
      ListSelectionModel.SINGLE_SELECTION);

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.gridwidth = 2;
    gbc.weightx = 2.0;
    gbc.weighty = 4.0;
    gbc.insets = new Insets(5, 5, 5, 5);
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    getContentPane().add(fileTable.getScrollPane(), gbc);


    tpanel = new JPanel(new GridBagLayout());

    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 3;
    gbc.weightx = 1;
    gbc.insets = new Insets(5, 5, 5, 5);
    gbc.anchor = GridBagConstraints.SOUTHEAST;
    gbc.fill = GridBagConstraints.NONE;
    getContentPane().add(tpanel, gbc);

    okButton = new JButton("Close");
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.insets = new Insets(5, 5, 5, 5);
    gbc.anchor = GridBagConstraints.SOUTHEAST;
    gbc.fill = GridBagConstraints.NONE;
    tpanel.add(okButton, gbc);

    // Button to unlock
    unlockButton = new JButton("Unlock");
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.insets = new Insets(5, 5, 5, 5);
    gbc.anchor = GridBagConstraints.SOUTHEAST;
    gbc.fill = GridBagConstraints.NONE;
    tpanel.add(unlockButton, gbc);

    // Add Listeners
    okButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          setVisible(false);
        }
      }
    );

    unlockButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          unlock();
        }
      }
    );
    // Binding on the content pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes F5 work while any
    // child control has focus; the final true fires on key release.
    final JPanel panel = (JPanel)getContentPane();
    // register F5 to refresh
    panel.registerKeyboardAction(
      new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          // invokeLater runs the remote lookup after the current key event finishes; it still runs
          // on the event thread.
          SwingUtilities.invokeLater(
            new Runnable() {
              public void run() {
                Vector v;
                if (_fileManager == null) {
                  return;
                }
                try {
                  v = _fileManager.getLockers(_id);
                  fillForm(_id, v);
                } catch (java.rmi.RemoteException re) {
                  System.out.println("RMI Error with fileManager " + re);
                }
              }
            }
          );
        }
      },

      KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, true),
      JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }


  /**
   *  Sets the file manager used for accessing the files and delete locks
   */
  public void setFileManager(RmiFileManager fm) {
    _fileManager = fm;
  }

  /**
   *  Called to fill the form. fileLocks is Vector of hec.io.FileLock objects.
   */
  public void fillForm(Identifier id, Vector fileLocks) {
    // The flag is reset on every fill, including the reload done inside unlock, which is why
    // unlock sets it only after calling fillForm.
    _wasUnlocked = false;
    // Old rows are cleared first; a null id is still stored, but the previous file name stays in
    // the label.
    fileTable.deleteCells();
    _id = id;
    if (id != null) {
      fileName.setText(id.getPath());
    }

    // Visibility is decided at fill time, so a file manager set later does not show the button
    // until the next fillForm.
    unlockButton.setVisible(_fileManager != null);

    if (fileLocks == null) {
      return;
    }
    int size = fileLocks.size();
    // A single Date is reused for every row by resetting its time.
    Date date = new Date();

    for (int i = 0; i < size; i++) {
      Object obj = fileLocks.get(i);
      if (obj instanceof FileLock) {
        FileLock fLock = (FileLock) obj;
        // Row order is user id, lock type text, reference count, date, matching the headers;
        // unlock reads columns 0 and 1 back from these positions.
        Vector row = new Vector(4);
        row.add(fLock.getUserId());
        row.add(fLock.getLockTypeString());
        row.add(new Integer(fLock.getRefCount()));
        date.setTime(fLock.getLockedTime());
        row.add(date.toString());

        fileTable.appendRow(row);
      }
    }
    fileTable.sizeColumnsToFit(true);
  }

  /**
   *  Called to unlock all the selected FileLocks
   */
  public void unlock() {
    // Without a file manager, or with no rows selected, there is nothing to do.
    if (_fileManager == null) {
      return;
    }
    int[] rows = fileTable.getSelectedRows();
    if (rows == null) {
      return;
    }
    if (rows.length == 0) {
      return;
    }
    FileLock fLock;
    Identifier id = new Identifier();
    for (int i = 0; i < rows.length; i++) {
      // Rows with a null or blank user id are skipped because no lock can be built without an
      // owner.
      String lockedBy = (String) fileTable.getCell(rows[i], 0);
      if (lockedBy == null) {
        continue;
      }
      if (lockedBy.trim().equals("")) {
        continue;
      }
      String lockTypeString = (String) fileTable.getCell(rows[i], 1);
      int lockType;
      // Maps the displayed type text back to a numeric lock type: "Write Lock" gives 5, "Edit
      // Lock" gives 7, and any other text gives 1.
      if ("Write Lock".equals(lockTypeString)) {
        lockType = 5;

      } else if ("Edit Lock".equals(lockTypeString)) {
        lockType = 7;
      } else {
        lockType = 1;
      }
      // The rebuilt lock carries only the owner and type; the count and date shown in the row are
      // not sent.
      fLock = new FileLock(lockedBy, lockType);
      try {
        // The table is reloaded after each unlock, so any later indices in rows refer to the
        // refreshed table; single selection keeps this to one iteration.
        boolean unlocked = _fileManager.unlockFile(_id, fLock);
        Vector v = _fileManager.getLockers(_id);
        fillForm(_id, v);
        if (unlocked) {
          // Set only when the manager reports success and the reload finds no locks left on the
          // file.
          if (fileTable.getRowCount() == 0) {
            _wasUnlocked = true;
          }
        }
      } catch (java.rmi.RemoteException re) {
        System.out.println("unlock: RMI error unlocking file " + re);
      }
    }
  }

  public boolean wasUnlocked() {
    return _wasUnlocked;
  }

  /**
   *  Updates current userid field
   */
  public void setUserId(String uid) {
    // A null id clears the label rather than leaving the previous text.
    if (uid != null) {
      userId.setText(uid);
    } else {
      userId.setText("");
    }
  }

}
