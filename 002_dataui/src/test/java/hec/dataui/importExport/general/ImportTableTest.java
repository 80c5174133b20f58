/*
 * Exercises ImportTable over ImportTableModel inside invokeAndWait. The table is driven by
 * replayed text instructions, by its actions after setting _row and _column, or by mouse events on
 * a shown frame. The tests then check the model's cell and column actions and the events a
 * recording ImportControl receives. Action values follow the model: 1 skipped, 10 to 21 date or
 * time columns, 51 a pathname part row, and 100 and up data sets numbered in column order.
 */
package hec.dataui.importExport.general;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.heclib.util.HecTime;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Job 9: the spreadsheet import table marks cells to skip, date/time and data columns and tells its import control.
 */
class ImportTableTest {

    /** an import control that keeps what the table told it */
    private static final class Control implements ImportControl {
        /**
         * Each entry is an event's command and id, or "clearAll", in the order received.
         */
        final List<String> _events = new ArrayList<>();

        @Override
        public void update(Observable o, Object arg) {
            // The table's ActionEvent arrives as the Observable argument.
            ActionEvent event = (ActionEvent) arg;
            _events.add(event.getActionCommand() + " " + event.getID());
        }

        @Override
        public void clearAll() {
            _events.add("clearAll");
        }
    }

    private static Vector<Object> row(Object... cells) {
        // One spreadsheet row; rows may differ in length.
        return new Vector<>(List.of(cells));
    }

    @Test
    void skippedCellsKeepTheirSkipWhenColumnsBecomeDataSets() throws Exception {
        Vector<Vector<Object>> grid = new Vector<>(List.of(row("Date", "Time", "Flow", "Stage"),
                row("01Jan2024", "0100", "10.5", "2.0"), row("01Jan2024", "0200", "11", "2.1"), row("note")));
        Control control = new Control();
        SwingUtilities.invokeAndWait(() -> {
            ImportTable table = new ImportTable(null);
            ImportTableModel model = new ImportTableModel(grid);
            table.setModel(model);
            table.setImportControl(control);
            // "skip r 0" skips the whole row r, since column 0 stands for the row; columns 1 and 2
            // become date and time, and setallcolumns makes the remaining columns 3 and 4 data
            // sets.
            table.runInstructions(new Vector<>(List.of("skip 0 0", "skip 3 0", "setcolumn 1 11", "setcolumn 2 12", "setallcolumns")));

            assertEquals(2, table.getNumberDataSets());
            assertEquals(List.of("setAllColumns 2"), control._events);
            // Row 0 was skipped first, so column 3 keeps action 1 there even after it becomes a
            // data column.
            assertEquals(1, model.getCellAction(0, 3)); // the header row stays skipped
            // Data sets number by column: column 3 is 100 and column 4 is 101.
            assertEquals(100, model.getCellAction(1, 3));
            assertEquals(101, model.getCellAction(2, 4));
            assertEquals(11, model.getCellAction(1, 1));
            // Row 3 has a single cell, but its skip covers every column, so the row counts as
            // skipped.
            assertTrue(model.isSkippedRow(3));
            // For column 3, 'A' + (3 - 1) % 26 gives C, and (3 - 1) / 26 is 0, which ends the
            // loop.
            assertEquals("C", model.getColumnName(3));

            // Clearing data set 1, column 4, resets its cells to 0 and leaves one data set.
            table.clearDataColumn(1);
            assertEquals(0, model.getCellAction(2, 4));
            assertEquals(1, table.getNumberDataSets());

            table.clearAll();
            assertEquals("clearAll", control._events.get(control._events.size() - 1));
            // clearAll also drops the header row's skip and tells the control.
            assertEquals(0, model.getCellAction(1, 3));
            table.done();
        });
    }

    @Test
    void rightClicksOnTheTableSkipACellAndMakeAColumnADataSet() throws Exception {
        Vector<Vector<Object>> grid = new Vector<>(List.of(row("Flow", "Stage"), row("10.5", "2.0")));
        Control control = new Control();
        SwingUtilities.invokeAndWait(() -> {
            ImportTable table = new ImportTable(null);
            ImportTableModel model = new ImportTableModel(grid);
            table.setModel(model);
            table.setImportControl(control);
            JFrame frame = new JFrame();
            // The frame is shown so that cell and header rectangles have real positions for the
            // mouse events.
            frame.add(table.getScrollPane());
            frame.setSize(300, 200);
            frame.setVisible(true);
            try {
                // A right click on row 0, column 2 fills _popup, whose Skip Cell skips only that
                // cell.
                rightClick(table, table.getCellRect(0, 2, true));
                item(table._popup, "Skip Cell").doClick();
                Rectangle header = table.getTableHeader().getHeaderRect(1);
                // A right click on column 1's header; Set Data Column then makes column 1 data set
                // 100 and sends the control one dataSet event.
                table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0,
                        InputEvent.META_DOWN_MASK, header.x + 5, header.y + 5, 1, false, MouseEvent.BUTTON3));
                item(table._popup, "Set Data Column").doClick();
            } finally {
                frame.dispose();
            }
            assertEquals(1, model.getCellAction(0, 2));
            assertEquals(100, model.getCellAction(1, 1));
            assertEquals(List.of("dataSet 0"), control._events);
        });
    }

    @Test
    void monthYearColumnIsNoDayColumn() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ImportTable table = new ImportTable(null);
            ImportTableModel model = new ImportTableModel(new Vector<>(List.of(row("15", "May2024"))));
            table.setModel(model);
            // The first submenu of the column popup holds the date and time choices.
            JMenu dateTime = (JMenu) Arrays.stream(table._columnPopup.getComponents()).filter(c -> c instanceof JMenu).findFirst().orElseThrow();
            // _column selects the column the menu acts on, as a click on it would.
            table._column = 1;
            Arrays.stream(dateTime.getMenuComponents()).map(JMenuItem.class::cast).filter(mi -> mi.getText().equals("Day Column")).findFirst().orElseThrow().doClick();
            table._column = 2;
            Arrays.stream(dateTime.getMenuComponents()).map(JMenuItem.class::cast).filter(mi -> mi.getText().equals("Month-Year Column")).findFirst().orElseThrow().doClick();
            // Day is 15 and Month-Year is 21, both within the model's date and time range 10 to
            // 21.
            assertEquals(15, model.getColumnAction(1));
            assertEquals(21, model.getColumnAction(2));
        });
    }

    @Test
    void replayedInstructionsKeepAClearedRowAndColumnClear() throws Exception {
        Vector<Vector<Object>> grid = new Vector<>(List.of(row("GAGE", "FARGO"), row("01Jan2024", "10")));
        SwingUtilities.invokeAndWait(() -> {
            ImportTable table = new ImportTable(null);
            table.setModel(new ImportTableModel(grid));
            table._column = 1;
            table._row = 0;
            // Setting and clearing are both recorded as instructions; replayed on a fresh model
            // they must leave the cleared column and row at 0, not at 11 or 51.
            table.setColumn(11);
            table.setRow(51);
            table.clearColumn();
            table.clearRow();
            ImportTable replayed = new ImportTable(null);
            ImportTableModel model = new ImportTableModel(grid);
            replayed.setModel(model);
            replayed.runInstructions(table.getInstructions());
            assertEquals(0, model.getColumnAction(1));
            assertEquals(0, model.getCellAction(1, 1));
            assertEquals(0, model.getCellAction(0, 2));
        });
    }

    @Test
    void selectingAllDataColumnsAgainKeepsTheirDataSets() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ImportTable table = new ImportTable(null);
            ImportTableModel model = new ImportTableModel(new Vector<>(List.of(row("10.5", "2.0"))));
            table.setModel(model);
            table.setAllColumns();
            // A second call must not renumber: the count stays 2 and column 2 keeps 101.
            table.setAllColumns();
            assertEquals(2, table.getNumberDataSets());
            assertEquals(101, model.getCellAction(0, 2));
        });
    }

    /** a right button released over the rectangle of the table */
    private static void rightClick(ImportTable table, Rectangle cell) {
        // A right-button release with popupTrigger true and the meta mask set, as a right click
        // reports.
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, InputEvent.META_DOWN_MASK,
                cell.x + 5, cell.y + 5, 1, true, MouseEvent.BUTTON3));
    }

    private static JMenuItem item(JPopupMenu popup, String text) {
        return Arrays.stream(popup.getComponents()).filter(c -> c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
                .map(JMenuItem.class::cast).findFirst().orElseThrow();
    }

    @Test
    void selectedDataJoinsATimeColumnToTheDateBeforeIt() throws Exception {
        Vector<Vector<Object>> grid = new Vector<>(List.of(row("01Jan2024", "0100", "10.5", "x")));
        SwingUtilities.invokeAndWait(() -> {
            ImportTable table = new ImportTable(null);
            table.setModel(new ImportTableModel(grid));
            table.setRowSelectionInterval(0, 0);
            // Columns 1 to 4 cover every cell of the row; column 0 holds the row number.
            table.setColumnSelectionInterval(1, 4);
            List<?> data = table.getSelectedData();
            List<?> row = (List<?>) data.get(0);
            HecTime expected = new HecTime();
            // The expected time is built from the same date and time strings and compared by
            // value.
            expected.set("01Jan2024", "0100");
            assertEquals(2, row.size()); // the date and time joined, the number; "x" is no number
            assertEquals(expected.value(), ((HecTime) row.get(0)).value());
            assertEquals(10.5, row.get(1));
            table.done();
        });
    }
}
