// Stand-in for RMA's rma.util.logging.marking.PlotDefaultsLoggingMarker (not served): names the log that
// MarkingClassLogger.forMarkingClass(PlotDefaultsLoggingMarker.class) writes to.
package rma.util.logging.marking;

public final class PlotDefaultsLoggingMarker
{
	private PlotDefaultsLoggingMarker()
	{
	}
}
