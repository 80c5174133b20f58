// Stand-in for RMA's rma.swing.event.ReflectListener (not served): an ActionListener that calls, by reflection, the
// no-argument method of that name on its target (of any access, as ReflectMultiListener does for one source).
package rma.swing.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ReflectListener implements ActionListener
{
	private final ActionListener _caller;

	public ReflectListener(Object target, String methodName)
	{
		_caller = new ReflectMultiListener().add(target, this, methodName);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		_caller.actionPerformed(new ActionEvent(this, e.getID(), e.getActionCommand()));
	}
}
