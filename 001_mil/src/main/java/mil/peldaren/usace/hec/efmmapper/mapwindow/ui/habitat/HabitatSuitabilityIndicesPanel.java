/*
 * Provides a Swing editor for a set of habitat suitability index curves. A combo box picks one
 * index, a two-column table edits its rows, and a plot redraws from the table on every change.
 * fillPanel must be called first: it stores the indices and project, fills the combo and builds
 * one VariableSuitabilityRows per index in a shared map, and the add, copy, import and delete
 * actions keep that map in step with the combo and the index list. applyTableChanges validates
 * every map entry, writes valid rows back to their index and hands the list to the project only
 * when all pass, while the export action writes every index to an .xls workbook with one sheet per
 * index.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.habitat;

import com.google.common.flogger.FluentLogger;

import hec.gfx2d.G2dObject;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.SimpleJTableData;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.HabitatSuitabilityIndex;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Project;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.IconList;
import mil.peldaren.usace.hec.efmmapper.mapwindow.util.preferences.PreferencesManager;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

import rma.swing.RmaJDecimalField;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.util.RMAFilenameFilter;

/**
 * Table edits raise the panel's modified flag through setModified, and fillPanel resets that flag
 * after loading so that only user changes leave the panel marked modified.
 */
public class HabitatSuitabilityIndicesPanel extends RmaJPanel {

    FluentLogger logger = FluentLogger.forEnclosingClass();
    /**
     * Holds the editable rows for each index, keyed by the index object. The table model shows one
     * entry at a time, and applyTableChanges walks every entry, so each index added to the combo
     * needs an entry here before it is selected.
     */
    private Map<HabitatSuitabilityIndex, VariableSuitabilityRows> IndexToTableMap = new HashMap<>();
    private Project _project;
    private ComboBoxModel<HabitatSuitabilityIndex> _nameModel;
    private VariableSuitabilityTableModel _tableModel;
    /**
     * Single data set drawn in the plot, refilled from table column 0 (x) and column 1 (y) by
     * updatePlot.
     */
    private SimpleJTableData _plotData = new SimpleJTableData();
    /**
     * Set only by fillPanel; the toolbar actions dereference it, so none of them work before
     * fillPanel has run.
     */
    private HabitatSuitabilityIndices _indices;

    /**
     * Creates new form HabitatSuitabilityIndicesPanel
     */
    public HabitatSuitabilityIndicesPanel() {
        // Axis units come from the bundle; key 00147 is also the header of the first column in the
        // Excel export.
        _plotData.yunits = ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/Bundle").getString("00135");
        _plotData.xunits = ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/Bundle").getString("00147");
        // Both models must exist before initComponents, which binds the combo to _nameModel and
        // the table to _tableModel.
        _nameModel = new RmaListModel();
        _tableModel = new VariableSuitabilityTableModel();
        initComponents();
        // Runs after initComponents because it configures rmaJTable1, which initComponents
        // creates.
        initComponents2();
        addListeners();
    }

    /**
     * Sets the editor bounds for the suitability column and attaches a context menu. Insert,
     * append and delete go to the overrides of the anonymous table built in initComponents, so
     * they edit _tableModel directly.
     */
    public void initComponents2() {
        // Suitability values in column 1 are limited to the range 0 to 1
        RmaJDecimalField decimalField = rmaJTable1.setDoubleCellEditor(1);
        decimalField.setMinValue(0D);
        decimalField.setMaxValue(1D);

        JPopupMenu menu = new JPopupMenu();

        JMenuItem menuItem = new JMenuItem("Cut");
        menuItem.addActionListener(ae -> rmaJTable1.cut());
        menu.add(menuItem);
        menuItem = new JMenuItem("Copy");
        menuItem.addActionListener(ae -> rmaJTable1.copy());
        menu.add(menuItem);
        menuItem = new JMenuItem("Paste");
        menuItem.addActionListener(ae -> rmaJTable1.paste());
        menu.add(menuItem);
        menuItem = new JMenuItem("Clear");
        menuItem.addActionListener(ae -> rmaJTable1.clear());
        menu.add(menuItem);
        menu.addSeparator();
        menuItem = new JMenuItem("Select All");
        menuItem.addActionListener(ae -> rmaJTable1.selectAll());
        menu.add(menuItem);
        menuItem = new JMenuItem("Insert Row(s)...");
        menuItem.addActionListener(ae -> rmaJTable1.insertRow());
        menu.add(menuItem);
        menuItem = new JMenuItem("Append Row");
        menuItem.addActionListener(ae -> rmaJTable1.appendRow());
        menu.add(menuItem);
        menuItem = new JMenuItem("Delete Row(s)");
        menuItem.addActionListener(ae -> rmaJTable1.deleteRow());
        menu.add(menuItem);
        rmaJTable1.setPopupMenu(menu);
    }

    private void addListeners() {
        // Every model change, whether from a cell edit, row insert, delete or a full reload,
        // redraws the plot and marks the panel modified.
        _tableModel.addTableModelListener(e -> {
            updatePlot();
            setModified(true);
        });
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        toolbar = new JPanel();
        nameLbl = new JLabel();
        nameCombo = new JComboBox<>();
        addBtn = new JButton();
        renameBtn = new JButton();
        copyBtn = new JButton();
        deleteBtn = new JButton();
        importFromOtherBtn = new JButton();
        exportToExcel = new JButton();
        jPanel1 = new JPanel();
        jSplitPane1 = new JSplitPane();
        pltPanel = new JPanel();
        g2dPanel2 = new G2dPanel();
        tblPanel = new JPanel();
        jScrollPane2 = new JScrollPane();
        // The anonymous subclass routes row operations to _tableModel so new rows start at x = 0.0
        // and suitability = 0.0.
        rmaJTable1 = rmaJTable1 = new RmaJTable() {
            @Override
            public void insertRow() {
                int[] rows = rmaJTable1.getSelectedRows();

                // With no selection nothing is inserted; otherwise one new row is added for each
                // selected position.
                if (rows.length > 0) {
                    _tableModel.insertRow(rows, 0.0, 0.0);
                }
            }

            @Override
            public void appendRow() {
                _tableModel.addRow(0.0, 0.0);
            }

            @Override
            public void deleteRow() {
                int[] indicesToRemove = rmaJTable1.getSelectedRows();

                // Refuses when every row is selected, so the table keeps at least one row;
                // selecting 3 of 3 rows shows the error, while 2 of 3 deletes both.
                if (indicesToRemove.length == rmaJTable1.getRowCount()) {
                    JOptionPane.showMessageDialog(this, "Cannot delete the last row.", "One Row Required",
                            JOptionPane.ERROR_MESSAGE);
                } else {
                    _tableModel.getRowCount();

                    _tableModel.removeRow(rmaJTable1.getSelectedRows());
                }
            }
        };

        // Fixed 513 by 835 size; the toolbar sits in grid row 0 and the plot/table split pane in
        // row 1.
        setMinimumSize(new Dimension(513, 835));
        setPreferredSize(new Dimension(513, 835));
        setLayout(new GridBagLayout());

        toolbar.setLayout(new GridBagLayout());

        nameLbl.setLabelFor(nameCombo);
        ResourceBundle bundle = ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/Bundle");
        org.openide.awt.Mnemonics.setLocalizedText(nameLbl, bundle.getString("00007")); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        toolbar.add(nameLbl, gridBagConstraints);

        nameCombo.setModel(_nameModel);
        nameCombo.setLightWeightPopupEnabled(false);
        nameCombo.setMaximumSize(new Dimension(32767, 200));
        nameCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                nameComboActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        toolbar.add(nameCombo, gridBagConstraints);

        addBtn.setIcon(IconList.ADD_DOCUMENT_ICON);
        org.openide.awt.Mnemonics.setLocalizedText(addBtn,
                NbBundle.getMessage(HabitatSuitabilityIndicesPanel.class, "HabitatSuitabilityIndicesPanel.addBtn.text")); // NOI18N
        addBtn.setToolTipText(NbBundle.getMessage(HabitatSuitabilityIndicesPanel.class,
                "HabitatSuitabilityIndicesPanel.addBtn.toolTipText")); // NOI18N
        addBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        addBtn.setMargin(new Insets(2, 4, 2, 4));
        addBtn.setMaximumSize(new Dimension(24, 24));
        addBtn.setMinimumSize(new Dimension(24, 24));
        addBtn.setPreferredSize(new Dimension(26, 22));
        addBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        addBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                addBtnActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        toolbar.add(addBtn, gridBagConstraints);
        addBtn.getAccessibleContext().setAccessibleName(NbBundle.getMessage(HabitatSuitabilityIndicesPanel.class,
                "HabitatSuitabilityIndicesPanel.addBtn.AccessibleContext.accessibleName")); // NOI18N

        renameBtn.setIcon(IconList.RENAME_ICON);
        org.openide.awt.Mnemonics.setLocalizedText(renameBtn,
                NbBundle.getMessage(HabitatSuitabilityIndicesPanel.class, "HabitatSuitabilityIndicesPanel.renameBtn.text")); // NOI18N
        renameBtn.setToolTipText(NbBundle.getMessage(HabitatSuitabilityIndicesPanel.class,
                "HabitatSuitabilityIndicesPanel.renameBtn.toolTipText")); // NOI18N
        renameBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        renameBtn.setMargin(new Insets(2, 4, 2, 4));
        renameBtn.setMaximumSize(new Dimension(24, 24));
        renameBtn.setMinimumSize(new Dimension(24, 24));
        renameBtn.setPreferredSize(new Dimension(26, 22));
        renameBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        renameBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                renameBtnActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        toolbar.add(renameBtn, gridBagConstraints);
        renameBtn.getAccessibleContext().setAccessibleName(NbBundle.getMessage(HabitatSuitabilityIndicesPanel.class,
                "HabitatSuitabilityIndicesPanel.renameBtn.AccessibleContext.accessibleName")); // NOI18N

        copyBtn.setIcon(IconList.DUPLICATE_ICON);
        org.openide.awt.Mnemonics.setLocalizedText(copyBtn,
                NbBundle.getMessage(HabitatSuitabilityIndicesPanel.class, "HabitatSuitabilityIndicesPanel.copyBtn.text")); // NOI18N
        copyBtn.setToolTipText(NbBundle.getMessage(HabitatSuitabilityIndicesPanel.class,
                "HabitatSuitabilityIndicesPanel.copyBtn.toolTipText")); // NOI18N
        copyBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        copyBtn.setMargin(new Insets(2, 4, 2, 4));
        copyBtn.setMaximumSize(new Dimension(24, 24));
        copyBtn.setMinimumSize(new Dimension(24, 24));
        copyBtn.setPreferredSize(new Dimension(26, 22));
        copyBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        copyBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                copyBtnActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        toolbar.add(copyBtn, gridBagConstraints);
        copyBtn.getAccessibleContext().setAccessibleName(NbBundle.getMessage(HabitatSuitabilityIndicesPanel.class,
                "HabitatSuitabilityIndicesPanel.copyBtn.AccessibleContext.accessibleName")); // NOI18N

        deleteBtn.setIcon(IconList.DELETE_DOCUMENT_ICON);
        org.openide.awt.Mnemonics.setLocalizedText(deleteBtn,
                NbBundle.getMessage(HabitatSuitabilityIndicesPanel.class, "HabitatSuitabilityIndicesPanel.deleteBtn.text")); // NOI18N
        deleteBtn.setToolTipText(NbBundle.getMessage(HabitatSuitabilityIndicesPanel.class,
                "HabitatSuitabilityIndicesPanel.deleteBtn.toolTipText")); // NOI18N
        deleteBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        deleteBtn.setMargin(new Insets(2, 4, 2, 4));
        deleteBtn.setMaximumSize(new Dimension(24, 24));
        deleteBtn.setMinimumSize(new Dimension(24, 24));
        deleteBtn.setPreferredSize(new Dimension(26, 22));
        deleteBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        deleteBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                deleteBtnActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        toolbar.add(deleteBtn, gridBagConstraints);
        deleteBtn.getAccessibleContext().setAccessibleName(NbBundle.getMessage(HabitatSuitabilityIndicesPanel.class,
                "HabitatSuitabilityIndicesPanel.deleteBtn.AccessibleContext.accessibleName")); // NOI18N

        importFromOtherBtn.setIcon(new ImageIcon(getClass().getResource("/Images/remote_push.png")));
        org.openide.awt.Mnemonics.setLocalizedText(importFromOtherBtn,
                NbBundle.getMessage(HabitatSuitabilityIndicesPanel.class, "HabitatSuitabilityIndicesPanel.importFromOtherBtn.text")); // NOI18N
        importFromOtherBtn.setToolTipText(NbBundle.getMessage(HabitatSuitabilityIndicesPanel.class,
                "HabitatSuitabilityIndicesPanel.importFromOtherBtn.toolTipText")); // NOI18N
        importFromOtherBtn.setHorizontalTextPosition(SwingConstants.CENTER);
        importFromOtherBtn.setMargin(new Insets(2, 4, 2, 4));
        importFromOtherBtn.setMaximumSize(new Dimension(24, 24));
        importFromOtherBtn.setMinimumSize(new Dimension(24, 24));
        importFromOtherBtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        importFromOtherBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                importFromOtherBtnActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        toolbar.add(importFromOtherBtn, gridBagConstraints);
        importFromOtherBtn.getAccessibleContext().setAccessibleName(NbBundle.getMessage(HabitatSuitabilityIndicesPanel.class,
                "HabitatSuitabilityIndicesPanel.importFromOtherBtn.AccessibleContext.accessibleName")); // NOI18N

        exportToExcel.setIcon(new ImageIcon(getClass().getResource("/Images/remote_fetch.png")));
        org.openide.awt.Mnemonics.setLocalizedText(exportToExcel,
                NbBundle.getMessage(HabitatSuitabilityIndicesPanel.class, "HabitatSuitabilityIndicesPanel.exportToExcel.text")); // NOI18N
        exportToExcel.setToolTipText(NbBundle.getMessage(HabitatSuitabilityIndicesPanel.class,
                "HabitatSuitabilityIndicesPanel.exportToExcel.toolTipText")); // NOI18N
        exportToExcel.setHorizontalTextPosition(SwingConstants.CENTER);
        exportToExcel.setMargin(new Insets(2, 4, 2, 4));
        exportToExcel.setMaximumSize(new Dimension(24, 24));
        exportToExcel.setMinimumSize(new Dimension(24, 24));
        exportToExcel.setVerticalTextPosition(SwingConstants.BOTTOM);
        exportToExcel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                exportToExcelActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        toolbar.add(exportToExcel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        add(toolbar, gridBagConstraints);

        jPanel1.setLayout(new GridBagLayout());

        // The plot takes the left 250 pixels of the split pane and the table takes the rest.
        jSplitPane1.setDividerLocation(250);

        pltPanel.setLayout(new GridBagLayout());

        g2dPanel2.setLayout(new GridBagLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pltPanel.add(g2dPanel2, gridBagConstraints);

        jSplitPane1.setLeftComponent(pltPanel);

        tblPanel.setLayout(new GridBagLayout());

        rmaJTable1.setModel(_tableModel);
        jScrollPane2.setViewportView(rmaJTable1);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        tblPanel.add(jScrollPane2, gridBagConstraints);

        jSplitPane1.setRightComponent(tblPanel);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.gridheight = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(jSplitPane1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jPanel1, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Commits any cell still being edited first, so the pending value is stored with the index
     * being left rather than lost when the table model is refilled. A null selection, set by
     * fillPanel before it rebuilds the list, loads nothing.
     */
    private void nameComboActionPerformed(ActionEvent evt) {
        rmaJTable1.commitEdit(true);
        HabitatSuitabilityIndex table = (HabitatSuitabilityIndex) nameCombo.getSelectedItem();
        if (table != null) {
            fillTable(table);
        }
    }

    /**
     * Prompts for a name; the dialog returns null on cancel. Names longer than 64 characters are
     * rejected, and duplicates are found by exact, case-sensitive comparison.
     */
    private void addBtnActionPerformed(ActionEvent evt) {
        Object selection = JOptionPane.showInputDialog(null,
                ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/Bundle").getString("00007"),
                ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/Bundle").getString("00137"),
                JOptionPane.QUESTION_MESSAGE, null, null, null);
        if (selection != null) {
            String name = selection.toString();
            if (name.length() > 64) {
                JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/Bundle").getString("00110"),
                        ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/Bundle").getString("00111"), JOptionPane.ERROR_MESSAGE);
            } else {
                Collection<HabitatSuitabilityIndex> allIndices = _indices.getIndices();
                for (HabitatSuitabilityIndex hsi : allIndices) {
                    if (hsi.getName().equals(selection)) {
                        JOptionPane.showMessageDialog(this, String.format(ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/Bundle").getString("00138"), name));
                        return;
                    }
                }
                HabitatSuitabilityIndex newIndex = _indices.addNewIndex(name);
                // The map entry is created before the item is added and selected, because
                // selecting it runs fillTable, which looks the rows up in this map.
                IndexToTableMap.put(newIndex, new VariableSuitabilityRows(newIndex));
                nameCombo.addItem(newIndex);
                nameCombo.setSelectedItem(newIndex);
            }
        }
    }

    /**
     * Prompts with the current name prefilled. The duplicate check includes the selected index
     * itself, so confirming the unchanged name shows the duplicate message and renames nothing.
     */
    private void renameBtnActionPerformed(ActionEvent evt) {
        Object selectedIndex = nameCombo.getSelectedItem();
        if (selectedIndex instanceof HabitatSuitabilityIndex) {
            HabitatSuitabilityIndex originalIndex = (HabitatSuitabilityIndex) selectedIndex;
            String newSelection = (String) JOptionPane.showInputDialog(null,
                    ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/Bundle").getString("00007"),
                    ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/Bundle").getString("00139"),
                    JOptionPane.QUESTION_MESSAGE, null, null, originalIndex.getName());
            if (newSelection == null) {
                return;
            }
            String newName = newSelection;
            for (HabitatSuitabilityIndex index : _indices.getIndices()) {
                if (index.getName().equals(newName)) {
                    JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/Bundle").getString("00138"));
                    return;
                }
            }
            originalIndex.setName(newName);

            // The renamed item is removed and re-added at the same position so the combo shows its
            // new text, then selected again so the table keeps showing it.
            int selectedInt = nameCombo.getSelectedIndex();
            nameCombo.removeItemAt(selectedInt);
            RmaListModel listModel = (RmaListModel) _nameModel;
            listModel.add(selectedInt, originalIndex);
            nameCombo.setSelectedItem(originalIndex);

            _indices.getIndices().get(selectedInt).setName(newName);
        }

    }

    /**
     * The suggested name is built from bundle pattern 00120 with the source name as argument {0};
     * the user may edit it, and cancel or a duplicate name stops the copy.
     */
    private void copyBtnActionPerformed(ActionEvent evt) {
        Object selectedItem = nameCombo.getSelectedItem();
        if (selectedItem instanceof HabitatSuitabilityIndex) {
            HabitatSuitabilityIndex selectedHSI = (HabitatSuitabilityIndex) selectedItem;
            String name = MessageFormat.format(ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/Bundle").getString("00120"),
                    selectedHSI.getName());
            String newSelection = (String) JOptionPane.showInputDialog(null,
                    ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/Bundle").getString("00007"),
                    ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/Bundle").getString("00140"),
                    JOptionPane.QUESTION_MESSAGE, null, null, name);
            if (newSelection == null) {
                return;
            }
            for (HabitatSuitabilityIndex habSuitIndex : _indices.getIndices()) {
                if (habSuitIndex.getName().equals(newSelection)) {
                    JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/Bundle").getString("00138"));
                    return;
                }
            }
            HabitatSuitabilityIndex copyIndex = _indices.copyIndex(selectedHSI);
            copyIndex.setName(newSelection);
            // As with a new index, the map entry must exist before the copy is selected and its
            // rows loaded.
            IndexToTableMap.put(copyIndex, new VariableSuitabilityRows(copyIndex));
            nameCombo.addItem(copyIndex);
            nameCombo.setSelectedItem(copyIndex);
        }
    }

    /**
     * Deletion needs confirmation. The item leaves the combo, the index list and the map, so
     * applyTableChanges no longer sees it.
     */
    private void deleteBtnActionPerformed(ActionEvent evt) {
        int selectedIndex = nameCombo.getSelectedIndex();
        if (selectedIndex > -1) {
            HabitatSuitabilityIndex selectedHSI = (HabitatSuitabilityIndex) nameCombo.getSelectedItem();
            int result = JOptionPane.showConfirmDialog(this,
                    String.format(ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/Bundle").getString("00115"), selectedHSI.getName()),
                    ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/Bundle").getString("00116"),
                    JOptionPane.OK_CANCEL_OPTION);
            if (result == JOptionPane.OK_OPTION) {
                nameCombo.removeItem(selectedHSI);
                // After removal the first remaining index is shown; when none is left the table is
                // emptied instead, since no selection event would refill it.
                if (nameCombo.getItemCount() > 0) {
                    nameCombo.setSelectedIndex(0);
                } else {
                    _tableModel.clear();
                }
                _indices.getIndices().remove(selectedHSI);
                IndexToTableMap.remove(selectedHSI);
            }
        }
    }

    /**
     * After the import dialog closes, any index now in the list but absent from the combo gets a
     * map entry and a combo item. Existing items are matched with contains, which uses equals, and
     * the current selection is left unchanged.
     */
    private void importFromOtherBtnActionPerformed(ActionEvent evt) {
        ImportMapperIndices dlg = new ImportMapperIndices(WindowManager.getDefault().getMainWindow());
        dlg.fillForm(_indices, _project);
        dlg.setVisible(true);
        List<HabitatSuitabilityIndex> comboIndices = new ArrayList<>();
        for(int i = 0; i < nameCombo.getItemCount(); i++) {
            comboIndices.add(nameCombo.getItemAt(i));
        }
        for(HabitatSuitabilityIndex hsi : _indices.getIndices()) {
            if(!comboIndices.contains(hsi)) {
                IndexToTableMap.put(hsi, new VariableSuitabilityRows(hsi));
                nameCombo.addItem(hsi);
            }
        }
    }

    private void exportToExcelActionPerformed(ActionEvent evt) {
        // An empty index list produces an error message and no file dialog.
        if(_indices.getIndices().isEmpty() ) {
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/Bundle").getString("00141"),
                    ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/Bundle").getString("00142"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        File file = _project.getFile();
        JFileChooser fileChooser = new JFileChooser(file);
        fileChooser.addChoosableFileFilter(new RMAFilenameFilter("xls", "Excel (*.xls)"));
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setDialogTitle(ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/Bundle").getString("00143"));

        // Preferences are scoped to the project name. The starting folder falls back to the folder
        // holding the project file when no export has been done yet.
        Preferences prefs = PreferencesManager.getDefault().getUserProjectPreferences(_project.getName(), "exportHSI");
        String lastDir = prefs.get("lastExportHSIDirectory", _project.getFile().getParent());
        fileChooser.setCurrentDirectory(new File(lastDir));
        int returnValue = fileChooser.showOpenDialog(WindowManager.getDefault().getMainWindow());
        if (returnValue == JFileChooser.APPROVE_OPTION) {	//user did not press cancel
            File selectedFile = fileChooser.getSelectedFile();

            // An existing file is written only after an overwrite confirmation and is not checked
            // for its extension.
            if (selectedFile.exists()) {		//user selected a file that already exists
                int result = JOptionPane.showConfirmDialog(this,
                        ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/Bundle").getString("00144"),
                        ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/Bundle").getString("00116"),
                        JOptionPane.OK_CANCEL_OPTION);

                if (result == JOptionPane.OK_OPTION) {
                    writeIndicesToExcel(selectedFile.getAbsolutePath());
                }
            } else {	//user typed a new file in the name box, it doesn't exist
                String fileName = selectedFile.getName();
                String extension = "";

                // Only a dot after the first character counts as an extension: "flows" becomes
                // "flows.xls", "flows.XLS" is accepted as ".xls", "flows.csv" is rejected, and
                // ".xls" becomes ".xls.xls".
                int i = fileName.lastIndexOf('.');
                //check to see if filenameExtension
                if (i > 0) {
                    extension = fileName.substring(i).toLowerCase();
                } else {
                    extension = ".xls";
                    selectedFile = new File(selectedFile.getPath() + extension);
                }

                if(!extension.equals(".xls")) {
                    JOptionPane.showMessageDialog(this,
                            ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/Bundle").getString("00145"),
                            ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/Bundle").getString("00146"),
                            JOptionPane.ERROR_MESSAGE);
                } else {
                    writeIndicesToExcel(selectedFile.getAbsolutePath());
                }
            }
            // Saved whenever the dialog was approved, even if the overwrite was declined or the
            // extension rejected, so the next export starts from this choice.
            prefs.put("lastExportHSIDirectory", selectedFile.getAbsolutePath());
        }
    }

    /**
     * Builds the workbook fully in memory, one sheet per index in list order, then writes it in
     * one step. A failed write is logged and reported in a dialog, and nothing is thrown to the
     * caller.
     */
    public void writeIndicesToExcel(String fileName) {
        // Shared by all long names, so each truncated sheet name gets a distinct number: the first
        // long name ends in #1, the next in #2.
        int suffixNumber = 1;
        Workbook workbook = new HSSFWorkbook();
        List<HabitatSuitabilityIndex> hsis = _indices.getIndices();
        List<String> hsiNames = new ArrayList<>();
        for(HabitatSuitabilityIndex hsi : hsis) {
            hsiNames.add(hsi.getName());
        }
        for(HabitatSuitabilityIndex hsi : hsis) {
            String worksheetName = hsi.getName();
            // Sheet names are limited to 31 characters; long names are truncated and numbered
            if(hsi.getName().length() > 31) {
                int suffixLength = 1 + Integer.toString(suffixNumber).length();
                worksheetName = worksheetName.substring(0, 31-suffixLength) + "#" + suffixNumber;
                // Moves on to the next number while the truncated name equals some index's full
                // name. Each pass trims the previous candidate, so its old suffix is cut off
                // before the new one is added.
                while(hsiNames.contains(worksheetName)) {
                    suffixNumber++;
                    suffixLength = 1 + Integer.toString(suffixNumber).length();
                    worksheetName = worksheetName.substring(0, 31-suffixLength) + "#" + suffixNumber;
                }
                suffixNumber++;
            }
            Sheet sheet = workbook.createSheet(worksheetName);
            // Row 0 holds the two column headers; data rows start at row 1, one per map entry, in
            // the map's iteration order, with the key in column 0 and the suitability in column 1.
            Row row = sheet.createRow((short) 0);
            row.createCell(0).setCellValue(ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/Bundle").getString("00147"));
            row.createCell(1).setCellValue(ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/Bundle").getString("00148"));
            int i = 1;
            for(Map.Entry<Double, Double> entry : hsi.getIndices().entrySet()) {
                Row newRow = sheet.createRow((short)i);
                newRow.createCell(0).setCellValue(entry.getKey());
                newRow.createCell(1).setCellValue(entry.getValue());

                i++;
            }

        }
        try
        {

            FileOutputStream fileOut = new FileOutputStream(fileName);
            workbook.write(fileOut);
            fileOut.close();
        }
        catch ( FileNotFoundException e)
        {
            logger.atSevere().withCause(e).log("Unable to write %s", fileName);
            JOptionPane.showMessageDialog(this, e.getMessage(), "Export Failed", JOptionPane.ERROR_MESSAGE);

        }
        catch ( IOException e)
        {
            logger.atSevere().withCause(e).log("Unable to write %s", fileName);
            JOptionPane.showMessageDialog(this, e.getMessage(), "Export Failed", JOptionPane.ERROR_MESSAGE);

        }
    }

    /**
     * Replaces the table contents with the selected index's rows from the map, then redraws the
     * plot.
     */
    private void fillTable(HabitatSuitabilityIndex index) {
        _tableModel.setTableValues(IndexToTableMap.get(index));

        updatePlot();
    }

    private void updatePlot() {
        // Reads the plot data straight from the visible table, so the plot always matches what is
        // shown, including rows that have not been applied yet.
        _plotData.setData(rmaJTable1, 0, 1);

        List<G2dObject> g2dObjs = new ArrayList<>();
        g2dObjs.add(_plotData);

        boolean addToolbar = false;
        boolean addLegend = false;
        // Rebuilds the plot with the single data set and no toolbar or legend, then repaints it.
        g2dPanel2.buildComponents(g2dObjs, false, false);
        g2dPanel2.paintGfx();

    }

    /**
     * Rebuilds the combo list from the index list, in the same order.
     */
    private void updateIndexCombobox() {
        RmaListModel listModel = (RmaListModel) _nameModel;
        listModel.clear();

        List<HabitatSuitabilityIndex> habitatSuitabilityIndeces = _indices.getIndices();
        listModel.addAll(habitatSuitabilityIndeces);
    }

    /**
     * Loads a new index set into the panel. Modified events are suspended while the combo and map
     * are rebuilt and item 0 is selected, and afterwards the previous forwarding state is restored
     * and the flag cleared, so loading alone never marks the panel modified.
     */
    public void fillPanel(HabitatSuitabilityIndices indices, Project project) {
        _project = project;
        _indices = indices;
        boolean wasForwarding = forwardModifiedEvents();
        setFowardModifiedEvents(false);

        // The selection is cleared before the list is rebuilt so that no stale index stays
        // selected.
        if(nameCombo.getSelectedItem() != null) {
            nameCombo.setSelectedItem(null);
        }

        updateIndexCombobox();
        // The map must be built before item 0 is selected, because that selection runs fillTable,
        // which reads the map.
        createTableMap();

        int itemCount = nameCombo.getItemCount();
        if (itemCount > 0) {
            nameCombo.setSelectedItem(nameCombo.getItemAt(0));
        }
        setFowardModifiedEvents(wasForwarding);
        setModified(false);
    }

    /**
     * Puts a fresh rows object for every index in the list, replacing any entry already held for
     * the same key.
     */
    private void createTableMap() {
        List<HabitatSuitabilityIndex> indices = _indices.getIndices();
        for(HabitatSuitabilityIndex hsi : indices) {
            IndexToTableMap.put(hsi, new VariableSuitabilityRows(hsi));
        }
    }

    /**
     * Commits the pending cell edit, then validates every map entry. An empty validateRows result
     * means the rows are valid. Valid entries are written into their index at once, even when
     * another entry fails. Failures are gathered into one error dialog and the project is left
     * unchanged; only when all pass does the project receive the list, in map iteration order.
     * Returns whether all entries passed.
     */
    public boolean applyTableChanges() {
        rmaJTable1.commitEdit(true);
        boolean applySuccessful = true;
        StringBuilder sb = new StringBuilder();
        List<HabitatSuitabilityIndex> indicesToSetOnParent = new ArrayList<>();
        for (Map.Entry<HabitatSuitabilityIndex, VariableSuitabilityRows> entry : IndexToTableMap.entrySet()) {
            HabitatSuitabilityIndex key = entry.getKey();
            VariableSuitabilityRows values = entry.getValue();
            String error = values.validateRows();
            if(!error.isEmpty()) {
                applySuccessful = false;
                String messageFromResource = ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/Bundle").getString("00150");
                String messageWithNewLines = StringEscapeUtils.unescapeJava(messageFromResource);
                String.format(messageWithNewLines, key.getName(), error);
                // The bundle text is unescaped so escape sequences such as \n become real line
                // breaks, then filled with the index name as {0} and the validation error as {1}.
                String msg2 = MessageFormat.format(StringEscapeUtils.unescapeJava(ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/Bundle").getString("00150")), key.getName(), error);
                sb.append(msg2);
            } else {
                key.setIndices(values.getSuitabilityMap());
                indicesToSetOnParent.add(key);
            }
        }

        if(!applySuccessful) {
            JOptionPane.showMessageDialog(WindowManager.getDefault().getMainWindow(), sb.toString(),
                    ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/Bundle").getString("00149"),
                    JOptionPane.ERROR_MESSAGE);
        } else {
            // With an empty map the method succeeds and the project receives an empty list.
            _project.setHabitatSuitabilityIndices(indicesToSetOnParent);
        }

        return applySuccessful;
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton addBtn;
    private JButton copyBtn;
    private JButton deleteBtn;
    private JButton exportToExcel;
    private G2dPanel g2dPanel2;
    private JButton importFromOtherBtn;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSplitPane jSplitPane1;
    /**
     * Its items are the HabitatSuitabilityIndex objects themselves, and the text it shows comes
     * from each item.
     */
    private JComboBox<HabitatSuitabilityIndex> nameCombo;
    private JLabel nameLbl;
    private JPanel pltPanel;
    private JButton renameBtn;
    /**
     * Assigned the anonymous subclass in initComponents; column 0 holds x values and column 1
     * holds suitability values, limited to the range 0 to 1.
     */
    private RmaJTable rmaJTable1;
    private JPanel tblPanel;
    private JPanel toolbar;
    // End of variables declaration//GEN-END:variables
}
