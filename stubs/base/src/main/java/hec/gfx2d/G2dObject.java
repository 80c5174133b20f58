// Stand-in for HEC's hec.gfx2d.G2dObject (not served): something a plot panel plots (the data sets).
package hec.gfx2d;

public interface G2dObject
{
}
