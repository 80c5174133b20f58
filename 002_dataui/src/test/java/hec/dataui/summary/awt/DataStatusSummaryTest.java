/*
 * Drives the Data Status Summary frame end to end through its real Swing components. A class-level
 * setup starts a RADAR server, logs in, stores two CWMS series for office DSM and writes two DSS
 * series into a temporary file. Each test then opens a frame with open, optionally retrieves with
 * retrieve, and reads the table through column. All Swing work goes through onEdt, which runs a
 * callable on the event thread and hands its result back to the test thread. After every test,
 * close hides the frame and disposes every window so the next test starts without leftover
 * dialogs.
 */
package hec.dataui.summary.awt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import hec.db.DataAccessFactory;
import hec.db.cwms.CwmsTimeSeriesDao;
import hec.db.cwms.DataAccessKey;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.serversuite.ServerSuiteUtil;
import hec.serversuite.data.CwmsLoginUtil;
import hec.ui.browser.IBrowserFactory;

import hec.dataTable.HecDataTableFrame;
import hec.lang.Identifier;
import hec.map.vrt.SimpleFileOpeners;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.time.Instant;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import mil.peldaren.usace.hec.data.timeseries.TimeSeriesBuilder;
import mil.peldaren.usace.hec.metadata.OfficeId;
import mil.peldaren.usace.hec.metadata.Units;
import mil.peldaren.usace.hec.metadata.constants.TimeSeriesStoreRule;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifierFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.openide.util.lookup.Lookups;

import stubs.radar.RadarServer;

/**
 * The Data Status Summary as the launcher builds it: logged in to a CWMS RADAR source (the RADAR stand-in on
 * 127.0.0.1 over the PostgreSQL database), a local DSS file through the launcher's DSS bridge.
 */
@Timeout(60)
class DataStatusSummaryTest {
    /**
     * Hourly values stored for CWMS_A; CWMS_B gets two fewer, so from a first time of 0100, A ends
     * at 1000 and B ends at 0800.
     */
    private static final int HOURS = 10;
    /**
     * Marks a missing value in the DSS writes; the tests expect these to be counted as missing and
     * tabulated as null.
     */
    private static final double M = -Float.MAX_VALUE;
    private static final String CWMS_A = "DsumA.Flow.Inst.1Hour.0.Test002";
    private static final String CWMS_B = "DsumB.Stage.Inst.1Hour.0.Test002";
    /**
     * The empty part of these pathnames is filled with the block date by write before storing.
     */
    private static final String DSS_A = "/BASIN/DSUMA/FLOW//1HOUR/OBS/";
    private static final String DSS_B = "/BASIN/DSUMB/STAGE//1HOUR/OBS/";
    private static HttpServer _radar;
    /**
     * The login uses a copy of this element renamed "RADAR here", so rows with an empty source
     * show that name, and rows carrying this XML show "Other RADAR", as the first test's source
     * column checks.
     */
    private static String _sourceXml;
    @TempDir
    static Path _dir;
    /**
     * Set by open for the current test and hidden again by close.
     */
    private DataStatusSummary _summary;

    @BeforeAll
    static void loginAndStore() throws Exception {
        // Port 0 lets the system pick a free port; the URL is then built from the port the server
        // actually bound.
        _radar = RadarServer.start(0);
        String url = "http://127.0.0.1:" + _radar.getAddress().getPort() + RadarServer.ROOT;
        _sourceXml = "<source version=\"v1\" cwms_source_type=\"cwms_radar\" cwms_radar_url=\"" + url
                + "\" office_id=\"DSM\">Other RADAR</source>";
        DataAccessFactory factory = ServerSuiteUtil.login("DataStatusSummaryTest",
                CwmsLoginUtil.fromXml(_sourceXml.replace("Other RADAR", "RADAR here")).get(), "tester", new char[0])
                .getDataAccessFactory();
        // The first stored time, hour 0100 UTC; each following value is 3,600,000 ms, one hour,
        // later.
        long t0 = Instant.parse("2024-05-01T01:00:00Z").toEpochMilli();
        try (DataAccessKey key = factory.getDataAccessKey("store");
             Statement statement = key.get(Connection.class).orElseThrow().createStatement()) {
            // Clears every series id of office DSM so only this setup's two series exist for the
            // office, whatever earlier runs stored.
            statement.executeUpdate("DELETE FROM cwms_ts_id WHERE office_code IN"
                    + " (SELECT office_code FROM cwms_office WHERE office_id = 'DSM')");
            for (String id : List.of(CWMS_A, CWMS_B)) {
                // The loop variable is the constant itself, so the identity test gives A 10 values
                // and B 8.
                int n = id == CWMS_A ? HOURS : HOURS - 2;
                // Values run 10, 11, 12 and so on, one per hour, stored with the replace-all rule.
                factory.getDao(CwmsTimeSeriesDao.class).storeTimeSeries(key, TimeSeriesBuilder.createBuilder(
                        TimeSeriesIdentifierFactory.from(new OfficeId("DSM"), id, ZoneId.of("UTC")),
                        new Units(id == CWMS_A ? "cfs" : "ft"))
                        .withTimes(IntStream.range(0, n).mapToLong(i -> t0 + i * 3_600_000L).toArray())
                        .withValues(IntStream.range(0, n).mapToDouble(i -> 10 + i).toArray()).build(),
                        TimeSeriesStoreRule.REPLACE_ALL.getRuleConstant(), false);
            }
            factory.closeResource(key, true);
        }
        // DSS A: values 3, 4 missing and the last one (not counted: after the last value); DSS B: none missing
        write(DSS_A, new double[]{1, 2, 3, M, M, 6, 7, 8, 9, M});
        write(DSS_B, new double[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10});
    }

    /**
     * Writes a regular hourly series of these values, starting at 0100, into the temporary DSS
     * file through the launcher's bridge.
     */
    private static void write(String pathname, double[] values) {
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.fileName = dss();
        // Puts the block date into the pathname's empty part, the form the bridge writes.
        tsc.fullName = pathname.replace("//1HOUR", "/01MAY2024/1HOUR");
        tsc.units = "CFS";
        tsc.type = "INST-VAL";
        tsc.interval = 60;
        tsc.values = values;
        tsc.numberValues = values.length;
        // Times are HecTime minutes, so each index adds 60; for example, index 3 gives 0100 plus
        // 180 minutes, which is 0400.
        tsc.times = IntStream.range(0, values.length).map(i -> new HecTime("01May2024 0100").value() + 60 * i).toArray();
        // A nonzero status from the bridge fails the setup at once, rather than letting later
        // assertions fail on an absent series.
        assertEquals(0, new DataStatusSummaryMain.LocalDssManagerBridge().writeTS(tsc, 0, 0));
    }

    private static String dss() {
        return _dir.resolve("basin.dss").toString();
    }

    @AfterAll
    static void stopRadar() {
        _radar.stop(0);
    }

    @AfterEach
    void close() throws Exception {
        onEdt(() -> {
            _summary.setVisible(false); // stops its retrieval threads
            // Disposing all windows also removes the tabulate frame and the browser dialogs, so
            // later searches by class or title find only the current test's windows.
            Arrays.stream(Window.getWindows()).forEach(Window::dispose);
            return null;
        });
    }

    /** runs the callable on the event thread and gives its result (the other tests of this package use it too) */
    static <T> T onEdt(Callable<T> callable) throws Exception {
        // Carries the callable's value from the event thread back to the caller; invokeAndWait
        // blocks until the runnable has finished.
        AtomicReference<T> result = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(callable.call());
            } catch (Exception e) {
                // A Runnable can't throw checked exceptions, so they are wrapped; invokeAndWait
                // then reports the failure to the caller as an InvocationTargetException.
                throw new IllegalStateException(e);
            }
        });
        return result.get();
    }

    /** the frame as the launcher shows it, with the list file last used (may be null), then these rows (or none) */
    private void open(String listFile, List<String> lines) throws Exception {
        _summary = onEdt(() -> {
            // Uses the data access factory of the suite logged in by loginAndStore, so rows
            // without a source name resolve to that login, shown as "RADAR here".
            DataStatusSummary summary = new DataStatusSummary(null, TimeZone.getTimeZone("UTC"),
                    ServerSuiteUtil.getServerSuite().getDataAccessFactory(), 0,
                    new DataStatusSummaryMain.LocalDssManagerBridge(), null);
            // Set before the frame is shown; the first test relies on a frame opened with only
            // this file name showing the file's rows.
            summary.setLastFileName(listFile);
            summary.setVisible(true);
            // With null lines the frame keeps what it loads itself; the blank-row test relies on
            // an empty list offering a row 0 to type into.
            if (lines != null) {
                summary.setDataSetList(lines);
            }
            return summary;
        });
    }

    /** retrieves for 01May2024 0000-1200 and waits for each row's series */
    private void retrieve() throws Exception {
        onEdt(() -> {
            // The window from 0000 to 1200 covers every stored value from 0100 to 1000.
            _summary.updateTimeWindow(new HecTime("01May2024 0000"), new HecTime("01May2024 1200"));
            _summary.refreshAction();
            return null;
        });
        // Polls up to 200 times at 100 ms (20 s) until no row's container is still empty; on
        // timeout it just returns and the assertions report the failure.
        for (int i = 0; i < 200 && onEdt(() -> _summary._dataSetList.stream()
                .anyMatch(d -> d.getTsContainer().numberValues == 0)); i++) {
            Thread.sleep(100);
        }
    }

    /**
     * Gives one column of every row; JLabel cells are reduced to their text so assertions compare
     * plain strings.
     */
    private List<Object> column(DataStatusTableModel.COL col) throws Exception {
        return onEdt(() -> IntStream.range(0, _summary._dataSetList.size()).mapToObj(r -> {
            Object value = _summary._tableModel.getValueAt(r, col.ordinal());
            return value instanceof JLabel ? ((JLabel) value).getText() : value;
        }).collect(Collectors.toList()));
    }

    @Test
    void listOfDssAndCwmsSetsIsSavedReopenedAndRetrievedIntoStatusRows() throws Exception {
        // Row forms: "file:pathname" for DSS, ":id" for an id of the logged-in source, and "source
        // XML:id" for a source given by its own XML.
        List<String> lines = List.of(dss() + ":" + DSS_A, dss() + ":" + DSS_B, ":" + CWMS_A, _sourceXml + ":" + CWMS_B);
        open(null, lines);
        Path list = _dir.resolve("critical.dataStatus");
        // The file is created fresh here, so the save asks no replace question and is expected to
        // return 0.
        assertEquals(0, (int) onEdt(() -> _summary.saveDataStatusList(
                new SimpleFileOpeners().createFile(new Identifier(list.toString())), _summary.getCurrentList())));
        // The saved file holds exactly the list's lines in their order.
        assertEquals(lines, Files.readAllLines(list));
        // Drops the first frame before reopening; the after-each close runs again later on the
        // second frame.
        close();

        open(list.toString(), null);
        assertEquals(List.of("basin.dss", "basin.dss", "RADAR here", "Other RADAR"),
                column(DataStatusTableModel.COL.DATA_SOURCE_COL));
        retrieve();
        // Only DSS_A has missing values, at indices 3 and 4; its trailing missing value and
        // CWMS_B's shorter range add nothing.
        assertEquals(List.of("2", "0", "0", "0"), column(DataStatusTableModel.COL.MISSING_COL));
        // The last values are 0900 for DSS_A (its final value is missing), 1000 for DSS_B and
        // CWMS_A, and 0800 for CWMS_B's eight values.
        assertEquals(Stream.of("01May2024 0900", "01May2024 1000", "01May2024 1000", "01May2024 0800")
                .map(t -> new HecTime(t).toString(14)).collect(Collectors.toList()),
                column(DataStatusTableModel.COL.LAST_VAL_COL));
        for (int row = 0; row < 4; row++) { // the bar as the table draws it: more than one colour over the window
            int r = row;
            BufferedImage image = onEdt(() -> {
                int column = DataStatusTableModel.COL.QUALITY_COL.ordinal();
                // prepareRenderer gives the component configured for this row; it must be sized to
                // the cell, or it would paint nothing into the image.
                Component cell = _summary._table.prepareRenderer(_summary._table.getCellRenderer(r, column), r, column);
                cell.setSize(_summary._table.getCellRect(r, column, false).getSize());
                BufferedImage drawn = new BufferedImage(cell.getWidth(), cell.getHeight(), BufferedImage.TYPE_INT_RGB);
                cell.paint(drawn.getGraphics());
                return drawn;
            });
            // Samples the middle pixel row across the bar; more than two distinct colours must
            // appear.
            assertTrue(IntStream.range(0, image.getWidth()).map(x -> image.getRGB(x, image.getHeight() / 2))
                    .distinct().count() > 2, "row " + row);
        }
    }

    @Test
    void aNameTypedIntoTheBlankRowOfAnEmptyListIsAdded() throws Exception {
        open(null, null);
        onEdt(() -> {
            // Typing into row 0 of an empty list must turn the blank row into a data-set row.
            _summary._table.setValueAt(DSS_A, 0, DataStatusTableModel.COL.DATA_SET_COL.ordinal());
            return null;
        });
        assertEquals(List.of(DSS_A), column(DataStatusTableModel.COL.DATA_SET_COL));
    }

    @Test
    void closingTheReplaceQuestionKeepsTheExistingList() throws Exception {
        open(null, null);
        Path list = _dir.resolve("kept.dataStatus");
        // A file already exists, so saving over it must ask whether to replace it.
        Files.write(list, List.of("old:line"));
        CompletableFuture<Integer> status = new CompletableFuture<>();
        // Runs the save with invokeLater rather than onEdt, because it blocks on the modal
        // question; the future receives its status when the dialog ends.
        SwingUtilities.invokeLater(() -> status.complete(_summary.saveDataStatusList(
                new SimpleFileOpeners().openFile(new Identifier(list.toString()), false), List.of("new:line"))));
        Window question = null;
        // Polls up to 100 times at 100 ms for a visible dialog titled "Save".
        for (int i = 0; i < 100 && question == null; i++) {
            Thread.sleep(100);
            question = Arrays.stream(Window.getWindows()).filter(w -> w instanceof Dialog
                    && "Save".equals(((Dialog) w).getTitle()) && w.isVisible()).findFirst().orElse(null);
        }
        Window shown = question;
        assertTrue(shown != null, "no replace question");
        // Sends a window-closing event as the title bar would; the save must then return -2 and
        // leave the file's old line in place.
        SwingUtilities.invokeLater(() -> shown.dispatchEvent(new WindowEvent(shown, WindowEvent.WINDOW_CLOSING)));
        assertEquals(-2, (int) status.get(10, TimeUnit.SECONDS));
        assertEquals(List.of("old:line"), Files.readAllLines(list));
    }

    @Test
    void onlyTheEarliestLastValueOfAllSourcesIsBlue() throws Exception {
        // the DSS row (last value 0900) comes in a batch before the CWMS row's (0800)
        open(null, List.of(dss() + ":" + DSS_A, _sourceXml + ":" + CWMS_B));
        retrieve();
        // Only row 1 (CWMS_B, last value 0800) is blue; DSS_A's 0900 is later, even though its
        // batch arrives first.
        assertEquals(List.of(false, true), onEdt(() -> IntStream.range(0, 2).mapToObj(r -> Color.blue.equals(((JLabel)
                _summary._tableModel.getValueAt(r, DataStatusTableModel.COL.LAST_VAL_COL.ordinal())).getForeground()))
                .collect(Collectors.toList())));
    }

    @Test
    void tabulateShowsTheSelectedRowsValues() throws Exception {
        open(null, List.of(dss() + ":" + DSS_A));
        retrieve();
        JTable table = onEdt(() -> {
            // Selects row 0 and tabulates, then finds the visible data table frame by class and
            // the first JTable inside it.
            _summary._table.setRowSelectionInterval(0, 0);
            _summary.tabulateAction();
            return Arrays.stream(Window.getWindows()).filter(w -> w instanceof HecDataTableFrame && w.isVisible())
                    .map(w -> find(w, JTable.class, null)).findFirst().orElseThrow();
        });
        List<Object> shown = onEdt(() -> IntStream.range(0, table.getRowCount())
                .mapToObj(r -> table.getValueAt(r, 1)).collect(Collectors.toList()));
        // All ten values are listed, and every missing value, including the trailing one, shows as
        // null.
        assertEquals(Arrays.asList(1.0, 2.0, 3.0, null, null, 6.0, 7.0, 8.0, 9.0, null), shown);
    }

    @Test
    void missingSegmentsIncludeARunAtTheEndOfTheSeries() throws Exception {
        open(null, null);
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.interval = 60;
        // Two runs of missing values: one of length 1 at index 1, and one of length 2 at indices 3
        // and 4 that reaches the end.
        tsc.values = new double[]{1, M, 3, M, M};
        tsc.numberValues = 5;
        tsc.times = IntStream.range(0, 5).map(i -> new HecTime("01May2024 0100").value() + 60 * i).toArray();
        List<JLabel[]> segments = onEdt(() -> _summary.processMissingSegments(tsc, 0));
        // Each segment's first label gives the run length, so the run at the end must appear with
        // length 2.
        assertEquals(List.of("1", "2"), segments.stream().map(s -> s[0].getText()).collect(Collectors.toList()));
        // The third label of the end run is its start time: index 3 is 0100 plus 180 minutes,
        // which is 0400.
        assertEquals(new HecTime("01May2024 0400").toString(14), segments.get(1)[2].getText());
    }

    @Test
    void hostBrowsersAddTheDssPathnamesAndCatalogIdsChosen() throws Exception {
        // Points the DSS browser's initializer at the test file so that it lists that file's
        // pathnames.
        Lookups.forPath("hec.dssVue/BrowseDSS").lookup(IBrowserFactory.class).getInitializer().put("filename", dss());
        open(null, null);
        choose("Browse DSS...", "Select Pathnames", List.of(DSS_A, DSS_B));
        choose("Browse CWMSVue...", "Select Time Series Identifiers", List.of(CWMS_A, CWMS_B));
        assertEquals(List.of(DSS_A, DSS_B, CWMS_A, CWMS_B), column(DataStatusTableModel.COL.DATA_SET_COL));
        // Rows chosen in the DSS browser carry the file name, and those chosen in the CWMS browser
        // carry the logged-in source's name.
        assertEquals(List.of("basin.dss", "basin.dss", "RADAR here", "RADAR here"),
                column(DataStatusTableModel.COL.DATA_SOURCE_COL));
    }

    /** the Edit menu's item opens the host's browser; these names chosen in it are added */
    private void choose(String menuItem, String title, List<String> names) throws Exception {
        onEdt(() -> {
            // The menu item is found through the menu bar by its text and clicked on the event
            // thread.
            find(_summary.getJMenuBar(), AbstractButton.class, menuItem).doClick();
            Window browser = Arrays.stream(Window.getWindows())
                    .filter(w -> w instanceof Dialog && title.equals(((Dialog) w).getTitle()) && w.isVisible())
                    .findFirst().orElseThrow();
            @SuppressWarnings("unchecked")
            JList<String> list = find(browser, JList.class, "list");
            // Maps each wanted name to its index in the list's model, which must be a
            // DefaultListModel.
            list.setSelectedIndices(names.stream().mapToInt(n -> ((DefaultListModel<String>) list.getModel()).indexOf(n)).toArray());
            find(browser, AbstractButton.class, "add").doClick();
            return null;
        });
    }

    /** the component of the type named so (by its name or, for a button, its text) inside the container */
    private static <T extends Component> T find(Container container, Class<T> type, String name) {
        // A JMenu keeps its items in its popup, so getMenuComponents is needed to reach them.
        for (Component component : container instanceof javax.swing.JMenu
                ? ((javax.swing.JMenu) container).getMenuComponents() : container.getComponents()) {
            // A null name matches the first component of the type; the search is depth-first in
            // component order.
            if (type.isInstance(component) && (name == null || name.equals(component.getName())
                    || component instanceof AbstractButton && name.equals(((AbstractButton) component).getText()))) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type, name);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing in the tree matches.
        return null;
    }
}
