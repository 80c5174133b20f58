/*
 * Writes a ten-value hourly series with two missing values to a DSS file in a temporary folder,
 * loads it into a DataStatusSummary and waits for the row to be retrieved. It then opens the plot
 * for the selected row and checks the plotted values. It paints the viewport to an image to check
 * where the line is drawn and where it breaks. Finally it opens the missing-data segments window
 * to check the single run reported there. Helpers read a pixel column and search component trees,
 * and every window is disposed after each test.
 */
package hec.dataui.summary.awt;

import static hec.dataui.summary.awt.DataStatusSummaryTest.onEdt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.geometry.Scale;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.TimeSeriesDataSetBase;
import hec.gfx2d.Viewport;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.IntStream;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 2 of the Data Status Summary: a retrieved row plotted (View, Plot) and its missing-data segments shown (View,
 * Missing Data Segments).
 */
class DataStatusSummaryPlotTest {
    /**
     * Missing-value marker; VALUES has it at indexes 3 and 4, which with hourly times from 0100
     * are the values at 0400 and 0500.
     */
    private static final double M = -Float.MAX_VALUE;
    private static final String PATHNAME = "/BASIN/PLOTA/FLOW/01May2024/1HOUR/OBS/";
    private static final double[] VALUES = {1, 2, 3, M, M, 6, 7, 8, 9, 10};
    @TempDir
    Path _dir;
    private DataStatusSummary _summary;

    @AfterEach
    void close() throws Exception {
        onEdt(() -> {
            _summary.setVisible(false);
            Arrays.stream(Window.getWindows()).forEach(Window::dispose);
            return null;
        });
    }

    @Test
    void plotAndMissingSegmentsOfTheSelectedRow() throws Exception {
        String dss = _dir.resolve("plot.dss").toString();
        TimeSeriesContainer stored = new TimeSeriesContainer();
        stored.fileName = dss;
        stored.fullName = PATHNAME;
        stored.units = "CFS";
        stored.type = "INST-VAL";
        // An interval of 60 with times stepped 60 apart puts value i at 0100 plus i hours, so the
        // last value is at 1000.
        stored.interval = 60;
        stored.values = VALUES;
        stored.numberValues = VALUES.length;
        int t0 = new HecTime("01May2024 0100").value();
        stored.times = IntStream.range(0, VALUES.length).map(i -> t0 + 60 * i).toArray();
        // The write must return 0 before the summary is built.
        assertEquals(0, new DataStatusSummaryMain.LocalDssManagerBridge().writeTS(stored, 0, 0));

        _summary = onEdt(() -> {
            // The data set list entry joins the file name and pathname with a colon.
            DataStatusSummary summary = new DataStatusSummary(null, TimeZone.getTimeZone("UTC"), null, 0,
                    new DataStatusSummaryMain.LocalDssManagerBridge(), null);
            summary.setVisible(true);
            summary.setDataSetList(List.of(dss + ":" + PATHNAME));
            return summary;
        });
        onEdt(() -> {
            // The window 0000 to 1200 covers all ten values, 0100 through 1000.
            _summary.updateTimeWindow(new HecTime("01May2024 0000"), new HecTime("01May2024 1200"));
            _summary.refreshAction();
            return null;
        });
        // Polls up to 200 times at 100 ms, about 20 seconds, until the row's container holds
        // values; the next assert fails if it never fills.
        for (int i = 0; i < 200 && onEdt(() -> _summary._dataSetList.get(0).getTsContainer().numberValues == 0); i++) {
            Thread.sleep(100);
        }
        assertEquals(VALUES.length, (int) onEdt(() -> _summary._dataSetList.get(0).getTsContainer().numberValues));

        // the plot: a window titled with the pathname, drawing the row's series
        G2dDialog plot = onEdt(() -> {
            _summary._table.setRowSelectionInterval(0, 0);
            // With row 0 selected, plotAction must open a visible G2dDialog; orElseThrow fails the
            // test if none is found.
            _summary.plotAction();
            return (G2dDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof G2dDialog && w.isVisible())
                    .findFirst().orElseThrow();
        });
        assertEquals(PATHNAME, plot.getTitle());
        Viewport viewport = plot.getG2dPanel().getViewport();
        // The first glyph's data set holds the plotted series; only its first numberValues entries
        // are compared, and they keep the missing markers.
        TimeSeriesContainer plotted = ((TimeSeriesDataSetBase) viewport.getGlyphs().get(0).getG2dObject()).getData();
        assertArrayEquals(VALUES, Arrays.copyOf(plotted.values, plotted.numberValues));
        BufferedImage image = onEdt(() -> {
            // Paints the viewport into an RGB image of the viewport's own size, apart from any
            // screen.
            BufferedImage img = new BufferedImage(viewport.getWidth(), viewport.getHeight(), BufferedImage.TYPE_INT_RGB);
            viewport.paint(img.getGraphics());
            return img;
        });
        Scale scale = viewport.getScale();
        int line = Color.blue.getRGB();
        // drawn from the first value to the third, broken where values 4 and 5 are missing
        assertTrue(column(image, scale.e2x(t0 + 60)).contains(line));
        // t0 + 60 is 0200, between the first two values, while t0 + 210 is 0430, between the two
        // missing values, so no line pixel may lie in that column.
        assertTrue(!column(image, scale.e2x(t0 + 210)).contains(line));

        // the missing data segments: one run of two values, from 0400 to 0600
        Frame missing = onEdt(() -> {
            _summary.missingSegmentsAction();
            return (Frame) Arrays.stream(Window.getWindows())
                    .filter(w -> w instanceof Frame && "Missing Data Segments".equals(((Frame) w).getTitle()) && w.isVisible())
                    .findFirst().orElseThrow();
        });
        // find returns null when absent, so the JTable is searched for inside the panel and
        // checked for null.
        MissingDataScrollPanel panel = find(missing, MissingDataScrollPanel.class);
        JTable table = find(panel, JTable.class);
        assertNotNull(table);
        // Row 0 gives count 2 in column 0 and start and end in columns 2 and 3 in HecTime style
        // 14; the end, 0600, is one hour after the last missing value at 0500.
        assertEquals(List.of("2", new HecTime("01May2024 0400").toString(14), new HecTime("01May2024 0600").toString(14)), onEdt(() -> List.of(
                ((JLabel) table.getValueAt(0, 0)).getText(), ((JLabel) table.getValueAt(0, 2)).getText(),
                ((JLabel) table.getValueAt(0, 3)).getText())));
        JScrollPane scrollPane = find(missing, JScrollPane.class);
        // The panel must take exactly the scroll pane viewport's width.
        assertEquals((int) onEdt(() -> scrollPane.getViewport().getWidth()), (int) onEdt(panel::getWidth));
    }

    private static List<Integer> column(BufferedImage image, int x) {
        // Every pixel down column x, top to bottom, as RGB ints; x must lie inside the image or
        // getRGB throws.
        return IntStream.range(0, image.getHeight()).mapToObj(y -> image.getRGB(x, y)).toList();
    }

    /** the first component of the type in the container, null when none (QualityColorLegendTest uses it too) */
    static <T extends Component> T find(Container container, Class<T> type) {
        // Depth first: each component is tested before its children, and a child's whole subtree
        // is searched before its next sibling.
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
