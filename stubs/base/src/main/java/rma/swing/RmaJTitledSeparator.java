// Stand-in for RMA's rma.swing.RmaJTitledSeparator (not served): a title followed by a line across the form.
package rma.swing;

import java.awt.BorderLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class RmaJTitledSeparator extends JPanel
{
	public RmaJTitledSeparator(String title)
	{
		super(new BorderLayout(5, 0));
		add(new JLabel(title), BorderLayout.WEST);
		add(new JSeparator(), BorderLayout.CENTER);
	}
}
