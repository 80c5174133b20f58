// Stand-in for HEC's hec.gfx2d.dss.G2dDssTimeSeries (not served): marks a plot data set of a DSS time series.
package hec.gfx2d.dss;

public interface G2dDssTimeSeries extends G2dDssObject
{
}
