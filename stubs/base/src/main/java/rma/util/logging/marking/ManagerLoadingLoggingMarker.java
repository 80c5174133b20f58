// Stand-in for RMA's rma.util.logging.marking.ManagerLoadingLoggingMarker (not served): names the log that
// MarkingClassLogger.forMarkingClass(ManagerLoadingLoggingMarker.class) writes to.
package rma.util.logging.marking;

public final class ManagerLoadingLoggingMarker
{
	private ManagerLoadingLoggingMarker()
	{
	}
}
