// Stand-in for HEC's hec.gfx2d.ViewportDrawProp (not served): the drawing properties of viewports, here only the plot component
// class whose defaults a PlotDefaults loads (no member is called).
package hec.gfx2d;

public class ViewportDrawProp
{
}
