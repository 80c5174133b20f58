// Stand-in for HEC's hec.gfx2d.ToolbarButtonProp (not served): a tool of a plot's toolbar: its images, tooltip and the
// class name of its edit adapter.
package hec.gfx2d;

public class ToolbarButtonProp
{
	public String up;
	public String down;
	public String over;
	public String on;
	/** class name of a G2dEditAdapter with a constructor (G2dEditComponent, JPanel) */
	public String adapter;
	public String toolTipText;
}
