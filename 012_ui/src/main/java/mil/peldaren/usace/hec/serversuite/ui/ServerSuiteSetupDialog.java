/*
 * A modal Swing dialog for editing the list of CWMS authentication sources. The list sits on the
 * left and an editor panel for the selected source fills the center, with an Edit menu to add,
 * copy, delete and reorder entries, plus OK, Apply and Cancel buttons. Each change of selection
 * first goes through tryToSaveCurrentlySelected, which asks the user to save pending edits and
 * undoes the selection change when saving is declined or fails. While the code itself rearranges
 * the model, the _ignoreSelectionChanges flag keeps the list's selection listener quiet. When a
 * panel fires UPDATE_STATUS, an asynchronous server check runs, and its result is kept in
 * _statusMap and drawn as an icon by the cell renderer.
 */
package mil.peldaren.usace.hec.serversuite.ui;

import hec.serversuite.data.CwmsAuthenticationSource;
import hec.serversuite.data.CwmsAuthenticationSourceBuilder;
import hec.serversuite.data.CwmsServersStatus;
import hec.serversuite.data.LocalAuthenticationSource;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;

import rma.swing.RmaJButton;
import rma.swing.RmaJDialog;
import rma.swing.RmaJPanel;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

/**
 * Subclasses supply only the confirm button text. The constructor builds the layout, fills the
 * model, wires the listeners and then disables the menu items, because nothing is selected yet.
 */
abstract class ServerSuiteSetupDialog extends RmaJDialog {

    private static final Logger LOGGER = Logger.getLogger(ServerSuiteSetupDialog.class.getName());

    final JList<CwmsAuthenticationSource> _cwmsAuthenticationSourceJList = new JList<>();
    /**
     * getConfirmButtonText is called while fields initialize, which is before any subclass
     * constructor body runs.
     */
    final RmaJButton _okButton = new RmaJButton(getConfirmButtonText());
    /**
     * Backing model for the list; its order is the order that getAuthenticationSources returns.
     */
    private final DefaultListModel<CwmsAuthenticationSource> _listModel = new DefaultListModel<>();
    private final JMenuItem _copyMenuItem = new JMenuItem("Copy Data Source");
    private final JMenuItem _deleteMenuItem = new JMenuItem("Delete Data Source(s)");
    private final JMenuItem _moveUpMenuItem = new JMenuItem("Move Up");
    private final JMenuItem _moveDownMenuItem = new JMenuItem("Move Down");
    private final RmaJButton _applyButton = new RmaJButton("Apply");
    private final RmaJButton _cancelButton = new RmaJButton("Cancel");
    private final JMenu _addMenuItem = new JMenu("Add Data Source");
    /**
     * Last known server status for each source, read by the cell renderer. A source with no entry
     * is drawn as UNKNOWN.
     */
    private final Map<CwmsAuthenticationSource, CwmsServersStatus> _statusMap = new HashMap<>();

    /**
     * A single listener instance is kept so that exactly this reference can later be removed from
     * whichever panel it was added to.
     */
    private final PropertyChangeListener _propertyChangeListener = this::updateCurrentStatus;
    private final CwmsServiceStatusChecker _cwmsServiceStatusChecker = new CwmsServiceStatusChecker();

    /**
     * Starts as a no-op panel, so the first remove and removePropertyChangeListener calls in
     * selectionChanged and setVisible always have a panel to act on.
     */
    private CwmsLoginSetupPanel<?> _center = new CwmsLoginSetupNoopPanel();
    private CwmsAuthenticationSource _selectedDataSource;
    /**
     * Set while code edits the model or selection itself, so that the resulting list events do not
     * trigger a save prompt.
     */
    private boolean _ignoreSelectionChanges;

    ServerSuiteSetupDialog(Window owner, List<CwmsAuthenticationSource> cwmsAuthenticationSourceList) {
        super(owner, "CWMS Server Setup", true);
        initComponents();
        fillForm(cwmsAuthenticationSourceList);
        addListeners();
        setSize(600, 300);
        setMinimumSize(new Dimension(600, 300));
        setLocationRelativeTo(owner);
        updateMenuItems();
    }

    /**
     * Builds a new list from the model in display order, so later model edits do not change it.
     */
    List<CwmsAuthenticationSource> getAuthenticationSources() {
        return IntStream.range(0, _listModel.getSize())
                .mapToObj(_listModel::getElementAt)
                .collect(Collectors.toList());
    }

    CwmsAuthenticationSource getSelectedDataSource() {
        return _selectedDataSource;
    }

    /**
     * The Add Data Source submenu gets one item for each CwmsAuthenticationSourceBuilder found by
     * the default Lookup. Each item is labelled with the description of that builder's empty
     * source and adds that source when clicked.
     */
    void addListeners() {
        _cwmsAuthenticationSourceJList.addListSelectionListener(this::selectionChanged);
        Lookup.getDefault().lookupAll(CwmsAuthenticationSourceBuilder.class).stream()
                .map(CwmsAuthenticationSourceBuilder::newEmptySource)
                .forEach(s -> {
                    JMenuItem jMenuItem = new JMenuItem(s.getDescription());
                    jMenuItem.addActionListener(e -> addDataSource(s));
                    _addMenuItem.add(jMenuItem);
                });
        _copyMenuItem.addActionListener(e -> copyDataSource());
        _deleteMenuItem.addActionListener(e -> deleteDataSource());
        _moveUpMenuItem.addActionListener(e -> moveSelectedItemUp());
        _moveDownMenuItem.addActionListener(e -> moveSelectedItemDown());
        _okButton.addActionListener(e -> okAction());
        _applyButton.addActionListener(e -> applyAction());
        _cancelButton.addActionListener(e -> setVisible(false));
    }

    /**
     * The copy is made by the builder registered under the selected source's own lookup path, so
     * each source type copies itself.
     */
    private void copyDataSource() {
        if(_selectedDataSource != null) {
            CwmsAuthenticationSource newDataSource = Lookups.forPath(_selectedDataSource.getLookup()).lookup(CwmsAuthenticationSourceBuilder.class).copy(_selectedDataSource);
            addDataSource(newDataSource);
        }
    }

    /**
     * Hiding the dialog, through Cancel, OK or any other path, detaches the shared listener from
     * the current panel and shuts down the status checker.
     */
    @Override
    public void setVisible(boolean visible) {
        if(!visible) {
            _center.removePropertyChangeListener(_propertyChangeListener);
            _cwmsServiceStatusChecker.shutdown();
        }
        super.setVisible(visible);
    }

    /**
     * Example: with three entries and index 1 selected, the entry is removed and reinserted at
     * index 2. The last entry (index size-1) fails the check and stays put. The flag suppresses
     * the selection events fired by remove, add and reselect.
     */
    private void moveSelectedItemDown() {
        if(_selectedDataSource != null) {
            int index = _listModel.indexOf(_selectedDataSource);
            if(index >= 0 && index < _listModel.size() - 1) {
                try {
                    _ignoreSelectionChanges = true;
                    _listModel.remove(index);
                    _listModel.add(index + 1, _selectedDataSource);
                    _cwmsAuthenticationSourceJList.setSelectedValue(_selectedDataSource, true);
                } finally {
                    _ignoreSelectionChanges = false;
                }
            }
        }
    }

    /**
     * Mirror of moveSelectedItemDown. Index 0 fails the index > 0 check, so the first entry never
     * moves.
     */
    private void moveSelectedItemUp() {
        if(_selectedDataSource != null) {
            int index = _listModel.indexOf(_selectedDataSource);
            if(index > 0 && index < _listModel.size()) {
                try {
                    _ignoreSelectionChanges = true;
                    _listModel.remove(index);
                    _listModel.add(index - 1, _selectedDataSource);
                    _cwmsAuthenticationSourceJList.setSelectedValue(_selectedDataSource, true);
                } finally {
                    _ignoreSelectionChanges = false;
                }
            }
        }
    }

    /**
     * _selectedDataSource is cleared before selectionChanged(null) runs, so
     * tryToSaveCurrentlySelected finds nothing to save and does not prompt. The panel is then
     * rebuilt from whatever the list now selects, and any unsaved edits are discarded by
     * setModified(false).
     */
    private void deleteDataSource() {
        if(_selectedDataSource != null) {
            try {
                _ignoreSelectionChanges = true;
                _listModel.removeElement(_selectedDataSource);
            } finally {
                _ignoreSelectionChanges = false;
            }
            _selectedDataSource = null;
            selectionChanged(null);
            setModified(false);
        }
    }

    /**
     * On a successful save the entry is reselected, because replaceSelectedSource may have swapped
     * in a new object.
     */
    private void applyAction() {
        if(saveCurrentlySelected()) {
            _cwmsAuthenticationSourceJList.setSelectedValue(_selectedDataSource, true);
            _applyButton.setEnabled(false);
        }
    }

    /**
     * If the user answers No, or the save fails, the dialog stays modified and remains open. It
     * closes only once nothing is pending.
     */
    private void okAction() {
        if(promptToSave()) {
            saveCurrentlySelected();
        }
        if(!isModified()) {
            setVisible(false);
        }
    }

    /**
     * Pending edits on the current entry must be saved first. _selectedDataSource is set before
     * the element is selected, so the selection event finds it unmodified and simply builds its
     * panel. setModified(true) then marks the new entry as unsaved and enables Apply.
     */
    private void addDataSource(CwmsAuthenticationSource cwmsAuthenticationSource) {
        if(tryToSaveCurrentlySelected()) {
            _selectedDataSource = cwmsAuthenticationSource;
            _listModel.addElement(cwmsAuthenticationSource);
            _cwmsAuthenticationSourceJList.setSelectedValue(cwmsAuthenticationSource, true);
            setModified(true);
        }
    }

    /**
     * The event argument is never read, so deleteDataSource passes null.
     */
    private void selectionChanged(ListSelectionEvent e) {
        if(!_ignoreSelectionChanges) {
            boolean lastDataSourceSaved = tryToSaveCurrentlySelected();
            if(lastDataSourceSaved) {
                _selectedDataSource = _cwmsAuthenticationSourceJList.getSelectedValue();
                updateMenuItems();
                CwmsLoginSetupPanel<?> center = new CwmsLoginSetupNoopPanel();
                CwmsAuthenticationSource selectedValue = _cwmsAuthenticationSourceJList.getSelectedValue();
                if(selectedValue != null) {
                    Optional<CwmsLoginSetupPanel<CwmsAuthenticationSource>> opt = CwmsLoginSetupPanelFactory.getPanelForAuthenticationSource(selectedValue);
                    if (opt.isPresent()) {
                        center = opt.get();
                        // The editor panel for the local source is shown disabled, so it cannot be
                        // edited.
                        center.setEnabled(!selectedValue.equals(LocalAuthenticationSource.getInstance()));
                    }
                }
                // The listener moves from the old panel to the new one, so only the visible panel
                // can trigger a status check.
                remove(_center);
                _center.removePropertyChangeListener(_propertyChangeListener);
                _center = center;
                _center.addPropertyChangeListener(_propertyChangeListener);
                add(_center, BorderLayout.CENTER);
                revalidate();
                repaint();
            } else {
                // Saving was declined or failed, so restore the previous selection
                _ignoreSelectionChanges = true;
                _cwmsAuthenticationSourceJList.setSelectedValue(_selectedDataSource, true);
                _ignoreSelectionChanges = false;
            }
        }
    }

    private void updateMenuItems() {
        // The local source can never be copied, deleted or moved. The same holds when nothing is
        // selected.
        boolean canEdit = _selectedDataSource != null && !_selectedDataSource.equals(LocalAuthenticationSource.getInstance());
        _copyMenuItem.setEnabled(canEdit);
        _deleteMenuItem.setEnabled(canEdit);
        _moveUpMenuItem.setEnabled(canEdit);
        _moveDownMenuItem.setEnabled(canEdit);
    }

    /**
     * Returns true when nothing is selected or nothing is modified. Returns false when the user
     * declines to save or the save throws. The flag is raised so that list events caused by
     * replacing the saved entry are ignored.
     */
    private boolean tryToSaveCurrentlySelected() {
        boolean lastDataSourceSaved = true;
        _ignoreSelectionChanges = true;
        if(_selectedDataSource != null && isModified()) {
            if(promptToSave()) {
                if(!saveCurrentlySelected()) {
                    lastDataSourceSaved = false;
                }
            } else {
                lastDataSourceSaved = false;
            }
        }
        _ignoreSelectionChanges = false;
        return lastDataSourceSaved;
    }

    /**
     * Returns false without showing anything when there are no pending changes; otherwise true
     * only for a Yes answer.
     */
    private boolean promptToSave() {
        boolean retval = false;
        if(isModified()) {
            int save = JOptionPane.showConfirmDialog(this, "Configuration has changed. Would you like to save?", "Save", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
            retval = ( save == JOptionPane.YES_OPTION );
        }
        return retval;
    }

    /**
     * A null result from savePanel means there is nothing to replace, but it still counts as
     * success. A LoginSetupException, including a duplicate name, is shown to the user, logged at
     * FINE level, and leaves the dialog modified.
     */
    private boolean saveCurrentlySelected() {
        try {
            CwmsAuthenticationSource updatedAuthenticationSource = _center.savePanel();
            if(updatedAuthenticationSource != null) {
                ensureNotDuplicate(updatedAuthenticationSource);
                setModified(false);
                _applyButton.setEnabled(false);
                replaceSelectedSource(updatedAuthenticationSource);
            }
            return true;
        } catch (LoginSetupException e) {
            JOptionPane.showMessageDialog(this, "Error in CWMS Data Source setup\n" + e.getMessage(), "Error", JOptionPane.WARNING_MESSAGE);
            LOGGER.log(Level.FINE, "Improper login server setup", e);
            return false;
        }
    }

    /**
     * Display names are compared case-insensitively against every entry except the one selected in
     * the list. For example, "Main" clashes with an existing "MAIN".
     */
    private void ensureNotDuplicate(CwmsAuthenticationSource updatedAuthenticationSource) throws LoginSetupException {
        CwmsAuthenticationSource selected = _cwmsAuthenticationSourceJList.getSelectedValue();
        boolean duplicateFound = getAuthenticationSources().stream()
                .filter(s -> !s.equals(selected))
                .map(CwmsAuthenticationSource::getDisplayName)
                .anyMatch(s -> s.equalsIgnoreCase(updatedAuthenticationSource.getDisplayName()));
        if(duplicateFound) {
            throw new LoginSetupException("Duplicate Name: " + updatedAuthenticationSource.getDisplayName());
        }
    }

    /**
     * Apply is enabled exactly while there are pending changes. Any new modification drops the
     * selected source's stored status so its icon falls back to UNKNOWN.
     */
    @Override
    public void setModified(boolean modified) {
        super.setModified(modified);
        _applyButton.setEnabled(modified);
        if(modified) {
            clearCurrentStatus();
        }
    }

    private void clearCurrentStatus() {
        if(_selectedDataSource != null) {
            _statusMap.remove(_selectedDataSource);
            _cwmsAuthenticationSourceJList.repaint();
        }
    }

    private void updateCurrentStatus(PropertyChangeEvent evt) {
        // The check runs only after the current panel saves cleanly, so the status applies to the
        // saved settings.
        if("UPDATE_STATUS".equals(evt.getPropertyName()) && saveCurrentlySelected() && _selectedDataSource != null) {
            SwingUtilities.invokeLater(() -> setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)));
            // Completion is handed to SwingUtilities.invokeLater, so the map update, cursor reset
            // and message dialog all run on the event thread.
            _cwmsServiceStatusChecker.checkServerStatus(_selectedDataSource).whenCompleteAsync((o, t) -> {
                if(t != null) {
                    LOGGER.log(Level.SEVERE, "Error attempting unauthenticated connection to the server", t);
                    // On failure the status becomes ALL_OFFLINE. String.valueOf turns a null
                    // exception message into the text "null" instead of throwing.
                    o = new CwmsServersStatus(CwmsServersStatus.CwmsServersOnline.ALL_OFFLINE, String.valueOf(t.getMessage()));
                }
                _statusMap.put(_selectedDataSource, o);
                setCursor(Cursor.getDefaultCursor());
                _cwmsAuthenticationSourceJList.repaint();
                JOptionPane.showMessageDialog(this, o.getMessage(), "Server Status", JOptionPane.INFORMATION_MESSAGE);
            }, SwingUtilities::invokeLater);
        }
    }

    /**
     * The updated source is put at the same position as the old one. It is reselected without
     * scrolling, but only when that position was the list's selection. _selectedDataSource is
     * updated even if the old entry was not found.
     */
    private void replaceSelectedSource(CwmsAuthenticationSource updatedAuthenticationSource) {
        int index = _listModel.indexOf(_selectedDataSource);
        if(_selectedDataSource != null && index >= 0) {
            _ignoreSelectionChanges = true;
            boolean updateSelected = index == _cwmsAuthenticationSourceJList.getSelectedIndex();
            _listModel.remove(index);
            _listModel.add(index, updatedAuthenticationSource);
            if(updateSelected) {
                _cwmsAuthenticationSourceJList.setSelectedValue(updatedAuthenticationSource, false);
            }
            _ignoreSelectionChanges = false;
        }
        _selectedDataSource = updatedAuthenticationSource;
    }

    private void fillForm(List<CwmsAuthenticationSource> cwmsAuthenticationSourceList) {
        cwmsAuthenticationSourceList.forEach(_listModel::addElement);
        // The model is attached only after it is filled, so filling fires no list events.
        _cwmsAuthenticationSourceJList.setModel(_listModel);
    }

    /**
     * The center starts as the no-op panel until the first selection.
     */
    private void initComponents() {
        setLayout(new BorderLayout(5, 5));
        add(buildWestPanel(), BorderLayout.WEST);
        add(_center, BorderLayout.CENTER);
        add(buildSouthPanel(), BorderLayout.SOUTH);
        addMenuItems();
        _cwmsAuthenticationSourceJList.setCellRenderer(new CwmsAuthenticationSourceCellRenderer());
    }

    private RmaJPanel buildSouthPanel() {
        RmaJPanel retval = new RmaJPanel(new FlowLayout(FlowLayout.RIGHT));
        retval.add(_okButton);
        retval.add(_applyButton);
        retval.add(_cancelButton);
        // OK and Apply take Cancel's preferred size so the three buttons match. Apply starts
        // disabled until something is modified.
        _okButton.setPreferredSize(_cancelButton.getPreferredSize());
        _applyButton.setPreferredSize(_cancelButton.getPreferredSize());
        _applyButton.setEnabled(false);
        return retval;
    }

    private void addMenuItems() {
        JMenu edit = new JMenu("Edit");
        edit.add(_addMenuItem);
        edit.add(_copyMenuItem);
        edit.add(_deleteMenuItem);
        edit.add(new JSeparator());
        edit.add(_moveUpMenuItem);
        edit.add(_moveDownMenuItem);
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(edit);
        setJMenuBar(menuBar);
    }

    private RmaJPanel buildWestPanel() {
        RmaJPanel leftPanel = new RmaJPanel(new BorderLayout());
        // A thin black stroke border titled "CWMS Data Sources", with a preferred width of 160
        // pixels for the list column.
        leftPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createStrokeBorder(new BasicStroke(0.4f), Color.BLACK), "CWMS Data Sources"));
        JScrollPane scrollPane = new JScrollPane(_cwmsAuthenticationSourceJList);
        leftPanel.add(scrollPane, BorderLayout.CENTER);
        leftPanel.setPreferredSize(new Dimension(160, 300));
        return leftPanel;
    }

    /**
     * Returns the live map, not a copy.
     */
    Map<CwmsAuthenticationSource, CwmsServersStatus> getServerStatus() {
        return _statusMap;
    }

    abstract String getConfirmButtonText();

    /**
     * A single JLabel is reused for every cell. It is made opaque so the selection colours set
     * below actually paint.
     */
    private final class CwmsAuthenticationSourceCellRenderer extends DefaultListCellRenderer {
        private static final long serialVersionUID = -7799441088157759804L;
        private final JLabel _label;

        private CwmsAuthenticationSourceCellRenderer() {
            this._label = new JLabel();
            _label.setOpaque(true);
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // The local source gets no status icon. Any other source shows the icon for its stored
            // status, or UNKNOWN when it has none.
            if(LocalAuthenticationSource.getInstance().equals(value)) {
                _label.setIcon(null);
                _label.setText(LocalAuthenticationSource.getInstance().getDisplayName());
                _label.setToolTipText(LocalAuthenticationSource.getInstance().getDescription());
            } else if(value instanceof CwmsAuthenticationSource) {
                CwmsAuthenticationSource cwmsAuthenticationSource = (CwmsAuthenticationSource) value;
                CwmsServersStatus defaultStatus = new CwmsServersStatus(CwmsServersStatus.CwmsServersOnline.UNKNOWN, "");
                CwmsServersStatus status = _statusMap.getOrDefault(cwmsAuthenticationSource, defaultStatus);
                Image image = CwmsServiceStatusChecker.getStatusImage(status);
                _label.setIcon(new ImageIcon(image));
                _label.setText(cwmsAuthenticationSource.getDisplayName());
                _label.setToolTipText(cwmsAuthenticationSource.getDescription());
            }
            // Colours come from the look-and-feel's List keys, so cells match a standard JList.
            if(isSelected) {
                _label.setBackground(UIManager.getColor("List.selectionBackground"));
                _label.setForeground(UIManager.getColor("List.selectionForeground"));
            } else {
                _label.setBackground(UIManager.getColor("List.background"));
                _label.setForeground(UIManager.getColor("List.foreground"));
            }

            return _label;
        }
    }
}
