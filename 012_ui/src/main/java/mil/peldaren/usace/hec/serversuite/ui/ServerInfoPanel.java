/*
 * A Swing panel where the user picks a login server from a combo box and sees the URLs of the
 * remote services for that choice, plus the URL of the currently active login. The constructor
 * builds the layout and fills the combo from the saved preference servers, then wires the
 * listeners. Selecting an entry cancels any running GetServerSwingWorker, puts "loading"
 * placeholders in the four URL labels, and starts a new worker. That worker is handed _labelMap,
 * which maps each remote service name to the label showing its URL. The login setup dialog and
 * fillForm replace the server list and rebuild the combo while keeping the selection, and
 * getFileManagerUrl and getDssManagerUrl read the label text back.
 */
package mil.peldaren.usace.hec.serversuite.ui;

import mil.peldaren.usace.hec.rmi.csinterface.DSSManager;
import mil.peldaren.usace.hec.rmi.csinterface.RmiFileManager;
import hec.serversuite.RemoteServerEnum;
import hec.serversuite.ServerSuiteUtil;
import hec.serversuite.data.CwmsAuthenticationSource;
import hec.serversuite.data.CwmsLoginUtil;
import hec.serversuite.data.LocalAuthenticationSource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJPanel;

public final class ServerInfoPanel extends RmaJPanel
{

    /**
     * Label text that the URL getters treat as having no URL; they return "" in its place.
     */
    private static final String NOT_FOUND = "Not Found";

    private final JLabel _jLabelServer = new JLabel( "Server:" );
    private final JComboBox< CwmsAuthenticationSource > _jComboBoxServer =
            new JComboBox<>();

    private final JButton _jButtonLoginSetup =
            new JButton( "Login Server Setup ..." );

    private final JLabel _dssFileManagerUrlLabel = new JLabel( "" );
    private final JLabel _fileManagerUrlLabel = new JLabel( "" );

    private final JLabel _loginManagerUrlLabel = new JLabel( "" );

    private final JLabel _schedulerUrlLabel = new JLabel( "" );

    /**
     * Mirrors the entries loaded into the combo box, is handed to CwmsLoginSetupDialog, and is
     * replaced wholesale by fillForm.
     */
    private final List< CwmsAuthenticationSource > _serverInfoList =
            new ArrayList<>();

    private final JLabel _currentUrlLabel = new JLabel( "" );

    private final JPanel _serverUrlPanel = new JPanel( new GridBagLayout() );

    private final JButton _serverPropsBtn = new JButton( "Properties" );

    /**
     * Keys are RemoteServerEnum remote names, filled in initComponents with the four service URL
     * labels; the current-login label is not in it.
     */
    private final Map< String, JLabel > _labelMap = new HashMap<>();

    /**
     * Worker for the most recent selection; it is null until the first selection and is cancelled
     * on the next selection or when the panel is hidden.
     */
    private GetServerSwingWorker _worker;

    /**
     * initComponents runs before addListeners, so adding the first combo item, which selects it,
     * fires no listener yet; no lookup starts and the URL labels stay blank until the user picks a
     * server.
     */
    public ServerInfoPanel()
    {
        initComponents();
        addListeners();
    }

    private void initComponents()
    {
        setLayout( new GridBagLayout() );

        _jLabelServer.setDisplayedMnemonic( 'S' );
        GridBagConstraints gbc = new GridBagConstraints();

        // Row one: caption, then the combo (weightx 1 takes the spare width), then the setup
        // button, whose REMAINDER width ends the row.
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets( 5, 5, 0, 5 );
        add( _jLabelServer, gbc );
        _jLabelServer.setLabelFor( _jComboBoxServer );

        _jComboBoxServer.setEditable( false );
        gbc = new GridBagConstraints();

        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        gbc.insets = RmaInsets.insets( 2, 2, 0, 2 );
        add( _jComboBoxServer, gbc );

        _jButtonLoginSetup.setMnemonic( 'L' );
        _jButtonLoginSetup.setActionCommand( "LoginSetup" );
        gbc = new GridBagConstraints();

        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0;
        gbc.insets = RmaInsets.insets( 2, 2, 0, 2 );
        add( _jButtonLoginSetup, gbc );

        // The button's constraints are reused here; REMAINDER plus fill BOTH and both weights of 1
        // let the URL sub-panel take the whole next row and any spare space.
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS0000;
        add( _serverUrlPanel, gbc );

        // Each service row in the sub-panel is a right-aligned caption of width 1 followed by a
        // value label with REMAINDER width that closes the row.
        JLabel label = new JLabel( "Login Manager URL:", JLabel.RIGHT );
        gbc = new GridBagConstraints();

        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets( 5, 5, 0, 5 );
        _serverUrlPanel.add( label, gbc );
        gbc = new GridBagConstraints();

        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets( 5, 5, 0, 5 );
        _serverUrlPanel.add( _loginManagerUrlLabel, gbc );
        // Registers the value label under its service's remote name so the worker can be handed
        // the label for each service.
        _labelMap.put( RemoteServerEnum.LOGIN_SERVER.getRemoteName(),
                _loginManagerUrlLabel );

        label = new JLabel( "File Manager URL:", JLabel.RIGHT );
        gbc = new GridBagConstraints();

        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets( 5, 5, 0, 5 );
        _serverUrlPanel.add( label, gbc );
        gbc = new GridBagConstraints();

        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets( 5, 5, 0, 5 );
        _serverUrlPanel.add( _fileManagerUrlLabel, gbc );
        _labelMap.put( RemoteServerEnum.FILE_MANAGER.getRemoteName(),
                _fileManagerUrlLabel );

        label = new JLabel( "Dss File Manager URL:", JLabel.RIGHT );
        gbc = new GridBagConstraints();

        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets( 5, 5, 0, 5 );
        _serverUrlPanel.add( label, gbc );
        gbc = new GridBagConstraints();

        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets( 5, 5, 0, 5 );
        _serverUrlPanel.add( _dssFileManagerUrlLabel, gbc );

        _labelMap.put( RemoteServerEnum.DSS_FILE_MANAGER.getRemoteName(),
                _dssFileManagerUrlLabel );

        label = new JLabel( "Scheduler URL:", JLabel.RIGHT );
        gbc = new GridBagConstraints();

        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        // weighty 1 on this row and on the current-login row spreads extra vertical space among
        // them instead of the rows above.
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets( 5, 5, 0, 5 );
        _serverUrlPanel.add( label, gbc );
        gbc = new GridBagConstraints();

        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets( 5, 5, 0, 5 );
        _serverUrlPanel.add( _schedulerUrlLabel, gbc );
        _labelMap.put( RemoteServerEnum.RMI_SCHEDULER.getRemoteName(),
                _schedulerUrlLabel );

        // Reuses the scheduler value label's constraints; REMAINDER width with horizontal fill
        // puts the separator on its own full-width row.
        JSeparator sep = new JSeparator();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _serverUrlPanel.add( sep, gbc );

        label = new JLabel( "Current Login URL:", JLabel.RIGHT );
        gbc = new GridBagConstraints();

        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets( 5, 5, 0, 5 );
        _serverUrlPanel.add( label, gbc );
        gbc = new GridBagConstraints();

        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets( 5, 5, 0, 5 );
        _serverUrlPanel.add( _currentUrlLabel, gbc );

        // The constraints from the current URL label are reused, but fill NONE keeps the
        // Properties button at its preferred width on its own row.
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets( 5, 5, 0, 5 );
        _serverUrlPanel.add( _serverPropsBtn, gbc );

        // The combo is filled in the same order as this list, so combo index i matches
        // _serverInfoList entry i until setSelectedServer appends an unknown server.
        java.util.List< CwmsAuthenticationSource > serverUrl =
                CwmsLoginUtil.buildPreferenceServers();
        _serverInfoList.addAll( serverUrl );

        for ( CwmsAuthenticationSource serverInfo : _serverInfoList )
        {
            _jComboBoxServer.addItem( serverInfo );
        }
    }

    private void addListeners()
    {
        // A selection change fires DESELECTED for the old item and SELECTED for the new one; only
        // SELECTED acts. Programmatic changes from setSelectedServer and initServerCombo also land
        // here and start a lookup.
        _jComboBoxServer.addItemListener( event ->
        {
            if ( event.getStateChange() == ItemEvent.SELECTED )
            {
                if ( _worker != null )
                {
                    // The previous worker is cancelled with interrupt before it is replaced, so
                    // _worker only ever refers to the newest lookup.
                    _worker.cancel( true );
                }
                setModified( true );
                CwmsAuthenticationSource serverInfo =
                        ( CwmsAuthenticationSource ) event.getItem();
                setLoadingLabels();
                _worker = new GetServerSwingWorker( serverInfo, _labelMap );
                _worker.execute();
            }
        } );
        _jButtonLoginSetup.addActionListener( this::actionPerformedSetup );

        _serverPropsBtn.addActionListener( e -> serverPropertiesAction() );
        // A null active source is shown as "Local". The Properties button is disabled for null or
        // for the local source, and otherwise the active server's URL is shown; fillForm repeats
        // this check.
        CwmsAuthenticationSource activeServer =
                ServerSuiteUtil.getCwmsAuthenticationSource();

        if ( activeServer == null )
        {
            _currentUrlLabel.setText( "Local" );
            _serverPropsBtn.setEnabled( false );
        }
        else
        {
            _serverPropsBtn.setEnabled(
                    !activeServer.equals( LocalAuthenticationSource.getInstance() ) );
            _currentUrlLabel.setText( activeServer.getServerInfo().getUrl() );
        }
    }

    /**
     * Sets all four service labels to "loading" with the animated icon, so until the worker
     * changes them the URL getters return "loading".
     */
    private void setLoadingLabels()
    {
        String text = "loading";
        ImageIcon loading =
                RmaImage.getImageIcon( "Images" + "/" + "loading.gif" );
        setLabel( _dssFileManagerUrlLabel, text, loading );
        setLabel( _fileManagerUrlLabel, text, loading );
        setLabel( _loginManagerUrlLabel, text, loading );
        setLabel( _schedulerUrlLabel, text, loading );
    }

    private void setLabel( JLabel label, String text, ImageIcon icon )
    {
        // Makes the label opaque so it paints its own background while showing the placeholder.
        label.setOpaque( true );
        label.setIcon( icon );
        label.setText( text );
    }

    @Override
    public void setVisible( boolean bVis )
    {
        // Hiding cancels any lookup in progress; showing the panel again does not restart one.
        if ( !bVis )
        {
            if ( _worker != null )
            {
                _worker.cancel( true );
            }
        }
        super.setVisible( bVis );
    }

    private void serverPropertiesAction()
    {
        // Both manager names are passed together with the file and DSS managers fetched from
        // ServerSuiteUtil.
        final String[] names = { "FileManager", "DssFileManager" };

        RmiFileManager fm = ServerSuiteUtil.getFileManager();
        DSSManager dssFm = ServerSuiteUtil.getDssManager();

        Window w = SwingUtilities.windowForComponent( this );
        // The dialog needs a JDialog owner, so when the panel sits in any other window type the
        // button does nothing.
        if ( w instanceof JDialog )
        {
            ServerPropertiesDlg dlg =
                    new ServerPropertiesDlg( ( JDialog ) w, names, fm, dssFm );
            dlg.setVisible( true );
        }
    }

    public void setServerUrlPanelVisible( boolean visible )
    {
        _serverUrlPanel.setVisible( visible );
    }

    public void setServerLabelVisible( boolean visible )
    {
        _jLabelServer.setVisible( visible );
    }

    private void actionPerformedSetup( ActionEvent event )
    {
        Window window = SwingUtilities.windowForComponent( this );
        // The lines after setVisible read the dialog's edited list and its selection as soon as it
        // returns.
        CwmsLoginSetupDialog loginSetup =
                new CwmsLoginSetupDialog( window, _serverInfoList );
        loginSetup.setVisible( true );

        List< CwmsAuthenticationSource > authenticationSources =
                loginSetup.getAuthenticationSources();
        // The edited list is saved as the last login servers before it is shown, and the dialog's
        // chosen source is selected after the rebuild, which fires the selection listener and
        // starts a lookup.
        CwmsLoginUtil.setLastLoginServerUrls( authenticationSources );
        fillForm( authenticationSources );
        CwmsAuthenticationSource selectedDataSource =
                loginSetup.getSelectedDataSource();
        if ( selectedDataSource != null )
        {
            setSelectedServer( selectedDataSource );
        }
    }

    public void fillForm(
            List< CwmsAuthenticationSource > serverInfoList )
    {
        // Forwarding of modified events is switched off and both flags are restored at the end, so
        // combo rebuilds and selection changes made here leave the panel's modified state as it
        // was.
        boolean bForward = forwardModifiedEvents();
        setFowardModifiedEvents( false );
        boolean bModified = isModified();

        CwmsAuthenticationSource activeServer =
                ServerSuiteUtil.getCwmsAuthenticationSource();
        if ( activeServer == null )
        {
            _currentUrlLabel.setText( "Local" );
            _serverPropsBtn.setEnabled( false );
        }
        else
        {
            _serverPropsBtn.setEnabled(
                    !activeServer.equals( LocalAuthenticationSource.getInstance() ) );
            _currentUrlLabel.setText( activeServer.getServerInfo().getUrl() );
        }

        // A null list only refreshes the current-login label and the Properties button; the combo
        // is left untouched.
        if ( serverInfoList != null )
        {
            // Finds the local entry in the current list; if the new list lacks one, it is put at
            // the front of the caller's list. Example: current [Local, A] and new [B] become
            // [Local, B]. If the current list has no local entry, the new list is used as given.
            CwmsAuthenticationSource localServerInfo = null;
            for ( CwmsAuthenticationSource sInfo : _serverInfoList )
            {
                if ( sInfo.equals( LocalAuthenticationSource.getInstance() ) )
                {
                    localServerInfo = sInfo;
                }
            }

            boolean bLocalAdded = false;
            for ( CwmsAuthenticationSource sInfo : serverInfoList )
            {
                if ( sInfo.equals( LocalAuthenticationSource.getInstance() ) )
                {
                    bLocalAdded = true;
                    break;
                }
            }

            if ( !bLocalAdded && localServerInfo != null )
            {
                serverInfoList.add( 0, localServerInfo );
            }
            // The panel's list is cleared and refilled from the argument, which may now include
            // the prepended local entry, and only then is the combo rebuilt from it.
            _serverInfoList.clear();
            _serverInfoList.addAll( serverInfoList );
            initServerCombo();
        }

        setModified( bModified );
        setFowardModifiedEvents( bForward );
    }

    /**
     * The selection is captured before removeAllItems clears it, then restored by matching.
     * Example: old selection C with the new list [Local, B] gives the combo [Local, B, C] with C
     * selected. Re-adding items reselects the first entry and fires the listener, so a lookup may
     * start and then be replaced.
     */
    private void initServerCombo()
    {
        CwmsAuthenticationSource selInfo = getSelectedServer();

        _jComboBoxServer.removeAllItems();
        for ( CwmsAuthenticationSource sInfo : _serverInfoList )
        {
            _jComboBoxServer.addItem( sInfo );
        }
        if ( selInfo != null )
        {
            setSelectedServer( selInfo );
        }
    }

    /**
     * Returns the combo's current item, or null when the combo is empty.
     */
    public CwmsAuthenticationSource getSelectedServer()
    {
        return ( CwmsAuthenticationSource ) _jComboBoxServer.getSelectedItem();
    }

    /**
     * Linear search: a local source matches only the local combo entry, by equals, and other
     * entries are compared with CwmsLoginUtil.matches; the first hit wins.
     */
    public void setSelectedServer(
            CwmsAuthenticationSource server )
    {
        int index = -1;
        for ( int i = 0; i < _jComboBoxServer.getItemCount(); i++ )
        {
            CwmsAuthenticationSource serverInfo =
                    _jComboBoxServer.getItemAt( i );
            if ( server.equals( LocalAuthenticationSource.getInstance() ) && serverInfo.equals( LocalAuthenticationSource.getInstance() ) )
            {
                index = i;
            }
            else if ( CwmsLoginUtil.matches( server, serverInfo ) )
            {
                index = i;
            }
            if ( index > -1 )
            {
                break;
            }
        }

        if ( index > -1 )
        {
            _jComboBoxServer.setSelectedIndex( index );
        }
        else
        {
            _jComboBoxServer.addItem( server );
            _jComboBoxServer.setSelectedItem( server );
        }
    }

    /**
     * Returns the file manager label's text unchanged ("" before any lookup, "loading" during
     * one), or "" when it reads NOT_FOUND.
     */
    public String getFileManagerUrl()
    {
        String strServer = _fileManagerUrlLabel.getText();
        if ( strServer.equals( NOT_FOUND ) )
        {
            strServer = "";
        }
        return strServer;
    }

    /**
     * Same rule as getFileManagerUrl, applied to the DSS file manager label.
     */
    public String getDssManagerUrl()
    {
        String strServer = _dssFileManagerUrlLabel.getText();
        if ( strServer.equals( NOT_FOUND ) )
        {
            strServer = "";
        }
        return strServer;
    }
}
