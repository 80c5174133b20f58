// Stand-in for RMA's rma.swing.FlatPanelButton (not served): a tool-bar button showing an icon, with no border of its own;
// without an icon (RMA's images are not here) it shows its tool tip as its label.
package rma.swing;

import javax.swing.Icon;
import javax.swing.JButton;

public class FlatPanelButton extends JButton
{
	public FlatPanelButton(Icon icon)
	{
		super(icon);
		setBorderPainted(false);
		setContentAreaFilled(false);
	}

	@Override
	public void setToolTipText(String text)
	{
		super.setToolTipText(text);
		if (getIcon() == null)
		{
			setText(text);
		}
	}
}
