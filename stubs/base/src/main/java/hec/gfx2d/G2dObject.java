// Stand-in for HEC's hec.gfx2d.G2dObject (not served): marks an object a plot panel can draw.
package hec.gfx2d;

public interface G2dObject
{
}
