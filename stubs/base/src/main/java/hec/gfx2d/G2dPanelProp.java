// Stand-in for HEC's hec.gfx2d.G2dPanelProp (not served): the drawing properties of plot panels, here only the plot component
// class whose defaults a PlotDefaults loads (no member is called).
package hec.gfx2d;

public class G2dPanelProp
{
}
