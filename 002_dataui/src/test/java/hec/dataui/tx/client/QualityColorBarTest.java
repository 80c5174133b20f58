/*
 * Paints a quality colour bar for four values into an image and checks one pixel inside each
 * value's span. It then drives the colour editor and records what the editor hands to its parent.
 * The parent is a lambda whose single method collects each string applied. The editor is built,
 * changed, applied and disposed in one event-thread task. The table helpers read the panel's
 * parallel lists of name fields and colour combo boxes by index.
 */
package hec.dataui.tx.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.heclib.util.ColorBase;
import hec.io.TimeSeriesContainer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Job 11 and the quality colour bar: the bar the legend explains, and the editor handing the colours changed to its
 * parent.
 */
class QualityColorBarTest {

    @Test
    void barDrawsEachValuesQualityColourUpToTheNextTime() {
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.times = new int[] {0, 60, 120, 180};
        tsc.values = new double[] {1., 2., 3., -3.4028234663852886E38};
        tsc.numberValues = 4;
        tsc.quality = new int[] {2, 8, 16, 0}; // validated, questionable, rejected bits; the last value is missing
        tsc.startTime = 0;
        tsc.endTime = 240;
        QualityColorBar bar = new QualityColorBar();
        // Limits of 0 to 240 across a bar 240 pixels wide give one pixel per time unit. So x=30
        // lies in the first value's span, 0 to 60, x=90 lies in the second, and so on; the last
        // span runs to endTime 240.
        bar.setXLimits(0, 240);
        bar.setData(tsc);
        bar.setSize(new Dimension(240, 10));
        bar.recompute();
        BufferedImage image = new BufferedImage(240, 10, BufferedImage.TYPE_INT_RGB);
        bar.paintIcon(null, image.getGraphics(), 0, 0);
        // Validated shows as DarkGreen, questionable as yellow, rejected as red and missing as
        // black.
        assertEquals(ColorBase.getColorFromName("DarkGreen"), new Color(image.getRGB(30, 5)));
        assertEquals(Color.yellow, new Color(image.getRGB(90, 5)));
        assertEquals(Color.red, new Color(image.getRGB(150, 5)));
        assertEquals(Color.black, new Color(image.getRGB(210, 5)));
    }

    @Test
    void editorHandsTheChangedColoursAndNoReportTimeToItsParent() throws Exception {
        List<String> applied = new ArrayList<>();
        // IQualityColorBar is used as a single-method interface: each applied setting string lands
        // in the list.
        IQualityColorBar parent = applied::add;
        SwingUtilities.invokeAndWait(() -> {
            QualityColorBarEditor editor = new QualityColorBarEditor(parent, null, "Valid,Red");
            try {
                assertTrue(rows(editor._colorTablePanel).contains("Valid:Red"));
                combo(editor._colorTablePanel, "Questionable").setSelectedItem("Orange");
                editor.setNoReportTime("6");
                // The parent gets one string: the no-report time first, then the colours as
                // name,colour pairs.
                editor.apply_action();
            } finally {
                // Disposed even when an assertion fails inside the task.
                editor.dispose();
            }
        });
        assertEquals(List.of("No Report Time,6,Valid,Red,Questionable,Orange"), applied);
    }

    /** the rows of the colour table, "name:colour" */
    private static List<String> rows(ColorEditorTablePanel panel) {
        List<String> rows = new ArrayList<>();
        // Name fields and combo boxes are parallel lists, so index i is one row.
        for (int i = 0; i < panel._colorCombos.size(); i++) {
            rows.add(panel._nameFields.get(i).getText() + ":" + panel._colorCombos.get(i).getSelectedItem());
        }
        return rows;
    }

    private static JComboBox<String> combo(ColorEditorTablePanel panel, String name) {
        for (int i = 0; i < panel._nameFields.size(); i++) {
            if (panel._nameFields.get(i).getText().equals(name)) {
                return panel._colorCombos.get(i);
            }
        }
        // Fails and lists the rows present when no name matches.
        throw new AssertionError(name + " not in " + rows(panel));
    }
}
