// Stand-in for HEC's hec.gfx2d.TitleDrawProp (not served): the drawing properties of titles, here only the plot component
// class whose defaults a PlotDefaults loads (no member is called).
package hec.gfx2d;

public class TitleDrawProp
{
}
