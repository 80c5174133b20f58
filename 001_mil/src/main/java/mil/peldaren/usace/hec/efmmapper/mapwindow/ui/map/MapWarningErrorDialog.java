/*
 * Asks the user what to do about a map layer file that could not be found, showing its absolute
 * path beside a question icon and a row of buttons picked by the caller's option set. Each button
 * handler stores one of the selection constants in _buttonSelection and hides the dialog. The
 * caller then reads getSelectionType, and after SELECT_FILE also getSelectedFile. Browsing opens a
 * file chooser rooted at the optional start path, so setFileChooserStartPath must be called before
 * Browse is pressed to take effect.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.io.File;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

import org.openide.windows.WindowManager;

import rma.util.RMAFilenameFilter;

public class MapWarningErrorDialog extends javax.swing.JDialog
{
	/**
	 * Holds the selection constants whose buttons are shown; it is set once in the constructor and
	 * only read by initComponents.
	 */
	Set<Integer> _buttonOptions;
	File _missingFilePath;

	public MapWarningErrorDialog(java.awt.Window parent, String title, java.awt.Dialog.ModalityType modalityType, File missingFilePath, Set<Integer> buttonOptions)
	{
		super(parent, title, modalityType);
		_missingFilePath = missingFilePath;
		// A null set becomes an empty one, which leaves the button panel with no buttons. The
		// missing file path is not checked but must be non-null, since both initComponents and
		// browseButtonAction call methods on it.
		_buttonOptions = buttonOptions != null ? buttonOptions : Collections.emptySet();
		initComponents();
	}

	private void initComponents()
	{
		setLayout(new java.awt.GridBagLayout());
		Icon icon = UIManager.getDefaults().getIcon("OptionPane.questionIcon");
		GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new java.awt.Insets(5, 5, 5, 5), 0, 0);
		getContentPane().add(new JLabel(icon), gbc);
		String msg = "Following layer not found: \n{0}\nPlease select \"Browse\u2026\" to identify file or \"Remove Map\" to remove.";
		// The path goes in as a format argument, so its characters are not parsed as pattern
		// syntax; it replaces {0} between the two fixed lines.
		String formattedMessage = MessageFormat.format(msg, _missingFilePath.getAbsolutePath());
		gbc = new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new java.awt.Insets(5, 5, 5, 5), 0, 0);
		JTextArea area = new JTextArea(formattedMessage);
		area.setEditable(false);
		area.setBorder(null);
		// The button background and the missing border make the read-only text area look like a
		// plain label while keeping the message's line breaks.
		area.setBackground(UIManager.getColor("Button.background"));
		getContentPane().add(area, gbc);
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.CENTER));
		// Row 1 spans both columns of the icon and message row, and the horizontal fill with
		// weight 1 stretches the centred button panel across the dialog.
		gbc = new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 0, 0, 0), 0, 0);
		getContentPane().add(panel, gbc);

		// Buttons are added in the fixed order Browse, Remove Map, Ignore, Ignore All, whatever
		// the order of the set.
		if (_buttonOptions.contains(SELECT_FILE))
		{
			JButton browseButton = new JButton("Browse...");
			browseButton.addActionListener(e -> {browseButtonAction();});
			panel.add(browseButton);
		}

		if (_buttonOptions.contains(REMOVE_FILE))
		{
			JButton removeButton = new JButton("Remove Map");
			removeButton.addActionListener(e -> {removeButtonAction();});
			panel.add(removeButton);
		}

		if (_buttonOptions.contains(IGNORE_FILE))
		{
			JButton ignoreButton = new JButton("Ignore");
			ignoreButton.addActionListener(e -> {ignoreButtonAction();});
			panel.add(ignoreButton);
		}

		if (_buttonOptions.contains(IGNORE_ALL_FILE))
		{
			JButton ignoreAllButton = new JButton("Ignore All");
			ignoreAllButton.addActionListener(e -> {ignoreAllButtonAction();});
			panel.add(ignoreAllButton);
		}
	}

	File _startPath = null;
	public void setFileChooserStartPath(File fileChooserStartPath) {
		_startPath = fileChooserStartPath;
	}

	private void browseButtonAction()
	{
		// With no start path the chooser opens in its default directory.
		JFileChooser jfc = _startPath!=null ? new JFileChooser(_startPath) : new JFileChooser();
		ResourceBundle bundle = ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/ui/Bundle");
		String[] filters = new String[]
		{
			"dlg", "dxf", "shp", "img", "dem",
			"asc",
			"flt",
			"smrmp",
			"net",
			"sid",
			"kml", "tif"
		};
		FileFilter allMaps = new RMAFilenameFilter(filters, bundle.getString("MapFilters.AllMaps.label"));
		jfc.addChoosableFileFilter(allMaps);
		jfc.addChoosableFileFilter(new RMAFilenameFilter("dlg", bundle.getString("MapFilter.UsgsDLG.label")));
		jfc.addChoosableFileFilter(new RMAFilenameFilter("dxf", bundle.getString("MapFilter.AutoCadDXF.label")));
		jfc.addChoosableFileFilter(new RMAFilenameFilter("shp", bundle.getString("MapFilter.ArcSHP.label")));
		jfc.addChoosableFileFilter(new RMAFilenameFilter("img", bundle.getString("MapFilter.RasterIMG.label")));
		jfc.addChoosableFileFilter(new RMAFilenameFilter("dem", bundle.getString("MapFilter.UsgsDEM.label")));
		jfc.addChoosableFileFilter(new RMAFilenameFilter("asc", bundle.getString("MapFilter.ArcInfoDEM.label")));
		jfc.addChoosableFileFilter(new RMAFilenameFilter("flt", bundle.getString("MapFilter.ArcInfoFlt.label")));
		jfc.addChoosableFileFilter(new RMAFilenameFilter("smrmp", bundle.getString("MapFilter.SMRMP.label")));
		jfc.addChoosableFileFilter(new RMAFilenameFilter("net", bundle.getString("MapFilter.AsciiNetTin.label")));
		jfc.addChoosableFileFilter(new RMAFilenameFilter("sid", bundle.getString("MapFileter.MrSid.label")));
		jfc.addChoosableFileFilter(new RMAFilenameFilter("kml", bundle.getString("MapFilter.KML.label")));
		jfc.addChoosableFileFilter(new RMAFilenameFilter("tif", bundle.getString("MapFilter.TIFF.label")));
		jfc.setMultiSelectionEnabled( false );
		jfc.setAcceptAllFileFilterUsed(true);
		jfc.setFileFilter(allMaps);
		// A File with a null parent acts like the one-argument constructor, so only the missing
		// file's name is preselected. For example, a missing C:\old\roads.shp with start path
		// D:\maps preselects D:\maps\roads.shp.
		File selectedFile = new File(_startPath, _missingFilePath.getName());
		jfc.setSelectedFile(selectedFile);
		int returnValue = jfc.showOpenDialog( this );
		if( returnValue == JFileChooser.APPROVE_OPTION )
		{
			_selectedFile = jfc.getSelectedFile();
			// A chosen file that does not exist brings up an error over the main window and
			// reopens the chooser by recursion. The return stops the outer call from recording
			// SELECT_FILE for that file.
			if (!_selectedFile.exists()) {
				String msg = "The selected file does not exists:\n"+_selectedFile.getAbsolutePath()+"\nPlease select a new file.";
				JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), msg, "Error", JOptionPane.ERROR_MESSAGE);
				// ask again until an existing file is chosen or the chooser is cancelled
				browseButtonAction();
				return;
			}
			// Hiding the dialog returns control to a caller blocked in a modal setVisible(true).
			_buttonSelection = SELECT_FILE;
			setVisible(false);
		}
	}

	private File _selectedFile = null;
	public File getSelectedFile() {
		return _selectedFile;
	}

	private void ignoreButtonAction()
	{
		_buttonSelection = IGNORE_FILE;
		setVisible(false);
	}

	private void ignoreAllButtonAction()
	{
		_buttonSelection = IGNORE_ALL_FILE;
		setVisible(false);
	}

	private void removeButtonAction()
	{
		_buttonSelection = REMOVE_FILE;
		setVisible(false);
	}

	/**
	 * Returns CANCELED (-1) when the dialog was closed without a button, since _buttonSelection
	 * starts at -1 and only the button handlers change it.
	 */
	public int getSelectionType() {
		return _buttonSelection;
	}

	int _buttonSelection = -1;
	public final static int SELECT_FILE   = 0;
	public final static int REMOVE_FILE   = 1;
	public final static int IGNORE_FILE   = 2;
	public final static int IGNORE_ALL_FILE = 3;
	public final static int CANCELED     = -1;

}
