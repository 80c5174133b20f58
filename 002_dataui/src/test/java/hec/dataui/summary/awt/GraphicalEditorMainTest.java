/*
 * Tests the Graphical Editor that GraphicalEditorMain.show opens on one series of a temporary DSS
 * file. open writes six values, two of them missing, reads them back through the shared bridge,
 * shows the editor on that container and waits for its table model. The tests edit and save then
 * re-read the file, type a non-number as an estimate, reload away an unsaved edit, insert a time
 * into an irregular series, and draw a Multi-point Edit line on the plot. Actions that open modal
 * dialogs start with invokeLater and are answered from the test thread through visible and click,
 * since onEdt would block while they show.
 */
package hec.dataui.summary.awt;

import static hec.dataui.summary.awt.DataStatusSummaryPlotTest.find;
import static hec.dataui.summary.awt.DataStatusSummaryTest.onEdt;
import static hec.dataui.summary.awt.DataStatusSummaryValidateTest.button;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import hec.dataui.tx.TsContainerDataSourceList;
import hec.dataui.tx.awt.InputDateDialog;
import hec.dataui.tx.awt.VerifyDataDlg;
import hec.dataui.tx.awt.VerifyTSDataSetBase;
import hec.geometry.Scale;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.Viewport;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import rma.swing.RmaJTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Graphical Editor (VerifyDataDlg in mode 0) as GraphicalEditorMain opens it on a series of a DSS file.
 * (The Multi-point Edit test was written by developer E.)
 */
@Timeout(60)
class GraphicalEditorMainTest {
    /**
     * The missing-value marker; the arrays compare it exactly after a save.
     */
    private static final double M = -Float.MAX_VALUE;
    private static final String PATHNAME = "/BASIN/EDIT/FLOW/01May2024/1HOUR/OBS/";
    /**
     * One bridge writes and reads every series, so saves and read-backs use the same DSS access.
     */
    private static final DataStatusSummaryMain.LocalDssManagerBridge BRIDGE = new DataStatusSummaryMain.LocalDssManagerBridge();
    @TempDir
    Path _dir;
    private String _dss;
    private VerifyDataDlg _dlg;
    private RmaJTable _table;

    /** the editor as GraphicalEditorMain opens it, on the series written to a DSS file (interval 0: irregular) */
    private void open(String pathname, int interval) throws Exception {
        _dss = _dir.resolve("edit.dss").toString();
        // Values at 0100 to 0600; indices 2 and 3 are missing.
        write(pathname, interval, new double[] {100, 104, M, M, 112, 108});
        // Reads the series back, so the editor is given the container as the file holds it.
        TimeSeriesContainer tsc = read(pathname);
        _dlg = onEdt(() -> {
            VerifyDataDlg dlg = GraphicalEditorMain.show(new TsContainerDataSourceList(new HecTime("01May2024 0000"),
                    new HecTime("01May2024 1200"), List.of(tsc), TimeZone.getTimeZone("UTC")), BRIDGE);
            dlg.setVisible(true);
            return dlg;
        });
        _table = find(_dlg, RmaJTable.class);
        // Waits up to 10 s for the table model to become VerifyTSDataSetBase, which model() casts
        // to.
        for (int i = 0; i < 100 && onEdt(() -> !(_table.getModel() instanceof VerifyTSDataSetBase)); i++) {
            Thread.sleep(100);
        }
    }


    @AfterEach
    void close() throws Exception {
        onEdt(() -> {
            // Disposing every window closes the editor and any question left open.
            Arrays.stream(Window.getWindows()).forEach(Window::dispose);
            return null;
        });
    }

    @Test
    void editSavedToTheDssFileAndReadBack() throws Exception {
        open(PATHNAME, 60);
        // Row 1 changes from 104 to 120.
        edit(1, "120");
        onEdt(() -> {
            _dlg.saveAction();
            return null;
        });
        // Only row 1 changes; the missing values stay missing after the save.
        assertArrayEquals(new double[] {100, 120, M, M, 112, 108}, read(PATHNAME).values);
    }

    @Test
    void aNonNumberTypedAsEstimateLeavesItEmptyAndTheValueSaved() throws Exception {
        open(PATHNAME, 60);
        onEdt(() -> {
            // Types text that is not a number into the estimate column of row 1.
            _table.editCellAt(1, _table.convertColumnIndexToView(model().getEstimateDataColumnIndex()));
            ((JTextComponent) _table.getEditorComponent()).setText("abc");
            _table.getCellEditor().stopCellEditing();
            return null;
        });
        // The estimate stays the missing marker after the non-number.
        assertEquals(M, model().getEstimateData()[1]);
        onEdt(() -> {
            _table.setRowSelectionInterval(1, 1);
            // Accepting an empty estimate must leave the saved values exactly as written.
            _dlg.acceptEstimateAction();
            _dlg.saveAction();
            return null;
        });
        assertArrayEquals(new double[] {100, 104, M, M, 112, 108}, read(PATHNAME).values);
    }

    @Test
    void reloadDiscardsAnUnsavedEdit() throws Exception {
        open(PATHNAME, 60);
        edit(1, "120");
        assertEquals(120, model().getRevisedData()[1]);
        // invokeLater is used because the reload asks its question modally.
        SwingUtilities.invokeLater(_dlg::reloadAction);
        click(JDialog.class, "Yes");  // "Are you sure you want to reload and lose all changes?"
        // Polls up to 10 s until the revised value is back at 104.
        for (int i = 0; i < 100 && onEdt(() -> model().getRevisedData()[1] != 104); i++) {
            Thread.sleep(100);
        }
        assertEquals(104, model().getRevisedData()[1]);
        // The file was never saved, so it still holds 104.
        assertEquals(104, read(PATHNAME).values[1]);
    }

    @Test
    void insertedTimeAddsARowThatIsSaved() throws Exception {
        // Interval 0 with an irregular pathname makes open write an irregular series.
        String irregular = "/BASIN/EDIT/FLOW/01May2024/IR-DAY/OBS/";
        open(irregular, 0);
        // insertDate opens the date input modally, so it runs through invokeLater.
        SwingUtilities.invokeLater(() -> model().insertDate(4, _table));
        InputDateDialog input = visible(InputDateDialog.class);
        onEdt(() -> {
            input.setValue("01May2024 0530");  // between the last two values
            return null;
        });
        click(InputDateDialog.class, "OK");
        int t0 = new HecTime("01May2024 0100").value();
        // Waits up to 10 s until the row count grows past 6.
        for (int i = 0; i < 100 && onEdt(() -> model().getRowCount() == 6); i++) {
            Thread.sleep(100);
        }
        // In minutes: 0500 is t0 + 240, the inserted 0530 is t0 + 270, and 0600 is t0 + 300; the
        // new row sits at index 5.
        assertArrayEquals(new int[] {t0, t0 + 60, t0 + 120, t0 + 180, t0 + 240, t0 + 270, t0 + 300}, model().getTimes());
        // Row 5 is the inserted time.
        edit(5, "106");
        onEdt(() -> {
            _dlg.saveAction();
            return null;
        });
        TimeSeriesContainer saved = read(irregular);
        // The saved file holds all seven times in the model's order.
        assertArrayEquals(model().getTimes(), saved.times);
        assertEquals(106, saved.values[5]);
    }

    @Test
    void aLineDrawnWithMultiPointEditSetsTheEstimatesOnTheLine() throws Exception {
        // the plot's edit adapter made by its class name (InterpolationLineAdapter): a line clicked onto the plot,
        // finished by a double click, sets the estimates of the rows under it to the line's values
        open(PATHNAME, 60);
        int t0 = new HecTime("01May2024 0100").value();
        Viewport viewport = onEdt(() -> {
            // The tool is found by its text, and its parent's parent is the plot panel whose
            // viewport receives the clicks.
            AbstractButton tool = button(_dlg, "Multi-point Edit");
            tool.doClick();
            return ((G2dPanel) tool.getParent().getParent()).getViewport();
        });
        Scale scale = onEdt(viewport::getScale);
        // Converts times and values to pixels: the line runs from (0200, 90) to (0500, 120).
        int[] x = {scale.e2x(t0 + 60), scale.e2x(t0 + 240)}; // 02:00 to 05:00
        int[] y = {scale.n2y(90), scale.n2y(120)};
        onEdt(() -> {
            // Two single clicks place the endpoints, and a double click at the second point
            // finishes the line.
            press(viewport, x[0], y[0], 1);
            press(viewport, x[1], y[1], 1);
            press(viewport, x[1], y[1], 2);
            return null;
        });

        double[] estimates = onEdt(() -> model().getEstimateData().clone());
        // The expected values use the endpoints converted back from pixels, since rounding to
        // whole pixels shifts them slightly.
        double x0 = scale.x2e(x[0]);
        double x1 = scale.x2e(x[1]);
        double y0 = scale.y2n(y[0]);
        double y1 = scale.y2n(y[1]);
        for (int row = 1; row <= 4; row++) {
            // Linear interpolation: row 1 (0200) gets y0, row 4 (0500) gets y1, and rows 2 and 3
            // fall between them.
            assertEquals(y0 + (y1 - y0) * (t0 + 60 * row - x0) / (x1 - x0), estimates[row], 1e-6, "row " + row);
        }
        // Row 5 (0600) lies past the line's end, so its estimate stays missing.
        assertEquals(M, estimates[5], 1, "the row after the line keeps no estimate");
    }

    /** a value typed in the Estimate/Entry column of the row, then Accept */
    private void edit(int row, String value) throws Exception {
        onEdt(() -> {
            // Types the value, selects the row, then accepts the estimate into the revised data.
            _table.setValueAt(value, row, model().getEstimateDataColumnIndex());
            _table.setRowSelectionInterval(row, row);
            _dlg.acceptEstimateAction();
            return null;
        });
    }

    /**
     * Polls up to 200 times at 100 ms, checking on the event thread for a visible window of the
     * type, and fails with an AssertionError if none appears.
     */
    static <T extends Window> T visible(Class<T> type) throws Exception {
        for (int i = 0; i < 200; i++) {
            T window = onEdt(() -> Arrays.stream(Window.getWindows()).filter(w -> type.isInstance(w) && w.isVisible())
                    .map(type::cast).findFirst().orElse(null));
            if (window != null) {
                return window;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** clicks the button of the text in the window of the type shown */
    private static void click(Class<? extends Window> type, String text) throws Exception {
        Window window = visible(type);
        onEdt(() -> {
            button(window, text).doClick();
            return null;
        });
    }

    private static void press(Component c, int x, int y, int clicks) {
        // The press and the release are dispatched straight to the component with the same click
        // count; the release carries no button mask.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                InputEvent.BUTTON1_DOWN_MASK, x, y, clicks, false, MouseEvent.BUTTON1));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, clicks, false,
                MouseEvent.BUTTON1));
    }

    private VerifyTSDataSetBase model() {
        return (VerifyTSDataSetBase) _table.getModel();
    }

    private void write(String pathname, int interval, double[] values) {
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.fileName = _dss;
        tsc.fullName = pathname;
        tsc.units = "CFS";
        tsc.type = "INST-VAL";
        tsc.interval = interval;
        tsc.values = values;
        tsc.numberValues = values.length;
        int t0 = new HecTime("01May2024 0100").value();
        tsc.times = IntStream.range(0, values.length).map(i -> t0 + 60 * i).toArray();
        // The bridge's status must be 0, or the test stops before the editor opens.
        assertEquals(0, BRIDGE.writeTS(tsc, 0, 1));
    }

    private TimeSeriesContainer read(String pathname) {
        return BRIDGE.readTS(new DSSIdentifier(_dss, pathname), false);
    }
}
