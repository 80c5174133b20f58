// Stand-in for HEC's hec.gfx2d.AxisTicsDrawProp (not served): the drawing properties of axis tics, here only the plot component
// class whose defaults a PlotDefaults loads (no member is called).
package hec.gfx2d;

public class AxisTicsDrawProp
{
}
