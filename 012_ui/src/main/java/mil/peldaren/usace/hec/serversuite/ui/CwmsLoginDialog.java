/*
 * Shows a modal Swing login dialog that collects a server choice and either a username and
 * password or a CAC certificate alias, then passes them to a LoginHandler on a background worker.
 * The static builders pick a parent window, load the server combo from a list of authentication
 * sources, and preselect the server last used. Changing the server or the CAC checkbox
 * reconfigures the username and password fields and starts an asynchronous status probe. Each
 * probe result is cached in _statusMap, which the combo renderer reads for icons and tooltips. A
 * successful login saves the user or certificate and the server to preferences and hides the
 * dialog, while a failed one appends a red message to the status pane.
 */
package mil.peldaren.usace.hec.serversuite.ui;

import hec.lang.LoginException;
import hec.security.CACUtil;
import hec.security.CertificateOption;
import hec.security.UserProfile;
import hec.serversuite.LoginHandler;
import hec.serversuite.ServerSuiteUtil;
import hec.serversuite.data.CwmsAuthenticationSource;
import hec.serversuite.data.CwmsLoginUtil;
import hec.serversuite.data.CwmsServersStatus;
import hec.serversuite.data.LocalAuthenticationSource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.security.KeyStoreException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayer;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import rma.swing.RmaJButton;
import rma.swing.RmaJDialog;
import rma.swing.TextEditDlg;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

import usace.loading.gui.LoadingGui;
import usace.loading.gui.LoadingGuiFactory;

public final class CwmsLoginDialog extends RmaJDialog {
	private static final Logger LOGGER = Logger.getLogger(CwmsLoginDialog.class.getName());
	private final JTextPane _jTextStatus = new JTextPane();
	private final JButton _textMessagesButton = new JButton("...");
	private final JComboBox<String> _jComboBoxUsername = new JComboBox<>();
	private final JButton _jButtonLogin = new JButton("OK");
	private final JPasswordField _jPasswordField = new PasswordField();
	private final JButton _jButtonCancel = new JButton("Cancel");
	private final JComboBox<CwmsAuthenticationSource> _jComboBoxServer = new JComboBox<>();
	private final RmaJButton _jButtonServerStatus = new RmaJButton("Status");
	private final JButton _jButtonLoginSetup = new JButton("Login Setup...");
	private final JCheckBox _cacLoginEnabled = new JCheckBox("CAC Login");

	/**
	 * Sources that passed canAuthenticate, in combo order; the renderer looks entries up by combo
	 * row index and falls back to the selected item when the index is outside this list.
	 */
	private final List<CwmsAuthenticationSource> _cwmsAuthenticationSources = new ArrayList<>();
	private final LoginHandler _loginHandler;
	private final LoadingGui<Component> _loadingGui;
	private final CwmsServiceStatusChecker _cwmsServiceStatusChecker = new CwmsServiceStatusChecker();
	/**
	 * Cached probe results per source, written on the event thread by status callbacks and read by
	 * the renderer; a missing entry is rendered as unknown status, and the map is emptied whenever
	 * the server list is rebuilt.
	 */
	private final Map<CwmsAuthenticationSource, CwmsServersStatus> _statusMap = new HashMap<>();
	/**
	 * Set only by cancelDialog; callers read it through isCanceled after the modal
	 * setVisible(true) returns.
	 */
	private boolean _canceled;

	private CwmsLoginDialog(final Window parent, final LoginHandler loginHandler) {
		super(parent);
		_loginHandler = loginHandler;
		// Must be created before initComponents, which wraps the form in this loading GUI's layer.
		_loadingGui = LoadingGuiFactory.getLoadingGui(this, Preferences.userRoot());
		initComponents();
	}

	public static CwmsLoginDialog displayLoginDialogAndSetup(Window window
			, List<CwmsAuthenticationSource> authenticationSources, LoginHandler loginHandler) {
		CwmsLoginDialog cwmsLoginDialog = CwmsLoginDialog.buildCwmsLoginDialog(window, authenticationSources, loginHandler);
		// Opens the server setup dialog before the login dialog appears, then rebuilds the server
		// combo from preferences; because the dialog is modal, this method returns only after it
		// has been hidden.
		cwmsLoginDialog.actionPerformedSetup(null);
		cwmsLoginDialog.setVisible(true);
		return cwmsLoginDialog;
	}

	public static CwmsLoginDialog buildCwmsLoginDialog(Window window
			, List<CwmsAuthenticationSource> authenticationSources, LoginHandler loginHandler) {
		// With no parent given, the active frame is used, otherwise the first frame, otherwise
		// null, so the dialog can still open with no frames at all.
		if (window == null) {
			window = Arrays.stream(Frame.getFrames())
					.filter(Window::isActive)
					.findFirst().orElse(Arrays.stream(Frame.getFrames()).findFirst().orElse(null));
		}
		CwmsLoginDialog cwmsLoginDialog = new CwmsLoginDialog(window, loginHandler);
		// Gives the dialog its own icon when there is no parent to inherit icons from or the
		// parent has none.
		if (window == null || window.getIconImages().isEmpty()) {
			cwmsLoginDialog.setIconImage(ServerSuiteUtil.getImageIcon());
		}
		cwmsLoginDialog.fillForm(authenticationSources);
		String lastLoginServer = CwmsLoginUtil.getLastLoginServer();
		// Matches the saved last server by display name; when nothing matches, the selection made
		// by fillForm stays.
		authenticationSources.stream()
				.filter(s -> s.getDisplayName().equals(lastLoginServer))
				.findAny().ifPresent(cwmsLoginDialog::setSelectedServer);
		return cwmsLoginDialog;
	}

	public static CwmsLoginDialog buildCwmsLoginDialog(Window window, final boolean useLocal, LoginHandler loginHandler) {
		List<CwmsAuthenticationSource> cwmsAuthenticationSources = CwmsLoginUtil.buildPreferenceServers();
		// When requested, the local source goes first in the list, and is never added twice.
		if (useLocal && !cwmsAuthenticationSources.contains(LocalAuthenticationSource.getInstance())) {
			cwmsAuthenticationSources.add(0, LocalAuthenticationSource.getInstance());
		}
		return buildCwmsLoginDialog(window, cwmsAuthenticationSources, loginHandler);
	}
	
	private void initComponents() {
		setTitle("CWMS Login");
		// Modal, so setVisible(true) blocks the caller until login succeeds or the dialog is
		// canceled.
		setModal(true);
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		Dimension dimension = new Dimension(520, 320);
		setSize(dimension);
		setMinimumSize(dimension);

		getContentPane().setLayout(new BorderLayout(5, 5));

		JPanel centralPanel = new JPanel();
		centralPanel.setLayout(new BorderLayout());
		centralPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		centralPanel.add(buildHeader(), BorderLayout.NORTH);

		JPanel lowerPanel = new JPanel();
		lowerPanel.setLayout(new BorderLayout(5, 5));

		lowerPanel.add(buildLoginSetup(), BorderLayout.NORTH);
		lowerPanel.add(buildStatusPanel(), BorderLayout.CENTER);
		centralPanel.add(lowerPanel, BorderLayout.CENTER);

		// The layer lets the loading overlay paint over the whole form while authentication runs.
		JLayer<Component> jLayer = new JLayer<>(centralPanel, _loadingGui.getLayer());
		add(jLayer, BorderLayout.CENTER);

		addListeners();
		// Runs once while the server combo is still empty, so the username and password fields
		// start disabled until a server is selected.
		authenticationSourceSelected();
		// Tab from the username combo, or from its editor component when the combo is editable,
		// goes straight to the password field instead of the OK button that follows it in layout
		// order.
		setFocusTraversalPolicy(new LayoutFocusTraversalPolicy() {
			@Override
			public Component getComponentAfter(Container aContainer, Component aComponent) {
				if (aComponent == _jComboBoxUsername || aComponent.getParent() == _jComboBoxUsername) {
					return _jPasswordField;
				}
				return super.getComponentAfter(aContainer, aComponent);
			}
		});
	}
	private JLabel buildHeader() {
		Color foregroundColor = new Color(-10066279);
		JLabel jLabelHec = new JLabel();
		jLabelHec.setText("CWMS Login");
		jLabelHec.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelHec.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabelHec.setFont(new Font("Dialog", Font.BOLD, 48));
		jLabelHec.setForeground(foregroundColor);

		return jLabelHec;
	}


	/**
	 * Builds the status area.
	 *
	 * @return the panel that contains the status window and its scroll bar
	 */
	private JPanel buildStatusPanel() {
		Dimension prefDim = _jTextStatus.getPreferredSize();
		// Triples the default height so the pane shows about three lines of status before
		// scrolling.
		prefDim.height *= 3;
		_jTextStatus.setPreferredSize(prefDim);
		_jTextStatus.setEditable(false);
		_jTextStatus.setBackground(getContentPane().getBackground());
		JScrollPane scrollPane = new JScrollPane(_jTextStatus);

		JPanel jPanelStatus = new JPanel(new BorderLayout(5, 0));
		jPanelStatus.add(scrollPane, BorderLayout.CENTER);
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(_textMessagesButton);
		jPanelStatus.add(panel, BorderLayout.EAST);

		return jPanelStatus;
	}

	/**
	 * Grid rows are username with OK, password with Cancel, the CAC checkbox spanning three
	 * columns, server with Status, and Login Setup at the bottom.
	 */
	private JPanel buildLoginSetup() {
		JPanel retval = new JPanel();
		retval.setLayout(new GridBagLayout());
		Insets insets = new Insets(5, 5, 5, 5);

		JLabel jLabelUsername = new JLabel("Username:");
		jLabelUsername.setDisplayedMnemonic('U');
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = insets;
		retval.add(jLabelUsername, gbc);
		jLabelUsername.setLabelFor(_jComboBoxUsername);

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0D;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = insets;
		retval.add(_jComboBoxUsername, gbc);

		_jButtonLogin.setName("jButtonLogin");
		_jButtonLogin.setActionCommand("Ok");
		_jButtonLogin.setBackground(retval.getBackground());
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = insets;
		retval.add(_jButtonLogin, gbc);

		JLabel jLabelPassword = new JLabel("Password:");
		jLabelPassword.setDisplayedMnemonic('P');
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = insets;
		gbc.gridx = 0;
		gbc.gridy = 1;
		retval.add(jLabelPassword, gbc);
		jLabelPassword.setLabelFor(_jPasswordField);

		_jPasswordField.setMinimumSize(new Dimension(100, 20));
		_jPasswordField.setEchoChar('*');
		gbc = new GridBagConstraints();
		gbc.weightx = 1.0D;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = insets;
		gbc.gridx = 1;
		gbc.gridy = 1;
		retval.add(_jPasswordField, gbc);

		_jButtonCancel.setActionCommand("Cancel");
		_jButtonCancel.setBackground(retval.getBackground());
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = insets;
		retval.add(_jButtonCancel, gbc);

		_cacLoginEnabled.setSelected(true);
		gbc = new GridBagConstraints();
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = insets;
		gbc.gridx = 0;
		gbc.gridy = 2;
		// The checkbox is shown only when login without CAC is supported; otherwise it stays
		// hidden but selected, so CAC-capable servers always use certificate login.
		if (CwmsLoginUtil.isRmiWithoutCacSupported()) {
			retval.add(_cacLoginEnabled, gbc);
		} else {
			_cacLoginEnabled.setSelected(true);
		}

		JLabel jLabelServer = new JLabel("Server:");
		jLabelServer.setDisplayedMnemonic('S');
		gbc = new GridBagConstraints();
		gbc.gridy = 5;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = insets;
		gbc.gridx = 0;
		gbc.gridy = 3;
		retval.add(jLabelServer, gbc);
		jLabelServer.setLabelFor(_jComboBoxServer);

		_jComboBoxServer.setEditable(false);
		_jComboBoxServer.setRenderer(new CwmsServerComboBoxRenderer());
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.weightx = 1.0D;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = insets;
		retval.add(_jComboBoxServer, gbc);

		_jButtonServerStatus.setMnemonic('S');
		_jButtonServerStatus.setActionCommand("ServerStatus");
		_jButtonServerStatus.setBackground(retval.getBackground());
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 3;
		gbc.weightx = 0.0D;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = insets;
		retval.add(_jButtonServerStatus, gbc);

		_jButtonLoginSetup.setMnemonic('L');
		_jButtonLoginSetup.setActionCommand("LoginSetup");
		_jButtonLoginSetup.setBackground(retval.getBackground());
		gbc = new GridBagConstraints();
		gbc.gridy = 7;
		gbc.gridx = 1;
		gbc.gridy = 5;
		gbc.insets = new Insets(20, 5, 5, 5);
		retval.add(_jButtonLoginSetup, gbc);

		return retval;
	}
	
	private void addListeners() {
		// Enter anywhere in the dialog presses OK.
		getRootPane().setDefaultButton(_jButtonLogin);
		_cacLoginEnabled.addActionListener(e -> authenticationSourceSelected());
		_textMessagesButton.addActionListener(new MessagesButtonActionListener());

		// Selects the whole password on permanent focus gain so typing replaces it; temporary
		// focus changes such as switching windows leave the selection alone.
		_jPasswordField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				if (e.isTemporary()) {
					return;
				}
				_jPasswordField.selectAll();
			}
		});
		// Each server change clears the password and reloads the username choices.
		_jComboBoxServer.addItemListener(e -> authenticationSourceSelected());


		// Escape cancels from any focused component in the window.
		getRootPane().registerKeyboardAction(e -> cancelDialog(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		addWindowListener(new DialogWindowAdapter());
		_jButtonLogin.addActionListener(this::actionPerformedLogin);
		_jButtonCancel.addActionListener(this::actionPerformedCancel);
		_jButtonLoginSetup.addActionListener(this::actionPerformedSetup);
		_jButtonServerStatus.addActionListener(this::actionPerformedServerStatus);
	}

	/**
	 * Probes the selected server on demand and reports the result in a message box; the local
	 * source has no server, so nothing happens for it.
	 */
	private void actionPerformedServerStatus(ActionEvent actionEvent) {
		Object selectedItem = _jComboBoxServer.getSelectedItem();
		if (selectedItem instanceof CwmsAuthenticationSource) {
			CwmsAuthenticationSource selectedDataSource = (CwmsAuthenticationSource) selectedItem;
			if (!LocalAuthenticationSource.getInstance().equals(selectedDataSource)) {
				SwingUtilities.invokeLater(() -> setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)));
				// Passing SwingUtilities::invokeLater as the executor runs the callback on the
				// event thread, where it can safely update the cursor, the map and the combo.
				_cwmsServiceStatusChecker.checkServerStatus(selectedDataSource).whenCompleteAsync((o, t) -> {
					if (t != null) {
						LOGGER.log(Level.SEVERE, "Error attempting unauthenticated connection to the server", t);
						// A failed probe is recorded as all-offline with the exception text;
						// String.valueOf turns a null message into the text "null" rather than
						// failing.
						o = new CwmsServersStatus(CwmsServersStatus.CwmsServersOnline.ALL_OFFLINE, String.valueOf(t.getMessage()));
					}
					_statusMap.put(selectedDataSource, o);
					setCursor(Cursor.getDefaultCursor());
					// Repaint makes the renderer redraw the server icon from the updated map.
					_jComboBoxServer.repaint();
					JOptionPane.showMessageDialog(this, o.getMessage(), "Server Status", JOptionPane.INFORMATION_MESSAGE);
				}, SwingUtilities::invokeLater);
			}
		}
	}

	/**
	 * Reconfigures the login fields for the selected server in four modes: CAC with the checkbox
	 * on lists certificate aliases read-only and hides the password; CAC with the checkbox off
	 * gives an editable username seeded with the last user; a non-CAC server enables the username
	 * and password only when it supports them; no selection disables both.
	 */
	private void authenticationSourceSelected() {
		CwmsAuthenticationSource selectedServer = getSelectedAuthenticationSource();
		_jPasswordField.setText("");
		_jComboBoxUsername.removeAllItems();
		if (selectedServer != null) {
			if (selectedServer.isCacSupported()) {
				_jComboBoxUsername.setEnabled(true);
				if (_cacLoginEnabled.isSelected()) {
					_jComboBoxUsername.setEditable(false);
					fillCACCertificates();
				} else {
					String lastUser = CwmsLoginUtil.getLastUser();
					_jComboBoxUsername.setSelectedItem(lastUser);
					_jComboBoxUsername.setEditable(true);
				}
				// On a CAC-capable server the password appears only when certificate login is off
				// and the server also accepts username and password.
				boolean passwordSupported = selectedServer.isUsernamePasswordSupported() && !_cacLoginEnabled.isSelected();
				_jPasswordField.setEnabled(passwordSupported);
				_jPasswordField.setVisible(passwordSupported);
				// JLabel.setLabelFor stores the label under the client property "labeledBy", so
				// the Password label is hidden and shown together with the field.
				Object labeledBy = _jPasswordField.getClientProperty("labeledBy");
				if (labeledBy instanceof JComponent) {
					((JComponent)labeledBy).setVisible(passwordSupported);
				}
			} else {
				_jComboBoxUsername.setEditable(selectedServer.isUsernamePasswordSupported());
				_jComboBoxUsername.setEnabled(selectedServer.isUsernamePasswordSupported());
				// The server's placeholder text fills the username field.
				_jComboBoxUsername.setSelectedItem(selectedServer.getUsernamePlaceholder());
				_jPasswordField.setEnabled(selectedServer.isUsernamePasswordSupported());
				_jPasswordField.setVisible(selectedServer.isUsernamePasswordSupported());
				Object labeledBy = _jPasswordField.getClientProperty("labeledBy");
				if (labeledBy instanceof JComponent) {
					((JComponent)labeledBy).setVisible(selectedServer.isUsernamePasswordSupported());
				}
			}
		} else {
			_jPasswordField.setEnabled(false);
			_jComboBoxUsername.setEnabled(false);
			_jComboBoxUsername.setSelectedItem("");
		}
		updateCurrentStatus(selectedServer);
	}

	/**
	 * Lists each certificate alias from CACUtil, then selects the preferred alias if one is
	 * stored; a keystore failure is logged and shown in red in the status pane, leaving the list
	 * as far as it got.
	 */
	private void fillCACCertificates() {
		try {
			CACUtil.getCertificateOptions().stream()
					.map(CertificateOption::getAlias)
					.forEach(_jComboBoxUsername::addItem);
			CACUtil.getPreferredCertificateOption()
					.map(CertificateOption::getAlias)
					.ifPresent(_jComboBoxUsername::setSelectedItem);
		} catch (KeyStoreException e) {
			LOGGER.log(Level.WARNING, "Unable to fill CAC certificate options", e);
			addError(e.getMessage());
		}
	}

	/**
	 Call this if you don't want the user to have access to the Login Setup button
	 */
	public void disableServerSetup() {
		_jButtonLoginSetup.setEnabled(false);
	}

	private void actionPerformedCancel(ActionEvent event) {
		cancelDialog();
	}

	private void actionPerformedLogin(ActionEvent event) {
		// Does nothing with no server selected; otherwise authentication runs off the event
		// thread.
		if (getSelectedAuthenticationSource() != null) {
			new LoginSwingWorker().execute();
		}
	}

	/**
	 * Joins the distinct messages of the exception and its causes, one per line, after the given
	 * prefix.
	 */
	private String expandExceptionMessage(final String message, final Throwable ex) {
		List<String> exceptionMessages = new ArrayList<>();
		expandExceptionMessageRecursive(exceptionMessages, ex);
		return message + String.join("\n", exceptionMessages);
	}

	private void expandExceptionMessageRecursive(final List<String> messages, final Throwable ex) {
		String message = ex.getMessage();
		if (message == null) {
			message = ex.getClass().getName();
		}
		// Strips qualified "...Exception:" prefixes, so "java.net.ConnectException: Connection
		// refused" becomes "Connection refused"; a class name used for a null message has no colon
		// and is kept.
		String newMessage = message.replaceAll("([a-zA-Z_$][a-zA-Z\\d_$]*\\.)*([a-zA-Z_$][a-zA-Z\\d_$]*)Exception:\\s*", "");
		// Removes text already reported by outer exceptions: an outer message "Connection refused"
		// and a cause with the same text leave the cause empty, so it is not repeated.
		for (String previousMessage : messages) {
			newMessage = newMessage.replace(previousMessage, "").trim();
		}
		if (!newMessage.isEmpty()) {
			messages.add(newMessage);
		}
		// Recursion follows the cause chain until getCause returns null.
		if (ex.getCause() != null) {
			expandExceptionMessageRecursive(messages, ex.getCause());
		}
	}

	/**
	 * Rebuilds the server list from preferences after the setup dialog closes, keeping the local
	 * source at the front only if it was present before.
	 */
	private void actionPerformedSetup(ActionEvent event) {
		CwmsAuthenticationSource selectedDataSource = ServerSuiteUiFactory.launchServerSuiteSetupDialog(this);
		List<CwmsAuthenticationSource> authenticationSources = CwmsLoginUtil.buildPreferenceServers();
		// Records the URLs of every configured server, before filtering out sources that cannot
		// authenticate.
		CwmsLoginUtil.setLastLoginServerUrls(authenticationSources);
		boolean usesLocal = _cwmsAuthenticationSources.contains(LocalAuthenticationSource.getInstance());
		_cwmsAuthenticationSources.clear();
		if (usesLocal) {
			_cwmsAuthenticationSources.add(LocalAuthenticationSource.getInstance());
		}
		_cwmsAuthenticationSources.addAll(authenticationSources);
		_cwmsAuthenticationSources.removeIf(d -> !d.canAuthenticate());
		_jComboBoxServer.removeAllItems();
		_cwmsAuthenticationSources.forEach(_jComboBoxServer::addItem);
		// Cached statuses may belong to servers whose settings just changed, so all of them are
		// dropped.
		_statusMap.clear();
		// Prefers the source returned by the setup dialog, otherwise the first entry; with an
		// empty list nothing is selected.
		if (selectedDataSource != null) {
			_jComboBoxServer.setSelectedItem(selectedDataSource);
		} else if (!_cwmsAuthenticationSources.isEmpty()) {
			_jComboBoxServer.setSelectedIndex(0);
		}
	}
	
	private void cancelDialog() {
		// The flag is set before hiding so isCanceled is already true when the modal setVisible
		// call returns in the caller.
		_canceled = true;
		setVisible(false);
		_loginHandler.cancel();
	}
	
	/**
	 * Indicates whether or not the user canceled the dialog
	 */
	public boolean isCanceled() {
		return _canceled;
	}

	private void setDlgLocation() {
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dd = getSize();
		// Centers the dialog on the primary screen using its current size.
		setLocation((d.width - dd.width) / 2, (d.height - dd.height) / 2);
	}

	@Override
	public void setVisible(boolean tf) {
		// When shown, the dialog is centered, sized to its preferred size, and a default size 10
		// wider and 30 taller is recorded.
		if (tf) {
			setDlgLocation();
			setSize(getPreferredSize());
			Dimension ddd = getPreferredSize();
			setDefaultSize(ddd.width + 10, ddd.height + 30);
		}

		super.setVisible(tf);
		// Hiding, whether after a successful login or a cancel, shuts down the loading overlay and
		// the status checker.
		if (!tf) {
			_loadingGui.shutdown();
			_cwmsServiceStatusChecker.shutdown();
		}
	}

	private String getUsername() {
		String username = "";
		Object selectedItem = _jComboBoxUsername.getSelectedItem();
		if (selectedItem != null) {
			// In CAC mode this is the selected certificate alias rather than a typed name; the
			// result is trimmed and is "" when nothing is selected.
			username = selectedItem.toString();
		}
		return username.trim();
	}

	/**
	 Pre-fill user field for convenience
	 @param u username
	 */
	public void setUsername(final String u) {
		// Ignored in CAC mode, where the username combo holds certificate aliases.
		if (!_cacLoginEnabled.isSelected()) {
			_jComboBoxUsername.setSelectedItem(u);
		}
	}

	private char[] getPassword() {
		return _jPasswordField.getPassword();
	}

	/**
	 Pre-fill password field
	 @param p password
	 */
	public void setPassword(final String p) {
		_jPasswordField.setText(p);
	}

	/**
	 Get selected server from JComboBox
	 @return CwmsAuthenticationSource that user selected, or null
	 */
	public CwmsAuthenticationSource getSelectedAuthenticationSource() {
		return (CwmsAuthenticationSource) _jComboBoxServer.getSelectedItem();
	}

	/**
	 Get list of servers
	 @return List of CwmsAuthenticationSource
	 */
	public List<CwmsAuthenticationSource> getCwmsAuthenticationSources() {
		return _cwmsAuthenticationSources;
	}

	/**
	 Set the selected server
	 @param serverInfo CwmsAuthenticationSource
	 */
	public void setSelectedServer(final CwmsAuthenticationSource serverInfo) {
		// A source not in the list is appended to the combo only, not to
		// _cwmsAuthenticationSources, so the renderer reaches it through its selected-item
		// fallback; null is ignored unless the list contains null.
		if (_cwmsAuthenticationSources.contains(serverInfo)) {
			_jComboBoxServer.setSelectedItem(serverInfo);
		} else if (serverInfo != null) {
			_jComboBoxServer.addItem(serverInfo);
			_jComboBoxServer.setSelectedItem(serverInfo);
		}
	}

	private void addStatus(String msg, SimpleAttributeSet s) {
		Document d = _jTextStatus.getDocument();
		int len = d.getLength();
		try {
			// Separates entries with a blank line, except before the first one.
			if (len > 0) {
				msg = "\n\n" + msg;
			}
			d.insertString(len, msg, s);
		} catch (BadLocationException e) {
			// Logged at FINE only; since insertion is always at the current document length, this
			// exception is not expected.
			LOGGER.log(Level.FINE, "Error inserting status string.", e);
		}
	}

	/**
	 Get the status messages
	 @return Text from TextArea where log info is appended
	 */
	public String getStatus() {
		return _jTextStatus.getText();
	}

	/**
	 Put list of servers in the JComboBox
	 @param serverInfoList List of CwmsAuthenticationSource
	 */
	public void fillForm(final List<CwmsAuthenticationSource> serverInfoList) {
		_cwmsAuthenticationSources.clear();
		_cwmsAuthenticationSources.addAll(serverInfoList);
		_cwmsAuthenticationSources.removeIf(d -> !d.canAuthenticate());
		CwmsAuthenticationSource selectedItem = (CwmsAuthenticationSource) _jComboBoxServer.getSelectedItem();
		List<CwmsAuthenticationSource> filteredSources = new ArrayList<>(_cwmsAuthenticationSources);
		RmaListModel<CwmsAuthenticationSource> model = new RmaListModel<>(false, filteredSources);
		_jComboBoxServer.setModel(model);
		// Keeps the previous selection if it survived filtering; otherwise selects the last login
		// server by display name, or index 0, so sources [A, B, C] with last server "B" select
		// index 1.
		if (_cwmsAuthenticationSources.contains(selectedItem)) {
			_jComboBoxServer.setSelectedItem(selectedItem);
		} else if (!_cwmsAuthenticationSources.isEmpty()) {
			String lastLoginServer = CwmsLoginUtil.getLastLoginServer();
			Integer index = filteredSources.stream()
					.filter(c -> c.getDisplayName().equals(lastLoginServer))
					.map(filteredSources::indexOf)
					.findAny().orElse(0);
			_jComboBoxServer.setSelectedIndex(index);
		}
	}

	private void addError(String msg) {
		SimpleAttributeSet s = new SimpleAttributeSet();
		// Errors appear in bold red, unlike plain status entries.
		StyleConstants.setForeground(s, Color.RED);
		StyleConstants.setBold(s, true);
		addStatus(msg, s);
	}

	/**
	 * Creates one message dialog lazily and reuses it, copying the current status text into it
	 * read-only on each press; it takes this dialog's modality.
	 */
	private final class MessagesButtonActionListener implements ActionListener {

		private TextEditDlg _dialog;

		/**
		 Invoked when an action occurs.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			if (_dialog == null) {
				_dialog = new TextEditDlg(CwmsLoginDialog.this, "Message", isModal());
				_dialog.setSystemClosable(false);
			}
			_dialog.setText(_jTextStatus.getText());
			_dialog.setEditable(false);
			_dialog.setVisible(true);
		}
	}
	
	private void login() throws LoginException {
		CwmsAuthenticationSource selectedAuthenticationSource = getSelectedAuthenticationSource();
		if (selectedAuthenticationSource != null) {
			String username = getUsername();
			// LoginHandler.login throws on failure, so the preference updates below happen only
			// after a successful login.
			_loginHandler.login(selectedAuthenticationSource, username, getPassword());
			// login was successful
			if (selectedAuthenticationSource.isCacSupported() && _cacLoginEnabled.isSelected()) {
				CACUtil.setPreferredCertificateOption(username);
			} else {
				// save username to preferences, so it shows again the next time the user logs in
				CwmsLoginUtil.setLastUser(username);
			}
			CwmsLoginUtil.setLastLoginServer(selectedAuthenticationSource);
		}
	}

	private void handleLoginException(final ExecutionException ex) {
		String msg = "Unable to login to CWMS.";
		LOGGER.log(Level.WARNING, msg, ex);
		// Unwraps the ExecutionException so the message starts with the real failure, for example
		// "Unable to login to CWMS.\nConnection refused".
		msg = expandExceptionMessage(msg + "\n", ex.getCause());
		addError(msg);
	}

	/**
	 * Draws each server row with a status icon and builds the combo tooltip from the server
	 * description and its cached status.
	 */
	private final class CwmsServerComboBoxRenderer extends DefaultListCellRenderer {

		CwmsServerComboBoxRenderer() {
		}

		/**
		 Return a component that has been configured to display the specified
		 value. That component's <code>paint</code> method is then called to
		 "render" the cell. If it is necessary to compute the dimensions
		 of a list because the list cells do not have a fixed size, this method
		 is called to generate a component on which <code>getPreferredSize</code> can
		 be invoked.
		 *
		 @param list         The JList we're painting.
		 @param value        The value returned by list.getModel().getElementAt(index).
		 @param index        The cell's index.
		 @param isSelected   True if the specified cell was selected.
		 @param cellHasFocus True if the specified cell has the focus.
		 @return A component whose paint() method will render the specified value.
		 @see JList
		 */
		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			Component retval = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (retval instanceof JLabel) {
				CwmsAuthenticationSource serverInfo;
				// Index -1 is the closed combo's display area, so the selected item is used
				// instead of a list row.
				if (_cwmsAuthenticationSources.isEmpty() || index < 0 || index >= _cwmsAuthenticationSources.size()) {
					serverInfo = (CwmsAuthenticationSource) _jComboBoxServer.getSelectedItem();
				} else {
					serverInfo = _cwmsAuthenticationSources.get(index);
				}
				// The local source has no status icon, and its description is its only tooltip.
				if (LocalAuthenticationSource.getInstance().equals(serverInfo)) {
					setIcon(null);
					_jComboBoxServer.setToolTipText(LocalAuthenticationSource.getInstance().getDescription());
				} else if (serverInfo != null) {
					String serverDescription = "<html>" + serverInfo.getDescription();
					list.setToolTipText(serverDescription);
					CwmsServersStatus cwmsServersOnline = _statusMap.get(serverInfo);
					// An unprobed server yields a null status here, which is passed to
					// getStatusImage as is.
					Image statusImage = CwmsServiceStatusChecker.getStatusImage(cwmsServersOnline);
					((JLabel)retval).setIcon(new ImageIcon(statusImage));
					if (cwmsServersOnline != null) {
						// Converts newlines to HTML breaks, since the tooltip is rendered as HTML.
						serverDescription += "<br/><br/>" + cwmsServersOnline.getMessage().replaceAll("\n", "<br/>");
					} else {
						serverDescription += "<br/>Server Status Unknown";
					}
					_jComboBoxServer.setToolTipText(serverDescription + "</html>");
				}
			}
			return retval;
		}
	}
	/**
	 * Switches its background between the look-and-feel colors for enabled and disabled text
	 * fields whenever it is enabled or disabled.
	 */
	private final class PasswordField extends JPasswordField {
		private PasswordField() {
			super(15);
		}

		@Override
		public void setEnabled(boolean b) {
			super.setEnabled(b);
			if (b) {
				_jPasswordField.setBackground(UIManager.getColor("PasswordField.background"));
			} else {
				_jPasswordField.setBackground((Color) UIManager.get("TextField.disabledBackground"));
			}
		}
	}

	private final class DialogWindowAdapter extends WindowAdapter {
		/**
		 Invoked when the window is activated.
		 *
		 @param e the event to be processed
		 */
		@Override
		public void windowActivated(WindowEvent e) {
			// Focuses the username field and raises the dialog on activation, except when RMAIO
			// reports OS type 2.
			if (RMAIO.getOSType() != 2) {
				_jComboBoxUsername.requestFocus();
				toFront();
			}
			// Pins the dialog above other windows once it is activated.
			if (isAlwaysOnTopSupported() && !isAlwaysOnTop()) {
				setAlwaysOnTop(true);
			}
		}

		/**
		 Invoked when a window is in the process of being closed.
		 The close operation can be overridden at this point.
		 *
		 @param e the event to be processed
		 */
		@Override
		public void windowClosing(WindowEvent e) {
			// Closing the window is treated exactly like Cancel, so the handler is notified.
			cancelDialog();
		}

	}

	/**
	 * Runs authentication off the event thread, then reports the outcome back on it in done.
	 */
	private class LoginSwingWorker extends SwingWorker<Void, Void> {

		@Override
		protected Void doInBackground() throws Exception {
			// Exceptions thrown here, including a LoginException from login(), are kept by the
			// worker and rethrown by get() in done.
			_loadingGui.start("Authenticating...");
			login();
			CwmsLoginUtil.setLastLoginServer(getSelectedAuthenticationSource());
			_loadingGui.updateText("Success.");

			return null;
		}

		@Override
		protected void done() {
			try {
				// The invalid-attempts notice is shown before get(), so it appears after a failed
				// attempt as well as after a successful one.
				_loadingGui.stop();
				UserProfile userProfile = ServerSuiteUtil.getUserProfile();
				if (userProfile != null && userProfile.getInvalidLoginAttempts() > 0) {
					JOptionPane.showMessageDialog(CwmsLoginDialog.this,
							"There have been " + userProfile.getInvalidLoginAttempts()
									+ " unsuccessful login attempts since your last login",
							"Information",
							JOptionPane.INFORMATION_MESSAGE
					);
				}
				get();
				// Reached only when get() did not throw; on failure the dialog stays open with the
				// error in the status pane.
				setVisible(false);
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
				LOGGER.log(Level.WARNING, "CWMS Server Login process interrupted", ex);
			} catch (ExecutionException ex) {
				handleLoginException(ex);
			}
		}
	}

	/**
	 For the availability icon next to the selected server
	 */
	private void updateCurrentStatus(CwmsAuthenticationSource cwmsAuthenticationSource) {
		_cwmsServiceStatusChecker.checkServerStatus(cwmsAuthenticationSource).whenCompleteAsync((o, t) -> {
			if (t != null) {
				LOGGER.log(Level.SEVERE, "Error attempting unauthenticated connection to the server", t);
				o = new CwmsServersStatus(CwmsServersStatus.CwmsServersOnline.ALL_OFFLINE, String.valueOf(t.getMessage()));
			}
			_statusMap.put(cwmsAuthenticationSource, o);
			setCursor(Cursor.getDefaultCursor());
			_jComboBoxServer.repaint();
		}, SwingUtilities::invokeLater);
	}

}
