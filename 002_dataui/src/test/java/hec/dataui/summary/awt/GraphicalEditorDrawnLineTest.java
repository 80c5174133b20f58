package hec.dataui.summary.awt;

import static hec.dataui.summary.awt.DataStatusSummaryPlotTest.find;
import static hec.dataui.summary.awt.DataStatusSummaryTest.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;

import hec.dataui.tx.TsContainerDataSourceList;
import hec.dataui.tx.awt.VerifyDataDlg;
import hec.dataui.tx.awt.VerifyTSDataSetBase;
import hec.geometry.Scale;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.Viewport;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JToggleButton;

import rma.swing.RmaJTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The editor's Multi-point Edit tool (the plot's edit adapter made by its class name, InterpolationLineAdapter): a line
 * clicked onto the plot, finished by a double click, sets the estimates of the rows under it to the line's values.
 */
@Timeout(60)
class GraphicalEditorDrawnLineTest {
    private static final double M = -Float.MAX_VALUE;

    @AfterEach
    void close() throws Exception {
        onEdt(() -> {
            Arrays.stream(Window.getWindows()).forEach(Window::dispose);
            return null;
        });
    }

    @Test
    void aLineDrawnOverTheGapSetsTheEstimatesOnTheLine() throws Exception {
        int t0 = new HecTime("01May2024 0100").value();
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.fullName = "/BASIN/LINE/FLOW/01May2024/1HOUR/OBS/";
        tsc.units = "CFS";
        tsc.type = "INST-VAL";
        tsc.interval = 60;
        tsc.values = new double[] {100, 104, M, M, 112, 108};
        tsc.numberValues = tsc.values.length;
        tsc.times = IntStream.range(0, tsc.numberValues).map(i -> t0 + 60 * i).toArray();
        VerifyDataDlg dlg = onEdt(() -> {
            VerifyDataDlg d = new VerifyDataDlg(new TsContainerDataSourceList(new HecTime("01May2024 0000"),
                    new HecTime("01May2024 1200"), List.of(tsc), TimeZone.getTimeZone("UTC")));
            d.setSize(1000, 800);
            d.setVisible(true);
            return d;
        });
        RmaJTable table = find(dlg, RmaJTable.class);
        for (int i = 0; i < 100 && onEdt(() -> !(table.getModel() instanceof VerifyTSDataSetBase)); i++) {
            Thread.sleep(100);
        }
        Viewport viewport = onEdt(() -> {
            AbstractButton tool = toggle(dlg, "Multi-point Edit");
            tool.doClick();
            return ((G2dPanel) tool.getParent().getParent()).getViewport();
        });
        Scale scale = onEdt(viewport::getScale);
        int[] x = {scale.e2x(t0 + 60), scale.e2x(t0 + 240)}; // 02:00 to 05:00
        int[] y = {scale.n2y(90), scale.n2y(120)};
        onEdt(() -> {
            press(viewport, x[0], y[0], 1);
            press(viewport, x[1], y[1], 1);
            press(viewport, x[1], y[1], 2);
            return null;
        });

        double[] estimates = onEdt(() -> ((VerifyTSDataSetBase) table.getModel()).getEstimateData().clone());
        double x0 = scale.x2e(x[0]);
        double x1 = scale.x2e(x[1]);
        double y0 = scale.y2n(y[0]);
        double y1 = scale.y2n(y[1]);
        for (int row = 1; row <= 4; row++) {
            assertEquals(y0 + (y1 - y0) * (t0 + 60 * row - x0) / (x1 - x0), estimates[row], 1e-6, "row " + row);
        }
        assertEquals(M, estimates[5], 1, "the row after the line keeps no estimate");
    }

    private static AbstractButton toggle(Container container, String text) {
        for (Component c : container.getComponents()) {
            if (c instanceof JToggleButton && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
            AbstractButton found = c instanceof Container ? toggle((Container) c, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void press(Component c, int x, int y, int clicks) {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                InputEvent.BUTTON1_DOWN_MASK, x, y, clicks, false, MouseEvent.BUTTON1));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, clicks, false,
                MouseEvent.BUTTON1));
    }
}
