/*
 * Opens View > Quality Color Legend on a summary window twice, on the event thread, and checks the
 * rows the legend shows. showLegend clicks the menu item found by a recursive walk of the menu bar
 * and takes the visible QualityColorBarLegend window. It reads the legend's colour table as name
 * and colour pairs, pairing each combo box with the text field before it, then adds the text
 * fields that sit directly in the legend's content pane. Any windows left open are disposed after
 * each test.
 */
package hec.dataui.summary.awt;

import static hec.dataui.summary.awt.DataStatusSummaryPlotTest.find;
import static org.junit.jupiter.api.Assertions.assertEquals;

import hec.dataui.tx.client.ColorEditorTablePanel;
import hec.dataui.tx.client.QualityColorBarLegend;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Job 6: View > Quality Color Legend shows the quality colours the bars use, the user's colours over the defaults.
 */
class QualityColorLegendTest {

    @AfterEach
    void close() throws Exception {
        // Disposes every window on the event thread, so a legend from one test cannot be found by
        // the next test's search of Window.getWindows().
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
    }

    @Test
    void legendShowsTheDefaultQualityColoursWithTheUsersOnes() throws Exception {
        List<List<String>> shown = new ArrayList<>();
        // Both showings run in one event-thread task; their rows are collected in a list because
        // the lambda cannot return them.
        SwingUtilities.invokeAndWait(() -> {
            DataStatusSummary summary = new DataStatusSummary(null, TimeZone.getTimeZone("UTC"), null, 0, null, null);
            summary.setIconQualityInformation("Valid,Blue");
            summary.setNoReportHours(6);
            shown.add(showLegend(summary));
            // shown again: the legend takes the new settings
            summary.setIconQualityInformation("Valid,Red");
            shown.add(showLegend(summary));
        });
        // Valid takes the colour set above and the others keep their defaults. The no-report hours
        // of 6 appear as 6.0 in the legend's last line.
        assertEquals(List.of("Valid:Blue", "Questionable:Yellow", "Rejected:Red", "Missing:Black", "No Report:DarkGray",
                "Not Checked:Blue", " Data shows no report after 6.0 hours"), shown.get(0));
        // The second showing reflects the colour changed after the first one.
        assertEquals("Valid:Red", shown.get(1).get(0));
    }

    /** View > Quality Color Legend: the rows of the legend shown, "name:colour", then its no-report line */
    private static List<String> showLegend(DataStatusSummary summary) {
        item(summary.getJMenuBar(), "Quality Color Legend").doClick();
        // Only a visible legend counts, since the first showing's window may still be among
        // Window.getWindows() when the second one is looked up.
        Window legend = Arrays.stream(Window.getWindows()).filter(w -> w instanceof QualityColorBarLegend && w.isVisible())
                .findFirst().orElseThrow();
        List<String> rows = new ArrayList<>();
        String name = null;
        // A combo box takes its row name from the last text field met before it, so the table must
        // list each name field ahead of its combo box.
        for (Component c : find(legend, ColorEditorTablePanel.class).getComponents()) {
            if (c instanceof JTextField) {
                name = ((JTextField) c).getText();
            } else if (c instanceof JComboBox) {
                rows.add(name + ":" + ((JComboBox<?>) c).getSelectedItem());
            }
        }
        // Text fields placed straight in the content pane, such as the no-report line, are added
        // after the table rows.
        for (Component c : ((QualityColorBarLegend) legend).getContentPane().getComponents()) {
            if (c instanceof JTextField) {
                rows.add(((JTextField) c).getText());
            }
        }
        return rows;
    }

    /**
     * Depth-first search of the menu tree. A matching item is returned before its own sub-elements
     * are searched, and null means nothing below matched.
     */
    private static JMenuItem item(MenuElement menu, String text) {
        for (MenuElement element : menu.getSubElements()) {
            if (element instanceof JMenuItem && text.equals(((JMenuItem) element).getText())) {
                return (JMenuItem) element;
            }
            JMenuItem found = item(element, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
