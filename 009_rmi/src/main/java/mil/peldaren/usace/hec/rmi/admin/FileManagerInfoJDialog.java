/*
 * Shows the files held by a remote file manager as a sortable table and lets an administrator
 * inspect and release their locks. Data comes in through one of two setFileList overloads. The
 * Hashtable overload, also used by F5 reload, sends RmiFileInfo records to the inner
 * RmiFileTableModel that the table sorter wraps. The Vector overload builds rows of cells for
 * fileTable.setCells and keeps the list in _fileList so that refreshFile can look files up again.
 * The action methods read the lock-holder and path columns of the selected rows, make remote calls
 * on _fm and then reload or refresh the affected rows, so setFileManager must be called before any
 * of them.
 */
package mil.peldaren.usace.hec.rmi.admin;

import hec.io.FileLock;
import hec.io.RmiFileInfo;
import hec.lang.Identifier;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import mil.peldaren.usace.hec.rmi.client.FileLockInfoJDialog;
import mil.peldaren.usace.hec.rmi.csinterface.RmiFile;
import mil.peldaren.usace.hec.rmi.csinterface.RmiFileManager;
import mil.peldaren.usace.hec.rmi.server.RemoteWrapper;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.RmaJTableSorter;
import rma.swing.event.ReflectListener;
import rma.swing.list.RmaListModel;
import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAIO;
import rma.util.RMASort;

/**
 * An administrative dialog that shows the files held by a remote file manager
 * together with their lock state, and allows files to be unlocked or removed.
 */
public class FileManagerInfoJDialog extends InfoJDialog {
    /**
     * Column indices follow the order of headers and the cases in RmiFileTableModel.getValueAt, so
     * the three must change together.
     */
    public static final int FILE_COL = 0;
    public static final int TYPE_COL = 1;
    public static final int PATH_COL = 2;
    public static final int USER_COL = 3;
    public static final int LOCKED_BY_COL = 4;
    public static final int EDIT_BY_COL = 5;
    public static final int CALLBACK_COL = 6;
    public static final int REF_CNT_COL = 7;
    public static final int MAPPED_PATH_COL = 8;

    /**
     * Set only by the Vector overload of setFileList and reset to null by the Hashtable overload;
     * refreshFile returns at once while it is null.
     */
    Vector _fileList = null;

    /**
     * Each header has two parts split by a newline, and single-word headers use a blank first
     * part; the array length of 9 is also the model's column count.
     */
    String[] headers = {
        " \nFile",
        " \nType",
        " \nPath",
        " \nUser",
        "Locked\nBy",
        "Edit Locked\nBy",
        "CallBack\nCount",
        "Ref\nCount",
        " \nMapped Path"
    };

    /**
     * Row data behind the table when it is filled from a Hashtable; the table shows it through an
     * RmaJTableSorter, so view rows differ from model rows after sorting.
     */
    RmiFileTableModel _model;

    RmaJTable fileTable;

    RmiFileManager _fm;

    JLabel totalFiles;
    JLabel startTime;
    JButton unlockButton;

    /**
     * Number of file entries read by the most recent setFileList call; it is shown in totalFiles
     * from inside the queued Swing update.
     */
    int total;

    /**
     * Built on the first right-click of the Unlock button and reused after that.
     */
    JPopupMenu _popup;

    /**
     * Make a dialog that shows the files held by the file manager
     */
    public FileManagerInfoJDialog( Frame parent ) {
        // Layout uses grid rows 0 (start time), 1 (file table, three columns wide and taking most
        // of the extra height), 2 (total count) and 4 (button bar).
        super( parent );
        this.setTitle( "File Manager Information" );
        this.setSize( 400, 400 );

        JLabel label = new JLabel( "Start Time:" );
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.;
        gbc.insets = new Insets( 5, 5, 5, 5 );
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        getContentPane().add( label, gbc );

        startTime = new JLabel( "Unknown" );
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.;
        gbc.insets = new Insets( 5, 5, 5, 5 );
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        getContentPane().add( startTime, gbc );

        _model = new RmiFileTableModel( fileTable );
        // The sorter wraps _model and is installed as the table's model below, so all view row
        // numbers must pass through it to reach RmiFileInfo rows.
        RmaJTableSorter sorter = new RmaJTableSorter( _model );

        fileTable = new RmaJTable( this, headers ) {

            // Tooltips come from the model, so the row under the mouse is turned from a sorted
            // view row into a model row before the lookup.
            public String getToolTipText( MouseEvent e ) {
                java.awt.Point p = e.getPoint();
                int col = columnAtPoint( p );
                int row = rowAtPoint( p );
                if ((col >= 0) && (row >= 0) ) {
                    row = sorter.convertRowToModelRow( row );
                    return _model.getToolTipText( row, col );
                }
                return null;
            }

            /** return the size the table wants to be */
            public Dimension getPreferredScrollableViewportSize() // used by scrollpane
            {
                // Keeps the width chosen by the superclass but fixes the initial visible height at
                // 200 pixels.
                Dimension d = super.getPreferredScrollableViewportSize();
                d.height = 200;
                return d;
            }

            // Colours a whole row red when its Locked By cell (column 4) is non-empty, otherwise
            // blue when its Edit Locked By cell (column 5) is non-empty; a file with both locks
            // shows red.
            public Color getRowForeground( int row_index ) {
                Object obj = this.getValueAt( row_index, 4 );
                if ( obj != null ) {
                    if ( "".equals( obj ) == false ) return Color.red;
                }
                obj = this.getValueAt( row_index, 5 );
                if ( obj != null ) {
                    if ( "".equals( obj ) == false ) return Color.blue;
                }

                return super.getForeground();
            }

            // Every cell in a row takes the row colour, whatever its column.
            public Color getRowForeground( int row_index, int col ) {
                return getRowForeground( row_index );
            }
        };
        fileTable.setCellSelectionEnabled( false );
        fileTable.setRowSelectionAllowed( true );
        //This is something extra added to the RmaJTableSorter
        // it will allow clicking on the header columnHeader
        sorter.addMouseListenerToHeaderInTable( fileTable );

        // Must come after the header listener is added and before the alignment calls, which apply
        // to the sorter-backed columns.
        fileTable.setModel( sorter );
        fileTable.setMlHeaderRenderer();
        fileTable.setHorizontalAlignment( SwingConstants.RIGHT, CALLBACK_COL );
        fileTable.setHorizontalAlignment( SwingConstants.RIGHT, REF_CNT_COL );

        // With auto-resize off, columns keep their own widths and the scroll pane scrolls sideways
        // instead of squeezing them.
        fileTable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
        fileTable.setEnabled( false );

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 3;
        gbc.weightx = 2.0;
        gbc.weighty = 4.0;
        gbc.insets = new Insets( 5, 5, 5, 5 );
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        getContentPane().add( fileTable.getScrollPane(), gbc );

        label = new JLabel( "Total Files: " );
        label.setFont( textFont );
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.insets = new Insets( 5, 5, 5, 5 );
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        getContentPane().add( label, gbc );

        totalFiles = new JLabel( "" );
        label.setFont( textFont );
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.weightx = 1.;
        gbc.insets = new Insets( 5, 5, 5, 5 );
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add( totalFiles, gbc );

        JPanel buttonPanel = new JPanel();
        buttonPanel.setBackground( backColor );
        buttonPanel.setLayout( new GridBagLayout() );
        // Reuses the constraints object left from the totalFiles label, so each field that matters
        // for the button panel is set again here.
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.weightx = 1.;
        gbc.gridwidth = 3;
        gbc.insets = new Insets( 5, 5, 5, 5 );
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        getContentPane().add( buttonPanel, gbc );

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.;
        gbc.insets = new Insets( 5, 5, 5, 5 );
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        buttonPanel.add( okButton, gbc );

        JButton removeButton = new JButton( "Remove" );
        // Starts disabled, and none of the shown code enables it.
        removeButton.setEnabled( false );
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.;
        gbc.insets = new Insets( 5, 5, 5, 5 );
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        buttonPanel.add( removeButton, gbc );

        unlockButton = new JButton( "Unlock" );
        // Enabled or disabled by the selection listener below, depending on whether the selected
        // row holds either kind of lock.
        unlockButton.setEnabled( false );
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.weightx = 1.;
        gbc.insets = new Insets( 5, 5, 5, 5 );
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        buttonPanel.add( unlockButton, gbc );

        JButton lockInfoButton = new JButton( "Lock Info" );
        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.weightx = 1.;
        gbc.insets = new Insets( 5, 5, 5, 5 );
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        buttonPanel.add( lockInfoButton, gbc );

        JButton remoteObjButton = new JButton( "Remote Objects" );
        gbc = new GridBagConstraints();
        gbc.gridx = 4;
        gbc.gridy = 0;
        gbc.weightx = 1.;
        gbc.weighty = 1.;
        gbc.insets = new Insets( 5, 5, 5, 5 );
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        buttonPanel.add( remoteObjButton, gbc );

        remoteObjButton.addActionListener( new ReflectListener( this, "remoteObjectAction" ) );

        okButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                setVisible( false );
                dispose();
            }
        } );

        unlockButton.addActionListener( new ReflectListener( this, "unlockFiles" ) );
        removeButton.addActionListener( new ReflectListener( this, "removeFiles" ) );

        // A right-click on Unlock opens a menu whose one item unlocks every file for the users
        // typed in.
        unlockButton.addMouseListener( new MouseAdapter() {
            public void mouseClicked( MouseEvent e ) {
                if ( e.isPopupTrigger() || javax.swing.SwingUtilities.isRightMouseButton( e ) ) // bring up window
                {
                    if ( _popup == null ) {
                        _popup = new JPopupMenu();
                        JMenuItem mi = new JMenuItem( "Unlock all files for User" );
                        mi.addActionListener( new ReflectListener( FileManagerInfoJDialog.this, "unlockFilesForUser" ) );

                        _popup.add( mi );
                    }
                    _popup.show( unlockButton, e.getX(), e.getY() );
                }
            }
        } );

        lockInfoButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                lockInfo();
            }
        } );

        fileTable.getSelectionModel().addListSelectionListener( new ListSelectionListener() {
            public void valueChanged( ListSelectionEvent e ) {
                // Skips the intermediate events of a drag so the lock columns are read only once
                // the selection settles.
                if ( e.getValueIsAdjusting() ) return;
                int row = fileTable.getSelectedRow();
                Object obj = fileTable.getCell( row, LOCKED_BY_COL );
                Object obj2 = fileTable.getCell( row, EDIT_BY_COL );
                // Unlock stays disabled only when both the Locked By and Edit Locked By cells of
                // the selected row are null or empty.
                if ( ( obj == null || obj.toString().length() < 1 ) && ( obj2 == null || obj2.toString().length() < 1 ) )
                    unlockButton.setEnabled( false );
                else
                    unlockButton.setEnabled( true );
            }
        } );

        fileTable.addMouseListener( new MouseAdapter() {
            public void mouseClicked( MouseEvent e ) {
                // Only a double-click opens the lock details for the selected rows.
                if ( e.getClickCount() != 2 ) return;

                lockInfo();
            }
        } );

        // F5 reloads the file list
        ( (JPanel) getContentPane() ).registerKeyboardAction( new ActionListener() {
                    public void actionPerformed( ActionEvent e ) {
                        // The key action is registered for release of F5 and the reload is queued
                        // on the event thread rather than run inside the key handler.
                        SwingUtilities.invokeLater( new Runnable() {
                            public void run() {
                                reload();
                            }
                        } );
                    }
                }, KeyStroke.getKeyStroke( KeyEvent.VK_F5, 0, true ), // fires on key release
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );

    }

    /**
     * All remote actions and reload go through this manager; reload does nothing while it is null.
     */
    public void setFileManager( RmiFileManager fm ) {
        _fm = fm;
    }

    /**
     * Asks for a comma-separated list of user ids and calls unlockAll once for each; cancelling
     * returns at once, and an empty entry makes no calls but still reloads.
     */
    public void unlockFilesForUser() {
        String s = (String) JOptionPane.showInputDialog( this, "Enter User Ids to Unlock All Files for", "Unlock Files",
            JOptionPane.QUESTION_MESSAGE, null, null, "" );

        if ( s == null ) return;

        // Splits on commas and trims each token, so "u1, u2 " gives the ids "u1" and "u2".
        StringTokenizer tokenizer = new StringTokenizer( s, "," );
        this.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
        while ( tokenizer.hasMoreTokens() ) {
            String userId = tokenizer.nextToken().trim(); //removes white space

            try {
                // A remote failure for one user is logged and the loop goes on with the next id.
                _fm.unlockAll( userId );
            } catch ( RemoteException re ) {
                System.out.println( "unlockFilesForUser: RMI Error unlocking all files for " + userId +
                                    " Error " + re );
            }
        }
        this.setCursor( Cursor.getDefaultCursor() );

        // Reloads from the file manager so the table shows the lock state after all the unlock
        // calls.
        this.reload();
    }

    /**
     * For each selected row, releases the holder in Locked By and then the holder in Edit Locked
     * By, skipping whichever cell is empty, and refreshes the row after each successful call.
     */
    public void unlockFiles() {
        int[] rows = fileTable.getSelectedRows();

        if ( rows == null || rows.length == 0 ) return;

        // One Identifier is reused for every row; its path is reset before each row's calls.
        Identifier id = new Identifier();
        for ( int i = 0; i < rows.length; i++ ) {
            String fileName = (String) fileTable.getValueAt( rows[i], PATH_COL );
            id.setPath( fileName );
            String lockedBy = (String) fileTable.getValueAt( rows[i], LOCKED_BY_COL );
            if ( lockedBy != null && lockedBy.length() > 0 ) {
                // files can be write and edit locked so both lock types are checked
                System.out.println( "Write Unlocking " + fileName + " locked by " + lockedBy );
                // The Locked By holder is released with lock type 5.
                if ( unlockFile( id, lockedBy, 5 ) )
                    refreshFile( fileName, rows[i] );
            }

            // Edit Locked files
            lockedBy = (String) fileTable.getValueAt( rows[i], EDIT_BY_COL );
            if ( lockedBy != null && lockedBy.length() > 0 ) {
                System.out.println( "Edit Unlocking " + fileName + " locked by " + lockedBy );
                // The Edit Locked By holder is released with lock type 7.
                if ( unlockFile( id, lockedBy, 7 ) )
                    refreshFile( fileName, rows[i] );
            }
        }
    }

    /** wrapper method to unlock file and handle RemoteException */
    private boolean unlockFile( Identifier id, String lockedBy, int unlockType ) {
        // Returns the manager's answer, or false when the remote call throws.
        boolean unlockSuccess = false;
        FileLock fLock = new FileLock( lockedBy, unlockType );
        try {
            unlockSuccess = _fm.unlockFile( id, fLock );
        } catch ( RemoteException re ) {
            System.out.println( "Failed to unlock file " + id.getPath() + " error " + re );
        }
        return unlockSuccess;
    }

    /** refreshFile will be called when the file is unlocked in order to refresh the table with the
     * current information .
     * @param path is a String which identifies the unique path to the file to refresh
     * @param rowNum is the row number that represents where in the list path is to locate the RmiFile object
     */
    private void refreshFile( String path, int rowNum ) {
        if ( _fileList == null ) return;

        // Scans from one row before rowNum to the end of _fileList and writes the current lock
        // holder into rowNum for each entry whose true path equals path; only the Locked By column
        // is written.
        for ( int i = Math.max( 0, rowNum - 1 ); i < _fileList.size(); i++ ) {
            Object obj = _fileList.elementAt( i );
            if ( obj instanceof RemoteWrapper ) {
                Remote remote = ( (RemoteWrapper) obj ).getRemote();
                if ( remote instanceof RmiFile ) {
                    RmiFile file = (RmiFile) remote;
                    try {
                        if ( path.equals( file.getTruePath() ) ) {
                            fileTable.setValueAt( file.getLockedBy(), rowNum, LOCKED_BY_COL );
                        }
                    } catch ( RemoteException re ) {
                        System.out.println( "refreshFile: RemoteException getting truepath " + re );
                    }
                }
            }
        }
    }

    /**
     * For each selected row that has a Locked By value, asks the manager to unlock its path with
     * holder "*" and type 2; rows without a write lock are skipped.
     */
    private void removeFiles() {
        int[] rows = fileTable.getSelectedRows();

        if ( rows == null || rows.length == 0 ) return;

        Identifier id = new Identifier();
        for ( int i = 0; i < rows.length; i++ ) {
            String lockedBy = (String) fileTable.getCell( rows[i], LOCKED_BY_COL );
            if ( lockedBy == null || lockedBy.trim().equals( "" ) ) continue;
            String fileName = (String) fileTable.getCell( rows[i], PATH_COL );
            System.out.println( "Removing " + fileName );
            id.setPath( fileName );
            FileLock fLock = new FileLock( "*", 2 );
            try {
                _fm.unlockFile( id, fLock );
            } catch ( RemoteException re ) {
                System.out.println( "Failed to remove file " + fileName + " error " + re );
            }
        }
    }

    /**
     * Fills the Start Time label, which shows "Unknown" until this is called.
     */
    public void setStartTime( String stime ) {
        startTime.setText( stime );
    }

    /** Fills the table from a list of files.
     * @param list is a Vector of files. It may contain either RemoteWrapper objects that wrap
     * RmiFile objects or other objects, which are shown as they are.
     */
    public void setFileList( Vector list ) {
        // Builds six cells per RmiFile (name, extension, true path, user, locked by, and an empty
        // edit-lock cell) and two cells (the object and an empty string) for anything else, then
        // sorts rows by column 0.
        fileTable.clearColors();

        final Vector table = new Vector();
        _fileList = list;

        // Counts only RmiFile entries whose remote reads all succeed; if a read throws, the row is
        // still added with the cells read so far but is not counted.
        total = 0;
        for ( int i = 0; i < list.size(); i++ ) {
            Vector row = new Vector( 5 );

            Object obj = list.elementAt( i );
            if ( obj instanceof RemoteWrapper ) {
                Remote remote = ( (RemoteWrapper) obj ).getRemote();
                if ( remote instanceof RmiFile ) {
                    RmiFile file = (RmiFile) remote;
                    try {
                        String fileName = file.getFileName();
                        row.addElement( fileName );
                        row.addElement( RMAIO.getFileExtension( fileName ) );
                        row.addElement( file.getTruePath() );

                        row.addElement( file.getUser() );
                        row.addElement( file.getLockedBy() );
                        row.addElement( "" );
                        total++;
                    } catch ( RemoteException re ) {
                        System.out.println( "Error getting file info " + re );
                    }
                } else {
                    row.addElement( obj );
                    row.addElement( "" );
                }
            } else {
                row.addElement( obj );
                row.addElement( "" );
            }
            table.addElement( row );
        }
        // sort by the file name column
        RMASort.multipleColumnSort( new int[] { 0 }, table, true );

        int size = table.size();
        for ( int i = 0; i < size; i++ ) {
            Vector row = (Vector) table.get( i );
            if ( row.size() <= LOCKED_BY_COL ) continue;
            String locker = row.get( LOCKED_BY_COL ).toString();
            if ( locker == null || locker.length() <= 0 ) {
            }
        }

        // The table and count label are changed on the Swing event thread, after the list has been
        // fully built on the calling thread.
        SwingUtilities.invokeLater( new Runnable() {
            public void run() {
                fileTable.deleteCells();
                fileTable.setCells( table );
                totalFiles.setText( "" + total );
            }
        } );
    }

    /**
     * Fills the model with one RmiFileInfo per RmiFile wrapper in the table and sorts them; a null
     * table clears row colours and returns without changing the rows.
     */
    public void setFileList( Hashtable hTable ) {
        fileTable.clearColors();
        if ( hTable == null ) return;

        final Vector table = new Vector();
        // Rows from this overload are not kept in _fileList, so refreshFile has nothing to search
        // after this call.
        _fileList = null;
        total = 0;

        Enumeration keys = hTable.keys();
        while ( keys.hasMoreElements() ) {
            String path = (String) keys.nextElement();
            Object obj = hTable.get( path );
            if ( obj instanceof RemoteWrapper ) {
                Remote remote = ( (RemoteWrapper) obj ).getRemote();
                if ( remote instanceof RmiFile ) {
                    RmiFile file = (RmiFile) remote;
                    try {
                        hec.io.RmiFileInfo fileInfo = file.getFileInfo();

                        if ( fileInfo != null ) {
                            // The hashtable key is stored as the record's path and appears in the
                            // Mapped Path column.
                            fileInfo.path = path;
                            table.add( fileInfo );
                        }
                        // Counted even when getFileInfo returns null, so the total can be larger
                        // than the number of rows shown.
                        total++;
                    } catch ( RemoteException re ) {
                        System.out.println( "Error getting file info " + re );
                    }
                }
            }
        }

        // Collections.sort needs every RmiFileInfo to be Comparable; the order comes from that
        // class's compareTo.
        Collections.sort( table );

        int size = table.size();
        for ( int i = 0; i < size; i++ ) {
            String locker = ( (RmiFileInfo) table.get( i ) ).lockedBy.toString();
            if ( locker == null || locker.length() <= 0 ) {
            }
        }

        // The model change, which fires a table-data-changed event, and the total update run on
        // the Swing event thread.
        SwingUtilities.invokeLater( new Runnable() {
            public void run() {
                _model.setFileInfoVector( table );
                totalFiles.setText( "" + total );
            }
        } );
    }

    /**
     * Opens one lock-details dialog per selected row, each filled with the lockers the manager
     * reports for that row's path.
     */
    public void lockInfo() {
        int[] rows = fileTable.getSelectedRows();

        if ( rows == null || rows.length == 0 ) return;
        Identifier id = new Identifier();
        for ( int i = 0; i < rows.length; i++ ) {
            String fileName = (String) fileTable.getCell( rows[i], PATH_COL );
            id.setPath( fileName );
            try {
                Vector v = _fm.getLockers( id );
                FileLockInfoJDialog dialog = new FileLockInfoJDialog( this );
                dialog.setFileManager( _fm );
                dialog.fillForm( id, v );
                dialog.pack();
                dialog.setVisible( true );
            } catch ( RemoteException re ) {
                System.out.println( "Failed to remove file " + fileName + " error " + re );
            }
        }
    }

    public void reload() {
        // With no manager set there is nothing to load.
        if ( _fm == null ) return;

        try {
            // Fetches the manager's current file table and refills the dialog through the
            // Hashtable overload of setFileList.
            Hashtable h = _fm.getFileWrappersTable();
            setFileList( h );
        } catch ( RemoteException re ) {
            System.out.println( "reload:RMI Error with fileManager " + re );
        }

    }

    /** get information about remote objects */
    public void remoteObjectAction() {
        // If the remote call fails, objs stays null, the message reports 0 objects and the dialog
        // is still shown.
        Vector objs = null;
        try {
            objs = _fm.getRemoteObjects();
        } catch ( RemoteException e ) {
            System.out.println( "remoteObjectAction:RemoteException on getRemoteObjects() " + e );
        }

        int size = objs != null ? objs.size() : 0;

        JPanel panel = new JPanel( new GridBagLayout() );
        JLabel label = new JLabel( "FileManager has " + size + " remote objects" );
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.;
        gbc.weighty = 0.;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        panel.add( label, gbc );

        JList list = new JList( new RmaListModel( false, objs ) );
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.;
        gbc.weighty = 1.;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        panel.add( new JScrollPane( list ), gbc );

        // Shows the count and a scrollable list of the manager's remote objects in one information
        // message.
        JOptionPane.showMessageDialog( this, panel, "Remote Object Count", JOptionPane.INFORMATION_MESSAGE );
    }

    /** Table model that shows the RmiFileInfo entries of the file manager.
     */
    public class RmiFileTableModel extends AbstractRmaTableModel {
        /**
         * Kept by the constructor but not read by any method shown here.
         */
        RmaJTable _table;
        Vector _fileInfo;

        public RmiFileTableModel( RmaJTable table ) {
            _table = table;
        }

        /**
         * Replaces all rows and tells listeners, including the sorter, that the whole table
         * changed.
         */
        public void setFileInfoVector( Vector v ) {
            _fileInfo = v;
            super.fireTableDataChanged();
        }

        public Object getValueAt( int row, int col ) {
            if ( _fileInfo != null ) {
                // Out-of-range rows give an empty string; no data or a column outside 0 to 8 gives
                // null.
                if ( row < 0 || row >= _fileInfo.size() ) return "";

                RmiFileInfo fileInfo = (RmiFileInfo) _fileInfo.get( row );
                switch ( col ) {
                    case 0:
                        return fileInfo.fileName;
                    case 1:
                        return RMAIO.getFileExtension( fileInfo.fileName );
                    case 2:
                        return fileInfo.truePath;
                    case 3:
                        return fileInfo.user;
                    case 4:
                        return fileInfo.lockedBy;
                    case 5:
                        return fileInfo.editLockedBy;
                    case 6:
                        return new Integer( fileInfo.callbackCnt );
                    case 7:
                        return new Integer( fileInfo.refCount );
                    case 8:
                        return fileInfo.path;
                }
            }
            return null;
        }

        /**
         * The column count is tied to the headers array, so adding a header needs a matching case
         * in getValueAt.
         */
        public int getColumnCount() {
            return FileManagerInfoJDialog.this.headers.length;
        }

        public int getRowCount() {
            int rowCnt = 0;
            if ( _fileInfo != null ) rowCnt = _fileInfo.size();
            return rowCnt;
        }

        public String getToolTipText( int row, int col ) {
            // For the callback and reference count columns the tooltip lists each entry on its own
            // HTML line, so ["a","b"] becomes "<html>a<BR>b</html>", and an empty list gives no
            // tooltip.
            if ( col == 6 || col == 7 ) // callback or reference count column
            {
                RmiFileInfo info = (RmiFileInfo) _fileInfo.get( row );
                if ( info != null ) {
                    StringBuffer tip = new StringBuffer( "<html>" );

                    Vector v;
                    if ( col == 6 ) {
                        v = info.callbacks;
                    }
                    else {
                        v = info.referenceUsers;
                    }
                    int size = v.size();
                    if ( size == 0 ) return null;
                    for ( int i = 0; i < size; i++ ) {
                        tip.append( v.get( i ) );
                        if ( i != size - 1 ) tip.append( "<BR>" );
                    }
                    tip.append( "</html>" );
                    return tip.toString();
                }
            }

            // Any other column shows the cell's own text as its tooltip.
            return getValueAt( row, col ).toString();
        }

        public String getColumnName( int col ) {
            // Headers keep their newline, so a header renderer that splits on it is needed to show
            // two lines.
            return FileManagerInfoJDialog.this.headers[col];
        }

    } // end RmiFileTableModel inner class
} // end FileManagerInfoJDialog Class
