/*
 * A modal dialog for choosing how location ids are shown: as the id itself, as the public name, or
 * through a location alias group, with an optional time-series alias group suffix. The constructor
 * builds the panels, fills both group combos from the data sources, preselects the groups stored
 * in the shared VerifyDataOptions, and only then attaches listeners. Every control change repaints
 * the example list, whose renderer builds fresh options from the current controls, so the preview
 * shows choices that are not yet saved. Saving copies the controls into the VerifyDataOptions
 * passed in and runs the save listener, and closing with unsaved changes asks first.
 */
package hec.dataui.tx.awt;

import com.google.common.flogger.FluentLogger;

import hec.data.location.LocationGroupRef;
import hec.data.tx.TimeSeriesGroupRef;
import hec.dataui.tx.DataSource;
import hec.dataui.tx.DataSourceList;
import hec.dataui.tx.TimeSeriesDataSource;
import hec.dataui.tx.TsContainerDataSource;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJList;
import rma.swing.RmaJRadioButton;
import rma.swing.list.RmaListModel;

/**
 * Dialog for editing the view options for location ids.
 *
 */
final class LocationViewOptionsDialog extends RmaJDialog {

  private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();
  private final VerifyDataOptions _dialogOptions;
  private final RmaJRadioButton _defaultLocation = new RmaJRadioButton("Location ID (Default)");
  private final RmaJRadioButton _publicNameOption = new RmaJRadioButton("Public name");
  private final RmaJRadioButton _locationAlias = new RmaJRadioButton("Location alias:");
  private final RmaJComboBox<LocationGroupRef> _locAlias = new RmaJComboBox<>();
  private final RmaJComboBox<TimeSeriesGroupRef> _tsAlias = new RmaJComboBox<>();
  private final RmaJCheckBox _showTsAlias = new RmaJCheckBox("Time series alias:");
  private final RmaJList<DataSource> _exampleTimeSeries = new RmaJList();
  private final ButtonCmdPanel _cmdPanel = new ButtonCmdPanel();
  /**
   * Runs after the options object has been updated, so whoever is listening reads the new values.
   */
  private Runnable _saveListener;
  private final int _mode;

  /**
   * Setup order matters: fillData runs before addListeners so that setting models and selections
   * does not mark the dialog modified, and setModified(false) comes last so the save button starts
   * disabled.
   */
  LocationViewOptionsDialog(JFrame parent, VerifyDataOptions dialogOptions
          , Runnable saveListener, DataSourceList dataSourceList, int mode) {
    super(parent, true);
    _mode = mode;
    super.setTitle("Location View Options");
    Objects.requireNonNull(saveListener);
    Objects.requireNonNull(dialogOptions);
    super.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    _saveListener = saveListener;
    super.setLayout(new BorderLayout(5 , 5));
    _dialogOptions = dialogOptions;
    initComponents();
    fillData(dataSourceList);
    addListeners();
    pack();
    super.setResizable(false);
    super.setLocationRelativeTo(parent);
    setModified(false);
  }

  /**
   * Flattens every source's location alias groups, drops duplicates by equals, and sorts by id
   * ignoring case, for example ids "b", "A", "a2" give "A", "a2", "b".
   */
  List<LocationGroupRef> getAllUniqueLocationGroupIds(DataSourceList dataSourceList) {
    return dataSourceList.getSources()
      .stream()
      .map(DataSource::getLocationAliasGroupIds)
      .flatMap(Collection::stream)
      .distinct()
      .sorted(Comparator.comparing(LocationGroupRef::getId, String.CASE_INSENSITIVE_ORDER))
      .collect(Collectors.toList());
  }

  /**
   * Only TimeSeriesDataSource instances add groups, and the rest are skipped. Groups are sorted by
   * category id and then by group id, both ignoring case, so every group of one category appears
   * together in the combo.
   */
  List<TimeSeriesGroupRef> getAllUniqueTsGroupIds(DataSourceList dataSourceList) {
    return dataSourceList.getSources()
      .stream()
      .filter(TimeSeriesDataSource.class::isInstance)
      .map(TimeSeriesDataSource.class::cast)
      .map(TimeSeriesDataSource::getTimeSeriesAliasGroupIds)
      .flatMap(Collection::stream)
      .distinct()
      .sorted(Comparator.comparing(TimeSeriesGroupRef::getCategoryId, String.CASE_INSENSITIVE_ORDER)
        .thenComparing(TimeSeriesGroupRef::getId, String.CASE_INSENSITIVE_ORDER))
      .collect(Collectors.toList());
  }

  private void fillData(DataSourceList dataSourceList) {
    fillWithDataSource(dataSourceList);
    VerifyDataOptions.LocationViewStyle style = _dialogOptions.getLocationViewStyle();
    setSelectedViewStyle(style);
    _showTsAlias.setSelected(_dialogOptions.isShowTsAlias());
    _tsAlias.setEnabled(_dialogOptions.isShowTsAlias());
    // Repaints the preview so the example list starts out matching the loaded options.
    updateOptionsFromControls();
  }

  private void setSelectedViewStyle(VerifyDataOptions.LocationViewStyle style) {
    switch (style) {
      case DEFAULT:
        _defaultLocation.setSelected(true);
        break;
      case LOCATION_ALIAS:
        _locationAlias.setSelected(true);
        break;
      case PUBLIC_NAME:
        _publicNameOption.setSelected(true);
        break;
      default:
        // No radio button is selected in this branch.
        LOGGER.atSevere().log("Unable to process location style of " + style + " returning to Default.");
    }
  }

  /**
   * The renderer is set before the list gets its model, so the first paint already uses the
   * formatted names.
   */
  private void fillWithDataSource(DataSourceList dataSourceList) {
    _exampleTimeSeries.setCellRenderer(new ExampleRenderer());
    List<TimeSeriesGroupRef> tsAliasGroups = getAllUniqueTsGroupIds(dataSourceList);
    // DefaultComboBoxModel built from a non-empty array selects its first element, so if no stored
    // group matches below, the first group stays selected and would be saved.
    _tsAlias.setModel(new DefaultComboBoxModel<>(tsAliasGroups.toArray(new TimeSeriesGroupRef[0])));
    String tsGroup = _dialogOptions.getTsAliasGroup();
    String tsGroupOfficeId = _dialogOptions.getTsAliasGroupOfficeId();
    String tsCategory = _dialogOptions.getTsAliasCategory();
    String tsCategoryOfficeId = _dialogOptions.getTsAliasCategoryOfficeId();
    // A stored group is restored only when all four identifiers are present. It must then match on
    // category office, category, group office and group, all ignoring case, and the first match
    // wins.
    if (tsGroup != null && tsGroupOfficeId != null && tsCategory != null && tsCategoryOfficeId != null) {
      tsAliasGroups.stream()
        .filter((ref) -> ref.getCategoryRef().getOfficeId().equalsIgnoreCase(tsCategoryOfficeId) && ref.getCategoryRef().getId().equalsIgnoreCase(tsCategory)
        && ref.getDbOfficeId().equalsIgnoreCase(tsGroupOfficeId) && ref.getId().equalsIgnoreCase(tsGroup))
        .findFirst()
        .ifPresent(_tsAlias::setSelectedItem);
    }

    List<LocationGroupRef> locGroupRefs = getAllUniqueLocationGroupIds(dataSourceList);
    _locAlias.setModel(new DefaultComboBoxModel<>(locGroupRefs.toArray(new LocationGroupRef[0])));
    String locAliasGroup = _dialogOptions.getLocAliasGroup();
    String locOfficeId = _dialogOptions.getLocAliasOfficeId();
    // Same restore for the location alias, matched on office id and group id, ignoring case.
    if (locAliasGroup != null && locOfficeId != null) {
      locGroupRefs.stream()
              .filter((ref) -> ref.getDbOfficeId().equalsIgnoreCase(locOfficeId)
                      && ref.getId().equalsIgnoreCase(locAliasGroup))
              .findFirst()
              .ifPresent(_locAlias::setSelectedItem);
    }
    _exampleTimeSeries.setModel(new RmaListModel(false, dataSourceList.getSources()));
  }

  private JPanel buildOptionPanel() {
    JPanel output = new JPanel();
    output.setLayout(new BoxLayout(output, BoxLayout.PAGE_AXIS));
    // Two-column grids: the blank JPanels fill the right-hand cells, so each radio button gets its
    // own row and the alias combo sits beside the alias radio button.
    JPanel prefixes = new JPanel(new GridLayout(0, 2, 0, 0));
    prefixes.setBorder(BorderFactory.createTitledBorder("Prefix"));
    JPanel suffixes = new JPanel(new GridLayout(0, 2, 0, 0));
    suffixes.setBorder(BorderFactory.createTitledBorder("Suffix"));
    output.add(prefixes);
    output.add(suffixes);

    prefixes.add(_defaultLocation);
    prefixes.add(new JPanel());
    prefixes.add(_publicNameOption);
    prefixes.add(new JPanel());
    prefixes.add(_locationAlias);
    prefixes.add(_locAlias);

    suffixes.add(_showTsAlias);
    suffixes.add(_tsAlias);

    // Each renderer holds its own combo so that it can follow that combo's enabled state.
    _tsAlias.setRenderer(new GroupCellRenderer(_tsAlias));
    _locAlias.setRenderer(new GroupCellRenderer(_locAlias));
    // The group makes the three prefix choices exclusive, so getLocationStyle sees at most one
    // selected.
    ButtonGroup group = new ButtonGroup();

    group.add(_defaultLocation);
    group.add(_publicNameOption);
    group.add(_locationAlias);
    return output;
  }

  private void initComponents() {
    JPanel rootPane = new JPanel(new BorderLayout(5, 5));
    rootPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    JPanel optionPanel = buildOptionPanel();

    rootPane.add(optionPanel, BorderLayout.NORTH);
    JPanel center = buildCenterPanel();
    rootPane.add(center, BorderLayout.CENTER);
    rootPane.add(_cmdPanel, BorderLayout.SOUTH);
    super.add(rootPane, BorderLayout.CENTER);
  }

  private JPanel buildCenterPanel() {
    JPanel output = new JPanel(new BorderLayout(5, 5));
    JScrollPane scrollPane = new JScrollPane(_exampleTimeSeries);
    output.add(scrollPane, BorderLayout.CENTER);
    JPanel north = new JPanel(new BorderLayout());
    north.add(new JLabel("Examples:"), BorderLayout.WEST);

    output.add(north, BorderLayout.NORTH);
    return output;
  }

  /**
   * One command id saves and then closes through super.dispose, which skips the unsaved-changes
   * prompt because the changes were just saved. The other id goes through the overridden dispose,
   * which still prompts.
   */
  private void commandPanelActionPerformed(ActionEvent actionEvent) {
    switch (actionEvent.getID()) {
      case 8:
        save();
        super.dispose();
        return;
      case 4:
        dispose();
    }
  }

  /**
   * With DISPOSE_ON_CLOSE, closing the window also comes here. YES saves and closes, NO closes
   * without saving, and Cancel or dismissing the prompt leaves the dialog open.
   */
  @Override
  public void dispose() {
    if (isModified()) {
      int option = JOptionPane.showConfirmDialog(this,
        "View options have been modified, would you like to save them before closing?", "Save modifications?",
        JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
      if (option == JOptionPane.YES_OPTION) {
        save();
        super.dispose();
      } else if (option == JOptionPane.NO_OPTION) {
        super.dispose();
      }
    } else {
      super.dispose();
    }
  }

  private void save() {
    updateOptions(_dialogOptions);
    _saveListener.run();
  }

  /**
   * Also used by ExampleRenderer on a throwaway options object, so it must only read the controls
   * and write into the argument it is given.
   */
  private void updateOptions(VerifyDataOptions options) {
    updateLocAliasInfo(options);
    updateTsAliasInfo(options);
    options.setLocationViewStyle(getLocationStyle());
    options.setShowTsAlias(_showTsAlias.isSelected());
  }

  /**
   * The chosen group is stored whatever prefix style is selected. A null item clears both stored
   * fields, so restoring later needs both to be present again.
   */
  private void updateLocAliasInfo(VerifyDataOptions options) {
    LocationGroupRef aliasGroup = (LocationGroupRef) _locAlias.getItemAt(_locAlias.getSelectedIndex());
    if (aliasGroup != null) {
      options.setLocAliasGroup(aliasGroup.getId());
      options.setLocAliasOfficeId(aliasGroup.getDbOfficeId());
    } else {
      options.setLocAliasGroup(null);
      options.setLocAliasOfficeId(null);
    }
  }

  /**
   * All four identifiers are written together, matching the four-way null check that
   * fillWithDataSource needs before it restores a selection.
   */
  private void updateTsAliasInfo(VerifyDataOptions options) {
    TimeSeriesGroupRef aliasRef = (TimeSeriesGroupRef) _tsAlias.getItemAt(_tsAlias.getSelectedIndex());
    if (aliasRef != null) {
      options.setTsAliasGroupOfficeId(aliasRef.getDbOfficeId());
      options.setTsAliasGroup(aliasRef.getId());
      options.setTsAliasCategory(aliasRef.getCategoryId());
      options.setTsAliasCategoryOfficeId(aliasRef.getCategoryRef().getOfficeId());
    } else {
      options.setTsAliasGroupOfficeId(null);
      options.setTsAliasGroup(null);
      options.setTsAliasCategory(null);
      options.setTsAliasCategoryOfficeId(null);
    }

  }

  /**
   * Falls back to DEFAULT when neither of the other two radio buttons is selected.
   */
  private VerifyDataOptions.LocationViewStyle getLocationStyle() {
    VerifyDataOptions.LocationViewStyle style = VerifyDataOptions.LocationViewStyle.DEFAULT;
    if (_publicNameOption.isSelected()) {
      style = VerifyDataOptions.LocationViewStyle.PUBLIC_NAME;
    } else if (_locationAlias.isSelected()) {
      style = VerifyDataOptions.LocationViewStyle.LOCATION_ALIAS;
    }
    return style;
  }

  private void addListeners() {
    registerEnterKey(true);
    registerEscapeKey(true);
    _cmdPanel.addCmdPanelListener(this::commandPanelActionPerformed);
    // Keeps the location alias combo enabled only while its radio button is selected, updated
    // whenever that button fires a property change.
    _locationAlias.addPropertyChangeListener((e) -> _locAlias.setEnabled(_locationAlias.isSelected()));
    _locationAlias.addActionListener((e) -> {
      updateOptionsFromControls();
      setModified(true);
    });
    _publicNameOption.addActionListener((e) -> {
      updateOptionsFromControls();
      setModified(true);
    });
    // Item listeners fire for both the deselected and the newly selected item, so one change may
    // run this twice, which is harmless here.
    _locAlias.addItemListener((ItemEvent e) -> {
      updateOptionsFromControls();
      setModified(true);
    });
    _defaultLocation.addActionListener((e) -> {
      updateOptionsFromControls();
      setModified(true);
    });
    _tsAlias.addItemListener((ItemEvent e) -> {
      updateOptionsFromControls();
      setModified(true);
    });
    // The suffix combo is enabled to follow the checkbox, matching the state set in fillData.
    _showTsAlias.addActionListener((e) -> {
      _tsAlias.setEnabled(_showTsAlias.isSelected());
      updateOptionsFromControls();
      setModified(true);
    });
  }

  /**
   * Only a repaint is needed because ExampleRenderer reads the controls directly each time it
   * paints.
   */
  private void updateOptionsFromControls() {
    _exampleTimeSeries.repaint();
  }

  @Override
  public void setModified(boolean modified) {
    super.setModified(modified);
    _cmdPanel.getButton(8).setEnabled(modified);
  }

  /**
   * Static nested class: it needs no dialog state, only the combo it was given.
   */
  private static class GroupCellRenderer extends DefaultListCellRenderer {

    private final RmaJComboBox _combo;

    public GroupCellRenderer(RmaJComboBox combo) {
      _combo = combo;
    }

    @Override
    public java.awt.Component getListCellRendererComponent(
            JList<? extends Object> list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      if (value instanceof TimeSeriesGroupRef) {
        TimeSeriesGroupRef ref = (TimeSeriesGroupRef) value;
        // A time-series group shows as category id, then "/", then group id, for example category
        // "X" and group "Y" show as "X/Y".
        this.setText(ref.getCategoryRef().getId() + "/" + ref.getId());
      } else if (value instanceof LocationGroupRef) {
        this.setText(((LocationGroupRef) value).getId());
      }

      // When the combo is disabled the cell is non-opaque, so it paints no background.
      super.setOpaque(_combo.isEnabled());
      return this;
    }
  }

  /**
   * Inner class on purpose: it calls updateOptions and reads _mode from the enclosing dialog.
   */
  private class ExampleRenderer extends DefaultListCellRenderer {

    @Override
    public java.awt.Component getListCellRendererComponent(
            JList<? extends Object> list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {
      String dsName = null;
      // A container-backed source is tested first, so when its container is non-null it shows the
      // full versioned name. When that container is null it falls through to the later branches.
      if (value instanceof TsContainerDataSource
              && ((TsContainerDataSource) value).retrieveValueTsContainer() != null) {
        dsName = ((TsContainerDataSource) value).retrieveValueTsContainer().getFullVersionedName();
      } else if (value instanceof TimeSeriesDataSource) {
        // Options are rebuilt from the live controls on every paint, so the preview formatting
        // follows unsaved choices without touching the shared options.
        VerifyDataOptions options = new VerifyDataOptions();
        updateOptions(options);
        TimeSeriesStringFormatter formatter = new TimeSeriesStringFormatter(options);
        formatter.setDataSource((TimeSeriesDataSource) value);
        dsName = formatter.buildTimeSeriesText();
      } else if (value instanceof DataSource) {
        dsName = ((DataSource) value).getName();
      }

      // The quality note is added for any data source that has quality, unless the mode is 1.
      if (value instanceof DataSource && _mode != 1
              && ((DataSource) value).hasQuality()) {
        dsName = dsName+" (Has Quality Flags)";
      }

      //limit the displayed length.
      if (dsName != null && dsName.length() > 342) {
        dsName = dsName.substring(0, 342);
      }
      return super.getListCellRendererComponent(list, dsName, index, isSelected, cellHasFocus);
    }
  }
}
