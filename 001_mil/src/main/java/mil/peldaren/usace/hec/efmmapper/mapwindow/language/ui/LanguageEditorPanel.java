/*
 * Shows language key/value files side by side in one table, one column per language, and offers a
 * pop-up menu and key bindings to open, create, close, save, toggle editing, copy, paste, clear
 * and search them. Every action reads and changes the shared LanguageEditorTableModel. Operations
 * that add or remove columns run through updateTableModel so existing column widths survive the
 * change. Column 0 is treated as the key column and column 1 as the default-language column, which
 * is hidden by shrinking it to zero width. Pending cell edits are committed before saves, closes
 * and editing toggles, and successful saves notify the registered SaveLanguageEventListeners.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.language.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Project;
import mil.peldaren.usace.hec.efmmapper.mapwindow.language.Language;
import mil.peldaren.usace.hec.efmmapper.mapwindow.language.LanguageFactory;
import mil.peldaren.usace.hec.efmmapper.mapwindow.language.LanguageServiceManager;
import mil.peldaren.usace.hec.efmmapper.mapwindow.language.source.PreferenceConstants;

import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * Editor which allows the user to edit the keys and values in the EFM
 * Languages.
 */
public class LanguageEditorPanel extends JPanel {

	/**
	 * The find keys go into the panel's WHEN_IN_FOCUSED_WINDOW input map, so they work wherever
	 * focus sits inside the window that holds the panel.
	 */
	private static final KeyStroke FIND_KEYSTROKE = KeyStroke.getKeyStroke("ctrl pressed F");
	private static final KeyStroke FIND_NEXT_KEYSTROKE = KeyStroke.getKeyStroke("F4");
	private static final KeyStroke FIND_PREV_KEYSTROKE = KeyStroke.getKeyStroke("shift pressed F4");

	/**
	 * The clipboard keys go into the table's own input and action maps under the names "cut",
	 * "copy" and "paste". These are the names JTable's default transfer actions use, so the
	 * panel's actions replace them.
	 */
	private static final KeyStroke CUT_KEYSTROKE = KeyStroke.getKeyStroke("ctrl pressed X");
	private static final KeyStroke COPY_KEYSTROKE = KeyStroke.getKeyStroke("ctrl pressed C");
	private static final KeyStroke PASTE_KEYSTROKE = KeyStroke.getKeyStroke("ctrl pressed V");

	/**
	 * Languages made by NewLanguageAction get names with this prefix. A resource file whose name
	 * starts with it is treated as never saved, and saving it first asks the user for a real
	 * location.
	 */
	private static final String NEW_LANGUAGE_FILE_PREFIX = "LanguageFile_";

	LanguageEditorTableColumnModel _columnModel;
	LanguageEditorTableModel tableModel;

	/**
	 * Bundle of the language selected when the panel is built. Dialog texts and most action names
	 * are looked up in it once, so later changes to the selected language do not affect them.
	 */
	ResourceBundle _resourceBundle;

	/**
	 * Construct a new editor panel.
	 */
	public LanguageEditorPanel() {

		// The bundle must be loaded before anything else, because the action constructors created
		// below (through PopupMenuMouseListener) read _resourceBundle.
		_resourceBundle = BundleResourceFactory.getBundle(LanguageServiceManager.getDefault().getSelectedLanguage().getResourceFile());
		initComponents();
		_columnModel = new LanguageEditorTableColumnModel();
		_languageTable.setColumnModel(_columnModel);
		tableModel = new LanguageEditorTableModel();
		// The model fires SHOW_DEFAULT when the display-default flag changes. The listener hides
		// or restores column 1 in response.
		tableModel.addPropertyChangeListener("SHOW_DEFAULT", new ShowDefaultPropertyChangeListener());
		_languageTable.setModel(tableModel);
		// The table and its header each get their own listener instance, so each builds its own
		// pop-up menu.
		_languageTable.addMouseListener(new PopupMenuMouseListener());
		_languageTable.getTableHeader().addMouseListener(new PopupMenuMouseListener());
		// Single-interval cell selection keeps the selection a rectangle, which CopyAction's
		// bounding-box copy and PasteAction's top-left anchor rely on.
		_languageTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		_languageTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		_languageTable.setCellSelectionEnabled(true);

		getActionMap().put("Find", new FindAction());
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(FIND_KEYSTROKE, "Find");
		getActionMap().put("FindNext", new FindNextAction());
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(FIND_NEXT_KEYSTROKE, "FindNext");
		getActionMap().put("FindPrev", new FindPreviousAction());
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(FIND_PREV_KEYSTROKE, "FindPrev");

		_languageTable.setRowHeight(20);

		// These entries replace JTable's built-in cut/copy/paste so the tab-and-newline text
		// format of CopyAction and PasteAction is used instead.
		_languageTable.getActionMap().put("cut", new CutAction());
		_languageTable.getInputMap().put(CUT_KEYSTROKE, "cut");
		_languageTable.getActionMap().put("paste", new PasteAction());
		_languageTable.getInputMap().put(PASTE_KEYSTROKE, "paste");
		_languageTable.getActionMap().put("copy", new CopyAction());
		_languageTable.getInputMap().put(COPY_KEYSTROKE, "copy");
	}



	/**
	 * Decorator that passes every TableCellEditor call to the wrapped editor unchanged. Its only
	 * addition is applying MALGUN_FONT to the editing component.
	 */
	private class CellEditor implements TableCellEditor {
		TableCellEditor _cellEditor = null;
		public CellEditor(TableCellEditor tce) {
			_cellEditor = tce;
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
				int row, int column) {
			Component c = _cellEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
			c.setFont(MALGUN_FONT);
			return c;
		}

		@Override
		public Object getCellEditorValue() {
			return _cellEditor.getCellEditorValue();
		}

		@Override
		public boolean isCellEditable(EventObject anEvent) {
			return _cellEditor.isCellEditable(anEvent);
		}

		@Override
		public boolean shouldSelectCell(EventObject anEvent) {
			return _cellEditor.shouldSelectCell(anEvent);
		}

		@Override
		public boolean stopCellEditing() {
			return _cellEditor.stopCellEditing();
		}

		@Override
		public void cancelCellEditing() {
			_cellEditor.cancelCellEditing();
		}

		@Override
		public void addCellEditorListener(CellEditorListener l) {
			_cellEditor.addCellEditorListener(l);
		}

		@Override
		public void removeCellEditorListener(CellEditorListener l) {
			_cellEditor.removeCellEditorListener(l);
		}

	}

	/**
	 * Renderer that gives cells the model reports as not editable the look-and-feel's disabled
	 * text-field background, and uses MALGUN_FONT for all cells.
	 */
	private class CellRenderer extends DefaultTableCellRenderer {

		public CellRenderer() {
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {

			Component c = super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);

			// Selected cells keep the selection colours set by the superclass, so the
			// editable/read-only shading only shows on unselected cells.
			if (!isSelected) {

				// The background is chosen again for every cell because one renderer component
				// paints many cells, and a grey left from a read-only cell must not carry over to
				// an editable one.
				Color backgroundColor = tableModel.isCellEditable(row, column) ? table.getBackground() : UIManager.getColor("TextField.disabledBackground");

				c.setBackground(backgroundColor);
			}
			c.setFont(MALGUN_FONT);
			return c;
		}
	}
	
	private JCheckBox _displayDefaultCheckBox;
	private JTable _languageTable;
	private JScrollPane _scrollPane;

	/**
	 * Creates the checkbox and the table inside a scroll pane, and lays them out with the checkbox
	 * above a table that takes all remaining space. The 4x4 model set here is a placeholder that
	 * the constructor replaces with the language model.
	 */
	private void initComponents() {

		_displayDefaultCheckBox = new JCheckBox();
		_scrollPane = new JScrollPane();
		_languageTable = new JTable();

		_displayDefaultCheckBox.setText("Display default");
		_displayDefaultCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				_displayDefaultCheckBoxActionPerformed(evt);
			}
		});

		_languageTable.setModel(new DefaultTableModel(
				new Object [][] {
					{null, null, null, null},
					{null, null, null, null},
					{null, null, null, null},
					{null, null, null, null}
				},
				new String [] {
						"Title 1", "Title 2", "Title 3", "Title 4"
				}
				));
		_scrollPane.setViewportView(_languageTable);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// Horizontally, the checkbox sits at the leading edge followed by a gap that can stretch,
		// and the scroll pane fills the full width with a preferred width of 400.
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addComponent(_displayDefaultCheckBox)
						.addGap(0, 0, Short.MAX_VALUE))
				.addComponent(_scrollPane, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
				);
		// Vertically, the checkbox comes first, then a related gap, then the scroll pane, which
		// grows to fill the height.
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addComponent(_displayDefaultCheckBox)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(_scrollPane, GroupLayout.DEFAULT_SIZE, 272, Short.MAX_VALUE))
				);
	}

	/**
	 * The box only sets the model's flag. Hiding or showing column 1 happens in
	 * ShowDefaultPropertyChangeListener when the model fires SHOW_DEFAULT.
	 */
	private void _displayDefaultCheckBoxActionPerformed(ActionEvent evt) {
		tableModel.setShowDefault(_displayDefaultCheckBox.isSelected());

	}

	/**
	 * Set the default language and display the contents.
	 * @param language
	 */
	public void setDefaultLanguage(Language language) {

		// A load failure is reported in a one-button dialog, and the method then carries on
		// setting up the checkbox, renderers and widths for whatever the model now holds.
		try {
			tableModel.setDefaultLanguage(language);			
		} catch (IOException e) {
			String okOptions = _resourceBundle.getString("00000");
			String title = _resourceBundle.getString("00004");
			JOptionPane.showOptionDialog(SwingUtilities.windowForComponent(_languageTable), e.getMessage(), title, 
					JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, new String[] { okOptions } ,okOptions);
		}
		// setSelected fires no ActionEvent, so this only syncs the box and does not call
		// setShowDefault on the model.
		_displayDefaultCheckBox.setSelected(true);

		// Installs the custom renderer and editor on every column the table has now, including any
		// the new default language added.
		updateTableCellRenderers();

		// These widths match DEFAULT_KEY_COLUMN_WIDTH and DEFAULT_VALUE_COLUMN_WIDTH: 100 for the
		// key column and 400 for the default column.
		_languageTable.getColumnModel().getColumn(0).setPreferredWidth(100);
		_languageTable.getColumnModel().getColumn(1).setPreferredWidth(400);
	}

	/**
	 * Puts a fresh CellRenderer and a wrapped text-field editor on every current column. Callers
	 * run it after any change that can add or rebuild columns, so new columns never fall back to
	 * the stock renderer.
	 */
	private void updateTableCellRenderers() {
		int columnCount = _languageTable.getColumnCount();
		for (int i = 0; i < columnCount; ++i) {
			_languageTable.getColumnModel().getColumn(i).setCellRenderer(new CellRenderer());
			_languageTable.getColumnModel().getColumn(i).setCellEditor(new CellEditor(new DefaultCellEditor(new JTextField())));
		}
	}

	/**
	 * Ends an active edit so the typed text is written into the model before it is read, saved or
	 * made read-only. If stopCellEditing returns false, its result is ignored.
	 */
	private void commitTableEdits() {
		TableCellEditor dce = _languageTable.getCellEditor();
		if (dce!= null)
			dce.stopCellEditing();
	}

	/**
	 * Save the changes to modified files.  Query user for file locations and to confirm saves.
	 * @return Whether or not the save was successful.
	 * @throws IOException 
	 */
	public boolean saveData() throws IOException {

		// Committing first makes a cell still being edited count toward isColumnModified.
		commitTableEdits();

		int columnCount = tableModel.getColumnCount();

		// Asks about each modified column in turn. For example, with columns 2 and 3 modified, the
		// user gets two questions, and answering the second button for column 2 still leads on to
		// column 3.
		for (int i = 0; i < columnCount; ++i) {

			if (tableModel.isColumnModified(i)) {

				ResourceBundle resourceBundle = _resourceBundle;

				String yesOption = resourceBundle.getString("00002");
				String noOption = resourceBundle.getString("00003");

				String msg = resourceBundle.getString("00120");
				String title = resourceBundle.getString("00118");

				msg = MessageFormat.format(msg, tableModel.getColumnName(i));

				int results = JOptionPane.showOptionDialog(this, msg, title, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, new String[] { yesOption, noOption } ,yesOption);

				// Closing the dialog abandons the remaining columns and returns false. Choosing
				// the second button skips only this column.
				if (results == -1)  // Window Closed by user
					return false;

				if (results == 0) {

					Language language = tableModel.getLanguageAt(i);

					// A language with no file, or one still under a generated name, needs a
					// location first. Cancelling that prompt skips this column, but the loop
					// continues and the method still returns true.
					if (language.getResourceFile() == null || language.getResourceFile().getName().startsWith(NEW_LANGUAGE_FILE_PREFIX)) {

						File file = queryUserForLanguageFile("00130", null);

						if (file == null)  // User canceled.
							continue;

						language.setResourceFile(file);
					}

					tableModel.saveLanguageAt(i);
				}
			}		
		}

		return true;
	}


	/**
	 * Shows a save chooser and returns the chosen file with ".txt" added when missing, or null if
	 * the chooser is cancelled. The directory is remembered per project, and the user must confirm
	 * overwriting an existing file or choose again.
	 */
	private File queryUserForLanguageFile(String languageKey, File selectedFile) {

		Project p = Project.getCurrentProject();

		// The preferences node is per project name. The key "PreviousLanguagesDirectory" is shared
		// with OpenLanguageAction, so opening and saving start in the same folder. If nothing is
		// stored, the project file's folder is used.
		Preferences prefs = Preferences.userRoot().node(PreferenceConstants.getProjectRoot(p.getName()));
		String startDir = p.getFile().getParent();
		String previousDirectory =  prefs.get("PreviousLanguagesDirectory", startDir);

		JFileChooser chooser = new JFileChooser();

		chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		Language defaultLanguage = LanguageServiceManager.getDefault().getSelectedLanguage();
		ResourceBundle bundle = BundleResourceFactory.getBundle(defaultLanguage.getResourceFile());
		// The title and filter label come from the bundle of the currently selected language,
		// looked up with the key the caller passes.
		chooser.setDialogTitle(bundle.getString(languageKey));	
		
		String label = bundle.getString("00115");

		RMAFilenameFilter filter = new RMAFilenameFilter("txt", label + " (*.txt)");

		chooser.setAcceptAllFileFilterUsed(true);
		chooser.setFileFilter(filter);
		
		if (selectedFile != null) {
			chooser.setSelectedFile(selectedFile);
		}

		// If the remembered directory is empty or no longer exists, the chooser keeps its own
		// default directory.
		if (!previousDirectory.isEmpty()) {
			File currentDir = new File(previousDirectory);
			if (currentDir.exists())
				chooser.setCurrentDirectory(currentDir);
		}

		int result = chooser.showSaveDialog(this);

		if (result != JFileChooser.APPROVE_OPTION)
			return  null;

		File file = chooser.getSelectedFile();

		if (file == null)
			return null;

		// For example, "fr" becomes "fr.txt". "FR.TXT" is kept as it is, because the test
		// lowercases the path first.
		if (!file.getAbsolutePath().toLowerCase().endsWith(".txt")) {
			String path = file.getAbsolutePath() + ".txt";
			file = new File(path);
		}

		// For an existing file the second button is the default, so pressing Enter does not
		// overwrite.
		if (file.exists()) {
			ResourceBundle resourceBundle = _resourceBundle;
			String yesOption = resourceBundle.getString("00002");
			String noOption = resourceBundle.getString("00003");

			String fileName = file.getName();

			String msg = resourceBundle.getString("00121");
			msg = MessageFormat.format(msg, fileName);

			String title = resourceBundle.getString("00122");

			int i = JOptionPane.showOptionDialog(this, msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
					null, new Object[] { yesOption, noOption} ,noOption);

			// Only the first button accepts the file. Any other answer, including closing the
			// dialog (-1), reopens the chooser with the same arguments, so the only way out
			// without a file is cancelling the chooser. An accepted existing file returns before
			// the directory preference below is updated.
			if (i == 0) {
				return file;
			} else {
				return queryUserForLanguageFile(languageKey, selectedFile);
			}
		}

		// The folder of a newly chosen, not yet existing file is stored for the next chooser.
		File parentFile = file.getParentFile();

		if (parentFile != null)
			prefs.put("PreviousLanguagesDirectory", parentFile.getAbsolutePath());

		return file;
	}

	/**
	 * Builds one pop-up menu when the listener is created, then before each showing enables items
	 * and tells the column-specific actions which column was clicked.
	 */
	private class PopupMenuMouseListener extends MouseAdapter {
		JPopupMenu _menu;

		AllowEditingAction _allowEditingAction = new AllowEditingAction();
		JCheckBoxMenuItem _allowEditingMenuItem = new JCheckBoxMenuItem(this._allowEditingAction);

		CloseLanguageAction _closeLanguageAction = new CloseLanguageAction();

		JMenuItem _clearMenuItem = new JMenuItem(new ClearAction());
		JMenuItem _pasteMenuItem = new JMenuItem(new PasteAction());

		JMenuItem _cutMenuItem = new JMenuItem(new CutAction());
		JMenuItem _copyMenuItem = new JMenuItem(new CopyAction());

		JMenuItem _findNextItem = new JMenuItem(new FindNextAction());
		JMenuItem _findPrevItem = new JMenuItem(new FindPreviousAction());

		SaveAction _saveAction = new SaveAction();
		SaveAsAction _saveAsAction = new SaveAsAction();

		private PopupMenuMouseListener() {
			_menu = new JPopupMenu();
			this._menu.add(new OpenLanguageAction());
			this._menu.add(new NewLanguageAction());
			this._menu.add(this._closeLanguageAction);
			this._menu.add(new JSeparator());
			this._menu.add(this._allowEditingMenuItem);
			this._menu.add(new JSeparator());
			// These accelerators label the items with their keystrokes. The bindings that respond
			// to the keys are the input-map entries made in the panel constructor.
			this._copyMenuItem.setAccelerator(LanguageEditorPanel.COPY_KEYSTROKE);
			this._menu.add(this._copyMenuItem);
			this._pasteMenuItem.setAccelerator(LanguageEditorPanel.PASTE_KEYSTROKE);
			this._menu.add(this._pasteMenuItem);
			this._menu.add(this._clearMenuItem);
			this._cutMenuItem.setAccelerator(LanguageEditorPanel.CUT_KEYSTROKE);
			this._menu.add(this._cutMenuItem);
			this._menu.add(new JSeparator());

			JMenuItem menuItem;

			menuItem = new JMenuItem(new FindAction());
			menuItem.setAccelerator(LanguageEditorPanel.FIND_KEYSTROKE);
			this._menu.add(menuItem);

			this._findNextItem.setAccelerator(LanguageEditorPanel.FIND_NEXT_KEYSTROKE);
			this._menu.add(this._findNextItem);

			this._findPrevItem.setAccelerator(LanguageEditorPanel.FIND_PREV_KEYSTROKE);
			this._menu.add(this._findPrevItem);

			this._menu.add(new JSeparator());
			this._menu.add(this._saveAction);
			this._menu.add(this._saveAsAction);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			// Only the mouse-release event is checked for the pop-up trigger.
			if (!e.isPopupTrigger()) {
				return;
			}

			boolean closeFileEnabled = true;

			// Only the x coordinate decides the column, and the header's x coordinates line up
			// with the table's, so the same code works for clicks on both. Outside every column
			// the result is -1.
			int columnAtPoint = _languageTable.columnAtPoint(new Point(e.getX(), e.getY()));

			// The key column, and the default column while it is shown, cannot be closed or have
			// editing toggled.
			if ((columnAtPoint == 0) || ((columnAtPoint == 1) && tableModel.getShowDefault())) {
				closeFileEnabled = false;
			}

			// Row 0 stands for the whole column when deciding whether it is editable, here and in
			// AllowEditingAction.
			boolean isCellEnabled = _languageTable.getModel().isCellEditable(0, columnAtPoint);

			this._closeLanguageAction.setSelectedColumn(columnAtPoint);
			this._closeLanguageAction.setEnabled(closeFileEnabled);
			this._allowEditingAction.setSelectedColumn(columnAtPoint);
			this._allowEditingAction.setEnabled(closeFileEnabled);
			// Save is offered only for a modified column. Save As is always enabled.
			this._saveAction.setEnabled(tableModel.isColumnModified(columnAtPoint));
			this._saveAction.setSelectedColumn(columnAtPoint);
			this._saveAsAction.setSelectedColumn(columnAtPoint);

			this._allowEditingMenuItem.setSelected(tableModel.isCellEditable(0, columnAtPoint));

			this._cutMenuItem.setEnabled(isCellEnabled);
			this._clearMenuItem.setEnabled(isCellEnabled);
			this._pasteMenuItem.setEnabled(isCellEnabled);

			// Find Next and Find Previous stay disabled until a non-empty search text has been
			// entered through FindAction.
			this._findNextItem.setEnabled(_selectedFindText != null && !_selectedFindText.isEmpty());
			this._findPrevItem.setEnabled(_selectedFindText != null && !_selectedFindText.isEmpty());

			// Sets the location and then shows the menu relative to the component that received
			// the click, which is the table or its header.
			this._menu.setLocation(e.getX(), e.getY());
			this._menu.show((Component)e.getSource(), e.getX(), e.getY());
		}
	}

	/**
	 * Lets the user pick a language text file, refuses one already open in the table, builds a
	 * Language from it through LanguageFactory and adds it as a new column.
	 */
	private class OpenLanguageAction extends AbstractAction {
		private OpenLanguageAction() {

			String text = _resourceBundle.getString("00102");

			this.putValue("Name", text);
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			Project p = Project.getCurrentProject();

			Preferences prefs = Preferences.userRoot().node(PreferenceConstants.getProjectRoot(p.getName()));
			String startDir = p.getFile().getParent();
			// Same per-project preference key as queryUserForLanguageFile, defaulting to the
			// project file's folder.
			String previousDirectory =  prefs.get("PreviousLanguagesDirectory", startDir);

			JFileChooser chooser = new JFileChooser();

			chooser.setDialogType(JFileChooser.OPEN_DIALOG);
			Language defaultLanguage = LanguageServiceManager.getDefault().getSelectedLanguage();
			ResourceBundle bundle = BundleResourceFactory.getBundle(defaultLanguage.getResourceFile());
			chooser.setDialogTitle(bundle.getString("00095"));	
			
			String label = bundle.getString("00115");

			RMAFilenameFilter filter = new RMAFilenameFilter("txt", label + " (*.txt)");

			chooser.setAcceptAllFileFilterUsed(true);
			chooser.setFileFilter(filter);

			if (!previousDirectory.isEmpty()) {
				File currentDir = new File(previousDirectory);
				if (currentDir.exists())
					chooser.setCurrentDirectory(currentDir);
			}

			Window window = SwingUtilities.windowForComponent(_languageTable);

			if (chooser.showOpenDialog(window) != JFileChooser.APPROVE_OPTION)
				return;

			File selectedFile = chooser.getSelectedFile();

			if (selectedFile == null)
				return;

			// The folder is remembered as soon as a file is chosen, before it is known whether the
			// file is already open or loads without error.
			File parentFile = selectedFile.getParentFile();

			if (parentFile != null)
				prefs.put("PreviousLanguagesDirectory", parentFile.getAbsolutePath());

			// If the file is already open, a question is shown. The first button calls
			// actionPerformed again recursively so the user can pick another file. The second
			// button or closing the dialog ends the action.
			if (tableModel.isEditing(selectedFile)) {
				ResourceBundle resourceBundle = _resourceBundle;
				String msg = resourceBundle.getString("00117");

				String title = resourceBundle.getString("00118");
				String yesOption = resourceBundle.getString("00002");
				String noOption = resourceBundle.getString("00003");
				int results = JOptionPane.showOptionDialog(window, msg, title, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, 
						null, new String[] { yesOption, noOption } ,yesOption);

				if (results == -1)  // Window Closed by user
					return;

				if (results == 1)
					return;

				// Let the user choose another file.
				actionPerformed(e);
				return;
			}

			// The factory receives an empty name and the chosen file under the keys "Name" and
			// "File".
			Map<String, Object> languageParams = new HashMap<>();
			languageParams.put("Name", "");
			languageParams.put("File", selectedFile);

			try {
				Language language = LanguageFactory.createLanguage(languageParams);
				
				// Going through updateTableModel keeps the existing widths, and the new column
				// gets DEFAULT_VALUE_COLUMN_WIDTH.
				updateTableModel(() -> {
					addLangagueToTable(language);
				});
			} catch (IOException e1) {
				RMAIO.postError(LanguageEditorPanel.this, e1.getMessage());
			}

		}
	}

	/**
	 * Adds an empty language column whose name and relative file both use NEW_LANGUAGE_FILE_PREFIX
	 * plus a number, so a later save asks where to write it.
	 */
	private class NewLanguageAction extends AbstractAction {
		private NewLanguageAction() {

			Language defaultLanguage = LanguageServiceManager.getDefault().getSelectedLanguage();
			ResourceBundle bundle = BundleResourceFactory.getBundle(defaultLanguage.getResourceFile());
			String text = bundle.getString("00103");
			
			this.putValue("Name", text);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The number is the column count minus one. For example, with key, default and one
			// open language (3 columns), the new name is "LanguageFile_2".
			String name = NEW_LANGUAGE_FILE_PREFIX + (tableModel.getColumnCount() - 1);
			Language language = new Language(name, new File(name));
			
			updateTableModel(() -> {
				addLangagueToTable(language);
			});
		}
	}
	
	
	/**
	 * Closes the language in the column chosen through the pop-up. Unmodified columns close at
	 * once; modified ones prompt to save, discard or cancel.
	 */
	private class CloseLanguageAction extends AbstractAction {
		private CloseLanguageAction() {

			String text = _resourceBundle.getString("00104");
			
			this.putValue("Name", text);
		}

		/**
		 * Set by PopupMenuMouseListener before each showing. -1 means no column was under the
		 * pointer.
		 */
		private int _selectedColumn = -1;
		private void setSelectedColumn(int selectedColumn) {
			this._selectedColumn = selectedColumn;
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			if (_selectedColumn == -1)
				return;

			try {

				// An edit in another column is committed straight away. An edit in the column
				// being closed is only committed once the user chooses save or discard, so
				// cancelling leaves that edit open.
				if (_languageTable.getEditingColumn() != _selectedColumn)
					commitTableEdits();

				boolean saveColumnBeforeClose = false;

				// An unmodified column closes without a prompt, and the finally block still
				// reinstalls the renderers.
				if (!tableModel.isColumnModified(_selectedColumn)) {

					updateTableModel(() -> {
						tableModel.closeLanguageAt(_selectedColumn);						
					});
					
					return;
				}

				String text = _resourceBundle.getString("00119");			

				Language language = tableModel.getLanguageAt(_selectedColumn);

				if (language == null)
					return;

				// The prompt names the language's absolute file path.
				String message = MessageFormat.format(text, language.getResourceFile().getAbsolutePath());

				ResourceBundle resourceBundle = _resourceBundle;
				String title = resourceBundle.getString("00118");
				String yesOption = resourceBundle.getString("00002");
				String noOption = resourceBundle.getString("00003");
				String cancelOption = resourceBundle.getString("00001");

				// Answer 0 saves and closes, 1 closes without saving, and 2 or closing the dialog
				// (-1) leaves everything as it is.
				int results = JOptionPane.showOptionDialog(SwingUtilities.windowForComponent(_languageTable), message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, new String[] { yesOption, noOption, cancelOption } ,yesOption);

				if (results == -1)  //User Closed Window
					return;

				if (((results == 0) || (results == 1)) && (_languageTable.getEditingColumn() == _selectedColumn))
					commitTableEdits();

				if (results == 0) {  // save and close

					try {

						// Saving comes before closing, so if the save throws, the close is skipped
						// and the column stays open. The listeners are told about the file after
						// the column is gone, using the Language captured earlier.
						tableModel.saveLanguageAt(_selectedColumn);

						updateTableModel(() -> {
							tableModel.closeLanguageAt(_selectedColumn);
						});

						fireSaveLanguageEvent(language.getResourceFile());

					} catch (IOException e1) {

						// On a save failure, a one-button dialog reuses the prompt's message and
						// title.
						String okOptions = _resourceBundle.getString("00000");
						JOptionPane.showOptionDialog(SwingUtilities.windowForComponent(_languageTable), message, title, 
								JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, new String[] { okOptions } ,okOptions);
					}

				} else if (results == 1) { // close without saving
					updateTableModel(() -> {
						tableModel.closeLanguageAt(_selectedColumn);
					});
				}
			} finally {
				// Runs on every path, including the early returns, so columns left after a close
				// always have the custom renderer and editor.
				updateTableCellRenderers();
			}
		}
	}
	
	/**
	 * Switches editing on or off for the clicked column, flipping the state the model reports for
	 * row 0.
	 */
	private class AllowEditingAction extends AbstractAction {
		private AllowEditingAction() {
			String text = _resourceBundle.getString("00105");

			this.putValue("Name", text);
		}

		int _selectedColumn = -1;

		private void setSelectedColumn(int selectedColumn) {
			this._selectedColumn = selectedColumn;
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			// A pending edit in this column is committed before the column may become read-only,
			// so the typed value reaches the model.
			if (_languageTable.getEditingColumn() == _selectedColumn)
				commitTableEdits();

			tableModel.editLanguageAt(_selectedColumn, !tableModel.isCellEditable(0, _selectedColumn));
		}
	}
	
	/**
	 * Copies the selected block to the system clipboard as tab-separated text, one line per row,
	 * and keeps the block's bounds.
	 */
	private class CopyAction extends AbstractAction {
		private Rectangle _selectionRange = new Rectangle();

		private CopyAction() {

			String text = _resourceBundle.getString("00106");

			this.putValue("Name", text);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			this._selectionRange = getSelectedCellRange();
		}

		/**
		 * Finds the smallest box holding all selected rows and columns, copies it, and returns it
		 * as a Rectangle with x for columns and y for rows. For example, rows 2–3 and columns 2–3
		 * give Rectangle(2, 2, 2, 2).
		 */
		public Rectangle getSelectedCellRange() {

			int[] cols = LanguageEditorPanel.this._languageTable.getSelectedColumns();
			int[] rows = LanguageEditorPanel.this._languageTable.getSelectedRows();

			int maxRow = Integer.MIN_VALUE;
			int minRow = Integer.MAX_VALUE;
			int maxCol = Integer.MIN_VALUE;
			int minCol = Integer.MAX_VALUE;

			Rectangle rectangle = new Rectangle();

			for (int col : cols) {
				maxCol = Math.max(col, maxCol);
				minCol = Math.min(col, minCol);
			}
			for (int row : rows) {
				maxRow = Math.max(row, maxRow);
				minRow = Math.min(row, minRow);
			}

			// With the single-interval selection set in the constructor, this box matches the
			// selection exactly. With nothing selected, the loops below run zero times and the
			// clipboard receives an empty string.
			rectangle = new Rectangle(minCol, minRow, maxCol - minCol + 1, maxRow - minRow + 1);

			StringBuffer stringBuffer = new StringBuffer();

			// Every cell is followed by a tab, including the last one in a row, and every row ends
			// with a newline. For example, one row holding "a" and "b" becomes "a\tb\t\n". A null
			// cell contributes an empty field.
			for (int r = minRow; r < maxRow + 1; ++r) {
				for (int c = minCol; c < maxCol + 1; ++c) {

					// Skip the hidden default column.
					if ((c == 1) && !tableModel.getShowDefault())
						continue;

					Object value = LanguageEditorPanel.this._languageTable.getValueAt(r, c);

					// Newlines inside a cell become backspace characters so they cannot split the
					// row. PasteAction turns them back into newlines.
					value = (value != null) ? value.toString().replace('\n', '\b') : null;

					stringBuffer.append((value != null) ? value.toString() : "").append("\t");
				}
				stringBuffer.append('\n');
			}

			// The StringSelection is also passed as the clipboard owner.
			Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();

			stringBuffer.toString();

			StringSelection stringSelection = new StringSelection(stringBuffer.toString());
			c.setContents(stringSelection, stringSelection);

			return rectangle;
		}
	}

	/**
	 * Pastes clipboard text into the table with its top-left cell at the first selected cell.
	 * Before writing anything, it checks that the block both fits in the table and lands only on
	 * editable cells, so a rejected paste changes nothing.
	 */
	private class PasteAction extends AbstractAction {
		private PasteAction() {

			String text = _resourceBundle.getString("00107");

			this.putValue("Name", text);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();

			String[] rows = null;

			try {
				// Only plain-string clipboard content is accepted. Anything else, or a read error,
				// ends the action without changes.
				if (!c.isDataFlavorAvailable(DataFlavor.stringFlavor))
					return;

				Object data = c.getData(DataFlavor.stringFlavor);

				if (!(data instanceof String)) 

					return;

				// String.split drops trailing empty strings. So CopyAction's "a\tb\t\n" becomes
				// one row "a\tb\t", which splits into the two fields "a" and "b".
				rows = ((String)data).split("\n");

			} catch (UnsupportedFlavorException e1) {
				e1.printStackTrace();
				return;
			} catch (IOException e1) {
				e1.printStackTrace();
				return;
			}

			// These return the first selected row and column, and -1 when nothing is selected,
			// which stops the paste.
			int selectedRow = _languageTable.getSelectedRow();
			int selectedCol = _languageTable.getSelectedColumn();


			if ((selectedRow < 0) || (selectedCol < 0))
				return;

			int selectedRowRange = rows.length;
			// The block width is measured from the first row only. For example, "x\ty\n" pasted at
			// (3, 2) is checked over cell (3, 2) and cell (3, 3).
			int selectedColRange = rows.length > 0 ? rows[0].split("\t").length : 0;

			for (int row = selectedRow; row < selectedRow + selectedRowRange; ++row) {
				for (int col = selectedCol; col < selectedCol + selectedColRange; ++col) {
					// If any part of the block would fall outside the table, a warning is shown
					// and nothing is pasted.
					if ((row >= _languageTable.getRowCount()) || (col >= _languageTable.getColumnCount())) {
						String txt = _resourceBundle.getString("00124");
						String title = _resourceBundle.getString("00005");
						String okOption = _resourceBundle.getString("00000");
						JOptionPane.showOptionDialog(LanguageEditorPanel.this, txt, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
								null, new Object[] { okOption }, okOption);
						return;
					}
					// JTable.isCellEditable maps the view column to the model, so this check
					// agrees with what the renderer shades.
					if (!_languageTable.isCellEditable(row, col)) {
						String txt = _resourceBundle.getString("00123");
						String title = _resourceBundle.getString("00005");
						String okOption = _resourceBundle.getString("00000");

						JOptionPane.showOptionDialog(LanguageEditorPanel.this, txt, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
								null, new Object[] { okOption }, okOption);
						return;
					}
				}
			}

			int offsetX = selectedCol;
			int offsetY = selectedRow;

			for (String row : rows) {
				String[] columns = row.split("\t");
				for (String column : columns) {

					// Writing is bounds-checked again cell by cell, because rows longer than the
					// first row were not covered by the checks above.
					if ((offsetX < _languageTable.getColumnCount()) && (offsetY < _languageTable.getRowCount())) {

						column = column.replace('\b', '\n');

						// setValueAt on the table passes each value through to the model at the
						// converted column.
						_languageTable.setValueAt(column, offsetY, offsetX);
					}

					offsetX++;
				}

				// Each new clipboard line starts again at the anchor column, one row lower.
				offsetX = selectedCol;
				offsetY++;

			}
			_languageTable.repaint();
		}
	}

	/**
	 * Writes an empty string into every selected cell, always skipping columns 0 and 1, so the key
	 * and default columns are never cleared.
	 */
	private class ClearAction extends AbstractAction {
		private ClearAction() {
			String text = _resourceBundle.getString("00108");

			this.putValue("Name", text);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			int[] cols = LanguageEditorPanel.this._languageTable.getSelectedColumns();
			int[] rows = LanguageEditorPanel.this._languageTable.getSelectedRows();
			for (int c = 0; c < cols.length; ++c) {
				if ((cols[c] == 0) || (cols[c] == 1))
					continue;

				for (int r = 0; r < rows.length; ++r) {
					LanguageEditorPanel.this._languageTable.setValueAt("", rows[r], cols[c]);
				}
			}
			LanguageEditorPanel.this._languageTable.repaint();
		}
	}

	/**
	 * Runs a fresh CopyAction and then a fresh ClearAction on the same selection. Because
	 * ClearAction skips columns 0 and 1, cutting there only copies.
	 */
	private class CutAction extends AbstractAction {
		private CutAction() {
			String text = _resourceBundle.getString("00109");

			this.putValue("Name", text);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			new CopyAction().actionPerformed(e);
			new ClearAction().actionPerformed(e);
		}
	}

	private class FindAction extends AbstractAction {
		private FindAction() {
			String text = _resourceBundle.getString("00110");

			this.putValue("Name", text);
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			// DOCUMENT_MODAL makes setVisible block until the dialog closes, so isCanceled and
			// getSelectedText are read after the user has answered.
			FindDialog findDialog = new FindDialog(SwingUtilities.windowForComponent(LanguageEditorPanel.this), Dialog.ModalityType.DOCUMENT_MODAL);

			boolean canceled = true;

			findDialog.setLocationRelativeTo(SwingUtilities.windowForComponent(LanguageEditorPanel.this));
			findDialog.setSelectedText(_selectedFindText);
			findDialog.pack();

			findDialog.setVisible(true);

			if (findDialog.isCanceled())
				return;

			// The accepted text is kept for Find Next, Find Previous and the pop-up's enabling. A
			// new search always starts at cell (0, 0).
			_selectedFindText = findDialog.getSelectedText();
			findText(_selectedFindText);
		}
	}

	private void findText(String selectedFindText) {
		findNextText(0, 0, selectedFindText);
	}

	/**
	 * Row and column of the most recent match, written by both search directions.
	 */
	int lastFindColumn = -1;
	int lastFindRow = -1;

	/**
	 * Searches forward from a start cell, row by row with wrap-around, for a case-insensitive
	 * substring match, and selects the first cell that matches. If it gets back to the start cell
	 * without a match, it shows a not-found message. Cells are numbered idx = row * columnCount +
	 * column, so with 4 columns, cell (2, 1) is idx 9.
	 */
	private void findNextText(int startRow, int startColumn, String selectedFindText) {

		if ((selectedFindText == null) || selectedFindText.isEmpty())
			return;

		String selectedFindTextLowerCase = selectedFindText.toLowerCase();

		int numPasses = 0;
		int idx = startRow * this._languageTable.getColumnCount() + startColumn;
		int beginidx = idx;
		int numCells = this._languageTable.getRowCount() * this._languageTable.getColumnCount();

		// Walk the cells row by row, wrapping around to the first cell.
		while (true) {

			if (idx >= numCells)
				idx = 0;

			// While the default column is hidden, a cell in column 1 is skipped by stepping one
			// cell forward. If the search started on it, the start index moves too, so the
			// wrap-around test still matches.
			int c = idx % this._languageTable.getColumnCount();
			if ((c == 1) && !tableModel.getShowDefault()) {
				if (beginidx == idx)
					++beginidx;
				++idx;
				c = idx % this._languageTable.getColumnCount();
			}
			int r = idx / this._languageTable.getColumnCount();

			// The first visit to the start cell raises numPasses to 1, and only the second arrival
			// ends the search. So the start cell is tested once and every other cell once per
			// pass.
			if ((beginidx == idx) && (++numPasses > 1)) {

				String text = _resourceBundle.getString("00127");
				String msg = MessageFormat.format(text, selectedFindText);
				String okOption = _resourceBundle.getString("00000");

				String title = _resourceBundle.getString("00128");

				JOptionPane.showOptionDialog(SwingUtilities.windowForComponent(LanguageEditorPanel.this._languageTable), msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
						null, new Object[] { okOption }, okOption);
				return;
			}

			Object object = this._languageTable.getValueAt(r, c);

			if ((object != null) && object.toString().toLowerCase().contains(selectedFindTextLowerCase)) {
				// changeSelection selects the matching cell and scrolls it into view.
				this._languageTable.changeSelection(r, c, false, false);
				lastFindColumn = c;
				lastFindRow = r;
				return;
			}

			++idx;
		}

	}

	/**
	 * Backward counterpart of findNextText, using the same cell numbering and skip rules. It walks
	 * down from the start index and wraps from cell 0 to the last cell. When nothing matches, it
	 * returns without showing a message.
	 */
	private void findPrevText(int startRow, int startColumn, String selectedFindText) {

		if ((selectedFindText == null) || selectedFindText.isEmpty())
			return;

		int numPasses = 0;
		int idx = startRow * this._languageTable.getColumnCount() + startColumn;
		int beginidx = idx;
		int numCells = this._languageTable.getRowCount() * this._languageTable.getColumnCount();

		String selectedFindTextLowerCase = selectedFindText.toLowerCase();

		// Walk the cells backwards, wrapping around to the last cell.
		while (true) {

			if (idx < 0)
				idx = numCells - 1;

			int c = idx % this._languageTable.getColumnCount();
			// While the default column is hidden, a cell in column 1 is skipped by stepping one
			// cell back, and the start index moves with it when the search began there.
			if ((c == 1) && !tableModel.getShowDefault()) {
				if (beginidx == idx)
					--beginidx;
				--idx;
				c = idx % this._languageTable.getColumnCount();
			}
			int r = idx / this._languageTable.getColumnCount();

			if ((beginidx == idx) && (++numPasses > 1)) {

				return;
			}

			Object object = this._languageTable.getValueAt(r, c);

			if ((object != null) && object.toString().toLowerCase().contains(selectedFindTextLowerCase)) {
				this._languageTable.changeSelection(r, c, false, false);
				lastFindColumn = c;
				lastFindRow = r;
				return;
			}

			--idx;
		}

	}

	/**
	 * Search text shared by FindAction, the Find Next and Find Previous actions and the pop-up's
	 * enabling. It starts empty, which leaves Find Next and Find Previous doing nothing.
	 */
	String _selectedFindText = "";
	/**
	 * Continues the search from the cell after the current selection, treating no selection as
	 * cell (0, 0), so the search then starts at (0, 1).
	 */
	private class FindNextAction extends AbstractAction {
		private FindNextAction() {
			String text = _resourceBundle.getString("00111");

			this.putValue("Name", text);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			int selectedRow = _languageTable.getSelectedRow();
			int selectedCol = _languageTable.getSelectedColumn();

			selectedRow = selectedRow >= 0 ? selectedRow : 0;
			selectedCol = selectedCol >= 0 ? selectedCol : 0;

			// Moving past the last column goes to the next row, and past the last row back to the
			// top. For example, with 4 columns and 10 rows, a selection at (9, 3) gives
			// startColumn 0 and startRow 10 % 10 = 0.
			int startColumn = (selectedCol + 1) % _languageTable.getColumnCount();
			int startRow =  selectedRow + ((selectedCol + 1 >= _languageTable.getColumnCount()) ? 1 : 0);
			startRow = startRow % _languageTable.getRowCount();
			findNextText(startRow, startColumn, _selectedFindText);
		}
	}

	/**
	 * Continues the search from the cell before the current selection, treating no selection as
	 * cell (0, 0).
	 */
	private class FindPreviousAction extends AbstractAction {
		private FindPreviousAction() {
			String text = _resourceBundle.getString("00112");

			this.putValue("Name", text);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			int selectedRow = _languageTable.getSelectedRow();
			int selectedCol = _languageTable.getSelectedColumn();

			selectedRow = selectedRow >= 0 ? selectedRow : 0;
			selectedCol = selectedCol >= 0 ? selectedCol : 0;

			// Moving before column 0 goes to the last column of the previous row, and before row 0
			// to the last row. For example, from (0, 0) the search starts at the last column of
			// the last row.
			int startColumn = selectedCol - 1 < 0 ? _languageTable.getColumnCount() - 1 : selectedCol - 1;
			int startRow =  selectedRow - ((selectedCol - 1 < 0) ? 1 : 0);
			startRow = startRow < 0 ?  (startRow = _languageTable.getRowCount() - 1) : startRow;

			findPrevText(startRow, startColumn, _selectedFindText);
		}
	}
	/**
	 * Saves the clicked column's language. A language without a real file first gets a location
	 * from the user, and files already open in the table are refused. Listeners are notified after
	 * a successful write.
	 */
	private class SaveAction extends AbstractAction {
		private SaveAction() {
			String text = _resourceBundle.getString("00113");

			this.putValue("Name", text);
		}

		int selectedColumn = -1;

		private void setSelectedColumn(int columnAtPoint) {
			selectedColumn = columnAtPoint;
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			if (selectedColumn == -1)
				return;

			try {
				Language language = tableModel.getLanguageAt(selectedColumn);

				if (language.getResourceFile() == null || language.getResourceFile().getName().startsWith(NEW_LANGUAGE_FILE_PREFIX)) {

					File file = queryUserForLanguageFile("00130", null);

					if (file == null)
						return;  // User canceled

					// A chosen file that is already open in the table cannot be used. The first
					// button asks for another file, and any other answer ends the save without
					// writing.
					while (tableModel.contains(file)) {

						ResourceBundle resourceBundle = _resourceBundle;

						String yesOption = resourceBundle.getString("00002");
						String noOption = resourceBundle.getString("00003");

						String msg = resourceBundle.getString("00129");
						String title = resourceBundle.getString("00118");

						msg = MessageFormat.format(msg, file.getAbsolutePath());

						int results = JOptionPane.showOptionDialog(LanguageEditorPanel.this, msg, title, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, 
								new String[] { yesOption, noOption } ,yesOption);

						if (results != 0)
							return;

						file = queryUserForLanguageFile("00130", null);	

						if (file == null)
							return;  // User canceled
					}
					// The new file is assigned and the header renamed before writing. The header
					// is updated through its TableColumn, because the header paints the
					// TableColumn's value.
					language.setResourceFile(file);
					tableModel.setColumnName(selectedColumn, file.getName());
					_languageTable.getTableHeader().getColumnModel().getColumn(selectedColumn).setHeaderValue(tableModel.getColumnName(selectedColumn));

					_languageTable.getTableHeader().repaint();
				}

				// saveLanguageAt writes the column, and the listeners receive the file that was
				// written.
				tableModel.saveLanguageAt(selectedColumn);
				
				fireSaveLanguageEvent(language.getResourceFile());
				
			} catch (IOException e1) {
				RMAIO.postError(LanguageEditorPanel.this, e1.getMessage());
			}
		}
	}

	/**
	 * Always asks for a target file. A non-default language is pointed at the new file and saved
	 * there. The default language is instead copied byte for byte to the new file, and the copy is
	 * opened as an extra column, so the default keeps its own file.
	 */
	private class SaveAsAction extends AbstractAction {
		private SaveAsAction() {
			String text = _resourceBundle.getString("00114");

			this.putValue("Name", text);
		}

		int selectedColumn = -1;

		private void setSelectedColumn(int columnAtPoint) {
			selectedColumn = columnAtPoint;
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			Language language = tableModel.getLanguageAt(selectedColumn);

			// The language's current file is preselected in the chooser, unless it still has a
			// generated name.
			File selectedFile = language.getName().startsWith(NEW_LANGUAGE_FILE_PREFIX) ? null : language.getResourceFile();

			File file = queryUserForLanguageFile("00130", selectedFile);

			if (file == null)
				return;  // User canceled

			while (tableModel.contains(file)) {

				ResourceBundle resourceBundle = _resourceBundle;

				String yesOption = resourceBundle.getString("00002");
				String noOption = resourceBundle.getString("00003");

				String msg = resourceBundle.getString("00129");
				String title = resourceBundle.getString("00118");

				msg = MessageFormat.format(msg, file.getAbsolutePath());

				int results = JOptionPane.showOptionDialog(LanguageEditorPanel.this, msg, title, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, 
						new String[] { yesOption, noOption } ,yesOption);

				if (results != 0)
					return;

				// When asking again after a clash, the language's current file is preselected.
				file = queryUserForLanguageFile("00130", language.getResourceFile());	

				if (file == null)
					return;  // User canceled
			}

			if (!language.isDefault()) {

				// The language is repointed before the save. The header is renamed only after
				// saveLanguageAt returns without throwing.
				language.setResourceFile(file);
				try {
					tableModel.saveLanguageAt(selectedColumn);
					tableModel.setColumnName(selectedColumn, file.getName());
					_languageTable.getTableHeader().getColumnModel().getColumn(selectedColumn).setHeaderValue(tableModel.getColumnName(selectedColumn));

					_languageTable.getTableHeader().repaint();

				} catch (IOException e1) {

					String title = _resourceBundle.getString("00118");
					String okOptions = _resourceBundle.getString("00000");

					String message = e1.getMessage();
					JOptionPane.showOptionDialog(SwingUtilities.windowForComponent(_languageTable), message, title, 
							JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, new String[] { okOptions } ,okOptions);
				}

			} else {

				// The copy is opened under its file name as a fresh Language.
				Language newLanguage = new Language(file.getName(), file);

				File defaultLanguageFile = language.getResourceFile();

				try {
					// REPLACE_EXISTING is needed because an existing target was already confirmed
					// for overwriting in queryUserForLanguageFile.
					Files.copy(defaultLanguageFile.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);					
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				
				// The copy is added through updateTableModel so existing widths are kept and the
				// new column gets the default value width.
				updateTableModel(() -> {
					addLangagueToTable(newLanguage);
				});

			}
		}
	}	

	/**
	 * Callback run by updateTableModel between saving and restoring column widths.
	 */
	private interface DoAction {
		void doAction();
	}
	
	
	/**
	 * Widths for new columns in updateTableModel: 100 for column 0 and 400 for any other new
	 * column. The default-column listener also starts from 400.
	 */
	int DEFAULT_KEY_COLUMN_WIDTH = 100;
	int DEFAULT_VALUE_COLUMN_WIDTH = 400;
	
	/**
	 * Adds a language as a new model column and installs the custom renderer and editor. If the
	 * model throws IOException, an error dialog shows the exception message.
	 */
	private void addLangagueToTable(Language language) {
		try {
			tableModel.addLanguage(language);
			updateTableCellRenderers();

		} catch (IOException e1) {
			String okOption = _resourceBundle.getString("00000");
			String title = _resourceBundle.getString("00004");
			
			String msg = e1.getMessage();
			JOptionPane.showOptionDialog(LanguageEditorPanel.this, msg, title, 
					JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, new String[] { okOption }, okOption);
		}		
	}
	
	/**
	 * Runs the given action on the table model, keeping the existing column widths
	 * and giving new columns a default width.
	 */
	private void updateTableModel(DoAction action) {
	
		// Widths are recorded by position before the change and reapplied by position afterwards.
		// For example, widths [100, 400, 250] with one column added become [100, 400, 250, 400].
		// After closing column 2 of four, the remaining third column takes column 2's old width of
		// 250.
		int[] columnWidths = new int[tableModel.getColumnCount()];
		for (int i = 0; i < tableModel.getColumnCount(); ++i) {
			columnWidths[i] = _languageTable.getColumnModel().getColumn(i).getWidth();
		}

		action.doAction();
		
		for (int i = 0; i < tableModel.getColumnCount(); ++i) {
			
			int width;
			
			if (i < columnWidths.length ) {
				width = columnWidths[i];
			}
			else {
				width = (i == 0) ? DEFAULT_KEY_COLUMN_WIDTH : DEFAULT_VALUE_COLUMN_WIDTH;
			}
				
			// Dropping the minimum width to 0 lets a hidden default column keep width 0 instead of
			// being held at TableColumn's default minimum of 15.
			_languageTable.getColumnModel().getColumn(i).setMinWidth(0);
			_languageTable.getColumnModel().getColumn(i).setPreferredWidth(width);
			_languageTable.getColumnModel().getColumn(i).setWidth(width);

			// Layout and repaint are requested for the table and header so the new widths appear
			// at once.
			_languageTable.revalidate();
			_languageTable.repaint();
			
			_languageTable.getTableHeader().revalidate();
			_languageTable.getTableHeader().repaint();
		}
	}

	/**
	 * Hides column 1 by shrinking it to zero width and restores it at its last visible width,
	 * instead of removing the TableColumn. Column indexes therefore stay the same whether or not
	 * the default is shown.
	 */
	private class ShowDefaultPropertyChangeListener implements PropertyChangeListener {
		
		/**
		 * Width to restore. It starts at DEFAULT_VALUE_COLUMN_WIDTH so showing the column before
		 * it was ever hidden uses 400.
		 */
		int prevWidth = DEFAULT_VALUE_COLUMN_WIDTH;
		
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			boolean show = true;
			
			// Only Boolean.TRUE and Boolean.FALSE are acted on; any other value is ignored.
			if (Boolean.TRUE.equals(evt.getNewValue())) {
				show = true;
			}
			else if (Boolean.FALSE.equals(evt.getNewValue())) {
				show = false;
			}
			else {
				// unknown;
				return;
			}
			
			// A table with just the key column has no column 1 to hide.
			if ((_languageTable.getColumnCount() <= 1) && !show)
				return;

			TableColumn removedColumn = _languageTable.getColumnModel().getColumn(1);
			
			if (!show) {
				// The current width is saved before shrinking. For example, a column 320 wide is
				// set to 0, and showing it again restores 320.
				prevWidth = removedColumn.getWidth();
				removedColumn.setMinWidth(0);
				removedColumn.setWidth(0);
				removedColumn.setPreferredWidth(0);
			
			}
			else {
				if (removedColumn != null) {
					removedColumn.setMinWidth(0);
					removedColumn.setWidth(prevWidth);
					removedColumn.setPreferredWidth(prevWidth);
				}
			}

			// Renderers are reinstalled and the table and header relaid out so the width change
			// and shading show immediately.
			updateTableCellRenderers();
			_languageTable.revalidate();
			_languageTable.getTableHeader().revalidate();
			_languageTable.getTableHeader().repaint();
			_languageTable.repaint();
		}
	}

	/**
	 * Font for every cell renderer and editor. It is decoded by family name and given the style
	 * and size of the look-and-feel's Label.font, so the cells match the size of the rest of the
	 * UI.
	 */
	final static Font MALGUN_FONT;
	static {
		Font labelFont = UIManager.getDefaults().getFont("Label.font");
		MALGUN_FONT = Font.decode("Malgun Gothic").deriveFont(labelFont.getStyle(), labelFont.getSize());
	}
	
	/**
	 * Receives the file a language was just written to, after a save from SaveAction or after a
	 * save-and-close.
	 */
	public static interface SaveLanguageEventListener {
		void languageSaved(File languageFile);
	}
	
	/**
	 * Null listeners are ignored. Duplicates are kept and are then notified once per registration.
	 */
	List<SaveLanguageEventListener> _saveLanguageEventListeners = new ArrayList<>();
	public void addSaveLanguageListener(SaveLanguageEventListener listener) {
		if (listener != null)
			_saveLanguageEventListeners.add(listener);
	}
	
	/**
	 * Notifies listeners synchronously, in registration order, on the caller's thread.
	 */
	public void fireSaveLanguageEvent(File languageFile) {
		for (SaveLanguageEventListener saveLanguageEventListener : _saveLanguageEventListeners) {
			saveLanguageEventListener.languageSaved(languageFile);
		}
	}
}
