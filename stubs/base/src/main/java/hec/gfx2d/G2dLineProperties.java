// Stand-in for HEC's hec.gfx2d.G2dLineProperties (not served): the drawing properties of curve lines, here only the plot component
// class whose defaults a PlotDefaults loads (no member is called).
package hec.gfx2d;

public class G2dLineProperties
{
}
