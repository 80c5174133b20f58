/*
 * Checks that SelectSupplementalModelDialog offers only ProgramOrderItem entries and returns the
 * one chosen. A non-program element in the vector passed to fillForm is dropped, leaving 2 items.
 * The later single-item and null calls must leave the count at 2, and OK must return the selected
 * program without cancelling.
 */
package mil.peldaren.usace.hec.rmi.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import hec.supplemental.model.ProgramOrderItem;

import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class SelectSupplementalModelDialogTest
{
	@Test
	void returnsTheProgramChosen()
	{
		ProgramOrderItem spillway = new ProgramOrderItem("Spillway", "Gate settings from pool level", "spillway.py");
		ProgramOrderItem routing = new ProgramOrderItem("Routing", "Muskingum routing", "routing.py");
		SelectSupplementalModelDialog dialog = new SelectSupplementalModelDialog(null, false);
		dialog.fillForm(new Vector<>(List.of(spillway, "not a program", routing)));
		dialog.fillForm(spillway);
		dialog.fillForm((ProgramOrderItem) null);

		// The combo box is found by its position as child 1 of the content pane, so a change in
		// layout order breaks this lookup.
		javax.swing.JComboBox names = (javax.swing.JComboBox) dialog.getContentPane().getComponent(1);
		assertEquals(2, names.getItemCount());
		names.setSelectedItem(routing);
		dialog.okAction();
		assertFalse(dialog.isCanceled());
		assertSame(routing, dialog.getModel());
		dialog.dispose();
	}
}
