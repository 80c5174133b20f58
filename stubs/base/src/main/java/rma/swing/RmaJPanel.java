// Stand-in for RMA's rma.swing.RmaJPanel (not served): a JPanel that remembers being modified and, while it
// forwards modified events, marks the panel or dialog it sits in as modified too.
package rma.swing;

import java.awt.Container;
import java.awt.LayoutManager;
import javax.swing.JPanel;

public class RmaJPanel extends JPanel
{
	private boolean _modified;
	private boolean _forwardModifiedEvents = true;

	public RmaJPanel()
	{
		super();
	}

	public RmaJPanel(LayoutManager layout)
	{
		super(layout);
	}

	public void setModified(boolean modified)
	{
		_modified = modified;
		if (modified && _forwardModifiedEvents)
		{
			for (Container parent = getParent(); parent != null; parent = parent.getParent())
			{
				if (parent instanceof RmaJPanel)
				{
					((RmaJPanel) parent).setModified(true);
					break;
				}
				if (parent instanceof RmaJDialog)
				{
					((RmaJDialog) parent).setModified(true);
					break;
				}
			}
		}
	}

	public boolean isModified()
	{
		return _modified;
	}

	public void setFowardModifiedEvents(boolean forward)
	{
		_forwardModifiedEvents = forward;
	}

	public boolean forwardModifiedEvents()
	{
		return _forwardModifiedEvents;
	}
}
