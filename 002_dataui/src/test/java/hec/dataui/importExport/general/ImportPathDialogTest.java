/*
 * Builds ImportPathDialog inside invokeAndWait and finds its fields, combo boxes and buttons by
 * tooltip or text with a breadth-first search of the component tree. It then checks the pathname,
 * units, record type, first time and import choice the dialog reports, or that closing it cancels.
 * type calls every focus listener's focusLost, so text reaches the dialog as if the user had
 * tabbed out. The missing-date test clicks Import Now later and polls the open windows, because
 * the warning blocks until closed.
 */
package hec.dataui.importExport.general;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Job 8: the pathname / import definition dialog (ImportPathDialog over PathnameDefinitionPanel and
 * TimeSeriesPathnameEditor) gives back the parts, units, type and first time typed into it.
 */
class ImportPathDialogTest
{
	@Test
	void givesThePartsTyped() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			ImportPathDialog dialog = new ImportPathDialog();
			try
			{
				// The dialog stays hidden; its fields are filled and read without showing it.
				dialog.setVisible(false);
				type(dialog, "Group name", "RED RIVER");
				type(dialog, "Location", "FARGO");
				type(dialog, "Parameter", "FLOW");
				type(dialog, "Version", "OBS");
				combo(dialog, "Time interval or irregular interval block length").setSelectedItem("15MIN");
				type(dialog, "Data units (e.g., FEET)", "CFS");
				// The record type combo is the one with no tooltip.
				combo(dialog, null).setSelectedItem("PER-AVER");
				type(dialog, "Date of the first data value", "15Jan2024");
				type(dialog, "Time of the first data value", "0130");

				// The D part is left empty between FLOW and 15MIN, giving "//" there; the full
				// pathname field shows the same text.
				assertEquals("/RED RIVER/FARGO/FLOW//15MIN/OBS/", dialog.getPathname());
				assertEquals("/RED RIVER/FARGO/FLOW//15MIN/OBS/", field(dialog, "Full pathname").getText());
				assertEquals("CFS", dialog.getUnits());
				assertEquals("PER-AVER", dialog.getRecordType());
				// The time typed as 0130 comes back as 01:30 after the date.
				assertEquals("15Jan2024, 01:30", dialog.getFirstTime().dateAndTime());

				button(dialog, "Import Now").doClick();
				assertFalse(dialog.isCanceled());
				assertTrue(dialog.importNow());
			}
			finally
			{
				dialog.dispose();
			}
		});
	}

	@Test
	void importNowWithoutAFirstDateWarnsAndImportsNothing() throws Exception
	{
		ImportPathDialog[] dialog = new ImportPathDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			dialog[0] = new ImportPathDialog();
			// The parts are set directly, but no first date is given.
			dialog[0].setPathnameParts(new String[] {"A", "B", "FLOW", "", "1HOUR", "F"});
		});
		try
		{
			// Clicked later because the warning blocks; clicking inside invokeAndWait would not
			// return until it closed.
			SwingUtilities.invokeLater(() -> button(dialog[0], "Import Now").doClick());
			javax.swing.JDialog warning = null;
			// Polls every 50 ms, for up to 5 seconds, for a showing dialog titled Import.
			for (long until = System.currentTimeMillis() + 5000; warning == null && System.currentTimeMillis() < until; Thread.sleep(50))
			{
				for (java.awt.Window window : java.awt.Window.getWindows())
				{
					if (window instanceof javax.swing.JDialog && window.isShowing() && "Import".equals(((javax.swing.JDialog) window).getTitle()))
					{
						warning = (javax.swing.JDialog) window;
					}
				}
			}
			assertTrue(warning != null, "a warning is shown");
			javax.swing.JDialog shown = warning;
			SwingUtilities.invokeAndWait(() -> {
				// The option pane's text must name the missing date/time; disposing the warning
				// lets the queued click finish.
				assertTrue(find(shown, c -> c instanceof javax.swing.JOptionPane).toString().contains("No date/time defined"));
				shown.dispose();
			});
			// After the warning the dialog does not ask for an import.
			SwingUtilities.invokeAndWait(() -> assertFalse(dialog[0].importNow()));
		}
		finally
		{
			SwingUtilities.invokeAndWait(() -> dialog[0].dispose());
		}
	}

	@Test
	void closingTheWindowCancels() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			ImportPathDialog dialog = new ImportPathDialog();
			try
			{
				dialog.setVisible(true);
				// OK hides the dialog; shown again, a WINDOW_CLOSING event must both hide it and
				// mark it canceled.
				button(dialog, "OK").doClick();
				dialog.setVisible(true);
				dialog.dispatchEvent(new java.awt.event.WindowEvent(dialog, java.awt.event.WindowEvent.WINDOW_CLOSING));
				assertFalse(dialog.isVisible());
				assertTrue(dialog.isCanceled());
			}
			finally
			{
				dialog.dispose();
			}
		});
	}

	/** Types the text into the field of the tooltip and leaves it, as a user tabbing out does. */
	private static void type(Container root, String toolTip, String text)
	{
		JTextField field = field(root, toolTip);
		field.setText(text);
		// Each focus listener gets focusLost, as when a user leaves the field, so listeners that
		// take up the text run.
		for (FocusListener listener : field.getFocusListeners())
		{
			listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
		}
	}

	private static JTextField field(Container root, String toolTip)
	{
		return (JTextField) find(root, c -> c instanceof JTextField && toolTip.equals(((JComponent) c).getToolTipText()));
	}

	/** @param toolTip the combo box's tooltip, null for the one without */
	private static JComboBox<?> combo(Container root, String toolTip)
	{
		// Objects.equals lets a null tooltip match the combo box that has none.
		return (JComboBox<?>) find(root, c -> c instanceof JComboBox && java.util.Objects.equals(toolTip, ((JComponent) c).getToolTipText()));
	}

	private static AbstractButton button(Container root, String text)
	{
		return (AbstractButton) find(root, c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()));
	}

	private static Component find(Container root, java.util.function.Predicate<Component> test)
	{
		// Breadth first from the root's children, returning the first match in that order; the
		// root itself is not tested, and no match throws AssertionError.
		List<Component> todo = new ArrayList<>(List.of(root.getComponents()));
		while (!todo.isEmpty())
		{
			Component c = todo.remove(0);
			if (test.test(c))
			{
				return c;
			}
			if (c instanceof Container)
			{
				todo.addAll(List.of(((Container) c).getComponents()));
			}
		}
		throw new AssertionError("no such component");
	}
}
