// Stand-in for HEC's hec.gfx2d.G2dEditAdapter (not served): the mouse adapter of a plot's edit tool, installed on the
// plot area while the tool is selected; tells which button a mouse event is of.
package hec.gfx2d;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class G2dEditAdapter extends MouseAdapter
{
	public G2dEditAdapter(G2dEditComponent c, JPanel comp)
	{
	}

	protected boolean pressedButton1(MouseEvent e)
	{
		return SwingUtilities.isLeftMouseButton(e);
	}

	protected boolean pressedButton3(MouseEvent e)
	{
		return SwingUtilities.isRightMouseButton(e);
	}
}
