package mil.peldaren.usace.hec.rmi.client;

import hec.appInterface.AppDaddy;
import hec.appInterface.FileOpener;
import hec.lang.Identifier;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJList;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;
import rma.util.WildCardFileFilter;

/** public class to create a dialog for choosing a file (or a directory) to open or save, either
* on the FileManager server (through the FileOpener set, else the workspace's) or, when local,
* on this machine; the choice is handed back as an Identifier */
public class RmiFileDialog extends RmaJDialog
{
   private static final int OPEN      = 0;
   private static final int SAVE      = 1;
   private static final int DIRECTORY = 2;

   /** dialog was canceled */
   private boolean     _canceled = true;
   /** true to list the files on the server, false for those of this machine */
   private boolean     _remote;
   /** what lists the remote files; null for the workspace's */
   private FileOpener  _fileOpener;
   /** directory listed */
   private String      _currentDir;
   /** one of OPEN | SAVE | DIRECTORY */
   private int         _mode = OPEN;
   /** the file chosen */
   private Identifier  _identifier;

   /** text field with the directory listed */
   protected RmaJTextField _dirTxt;
   /** list of the files and directories in the directory */
   protected RmaJList      _filesList;
   /** text field for the file name */
   protected RmaJTextField _nameTxt;
   /** file masks such as "*.dss"; "*" lists all files */
   protected JComboBox     _maskCombo;
   /** command panel */
   protected ButtonCmdPanel cmdPanel;

   /** Constructor
   * @param parent a Frame object that this dialog is to be parented to
   * @param modal  a boolean specifying whether this dialog is to be modal or not
   * @param remote true to choose a file on the server, false one of this machine
   */
   public RmiFileDialog(Frame parent, boolean modal, boolean remote)
   {
      super(parent, modal);
      _remote = remote;
      buildControls();
   }

   /** Constructor
   * @param parent a Dialog object that this dialog is to be parented to
   * @param modal  a boolean specifying whether this dialog is to be modal or not
   * @param remote true to choose a file on the server, false one of this machine
   */
   public RmiFileDialog(Dialog parent, boolean modal, boolean remote)
   {
      super(parent, modal);
      _remote = remote;
      buildControls();
   }

   /** Constructor
   * @param dir    the directory listed first
   * @param masks  the file masks to choose from, such as "*.dss"
   */
   public RmiFileDialog(Frame parent, boolean modal, String dir, List<String> masks, boolean remote)
   {
      this(parent, modal, remote);
      setStartDir(dir);
      setFileMask(masks);
   }

   /** called by constructors to initialize GUI widget's */
   protected void buildControls()
   {
      getContentPane().setLayout(new GridBagLayout());
      GridBagConstraints gbc;

      getContentPane().add(new JLabel("Look in:", SwingConstants.RIGHT), constraints(0, 0, 0.0));
      _dirTxt = new RmaJTextField(30);
      _dirTxt.setTrimWhiteSpace(true);
      getContentPane().add(_dirTxt, constraints(1, 0, 1.0));
      JButton upButton = new JButton("Up");
      upButton.setToolTipText("Up one directory");
      getContentPane().add(upButton, constraints(2, 0, 0.0));

      _filesList = new RmaJList(new RmaListModel(true));
      _filesList.setCellRenderer(new DefaultListCellRenderer()
      {
         public Component getListCellRendererComponent(JList list, Object value, int index,
                                                       boolean selected, boolean focused)
         {
            Identifier id = (Identifier) value;
            return super.getListCellRendererComponent(list, id.getName() + (id.isDirectory() ? "/" : ""),
                                                      index, selected, focused);
         }
      });
      JScrollPane filesListSP = new JScrollPane(_filesList);
      gbc = constraints(0, 1, 1.0);
      gbc.gridwidth = 3;
      gbc.weighty = 1.0;
      gbc.fill = GridBagConstraints.BOTH;
      getContentPane().add(filesListSP, gbc);

      getContentPane().add(new JLabel("File name:", SwingConstants.RIGHT), constraints(0, 2, 0.0));
      _nameTxt = new RmaJTextField(30);
      _nameTxt.setTrimWhiteSpace(true);
      gbc = constraints(1, 2, 1.0);
      gbc.gridwidth = 2;
      getContentPane().add(_nameTxt, gbc);

      getContentPane().add(new JLabel("Files of type:", SwingConstants.RIGHT), constraints(0, 3, 0.0));
      _maskCombo = new JComboBox(new String[] {"*"});
      gbc = constraints(1, 3, 1.0);
      gbc.gridwidth = 2;
      getContentPane().add(_maskCombo, gbc);

      // OK and Cancel
      cmdPanel = new ButtonCmdPanel(12);
      gbc = constraints(0, 4, 1.0);
      gbc.gridwidth = 3;
      getContentPane().add(cmdPanel, gbc);

      // add event listeners
      //-------------------------
      _dirTxt.addActionListener(e -> listDirectory(_dirTxt.getText()));
      upButton.addActionListener(e -> listDirectory(RMAIO.getDirectoryFromPath(_currentDir)));
      _maskCombo.addActionListener(e -> listDirectory(_currentDir));
      _filesList.getSelectionModel().addListSelectionListener(e ->
      {
         Identifier id = (Identifier) _filesList.getSelectedValue();
         if (e.getValueIsAdjusting() || id == null) return;
         if (!id.isDirectory() || _mode == DIRECTORY)
            _nameTxt.setText(id.getName());
      });
      _filesList.addMouseListener(new MouseAdapter()
      {
         public void mouseClicked(MouseEvent e)
         {
            Identifier id = (Identifier) _filesList.getSelectedValue();
            if (e.getClickCount() != 2 || id == null) return;
            if (id.isDirectory())
            {
               listDirectory(id.getPath());
               if (_mode == DIRECTORY) _nameTxt.setText("");
            }
            else
               okAction();
         }
      });
      cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
      {
         public void buttonCmdActionPerformed(ActionEvent e)
         {
            if (e.getID() == 8) // OK
               okAction();
            else if (e.getID() == 4) // Cancel
            {
               _canceled = true;
               setVisible(false);
            }
         }
      });

      setOpenTitle();
      setSize(450, 350);
      setLocation();
   }

   private static GridBagConstraints constraints(int x, int y, double weightx)
   {
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = x;
      gbc.gridy = y;
      gbc.weightx = weightx;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = RmaInsets.insets(5, 5, 0, 5);
      return gbc;
   }

   /** the chosen name, in the directory listed unless it is a full path, becomes the Identifier */
   protected void okAction()
   {
      String name = _nameTxt.getText();
      String path;
      if (name.length() < 1)
      {
         if (_mode != DIRECTORY)
         {
            JOptionPane.showMessageDialog(this, "Please enter a file name.", "No Name Specified",
                                          JOptionPane.INFORMATION_MESSAGE);
            return;
         }
         path = _currentDir;
      }
      else if (name.startsWith("/") || name.indexOf(':') == 1 || _currentDir == null)
         path = name;
      else
         path = _currentDir + (_currentDir.endsWith("/") ? "" : "/") + name;

      _identifier = new Identifier(path);
      _identifier._directory = _mode == DIRECTORY;
      _canceled = false;
      setVisible(false);
   }

   /** list the directory's files matching the mask chosen, and its directories */
   public void listDirectory(String dir)
   {
      if (dir == null || dir.length() < 1)
         return;
      _currentDir = dir;
      _dirTxt.setText(dir);
      String mask = (String) _maskCombo.getSelectedItem();
      List<Identifier> ids = new ArrayList<>();
      FileOpener opener = getFileOpener();
      if (_remote && opener != null)
      {
         List list = opener.getFileList(dir, mask);
         if (list != null) ids.addAll(list);
      }
      else if (!_remote)
      {
         File[] files = new File(dir).listFiles(new WildCardFileFilter(mask));
         for (int i = 0; files != null && i < files.length; i++)
         {
            Identifier id = new Identifier(files[i].getPath());
            id.initToFile(files[i]);
            ids.add(id);
         }
      }
      RmaListModel model = (RmaListModel) _filesList.getModel();
      model.clear();
      model.addAll(ids);
   }

   /** @return the FileOpener that lists remote files: the one set, else the workspace's */
   protected FileOpener getFileOpener()
   {
      return _fileOpener != null ? _fileOpener : AppDaddy.getWorkspace();
   }

   /** display the dialog, listing the start directory */
   public void setVisible(boolean b)
   {
      if (b)
      {
         _canceled = true;
         listDirectory(_currentDir);
      }
      super.setVisible(b);
   }

   public void setOpenTitle()
   {
      _mode = OPEN;
      setTitle("Open");
   }

   public void setSaveTitle()
   {
      _mode = SAVE;
      setTitle("Save");
   }

   public void setOpenDirectory()
   {
      _mode = DIRECTORY;
      setTitle("Select Directory");
   }

   public void setStartDir(String dir)
   {
      _currentDir = dir;
   }

   public void setDefaultFilename(String name)
   {
      _nameTxt.setText(name);
   }

   /** @param masks the file masks to choose from, such as "*.dss"; the first is listed */
   public void setFileMask(List<String> masks)
   {
      _maskCombo.removeAllItems();
      if (masks != null)
         for (String mask : masks) _maskCombo.addItem(mask);
      if (_maskCombo.getItemCount() == 0)
         _maskCombo.addItem("*");
   }

   /** set what lists the remote files */
   public void setFileOpener(FileOpener fileOpener)
   {
      _fileOpener = fileOpener;
   }

   /** @param local true to choose a file of this machine, false one on the server */
   public void setLocal(boolean local)
   {
      _remote = !local;
   }

   /** @return true if the user canceled out of the dialog */
   public boolean isCanceled()
   {
      return _canceled;
   }

   /** @return the file (or directory) chosen; null when canceled */
   public Identifier getIdentifier()
   {
      return _canceled ? null : _identifier;
   }
}
