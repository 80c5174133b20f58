/*
 * Tests View > Validate of the Data Status Summary on two CWMS series that are stored fresh before
 * each test, one of them with a questionable flag on its third value. loginAndStore starts a RADAR
 * server, logs in for office VDE, stores both series, opens the summary on them with its own
 * preferences node, retrieves, and waits until Validate is enabled. validate drives the mode
 * selector and waits for the editor's table to fill. One test checks the quality filter through
 * the editor's data-set combo, and another revises, accepts, flags and saves one value, then reads
 * it back through the DAO.
 */
package hec.dataui.summary.awt;

import static hec.dataui.summary.awt.DataStatusSummaryPlotTest.find;
import static hec.dataui.summary.awt.DataStatusSummaryTest.onEdt;
import static hec.dataui.summary.awt.GraphicalEditorMainTest.visible;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import hec.db.DataAccessFactory;
import hec.db.cwms.CwmsTimeSeriesDao;
import hec.db.cwms.DataAccessKey;
import hec.dataui.tx.DataVerificationModeSelector;
import hec.dataui.tx.awt.VerifyDataDlg;
import hec.dataui.tx.awt.VerifyTimeSeriesDataSet;
import hec.heclib.util.HecTime;
import hec.serversuite.ServerSuiteUtil;
import hec.serversuite.data.CwmsLoginUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.sql.Connection;
import java.sql.Statement;
import java.time.Instant;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import mil.peldaren.usace.hec.data.timeseries.Quality;
import mil.peldaren.usace.hec.data.timeseries.TimeSeries;
import mil.peldaren.usace.hec.data.timeseries.TimeSeriesBuilder;
import mil.peldaren.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.peldaren.usace.hec.metadata.OfficeId;
import mil.peldaren.usace.hec.metadata.Units;
import mil.peldaren.usace.hec.metadata.constants.TimeSeriesStoreRule;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifier;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifierFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import stubs.radar.RadarServer;

/**
 * Jobs 4 and 5 over CWMS: View > Validate of the Data Status Summary, the mode selector's quality filter, and the
 * Data Validation Editor (mode 1) saving a revised, flagged value back to the database (the RADAR stand-in's login
 * over PostgreSQL).
 */
@Timeout(90)
class DataStatusSummaryValidateTest {
    /**
     * The first stored time, hour 0100 UTC, in epoch milliseconds.
     */
    private static final long T0 = Instant.parse("2024-05-01T01:00:00Z").toEpochMilli();
    private static final int HOURS = 6;
    private static final int QUESTIONABLE = 9; // screened, questionable
    // this run's own series: other worktrees may run this test at the same time on the same database
    private static final String OKAY = "ValA.Flow.Inst.1Hour.0.Test" + ProcessHandle.current().pid();
    private static final String DOUBTFUL = "ValB.Stage.Inst.1Hour.0.Test" + ProcessHandle.current().pid();
    /**
     * Per-test fields: every test gets its own server, login, preferences and frame.
     */
    private HttpServer _radar;
    private DataAccessFactory _factory;
    private Preferences _preferences;
    private DataStatusSummary _summary;

    @BeforeEach
    void loginAndStore() throws Exception {
        _radar = RadarServer.start(0);
        String url = "http://127.0.0.1:" + _radar.getAddress().getPort() + RadarServer.ROOT;
        _factory = ServerSuiteUtil.login("DataStatusSummaryValidateTest", CwmsLoginUtil.fromXml("<source version=\"v1\""
                + " cwms_source_type=\"cwms_radar\" cwms_radar_url=\"" + url + "\" office_id=\"VDE\">RADAR here</source>")
                .get(), "tester", new char[0]).getDataAccessFactory();
        // Removes this run's ids first, so rows left by an aborted run can't mix with the new
        // ones.
        deleteSeries();
        try (DataAccessKey key = _factory.getDataAccessKey("store")) {
            for (String name : List.of(OKAY, DOUBTFUL)) {
                // Every quality is 0 except index 2 of DOUBTFUL, which gets QUESTIONABLE.
                int[] quality = new int[HOURS];
                quality[2] = name == DOUBTFUL ? QUESTIONABLE : 0;
                // Values 10 to 15 at hours 0100 to 0600, in cfs for OKAY and ft for DOUBTFUL.
                _factory.getDao(CwmsTimeSeriesDao.class).storeTimeSeries(key, TimeSeriesBuilder.createBuilder(id(name),
                        new Units(name == OKAY ? "cfs" : "ft"))
                        .withTimes(IntStream.range(0, HOURS).mapToLong(i -> T0 + i * 3_600_000L).toArray())
                        .withValues(IntStream.range(0, HOURS).mapToDouble(i -> 10 + i).toArray())
                        .withQuality(new Quality(quality)).build(),
                        TimeSeriesStoreRule.REPLACE_ALL.getRuleConstant(), false);
            }
            _factory.closeResource(key, true);
        }
        // A test-only node under the user root, so the frame's settings stay out of any real node;
        // close removes it.
        _preferences = Preferences.userRoot().node("hec/dataui/test/DataStatusSummaryValidateTest");
        _summary = onEdt(() -> {
            DataStatusSummary summary = new DataStatusSummary(null, TimeZone.getTimeZone("UTC"), _factory, 0,
                    new DataStatusSummaryMain.LocalDssManagerBridge(), null);
            summary.setPreferences(_preferences);
            summary.setVisible(true);
            // The ":" prefix means both ids come from the logged-in source.
            summary.setDataSetList(List.of(":" + OKAY, ":" + DOUBTFUL));
            summary.updateTimeWindow(new HecTime("01May2024 0000"), new HecTime("01May2024 1200"));
            summary.refreshAction();
            return summary;
        });
        // Polls up to 20 s for Validate to become enabled, taken here as the sign that retrieval
        // is done.
        for (int i = 0; i < 200 && !onEdt(() -> button(_summary.getJMenuBar(), "Validate").isEnabled()); i++) {
            Thread.sleep(100);
        }
    }

    private void deleteSeries() throws Exception {
        try (DataAccessKey key = _factory.getDataAccessKey("delete");
             Statement statement = key.get(Connection.class).orElseThrow().createStatement()) {
            // Deletes only the two ids carrying this process's pid, leaving other runs' series
            // alone.
            statement.executeUpdate("DELETE FROM cwms_ts_id WHERE cwms_ts_id IN ('" + OKAY + "', '" + DOUBTFUL + "')");
            _factory.closeResource(key, true);
        }
    }

    private static TimeSeriesIdentifier id(String name) throws Exception {
        return TimeSeriesIdentifierFactory.from(new OfficeId("VDE"), name, ZoneId.of("UTC"));
    }

    @AfterEach
    void close() throws Exception {
        onEdt(() -> {
            _summary.setVisible(false);
            Arrays.stream(Window.getWindows()).forEach(Window::dispose);
            return null;
        });
        // Preferences and series are removed only after every window is disposed.
        _preferences.removeNode();
        deleteSeries();
        _radar.stop(0);
    }

    /** View > Validate over both rows; in the mode selector these boxes are set, then OK; gives the editor opened */
    private VerifyDataDlg validate(Map<String, Boolean> boxes) throws Exception {
        // Uses invokeLater because Validate opens the modal mode selector, which would block
        // onEdt.
        SwingUtilities.invokeLater(() -> {
            _summary._table.setRowSelectionInterval(0, 1);
            button(_summary.getJMenuBar(), "Validate").doClick();
        });
        Window selector = visible(DataVerificationModeSelector.class);
        onEdt(() -> {
            // Each check box is set by its text, then OK opens the editor on the selected rows.
            boxes.forEach((text, on) -> button(selector, text).setSelected(on));
            button(selector, "OK").doClick();
            return null;
        });
        VerifyDataDlg dlg = visible(VerifyDataDlg.class);
        // Waits up to 10 s until the editor's first table has rows.
        for (int i = 0; i < 100 && onEdt(() -> find(dlg, JTable.class).getRowCount()) == 0; i++) {
            Thread.sleep(100);
        }
        return dlg;
    }

    /** the button or menu item with this text inside the container (menus searched too) */
    static AbstractButton button(Container container, String text) {
        // Depth-first search by text only; JMenu items are reached through getMenuComponents, and
        // null is returned when nothing matches.
        for (Component component : container instanceof JMenu ? ((JMenu) container).getMenuComponents()
                : container.getComponents()) {
            if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
                return (AbstractButton) component;
            }
            if (component instanceof Container) {
                AbstractButton found = button((Container) component, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** the data sets the editor offers, by name */
    private static List<String> dataSets(VerifyDataDlg dlg) throws Exception {
        return onEdt(() -> {
            // The first JComboBox in the editor holds its data sets, and each item's toString is
            // taken as its name.
            JComboBox<?> combo = find(dlg, JComboBox.class);
            return IntStream.range(0, combo.getItemCount()).mapToObj(i -> combo.getItemAt(i).toString())
                    .collect(Collectors.toList());
        });
    }

    @Test
    void theQualityFilterKeepsOnlyTheSeriesWithTheChosenFlags() throws Exception {
        // Only "Questionable" is ticked, so only a series with a questionable value may pass.
        VerifyDataDlg dlg = validate(Map.of("Display Locations With Specific Quality Flags", true,
                "Questionable", true, "Missing", false, "Rejected", false));
        List<String> shown = dataSets(dlg);
        // DOUBTFUL is the only series stored with a questionable flag.
        assertEquals(1, shown.size(), shown.toString());
        assertTrue(shown.get(0).contains(DOUBTFUL), shown.toString());
    }

    @Test
    void aValueRevisedAndFlaggedIsSavedToTheDatabase() throws Exception {
        // With all locations shown, both series must be offered.
        VerifyDataDlg dlg = validate(Map.of("Display All Locations", true));
        assertEquals(2, dataSets(dlg).size());
        JTable table = onEdt(() -> find(dlg, JTable.class));
        int row = 3; // 01May2024 0400
        onEdt(() -> {
            VerifyTimeSeriesDataSet model = (VerifyTimeSeriesDataSet) table.getModel();
            table.setRowSelectionInterval(row, row);
            // editCellAt takes a view column, so the model's estimate column index is converted
            // first.
            table.editCellAt(row, table.convertColumnIndexToView(model.getEstimateDataColumnIndex()));
            ((JTextComponent) table.getEditorComponent()).setText("42.5");
            table.getCellEditor().stopCellEditing();
            // Accept moves the estimate into the revised data; the Q flag is then set and Save
            // writes to the database.
            button(dlg, "Accept").doClick();
            dlg.setSelectedFlags("Q");
            button(dlg.getJMenuBar(), "Save").doClick();
            return null;
        });
        TimeSeries stored;
        try (DataAccessKey key = _factory.getDataAccessKey("check")) {
            // Retrieves OKAY from T0 to T0 plus 5 hours, which covers all six stored values.
            stored = _factory.getDao(CwmsTimeSeriesDao.class).retrieveTimeSeries(key,
                    new TimeSeriesTemplate(id(OKAY), T0, T0 + (HOURS - 1) * 3_600_000L));
        }
        assertEquals(42.5, stored.getValues()[row]);
        // The neighbour keeps its stored value, 10 + 2 = 12, so only the edited row changed.
        assertEquals(10 + row - 1, stored.getValues()[row - 1]);
        int quality = stored.getQuality().orElseThrow().getIntQuality()[row];
        // The hex form of the quality is shown if the questionable bit is not set.
        assertTrue(Quality.isQuestion(Quality.getBytes(quality)), Integer.toHexString(quality));
    }
}
