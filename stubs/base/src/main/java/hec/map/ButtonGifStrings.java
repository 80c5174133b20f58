// Stand-in for HEC's hec.map.ButtonGifStrings (not served): what a map tool button shows (image resources for its
// states, tip, border) and the mouse adapter class it sets on the map panel.
package hec.map;

public class ButtonGifStrings
{
	public String up;
	public String down;
	public String over;
	public String on;
	public String adapter;
	public String toolTipText;
	public boolean borderPainted;
}
