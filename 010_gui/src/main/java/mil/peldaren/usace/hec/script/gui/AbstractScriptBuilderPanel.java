/*
 * Builds a script-editing panel: a tree of callable members on the left and a Python editor with
 * compile, run and external-editor buttons on the right. loadTree reads an XML resource through
 * TreeBuilder; each node element becomes a FolderNode, and a Function node with a Class attribute
 * is filled by reflection with that class's constructors, constants and public methods (only
 * @Scriptable members, or constants whose help text carries a marker). Selecting a leaf enables
 * insertion of its function string into the editor by button, double-click or drag. The panel also
 * runs an external editor on a temporary file and reloads the text when that file's modification
 * time advances.
 */
package mil.peldaren.usace.hec.script.gui;

import com.google.common.flogger.FluentLogger;

import hec.client.LookAndFeel;
import hec.io.JavaDocParser;
import hec.lang.annotation.Scriptable;
import hec.script.ScriptEngine;
import hec.script.gui.ITreeBuilder;
import hec.script.gui.ScriptTreeNode;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.fife.rsta.ui.search.FindDialog;
import org.fife.rsta.ui.search.ReplaceDialog;
import org.fife.rsta.ui.search.SearchEvent;
import org.fife.rsta.ui.search.SearchListener;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxScheme;
import org.fife.ui.rtextarea.RTextScrollPane;
import org.fife.ui.rtextarea.SearchContext;
import org.fife.ui.rtextarea.SearchEngine;
import org.fife.ui.rtextarea.SearchResult;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import rma.lang.Modifiable;
import rma.swing.EditableComponent;
import rma.swing.EnabledJPanel;
import rma.swing.FormManagementListener;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;
import rma.swing.event.ReflectMultiListener;
import rma.util.MethodCompare;
import rma.util.RMAIO;
import rma.util.RMASort;
import rma.util.RMAUtil;

/**
 * Lays out the left tree panel and right editor panel in a split pane, and owns the editor state
 * (modified flag, external-editor session, find and replace dialogs) that the inner classes and
 * listeners share.
 */
public class AbstractScriptBuilderPanel extends EnabledJPanel
{
	private static final FluentLogger logger = FluentLogger.forEnclosingClass();

	public final static String GET_TIME_SERIES_METHOD = "getTimeSeries";
	public final static String GET_STATE_VARIABLE_METHOD = "getStateVariable";

	/**
	 * Value of a node's type attribute (compared ignoring case) that makes TreeBuilder reflect
	 * over the node's Class attribute.
	 */
	public final static String FUNCTION_OPT = "Function";
	public final static String TABLE_LOOKUP_OPT = "Table Lookup";

	/**
	 * Element and attribute names read by TreeBuilder.startElement; every comparison ignores case,
	 * so "Node" or "NAME" match as well.
	 */
	public final static String NEW_NODE = "node";
	public final static String NODE_TYPE_ATTR = "type";
	public final static String NODE_NAME_ATTR = "name";
	public final static String TOOL_TIP_ATTR = "tooltip";

	public final static String CLASS_ATTR = "Class";
	public final static String OBJ_NAME_ATTR = "objName";

	public final static String M = "getScriptableMethodNames";
	
	/**
	 * Holds the current ScriptTreeNode selection, which the Insert button, double-click, F1 help
	 * and drag all read.
	 */
	protected DraggableTree _tree;
	protected RmaJTextField _functionText;
	protected ScriptTextArea _scriptText;
	protected RTextScrollPane _scriptTextScrollPane;

	protected JButton _insertIntoScriptBtn;
	protected JButton _compileScriptBtn;
	protected JButton _runScriptBtn;

	protected JLabel _functionInfoText;

	protected JSplitPane _splitter;

	private ReflectMultiListener _listener;
	private JPopupMenu _popupMenu;
	private JMenuItem _copyMenuItem;
	private JMenuItem _cutMenuItem;
	private JMenuItem _pasteMenuItem;
	private JMenuItem _selectAllMenuItem;
	private JCheckBoxMenuItem _lineWrapMenuItem;

	protected JDocHelpDialog _helpDialog;
	
	/**
	 * Method names skipped when reflecting over classes; names are matched against every class in
	 * the walked hierarchy, not one class.
	 */
	protected List _excludedMethods = new ArrayList();
	/**
	 * Guards addListeners so a second call does not attach duplicate listeners.
	 */
	private boolean _listenersAdded;
	private Document _oldDoc;
	private JPanel _rightPanel;
	/**
	 * Built once by fixCaretPosition and reused for every deferred caret reset.
	 */
	private Runnable _caretFixer;
	/**
	 * Temporary file currently open in the external editor; while non-null a new launch is refused
	 * and the focus listener checks it for changes.
	 */
	private File _externalScriptFile;
	/**
	 * Modification time of _externalScriptFile when it was last written or read; a later time on
	 * disk means the editor saved new text.
	 */
	private long _lastModTime;
	protected JButton _externalEditorBtn;
	/**
	 * Kept so the listener added at launch can be removed from the window when the editor process
	 * exits.
	 */
	private WindowFocusListener _focusListener;
	private Action _copyAction;
	private Action _cutAction;
	private Action _pasteAction;
	private Action _selectAllAction;
	private Action _printAction;
	private JPanel _buttonPanel;
	/**
	 * Applies find and replace requests from the dialogs to _scriptText; created in addListeners,
	 * so the dialogs must be built after that.
	 */
	private SearchListener _searchListener;
	/**
	 * Both dialogs are built lazily on first use and stay null when the panel is not inside a
	 * JDialog.
	 */
	private FindDialog _findDlg;
 	private ReplaceDialog _replaceDlg;
	
	/**
	 * buildControls runs first because it creates every component the actions and listeners refer
	 * to; the excluded names are added afterwards, which is still before any loadTree call can use
	 * them.
	 */
	public AbstractScriptBuilderPanel()
	{
		buildControls();
		buildActions();

		//-- Dont add get and set field methods
		_excludedMethods.add("getFieldObject");
		_excludedMethods.add("setFieldObject");
	}
	/**
	 * Builds the whole component tree, then wires listeners; subclasses overriding this must still
	 * create _tree, _scriptText, the buttons and _rightPanel, because addListeners dereferences
	 * each of them.
	 */
	protected void buildControls( )
	{
		setLayout(new GridBagLayout());
		_listener = new ReflectMultiListener( );

		_splitter = new JSplitPane();

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		add(_splitter, gbc);

		JPanel leftPanel = new EnabledJPanel(new GridBagLayout());
		_tree = new DraggableTree();
		_tree.setRootVisible(false);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		leftPanel.add(new JScrollPane(_tree), gbc);
	
		_insertIntoScriptBtn = new JButton("Insert in Script");
		_insertIntoScriptBtn.setMnemonic('I');
		_insertIntoScriptBtn.setEnabled(false);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		leftPanel.add(_insertIntoScriptBtn, gbc);

		_splitter.setLeftComponent(leftPanel);

		_rightPanel = new EnabledJPanel(new GridBagLayout());
		// Only a request to disable reaches the superclass, so an enable request never re-enables
		// this field once it is disabled.
		_functionText  = new RmaJTextField( ){
			@Override
			public void setEnabled(boolean b) {
				if (!b)super.setEnabled(b);
			}
		};
		_functionText.setEditable(false);
		_functionText.setModifiable(false);
		_functionText.setToolTipText("Method Definition");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_rightPanel.add(_functionText, gbc);
	
		// Tooltips come from the word under the mouse, and the tab size is fixed at 4 whatever
		// value is stored in the component.
		_scriptText = new ScriptTextArea( 25, 60)
		{
			public String getToolTipText(MouseEvent e)
			{
				return getScriptTextToolTip(e);
			}
			public int getTabSize()
			{
				return 4;
			}
		};
		_scriptText.setWrapStyleWord(true);
		_scriptText.setToolTipText("sdlfj");
		_scriptText.setDragEnabled(true);
		// Deferred to the event thread so the tab size and UI refresh happen after construction
		// finishes; the property listener below refreshes again whenever the tab size changes
		// later.
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
				_scriptText.setTabSize(4);
				_scriptText.updateUI();
			}});
		
		_scriptText.addPropertyChangeListener( new PropertyChangeListener(){
			@Override
			public void propertyChange(PropertyChangeEvent e) {
				
				if (e.getPropertyName().equalsIgnoreCase("tabSize")){
					_scriptText.updateUI();
				}
			}});
		
		_scriptTextScrollPane = new RTextScrollPane(_scriptText);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_rightPanel.add(_scriptTextScrollPane, gbc);

		// The button panel is kept in _buttonPanel so addActionButton can append to it later.
		_buttonPanel = buildButtons();

		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS0000;
		_rightPanel.add(_buttonPanel, gbc);

		_splitter.setRightComponent(_rightPanel);

		// updateMenus is an empty hook here; calling it now lets a subclass sync its menus with
		// the fresh editor.
		addListeners();
		updateMenus();
	}

	/**
	 * The dialogs need a JDialog owner; in a JFrame (as in main) this leaves them null and
	 * find/replace do nothing. The replace dialog reuses the find dialog's SearchContext so search
	 * options set in one apply to the other.
	 */
	private void initFindReplaceDialogs(){
		if (_findDlg == null) {
			Window w = SwingUtilities.windowForComponent(this);
			if (w instanceof JDialog) {
				_findDlg = new FindDialog((JDialog) w, _searchListener);
				_replaceDlg = new ReplaceDialog((JDialog) w, _searchListener);
				SearchContext context = _findDlg.getSearchContext();
				_replaceDlg.setSearchContext(context);
			}
		}
	}
	/**
	 * All three buttons are always created, because addListeners attaches listeners to each; only
	 * adding them to the panel depends on the ScriptEditorExe and RunScriptBtn system properties.
	 */
	protected JPanel buildButtons()
	{
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		
		int x = 0;
		GridBagConstraints gbc = new GridBagConstraints();
	
		_compileScriptBtn = new JButton("Compile Script");
		_compileScriptBtn.setMnemonic('C');

		gbc.gridx = x++;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		buttonPanel.add(_compileScriptBtn, gbc);

		_externalEditorBtn = new JButton("Launch Editor");
		_externalEditorBtn.setMnemonic('E');
		gbc.gridx = x++;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		// The editor button appears only when ScriptEditorExe is set, the same property
		// launchExternalEditor reads for the executable path.
		if (System.getProperty("ScriptEditorExe") != null)
		{
			buttonPanel.add(_externalEditorBtn, gbc);
		}
	
		_runScriptBtn = new JButton("Run Script");
		_runScriptBtn.setMnemonic('R');
	
		gbc.gridx = x++;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		if (System.getProperty("RunScriptBtn") != null)
		{
			buttonPanel.add(_runScriptBtn, gbc);
		}

		return buttonPanel;
	}

	/**
	 * Builds the editor actions exposed through the getters and used by the popup menu; each
	 * simply forwards to the matching method of this class.
	 */
	protected void buildActions()
	{
		_copyAction = new AbstractAction("Copy"){
			@Override
			public void actionPerformed(ActionEvent e) {
				copy();
			}
		};
		_copyAction.putValue(AbstractAction.SMALL_ICON, RmaImage.getImageIcon("Images/Copy.gif"));

		_cutAction = new AbstractAction("Cut"){
			@Override
			public void actionPerformed(ActionEvent e) {
				cut();
			}
		};
		_cutAction.putValue(AbstractAction.SMALL_ICON, RmaImage.getImageIcon("Images/Cut.gif"));

		_pasteAction = new AbstractAction("Paste"){
			@Override
			public void actionPerformed(ActionEvent e) {
				paste();
			}
		};
		_pasteAction.putValue(AbstractAction.SMALL_ICON, RmaImage.getImageIcon("Images/paste.gif"));

		_selectAllAction = new AbstractAction("Select All"){
			@Override
			public void actionPerformed(ActionEvent e) {
				selectAll();
			}
		};
		_printAction = new AbstractAction("Print"){
			@Override
			public void actionPerformed(ActionEvent e) {
				print();
			}
		};
		_printAction.putValue(AbstractAction.SMALL_ICON, RmaImage.getImageIcon("Images/Print.gif"));
		
	}
	/**
	 * A null action is ignored; otherwise the button takes its column from the number of
	 * components already in the button panel, on the same row as the built-in buttons.
	 */
	public void addActionButton(Action action)
	{
		if (action == null)
		{
			return;
		}

		int gridx = _buttonPanel.getComponentCount();
		JButton btn = new JButton(action);
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = gridx;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_buttonPanel.add(btn, gbc);
	}

	public RSyntaxTextArea getScriptTextArea() {
		return _scriptText;
	}

	public JTree getTree()
	{
		return _tree;
	}

	/**
	 * Installs the search listener, button handlers, keyboard bindings (F1 on the tree; Ctrl+F,
	 * Ctrl+R, Ctrl+L in the editor) and mouse handlers, once per panel.
	 */
	protected void addListeners()
	{
		if (_listenersAdded)
		{
			return ;
		}
		// Replace and Replace All mark the script modified only when at least one match was
		// changed; Find only moves the selection and leaves the flag alone.
		_searchListener = new SearchListener() {
			public void searchEvent(SearchEvent e) {
				
				if (e.getType() == SearchEvent.Type.REPLACE_ALL) {
					SearchResult result = SearchEngine.replaceAll(_scriptText, e.getSearchContext());
					if (result.getCount() > 0) {
						setModified(true);
					}
				} else if (e.getType() == SearchEvent.Type.REPLACE) {
					SearchResult result = SearchEngine.replace(_scriptText, e.getSearchContext());
					if (result.getCount() > 0) {
						setModified(true);
					}
				} else if (e.getType() == SearchEvent.Type.FIND) {
					SearchEngine.find(_scriptText, e.getSearchContext());
				}
			}

			public String getSelectedText() {
				return _scriptText.getSelectedText();
			}
		};
		// Each button is registered with _listener by a method-name string matching a method of
		// this class, so renaming insertNodeInScript, compileScript or runScript means changing
		// these strings too.
		_insertIntoScriptBtn.addActionListener(_listener.add(this, _insertIntoScriptBtn, "insertNodeInScript"));
		_compileScriptBtn.addActionListener(_listener.add(this, _compileScriptBtn, "compileScript"));
		_runScriptBtn.addActionListener(_listener.add(this, _runScriptBtn, "runScript"));

		Action helpAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				displayTreeHelp();
			}
		};

		// F1 is bound in the tree's focused input map, so help opens only while the tree has
		// focus.
		_tree.getActionMap().put( "help", helpAction);
		_tree.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "help");

		Action findAction = new AbstractAction("Find"){

			@Override
			public void actionPerformed(ActionEvent e) {
				findAction();
			}};

		// These keystrokes go into the editor's own input map, so they act only while the editor
		// has focus.
		_scriptText.getActionMap().put("Find", findAction);
		_scriptText.getInputMap().put(KeyStroke.getKeyStroke("control F"), "Find");

		Action replaceAction = new AbstractAction("Replace"){

			@Override
			public void actionPerformed(ActionEvent e) {
				replaceAction();
			}};

		_scriptText.getActionMap().put("Replace", replaceAction);
		_scriptText.getInputMap().put(KeyStroke.getKeyStroke("control R"), "Replace");

		Action goToLineAction = new AbstractAction("GoToLine"){

			@Override
			public void actionPerformed(ActionEvent e) {
				gotoLineAction();
			}};

		_scriptText.getActionMap().put("GoToLine", goToLineAction);
		_scriptText.getInputMap().put(KeyStroke.getKeyStroke("control L"), "GoToLine");

		
		// A double-click inserts only when the selection is a ScriptTreeNode; double-clicking a
		// folder just expands or collapses it.
		_tree.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
				{
					ScriptTreeNode node = _tree.getSelectedNode();
					if (node == null)
					{
						return;
					}
					insertNodeInScript();
				}
			}
		});
		_externalEditorBtn.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				launchExternalEditor();
			}});
		// A click on the right panel's own background (outside its child components) also launches
		// the external editor.
		_rightPanel.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				launchExternalEditor();
			}});
		
		_listenersAdded = true;
	}

	/**
	 * The user enters a 1-based line; for example "12" becomes index 11 and is accepted when the
	 * script has at least 12 lines. Non-numeric input or a failed view lookup is swallowed,
	 * leaving the caret where it was.
	 */
	protected void gotoLineAction()
	{
		String line = JOptionPane.showInputDialog(this, "Enter line-number to (1.." + _scriptText.getLineCount() + ")", "Go To Line", JOptionPane.PLAIN_MESSAGE);

		if (line != null){
			try {
				int ln = Integer.parseInt(line) - 1;
				if (ln >= 0 && ln < _scriptText.getLineCount()){
					
					_scriptText.scrollRectToVisible(_scriptText.modelToView(_scriptText.getLineStartOffset(ln)));
					_scriptText.setCaretPosition(_scriptText.getLineStartOffset(ln));
				}

			} catch (Exception e) {
			}
		}

	}

	/**
	 * The current selection, when non-empty, pre-fills the search string; without a JDialog owner
	 * nothing is shown.
	 */
	public void findAction() {
		if (_findDlg == null){
			initFindReplaceDialogs();
		}
		if (_findDlg != null){
			String selText = _scriptText.getSelectedText();
			if (selText != null && !selText.isEmpty()){
				_findDlg.setSearchString(selText);
			}
			_findDlg.setLocationRelativeTo(this);
			_findDlg.setVisible(true);
		}
	}

	/**
	 * Same flow as findAction but for the replace dialog, which shares the find dialog's search
	 * options.
	 */
	public void replaceAction() {
		if (_replaceDlg == null){
			initFindReplaceDialogs();
		}
		if (_replaceDlg != null){
			String selText = _scriptText.getSelectedText();
			if (selText != null && !selText.isEmpty()){
				_replaceDlg.setSearchString(selText);
			}
			_replaceDlg.setLocationRelativeTo(this);
			_replaceDlg.setVisible(true);
		}
	}

	/**
	 * Writes the current text to a temporary .py file, starts the editor on it, and watches it two
	 * ways: a focus listener reloads whenever the window regains focus after a save, and a waiting
	 * thread reloads once more and ends the session when the process exits.
	 */
	protected void launchExternalEditor() {
		String editor = System.getProperty("ScriptEditorExe");
		if (editor == null) {
			 return;
		}
		
		// One external session at a time: a second launch returns while a file is still being
		// watched.
		if (_externalScriptFile != null)
		{
			return;
		}

		File f = null;
		
		try
		{
		   f = File.createTempFile("script", ".py");
		}
		catch (IOException e)
		{
			logger.atInfo().withCause(e).log("Exception creating temporary file ");
			return;
		}
		// The temporary file is removed when the JVM exits, not when the editor closes.
		f.deleteOnExit( );

		BufferedWriter writer;
		try
		{
			writer = new BufferedWriter(new FileWriter(f));
		}
		catch (IOException e)
		{
			logger.atInfo().withCause(e).log("Exception opening temporary file " + f.getAbsolutePath());
			return ;
		}

		String txt = _scriptText.getText();

		try
		{
			writer.write(txt);
		}
		catch (IOException e)
		{
			logger.atInfo().withCause(e).log("Exception writing to temporary file " + f.getAbsolutePath());
		}
		finally
		{
			if (writer != null)
			{
				try
				{
					writer.close();
				}
				catch (IOException e)
				{
					;
				}
			}
		}

		// Recording the time before the editor starts means any later save by the editor yields a
		// newer time and triggers a reload.
		_lastModTime = f.lastModified();
		_externalScriptFile = f;

		String [] cmd = new String [] { editor, f.getAbsolutePath()};
		Process proc;

		try
		{
			proc = Runtime.getRuntime().exec(cmd);
		}
		catch (IOException e)
		{
			logger.atInfo().withCause(e).log("Exception launching external editor " + Arrays.toString(cmd));
			return ;
		}

		// The button stays disabled until waitForProcess re-enables it on the event thread after
		// the process exits.
		_externalEditorBtn.setEnabled(false);

		waitForProcess(proc);

		Window w = SwingUtilities.windowForComponent(this);
		// Reload happens on focus gain only when the file's time is newer than _lastModTime, so
		// returning to the window without saving leaves the text untouched.
		_focusListener = new WindowFocusListener()
		{
			public void windowGainedFocus(WindowEvent e)
			{
				if (_externalScriptFile == null)
				{
					return ;
				}

				long lastMod = _externalScriptFile.lastModified();
				if (lastMod > _lastModTime)
				{
					loadScriptFromExternalFile();
				}
			}

			public void windowLostFocus(WindowEvent e)
			{
				;
			}
		};
		w.addWindowFocusListener(_focusListener);
	}

	
	/**
	 * Blocks a background thread on the process so the event thread stays free; all component
	 * updates after exit are posted back with invokeLater. Priority 3 is below the normal thread
	 * priority of 5.
	 */
	private void waitForProcess(Process proc)
	{
		Thread t = new Thread("Waiting for Editor Thread")
		{
			public void run()
			{
				try
				{
					int rv = proc.waitFor( );
					System.out.println("run:editor exited with a " + rv );
					// On exit: pick up a final save, then clear the session so a new launch is
					// allowed, re-enable the button and detach the focus listener.
					SwingUtilities.invokeLater(new Runnable( )
					{
						public void run()
						{
							long lastMod = _externalScriptFile.lastModified();
							if (lastMod > _lastModTime)
							{
								loadScriptFromExternalFile();
							}
							_externalScriptFile = null;
							_externalEditorBtn.setEnabled(true);
							Window w = SwingUtilities.windowForComponent(AbstractScriptBuilderPanel.this);
							w.removeWindowFocusListener(_focusListener);
						}
					});
				}
				catch (InterruptedException e)
				{
					System.out.println("run:InterruptedException " + e);
				}
			}
		};
		t.setPriority(3);
		t.start( );
	}

	/**
	 * Replaces the editor text with the file contents, keeping the caret where it was when that
	 * offset still fits the new text.
	 */
	protected synchronized void loadScriptFromExternalFile()
	{
		if (_externalScriptFile == null)
		{
			return ;
		}

		BufferedReader reader;
		try
		{
			reader = new BufferedReader(new FileReader(_externalScriptFile));
		}
		catch (FileNotFoundException e)
		{
			logger.atInfo().withCause(e).log("Exception opening external script file " + _externalScriptFile);
			return ;
		}

		// Captured before the text is replaced, since setText moves the caret.
		int caretPos = _scriptText.getCaretPosition();

		StringBuilder buf = new StringBuilder((int)_externalScriptFile.length());

		try
		{
			String line;
			// readLine drops the line terminators and each line is rejoined with "\n", so Windows
			// line endings become "\n" and the result always ends with a newline.
			while ((line = reader.readLine()) != null)
			{
				buf.append(line);
				buf.append("\n");
			}
		}
		catch (IOException e)
		{
			logger.atInfo().withCause(e).log("Exception reading external script file " + _externalScriptFile);
			return ;
		}
		finally
		{
			try
			{
				reader.close();
			}
			catch (IOException e)
			{
				;
			}
		}

		// An empty file leaves the editor text as it was, and _lastModTime is then not advanced.
		if (buf.length() > 0)
		{
			String s = buf.toString();
			_scriptText.setText(s);
			if (caretPos < s.length())
			{
				try
				{
					_scriptText.setCaretPosition(caretPos);
				}
				catch (Exception e)
				{
					;
				}
			}
			// Storing the file's new time stops the focus listener and exit handler from reloading
			// the same save again.
			_lastModTime = _externalScriptFile.lastModified();
		}
	}

	/**
	 * undo, redo and discardAllEdits each call updateMenus afterwards so a subclass can refresh
	 * undo-related menu state.
	 */
	public void undo()
	{
		_scriptText.undoLastAction( );
		updateMenus();
	}
	
	public void redo()
	{
		_scriptText.redoLastAction( );
		updateMenus();
	}
	
	public void discardAllEdits( )
	{
		_scriptText.discardAllEdits();
		updateMenus();
	}

	/**
	 * Hook for subclasses; does nothing here.
	 */
	protected void updateMenus() {
		
	}

	/**
	 * The menu is built on first use and reused; each time it opens, the word-wrap check mark is
	 * synced from the editor and the edit actions are enabled for the current state.
	 */
	protected void popupMenu(Point p)
	{
		if (_popupMenu == null)
		{
			_popupMenu = new JPopupMenu( );

			_copyMenuItem = new JMenuItem(_copyAction);
			_popupMenu.add(_copyMenuItem);

			_cutMenuItem = new JMenuItem(_cutAction);
			_popupMenu.add(_cutMenuItem);

			_pasteMenuItem = new JMenuItem(_pasteAction);
			_popupMenu.add(_pasteMenuItem);

			_selectAllMenuItem = new JMenuItem(_selectAllAction);
			_popupMenu.add(_selectAllMenuItem);
			_popupMenu.addSeparator();

			_lineWrapMenuItem = new JCheckBoxMenuItem("WordWrap");
			_lineWrapMenuItem.addActionListener(_listener.add(this, _lineWrapMenuItem, "lineWrapAction"));
			_popupMenu.add(_lineWrapMenuItem);
		}

		_lineWrapMenuItem.setSelected(_scriptText.getLineWrap( ));

		// Copy and Cut follow whether any text is selected; when the editor is not editable, Cut
		// and Paste are also turned off.
		boolean enabled = _scriptText.getSelectedText() != null;
		_copyAction.setEnabled( enabled);
		_cutAction.setEnabled(enabled);
		enabled = _scriptText.isEditable();
		if (!enabled){
			_cutAction.setEnabled(false);
			_pasteAction.setEnabled(false);
		}
		_popupMenu.show(_scriptText, p.x, p.y);
	}
	
	protected void copy()
	{
		_scriptText.copy( );
	}

	protected void cut()
	{
		_scriptText.cut( );
	}

	protected void paste()
	{
		_scriptText.paste( );
	}

	protected void selectAll()
	{
		_scriptText.selectAll( );
	}

	protected void print()
	{
		try {
			_scriptText.print();
		} catch (PrinterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The check box state is applied after the user toggles it, since the menu item itself was
	 * synced from the editor when the menu opened.
	 */
	protected void lineWrapAction( )
	{
		_scriptText.setLineWrap(_lineWrapMenuItem.isSelected( ));
	}

	/**
	 * Help comes from one of two sources: a selected ScriptTreeNode supplies its own help text,
	 * while a selected FolderNode with a Class attribute supplies that class's JavaDoc file.
	 */
	public void displayTreeHelp( )
	{
		ScriptTreeNode node;

		node = _tree.getSelectedNode( );

		String title=null;
		String helpText=null;
		File theFile = null;

		// No ScriptTreeNode selected, so fall back to the raw selection path and accept only a
		// folder carrying a class name.
		if (node == null)
		{
			TreePath path = _tree.getSelectionPath( );
			if (path == null)
			{
				logger.atFine().log("displayTreeHelp: no path selected" );
				return ;
			}

			Object obj = path.getLastPathComponent();
			if (!(obj instanceof FolderNode))
			{
				return ;
			}

			FolderNode fnode = (FolderNode) obj;
			String clsName = fnode.getClassname( );
			if (clsName == null)
			{
				logger.atFine().log("displayTreeHelp: no class name" );
				return ;
			}

			try
			{
				// Loading the class by name can fail if the Class attribute in the tree file names
				// a class not on the class path; that case is logged and no dialog is shown.
				JavaDocParser parser = JavaDocParser.createParser(Class.forName(clsName));
				theFile = parser.getJavaDocFile( );
				title = clsName;
			}
			catch (ClassNotFoundException ncfe)
			{
				logger.atInfo().withCause(ncfe).log("Exception finding class for " + clsName);
				return ;
			}
		}
		else
		{
			title =node.toString();
			helpText =node.getHelpText();
		}

		// Nothing is shown unless there is a title and at least one of text or file.
		if (title == null || (helpText == null && theFile == null))
		{
			return ;
		}

		// The dialog is created once, owned by the enclosing Dialog if there is one and otherwise
		// by the enclosing window cast to Frame.
		if (_helpDialog == null)
		{
			Window w = SwingUtilities.windowForComponent(this);
			if (w instanceof Dialog)
			{
				_helpDialog = new JDocHelpDialog((Dialog)w);
			}
			else
			{
				 _helpDialog = new JDocHelpDialog((Frame) w);
			}
		}

		// Text from a ScriptTreeNode takes precedence; the file is used only on the folder path,
		// where helpText stays null.
		if (helpText != null)
		{
			_helpDialog.pushJDoc(title, helpText);
		}
		else
		{
			_helpDialog.pushJDoc(title, theFile);
		}

		_helpDialog.setVisible(true);
	}

	public void clearScriptText( )
	{
		_scriptText.setText("");
	}

	/**
	 * Null clears the editor; otherwise the new text also drops the undo history, so undo cannot
	 * bring back the previous script.
	 */
	public void setScriptText(String text)
	{
		if (text == null)
		{
			clearScriptText( );
			return ;
		}

		_scriptText.setText(text);
		_scriptText.discardAllEdits();
		fixCaretPosition();
	}

	public boolean getConvertTabsToSpaces( )
	{
		return _scriptText.getTabsEmulated();
	}

	/**
	 * Turning emulation on also converts tabs already in the text; turning it off leaves existing
	 * spaces as they are.
	 */
	public void setConvertTabsToSpaces(boolean convert)
	{
		_scriptText.setTabsEmulated(convert);
		if (convert)
		{
			_scriptText.convertTabsToSpaces();
		}
	}


	/**
	 * One flag drives both visible whitespace and tab guide lines.
	 */
	public void setShowWhiteSpace(boolean showWhitespace)
	{
		_scriptText.setWhitespaceVisible(showWhitespace);
		_scriptText.setPaintTabLines(showWhitespace);
	}

	public boolean getShowWhitespace( )
	{
		return _scriptText.isWhitespaceVisible();
	}
	
	/**
	 * Reads the whole script from the reader, drops undo history, and moves the caret to the start
	 * later on the event thread; a read error is logged and whatever was read stays in place.
	 */
	public void setScriptTextReader(Reader reader)
	{
		if (reader == null)
		{
			clearScriptText( );
			return ;
		}
		try
		{
			_scriptText.read(reader, null);
			_scriptText.discardAllEdits();
		}
		catch (java.io.IOException ioe)
		{
			logger.atInfo().withCause(ioe).log("Exception reading file ");
		}
		fixCaretPosition();
		// Runs after the other queued events so the caret reset is not undone by layout or
		// document events still pending.
		EventQueue.invokeLater(new Runnable( )
		{
			public void run()
			{
				try
				{
					_scriptText.setCaretPosition(0);
				}
				catch (Exception e)
				{
					logger.atFine().withCause(e).log("Exception setting script caret position");
				}
			}
		});
	}

	/**
	 * Caret reset is deferred with invokeLater so it happens after the text change has been
	 * processed; the same Runnable is reused on every call.
	 */
	protected void fixCaretPosition( )
	{
		if (_caretFixer == null)
		{
			_caretFixer = new Runnable( )
			{
				public void run()
				{
					try
					{
						_scriptText.setCaretPosition(0);
					}
					catch (Exception e)
					{
						logger.atFine().withCause(e).log("Exception setting script caret position");
					}
				}
			};
		}
		EventQueue.invokeLater(_caretFixer);
	}

	/**
	 * With tab emulation on, this rewrites any tabs in the document as spaces before reading it,
	 * so calling a getter changes the editor text.
	 */
	public String getScriptText( )
	{
		if (_scriptText.getTabsEmulated())
		{
			_scriptText.convertTabsToSpaces();
		}
		return _scriptText.getText();
	}

	/**
	 * Fills a folder node with constructors of cls, then constants and public methods of cls and
	 * each superclass up to, but not including, Object or any class whose name starts with "java".
	 * Constants are added straight to the node; methods are collected, sorted and appended last,
	 * so children run constructors, constants, then methods.
	 */
	protected void addPublicMethods(DefaultMutableTreeNode child, Class cls, String objName)
	{
		Class current = cls;
		List children = new ArrayList(50);

		// Constructors come from cls only; superclass constructors are not listed.
		addConstructors(child, cls, objName);

		// Names of constants already added, shared across the hierarchy walk, so a subclass
		// constant hides a superclass constant of the same name.
		List constants = new ArrayList();
		try
		{
			while (true)
			{
				addPublicMethods(children,current, objName);
				addConstants(child, current, objName, constants);

				current = current.getSuperclass();
				if (current == null ||Object.class.equals(current) || "Object".equals(current.getName()) || current.getName().startsWith("java") || current == null)
				{
					break;
				}
			}
		}
		catch(Exception e)
		{
			// A reflection error stops the walk; members gathered from the classes before it are
			// still added below.
			e.printStackTrace(System.out);
		}

		// Methods from every level are sorted together, so inherited and declared methods are
		// mixed in one ordering rather than grouped by class.
		RMASort.quickSort(children);
		int n = children.size();
		for (int i = 0; i < children.size(); i++)
		{
			child.add((MutableTreeNode) children.get(i));
		}
	}

	protected void addConstructors(DefaultMutableTreeNode node, Class cls, String objName)
	{
		if (node == null || cls == null)
		{
			return ;
		}

		JavaDocParser jdocParser = JavaDocParser.createParser(cls);
		
		Constructor [] ctors = cls.getConstructors( );
		for (int i = 0; i < ctors.length; i++)
		{
			Constructor ctor = ctors[i];
			String clsName = ctor.getName();
			String methodCall;
			String jDocUrl;

			String toolTip= jdocParser.getContructorSyntax(ctor);
			jDocUrl = jdocParser.getJavaDocUrl(ctor);
			String helpText = jdocParser.getJavaDoc(ctor);
			if (ctor.isAnnotationPresent(Scriptable.class) || cls.isAnnotationPresent(Scriptable.class))
			{
				if (helpText == null)
				{
					helpText =toolTip;
				}
				if (ctor.isAnnotationPresent(Scriptable.class) || cls.isAnnotationPresent(Scriptable.class))
				{
					methodCall =JavaDocParser.getConstructorCall(ctor);
					node.add(new ScriptTreeNode(methodCall, methodCall, toolTip,jDocUrl, objName));
				}
			}
		}
	}
	
	private void addPublicMethods(List childList, Class cls, String objName)
	{
		if (childList == null || cls == null)
		{
			return ;
		}

		JavaDocParser jdocParser = JavaDocParser.createParser(cls);
		// getDeclaredMethods returns members of cls only, of every access level; the loop keeps
		// the public ones.
		Method [] methods = cls.getDeclaredMethods( );

		RMASort.quickSort(methods, true, new MethodCompare( ));
		String methodCall;
		String clsName = cls.getName();
		// Reduces the class name to the part after the last dot, e.g. "hec.model.Reservoir"
		// becomes "Reservoir"; a nested class keeps its "Outer$Inner" form.
		int idx = clsName.lastIndexOf('.');
		if (idx > -1)
		{
			clsName = clsName.substring(idx + 1);
		}

		for (int i = 0; i < methods.length; i++)
		{
			Method method = methods[i];
			if (Modifier.isPublic(method.getModifiers()) && !_excludedMethods.contains(method.getName()))
			{
				methodCall = JavaDocParser.getMethodCall(method);
				String toolTip,helpText, methodSyntax,javaDoc, jDocUrl;

				javaDoc = jdocParser.getJavaDoc(method);
				if (javaDoc == null)
				{
					 methodSyntax =methodCall;
				}
				else
				{
					methodSyntax = JavaDocParser.getMethodSyntaxFromJavaDoc(javaDoc);
				}
				toolTip = methodSyntax;
				helpText = javaDoc;
				jDocUrl = jdocParser.getJavaDocUrl(method);
				// Without JavaDoc-derived syntax the tooltip is generated from the return type
				// and, when present, the declared exceptions, e.g. "Method returns a
				// <b>double</b>" followed by a throws line.
				if (toolTip == null)
				{
					String retType = JavaDocParser.getTypeName(method.getReturnType());
					if ("void".equalsIgnoreCase(retType))
					{
						toolTip = "<html><>Method returns <b>void</b>";
					}
					else
					{
						toolTip = "<html><>Method returns a <b>" + retType + "</b>";
					}
					if (method.getExceptionTypes( ).length > 0)
					{
						toolTip += "<br>" + getExceptions(method);
					}
					toolTip += "</html>";
				}

				if (helpText == null)
				{
					helpText =toolTip;
				}

				// Either the method or its whole class must be @Scriptable. Static methods get the
				// simple class name as prefix, instance methods the objName from the tree file.
				if (method.isAnnotationPresent(Scriptable.class) || cls.isAnnotationPresent(Scriptable.class))
				{
					String prefix=objName;
					if (Modifier.isStatic(method.getModifiers()))
					{
						prefix =clsName;
					}
					childList.add(new ScriptTreeNode(methodCall, methodCall, toolTip, jDocUrl, prefix));
				}
			}
		}
	}

	/**
	 * Adds public static final fields of cls whose help text contains "Scriptable API"; a name
	 * already in constants is skipped and a name is recorded only once it is added.
	 */
	protected void addConstants(DefaultMutableTreeNode child, Class cls,
			String objName, List constants)
	{
		Field[] fields = cls.getDeclaredFields();
		String toolTip = "";
		JavaDocParser jdocParser = JavaDocParser.createParser(cls);
		for (int i = 0; i < fields.length; i++)
		{
			Field field = fields[i];
			// All three modifiers are required, so public static fields that are not final are
			// never listed.
			if ( Modifier.isPublic(field.getModifiers())  &&
				Modifier.isStatic(field.getModifiers())  &&
				Modifier.isFinal(field.getModifiers()))
			{
				String name = field.getName( );
				if (!constants.contains(name))
				{
					String fieldCall = name;
					toolTip = jdocParser.getFieldSyntax(field);
					String helpText = jdocParser.getJavaDoc(field);
					String jDocUrl = jdocParser.getJavaDocUrl(field);
					// Without JavaDoc syntax the tooltip states the field's name and type, e.g.
					// "Field MAX is a <b>int</b>".
					if (toolTip == null)
					{
						String retType = JavaDocParser.getTypeName(field.getType( ));
						if ("void".equalsIgnoreCase(retType))
						{
							toolTip = "<html><>Field is a <b>void</b>";
						}
						else
						{
							toolTip = "<html><>Field " + name + " is a <b>" +retType + "</b>";
						}
						toolTip += "</html>";
					}

					if (helpText == null)
					{
						helpText =toolTip;
					}
					// Help text falls back to the tooltip, so a field without JavaDoc is listed
					// only when its generated tooltip contains the marker text.
					if (helpText == null || helpText.contains("Scriptable API"))
					{
						constants.add(name);

						child.add(new ScriptTreeNode(name, fieldCall, toolTip,jDocUrl, objName));
					}
				}
			}
		}
	}
	
	/**
	 * Expands only the root's direct children; since the root is hidden, these are the folders
	 * visible at the top of the tree.
	 */
	protected void expandTopLevel( )
	{
		//-- Expand first level nodes
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) _tree.getModel().getRoot( );
		Enumeration kids = root.children( );
		while (kids.hasMoreElements( ))
		{
			DefaultMutableTreeNode kid =(DefaultMutableTreeNode) kids.nextElement( );
			_tree.expandPath(new TreePath(kid.getPath( )));
		}
	}

	/**
	 * Builds the tree through createTreeBuilder so subclasses can supply their own builder; the
	 * result of buildTree is not passed on and this method returns true in every case.
	 */
	public boolean loadTree(String configFileName)
	{
		createTreeBuilder(configFileName).buildTree();
		expandTopLevel( );
		return true;
	}


	/**
	 * Lists declared exceptions by fully qualified name in bold, e.g. a method throwing
	 * IOException and SQLException gives " throws
	 * <b>java.io.IOException</b>,<b>java.sql.SQLException</b>"; a method with none gives "".
	 */
	protected static String getExceptions(Method m)
	{
	 Class [] exceptions =m.getExceptionTypes();
	 if (exceptions.length > 0)
	 {
		StringBuilder sb = new StringBuilder();
		sb.append(" throws <b>");
		for (int k = 0; k < exceptions.length; k++)
		{
			sb.append(exceptions[k].getName());
			if (k < exceptions.length - 1)
			{
				sb.append("</b>,<b>");
			}
		}
		sb.append("</b>");
		return sb.toString();
	  }
	  return "";
	}

	/**
	 * Expands from the character under the mouse to the surrounding run of letters; if that word
	 * starts with "get", the text after it is shown as the returned type. For "x = getFlow()" with
	 * the mouse on the F, the word is "getFlow" and the tooltip names type "Flow".
	 */
	protected String getScriptTextToolTip(MouseEvent e)
	{
		int origPos =_scriptText.viewToModel(e.getPoint());

		if (origPos > -1)
		{
			int pos = origPos;
			String s;
			char c;
			int start = -1;
			int end = -1;
			// Scans left while characters are letters; start ends at the first letter of the word,
			// and stays -1 when the character under the mouse is not a letter.
			while (pos >= 0)
			{
				try
				{
					s = _scriptText.getText(pos, 1);
				}
				catch (BadLocationException ble)
				{
					logger.atFine().withCause(ble).log("Exception getting text");
					break;
				}
				c = s.charAt(0);
				if (Character.isLetter(c) == false)
				{
					break;
				}
				start = pos;
				pos--;
			}
			// Scans right from the same point; end is one past the last letter, so end - start is
			// the word length.
			pos = origPos;
			int length = _scriptText.getText().length();
			while (pos < length)
			{
				try
				{
					s = _scriptText.getText(pos, 1);
				}
				catch (BadLocationException ble)
				{
					logger.atFine().withCause(ble).log("Exception getting text");
					break;
				}
				c = s.charAt(0);
				if (Character.isLetter(c) == false)
				{
					break;
				}
				pos++;
				end = pos;
			}
			if (start != -1 && end != -1)
			{
				try
				{
					String func = _scriptText.getText(start, end - start);
					// Words without the "get" prefix, such as "print", get no tooltip.
					if (func.startsWith("get") == false)
					{
						return null;
					}
					return "<html>returns an Object of type <b>" + func.substring(3) + "</b></html>";
				}
				catch (BadLocationException ble)
				{
			    }
		    }
		    else
		    {
			   return null;
		   }
	   }
	   return null;
   }

   /**
    * Shows a wait cursor during compilation and restores the default in finally even when compile
    * throws. A null result is the case reported as success; for any other result no message is
    * shown from here.
    */
   protected void compileScript()
   {
	  setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	  try
	  {
		  if (ScriptEngine.engine().compile(_scriptText.getText(), _scriptText) == null)
		  {
			  JOptionPane.showMessageDialog(this, "Script Compiled Successfully", "", JOptionPane.INFORMATION_MESSAGE);
		  }
	  }
	finally
	{
		setCursor(Cursor.getDefaultCursor());
	}
  }

   
   /**
    * Insertion goes through the system clipboard and paste, so it replaces any selected script
    * text and also replaces whatever the user had on the clipboard.
    */
   protected void insertNodeInScript()
	{
		ScriptTreeNode lNode = _tree.getSelectedNode();
		if (lNode == null)
		{
			return ;
		}
		String s = lNode.getFunctionString();
		
		Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
		cb.setContents(new StringSelection(s),null);
		_scriptText.paste();
	}

	/**
	 * getRowCount is read on each pass because expanding a row adds rows below it, so the loop
	 * reaches and expands every descendant.
	 */
	private void expandAllTreeNodes()
	{
		int row = 0;
		while (row < _tree.getRowCount())
		{
			_tree.expandRow(row);
			row++;
		}
	}
	
	public boolean isModified( )
	{
		return _scriptText.isModified( );
	}

	public void setModified(boolean modified)
	{
		_scriptText.setModified(modified);
	}

	/**
	 * Factory used by loadTree; override to change how the tree file is turned into nodes.
	 */
	public ITreeBuilder createTreeBuilder(String fileName)
	{
		return new TreeBuilder(fileName);
	}

	@Deprecated
	public void setUseAnnotations(boolean useAnnotations) {
	}

	public boolean usingAnnotations() {

		return true;
	}

	public Action getCopyAction() {
		return _copyAction;
	}
	public Action getCutAction() {
		return _cutAction;
	}
	public Action getPasteAction() {
		return _pasteAction;
	}
	public Action getSelectAllAction() {
		return _selectAllAction;
	}

	public Action getPrintAction() {
		return _printAction;
	}

	/**
	 * SAX handler that mirrors node elements of the tree file as FolderNodes, tracking the open
	 * element in _current, and installs the finished root into the panel's tree at end of
	 * document.
	 */
	public class TreeBuilder extends DefaultHandler implements ITreeBuilder
	{
		protected String _fileName;
		protected DefaultMutableTreeNode _root;
		protected DefaultMutableTreeNode _current;

		public TreeBuilder(String fileName)
		{
			_fileName = fileName;
		}

		/**
		 * Looks up the file as a resource through three loaders in turn and parses it; any parse
		 * failure is logged and false returned, leaving the tree model as it was unless
		 * endDocument already ran.
		 */
		public boolean buildTree()
		{
			// getClass resolves a name without a leading "/" relative to this class's package; the
			// context and class loaders that follow treat the name as a path from the class-path
			// root.
			InputStream is;
			is = getClass( ).getResourceAsStream(_fileName);
			if (is == null)
			{
				is = Thread.currentThread( ).getContextClassLoader( ).getResourceAsStream(_fileName);
			}

			if (is == null)
			{
				is = getClass( ).getClassLoader( ).getResourceAsStream(_fileName);
			}

			if (is == null)
			{
				System.out.println("buildTree: failed to find file " + _fileName);
				return false;
			}

			BufferedReader reader = null;
			try
			{
				reader = new BufferedReader(new InputStreamReader(is));
			}
			catch (Exception ioe)
			{
				logger.atInfo().withCause(ioe).log("buildTree: error getting buffered Reader on " + _fileName);
				return false;
			}

			SAXParserFactory factory = SAXParserFactory.newInstance();
			try
			{
				//-- Don't resolve external entities
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				SAXParser saxParser = factory.newSAXParser();
				saxParser.parse(is, this);
				return true;
			}
			catch (Throwable t)
			{
				logger.atInfo().withCause(t).log("buildTree: error parsing file " + _fileName);
			}
			return false;
		}
		/**
		 * Each parse starts from a fresh "Root" node, so loading a second file replaces the
		 * previous tree rather than adding to it.
		 */
		public void startDocument() throws SAXException
		{
			_root = new DefaultMutableTreeNode("Root");
			_current = _root;
		}

		/**
		 * Swaps in the new root on the tree's DefaultTreeModel, which fires the model's structure
		 * change so the tree redraws.
		 */
		public void endDocument() throws SAXException
		{
			((DefaultTreeModel) _tree.getModel()).setRoot(_root);
		}

		/**
		 * For a node element, collects its attributes into a new FolderNode, fills it by
		 * reflection when the type is Function and a class is given, appends it to _current and
		 * makes it the new _current so nested elements become its children.
		 */
		public void startElement(String namespaceURI, String lName, // local name
				String qName, // qualified name
				Attributes attrs) throws SAXException
		{
			try
			{
				String type = null;
				String clsName = null;
				String name = null;
				String objName = null;

				/* Use the QName if name can't be determined*/
				if (lName.length() == 0)
				{
					lName = qName;
				}
				// Other element names create no node and do not change _current here.
				if (NEW_NODE.equalsIgnoreCase(lName))
				{
					FolderNode node   = new FolderNode( );
					String aName;
					for (int i = 0; i < attrs.getLength(); i++)
					{
						// Loop through all of the attributes
						aName = attrs.getLocalName(i); // Attr name
						/* Use the QName if name can't be determined*/
						if (aName.length() == 0)
						{
							aName = attrs.getQName(i);
						}

						if (NODE_NAME_ATTR.equalsIgnoreCase(aName))
						{
							name = attrs.getValue(i);
							node.setUserObject(name);
						}
						else if (NODE_TYPE_ATTR.equalsIgnoreCase(aName))
						{
							type = attrs.getValue(i);
						}
						else if (CLASS_ATTR.equalsIgnoreCase(aName))
						{
							clsName = attrs.getValue(i);
							node.setClassname(clsName);
						}
						else if (TOOL_TIP_ATTR.equalsIgnoreCase(aName))
						{
							node.setToolTipText(attrs.getValue(i));
						}
						else if (OBJ_NAME_ATTR.equalsIgnoreCase(aName))
						{
							objName = attrs.getValue(i);
						}
					}

					// A missing class is logged and the folder is still added, just without
					// members.
					if (FUNCTION_OPT.equalsIgnoreCase(type) && clsName != null)
					{
						try
						{
							addPublicMethods(node, Class.forName(clsName), objName);
						}
						catch (ClassNotFoundException nfe)
						{
							logger.atInfo().withCause(nfe).log("failed to find class " + clsName);
						}
					}
					// Appended before descending so the folder keeps its position among siblings
					// in file order.
					_current.add(node);
					_current = node;
				}
			}
			catch (Exception e)
			{
				logger.atInfo().withCause(e).log("startElement Exception ");
			}
		}

		//-- See notes for startELement above for note on QName
		public void endElement(String namespaceURI, String sName, // local name
				String qName // qualified name
		) throws SAXException
		{
			// Each closing tag moves _current up one level, so nesting in the file becomes
			// parent/child nesting in the tree.
			_current = (DefaultMutableTreeNode) _current.getParent();
		}
	}

	/**
	 * JTree that tracks the selected ScriptTreeNode, offers its function string for drag-and-drop
	 * and Ctrl+C, and shows per-node tooltips.
	 */
	public class DraggableTree extends JTree implements DragGestureListener, DragSourceListener, TreeSelectionListener
	{	
		protected TreePath _selectedTreePath = null;
		
		protected ScriptTreeNode _selectedNode = null;
		
		private DragSource _dragSource = null;
		
		private Action _copyAction;

		/**
		 * The recognizer offers copy drags only, so dropping into the editor inserts the text
		 * without removing anything from the tree.
		 */
		public DraggableTree()
		{
			addTreeSelectionListener(this);
			_dragSource = DragSource.getDefaultDragSource();
			DragGestureRecognizer dgr = _dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY, this);

			dgr.setSourceActions(dgr.getSourceActions() & ~InputEvent.BUTTON3_MASK);
			
			// Setting a non-null tooltip registers the tree with the Swing tooltip manager, which
			// is what makes getToolTipText(MouseEvent) below get called.
			setToolTipText("");
			// Copies the selected node's function string; folders and nodes with no function
			// string leave the clipboard untouched.
			_copyAction = new AbstractAction("Copy"){
				@Override
				public void actionPerformed(ActionEvent e) {
					ScriptTreeNode node = getSelectedNode();
					if (node == null)
					{
						return ;
					}
					String fs = node.getFunctionString();
					if (fs == null)
					{
						return ;
					}
					Clipboard cb = getToolkit().getSystemClipboard();
					StringSelection s = new StringSelection(fs);
					cb.setContents(s, s);				
				}};

				KeyStroke keystroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK);
				_copyAction.putValue(AbstractAction.ACCELERATOR_KEY, keystroke);
				
				getInputMap().put(keystroke, "copy");
				getActionMap().put("copy", _copyAction);
				addListeners();
		}
		
		/**
		 * Right-click (or meta click) first selects the row under the mouse, so the popup's Copy
		 * acts on the clicked node, and shows the menu only for ScriptTreeNodes.
		 */
		public void addListeners( )
		{
			addMouseListener(new MouseAdapter(){
				public void mouseClicked(MouseEvent e){
					if (e.isMetaDown() || SwingUtilities.isRightMouseButton(e))
					{
						int row = getRowForLocation(e.getX(), e.getY());
						if (row != -1){
							setSelectionRow(row);
							ScriptTreeNode node = getSelectedNode();
							if (node == null)
							{
								return;
							}
							JPopupMenu popup = new JPopupMenu();
							popup.add(_copyAction);
							popup.show(DraggableTree.this, e.getX(), e.getY());
						}
					}
				}				
			});
		}
		
		/**
		 * Null when nothing is selected or the lead selection is a folder.
		 */
		public ScriptTreeNode getSelectedNode()
		{
			return _selectedNode;
		}

		public void dragDropEnd(DragSourceDropEvent dsde)
		{
	
		}

		/**
		 * The drop cursor depends on whether the drop action includes the move bit; dragOver
		 * repeats the same test as the pointer moves.
		 */
		public void dragEnter(DragSourceDragEvent dsde)
		{
			DragSourceContext context = dsde.getDragSourceContext();
			//intersection of the users selected action
			int myaction = dsde.getDropAction();

			if ((myaction & DnDConstants.ACTION_MOVE) != 0)
			{
				context.setCursor(DragSource.DefaultCopyDrop);
			}
			else
			{
				context.setCursor(DragSource.DefaultCopyNoDrop);
			}
		}

		/**
		 * Uses the lead path of the new selection; a folder or an empty selection clears
		 * _selectedNode and disables the Insert button.
		 */
		public void valueChanged(TreeSelectionEvent evt)
		{
			_selectedTreePath = evt.getNewLeadSelectionPath();

			if (_selectedTreePath == null)
			{
				_selectedNode = null;
				_insertIntoScriptBtn.setEnabled(false);
				return ;
			}

			DefaultMutableTreeNode node = (DefaultMutableTreeNode) _selectedTreePath.getLastPathComponent();
			if ((Object) node instanceof ScriptTreeNode)
			{
				_selectedNode = (ScriptTreeNode) (Object) node;
			}
			else
			{
				_selectedNode = null;
			}
			_insertIntoScriptBtn.setEnabled(_selectedNode != null);
		}

		public void dragOver(DragSourceDragEvent dsde)
		{
			DragSourceContext context = dsde.getDragSourceContext();

			//intersection of the users selected action
			int myaction = dsde.getDropAction();

			if ((myaction & DnDConstants.ACTION_MOVE) != 0)
			{
				context.setCursor(DragSource.DefaultCopyDrop);
			}
			else
			{
				context.setCursor(DragSource.DefaultCopyNoDrop);
			}
		}

		public void dropActionChanged(DragSourceDragEvent dsde)
		{
	
		}

		public void dragExit(DragSourceEvent dsde)
		{
			DragSourceContext context = dsde.getDragSourceContext();
			context.setCursor(DragSource.DefaultCopyNoDrop);
		}

		/**
		 * Starts a drag carrying the selected node's function string as plain text; without a
		 * selected ScriptTreeNode nothing is dragged.
		 */
		public void dragGestureRecognized(DragGestureEvent e)
		{
			ScriptTreeNode dragNode = (ScriptTreeNode) getSelectedNode();

			if (dragNode != null)
			{
				ScriptTreeNode lnode = (ScriptTreeNode) dragNode;
				String funcString = lnode.getFunctionString();

				if (funcString == null)
				{
					return ;
				}

				Transferable transferable = new StringSelection(funcString);
				if (transferable == null)
				{
					return ;
				}

				Cursor cursor = DragSource.DefaultMoveNoDrop;

				int action = e.getDragAction();
				if (action == DnDConstants.ACTION_MOVE)
				{
					cursor = DragSource.DefaultMoveNoDrop;
				}

				_dragSource.startDrag(e, cursor, transferable, this);
			}
			else
			{
				System.out.println("invalid node to drag");
			}
		}

		public String getToolTipText(MouseEvent e)
		{
			TreePath path = getPathForLocation(e.getX(), e.getY());
			if (path == null)
			{
				return null;
			}

			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			// Holding Alt, Ctrl and Shift together shows the node's Java class and the class of
			// its user object instead of the normal tooltip.
			if ((e.isAltDown() && e.isControlDown() && e.isShiftDown()))
			{
				return "<html>Node class is " + node.getClass().getName() + "<br>" + 
				"Contains object of type " + node.getUserObject().getClass().getName() + "</html>";
			}
			
			if ((Object) node instanceof ScriptTreeNode)
			{
				return RMAIO.toHtmlString(((ScriptTreeNode) (Object) node).getToolTipText());
			}
			else if (node instanceof FolderNode)
			{
				return RMAIO.toHtmlString(((FolderNode) node).getToolTipText());
			}
			return null;
		}
	}

	/**
	 * Python editor that keeps its own modified flag, can pass modification up to its parent form,
	 * and greys its syntax colours while disabled.
	 */
	public class ScriptTextArea extends RSyntaxTextArea implements Modifiable, EditableComponent, FormManagementListener
	{
		private boolean _modified;
		/**
		 * When true, marking the area modified also marks its parent form modified via RMAUtil.
		 */
		private boolean _forwardModifiedEvents = true;
		private boolean _modifiable = true;
		private SyntaxScheme _defaultScheme;
		private SyntaxScheme _disabledScheme;

		public ScriptTextArea(int rows, int cols)
		{
			super(rows, cols);
			addListeners();
			setSyntaxEditingStyle(SYNTAX_STYLE_PYTHON);
			setMarkOccurrences(true);
			setMarkOccurrencesColor(Color.ORANGE);
			setAutoIndentEnabled(true);
			setBracketMatchingEnabled(true);
			// The disabled scheme is a copy of the default with every style's foreground set to
			// dark grey; setEnabled swaps between the two.
			_defaultScheme = this.getSyntaxScheme();
			_disabledScheme = (SyntaxScheme) _defaultScheme.clone();
			int stylesCnt = _disabledScheme.getStyleCount();
			for (int i=0; i<stylesCnt; ++i){
				if (_disabledScheme.getStyle(i) != null){
					_disabledScheme.getStyle(i).foreground = Color.DARK_GRAY;
				}
			}
		}

		/**
		 * Marks the text modified on key release, except for cursor keys and any key combined with
		 * Alt or Ctrl, so navigation and shortcuts such as Ctrl+C do not set the flag.
		 */
		private void addListeners( )
		{
			addKeyListener(new KeyAdapter( )
			{
				public void keyReleased(KeyEvent e)
				{
					if (RmaJTextField.isCursorKey(e.getKeyCode()))
					{
						return ;
					}
					int modifiers = e.getModifiers( );
					if ((modifiers & KeyEvent.ALT_MASK) > 0 ||
							(modifiers & KeyEvent.CTRL_MASK) > 0)
					{
						return ;
					}

					setModified(true);
				}
			});
		}
		
		public boolean isModified()
		{
			return _modified;
		}

		/**
		 * Only setting true is forwarded to the parent; clearing the flag affects this area alone.
		 */
		public void setModified(boolean b)
		{
			_modified = b;
			if (b == true && forwardModifiedEvents())
			{
				RMAUtil.setParentModified(this);
			}
		}
		
		public boolean forwardModifiedEvents( )
		{
			return _forwardModifiedEvents;
		}

		public void setFowardModifiedEvents(boolean b)
		{
			_forwardModifiedEvents = b;
		}

		/**
		 * The editable state changes only while the area is modifiable; otherwise the call is
		 * ignored.
		 */
		public void setIsEditable(boolean b)
		{
			if (_modifiable){
				setEditable(b);
			}
		}

		public void setModifiable(boolean b)
		{
			_modifiable = b;
		}
	
		public boolean isModifiable( )
		{
			return _modifiable;
		}
		
		public void clearPerformed()
       {
	    	setText("");
		}

		/**
		 * Disabling takes the parent's background, so the area must already be inside a container;
		 * enabling restores the look-and-feel text area background and the normal colours.
		 */
		public void setEnabled(boolean enabled)
		{
			super.setEnabled(enabled);
			if (!enabled){
				Color bg = getParent().getBackground();
				setBackground(bg);
				setSyntaxScheme(_disabledScheme);
			} else {
				setBackground(UIManager.getColor("TextArea.background"));
				setSyntaxScheme(_defaultScheme);
			}
		}

	}

	public JPanel getRightPanel()
	{
		return _rightPanel;
	}

	/**
	 * Runs the whole editor text with the current user name and an empty script name; true only
	 * when the engine returns 0, and any exception is printed and gives false.
	 */
	public boolean runScript()
	{
		if (_scriptText.getText() == null)
		{
			return false;
		}
		String scriptName = "";

		System.out.println("runScript: running :" + scriptName);

		try
		{

			int rv = ScriptEngine.engine().execute(_scriptText.getText(), System.getProperty("user.name"), scriptName, (Object[][]) null, true);
			return rv == 0;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Stand-alone launcher: args[0] is the resource path of the tree file. In this JFrame the find
	 * and replace dialogs are never created, because they need a JDialog owner.
	 */
	public static void main(String[] args)
	{
		JFrame frame = new JFrame( );
		LookAndFeel.setLookAndFeel();

		AbstractScriptBuilderPanel panel = new AbstractScriptBuilderPanel();
		panel.loadTree(args[ 0 ] );

		frame.getContentPane( ).add( panel );
		frame.pack();

		frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
		frame.setVisible( true );
	}
}
