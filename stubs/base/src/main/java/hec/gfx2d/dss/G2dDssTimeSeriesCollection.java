// Stand-in for HEC's hec.gfx2d.dss.G2dDssTimeSeriesCollection (not served): marks a plot data set of a DSS time-series
// collection.
package hec.gfx2d.dss;

public interface G2dDssTimeSeriesCollection extends G2dDssObject
{
}
