// Stand-in for HEC's hec.gfx2d.NoLegend (not served): marks a glyph the plot's legend leaves out.
package hec.gfx2d;

public interface NoLegend
{
}
