// Stand-in for RMA's rma.util.logging.marking.GridUtilLoggingMarker (not served): names the log that
// MarkingClassLogger.forMarkingClass(GridUtilLoggingMarker.class) writes to.
package rma.util.logging.marking;

public final class GridUtilLoggingMarker
{
	private GridUtilLoggingMarker()
	{
	}
}
