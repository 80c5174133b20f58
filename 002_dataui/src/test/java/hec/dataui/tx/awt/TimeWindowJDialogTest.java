/*
 * Drives the time-window dialog on the event thread. type() builds a fresh dialog, shows it and
 * fills the four date and time fields; each test then clicks the root pane's default button and
 * reads back the window. The absolute case compares the times with HecTime values. The refused
 * case waits from the test thread for the error message window. The relative case switches to the
 * relative radio button first. Every window is disposed after each test.
 */
package hec.dataui.tx.awt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.heclib.util.HecTime;

import java.awt.Window;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Job 10: the time-window dialog gives the window typed, refuses a start after the end, and gives a relative window
 * once its radio button is chosen.
 */
class TimeWindowJDialogTest {

    /**
     * Owner for the dialogs; it is disposed with the rest after each test.
     */
    private final JFrame _owner = new JFrame();
    private TimeWindowJDialog _dialog;

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
    }

    /**
     * Replaces _dialog on every call, so a test always reads the dialog from its own last call.
     */
    private void type(String startDate, String startTime, String endDate, String endTime) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            _dialog = new TimeWindowJDialog(_owner, false);
            _dialog.setVisible(true);
            _dialog.beginDate.setText(startDate);
            _dialog.beginTime.setText(startTime);
            _dialog.endDate.setText(endDate);
            _dialog.endTime.setText(endTime);
        });
    }

    @Test
    void okGivesTheAbsoluteWindowTyped() throws Exception {
        // 2400 on 03Jan is the same instant as 0000 on 04Jan, which is what the expected end below
        // uses.
        type("01Jan2024", "0100", "03Jan2024", "2400");
        SwingUtilities.invokeAndWait(() -> _dialog.getRootPane().getDefaultButton().doClick());
        HecTime start = new HecTime();
        start.set("01Jan2024", "0100");
        HecTime end = new HecTime();
        end.set("04Jan2024", "0000");
        // A dialog that is closed, not cancelled, and has no relative window means OK took the
        // absolute times.
        assertFalse(_dialog.isCanceled());
        assertFalse(_dialog.isVisible());
        assertEquals(start.value(), _dialog.getAbsStartTime().value());
        assertEquals(end.value(), _dialog.getAbsEndTime().value());
        assertNull(_dialog.getRelStartTime());
    }

    @Test
    void aStartAfterTheEndIsRefused() throws Exception {
        type("05Jan2024", "0100", "03Jan2024", "0100");
        // Uses invokeLater, not invokeAndWait: the click opens a modal message box, and the test
        // thread must stay free to find and close it.
        SwingUtilities.invokeLater(() -> _dialog.getRootPane().getDefaultButton().doClick());
        JDialog message = null;
        // Polls up to 100 times at 50 ms, about 5 seconds, for a showing dialog other than the
        // time window.
        for (int i = 0; i < 100 && message == null; i++) {
            Thread.sleep(50);
            message = (JDialog) Arrays.stream(Window.getWindows())
                    .filter(w -> w instanceof JDialog && w.isShowing() && w != _dialog).findFirst().orElse(null);
        }
        // The message dialog's first content component is its JOptionPane, which holds the text.
        JOptionPane pane = (JOptionPane) ((JDialog) message).getContentPane().getComponent(0);
        assertEquals("Start time can not be after End time", pane.getMessage());
        JDialog shown = message;
        SwingUtilities.invokeAndWait(() -> shown.setVisible(false));
        // An empty task queued behind the hiding lets the rest of the click finish before the
        // check runs.
        SwingUtilities.invokeAndWait(() -> { });
        // The dialog still showing after the message means the bad window was refused.
        assertTrue(_dialog.isVisible());
    }

    @Test
    void relativeWindowIsTheLengthAndUnitChosen() throws Exception {
        // The absolute fields are left blank, since only the relative window is used.
        type("", "", "", "");
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(_dialog.relTimeRadio.isShowing());
            _dialog.relTimeRadio.doClick();
            _dialog.setRelStartTime("3 Day");
            _dialog.getRootPane().getDefaultButton().doClick();
        });
        assertFalse(_dialog.isCanceled());
        assertEquals("3 Day", _dialog.getRelStartTime());
        assertNull(_dialog.getAbsStartTime());
    }
}
