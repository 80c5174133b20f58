package mil.peldaren.usace.hec.rmi.admin;

import hec.server.LoginHistory;
import hec.server.UnknownUserItem;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import mil.peldaren.usace.hec.rmi.csinterface.ClientServerUtil;
import mil.peldaren.usace.hec.rmi.csinterface.Naming;
import mil.peldaren.usace.hec.rmi.csinterface.RmiLogin;
import mil.peldaren.usace.hec.rmi.model.UserLoginStatus;

import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.RmaJTableSorter;
import rma.swing.event.ReflectMultiListener;
import rma.swing.table.RmaTableModelInterface;

public class LoginServerInfoJDialog extends InfoJDialog {

    private RmaJTable userTable;
    private RmiLogin _rl;
    private JLabel totalUsers;
    private JLabel unknownUsers;
    private JLabel startTime;
    private JMenuItem logoutMenu;
    private JMenuItem statusMenu;
    private JMenuItem reloadMenu;
    private JMenuItem refreshMenu;
    private JMenuItem historyMenu;
    private JMenuItem invalidLoginMenu;
    private JMenuItem loginListenerUrlsMenu;
    private int _total;
    private ReflectMultiListener _listener;

    List _unknownUserList;
    private HistoryDialog _historyDialog;
    private UnknownLoginsDialog _unknownLoginInfoDialog;

    /**
     * Creates the login server information dialog with the given frame as parent
     */
    public LoginServerInfoJDialog(Frame parent) {
        super(parent);
        setTitle("Login Server Information");
        _listener = new ReflectMultiListener();

        JLabel label = new JLabel("Start Time:");
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        getContentPane().add(label, gbc);

        startTime = new JLabel("Unknown");
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        getContentPane().add(startTime, gbc);

//	|-----------------------------------------------------|
//	| Current Users Table                                 |
//	|-----------------------------------------------------|

        /**
         * Table of the currently logged in users
         * List of columns to be created in the table
         */
        String[] headers = {"UserId", "User Name", "Login", "Application", "Login Time", "URL", "Failed Login Attempts"};
        userTable = new RmaJTable(this, headers) {
            public Dimension getPreferredScrollableViewportSize() {
                Dimension d = super.getPreferredScrollableViewportSize();
                d.height = 200;
                return d;
            }
        };

        //sorts the userTable by column when you click on the column name
        RmaJTableSorter sorter =
                new RmaJTableSorter((RmaTableModelInterface) userTable.getModel());
        sorter.addMouseListenerToHeaderInTable(userTable);
        userTable.setModel(sorter);

        userTable.setEditable(false);
        userTable.setCellSelectionEnabled(false);
        userTable.setRowSelectionAllowed(true);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 4;
        gbc.weightx = 2.0;
        gbc.weighty = 2.0;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        getContentPane().add(userTable.getScrollPane(), gbc);

        label = new JLabel("Total Users: ");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 0.0;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        getContentPane().add(label, gbc);

        totalUsers = new JLabel("");
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.weightx = 0.0;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        getContentPane().add(totalUsers, gbc);

        label = new JLabel("Unknown User login Attempts: ");
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 2;
        gbc.weightx = 0.0;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        getContentPane().add(label, gbc);

        label.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    displayUnknownLoginInfo();
                }

            }
        });

        unknownUsers = new JLabel("");
        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 2;
        gbc.weightx = .1;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        getContentPane().add(unknownUsers, gbc);


        buildMenu();

        // F5 refreshes the table
        ((JPanel) getContentPane()).registerKeyboardAction(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    SwingUtilities.invokeLater(new Runnable() {

                            public void run() {
                                fillForm();
                            }
                        });
                }
            }, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, true), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        userTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

                public void valueChanged(ListSelectionEvent e) {
                    if (e.getValueIsAdjusting()) {
                        return;
                    }
                    boolean enabled = userTable.getSelectedRow() >= 0;
                    logoutMenu.setEnabled(enabled);
                    statusMenu.setEnabled(enabled);
                }
            });

    }

    /**
     * Builds the menu bar for the dialog.
     */
    protected void buildMenu() {
        JMenuBar mbar = new JMenuBar();
        JMenu fileMenu = new JMenu("File");
        fileMenu.setMnemonic('F');
        mbar.add(fileMenu);

        reloadMenu = new JMenuItem("Reload");
        reloadMenu.setToolTipText("Reload user information from file");
        reloadMenu.setMnemonic('r');
        fileMenu.add(reloadMenu);

        JMenuItem closeMenuItem = new JMenuItem("Close", KeyEvent.VK_C);
        fileMenu.add(closeMenuItem);


        JMenu viewMenu = new JMenu("View");
        viewMenu.setMnemonic('V');
        mbar.add(viewMenu);

        historyMenu = new JMenuItem("History");
        historyMenu.setToolTipText("Login History");
        historyMenu.setMnemonic('H');
        viewMenu.add(historyMenu);

        invalidLoginMenu = new JMenuItem("Invalid Login Attempts");
        invalidLoginMenu.setToolTipText("Invalid Login Attempts");
        invalidLoginMenu.setMnemonic('I');
        viewMenu.add(invalidLoginMenu);

        loginListenerUrlsMenu = new JMenuItem("Login Listeners");
        loginListenerUrlsMenu.setToolTipText("Invalid Login Attempts");
        loginListenerUrlsMenu.setMnemonic('L');
        viewMenu.add(loginListenerUrlsMenu);

        viewMenu.addSeparator();

        refreshMenu = new JMenuItem("Refresh");
        refreshMenu.setToolTipText("Refresh Information");
        refreshMenu.setMnemonic('R');
        viewMenu.add(refreshMenu);


        JMenu userMenu = new JMenu("User");
        userMenu.setMnemonic('U');
        mbar.add(userMenu);

        statusMenu = new JMenuItem("Status");
        statusMenu.setToolTipText("Login Status for Selected User");
        statusMenu.setMnemonic('s');
        statusMenu.setEnabled(false);
        userMenu.add(statusMenu);

        logoutMenu = new JMenuItem("Clear");
        logoutMenu.setToolTipText("Clear Selected User");
        logoutMenu.setMnemonic('c');
        logoutMenu.setEnabled(false);
        userMenu.add(logoutMenu);


        closeMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                dispose();
            }
        });
        // handlers are looked up by method name
        logoutMenu.addActionListener(_listener.add(this, logoutMenu, "logoutUsers"));
        statusMenu.addActionListener(_listener.add(this, statusMenu, "userStatus"));
        reloadMenu.addActionListener(_listener.add(this, reloadMenu, "reload"));
        historyMenu.addActionListener(_listener.add(this, historyMenu, "history"));
        invalidLoginMenu.addActionListener(_listener.add(this, invalidLoginMenu, "displayUnknownLoginInfo"));
        loginListenerUrlsMenu.addActionListener(_listener.add(this, loginListenerUrlsMenu, "displayLoginListeners"));

        refreshMenu.addActionListener(_listener.add(this, refreshMenu, "fillForm"));

        setJMenuBar(mbar);

    }

    public void setLoginServer(RmiLogin rl) {
        _rl = rl;
    }

    private void logoutUsers() {
        int[] rows = userTable.getSelectedRows();
        if (rows == null || rows.length == 0) {
            return;
        }
        for (int i = 0; i < rows.length; i++) {
            String user = (String) userTable.getCell(rows[i], 0);
            if (user != null && !user.trim().equals("")) {
                System.out.println("Logging out " + user);
                try {
                    _rl.clearUser(user, InetAddress.getLocalHost().getHostName());
                } catch (RemoteException | UnknownHostException re) {
                    System.out.println("Failed to logout user " + user + " error " + re);
                }
            }
        }
        fillForm();
    }

    private void userStatus() {
        int[] rows = userTable.getSelectedRows();
        if (rows == null || rows.length == 0) {
            return;
        }
        boolean loggedIn = false;
        for (int i = 0; i < rows.length; i++) {
            String user = (String) userTable.getCell(rows[i], 0);
            if (user != null && !user.trim().equals("")) {
                System.out.println("Login Status for " + user);
                try {
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    loggedIn = _rl.isLoggedIn(user);
                    String msg;
                    if (loggedIn) {
                        msg = user + " is currently logged in";
                        userTable.setRowForeground(rows[i], Color.black);

                    } else {
                        msg = user + " is no longer logged in";
                        userTable.setRowForeground(rows[i], Color.red);
                    }
                    setCursor(Cursor.getDefaultCursor());
                    JOptionPane.showMessageDialog(this, msg, "Login Status",
                            JOptionPane.INFORMATION_MESSAGE);

                } catch (RemoteException re) {
                    setCursor(Cursor.getDefaultCursor());
                    System.out.println("Failed to logout user " + user + " error " + re);
                }
            }
        }
    }

    public void setUnknownUserCnt(int cnt) {
        unknownUsers.setText("" + cnt);
    }

    public void setUnknownUserList(List unknownUserList) {
        _unknownUserList = unknownUserList;
    }

    public void setStartTime(String stime) {
        startTime.setText(stime);
    }

    public void fillForm() {
        userTable.deleteCells();
        userTable.clearColors();
        if (_rl == null) {
            return;
        }
        List<UserLoginStatus> userStatusList = null;
        try {
            userStatusList = _rl.getLoggedInUsersInfo();
        } catch (RemoteException re) {
            System.out.println("fillForm: RMI Error get User status list from loginServer " + re);
            return;
        }
        int size = userStatusList.size();
        int cnt = 0;
        int cols = userTable.getColumnCount();
        for (int i = 0; i < size; i++) {
            Object obj = userStatusList.get(i);
            if (obj instanceof UserLoginStatus) {
                UserLoginStatus uls = (UserLoginStatus) userStatusList.get(i);
                Vector row = new Vector(cols);
                row.add(uls.userId);
                row.add(uls.userName);
                row.add(uls.getLoginName());
                row.add(uls.appName);
                row.add(new Date(uls.loginTime));
                row.add(uls.getUrl());
                row.add("" + uls.loginFailureCnt);
                userTable.appendRow(row);
                cnt++;
            }
        }
        totalUsers.setText("" + cnt);
    }

    public void reload() {
        if (_rl == null) {
            return;
        }
        try {
            _rl.reload();
        } catch (RemoteException re) {
            System.out.println("reload: rmi error communicating with login server " + re);
        }
    }

    void history() {
        if (_historyDialog == null) {
            _historyDialog = new HistoryDialog();
        }
        _historyDialog.fillForm();
        _historyDialog.setVisible(true);

    }

    void displayUnknownLoginInfo() {
        if (_unknownLoginInfoDialog == null) {
            _unknownLoginInfoDialog = new UnknownLoginsDialog();
        }
        _unknownLoginInfoDialog.fillForm();
        _unknownLoginInfoDialog.setVisible(true);
    }

    void displayLoginListeners() {
        Set<String> listeners = ClientServerUtil.getLoginListenerUrls();
        RmaJTable table = new RmaJTable(this, new String[]{"Server", "Status"}) {
            public Dimension getPreferredScrollableViewportSize() {
                Dimension d = super.getPreferredScrollableViewportSize();
                d.height = getRowCount() * getRowHeight();
                return d;
            }
        };
        table.deleteCells();
        for (String url : listeners) {
            Vector<String> row = new Vector(2);
            row.add(url);
            try {
                Naming.lookup(url);
                row.add("OK");
            } catch (RemoteException | NotBoundException | MalformedURLException re) {
                System.out.println("displayLoginListeners: RMI error contacting " + url + " Error:" + re);
                row.add("Error");
                // the row is appended below, so its index is the current row count
                table.setCellForeground(table.getRowCount(), 1, Color.red);
            }
            table.appendRow(row);

        }
        table.setEditable(false);
        table.setColumnWidths(new int[]{100, 25});
        table.setHorizontalAlignment(0, 1);
        table.setAddRemoveEnabled(false);

        JOptionPane.showMessageDialog(this, table.getScrollPane(), "Login Listener Information", JOptionPane.PLAIN_MESSAGE);

    }

    /**
     * Dialog to display all users that have logged in during the life of the
     * login server.
     */
    class HistoryDialog extends RmaJDialog {

        RmaJTable historyTable;
        JLabel timeLabel;

        public HistoryDialog() {
            super(LoginServerInfoJDialog.this, "Login Server History", false);
            buildControls();
        }

        void buildControls() {
            getContentPane().setLayout(new GridBagLayout());


            timeLabel = new JLabel("Users that have logged into the system since "
                    + LoginServerInfoJDialog.this.startTime.getText());
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.gridwidth = 1;
            gbc.weightx = 1.0;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.BOTH;
            gbc.insets = RmaInsets.insets(5, 5, 0, 5);
            getContentPane().add(timeLabel, gbc);

            historyTable = new RmaJTable(this, new String[]{" \nUser Id", " \nUser Name", " \nApplication",
                " \nLog in", " \nLog out", "Forced\nLogoff"}) {

                public Dimension getPreferredScrollableViewportSize() {
                    Dimension d = super.getPreferredScrollableViewportSize();
                    d.height = 100;
                    d.width += 50;
                    return d;
                }
            };
            // Allow <code>historyTable</code> to be sortable. Make sure to put this code below
            // the <code>RmaJTable</code> definition!
            RmaJTableSorter sorter = new RmaJTableSorter((RmaTableModelInterface) historyTable.getModel());
            historyTable.setModel(sorter);
            sorter.addMouseListenerToHeaderInTable(historyTable);

            gbc = new GridBagConstraints();

            historyTable.setEditable(false);
            historyTable.setCheckBoxCellEditor(5);
            historyTable.setColumnWidths(new int[]{65, 89, 81, 106, 105, 54});
            historyTable.setMlHeaderRenderer();

            gbc.gridx = 0;
            gbc.gridy = 1;
            gbc.gridwidth = 1;
            gbc.weightx = 1.0;
            gbc.weighty = 1.0;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.BOTH;
            gbc.insets = RmaInsets.insets(5, 5, 0, 5);
            getContentPane().add(historyTable.getScrollPane(), gbc);

            JButton button = new JButton("Close");
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 2;
            gbc.gridwidth = 1;
            gbc.weightx = 1.0;
            gbc.anchor = GridBagConstraints.EAST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.insets(5, 5, 0, 5);
            getContentPane().add(button, gbc);

            button.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    LoginServerInfoJDialog.HistoryDialog.this.setVisible(false);
                    LoginServerInfoJDialog.HistoryDialog.this.dispose();
                }
            });
            ((JPanel) getContentPane()).registerKeyboardAction(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            fillForm();
                        }
                    });
                }
            }, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, true), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

            pack();
            setLocation();
        }

        void fillForm() {
            historyTable.deleteCells();
            if (_rl == null) {
                return;
            }
            try {
                Map<String, LoginHistory> history = _rl.getLoginHistory();
                if (history == null) {
                    return;
                }

                LoginHistory lh;
                Vector v;
                Date date = new Date();
                for (LoginHistory item : history.values()) {
                    lh = item;
                    if (lh == null) {
                        return;
                    }
                    v = new Vector(6);
                    v.add(lh.userId);
                    v.add(lh.userName);
                    v.add(lh.application);
                    date.setTime(lh.loginTime);
                    v.add(date.toString().substring(4));
                    //append columns if given history has logout time and forced logout info
                    if (lh.logoutTime != 0) {
                        date.setTime(lh.logoutTime);
                        v.add(date.toString().substring(4));
                        v.add("" + lh.forcedLogout);
                    } else {
                        v.add("Currently logged in");
                        v.add("");
                    }
                    historyTable.appendRow(v);
                }
            } catch (Exception e) {
                System.out.println("Error getting login history from loginServer " + e);
            }
        }
    }


    /**
     * Dialog to display unknown users that have attempted to log in
     */
    class UnknownLoginsDialog extends RmaJDialog {

        private RmaJTable loginTable;
        private JLabel timeLabel;

        public UnknownLoginsDialog() {
            super(LoginServerInfoJDialog.this, "Unknown Logins Information", false);
            buildControls();
        }

        void buildControls() {
            getContentPane().setLayout(new GridBagLayout());

            timeLabel = new JLabel("Unknown Login attempts since "
                    + LoginServerInfoJDialog.this.startTime.getText());
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.gridwidth = 1;
            gbc.weightx = 1.0;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.BOTH;
            gbc.insets = RmaInsets.insets(5, 5, 0, 5);
            getContentPane().add(timeLabel, gbc);

            loginTable = new RmaJTable(this, new String[]{"Attempt",
                "Login Name", "Application",
                "Time", "Host"}) {

                public Dimension getPreferredScrollableViewportSize() {
                    Dimension d = super.getPreferredScrollableViewportSize();
                    d.height = 100;
                    d.width += 50;
                    return d;
                }
            };
            // Allow <code>loginTable</code> to be sortable. Make sure to put this code below
            // the <code>RmaJTable</code> definition!
            RmaJTableSorter sorter = new RmaJTableSorter((RmaTableModelInterface) loginTable.getModel());
            loginTable.setModel(sorter);
            sorter.addMouseListenerToHeaderInTable(loginTable);

            gbc = new GridBagConstraints();

            loginTable.setEditable(false);
            loginTable.setColumnWidths(new int[]{54, 105, 127, 214});

            gbc.gridx = 0;
            gbc.gridy = 1;
            gbc.gridwidth = 1;
            gbc.weightx = 1.0;
            gbc.weighty = 1.0;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.BOTH;
            gbc.insets = RmaInsets.insets(5, 5, 0, 5);
            getContentPane().add(loginTable.getScrollPane(), gbc);

            JButton button = new JButton("Close");
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 2;
            gbc.gridwidth = 1;
            gbc.weightx = 1.0;
            gbc.anchor = GridBagConstraints.EAST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.insets(5, 5, 0, 5);
            getContentPane().add(button, gbc);

            button.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    LoginServerInfoJDialog.UnknownLoginsDialog.this.setVisible(false);
                    LoginServerInfoJDialog.UnknownLoginsDialog.this.dispose();
                }
            });
            ((JPanel) getContentPane()).registerKeyboardAction(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            fillForm();
                        }
                    });
                }
            }, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, true), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

            pack();
            setLocation();
        }

        void fillForm() {
            loginTable.deleteCells();
            if (_rl == null) {
                return;
            }
            try {
                List history = _rl.getUnknownLoginHistory();
                if (history == null) {
                    return;
                }
                UnknownUserItem uui;
                Vector v;
                Iterator i = history.iterator();
                Date date = new Date();
                int cnt = 0;
                while (i.hasNext()) {
                    cnt++;
                    uui = (UnknownUserItem) i.next();
                    if (uui == null) {
                        return;
                    }
                    v = new Vector(4);
                    v.add(new Integer(cnt));
                    v.add(uui.getUserName());
                    v.add(uui.getApp());
                    date.setTime(uui.getLoginTime());
                    v.add(date.toString().substring(4));

                    v.add(uui.getHost());

                    loginTable.appendRow(v);
                }
            } catch (Exception e) {
                System.out.println("Error getting unknown login history from loginServer " + e);
            }

        }
    }
}
