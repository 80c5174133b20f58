/*
 * Builds a form for a new project with fields for a name, a description, a directory, a unit
 * system and a coordinate reference system, plus a red error label. Callers fill and read the
 * fields through the setters and getters. The unit system crosses that boundary as an id: 1 for
 * the English label and 2 for the Metric label. The coordinate system is held in mCrs and shown by
 * name in a read-only text field, and the button opens a picker whose result comes back through
 * setCoordinateReferenceSystem. Typing in the name, description or directory field clears the
 * error text.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.project;

import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.ui.DialogDisplayer;

import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import rma.swing.text.PathnameDocument;

public class NewProjectPanel extends javax.swing.JPanel {

  /**
   * Holds null until a system is set. Change it only through setCoordinateReferenceSystem so the
   * displayed name stays in step. NewProjectDialog refuses to hide while this is null.
   */
  private CoordinateReferenceSystem mCrs = null;

  /**
   * These bundle labels serve both as the combo items and as the strings that the unit-id getter
   * and setter compare against. They are read once when the class loads, so a missing key makes
   * that first load fail.
   */
  private static final String ENGLISH = ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/ui/project/Bundle").getString("NewProjectPanel.EnglishUnits.label");
  private static final String METRIC = ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/ui/project/Bundle").getString("NewProjectPanel.MetricUnits.label");

  public NewProjectPanel() {
    // Must run first, because it creates every component used below. Some of the lines after it
    // replace values it set, such as the directory text.
    initComponents();

    // Characters refused in the project name on top of whatever PathnameDocument itself refuses.
    final char[] MORE_INVALID = new char[]{
        '\\', '/', '?', '(', ')', '~', '.'
    };

    PathnameDocument document = new PathnameDocument() {

      @Override
      protected boolean isValidChar(char c, int offs) {
        // Checks the extra characters first. Only a character that passes all of them reaches
        // PathnameDocument's own test at offset offs.
        for (char invalid : MORE_INVALID) {
          if (invalid == c) {
            return false;
          }
        }
        return super.isValidChar(c, offs);
      }
    };
    mProjectNameField.setDocument(document);
    mProjectDirectoryField.setOpenDirectory();
    // Defaults the directory to the JVM's working directory, replacing the text loaded from the
    // bundle in initComponents.
    mProjectDirectoryField.setText(System.getProperty("user.dir"));
    // The items are the bundle labels themselves, so index 0 is English. Selecting it makes
    // English the default and keeps getSelectedItem non-null for getSelectedUnitSystem.
    mUnitsCombo.setModel(new DefaultComboBoxModel<>(new String[]
        {
            ENGLISH, METRIC
        }));
    mUnitsCombo.setSelectedIndex(0);
    // Any keystroke here clears a stale message, such as the one NewProjectDialog sets when no
    // coordinate system is defined.
    mProjectNameField.addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        setErrorText("");
      }
    });
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    jLabel1 = new javax.swing.JLabel();
    mProjectNameField = new javax.swing.JTextField();
    jLabel2 = new javax.swing.JLabel();
    jScrollPane1 = new javax.swing.JScrollPane();
    mProjectDescriptionField = new rma.swing.RmaJDescriptionField();
    mProjectDirectoryField = new mil.peldaren.usace.hec.efmmapper.mapwindow.ui.swing.FileChooserField();
    jLabel3 = new javax.swing.JLabel();
    mErrorLabel = new javax.swing.JLabel();
    mUnitsCombo = new javax.swing.JComboBox<>();
    jLabel4 = new javax.swing.JLabel();
    jLabel5 = new javax.swing.JLabel();
    mCoordinateSystemText = new javax.swing.JTextField();
    jButton1 = new javax.swing.JButton();

    jLabel1.setText(org.openide.util.NbBundle.getMessage(NewProjectPanel.class, "NewProjectPanel.jLabel1.text")); // NOI18N

    // Starts disabled and not editable, so it takes no typing and fires no key listener until
    // other code enables it.
    mProjectNameField.setEditable(false);
    mProjectNameField.setText(org.openide.util.NbBundle.getMessage(NewProjectPanel.class, "NewProjectPanel.mProjectNameField.text")); // NOI18N
    mProjectNameField.setEnabled(false);

    jLabel2.setText(org.openide.util.NbBundle.getMessage(NewProjectPanel.class, "NewProjectPanel.jLabel2.text")); // NOI18N

    mProjectDescriptionField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
    mProjectDescriptionField.setColumns(20);
    mProjectDescriptionField.setRows(5);
    mProjectDescriptionField.setText(org.openide.util.NbBundle.getMessage(NewProjectPanel.class, "NewProjectPanel.mProjectDescriptionField.text")); // NOI18N
    mProjectDescriptionField.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyTyped(java.awt.event.KeyEvent evt) {
        mProjectDescriptionFieldKeyTyped(evt);
      }
    });
    jScrollPane1.setViewportView(mProjectDescriptionField);

    // Also starts disabled and not editable. Its key listener only matters once other code enables
    // it.
    mProjectDirectoryField.setEditable(false);
    mProjectDirectoryField.setText(org.openide.util.NbBundle.getMessage(NewProjectPanel.class, "NewProjectPanel.mProjectDirectoryField.text")); // NOI18N
    mProjectDirectoryField.setEnabled(false);
    mProjectDirectoryField.addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyTyped(java.awt.event.KeyEvent evt) {
        mProjectDirectoryFieldKeyTyped(evt);
      }
    });

    jLabel3.setText(org.openide.util.NbBundle.getMessage(NewProjectPanel.class, "NewProjectPanel.jLabel3.text")); // NOI18N

    mErrorLabel.setForeground(new java.awt.Color(204, 0, 0));
    mErrorLabel.setText(org.openide.util.NbBundle.getMessage(NewProjectPanel.class, "NewProjectPanel.mErrorLabel.text")); // NOI18N

    jLabel4.setText(org.openide.util.NbBundle.getMessage(NewProjectPanel.class, "NewProjectPanel.jLabel4.text")); // NOI18N

    jLabel5.setText(org.openide.util.NbBundle.getMessage(NewProjectPanel.class, "NewProjectPanel.jLabel5.text")); // NOI18N

    // Read-only, because only setCoordinateReferenceSystem writes the coordinate system name.
    mCoordinateSystemText.setEditable(false);
    mCoordinateSystemText.setText(org.openide.util.NbBundle.getMessage(NewProjectPanel.class, "NewProjectPanel.mCoordinateSystemText.text")); // NOI18N

    jButton1.setText(org.openide.util.NbBundle.getMessage(NewProjectPanel.class, "NewProjectPanel.jButton1.text")); // NOI18N
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton1ActionPerformed(evt);
      }
    });

    // Horizontally, the labels form one column and the inputs a second column after a 31-pixel
    // gap. The coordinate system row and the error label each span the full width instead.
    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addComponent(mErrorLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addGroup(layout.createSequentialGroup()
            .addComponent(jLabel5)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(mCoordinateSystemText, javax.swing.GroupLayout.PREFERRED_SIZE, 299, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jButton1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
          .addGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addComponent(jLabel3)
              .addComponent(jLabel1)
              .addComponent(jLabel2)
              .addComponent(jLabel4))
            .addGap(31, 31, 31)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.TRAILING)
              .addComponent(mProjectDirectoryField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .addComponent(mUnitsCombo, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .addComponent(mProjectNameField))))
        .addContainerGap())
    );
    // Vertically, the rows run name, description, directory, units and coordinate system, then a
    // 16-pixel error label. The final container gap absorbs any extra height.
    layout.setVerticalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(mProjectNameField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(jLabel1))
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addGroup(layout.createSequentialGroup()
            .addGap(15, 15, 15)
            .addComponent(jLabel2))
          .addGroup(layout.createSequentialGroup()
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
        .addGap(10, 10, 10)
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(mProjectDirectoryField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(jLabel3))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(mUnitsCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(jLabel4))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
            .addComponent(jLabel5)
            .addComponent(mCoordinateSystemText, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE))
          .addComponent(jButton1))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(mErrorLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    // Links the vertical size of these five inputs so GroupLayout gives them all one height.
    layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jScrollPane1, mCoordinateSystemText, mProjectDirectoryField, mProjectNameField, mUnitsCombo});

  }// </editor-fold>//GEN-END:initComponents

    private void mProjectDescriptionFieldKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_mProjectDescriptionFieldKeyTyped
      setErrorText("");
    }//GEN-LAST:event_mProjectDescriptionFieldKeyTyped

    private void mProjectDirectoryFieldKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_mProjectDirectoryFieldKeyTyped
      setErrorText("");
    }//GEN-LAST:event_mProjectDirectoryFieldKeyTyped

    /**
     * The button's only action is to open the coordinate system picker.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
      editCoordInfoAction();

    }//GEN-LAST:event_jButton1ActionPerformed

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JButton jButton1;
  private javax.swing.JLabel jLabel1;
  private javax.swing.JLabel jLabel2;
  private javax.swing.JLabel jLabel3;
  private javax.swing.JLabel jLabel4;
  private javax.swing.JLabel jLabel5;
  private javax.swing.JScrollPane jScrollPane1;
  private javax.swing.JTextField mCoordinateSystemText;
  private javax.swing.JLabel mErrorLabel;
  private rma.swing.RmaJDescriptionField mProjectDescriptionField;
  private mil.peldaren.usace.hec.efmmapper.mapwindow.ui.swing.FileChooserField mProjectDirectoryField;
  private javax.swing.JTextField mProjectNameField;
  private javax.swing.JComboBox mUnitsCombo;
  // End of variables declaration//GEN-END:variables

  public String getName() {
    // Overrides Component.getName, so any code asking this panel for its component name gets the
    // project name text instead.
    return mProjectNameField.getText();
  }

  public void setName(String name) {
    // Null leaves the current name untouched rather than clearing it. A non-null name is set and
    // then selected in full.
    if (name == null) {
      return;
    }
    mProjectNameField.setText(name);
    mProjectNameField.selectAll();
  }

  public void setDescription(String description) {
    // Null is ignored here too, keeping the existing description.
    if (description == null) {
      return;
    }
    mProjectDescriptionField.setText(description);
  }

  public String getDescription() {
    return mProjectDescriptionField.getText();
  }

  public void setDirectory(String directory) {
    // Null keeps the existing directory, which starts as the working directory set in the
    // constructor.
    if (directory == null) {
      return;
    }
    mProjectDirectoryField.setText(directory);
  }

  public String getDirectory() {
    return mProjectDirectoryField.getText();
  }

  public CoordinateReferenceSystem getCoordinateReferenceSystem() {
    return mCrs;
  }

  public void setCoordinateReferenceSystem(CoordinateReferenceSystem crs) {
    // Null clears both the stored system and the shown name. The caret moves to 0 so a long name
    // shows from its start in the fixed 299-pixel field.
    mCrs = crs;
    mCoordinateSystemText.setText(mCrs != null ? mCrs.getName() : "");
    mCoordinateSystemText.setCaretPosition(0);
  }

  public void enableEditCoordinate(boolean bEnable) {
    // Disabling the button keeps whatever system is stored but stops the user from opening the
    // picker.
    jButton1.setEnabled(bEnable);
  }

  public void enableUnitSystem(boolean bEnable) {
    // A disabled combo still reports its selection through getSelectedUnitSystem.
    mUnitsCombo.setEnabled(bEnable);
  }

  public void setSelectedUnitSystem(final int unitId) {
    // Maps id 1 to the English label and id 2 to the Metric label. Any other id, such as 0, throws
    // IllegalArgumentException with a bundle message and leaves the selection unchanged.
    switch (unitId) {
      case 1:
        mUnitsCombo.setSelectedItem(ENGLISH);
        break;
      case 2:
        mUnitsCombo.setSelectedItem(METRIC);
        break;
      default: {
        final String msg = ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/ui/project/Bundle").getString("NewProjectPanel.InvalidUnitsId.label");
        throw new IllegalArgumentException(msg);
      }
    }
  }

  public int getSelectedUnitSystem() {
    // Relies on an item being selected, which the constructor ensures. This is the reverse of
    // setSelectedUnitSystem, and it returns 0 only when the selection matches neither label.
    String unitsStr = mUnitsCombo.getSelectedItem().toString();
    if (ENGLISH.equals(unitsStr)) {
      return 1;
    } else if (METRIC.equals(unitsStr)) {
      return 2;
    }
    return 0;
  }

  public void setErrorText(String text) {
    // An empty string clears the message. Revalidate and repaint make the label lay out again and
    // redraw with the new text.
    mErrorLabel.setText(text);
    mErrorLabel.revalidate();
    mErrorLabel.repaint();
  }

  protected void editCoordInfoAction() {
    // The window holding this panel is cast to JDialog, so when the button is pressed the panel
    // must sit inside a dialog such as NewProjectDialog.
    Window owner = SwingUtilities.windowForComponent(NewProjectPanel.this);
    String title = ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/ui/project/Bundle").getString("CoordinateSystemTitle.Title.label");
    // Hands the current mCrs to the picker. The callback stores the returned system for every
    // status other than 1, and a null system clears both mCrs and the shown name.
    DialogDisplayer.displayDialog((JDialog) owner, title, true, mCrs, (dialogStatus, crs) -> {
      if (dialogStatus != 1) {
        setCoordinateReferenceSystem(crs);
      }
    });
  }
}
