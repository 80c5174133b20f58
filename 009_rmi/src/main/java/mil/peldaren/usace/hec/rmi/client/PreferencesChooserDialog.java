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
import java.rmi.RemoteException;
import java.util.List;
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
import rma.swing.text.FilenameDocument;
import rma.util.RMAIO;

/** public class to create a generic dialog for choosing a preferences
* file to open, with several locations to look */
public class PreferencesChooserDialog extends RmaJDialog implements PreferencesConstants
{
   /**
    * LOAD and SAVE are the only public modes. The private ones are still handled by buildControls,
    * getIdentifier and the command listener, so a new mode needs an entry in all three.
    */
   public static final int LOAD   = 0;
   public static final int SAVE   = 1;
   private static final int DELETE = 2;
   private static final int NEW    = 3;
   private static final int OPEN   = 4;
   private static final int SAVEAS = 5;
   private static final int RENAME = 6;

   private static final String ALL_WATERSHEDS= "All Watersheds";

   private static final String ALL_APPLICATIONS= "All Applications";


   // flags to describe what the user selected; result info:
   /** dialog was canceled */
   private boolean          _canceled   = false;
   /** FileFilters to use to filter listed files */
   private Vector           _filters    = new Vector();
   /** RmiFileManager to communicate with about use for listed files */
   private RmiFileManager   _fileManager;
   /** sub dir to also store files in */
   private String           _subDir = null;
   /** the default name to use */
   private String           _defaultName = null;
   /** radio button to select preference file for all applications at this watershed */
   protected RmaJRadioButton _allAppsLocRB;
   /** radio button to select preference file for this application at this watershed */
   protected RmaJRadioButton _thisWatershedLocRB;

   /** radio button to select preference file for this application at this watershed */
   protected RmaJRadioButton _thisWatershedThisAppRB;

   /** radio buttons for user defined locations */
   protected Vector _userDefinedRadioButtons = new Vector();

   /** the radio button's ActionListener that causes the list of applications
   * and their preference files to get reloaded */
   private ActionListener _radioActionListener;

   /** the row in the radio button panel to add more radio buttons */
   private int _nextRadioButtonPanelRow = 0;


   /** contains radio buttons for selecting which location to put preference files */
   private JPanel _radioButtonPanel;
   /** list of files from fileManager's database */
   protected RmaJList          _filesList;
   /** label translating to a string such as 'File Name:' */
   protected JLabel            _nameLabel;
   /** text field for entering the name of the file in interactive modes*/
   protected RmaJTextField     _nameTxt;
   /** scroll pane surrounding _filesList */
   protected JScrollPane       _filesListSP;
   /** command panel */
   protected ButtonCmdPanel cmdPanel;
   /** button group for radio button group */
   protected ButtonGroup     _buttonGroup;
   /** current mode  */
   protected int               _mode;

   /** for getting substring like 'Save' or 'Delete' properly capitalized in
   * all the labels and dialog titles and what not */
   protected String _modeString = "";

   /** flag indicating whether to keep file extensions on names in the list or not */
   protected boolean _showFileExtensions = false;

   /** Constructor
   * @param parent a Frame object that this dialog is to be parented to
   * @param modal  a boolean specifying whether this dialog is to be modal or not
   * @param mode   one of LOAD | SAVE | DELETE indicating what this dialog is to be used for
   */
   public PreferencesChooserDialog(Frame parent, boolean modal, int mode)
   {
      super(parent, modal);
      buildControls(mode);
   }

   /** Constructor
   * @param parent a Dialog object that this dialog is to be parented to
   * @param modal  a boolean specifying whether this dialog is to be modal or not
   * @param mode   one of LOAD | SAVE | DELETE indicating what this dialog is to be used for
   */
   public PreferencesChooserDialog(Dialog parent, boolean modal, int mode)
   {
      super(parent, modal);
      buildControls(mode);
   }


   /** called by constructors to initialize GUI widget's
   * @param mode   Load or Save mode
   */
   protected void buildControls(int mode)
   {
      getContentPane().setLayout(new GridBagLayout());
      _buttonGroup = new ButtonGroup();

      // _mode must be set before the switch below reads it. getIdentifier also reads it later to
      // decide between the list selection and the typed name.
      _mode = mode;
      GridBagConstraints gbc;

      // create radio buttons
      _radioButtonPanel = new JPanel(new GridBagLayout());
      _radioButtonPanel.setBorder(new TitledBorder("Availability"));
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.gridwidth = 2;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.insets(5, 5, 0, 5);
      getContentPane().add(_radioButtonPanel, gbc);

      // Row counter for the radio panel. The two fixed buttons take rows 0 and 1, so user defined
      // locations start at row 2.
      int y = 0;
      _allAppsLocRB = new RmaJRadioButton(ALL_WATERSHEDS);
      // An empty action command means no sub directory. setSubDirectory and addUserDefinedLocation
      // replace it, and getSubDir reads it back.
      _allAppsLocRB.setActionCommand("");
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.insets(0, 5, 0, 5);
      _radioButtonPanel.add(_allAppsLocRB, gbc);

      _thisWatershedLocRB = new RmaJRadioButton("This Watershed only");
      _thisWatershedLocRB.setActionCommand("");
      y++;
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = y;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.insets(0, 5, 0, 5);
      _radioButtonPanel.add(_thisWatershedLocRB, gbc);

      _nextRadioButtonPanelRow = y + 1;


      // create list of files
      _filesList = new RmaJList(new RmaListModel(true));

      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.weightx = 1.0;
      gbc.gridwidth = 2;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.insets(0, 5, 0, 5);
      _filesListSP = new JScrollPane(_filesList);
      getContentPane().add(_filesListSP, gbc);

      // add file name text field
      _nameLabel = new JLabel("Name:", SwingConstants.RIGHT);
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 2;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = RmaInsets.insets(5, 5, 0, 5);
      getContentPane().add(_nameLabel, gbc);

      _nameTxt = new RmaJTextField(new FilenameDocument(), "", 20);
      _nameTxt.setTrimWhiteSpace(true);
      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 2;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.insets(5, 5, 0, 5);
      getContentPane().add(_nameTxt, gbc);

      // ButtonCmdPanel button flags
      int buttons = 12;
      switch (_mode)
      {
         case LOAD:
         case OPEN:
            buttons = 36;
            _modeString = "Open";
            // In list-driven modes the name only comes from a list selection, so it is not
            // editable.
            _nameTxt.setEditable(false);
            break;

         case SAVE:
         case SAVEAS:
            buttons = 20;
            _modeString = "Save";
            _nameTxt.setEditable(true);
            break;
         case DELETE:
            buttons = 68;
            _modeString = "Delete";
            _nameTxt.setEditable(false);
            break;
         case NEW:
            buttons = 516;
            _modeString = "New";
            _nameTxt.setEditable(true);
            break;
         case RENAME:
            buttons = 1028;
            _modeString = "Rename";
            _nameTxt.setEditable(true);
            break;
      }

      cmdPanel = new ButtonCmdPanel(buttons);
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 3;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbc.gridwidth = 2;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.insets(5, 5, 0, 5);
      getContentPane().add(cmdPanel, gbc);

      setTitle(_modeString + " Preference");
      setOKButtonSearchString(_modeString);

      // add event listeners
      //-------------------------

      _radioActionListener = new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            updateList();
         }
      };

      _allAppsLocRB.addActionListener(_radioActionListener);
      _thisWatershedLocRB.addActionListener(_radioActionListener);


      _filesList.getSelectionModel().addListSelectionListener(new ListSelectionListener()
      {
         public void valueChanged(ListSelectionEvent e)
         {
            // Skip intermediate events while a selection drag is in progress, so the name field is
            // set once per final selection.
            if (e.getValueIsAdjusting()) return;
            listItemSelected();
         }
      });

      cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener () {
         public void buttonCmdActionPerformed(ActionEvent e) {
            switch (e.getID())
            {
               // cancel
               case 4:
                  _canceled = true;
                  setVisible(false);
                  break;

               // accepting commands
               case 8:
               case 16:
               case 32:
               case 64:
               case 512:
               case 1024:

                  // The dialog stays open until validForm passes; _canceled is reset so a reused
                  // dialog does not report an earlier cancel.
                  if (validForm()) {
                     _canceled = false;
                     setVisible(false);
                  }
                  break;
            }
         }
      });

      _buttonGroup.add(_allAppsLocRB);
      _buttonGroup.add(_thisWatershedLocRB);

      pack();
      setLocation();
   }


   /** test to see if the data entered is valid enough to save to the database
   * @return true if valid, false if not
   */
   protected boolean validForm()
   {
      if (_buttonGroup.getSelection() == null)
      {
         JOptionPane.showMessageDialog(this,
                                       "Please select a location.",
                                       "No Location Selected",
                                       JOptionPane.INFORMATION_MESSAGE);
         return false;
      }

      // The name is only required while the field is visible. After setNameSelectable(false), an
      // empty name is accepted.
      if (_nameTxt.isVisible() && (_nameTxt.getText().length() < 1))
      {
         JOptionPane.showMessageDialog(this,
                                       "Please enter a preference name.",
                                       "No Name Specified",
                                       JOptionPane.INFORMATION_MESSAGE);
         return false;
      }
      else
         return true;
   }


   /**
    * Checks in the same order as getPreferenceLocation, so both methods agree on which button is
    * on. Returns null when no button in the group is selected.
    */
   private JRadioButton getSelectedRadioButton()
   {
      // which radio button is it?
      if (_allAppsLocRB.isSelected())
      {
         return _allAppsLocRB;
      }

      if (_thisWatershedLocRB.isSelected())
      {
         return _thisWatershedLocRB;
      }

      int size = _userDefinedRadioButtons.size();
      for (int i=0; i<size; i++) {
        JRadioButton rb = (JRadioButton) _userDefinedRadioButtons.get(i);
        if (rb.isSelected())
          return rb;
      }

      // otherwise it must not be selected
      return null;
   }

   /** determine which radio button is 'on' and thus which preference file type it represents
   * @return the location value corresponding to the selected radio button */
   public int getPreferenceLocation()
   {
      // which radio button is it?
      if (_allAppsLocRB.isSelected())
      {
         // Fixed codes: 1 for all watersheds, 0 for this watershed. User defined buttons carry
         // their code as the button name, falling back to -2 if it does not parse. -1 means
         // nothing is selected.
         return 1;
      }

      if (_thisWatershedLocRB.isSelected())
      {
         return 0;
      }

      int size = _userDefinedRadioButtons.size();
      for (int i=0; i<size; i++) {
        JRadioButton rb = (JRadioButton) _userDefinedRadioButtons.get(i);
        if (rb.isSelected())
          return RMAIO.parseInt(rb.getName(), -2);
      }

      // otherwise
      return -1;
   }

   /** get the preference file name input/chosen by the user
   * @return whatever text was in the name text field
   */
   public String getPreferenceName()
   {
      // Passes the typed name through userNameToFileName. getIdentifier uses the raw field text
      // instead.
      return RMAIO.userNameToFileName(_nameTxt.getText());
   }

   /** set the object for this file dialog to get the remote file list from */
   public void setFileManager(RmiFileManager fm)
   {
      _fileManager = fm;
   }

   /** display the dialog */
   public void setVisible(boolean b)
   {
      // With no file manager, updateList cannot fill the list, so the list is hidden and the
      // dialog repacked before showing.
      if (b && (_fileManager == null))
      {
         _filesListSP.setVisible(false);
         pack();
      }

      super.setVisible(b);
   }


   /** handle new user selection made */
   protected void listItemSelected()
   {
      // Selection can be cleared, e.g. by model.clear() in updateList. The name field is left
      // unchanged in that case.
      if (_filesList.getSelectedValue() == null) return;
      String value = _filesList.getSelectedValue().toString();
      // Copies the entry's display text, which has had its extension removed unless
      // _showFileExtensions is set.
      _nameTxt.setText(value);
   }


   /** find out what the user chose to do - boolean flag for canceled or not
   * @return true if the user canceled out of the dialog
   */
   public boolean isCanceled()      { return _canceled; }


   /** get the Identifier corresponding to the dialog's current mode and filename
   * @return an Identifier object corresponding to the dialog's current mode and filename
   */
   public Identifier getIdentifier()
   {
      switch (_mode)
      {
         case OPEN:
         case DELETE:
         case LOAD:
            // In list modes the result is the selected list entry, or null if nothing is selected.
            // The name field is ignored.
            Identifier id = (Identifier) _filesList.getSelectedValue();
            return id;

         default:
            String subDir = getSubDir();
            // Other modes build a new path from the selected location, its sub directory and the
            // typed name.
            String fileName = (subDir != null ? subDir+"/" : "") + _nameTxt.getText();
            String filePath = PreferencesManager.getFileName(getPreferenceLocation(), fileName);
            return new Identifier(filePath);
      }
   }

   /** update the list views according to the filters set */
   public void updateList()
   {
      if (_fileManager == null)
         return;

      // get list of files at currently selected location
      String path = PreferencesManager.getDirectoryForLocation(getPreferenceLocation());
      // A null or empty sub directory leaves the location's directory unchanged; otherwise it is
      // appended, e.g. dir + "/" + "sub".
      String subDir = getSubDir();
      if (subDir != null && subDir.length() > 0)
         path = path + "/" + subDir;

      System.out.println ("updateList: getting listing for " + path);

      Vector idList = null;
      // On a RemoteException, idList stays null and the list is cleared below, so the user sees an
      // empty list rather than the previous location's files.
      try { idList = _fileManager.getRemoteFileIDList(UserId.getUserId(),
                                                            path, _filters); }
      catch (RemoteException re) {
         System.out.println ("updateList: RMI error getting list of files from FileManager " + re); }

      // drop entries not to be shown and strip extensions from the rest
      if (idList != null) {
        // Walks backwards so removing entry i does not shift the entries still to be visited.
        for (int i=idList.size()-1; i>=0; --i) {
          Identifier id = (Identifier) idList.get(i);
          if (!showIdentifier(id)) {
            idList.remove(i);
          }
          else {
            // Renames the Identifier objects returned by the file manager in place.
            fixIdentifierName(id);
          }
        }
      }

      RmaListModel model =  (RmaListModel)_filesList.getModel();
      // Always cleared first, so entries from a previously selected location never remain.
      model.clear();
      if (idList != null)
         model.addAll(idList);
   }

  /** @return true if id is to be added to list */
  protected boolean showIdentifier(Identifier id) {
     // Directories and null entries are never listed. Subclasses may narrow this further.
     if ((id == null) || (id.isDirectory())) return false;
     return true;
  }

  /** strip off the extension from the filename; _show... = true means leave extension */
  protected void fixIdentifierName(Identifier id) {
    if (id == null) return;
    if (!_showFileExtensions) {
      String name = id.getName();
      // Only the last extension is removed, e.g. "a.b.prefs" becomes "a.b". A name starting with
      // its only dot, such as ".prefs", becomes empty.
      int idx = name.lastIndexOf(".");
      if (idx == -1) return; // does not appear to have extension
      id.setName(name.substring(0, idx));
    }
    return;
  }

   /** set the file filters to also list files by
   * @param filters  a List of type FileFilter
   */
   public void setFileFilters(List filters)
   {
      // The given list is copied into _filters, so later changes to it are not seen. The filters
      // are passed to the file manager on each updateList.
      _filters.clear();
      _filters.addAll(filters);
   }

   /** set the additional, required sub-directory to access preference files
   * @param subDir  the sub directory to also store files in */
   public void setSubDirectory(String subDir) {
     _subDir = subDir;
     // Only the two fixed buttons take this sub directory; user defined buttons keep the one they
     // were added with.
     _allAppsLocRB.setActionCommand(subDir);
     _thisWatershedLocRB.setActionCommand(subDir);
     _allAppsLocRB.setLabel(ALL_WATERSHEDS);
   }

   /**
    * Hides or shows both the list and the name field together, then repacks to the new size.
    */
   public void setNameSelectable(boolean b) {
     _filesListSP.setVisible(b);
     _nameTxt.setVisible(b);
     pack();
   }

   /** @param name   the default name to use including file extension */
   public void setDefaultName(String name) {
      _defaultName = name;
      // A null name leaves whatever text is already in the field.
      if (_defaultName != null)
         _nameTxt.setText(_defaultName);
   }

   /** add a radio button for a user defined preference file location
    @param label the label for the radio button
    @param subDir the sub dir to append for the preference file path
    @param location the location value for this radio button */
   public void addUserDefinedLocation(String label, String subDir, int location) {
      RmaJRadioButton userDefinedRadio = new RmaJRadioButton(label);
      // A null subDir is stored as "", which getSubDir and updateList treat as no sub directory.
      userDefinedRadio.setActionCommand(subDir == null ? "" : subDir);
      // The location code is stored as the button name because getPreferenceLocation parses it
      // back from there.
      userDefinedRadio.setName(""+location);

      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0;
      // Each new location takes the next free row after the existing buttons, in the order they
      // are added.
      gbc.gridy = _nextRadioButtonPanelRow++;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.insets(0, 5, 0, 5);
      _radioButtonPanel.add(userDefinedRadio, gbc);
      _userDefinedRadioButtons.add(userDefinedRadio);
      userDefinedRadio.addActionListener(_radioActionListener);
      // Joining the shared group keeps only one location selected across fixed and user defined
      // buttons.
      _buttonGroup.add(userDefinedRadio);
      pack();
   }

   /** @return the string representation of the selected radio button
   * indicating the sub dir to get preference files from */
   public String getSubDir() {
      JRadioButton rb = getSelectedRadioButton();
      if (rb == null)
         return "";
      else
         return rb.getActionCommand();
   }

   public void setShowFileExtensions(boolean showEm)
   {
      _showFileExtensions = showEm;
   }


   /** test main method */
   public static void main(String[] args)
   {
      new PreferencesChooserDialog(new Frame(), false, LOAD).setVisible(true);
   }

}
