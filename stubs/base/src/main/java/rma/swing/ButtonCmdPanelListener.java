// Stand-in for RMA's rma.swing.ButtonCmdPanelListener (not served): told when a ButtonCmdPanel button is pressed.
package rma.swing;

import java.awt.event.ActionEvent;
import java.util.EventListener;

public interface ButtonCmdPanelListener extends EventListener
{
	/** The event's id is the flag of the pressed button (ButtonCmdPanel.OK_BUTTON, ...). */
	void buttonCmdActionPerformed(ActionEvent e);
}
