// Stand-in for HEC's hec.gfx2d.LegendPanelProp (not served): the drawing properties of legends, here only the plot component
// class whose defaults a PlotDefaults loads (no member is called).
package hec.gfx2d;

public class LegendPanelProp
{
}
